/*
 * A lazily created singleton reads the default display's metrics once, through the application
 * context, and then answers dp and pixel conversions, screen size queries, text sizing, time
 * formatting and dimension lookups from that one cached copy. Because init runs only on the first
 * getInstance, the cached values never change afterwards, for example after a rotation. The static
 * helpers read colors, read fresh screen sizes from an Activity (falling back to the cached copy
 * when it is null) and build a rounded background drawable whose color is chosen by a level.
 */
package com.solrovel.djshow.utils;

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

import com.gallavia.ksing.utils.ULog;
import com.gallavia.yage.App;

import java.lang.reflect.Method;

public class DJUIUtil {

    private boolean inited = false;
    /**
     * Created on the first getInstance call and reused by every later call, including the static
     * fallbacks in getDisplayHeight and getDisplayWidth.
     */
    private static DJUIUtil instance;
    /**
     * Filled once by init, and read by every dp/px conversion and cached screen size getter.
     */
    private final DisplayMetrics mDisplayMetrics = new DisplayMetrics();

    public static DJUIUtil getInstance() {
        // The first call creates the instance and fills the metrics; the inited flag makes any
        // repeated init a no-op.
        if (instance == null) {
            instance = new DJUIUtil();
            instance.init();
        }
        return instance;
    }

    private DJUIUtil() {
    }

