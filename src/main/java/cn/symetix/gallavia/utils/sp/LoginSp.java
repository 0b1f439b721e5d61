/*
 * Keeps login state in the "login" file: the last phone number, the last verification result as
 * Gson JSON, the auto-request flag, and a per-account throttle for the auth prompt. Passing null
 * to either save method removes its key; reset relies on that and also turns auto-request on.
 */
package cn.symetix.gallavia.utils.sp;

import cn.gallavia.blackbeauty.base.bean.VerifiCodeResult;

import com.google.gson.Gson;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

public class LoginSp extends ISp.BaseSp<Object> {

    /**
     * 记录上次使用过的手机号
     */
    public void saveLastPhone(String phone) {
        if (phone == null) {
            // Removal is explicit because putByType would ignore a null value.
            remove("last_phone");
            return;
        }
        putByType("last_phone", phone, String.class);
    }

    public String getLastPhone() {
        return getByType("last_phone", null, String.class);
    }

    public void saveLastVerifiResult(VerifiCodeResult result) {
        if (result == null) {
            remove("last_code");
            return;
        }
        String json = new Gson().toJson(result);
        putByType("last_code", json, String.class);
    }

    public VerifiCodeResult getLastVerifiResult() {
        String json = getByType("last_code", null, String.class);
        // Returns null when no result was saved.
        if (json == null) return null;
        VerifiCodeResult result = new Gson().fromJson(json, VerifiCodeResult.class);
        return result;
    }

    /**
     * 设置自动获取验证码
     */
    public void setAutoGetVerifiCode(boolean auto) {
        putByType("AutoGetCode", auto, boolean.class);
    }

    /**
     * 是否需要自动获取验证码
     * @return
     */
    public boolean isNeedAutoGetVerifiCode() {
        return (boolean) getByType("AutoGetCode", false, boolean.class);
    }

    public void reset() {
        setAutoGetVerifiCode(true);
        saveLastVerifiResult(null);
        saveLastPhone(null);
    }

    /**
     * 距上次展示认证是否已超过设定的小时数，是则记录本次时间
     * @return
     */
    public boolean isNeedShowAuth() {
        // Anonymous accounts are never prompted, and their timestamp is not touched.
        if (Session.getCurrentAccount().isAnonymous()) {
            return false;
        }
        // Per-uid key; the default 0 makes the first check for an account return true.
        long lastTime = (long) getByType("last_show_auth_" + Session.getCurrentAccount().uid, 0l, long.class);
        long currTime = System.currentTimeMillis();
        long interval = currTime - lastTime;
        ULog.out("isNeedShowAuth.interval=" + interval + ",currTime=" + currTime + ",lastShowAuthTime=" + lastTime);
        int intervalHour = (int) getByType("auth_check_interval", 24, int.class);
        ULog.out("isNeedShowAuth.auth_check_interval=" + intervalHour);
        // Example: 24 hours gives 86,400,000 ms. The 3600L keeps the product in long arithmetic,
        // so it does not overflow int.
        boolean needShowAuth = interval > intervalHour * 3600L * 1000;

        if (needShowAuth) {
            // The time is saved only when true is returned, so a true result counts as the prompt
            // being shown.
            putByType("last_show_auth_" + Session.getCurrentAccount().uid, currTime, long.class);
        }
        return needShowAuth;
    }

    public void saveAuthCheckInterval(int hours) {
        // Non-positive values are ignored, keeping the previous interval or the default 24.
        if (hours <= 0) return;
        putByType("auth_check_interval", hours, int.class);
    }

    @Override
    public String file() {
        return "login";
    }
}
