/*
 * Forwards a click to onNoDoubleClick only when more than 1000 ms have passed since the last
 * forwarded click. Dropped clicks leave the timestamp unchanged, and the first click always passes
 * because the start time is 0.
 */
package cn.symetix.gallavia.mv;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener{

    private static final int MIN_CLICK_DELAY_TIME = 1000; //最少1000毫秒才有效点击
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long curClickTime = Calendar.getInstance().getTimeInMillis();
        //点击时间间隔
        long timeInterval = (curClickTime - lastClickTime);
        if (timeInterval > MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
