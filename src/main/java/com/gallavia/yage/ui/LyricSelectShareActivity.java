/*
 * Lets the user pick lines from a song's lyrics to share. The lyric list and the song arrive as
 * intent extras written by open, and the list is shown through LyricSelectRecyclerAdapter. The
 * next button takes the adapter's selected sentences and opens LyricShareActivity with them and
 * the same song. A missing or empty list closes the screen at once.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KLyricSentence;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.adapter.LyricSelectRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词分享
 */
public class LyricSelectShareActivity extends BaseSwipeBackActivity {

    /**
     * Each key is used both by open, which writes the extra, and by onCreate, which reads it back.
     * The string values match LyricShareActivity's keys.
     */
    private static final String PARAM_LYRIC_DATA = "PARAM_LYRIC_DATA";
    private static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";

    private List<KLyricSentence> data = new ArrayList<>();
    private KSong song;
    private LyricSelectRecyclerAdapter adapter;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    @Override
    public int getContentView() {
        return R.layout.dj_activity_share_select_lyric;
    }

    public static void open(Activity activity, ArrayList<KLyricSentence> lyricSentences, KSong song) {
        Intent intent = new Intent(activity, LyricSelectShareActivity.class);
        intent.putParcelableArrayListExtra(PARAM_LYRIC_DATA, lyricSentences);
        intent.putExtra(PARAM_SONG_DATA, song);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getParcelableArrayListExtra(savedInstanceState, PARAM_LYRIC_DATA);
        song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG_DATA);
        // Returns before the adapter is created, so adapter is null only on a screen that is
        // already finishing.
        if (data == null || data.size() == 0) {
            ToastUtil.toast(this, "歌词为空");
            finish();
            return;
        }
        adapter = new LyricSelectRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
    }

    @OnClick({R.id.next_btn})
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.next_btn:
                // If nothing is selected, a toast is shown and the screen stays open. With two
                // lines selected, both are passed on in the order the adapter returns them.
                ArrayList<KLyricSentence> selectSentences = adapter.getSelectLyricSentence();
                if (selectSentences == null || selectSentences.size() <= 0) {
                    ToastUtil.toast(this, "");
                } else {
                    // song is not null-checked in onCreate. If it is null, LyricShareActivity
                    // finishes itself after a toast.
                    LyricShareActivity.open(this, selectSentences, song);
                }
                break;
            default:
                break;

        }
    }
}
