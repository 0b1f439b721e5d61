/*
 * Shows the steps for attaching a USB drive and lets the user check again for one through libaums.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.github.quaveto.libaums.UsbMassStorageDevice;

/**
 * Shown when copying to a USB drive finds no drive: explains how to plug one in through an OTG
 * adapter, and checks again on request, closing as soon as a drive is found.
 */
public class DJNoUsbTipActivity extends BaseSwipeBackActivity {

    public static void open(Context context) {
        Intent intent = new Intent(context, DJNoUsbTipActivity.class);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("未检测到U盘");
        ((TextView) findViewById(R.id.tip_tv)).setText("1.请使用OTG转接头将U盘连接到手机\n2.在手机设置中打开OTG功能\n3.插入后在弹出的提示中允许本应用访问U盘");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.retry_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.retry_btn:
                // Counts the mass storage devices libaums lists right now; any count above zero
                // closes the screen. No device is opened and no permission is asked for here.
                if (UsbMassStorageDevice.getMassStorageDevices(this).length > 0) {
                    ToastUtil.toast(this, "已检测到U盘");
                    finish();
                } else {
                    // With no drive found the screen stays open, so the user can follow the steps
                    // and try again.
                    ToastUtil.toast(this, "仍未检测到U盘");
                }
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_no_usb_tip;
    }
}
