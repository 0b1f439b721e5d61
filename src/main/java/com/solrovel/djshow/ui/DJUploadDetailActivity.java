package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.solrovel.djshow.ui.fragment.DJSongUploadFragment;

/**
 * The user's upload records and their progress, opened when a song is still being uploaded; the
 * list and its upload controls are DJSongUploadFragment's.
 */
public class DJUploadDetailActivity extends BaseSwipeBackActivity {

    /**
     * Always given an Activity, so no new-task flag is needed.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, DJUploadDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("上传详情");
        findViewById(R.id.iv_back).setOnClickListener(this);
        // a restored fragment is already in place
        if (savedInstanceState == null) {
            // Replace leaves only this fragment in the container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, DJSongUploadFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Back only closes the screen; the fragment's uploads are not touched here.
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_upload_detail;
    }
}
