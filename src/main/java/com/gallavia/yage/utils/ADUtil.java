package com.gallavia.yage.utils;

import android.content.Context;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rules for the support (donate) recommendation shown in the player.
 */
public class ADUtil {
    private static final String KEY_DONATE_REC_DAY = "DONATE_REC_DIALOG_DAY";

    /**
     * The recommendation is shown at most once a day, and not to users whose membership still
     * runs. Calling this for a day counts as that day's showing.
     */
    public static boolean isShowDonateRecDialog(Context context) {
        KUser user = SessionUtil.getSession(context);
        // A logged-out user (null session) is treated like a non-member.
        if (user != null && user.getVip_days() > 0) {
            return false;
        }
        // The day key uses the device's time zone, so a new day starts at local midnight.
        // Locale.US keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String lastDay = String.valueOf(SPUtils.get(context, KEY_DONATE_REC_DAY, ""));
        if (today.equals(lastDay)) {
            return false;
        }
        // The day is saved before returning true, so a call counts as that day's showing whether
        // or not the caller shows anything.
        SPUtils.put(context, KEY_DONATE_REC_DAY, today);
        return true;
    }
}
