/*
 * Shows a full-screen numeric input for a room's maximum gift value and submits it with a
 * TiBaoSetting request. newInstance packs the Room into the fragment arguments, and onCreate reads
 * it back. createView inflates and binds the views, and onViewCreated wires the toolbar's back and
 * done actions. The done action runs complete(), which checks the text and builds the request. On
 * success it hides the keyboard, tells the shared mOnEditOperationListener through
 * onSetMaxGiftFinish, and dismisses.
 */
package cn.symetix.gallavia.room.edit;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.mv.NoDoubleClickListener;

import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.TiBaoSetting;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;

public class EditTiBaoDialog extends BaseEditDialogFragment {
    public static final String TAG = EditTiBaoDialog.class.getSimpleName();
    /**
     * Argument key that newInstance writes and onCreate reads; both must use the same key or room
     * stays null.
     */
    private static final String ROOM = "room";

    @BindView(R.id.etInput)
    EditText etInput;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Handler mHandler = new Handler();
    /**
     * Stays null when no arguments were set, and then complete() returns at once, so the done
     * button does nothing.
     */
    private Room room;

    /**
     * The Room travels in the arguments Bundle through putSerializable, so it must be
     * Serializable.
     */
    public static EditTiBaoDialog newInstance(Room room) {
        EditTiBaoDialog dialogFragment = new EditTiBaoDialog();
        Bundle args = new Bundle();
        args.putSerializable(ROOM, room);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            room = (Room) getArguments().getSerializable(ROOM);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_edit_input, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Casting assumes the host is an AppCompatActivity; the dialog's own toolbar becomes the
        // support action bar.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        }
        if (getActivity() != null) {
            ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (bar != null) {
                // Hides the default title so the centred toolbar_title TextView is the only title
                // shown.
                bar.setDisplayShowTitleEnabled(false);
            }
        }

        TextView center = view.findViewById(R.id.toolbar_title);
        center.setText(getResources().getString(R.string.max_gift));
        Toolbar bar = view.findViewById(R.id.toolbar);
        bar.setNavigationIcon(AttrsUtils.getValueOfDrawableAttr(getActivity(), R.attr.icon_back));
        // Back hides the soft keyboard first, because etInput holds focus, and only then
        // dismisses.
        bar.setNavigationOnClickListener(v -> {
            if (getActivity() != null){
                KShareUtil.hideSoftInputFromWindow(getActivity(), etInput);
            }
            dismiss();
        });

        view.findViewById(R.id.toolbar).findViewById(R.id.right_action).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.toolbar).findViewById(R.id.right_action)).setText(getResources().getString(R.string.wan_cheng));
        if (getActivity() != null) {
            ((TextView) view.findViewById(R.id.toolbar).findViewById(R.id.right_action)).setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        }
        // The done action runs complete() through NoDoubleClickListener's onNoDoubleClick hook.
        view.findViewById(R.id.toolbar).findViewById(R.id.right_action).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                complete();
            }
        });
        // The numeric type plus a key listener limited to 0-9 leaves no room for a sign or decimal
        // point. Parsing in complete() can then fail mostly on values above 2147483647: typing
        // 3000000000 shows the too-big toast.
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        etInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        etInput.setHint(getResources().getString(R.string.please_input_max_money_limit));
        // Makes the field focusable in both modes and asks for focus, so input lands there when
        // the dialog opens.
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        etInput.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every message queued on mHandler when the view goes away; nulling it and checking
        // for null makes a second call harmless.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Checks the input, parses it and sends it; the result arrives asynchronously in the listener
     * below.
     */
    private void complete() {
        if (room == null) {
            return;
        }

        // Empty text is caught here with its own toast, so the parse below never sees an empty
        // string.
        if (TextUtils.isEmpty(etInput.getText().toString())) {
            Toaster.showShortToast(getResources().getString(R.string.please_set_max_gift));
            return;
        }

        int gift = 0;
        try {
            // Leading zeros parse normally, so "007" sends maxgift 7.
            gift = Integer.valueOf(etInput.getText().toString());
        }catch (NumberFormatException e) {
            Toaster.showShortToast(getResources().getString(R.string.max_gift_too_big));
            return;
        }
        TiBaoSetting setting = new TiBaoSetting();
        setting.rid = room.rid;
        setting.maxgift = gift;
        // The listener must be set before setMaxGift() is called, since that call starts the
        // request.
        setting.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // Reacts only when the finished object is a TiBaoSetting; any other RequestObj
                // type is ignored.
                if (obj instanceof TiBaoSetting) {
                    if (getActivity() != null){
                        KShareUtil.hideSoftInputFromWindow(getActivity(), etInput);
                    }
                    // The host is notified before the dialog closes, so it can refresh while the
                    // fragment is still attached.
                    if (mOnEditOperationListener != null) {
                        mOnEditOperationListener.onSetMaxGiftFinish();
                    }
                    // A dialog detached meanwhile (a rotation) has no fragment manager to dismiss it.
                    if (getActivity() != null) {
                        dismiss();
                    }
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                if (getActivity() != null) {
                    // Turns the request's error number and error object into display text; the
                    // dialog stays open so the value can be changed and resent.
                    String errorStr = ContextError.getErrorString(obj.getErrno(), obj.getErrObj());
                    ToastUtils.show(getActivity(), errorStr);
                }
            }
        });
        setting.setMaxGift();
    }
}
