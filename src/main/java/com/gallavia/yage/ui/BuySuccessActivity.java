/*
 * Builds its message once in onCreate from the type extra and the stored session; both buttons
 * just close the screen.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.SessionUtil;

/**
 * Shown after a purchase went through: says what was bought and, for a membership, until when it
 * now runs (the session's expiry date).
 */
public class BuySuccessActivity extends BaseSwipeBackActivity {

    private static final String EXTRA_TYPE = "type";
    private static final int TYPE_VIP = 1;

    public static void openVipBuy(Context context) {
        Intent intent = new Intent(context, BuySuccessActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_VIP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as a membership purchase, since TYPE_VIP is also the default.
        int type = getIntentBundleInt(savedInstanceState, EXTRA_TYPE, TYPE_VIP);
        ((TextView) findViewById(R.id.tv_title)).setText("购买成功");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        // Any type other than TYPE_VIP gets the generic text and no expiry line.
        StringBuilder message = new StringBuilder(type == TYPE_VIP ? "会员开通成功" : "购买成功");
        KUser user = SessionUtil.getSession(this);
        // The expiry is added only when a session exists and its end time is non-empty. The
        // message then has two lines: the success text, then the end time with its suffix.
        if (type == TYPE_VIP && user != null && user.getVip_endtime() != null && !user.getVip_endtime().isEmpty()) {
            message.append("\n").append(user.getVip_endtime()).append("到期");
        }
        ((TextView) findViewById(R.id.message_tv)).setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // Back and confirm fall through to the same finish.
            case R.id.confirm_btn:
                finish();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_buy_success;
    }
}
