/*
 * Shows the post input screen inside a full-window dialog by hosting a WeiboInputFragment as a
 * child fragment. getInstance stores the post, type and name as arguments, onCreate reads them
 * back, and onViewCreated hands them to the inner fragment it creates or reuses in the fl_input
 * container. Each start sizes the dialog window to the activity's visible display frame and sends
 * the back key to the inner fragment. Closing goes through the inner fragment's cancel callback,
 * and the dismissal is passed on to any listener set with setOnDismissListener.
 */
package cn.symetix.gallavia.input.input;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import cn.symetix.gallavia.R;

import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;

/**
 * <p>
 *     有时候，输入框需要占满整个Activity/Fragment，
 *     这个的方式比较方便
 * </p>
 */
public class WeiboInputWrapperFragment extends DialogFragment {

    private WeiBo weibo;
    private WeiboInputFragment.TYPE mType;
    private String mName;
    /**
     * Null until onViewCreated runs, so getRealFragment returns null before the view exists.
     */
    private WeiboInputFragment mRealFragment;
    /**
     * Called once per view creation, so it must be set before the dialog is shown to be notified.
     */
    private OnRealFragmentCreated onRealFragmentCreated;

    /**
     * Kept only in memory, so a wrapper the system recreates starts with no listener.
     */
    DialogInterface.OnDismissListener onDismissListener;

    public interface OnRealFragmentCreated {
        void onCreated(WeiboInputFragment fragment);
    }

    /**
     * Values are kept in the arguments, so a wrapper the system recreates builds its inner fragment
     * with the same post, type and name.
     */
    public static WeiboInputWrapperFragment getInstance(WeiBo weibo, WeiboInputFragment.TYPE type, String name) {
        WeiboInputWrapperFragment fragment = new WeiboInputWrapperFragment();
        Bundle args = new Bundle();
        args.putSerializable("weibo", weibo);
        args.putSerializable("mType", type);
        args.putString("mName", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by getInstance; without them getArguments() returns null and
        // this throws.
        weibo = (WeiBo) getArguments().getSerializable("weibo");
        mType = (WeiboInputFragment.TYPE) getArguments().getSerializable("mType");
        mName = getArguments().getString("mName");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.Dialog_Input);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weibo_input_wrapper, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inner input fragment is created only after the view exists, because it is placed
        // into the R.id.fl_input container through the child fragment manager.
        // A recreated wrapper keeps the inner fragment the system restored, with its typed text,
        // instead of adding a second one beside it.
        mRealFragment = (WeiboInputFragment) getChildFragmentManager().findFragmentById(R.id.fl_input);
        if (mRealFragment == null) {
            mRealFragment = WeiboInputFragment.getInstance(weibo, mType, mName);
            mRealFragment.prepare(getChildFragmentManager(), R.id.fl_input);
        }
        // Set on every view creation because a restored inner fragment comes back without it; only
        // a true cancel closes the dialog, allowing state loss so it does not throw after state is
        // saved.
        mRealFragment.setOnCancelListener(cancel -> {
            if(cancel) {
                dismissAllowingStateLoss();
            }
        });
        if(onRealFragmentCreated != null) {
            onRealFragmentCreated.onCreated(mRealFragment);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initDialog();
    }

    private void initDialog() {
        // The visible display frame leaves out the system bars, so on a 1080x2340 screen with an
        // 80-pixel status bar the dialog becomes 1080x2260.
        View content = getActivity().findViewById(android.R.id.content);
        Rect rect = new Rect();
        content.getWindowVisibleDisplayFrame(rect);

        ULog.out("initDialog.rect=" + rect);

        Dialog dialog = getDialog();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = rect.width();
        params.height = rect.height();
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0,0,0,0);

        // Not cancelable, so the back key reaches the key listener below instead of closing the
        // dialog directly.
        dialog.setCancelable(false);

        // Back is always consumed, even with no inner fragment, so closing depends on the inner
        // fragment's cancel callback; other keys pass on.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                if(mRealFragment != null) {
                    mRealFragment.onBackPressed();
                }
                return true;
            }
            return false;
        });
    }

    public WeiboInputFragment getRealFragment() {
        return mRealFragment;
    }

    public void setOnRealFragmentCreated(OnRealFragmentCreated onRealFragmentCreated) {
        this.onRealFragmentCreated = onRealFragmentCreated;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Super runs first, so the fragment is already being removed when the outside listener is
        // told.
        super.onDismiss(dialog);
        if(this.onDismissListener != null) {
            this.onDismissListener.onDismiss(dialog);
        }
    }
}
