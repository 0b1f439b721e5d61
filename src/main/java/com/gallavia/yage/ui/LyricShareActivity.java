/*
 * Builds a lyric card from a song and the selected lyric lines passed in as intent extras. It
 * loads the singer picture into the cover image, shows the song name and singer, and joins the
 * lines with newlines into one text view. The download button draws the whole container into an
 * ARGB_8888 bitmap and passes it to ToastUtil.showBitmap. A missing song or list closes the screen
 * after a toast.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KLyricSentence;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.ToastUtil;
import com.garretra.kshare.GlideApp;

import java.util.ArrayList;

/**
 * 歌词分享
 */
public class LyricShareActivity extends BaseSwipeBackActivity {

    /**
     * These keys have the same values as in LyricSelectShareActivity and are written here by open.
     */
    private static final String PARAM_LYRIC_DATA = "PARAM_LYRIC_DATA";
    private static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";

    @BindView(R.id.album_cover_iv)
    ImageView coverIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.sub_title_tv)
    TextView subTitleTv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.container_ll)
    LinearLayout containerLL;

    @Override
    public int getContentView() {
        return R.layout.dj_activity_share_lyric;
    }

    public static void open(Activity activity, ArrayList<KLyricSentence> lyricSentences, KSong song) {
        Intent intent = new Intent(activity, LyricShareActivity.class);
        intent.putParcelableArrayListExtra(PARAM_LYRIC_DATA, lyricSentences);
        intent.putExtra(PARAM_SONG_DATA, song);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KSong song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG_DATA);
        ArrayList<KLyricSentence> data = getParcelableArrayListExtra(savedInstanceState, PARAM_LYRIC_DATA);
        // Only null is rejected. An empty list passes and leaves the lyric text empty.
        if (song == null || data == null) {
            ToastUtil.toast(this, "歌曲信息错误");
            finish();
            return;
        }
        // Glide loads the picture in the background and sets it on coverIv once it is ready.
        GlideApp.with(this).load(song.getSingerpic()).into(coverIv);
        titleTv.setText(song.getName());
        subTitleTv.setText(song.getSinger());
        StringBuilder stringBuilder = new StringBuilder();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            KLyricSentence sentence = data.get(i);
            // A newline is added after every line but the last. For lines A, B and C the text
            // becomes A, newline, B, newline, C, with no trailing newline.
            if (i == size - 1) {
                stringBuilder.append(sentence.getContent());
            } else {
                stringBuilder.append(sentence.getContent()).append("\n");
            }

        }
        String content = stringBuilder.toString();
        contentTv.setText(content);

    }

    @OnClick({R.id.download_btn, R.id.share_btn, R.id.edit_btn})
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.download_btn:
                // createBitmap throws if the width or height is 0, so this needs the container to
                // be laid out. ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1500 container takes
                // about 6.5 MB.
                Bitmap bitmap = Bitmap.createBitmap(containerLL.getWidth(), containerLL.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // draw paints the container and all its children into the bitmap at its current
                // size, including the cover image only if Glide has already set it.
                containerLL.draw(canvas);
                ToastUtil.showBitmap(this, bitmap);
                break;
            case R.id.share_btn:
                break;
            case R.id.edit_btn:
                break;
            default:
                break;

        }
    }
}
