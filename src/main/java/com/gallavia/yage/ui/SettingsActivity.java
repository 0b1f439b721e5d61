package com.gallavia.yage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.fragments.SettingFragment;

/**
 * 设置: the settings page (SettingFragment) under a title bar.
 */
public class SettingsActivity extends BaseSwipeBackActivity {
    /**
     * The page is added under this tag so it can be found again after the screen is recreated.
     */
    private static final String TAG_CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SettingFragment shows its own title bar (back, 设置), so the host's stays hidden.
        ((View) findViewById(R.id.tv_title).getParent()).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // A recreated screen gets its page back from the fragment manager.
        if (getSupportFragmentManager().findFragmentByTag(TAG_CONTENT) == null) {
            // The page is added only when none exists under the tag, which prevents a second copy
            // on recreation.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SettingFragment(), TAG_CONTENT)
                    .commit();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_fragment_container;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
