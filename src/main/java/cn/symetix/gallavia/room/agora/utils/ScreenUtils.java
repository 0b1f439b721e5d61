/*
 * Reports screen geometry from the application's default display. getScreenRealHeight returns the
 * full physical height for the current orientation and caches one Point per orientation.
 * isAllScreenDevice classifies the screen by the ratio of its long side to its short side. Older
 * API levels fall back to the display metrics height or to false.
 */
package cn.symetix.gallavia.room.agora.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.garretra.kshare.KShareApplication;

public class ScreenUtils {
    private static final int PORTRAIT;//竖屏
    private static final int LANDSCAPE;//横屏
    /*
     * 0 为屏幕竖屏时候的 Point
     * 1 为屏幕横屏时候宽高
     */
    private static volatile Point[] mRealSizes; //真实区域尺寸

    static {
        PORTRAIT = 0;
        LANDSCAPE = 1;
        mRealSizes = new Point[2];
    }

    /**
     * 获得屏幕实际高度
     */
    public static int getScreenRealHeight() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return getScreenHeight(KShareApplication.getInstance());
        }
        Configuration configuration = KShareApplication.getInstance().getResources().getConfiguration();
        int orientation = configuration.orientation;
        // Any orientation other than portrait, including undefined, uses the landscape slot.
        int type = (orientation == Configuration.ORIENTATION_PORTRAIT) ?
                PORTRAIT : LANDSCAPE;

        // Each slot is filled once and kept for the life of the process. If the WindowManager is
        // missing, nothing is cached and the metrics height is returned.
        if (mRealSizes[type] == null) {
            WindowManager windowManager = (WindowManager) KShareApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return getScreenHeight(KShareApplication.getInstance());
            }
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            mRealSizes[type] = point;
        }

        return mRealSizes[type].y;
    }

    /*获得屏幕高度*/
    private static int getScreenHeight(Context context) {
        if (null != context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        // A null context gives 0.
        return 0;
    }

    /**
     * 是否是全面屏设备
     *
     * @return true 是全面屏設備
     * false  普通设备
     */
    public static boolean isAllScreenDevice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager) KShareApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        float width, height;
        // The sides are ordered so that orientation doesn't matter. 1080x2340 gives 2340/1080,
        // about 2.17, which is at least 1.97 and returns true, while 1080x1920 gives about 1.78
        // and returns false.
        if (point.x < point.y) {
            width = point.x;
            height = point.y;
        } else {
            width = point.y;
            height = point.x;
        }
        //一般手机都是1.77, 全面屏的长宽比>=1.97, 也有2.0的
        if (height / width >= 1.97f) {
            return true;
        } else {
            return false;
        }
    }
}
