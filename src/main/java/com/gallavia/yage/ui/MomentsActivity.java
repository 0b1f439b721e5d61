/*
 * Displays the dj_activity_moments layout. A tap on feedback_tv opens the feedback page through
 * H5Activity.openFeedback, and other ids are ignored.
 */
package com.gallavia.yage.ui;

import android.view.View;

import butterknife.OnClick;

import cn.symetix.gallavia.R;

public class MomentsActivity extends BaseSwipeBackActivity {

    @Override
    public int getContentView() {
        return R.layout.dj_activity_moments;
    }

    @OnClick({R.id.feedback_tv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_tv:
                H5Activity.openFeedback(this);
                break;
            default:
                break;
        }
    }
}
