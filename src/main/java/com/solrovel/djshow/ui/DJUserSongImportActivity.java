package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.solrovel.djshow.ui.fragment.DJImportAudioFragment;

import java.io.Serializable;

/**
 * 导入歌曲: the local audio files the user can import and upload (DJImportAudioFragment). Opened
 * for one of the user's albums, an imported song goes into that album.
 */
public class DJUserSongImportActivity extends BaseSwipeBackActivity {
    private static final String PARAM_USER_ALBUM = "PARAM_USER_ALBUM";
    private static final String TAG_CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("导入歌曲");
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Null when no album was passed; the fragment receives it as is.
        KAlbum album = (KAlbum) getIntent().getSerializableExtra(PARAM_USER_ALBUM);
        // After recreation the fragment manager brings back the tagged fragment, and adding it
        // again would stack a second copy.
        if (getSupportFragmentManager().findFragmentByTag(TAG_CONTENT) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, DJImportAudioFragment.newInstance(album), TAG_CONTENT)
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

    /**
     * Imports into the given album; the caller hears back (any result) when the screen closes.
     */
    public static void open(Activity activity, KAlbum album) {
        Intent intent = new Intent(activity, DJUserSongImportActivity.class);
        // The cast selects the Serializable putExtra overload, matching the getSerializableExtra
        // read in onCreate.
        intent.putExtra(PARAM_USER_ALBUM, (Serializable) album);
        // Fixed request code 2021; the caller is called back however the screen closes.
        activity.startActivityForResult(intent, 2021);
    }
}
