/*
 * Opens the accompaniment feedback page in H5Activity, which does all of the loading; only the way
 * it is opened differs.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.solrovel.djshow.utils.DJUtils;

/**
 * Accompaniment feedback: the web page at the "feedback_banzou_feedback" address, signed with the
 * user's session like the general feedback page.
 */
public class FeedbackBanzouActivity extends H5Activity {

    public static void open(Context context) {
        String url = UrlManager.get().getUrlByKey(UrlKey.FEEDBACK_BANZOU_FEEDBACK);
        // Without a context or a configured address nothing happens, and no message is shown.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, FeedbackBanzouActivity.class);
        intent.putExtra(PARAM_URL, DJUtils.addSigToUrl(context, url));
        // False means this opener skips H5Activity.open's login check and only adds the signature.
        intent.putExtra(PARAM_USER_LOGIN, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
