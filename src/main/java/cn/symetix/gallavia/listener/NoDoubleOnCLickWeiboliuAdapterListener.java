/*
 * Base feed-item listener that throttles only the gift button, forwarding at most one click per
 * second to onNoDoubleClick. The other button handlers are empty until a subclass overrides them.
 */
package cn.symetix.gallavia.listener;

import cn.symetix.gallavia.dynamic.MultiItemAdapter;

import com.garretra.kshare.requestobjs.WeiBo;

import java.util.Calendar;

public abstract class NoDoubleOnCLickWeiboliuAdapterListener implements MultiItemAdapter.OnClickWeiboliuAdapterListener{
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time in ms of the last click let through; starting at 0 lets the first click pass.
     */
    private long lastClickTime = 0;

    @Override
    public void onClickSendGiftBtn(WeiBo mWeiBo) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The test is strictly greater, so a click exactly 1000 ms after the last accepted one is
        // dropped, and dropped clicks do not move lastClickTime.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(mWeiBo);
        }
    }

    /**
     * 在时间间隔为1000内发生多次点击事件，只处理第一次事件，其余事件不做响应
     */
    protected abstract void onNoDoubleClick(WeiBo v);

    @Override
    public void onClickPinglunBtn(WeiBo mWeiBo) {

    }

    @Override
    public void onClickZhuanfaBtn(WeiBo mWeiBo) {

    }

    @Override
    public void onClickJoinHechang(WeiBo mWeiBo) {

    }

    @Override
    public void onClickGuzhuanBtn(WeiBo mWeiBo) {

    }
}
