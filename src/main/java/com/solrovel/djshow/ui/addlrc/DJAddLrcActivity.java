/*
 * Collects raw lyric text for one song and passes it on for timing. The song and its length arrive
 * as extras through open and are written back in onSaveInstanceState; the screen closes at once
 * without a song. A text watcher keeps Next usable only while the box holds more than whitespace.
 * Next checks that LrcUtils.parseEditLrc finds at least one line, starts the timing screen and
 * finishes, so going back from there skips this step.
 */
package com.solrovel.djshow.ui.addlrc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.ui.view.LrcUtils;
import com.solrovel.djshow.utils.CheckUtil;

import java.util.List;

/**
 * First step of adding lyrics to an uploaded song: the lines are typed or pasted (one per line),
 * or fetched through the lyric search (DJSearchEditLrcActivity, result 2032 under
 * "search_lrc_info"). Next hands the text to DJEditLrcActivity, where each line gets its time.
 */
public class DJAddLrcActivity extends BaseSwipeBackActivity {

    private static final String PARAM_SONG = "PARAM_SONG";
    private static final String PARAM_DURATION = "PARAM_DURATION";
    private static final int REQUEST_SEARCH_LRC = 2032;

    EditText contentEt;
    TextView nextTv;

    private KSong song;
    private long duration;

    /**
     * A null song starts nothing, matching onCreate, which would close straight away without one.
     */
    public static void open(Activity activity, KSong song, long duration) {
        if (song == null) {
            return;
        }
        Intent intent = new Intent(activity, DJAddLrcActivity.class);
        intent.putExtra(PARAM_SONG, song);
        intent.putExtra(PARAM_DURATION, duration);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys match those written in onSaveInstanceState; the length falls back to 0 when
        // absent.
        song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
        duration = getIntentBundleLong(savedInstanceState, PARAM_DURATION, 0);
        if (song == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText("添加歌词");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search_lrc).setOnClickListener(this);
        contentEt = findViewById(R.id.et_add_content);
        nextTv = findViewById(R.id.tv_next_or_sure);
        nextTv.setOnClickListener(this);
        // Starts disabled because the box begins empty; only the watcher below turns it on.
        nextTv.setEnabled(false);
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means text such as three spaces and a newline keeps Next disabled,
                // while any visible character enables it.
                nextTv.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PARAM_SONG, song);
        outState.putLong(PARAM_DURATION, duration);
    }

    private void next() {
        String content = contentEt.getText().toString();
        // Only an empty parse result is rejected; the raw text, not the parsed lines, is handed
        // on, and the next screen parses it again.
        List<LrcEntry> lines = LrcUtils.parseEditLrc(content);
        if (CheckUtil.isEmpty(lines)) {
            ToastUtil.toast(this, "请输入正确格式");
            return;
        }
        // No origin text is sent, and this class's simple name as the source means the next screen
        // will not restart the shared player, since it does that only for AudioPlayerActivity.
        DJEditLrcActivity.open(this, content, "", duration, song,
                DJAddLrcActivity.class.getSimpleName());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and the result code must equal 2032 and an intent must come back;
        // anything else leaves the box untouched.
        if (requestCode == REQUEST_SEARCH_LRC && resultCode == REQUEST_SEARCH_LRC && data != null) {
            String lrc = data.getStringExtra("search_lrc_info");
            if (!TextUtils.isEmpty(lrc)) {
                // Replacing the text fires the watcher, so a non-blank result enables Next; the
                // cursor then goes to the end.
                contentEt.setText(lrc);
                contentEt.setSelection(contentEt.getText().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_lrc:
                DJSearchEditLrcActivity.open(this, song.getName());
                break;
            case R.id.tv_next_or_sure:
                next();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_add_lrc;
    }
}
