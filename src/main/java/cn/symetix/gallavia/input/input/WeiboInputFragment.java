/*
 * Reply and comment input for a weibo post, on the common input with a 280-character limit. Once
 * the view exists it builds a hint from the type and name, shows fast input only for comments,
 * passes the post's tid to fiv and opens itself. Each send closes the input. Drafts are keyed per
 * account and post fcid, and no extra left or right views are added.
 */
package cn.symetix.gallavia.input.input;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.input.InputFragment;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;

public class WeiboInputFragment extends CommonInputFragment {

    public enum TYPE {
        REPLY, COMMENT
    }

    private WeiBo weibo;
    private TYPE mType;
    private String mName;
    private boolean fastInputAndPhizOnlyOne;

    public static WeiboInputFragment getInstance(WeiBo w, TYPE type, String name) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("weibo", w);
        bundle.putSerializable("mType", type);
        bundle.putString("mName", name);
        WeiboInputFragment instance = (WeiboInputFragment) Fragment
                .instantiate(KShareApplication.getInstance(), WeiboInputFragment.class.getName(),
                        bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCloseMode(InputFragment.CLOSEMODE.CLOSE_INPUT);
        setBlankEnable(true);
        this.setInputMaxLength(280);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hint examples with name "Ann": REPLY gives "回复Ann:" and COMMENT gives "评论:Ann"; an empty
        // name leaves just the prefix. With no type set, no hint is written and fast input is left
        // as the base set it.
        if (mType != null) {
            StringBuilder sb = new StringBuilder();
            switch (mType) {
                case REPLY:
                    sb.append("回复");
                    sb.append(!TextUtils.isEmpty(mName) ? mName + ":" : "");
                    break;
                case COMMENT:
                    sb.append("评论:");
                    sb.append(!TextUtils.isEmpty(mName) ? mName : "");
                    break;
                default:
                    sb.append(!TextUtils.isEmpty(mName) ? mName : "");
                    break;
            }

            onGetEditText().setHint(sb.toString());
            ULog.out("WeiboInputFragment.mName=" + mName);
            setShowFastInput(canShowFastInput());
        }
        if (weibo != null) {
            fiv.setTid(weibo.tid);
        }
        // The input opens as soon as the view is ready, without a separate call from the caller.
        this.show();
    }

    private boolean canShowFastInput() {
        return mType == TYPE.COMMENT;
    }

    /**
     * Runs before the base handles the state button. Returning from the phiz board restores fast
     * input for comments; leaving the keyboard hides it only when fastInputAndPhizOnlyOne is set.
     */
    @Override
    public void onIvStateClick() {
        switch (this.getBoradStatus()) {
            case KEYBOARD:
                if (fastInputAndPhizOnlyOne) {
                    setShowFastInput(false);
                }
                break;
            case PHIZBOARD:
                setShowFastInput(canShowFastInput());
                break;
            default:
                break;
        }
        super.onIvStateClick();
    }

    @Override
    protected void onSend(String text) {
        // Closing after the base send makes each reply or comment a single send.
        super.onSend(text);
        this.closeInput();
    }

    @Override
    public String onGetDraftKey() {
        if (weibo == null)
            return null;
        if (Session.getCurrentAccount().isAnonymous())
            return null;
        if (TextUtils.isEmpty(weibo.fcid))
            return null;
        return "weibo" + "_" + Session.getCurrentAccount().uid + "_" + weibo.fcid;
    }

    @Override
    protected View onCreateExtraLeft() {
        return null;
    }

    @Override
    protected View onCreateExtraRight() {
        return null;
    }

}
