/*
 * Supplies a private-message input panel that opens with the board hidden and only a text box
 * showing. It reports a board height of zero once the view first lays out. Text is kept as a draft
 * keyed by account and peer, and is saved when the fragment is destroyed. The left extra slot
 * holds a button labelled "常用语", whose click handler and visibility the host sets.
 */
package cn.symetix.gallavia.input.input;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.input.InputFragment;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

/**
 * 通用的消息编辑视图
 *
 */
public class MessageInputFragment extends CommonInputFragment {
    /**
     * 实例化一个新的{@link MessageInputFragment}
     *
     * @return 实例化后的新的{@link MessageInputFragment}
     */
    public static MessageInputFragment getInstance(String uid) {
        // Settings are placed in the argument bundle under fixed key names: fast input off, blank
        // input allowed, the panel cannot be closed, and at most 400 characters.
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putBoolean("isShowFastInput", false);
        bundle.putBoolean("blankEnable", true);
        bundle.putSerializable("mCloseMode", InputFragment.CLOSEMODE.CAN_NOT_CLOSE);
        bundle.putInt("mInputMaxLength", 400);
        // The fragment is built through Fragment.instantiate with the application context, so the
        // bundle becomes its arguments and is restored if the framework recreates it.
        MessageInputFragment frag = (MessageInputFragment) Fragment.instantiate(KShareApplication.getInstance(), MessageInputFragment.class.getName(), bundle);
        return frag;
    }

    Button btn_words;
    private int btnWordsVisible = View.GONE;
    private View.OnClickListener btnWordsClick;

    protected String uid;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The panel starts hidden, and any cancel listener is told so with false before the first
        // layout pass.
        show(false);
        if (getOnCancelListener() != null) {
            getOnCancelListener().onCancel(false);
        }
        callOnce();
        // Posting to the handler defers these two calls until the current view-creation work has
        // finished.
        getHander().post(() -> {
            setExtraViewVisible(true);
            setFirstShow(false);
        });
    }

    /**
     * Registers a layout listener that removes itself on its first callback, so the zero board
     * height is reported once per call; getView() must be non-null when this runs.
     */
    private void callOnce() {
        getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ULog.out("MessageInputFragment.onLayoutChange!!!");
                getView().removeOnLayoutChangeListener(this);
                if (getBoardListener() != null) {
                    getBoardListener().onBoardHeightChange(0);
                }
            }
        });
    }

    @Override
    public String onGetDraftKey() {
        // Drafts are kept apart per account and per peer: account uid 12 and peer uid 34 give
        // "message_12_34".
        return "message_" + Session.getCurrentAccount().uid + "_" + uid;
    }

    @Override
    protected View onCreateExtraLeft() {
        // The button is rebuilt each time this slot is created, using the click listener and
        // visibility held at that moment; setBtnWordsClick has no effect on a button that already
        // exists.
        btn_words = new Button(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtil.getInstance().dp2px(ViewGroup.LayoutParams.WRAP_CONTENT), ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, UIUtil.getInstance().dp2px(5), 0);
        btn_words.setLayoutParams(params);
        btn_words.setText("常用语");
        btn_words.setOnClickListener(btnWordsClick);
        btn_words.setVisibility(btnWordsVisible);
        return btn_words;
    }

    @Override
    protected View onCreateExtraRight() {
        return null;
    }

    public void setBtnWordsClick(View.OnClickListener btnWordsClick) {
        this.btnWordsClick = btnWordsClick;

    }

    public void setBtnWordsVisible(int btnWordsVisible) {
        // Stored so that a button created later starts in this state; it stays GONE until set.
        this.btnWordsVisible = btnWordsVisible;
        if (btn_words != null)
            btn_words.setVisibility(btnWordsVisible);
    }

    /**
     * 设置文本
     *
     * @param text
     */
    public void setText(String text) {
        // Does nothing before the edit text exists.
        if (onGetEditText() != null) {
            onGetEditText().setText(text);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the draft after the base class has finished its own destruction.
        saveDraft();
    }
}
