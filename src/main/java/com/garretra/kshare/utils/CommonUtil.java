package com.garretra.kshare.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.garretra.kshare.KShareApplication;

import java.io.File;
import java.util.List;

/**
 * The full set of the app's file-system helpers: the shared ones come from the ksing copy, this
 * one adds the app's working directories under the root path (KShareRootPath) and a few checks.
 * Every directory getter creates its directory when missing and returns its path ending in "/".
 */
public class CommonUtil extends com.gallavia.ksing.utils.CommonUtil {

    /**
     * The root of the app's working directories; the application sets it at start (to its cache
     * dir). While unset, the ksing copy's root is used.
     */
    public static String KShareRootPath = "";

    /**
     * Set by initKsharePath(): true when the root directory did not exist yet (a new install).
     */
    public static boolean hasNoKsharePath = false;

    /**
     * While KShareRootPath is empty the ksing copy's root is used and stored here, so later calls
     * keep that root until KShareRootPath is assigned again.
     */
    public static String getKshareRootPath() {
        if (TextUtils.isEmpty(KShareRootPath)) {
            KShareRootPath = com.gallavia.ksing.utils.CommonUtil.getKshareRootPath();
        }
        return KShareRootPath;
    }

    /**
     * name may hold separators, and mkdirs makes any missing parents as well. For example, root
     * "/x/cache" and "gift/preview" give "/x/cache/gift/preview/". The path is returned even when
     * the directory could not be made.
     */
    private static String getDir(String name) {
        String path = getKshareRootPath() + File.separator + name + File.separator;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getSongsDir() {
        return getDir("songs");
    }

    public static String getLocalSongDir() {
        return getDir("localsongs");
    }

    public static String getRecordSongDir() {
        return getDir("record");
    }

    public static String getSongLyricPath() {
        return getDir("lyric");
    }

    public static String getDownloadDir() {
        return getDir("download");
    }

    public static String getImageCacheDir() {
        return getDir("imagecache");
    }

    public static String getMessageDir() {
        return getDir("message");
    }

    public static String getFilterDir() {
        return getDir("filter");
    }

    public static String getFaceDir() {
        return getDir("face");
    }

    public static String getChangeFaceDir() {
        return getDir("changeface");
    }

    public static String getModelsDir() {
        return getDir("models");
    }

    public static String getMVThemeDir() {
        return getDir("mvtheme");
    }

    public static String getPreviewDir() {
        return getDir("preview");
    }

    /**
     * The gift subdirectory getters below also create this directory as a parent.
     */
    public static String getGiftRootPath() {
        return getDir("gift");
    }

    public static String getGiftPreviewDir() {
        return getDir("gift" + File.separator + "preview");
    }

    public static String getGuardGiftResDir() {
        return getDir("gift" + File.separator + "guard");
    }

    public static String getVideoGiftResDir() {
        return getDir("gift" + File.separator + "video");
    }

    public static String getRoomGameMsgDir() {
        return getDir("roomgame");
    }

    public static String getRoomCardGameDir() {
        return getDir("cardgame");
    }

    /**
     * Creates the root and every working directory; notes in hasNoKsharePath whether the root was
     * missing before.
     */
    public static void initKsharePath() {
        // This must run before the getters below, because each of them creates the root as a side
        // effect.
        hasNoKsharePath = !new File(getKshareRootPath()).exists();
        getSongsDir();
        getLocalSongDir();
        getRecordSongDir();
        getSongLyricPath();
        getDownloadDir();
        getImageCacheDir();
        getMessageDir();
        getFilterDir();
        getFaceDir();
        getChangeFaceDir();
        getModelsDir();
        getMVThemeDir();
        getPreviewDir();
        // These three also create "gift" itself, so getGiftRootPath is not needed in this list.
        getGiftPreviewDir();
        getGuardGiftResDir();
        getVideoGiftResDir();
        getRoomGameMsgDir();
        getRoomCardGameDir();
    }

    /**
     * True when the SD card is mounted with enough free space.
     */
    public static boolean checkSdCard() {
        return getSDCardStatus() == SD_CARD_AVAILABLE;
    }

    /**
     * Groups the digits of a number by thousands: "1234567" gives "1,234,567". Anything that is
     * not a plain number is returned as it is.
     */
    public static String addSplit(String number) {
        // Only an optional minus followed by digits counts as a number. "+5", "1.5" and " 12" come
        // back unchanged.
        if (TextUtils.isEmpty(number) || !number.matches("-?\\d+")) {
            return number;
        }
        boolean negative = number.startsWith("-");
        String digits = negative ? number.substring(1) : number;
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // The text is built reversed so that a comma follows every third digit counted from the
        // right. The i > 0 check keeps a leading comma off, so "123456" gives "123,456" and not
        // ",123,456".
        for (int i = digits.length() - 1; i >= 0; i--) {
            sb.append(digits.charAt(i));
            if (++count % 3 == 0 && i > 0) {
                sb.append(',');
            }
        }
        // The minus is appended last so that it ends up first after the reverse.
        if (negative) {
            sb.append('-');
        }
        return sb.reverse().toString();
    }

    /**
     * True for null, an empty string or the text "null".
     */
    public static boolean stringIsNull(String s) {
        // Surrounding spaces are ignored, and "NULL" or " Null " also count.
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /**
     * True when now lies in [btime, etime], both in seconds.
     */
    public static boolean isTimeValid(long btime, long etime) {
        // Both bounds are inclusive and in seconds, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        return now >= btime && now <= etime;
    }

    /**
     * True when an activity of the given class is in one of the app's tasks.
     */
    public static boolean isActivityAlive(Class<?> activityClass) {
        Context context = KShareApplication.getInstance();
        if (context == null || activityClass == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // getAppTasks lists only this app's own tasks.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null) {
            return false;
        }
        String name = activityClass.getName();
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info;
            // A task that fails to report its info is skipped rather than ending the search.
            try {
                info = task.getTaskInfo();
            } catch (Exception e) {
                continue;
            }
            if (info == null) {
                continue;
            }
            // Only the base and top activities are compared, by full class name. An activity lying
            // in the middle of a task's stack is not found.
            if (isClass(info.baseActivity, name) || isClass(info.topActivity, name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isClass(ComponentName component, String name) {
        return component != null && name.equals(component.getClassName());
    }
}
