/*
 * Provides one lazily created UIUtil that copies the default display's metrics once from the
 * application context, then derives screen sizes, dp/px conversions and a video scale category
 * from that copy. getInstance creates the object, fills the metrics and only then picks the scale
 * category, so every instance method sees filled metrics. Helpers for dimensions, status and
 * navigation bar heights and colours read the application's Resources on each call instead of the
 * copy. Time formatting turns milliseconds or seconds into clock strings, and a static helper
 * builds a rounded, colour-filled badge background for a VIP level.
 */
package com.garretra.kshare.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.VideoSmartScaleType;

import com.garretra.kshare.KShareApplication;

import java.lang.reflect.Method;

public class UIUtil {
    /**
     * Set on the first getInstance call and then returned by every later call.
     */
    private static UIUtil instance;
    /**
     * Guards init so the display metrics are read only once.
     */
    private boolean inited = false;
    /**
     * Default that stays in force only until initVideoSmartScaleType picks a value from the screen
     * size.
     */
    private VideoSmartScaleType mVideoSmartScaleType = VideoSmartScaleType.TypeOne;

    private UIUtil() {
    }

    public static UIUtil getInstance() {
        if (instance == null) {
            instance = new UIUtil();
            // Order matters: init must fill mDisplayMetrics before initVideoSmartScaleType reads
            // it. Because instance was already assigned, the nested getInstance calls inside
            // return this object rather than creating another.
            instance.init();
            instance.initVideoSmartScaleType();
        }
        return instance;
    }

    /**
     * Filled in place by init and never refreshed, so it keeps the display size from the moment
     * the instance was created.
     */
    private final DisplayMetrics mDisplayMetrics = new DisplayMetrics();

    private void init() {
        if (inited) {
            return;
        }
        WindowManager wm = (WindowManager) KShareApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);

