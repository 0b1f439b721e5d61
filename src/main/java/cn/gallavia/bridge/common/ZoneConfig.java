/*
 * Routes requests to open a user's zone to a registered ZoneOptionObject, but only while the
 * override flag is on; otherwise both entryZone overloads return false so the caller can fall
 * back.
 */
package cn.gallavia.bridge.common;

import android.content.Context;
import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;

public class ZoneConfig {

    private static ZoneOptionObject optionObject = null;

    private static boolean OVER_ZONE = false;

    public static void setOverZone(boolean overZone) {
        OVER_ZONE = overZone;
    }


    public static boolean isOverZone() {
        return OVER_ZONE;
    }

    public static void setZoneOption(ZoneOptionObject optionObject) {
        ZoneConfig.optionObject = optionObject;
    }


    /**
     * Accepts a non-anonymous account with a non-empty uid, or any InfoItem account; any other
     * account, and null, returns false. An anonymous InfoItem account is refreshed first and the
     * zone opens with the uid from the finished request, so true is returned before that happens.
     */
    public static boolean entryZone(Context context, Account account) {

        if (!OVER_ZONE || optionObject == null) {
            return false;
        }

        if (account != null && ((!TextUtils.isEmpty(account.uid) && !account.isAnonymous()) ||
                account.mType == Account.AccountType.InfoItem)) {
            if (account.mType == Account.AccountType.InfoItem && account.isAnonymous()) {
                // This listener lets the refresh result drive the zone call; a result that is not
                // an Account opens nothing.
                account.setListener(new SimpleRequestListener() {
                    @Override
                    public void onRequestFinished(RequestObj obj) {
                        super.onRequestFinished(obj);
                        if (obj instanceof Account) {
                            optionObject.entryZone(context, ((Account) obj).uid);
                        }
                    }
                });
                account.refresh();
            } else {
                optionObject.entryZone(context, account.uid);
            }

            return true;
        }

        return false;
    }

    /**
     * Forwards user_id without checking it.
     */
    public static boolean entryZone(Context context, String user_id) {

        if (OVER_ZONE && optionObject != null) {
            optionObject.entryZone(context, user_id);

            return true;
        }

        return false;
    }

    public static abstract class ZoneOptionObject {

        public abstract void entryZone(Context context, String user_id);
    }
}