    private void init() {
        if (inited)
            return;
        ((WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mDisplayMetrics);
        inited = true;
    }

    public DisplayMetrics getDisplayMetrics() {
        return mDisplayMetrics;
    }


    public String makeTimeString(long time) {
        // The cast to int is applied to time before the division, so it is the milliseconds that
        // are narrowed; for example 125000 ms gives 125 s and then "02:05".
        int second = (int) time / 1000;
        System.out.println(second);
        return makeTimeString(second);
    }

    public String makeTimeString(int second) {
        StringBuffer sb = new StringBuffer();
        // Minutes and seconds are each padded with a leading zero when below 10, and minutes are
        // never folded into hours, so 3725 s gives "62:05".
        sb.append(second / 60 < 10 ? "0" : "").append(second / 60).append(":").append((second % 60) < 10 ? "0" : "").append((second % 60));
        return sb.toString();
    }

    public String toTime(long duration) {
        long totalTime = duration;
        // Trace for 3725000 ms: 3725 s, 62 min, sec 5, hour 1, min 2, which formats as "01:02:05";
        // 125000 ms has no hour and gives "02:05".
        long totalSec = totalTime / 1000;
        long totalMin = totalSec / 60;
        long sec = totalSec % 60;
        long hour = totalMin / 60;
        long min = totalMin % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, sec);
        }
        return String.format("%02d:%02d", min, sec);
    }

    public float getTextSizeAjustDensity(float textSize) {
        // A non-positive size is replaced by 15 and then scaled by density minus 0.1; at density
        // 3.0 a size of 15 gives 43.5.
        float size = textSize <= 0 ? 15 : textSize;
        return (float) (size * (getDensity() - 0.1));
    }

    public float getDensity() {
        return mDisplayMetrics.density;
    }

    /**
     * Returns the size of the given Dp in actual pixels.
     * @param dpValue dp
     * @return actual pixels
     */
    public float dpTopx(float dpValue) {
        return dpValue * getDensity();
    }

    /**
     * convert dp to pixel
     * @return int pixel value
     */
    public int dp2px(float dpValue) {
        // The fractional part is truncated toward zero; at density 1.5, 10.5dp gives 15.75 and
        // then 15.
        return (int) dpTopx(dpValue);
    }

    public float getDimension(int id) {
        return App.getInstance().getResources().getDimension(id);
    }

    public int getDimensionPixelSize(int id) {
        return App.getInstance().getResources().getDimensionPixelSize(id);
    }

    /**
     * 根据pixel计算dp大小
     * @param pxValue px
     * @return dp
     */
    public float pxTodp(float pxValue) {
        return pxValue / getDensity();
    }
    public int getmScreenWidth() {
        return mDisplayMetrics.widthPixels;
    }
    public int getDPScreenWidth() {
        // The cached pixel width is divided by density and truncated; 1080 px at density 3 gives
        // 360.
        int dpScreenWidth = (int) (mDisplayMetrics.widthPixels / getDensity());
        return dpScreenWidth;
    }
    public int getDPScreenHeight() {
        return (int) (mDisplayMetrics.heightPixels / getDensity());
    }

    public int getmScreenHeight() {
        return mDisplayMetrics.heightPixels;
    }

    public int getDefaultImageWidth() {
        return App.getInstance().getResources().getDimensionPixelSize(R.dimen.dj_hot_item_width_image);
    }

    public int getDefaultImageHeight() {
        return App.getInstance().getResources().getDimensionPixelSize(R.dimen.dj_hot_item_height_image);
    }

    public int getDefaultUserHeight() {
        return App.getInstance().getResources().getDimensionPixelSize(R.dimen.dj_zone_user_height_image);
    }

    public int getDefaultUserWidth() {
        return App.getInstance().getResources().getDimensionPixelSize(R.dimen.dj_zone_user_width_image);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        Resources resources = App.getInstance().getResources();
        // Looks the platform dimension up by name; when it is not found, getIdentifier returns 0
        // and the method returns -1.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = -1;
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 底部导航栏高度
     */
    public int getNavigationBarHeight() {
        Resources resources = App.getInstance().getResources();
        // Same lookup as the status bar height: -1 when the platform has no dimension of this
        // name.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int navigationBarHeight = -1;
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    public boolean checkDeviceHasNavigationBar(Context context) {
        boolean          hasNavigationBar = false;
        Resources rs               = context.getResources();
        // Starts from the platform config flag, which a system property read below can override.
        int              id               = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m               = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride  = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // A property value of "1" forces false and "0" forces true; any other value, or a
            // reflection failure swallowed by the catch, keeps the config flag.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    public void getSystemParameter(){
        // Only logs the cached density, size and dpi together with the status bar height; it
        // returns nothing.
        ULog.d("屏幕相关参数","  dp换算:"+mDisplayMetrics.density+"  高度:"+mDisplayMetrics.heightPixels+"  宽度:"+mDisplayMetrics.widthPixels+"  dpi:"+mDisplayMetrics.densityDpi+"  状态栏高度:"+getStatusBarHeight());
    }

    public static int  getColor(int resId)
    {

        return ContextCompat.getColor(App.getInstance(),resId);
    }

    /**
     * 获得屏幕高度
     */
    public static int getDisplayHeight(Activity context) {
        // A null activity falls back to the singleton's cached metrics; otherwise fresh metrics
        // are read from that activity's window manager on each call.
        if (context == null){
            return DJUIUtil.getInstance().getmScreenHeight();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return  metrics.heightPixels;
    }

    /**
     * 获得屏幕宽度
     */
    public static int getDisplayWidth(Activity context) {
        if (context == null){
            return DJUIUtil.getInstance().getmScreenWidth();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return  metrics.widthPixels;
    }

    public static ShapeDrawable getVipGiftTagBgByLevel(int vipLevel) {

        // Eight values give an x and a y radius for each of the four outer corners, all 20 px.
        float[] outerRadii = new float[] { 20, 20, 20, 20, 20, 20, 20, 20 };
        // RectF对象
        RectF inset = new RectF(0, 0, 0, 0);
        // 内层圆角半径矩阵
        float[] innerRadii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        // RoundRectShape对象
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii,
                inset, innerRadii);

        // Levels outside 0..7 become -1, which reaches the default branch and keeps the
        // transparent color.
        int tmpVipLevel = vipLevel > 7
                || vipLevel < 0 ? -1 : vipLevel;

        // 背景色
        int bgColor = android.graphics.Color.parseColor("#00000000");
        switch (tmpVipLevel) {
            case 0:
                bgColor = Color.parseColor("#ff1cfa");
                break;
            case 1:
                bgColor = Color.parseColor("#935225");
                break;
            case 2:
                bgColor = Color.parseColor("#bdc252");
                break;
            case 3:
                bgColor = Color.parseColor("#48e9b8");
                break;
            case 4:
                bgColor = Color.parseColor("#fda529");
                break;
            case 5:
                bgColor = Color.parseColor("#00b0fe");
                break;
            case 6:
                bgColor = Color.parseColor("#9125ff");
                break;
            case 7:
                bgColor = Color.parseColor("#f6486e");
                break;
            default:
                break;
        }
        // 其中shapeDrawable就是我们要设置背景的对象
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        // Applies the color chosen by the switch as an anti-aliased solid fill.
        shapeDrawable.getPaint().setColor(bgColor);
        shapeDrawable.getPaint().setAntiAlias(true);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }
}
