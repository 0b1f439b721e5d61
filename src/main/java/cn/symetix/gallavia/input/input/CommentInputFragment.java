/*
 * Builds a comment entry box on top of the shared input fragment. A factory packs the post and
 * display options into the arguments bundle. On view creation the fragment switches to dark
 * colors, calls show(false), notifies any cancel listener, reports a zero board height once after
 * the first layout, and sets its hint and padding. Calling show(WeiBo) later stores the post being
 * replied to, puts its nickname in the hint and opens the input. It adds no side views and returns
 * no draft key.
 */
package cn.symetix.gallavia.input.input;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.InputFragment;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class CommentInputFragment extends CommonInputFragment {
    private WeiBo weiBo;

    /**
     * Fragment.instantiate creates the fragment through its no-argument constructor and attaches
     * args. The args hold the post as a Serializable, two false/true flags, a close mode of
     * CAN_NOT_CLOSE and a maximum length of 400, under the keys shown.
     */
    public static CommentInputFragment getInstance(WeiBo weiBo) {
        Bundle args = new Bundle();
        args.putSerializable("weiBo", weiBo);
        args.putBoolean("isShowFastInput", false);
        args.putBoolean("blankEnable", true);
        args.putSerializable("mCloseMode", InputFragment.CLOSEMODE.CAN_NOT_CLOSE);
        args.putInt("mInputMaxLength", 400);
        return (CommentInputFragment)
                Fragment.instantiate(KShareApplication.getInstance(), CommentInputFragment.class.getName(), args);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        darkMode();
        show(false);
        // The cancel listener is optional, so it is called with false only when one is set.
        if (getOnCancelListener() != null) {
            getOnCancelListener().onCancel(false);
        }
        callOnce();
        // Posting defers these two calls until the handler runs the queued task, which is after
        // onViewCreated has returned.
        getHander().post(() -> {
            setExtraViewVisible(true);
            setFirstShow(false);
        });
        initHint();
    }

    /**
     * Registers a layout listener that removes itself on its first call. The board listener
     * therefore hears a height of 0 once, after the first layout pass, rather than on every
     * relayout. Nothing happens if the view does not exist yet.
     */
    private void callOnce() {
        if (getView() == null) {
            return;
        }

        getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                    View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ULog.out("MessageInputFragment.onLayoutChange!!!");
                if (getView() == null) {
                    return;
                }

                getView().removeOnLayoutChangeListener(this);

                if (getBoardListener() != null) {
                    getBoardListener().onBoardHeightChange(0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initHint() {
        onGetEditText().setHint(R.string.comment_input_hint);
        onGetEditText()
                .setPadding(
                        UIUtil.getInstance().dp2px(8),
                        UIUtil.getInstance().dp2px(4),
                        UIUtil.getInstance().dp2px(8),
                        UIUtil.getInstance().dp2px(4));
    }

    @Override
    protected View onCreateExtraLeft() {
        return null;
    }

    @Override
    protected View onCreateExtraRight() {
        return null;
    }

    /**
     * Must run after view creation, since it reaches the edit text. The hint set here replaces the
     * one from initHint, and a null post throws on the nickname read.
     */
    public void show(WeiBo weiBo) {
        this.weiBo = weiBo;
        onGetEditText().setHint("回复:" + weiBo.nickname);
        show();
    }

    @Override
    public String onGetDraftKey() {
        return null;
    }
}