        inited = true;
    }

    public DisplayMetrics getDisplayMetrics() {
        return mDisplayMetrics;
    }

    public String makeTimeString(long time) {
        // Converts milliseconds to whole seconds, then formats them with the int overload.
        int temp = (int) time / 1000;
        System.out.println(temp);
        return makeTimeString(temp);
    }

    public String makeTimeString(int time) {
        StringBuffer sb = new StringBuffer();
        // Minutes are not folded into hours, so 3725 seconds gives "62:05". Each part is
        // zero-padded to at least two digits.
        sb.append(time / 60 < 10 ? "0" : "").append(time / 60).append(":").append(time % 60 < 10 ? "0" : "").append(time % 60);
        return sb.toString();
    }

    /**
     * Shows hours only when there is at least one. For example, 3725000 ms becomes 3725 s, which
     * gives minute 62, hour 1, second 5 and then minute 2, so the result is "01:02:05". 65000 ms
     * gives "01:05".
     */
    public String toTime(long time) {

        time /= 1000;
        long minute = time / 60;
        long hour = minute / 60;
        long second = time % 60;
        minute %= 60;

        return hour > 0 ? String.format("%02d:%02d:%02d", hour, minute, second) : String.format("%02d:%02d", minute, second);
    }

    public float getTextSizeAjustDensity(float size) {
        // Any size that is zero or negative falls back to 15. The size is then scaled by density
        // minus 0.1, so density 2.0 with size 15 gives 15 × 1.9 = 28.5.
        size = size <= 0 ? 15 : size;
        double rate = getDensity() - 0.1;
        size = (float) (size * rate);
        return size;
    }

    public float getDensity() {
        return mDisplayMetrics.density;
    }

    public float dpTopx(float dp) {
        return getDensity() * dp;
    }

    /**
     * Truncates toward zero: with density 2.75, 3 dp gives 8.25, which becomes 8 here, while
     * dpTopx returns 8.25.
     */
    public int dp2px(float dp) {
        return (int) (getDensity() * dp);
    }

    public float getDimension(int id) {
        return KShareApplication.getInstance().getResources().getDimension(id);
    }

    public int getDimensionPixelSize(int id) {
        return KShareApplication.getInstance().getResources().getDimensionPixelSize(id);
    }

    public float pxTodp(float px) {
        return px / (getDensity());
    }

    /**
     * 获取屏幕宽度值.
     * @return mScreenWidth
     */
    public int getmScreenWidth() {
        return mDisplayMetrics.widthPixels;
    }

    public int getDPScreenWidth() {
        // Width in dp, truncated: 1080 px at density 2.75 is 392.7, which becomes 392.
        return (int) (mDisplayMetrics.widthPixels / getDensity());
    }

    public int getDPScreenHeight() {
        return (int) (mDisplayMetrics.heightPixels / getDensity());
    }

    /**
     * 获取屏幕高度值.
     * @return mScreenHeight
     */
    public int getmScreenHeight() {
        return mDisplayMetrics.heightPixels;
    }

    /**
     * 获取图片默认宽度.
     */
    public int getDefaultImageWidth() {
        return KShareApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.hot_item_width_image);
    }

    /**
     * 获取图片默认高度.
     */
    public int getDefaultImageHeight() {
        return KShareApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.hot_item_height_image);
    }

    /**
     * 获取主播默认高度.
     */
    public int getDefaultUserHeight() {
        return KShareApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.zone_user_height_image);
    }

    /**
     * 获取主播默认宽度.
     */
    public int getDefaultUserWidth() {
        return KShareApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.zone_user_width_image);
    }

    /**
     * 获取状态条高度.
     */
    public int getStatusBarHeight() {
        // Stays -1 when the platform has no status_bar_height dimension, so callers must handle a
        // negative result.
        int statusBarHeight = -1;
        // 获取status_bar_height资源的ID
        int resourceId = KShareApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            statusBarHeight = KShareApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取底部导航栏高度.
     */
    public int getNavigationBarHeight() {
        Resources resources = KShareApplication.getInstance().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

        // Stays -1 when the platform does not define navigation_bar_height.
        int height = -1;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 判断是否使用虚拟按键
     */
    public boolean checkDeviceHasNavigationBar(Context context) {
        // The framework's config_showNavigationBar boolean gives the starting answer, which stays
        // false if that resource is absent.
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigation = false;
        if (id > 0) {
            hasNavigation = rs.getBoolean(id);
        }

        // SystemProperties is reached by reflection. A qemu.hw.mainkeys value of "1" forces false
        // and "0" forces true; any other value, or any reflection failure, keeps the config
        // answer.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigation = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigation = true;
            }
        } catch (Exception e) {

        }

        return hasNavigation;
    }

    // 根据屏幕大小设置视频的显示比例
    public void initVideoSmartScaleType() {

        // Screen height left after a square of screen width and the status bar. For example, 2340
        // − 1080 − 66 = 1194 px.
        int bottomBarHeight = getDisplayMetrics().heightPixels - getDisplayMetrics().widthPixels - UIUtil.getInstance().getStatusBarHeight();
        int bar_height_dp = (int) UIUtil.getInstance().pxTodp(bottomBarHeight);
        // 1194 px at density 2.75 is 434 dp, which gives TypeOne. 200 to 249 dp gives TypeTwo, and
        // anything lower gives TypeThree.
        if (bar_height_dp >= 250) {
            mVideoSmartScaleType = VideoSmartScaleType.TypeOne;
        } else if (bar_height_dp >= 200) {
            mVideoSmartScaleType = VideoSmartScaleType.TypeTwo;
        } else {
            mVideoSmartScaleType = VideoSmartScaleType.TypeThree;
        }
        ULog.d("屏幕相关参数", bar_height_dp + "----mVideoSmartScaleType---" + mVideoSmartScaleType);
        // Output appears only when ULog's logging flags are on.
        getSystemParameter();

    }

    public VideoSmartScaleType getmVideoSmartScaleType() {
        return mVideoSmartScaleType;
    }

    public void getSystemParameter() {
        ULog.d("屏幕相关参数", "  dp换算:" + getDisplayMetrics().density + "  高度:" + getDisplayMetrics().heightPixels + "  宽度:"
                + getDisplayMetrics().widthPixels + "  dpi:" + getDisplayMetrics().densityDpi + "  状态栏高度:" + getStatusBarHeight());
    }

    public static int getColor(int resid) {
        return ContextCompat.getColor(KShareApplication.getInstance(), resid);
    }

    public static int getDisplayHeight(Activity activity) {
        // A null activity falls back to the cached metrics. Otherwise the height is read fresh
        // from that activity's display on every call.
        if (activity == null) {
            return UIUtil.getInstance().getmScreenHeight();
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getDisplayWidth(Activity activity) {
        // The same fallback applies for width: the cached copy for null, otherwise fresh metrics
        // from the activity.
        if (activity == null) {
            return UIUtil.getInstance().getmScreenWidth();
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static ShapeDrawable getVipGiftTagBgByLevel(int vipLevel) {
        float r = 20f;
        // Eight values give an x and y radius for each of the four corners, so all corners are
        // rounded at 20 px.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};// 圆角半径

        // A zero inset together with zero inner radii gives a solid shape with no hollow centre.
        RectF inset = new RectF(0, 0, 0, 0);
        float[] innerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0}; // 内矩形空心部分的圆角半径

        RoundRectShape roundRectShape = new RoundRectShape(outerR, inset, innerRadii);
        // Any level outside 0 to 7 becomes -1, which matches no case, so the colour stays the
        // fully transparent default.
        if (vipLevel > 7 || vipLevel < 0) {
            vipLevel = -1;
        }
        String colorStr = "#00000000";
        switch (vipLevel) {
            case 0:
                colorStr = "#ff1cfa";
                break;
            case 1:
                colorStr = "#935225";
                break;
            case 2:
                colorStr = "#bdc252";
                break;
            case 3:
                colorStr = "#48e9b8";
                break;
            case 4:
                colorStr = "#fda529";
                break;
            case 5:
                colorStr = "#00b0fe";
                break;
            case 6:
                colorStr = "#9125ff";
                break;
            case 7:
                colorStr = "#f6486e";
                break;
        }
        // A new drawable is built on each call, so callers can change its paint without affecting
        // other badges.
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        int vipLevelColor = Color.parseColor(colorStr);
        drawable.getPaint().setColor(vipLevelColor);// 内部填充的颜色
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setStyle(Paint.Style.FILL);

        return drawable;
    }
}
