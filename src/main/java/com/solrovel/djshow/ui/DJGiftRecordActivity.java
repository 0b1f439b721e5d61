package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.ui.adapter.DJGiftRecordAdapter;

/**
 * 收益: the gifts the user's songs received, in three tabs (recent gifts, givers, gift counts).
 */
public class DJGiftRecordActivity extends BaseSwipeBackActivity {

    CustomTabLayout mainTab;
    ViewPager mainVP;

    private DJGiftRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainTab = findViewById(R.id.main_tab);
        mainVP = findViewById(R.id.main_vp);
        // The back button reports to this screen's own onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        adapter = new DJGiftRecordAdapter(getSupportFragmentManager());
        mainVP.setAdapter(adapter);
        // All three pages stay alive, as the adapter never destroys them.
        mainVP.setOffscreenPageLimit(adapter.getCount());
        mainTab.setupWithViewPager(mainVP);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_gift_record;
    }

    @Override
    public void onClick(View v) {
        // Back behaves like the system back key.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * The records are the logged-in user's: a logged-out user is sent to log in instead.
     */
    public static void open(Context context) {
        if (!LoginUtil.isLogin(context, true)) return;
        Intent intent = new Intent(context, DJGiftRecordActivity.class);
        // A non-Activity context has no task to start into, and Android then requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Reached only with a login, since isLogin has already returned true.
        context.startActivity(intent);
    }
}
