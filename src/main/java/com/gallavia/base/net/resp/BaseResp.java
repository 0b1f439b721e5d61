package com.gallavia.base.net.resp;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.utils.ToastUtil;

import java.io.Serializable;

/**
 * The common part of every server answer: an answer that carries an "error" key is a failure,
 * with its "code" and the server's message "errmsg". Subclasses add the answer's "result".
 */
public class BaseResp implements Serializable {

    /**
     * Present (any value) only in a failed answer.
     */
    public Object error;

    public int code;

    public String errmsg;

    /**
     * Only whether "error" is present decides failure; code and errmsg are not looked at.
     */
    public boolean isError() {
        return error != null;
    }

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    /**
     * True when the answer is no failure; otherwise shows the server's message, when there is a
     * context to show it in.
     */
    public boolean isSuccess(Context context) {
        if (!isError()) {
            return true;
        }
        // With no context or an empty message nothing is shown, but the answer still counts as
        // failed.
        if (context != null && !TextUtils.isEmpty(errmsg)) {
            ToastUtil.toast(context, errmsg);
        }
        return false;
    }

    /**
     * A null answer is no success.
     */
    public static boolean isSuccess(Context context, BaseResp resp) {
        return resp != null && resp.isSuccess(context);
    }
}
