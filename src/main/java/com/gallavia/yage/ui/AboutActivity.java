/*
 * Shows an About screen whose only dynamic content is a fixed version string set on the bound
 * TextView.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

public class AboutActivity extends BaseSwipeBackActivity {

    @BindView(R.id.about_version)
    TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version is a literal, so it must be edited by hand for each release.
        if (versionTv != null)
            versionTv.setText("当前版本 : v4.6.4");
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_about;
    }

    @Override
    public void onClick(View view) {

    }
}
