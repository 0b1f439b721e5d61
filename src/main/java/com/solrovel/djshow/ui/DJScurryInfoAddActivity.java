/*
 * Lets the user paste a medley track list as text, then time each track against a local audio file
 * before returning or uploading the result. The screen has two states. In the copy state the text
 * is parsed by parseLrc, which runs parseLine and one of three format parsers on each line and
 * colours bad lines red. In the verify state the parsed entries, which list and ScuttyInfoAdapter
 * share by reference, are marked with times taken from mPosition, and player progress callbacks
 * keep mPosition current. A horizontal ruler of 5-second cells scrolls with playback and seeks the
 * player when dragged.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.Resp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.KShareUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.LocalAudioPlayer;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.ui.view.LrcUtils;
import com.gallavia.yage.utils.DialogUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.solrovel.djshow.ui.addlrc.DJEditLrcCenterDialog;
import com.solrovel.djshow.ui.addlrc.DJEditLrcDialog;
import com.solrovel.djshow.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 串烧歌词编辑 页面
 */
public class DJScurryInfoAddActivity extends BaseSwipeBackActivity implements LocalAudioPlayer.OnPlayerListener {

    /**
     * Intent extra keys read back in onCreate; only the first open overload supplies
     * PARAM_MUSIC_ID.
     */
    private static final String PARAM_MUSIC_ID = "PARAM_MUSIC_ID";
    private static final String PARAM_MEDIA_PATH = "PARAM_MEDIA_PATH";
    private static final String PARAM_SCURRY_INFO = "PARAM_SCURRY_INFO";
    private static final String PARAM_DURATION = "PARAM_DURATION";
    /**
     * Result extra key. It holds the serialized entry list when no music id was given, and
     * otherwise the info path returned by the upload.
     */
    public static final String SCURRY_STR = "SCURRY_STR";
    @BindView(R.id.et_add_content)
    EditText et_add_content;

    @BindView(R.id.tv_next_or_sure)
    TextView tv_next_or_sure;

    @BindView(R.id.rl_check_layout)
    RelativeLayout rl_check_layout;

    @BindView(R.id.rv_scurry_info_list)
    RecyclerView rv_scurry_info_list;

    @BindView(R.id.rv_time_seek)
    RecyclerView rv_time_seek;

    @BindView(R.id.iv_play)
    ImageView iv_play;

    @BindView(R.id.tv_time_desc)
    TextView tv_time_desc;


    /**
     * STATE_COPY shows the text editor and STATE_VERIFY shows the entry list and player; onClick
     * moves forward and onBackPressed moves back.
     */
    private final int STATE_COPY = 1;
    private final int STATE_VERIFY = 2;
    private int currentState = STATE_COPY;
    /**
     * Parsed entries. ScuttyInfoAdapter keeps this same instance, so the list is changed in place
     * with clear, addAll and remove rather than reassigned, or the adapter would show a stale
     * list. A time of -1 means the track is not marked yet.
     */
    private List<LrcEntry> list = new ArrayList<>();
    /**
     * True when the last parseLrc run accepted every non-blank line; while it is false, the text
     * watcher rewrites the editor text on each change.
     */
    private boolean fullMath = true;
    private String errorDesc = "";
    /**
     * Last text written into the editor by parseLrc or the watcher; comparing against it stops the
     * watcher's own setText from recursing.
     */
    private String lastStr = "";
    private String scurryInfo;
    private String mid = "";
    private String mediaPath;
    private long duration;
    /**
     * Last accepted playback position in milliseconds; it is the time written when a track is
     * marked and the point initPlayer seeks to.
     */
    private long mPosition = 0;
    /**
     * Index of the highlighted entry in list, or -1 when there is none.
     */
    private int mCurScuttyPosition = -1;
    private LocalAudioPlayer localAudioPlayer;

    /**
     * Set from the start of a ruler drag until the scroll goes idle, so progress callbacks do not
     * scroll the ruler under the user's finger.
     */
    private boolean isDragingProgess;
    private int timeItemWidth = 0;
    private int timeItemHeight = 0;
    private ScuttyInfoAdapter scuttyInfoAdapter;

    /**
     * With a music id the verify step ends in an upload; both overloads start for a result under
     * the same request code.
     */
    public static void open(Activity activity, String musicId, String mediaPath, String scurryInfo, long duration) {
        Intent intent = new Intent(activity, DJScurryInfoAddActivity.class);
        intent.putExtra(PARAM_MUSIC_ID, musicId);
        intent.putExtra(PARAM_MEDIA_PATH, mediaPath);
        intent.putExtra(PARAM_SCURRY_INFO, scurryInfo);
        intent.putExtra(PARAM_DURATION, duration);
        activity.startActivityForResult(intent, Const.ACTIVITY_REQUEST_RESULT_SCURRY_INFO);
    }

    /**
     * Without a music id, mid stays empty and the verify step returns the serialized list
     * directly.
     */
    public static void open(Activity activity, String mediaPath, String scurryInfo, long duration) {
        Intent intent = new Intent(activity, DJScurryInfoAddActivity.class);
        intent.putExtra(PARAM_MEDIA_PATH, mediaPath);
        intent.putExtra(PARAM_SCURRY_INFO, scurryInfo);
        intent.putExtra(PARAM_DURATION, duration);
        activity.startActivityForResult(intent, Const.ACTIVITY_REQUEST_RESULT_SCURRY_INFO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mid = getIntentBundleString(savedInstanceState, PARAM_MUSIC_ID);
        mediaPath = getIntentBundleString(savedInstanceState, PARAM_MEDIA_PATH);
        scurryInfo = getIntentBundleString(savedInstanceState, PARAM_SCURRY_INFO);
        duration = getIntentBundleLong(savedInstanceState, PARAM_DURATION, 0);
        // Nothing can be played without a media path, so the screen closes before any view is set
        // up.
        if (TextUtils.isEmpty(mediaPath)) {
            finish();
            return;
        }

        // Pauses the app-wide player so it does not play over the local preview.
        AudioPlayer.getInstance().pause();
        initView();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_scurry_info_add;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Creates the local player only when it is first needed. The listener is set before play so
     * that start and progress callbacks reach this activity. The seek restores mPosition, which
     * the ruler or a row click may have set before the player existed.
     */
    private void initPlayer() {
        localAudioPlayer = new LocalAudioPlayer();
        localAudioPlayer.init(getBaseContext());
        localAudioPlayer.setPlayListener(this);
        localAudioPlayer.play(mediaPath);
        localAudioPlayer.seekTo(mPosition);
    }


    private void initView() {
        // Each ruler cell is a sixth of the screen width, so six 5-second cells, or 30 seconds,
        // fit across the screen.
        timeItemHeight = DisplayUtil.dp2px(getBaseContext(), 40);
        timeItemWidth = DisplayUtil.getScreenWidth(getBaseContext()) / 6;
        ImmersionBar.with(this).init();
        setTitle("添加串烧曲目");
        et_add_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Here the button only tracks whether there is any text; the text is validated
                // when the button is pressed.
                tv_next_or_sure.setEnabled(!TextUtils.isEmpty(charSequence));

                // Text with no red lines needs no clean-up.
                if (fullMath) {
                    return;
                }

                // Re-setting the plain string drops the red spans from the last parse as soon as
                // the user edits. That setText fires this callback again with the same text, which
                // the lastStr check turns away, and the caret is put back where it was.
                if (lastStr.equals(charSequence.toString())) {
                    return;
                }

                lastStr = charSequence.toString();
                int index = et_add_content.getSelectionStart();
                et_add_content.setText(charSequence.toString());
                et_add_content.setSelection(index);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Setting the initial text also runs the watcher, so the button starts enabled only when
        // there is text.
        if (TextUtils.isEmpty(scurryInfo)) {
            et_add_content.setText("");
        } else {
            et_add_content.setText(scurryInfo);
        }

        List<TimeInfo> temp_list = new ArrayList<>();

        // One ruler cell per 5 seconds of audio. For a duration of 62000 ms, i runs from 0 to 12
        // (12 * 5 = 60 < 62, but 13 * 5 = 65 is not), giving 13 cells labelled 00:00 to 01:00.
        for (int i = 0; i * 5 < duration / 1000; i++) {
            temp_list.add(new TimeInfo(i * 5, timestr(i * 5)));
        }

        // Three invisible padding cells go on each side. With six cells per screen, the first real
        // cell starts at the middle of the screen at scroll offset 0, and the last real cell ends
        // there at full scroll.
        for (int i = 0; i < 3; i++) {
            temp_list.add(0, new TimeInfo(-1, ""));
            temp_list.add(new TimeInfo(-1, ""));
        }

        TimeInfoAdapter adapter = new TimeInfoAdapter(temp_list);
        rv_time_seek.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
        rv_time_seek.setHasFixedSize(true);
        rv_time_seek.setAdapter(adapter);
        // 设置OnScrollListener
        rv_time_seek.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Dragging suspends the ruler's auto-scroll; the idle state after a drag or fling
                // turns the ruler position into a seek.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragingProgess = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With no player yet, the progress handler runs first: it updates the label
                    // and stores the chosen position in mPosition, which initPlayer then seeks to.
                    // After a drag isDragingProgess is still set, so that call does not scroll the
                    // ruler back.
                    if (localAudioPlayer == null) {
                        onAudioProgerss((long) (duration * offsetToPercent()), duration);
                        initPlayer();
                    } else {
                        localAudioPlayer.seekTo(offsetToPercent() * 100);
                        if (!localAudioPlayer.isPlaying()) {
                            localAudioPlayer.playPause();
                        }
                    }
                    isDragingProgess = false;
                }
            }
        });


        // The adapter receives the same list object that parse results are later copied into.
        scuttyInfoAdapter = new ScuttyInfoAdapter(list);
        rv_scurry_info_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv_scurry_info_list.setAdapter(scuttyInfoAdapter);
        // Shows 00:00 against the total length from the launch duration until the player reports
        // its own.
        tv_time_desc.setText(timestr(0) + "/" + timestr(duration / 1000));
    }

    /**
     * Maps the ruler's scroll offset to a fraction of its scrollable distance (range minus
     * extent): 0 at the start, 1 at the end. With range 2000, extent 1080 and offset 460, the
     * result is 460 / 920 = 0.5.
     */
    public float offsetToPercent() {
        return rv_time_seek.computeHorizontalScrollOffset()
                * 1.0f / (rv_time_seek.computeHorizontalScrollRange() - rv_time_seek.computeHorizontalScrollExtent());
    }

    /**
     * Inverse of offsetToPercent: with the same range and extent, 0.5 gives 460.
     */
    public float percentToOffset(float percent) {
        return (rv_time_seek.computeHorizontalScrollRange() - rv_time_seek.computeHorizontalScrollExtent()) * percent;
    }

    /**
     * Returns the accepted entries and rewrites the editor with every non-blank line, colouring
     * red each line that fails to parse or starts at or after duration. Red lines are left out of
     * the result and clear fullMath. A line with no timestamp is not rejected: parseLine gives it
     * time -1, so it is kept as an unmarked track. Blank lines are dropped from the text. Empty
     * input returns null, which onClick rules out beforehand.
     */
    public List<LrcEntry> parseLrc(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        fullMath = true;
        errorDesc = "";
        SpannableStringBuilder sb = new SpannableStringBuilder();
        List<LrcEntry> list = new ArrayList<>();
        LrcEntry lrcEntry;
        String[] array = str.split("\\n");
        for (String s : array) {
            if (TextUtils.isEmpty(s.trim())) {
                continue;
            }
            lrcEntry = parseLine(s);
            // 记录第一个错误的描述信息
            if (TextUtils.isEmpty(errorDesc) && lrcEntry != null && lrcEntry.getTime() >= duration) {
                errorDesc = "歌词开始时间大于总时间(" + timestr(duration / 1000) + ")";
            }
            SpannableString spannableString = new SpannableString(s + "\n");
            if (lrcEntry == null || lrcEntry.getTime() >= duration) {
                spannableString.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                fullMath = false;
            } else {
                list.add(lrcEntry);
            }
            sb.append(spannableString);
        }
        // lastStr is set before setText so the watcher sees matching text and does not strip the
        // new spans.
        lastStr = sb.toString();

        int index = et_add_content.getSelectionStart();
        // The rebuilt text can be shorter than before because blank lines are gone, so the caret
        // is clamped to its length.
        int min = Math.min(lastStr.length(), index);
        et_add_content.setText(sb);
        et_add_content.setSelection(min);
        return list;
    }

    /**
     * Accepted time prefixes, tried in this order by parseLine. The first is bracketed minutes and
     * seconds with two decimals, as in [01:30.50] title. The second is hours, minutes and seconds
     * followed by whitespace, and the third is minutes and seconds followed by whitespace. Either
     * an ASCII or a full-width colon separates the fields.
     */
    private static final String PATTERN_0 = "^\\[(\\d+)[:|：]([0-5]\\d\\.\\d{2})\\]\\s*";
    private static final String PATTERN_1 = "^(\\d+)[:|：]([0-5]?\\d)[:|：]([0-5]?\\d)\\s+";
    private static final String PATTERN_2 = "^(\\d+)[:|：]([0-5]?\\d)\\s+";

    private LrcEntry parseLine(String str) {
        // Trims the line and returns an entry for the first format that matches. A matched line
        // with no text after the time, or with a number too big for its parser, gives null. When
        // no format matches, the entry carries the whole line with time -1.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        str = str.trim();
        Pattern pattern = Pattern.compile(PATTERN_0);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find() && matcher.groupCount() >= 0) {
            return parse1Lrc(matcher, str);
        }

        pattern = Pattern.compile(PATTERN_1);
        matcher = pattern.matcher(str);
        if (matcher.find() && matcher.groupCount() >= 0) {
            return parse3Lrc(matcher, str);
        }


        pattern = Pattern.compile(PATTERN_2);
        matcher = pattern.matcher(str);
        if (matcher.find() && matcher.groupCount() >= 0) {
            return parse2Lrc(matcher, str);
        }


        return new LrcEntry(-1, str);
    }

    /**
     * 第一种格式的时间处理
     */
    private LrcEntry parse1Lrc(Matcher matcher, String str) {
        // For [01:30.50] Song, min 1 and sec 30.50 give (60 + 30.5) * 1000 = 90500 ms and the text
        // Song. A timestamp with nothing after it returns null, which parseLrc marks red;
        // PATTERN_0 lets the text follow the bracket directly.
        try {
            String text = str.substring(matcher.end());
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            int min = Integer.parseInt(matcher.group(1));
            float sec = Float.parseFloat(matcher.group(2));
            return new LrcEntry((long) ((min * 60 + sec) * 1000), text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 第2种格式的时间处理
     * 34:26 海市蜃楼
     */
    private LrcEntry parse2Lrc(Matcher matcher, String str) {
        // For 34:26 followed by a title: (34 * 60 + 26) * 1000 = 2066000 ms. A minutes value too
        // large for int throws NumberFormatException, which is caught below, so the line gets null
        // and is marked red.
        try {
            String text = str.substring(matcher.end());
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            int min = Integer.parseInt(matcher.group(1));
            int sec = Integer.parseInt(matcher.group(2));
            return new LrcEntry((min * 60 + sec) * 1000, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 第3种格式的时间处理
     * 34:26:34 海市蜃楼
     */
    private LrcEntry parse3Lrc(Matcher matcher, String str) {
        // For 1:02:03 followed by a title: (1 * 3600 + 2 * 60 + 3) * 1000 = 3723000 ms, computed
        // in int arithmetic before it becomes the entry's time.
        try {
            String text = str.substring(matcher.end());
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            int hour = Integer.parseInt(matcher.group(1));
            int min = Integer.parseInt(matcher.group(2));
            int sec = Integer.parseInt(matcher.group(3));
            return new LrcEntry((hour * 3600 + min * 60 + sec) * 1000, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @OnClick({R.id.iv_play, R.id.tv_next_or_sure})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                // The first press creates and starts the player; later presses toggle it.
                if (localAudioPlayer == null) {
                    initPlayer();
                } else {
                    localAudioPlayer.playPause();
                }
                break;
            case R.id.tv_next_or_sure:
                // Copy step: parse the text, stay here while any line is red, then start playback
                // and switch to the marking view.
                if (currentState == STATE_COPY) { // 复制
                    String str = et_add_content.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        ToastUtil.toast(getBaseContext(), "内容不能为空");
                        return;
                    }
                    // Cleared and refilled rather than replaced, because the adapter holds this
                    // list object.
                    list.clear();
                    list.addAll(parseLrc(str));
                    // Any red line keeps the screen in the copy state with the red lines shown.
                    if (!fullMath) {
                        ToastUtil.toast(getBaseContext(), errorDesc);
                        return;
                    }

                    // 开始播放
                    if (localAudioPlayer == null) {
                        initPlayer();
                    } else {
                        localAudioPlayer.start();
                    }

                    currentState = STATE_VERIFY;
                    et_add_content.setVisibility(View.GONE);
                    rl_check_layout.setVisibility(View.VISIBLE);
                    setTitle("标记串烧曲目");
                    // With a music id the final action is an upload; otherwise it just returns the
                    // list.
                    tv_next_or_sure.setText(TextUtils.isEmpty(mid) ? "完成" : "上传");
                    scuttyInfoAdapter.notifyDataSetChanged();
                    // Disables the button until every entry has a time, since lines without
                    // timestamps arrive with -1.
                    refreshButton();
                    KShareUtil.hideSoftInputFromWindow(getBaseContext(), et_add_content);
                } else {
                    // Reached only from the verify state, where refreshButton keeps the button
                    // disabled while any entry is unmarked.
                    if (TextUtils.isEmpty(mid)) {
                        Intent intent = new Intent();
                        intent.putExtra(SCURRY_STR, LrcUtils.Lrc2String(list));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        updateScurryInfo();
                    }
                }
                break;
        }
    }

    /**
     * Enables the button only when no entry has time -1; an empty list leaves it enabled.
     */
    private void refreshButton() {
        boolean flag = true;
        for (LrcEntry info : list) {
            if (info.getTime() == -1) {
                flag = false;
                break;
            }
        }

        tv_next_or_sure.setEnabled(flag);
    }

    /**
     * 串烧歌词上传
     */
    private void updateScurryInfo() {
        // Uploads the serialized list with the session signature under mid; the call runs on the
        // io scheduler and its results arrive on the main thread. Each callback hides the loading
        // dialog. A response that Resp.isSuccess rejects closes the screen without a result. A
        // successful one with an info path caches the text and returns the path. An error only
        // hides the dialog and leaves the screen open.
        DialogUtils.showLoadingDialogForever(getActivity(), "正在上传串烧...");
        String url = UrlManager.get().getUrlByKey("postor_fc_addcover");
        final String lrcText = LrcUtils.Lrc2String(list);
        NetClient.getApi()
                .addCoverAndOther(
                        url, mid, null, lrcText, 0,
                        RequestBody.create(MediaType.parse("text/plain"), SessionUtil.getSession(getBaseContext()).getSig()),
                        null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<RespBody.DJUpdateSongInfoResp>() {
                    @Override
                    public void onCompleted() {
                        DialogUtils.hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        DialogUtils.hideLoadingDialog();
                    }

                    @Override
                    public void onNext(RespBody.DJUpdateSongInfoResp resp) {
                        DialogUtils.hideLoadingDialog();

                        if(!Resp.isSuccess(getActivity(),resp)){
                            finish();
                            return;
                        }

                        if (resp != null && resp.getResult() != null && !TextUtils.isEmpty(resp.getResult().getInfopath())) {
                            // 缓存到本地
                            SPUtils.put(App.getInstance(), "CACHE_SONG_LRC_CONTENT_" + mid, lrcText);
                            Intent intent = new Intent();
                            intent.putExtra(SCURRY_STR, resp.getResult().getInfopath());
                            setResult(Activity.RESULT_OK, intent);
                        }


                        // The screen also closes when no info path came back; the caller then gets
                        // no RESULT_OK.
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is only created on demand, so it may still be null here.
        if (localAudioPlayer != null) {
            localAudioPlayer.pause();
        }
    }


    /**
     * Formats whole seconds as mm:ss without wrapping minutes into hours: 3725 gives 62:05.
     */
    String timestr(long time) {
        int s = (int) (time % 60);
        int min = (int) (time / 60);
        return String.format("%02d:%02d", min, s);
    }

    @Override
    public void onAudioError() {

    }

    @Override
    public void onAudioPause() {
        iv_play.setSelected(false);
    }

    @Override
    public void onAudioStart(long duration) {
        // The label uses the length the player reports, which may differ from the launch duration.
        iv_play.setSelected(true);
        tv_time_desc.setText(timestr(0) + "/" + timestr(duration / 1000));
    }


    @Override
    public void onAudioProgerss(long position, long duration) {
        // Scrolls the ruler by the difference between the target offset and the current one; this
        // is skipped while the user drags.
        if (!isDragingProgess && duration > 0) {
            float percent = position * 1.0f / duration;
            rv_time_seek.scrollBy((int) (percentToOffset(percent) - rv_time_seek.computeHorizontalScrollOffset()), 0);
        }

        tv_time_desc.setText(timestr(position / 1000) + "/" + timestr(duration / 1000));
        // A position less than 200 ms behind the stored one is ignored. With mPosition 10150 and
        // position 10000 the call returns, so small backward reports move neither mPosition nor
        // the highlight.
        if (mPosition > position && (mPosition - position) < 200) {
            return;
        }
        mPosition = position;
        // 只需要获取当前歌词在list的index值
        // 如果是同一句歌词的话则直接return
        int index = 0;
        // Picks the last marked entry whose time is not after position, defaulting to index 0.
        // With times 0, 60000, -1, 120000 and position 90000, index 3 is too late and index 2 is
        // unmarked, so index 1 is chosen.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getTime() != -1l && position >= list.get(i).getTime()) {
                index = i;
                break;
            }
        }

        // Redraws only when the highlighted entry changes.
        if (index == mCurScuttyPosition) {
            return;
        }
        mCurScuttyPosition = index;
        scuttyInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAudioComplete() {
        // Rewinds to the start when the track ends.
        mPosition = 0;
        localAudioPlayer.seekTo(mPosition);
    }

    /**
     * Row holder for one entry; ButterKnife.bind fills its fields through the matching
     * _ViewBinding class.
     */
    public class ScuttyInfoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_container)
        RelativeLayout rl_container;

        @BindView(R.id.tv_scurry_time)
        TextView tv_scurry_time;

        @BindView(R.id.tv_scurry_title)
        TextView tv_scurry_title;

        @BindView(R.id.iv_content_edit)
        ImageView iv_content_edit;

        @BindView(R.id.tv_time_mark)
        TextView tv_time_mark;

        @BindView(R.id.v_bottom_line)
        View v_bottom_line;

        ScuttyInfoViewHolder(View viewItem) {
            super(viewItem);
            ButterKnife.bind(this, viewItem);

        }
    }


    /**
     * Renders the activity's own list by reference and reads mCurScuttyPosition, mPosition and
     * localAudioPlayer from the activity, so any change to them needs a notifyDataSetChanged call.
     */
    public class ScuttyInfoAdapter extends RecyclerView.Adapter<ScuttyInfoViewHolder> {
        private List<LrcEntry> scuttyInfoList = new ArrayList<>();

        public ScuttyInfoAdapter(List<LrcEntry> scuttyInfoList) {
            this.scuttyInfoList = scuttyInfoList;
        }

        @Override
        public ScuttyInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_local_scutty_info, null);
            return new ScuttyInfoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ScuttyInfoViewHolder scuttyInfoViewHolder, final int pposition) {
            // The entry and index are captured for the click handlers below, which are set again
            // on every bind.
            final LrcEntry scuttyInfo = scuttyInfoList.get(pposition);
            scuttyInfoViewHolder.rl_container.setSelected(mCurScuttyPosition == pposition);
            // Unmarked entries show an empty time.
            scuttyInfoViewHolder.tv_scurry_time.setText(scuttyInfo.getTime() == -1 ? "" : timestr(scuttyInfo.getTime() / 1000));
            scuttyInfoViewHolder.tv_scurry_title.setTextColor(mCurScuttyPosition == pposition ?
                    getResources().getColor(com.gallavia.base.R.color.dj_base_default_red) :
                    getResources().getColor(R.color.dj_ksing_color_989898));
            scuttyInfoViewHolder.tv_scurry_title.setText(scuttyInfo.getText());
            scuttyInfoViewHolder.iv_content_edit.setOnClickListener(v -> gotoEdit(scuttyInfo, pposition));

            // Marking works only while the player is playing. A time that would break ascending
            // order against the nearest marked neighbours shows an error. An unmarked entry takes
            // mPosition at once, while a marked one pauses playback and asks before replacing its
            // time.
            scuttyInfoViewHolder.tv_time_mark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (localAudioPlayer != null && localAudioPlayer.isPlaying()) {

                        if (checkPositionRange(pposition)) {
                            showRangeErrorDialog();
                            return;
                        }

                        if (scuttyInfo.getTime() == -1) {
                            scuttyInfo.setTime(mPosition);
                            notifyDataSetChanged();
                            refreshButton();
                        } else {
                            // 弹窗
                            localAudioPlayer.pause();
                            showNotifyDialog(scuttyInfo, mPosition);
                        }
                    }
                }
            });
            // The last row has no divider.
            scuttyInfoViewHolder.v_bottom_line.setVisibility(pposition == scuttyInfoList.size() - 1 ? View.GONE : View.VISIBLE);
            scuttyInfoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unmarked rows have no time to seek to.
                    if (scuttyInfo.getTime() == -1) {
                        return;
                    }

                    // Clicking a row that is not highlighted seeks to its time and resumes
                    // playback, or creates the player, which then seeks to the mPosition just set.
                    if (mCurScuttyPosition != pposition) {
                        mPosition = scuttyInfo.getTime();
                        if (localAudioPlayer != null) {
                            localAudioPlayer.seekTo(mPosition);
                            if (!localAudioPlayer.isPlaying()) {
                                localAudioPlayer.playPause();
                            }
                        } else {
                            initPlayer();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return scuttyInfoList == null ? 0 : scuttyInfoList.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the verify step returns to the text editor instead of leaving. The editor
        // still holds the last text, and pressing next parses it again and replaces the list, so
        // existing marks are lost.
        if (currentState == STATE_VERIFY) {
            currentState = STATE_COPY;
            et_add_content.setVisibility(View.VISIBLE);
            rl_check_layout.setVisibility(View.GONE);
            setTitle("添加串烧曲目");
            tv_next_or_sure.setText("下一步");
            // Re-enabled because refreshButton may have disabled it during the verify step.
            tv_next_or_sure.setEnabled(true);
            if (localAudioPlayer != null) {
                localAudioPlayer.pause();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button in the verify step behaves like back; right_action opens the
        // help page in H5Activity.
        if (currentState == STATE_VERIFY && item.getItemId() == android.R.id.home) { // 返回操作
            onBackPressed();
            return false;
        } else if (item.getItemId() == R.id.right_action) { // 帮助
            H5Activity.open(DJScurryInfoAddActivity.this, "http://api.sample.example//api/web/auth/cshelp.html");
            return false;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * One ruler cell: a time in seconds and its label, or time -1 for an invisible padding cell.
     */
    public class TimeInfo {
        public int time;
        public String time_str;

        public TimeInfo(int time, String time_str) {
            this.time = time;
            this.time_str = time_str;
        }
    }


    /**
     * Ruler cell holder; every cell gets the same fixed size from initView, so the ruler's scroll
     * offset grows evenly with time.
     */
    public class TimeInfoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_show_time)
        TextView tv_show_time;

        public TimeInfoViewHolder(View viewItem) {
            super(viewItem);
            ButterKnife.bind(this, viewItem);
            viewItem.setLayoutParams(new RecyclerView.LayoutParams(timeItemWidth, timeItemHeight));
        }
    }

    public class TimeInfoAdapter extends RecyclerView.Adapter<TimeInfoViewHolder> {
        private List<TimeInfo> timeInfos;

        public TimeInfoAdapter(List<TimeInfo> timeInfos) {
            this.timeInfos = timeInfos;
        }

        @Override
        public TimeInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = View.inflate(viewGroup.getContext(), R.layout.dj_item_local_scutty_time_info, null);
            return new TimeInfoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final TimeInfoViewHolder scuttyInfoViewHolder, final int pposition) {
            TimeInfo timeInfo = timeInfos.get(pposition);
            // Padding cells are made INVISIBLE rather than GONE so they still take up their width.
            if (timeInfo.time == -1) {
                scuttyInfoViewHolder.itemView.setVisibility(View.INVISIBLE);
                scuttyInfoViewHolder.tv_show_time.setText("");
            } else {
                scuttyInfoViewHolder.itemView.setVisibility(View.VISIBLE);
                scuttyInfoViewHolder.tv_show_time.setText(timeInfo.time_str);
            }
        }

        @Override
        public int getItemCount() {
            return timeInfos.size();
        }
    }

    private void showRangeErrorDialog() {
        // Called only after the row handler's playing check, so localAudioPlayer is set; either
        // button resumes playback.
        localAudioPlayer.pause();
        DialogUtil.showDJConfirmDialog(
                this, "取消", "确定", "", "确保标记时间从小到大顺序排列",
                new DialogUtil.OnSubmitListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        localAudioPlayer.start();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        localAudioPlayer.start();
                    }
                });
    }

    /**
     * 检测范围
     *
     * @return true: 不可用 false；可用
     */
    private boolean checkPositionRange(int pposition) {
        // Finds the nearest marked entries before and after pposition (left -1 and right
        // list.size() mean none) and returns true when mPosition is not strictly between them.
        // With times 30000, -1, 90000, marking index 1 at 100000 finds right 90000 <= 100000, so
        // the mark is rejected.
        int left = -1;
        int right = list.size();
        for (int i = pposition - 1; i >= 0; i--) {
            if (list.get(i).getTime() != -1) {
                left = i;
                break;
            }
        }

        for (int i = pposition + 1; i < list.size(); i++) {
            if (list.get(i).getTime() != -1) {
                right = i;
                break;
            }
        }

        boolean result = false;
        if (left >= 0 && list.get(left).getTime() != -1) {
            result |= list.get(left).getTime() >= mPosition;
        }

        if (right < list.size() && list.get(right).getTime() != -1) {
            result |= list.get(right).getTime() <= mPosition;
        }

        return result;
    }

    private void showNotifyDialog(final LrcEntry scuttyInfo, final long position) {
        // The caller has already paused playback, and position is the mPosition taken at the
        // click. Confirm writes it and rechecks the button; both buttons resume playback.
        DialogUtil.showDJConfirmDialog(
                this, "取消", "确定", "", "确定修改当前时间，\n" + timestr(position / 1000),
                new DialogUtil.OnSubmitListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        localAudioPlayer.start();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        scuttyInfo.setTime(position);
                        scuttyInfoAdapter.notifyDataSetChanged();
                        refreshButton();
                        localAudioPlayer.start();
                    }
                });
    }

    private void gotoEdit(LrcEntry scuttyInfo, int pposition) {
        // Opens the row menu; each edit type goes to editLrc with the row index, and delete goes
        // through a confirmation.
        DialogUtil.showScurryBottomMenuDialog(
                this, new DJEditLrcDialog.OnClickListener() {
                    @Override
                    public void editLrc(int edit_type) {
                        DJScurryInfoAddActivity.this.editLrc(scuttyInfo, pposition, edit_type);
                    }

                    @Override
                    public void deleteLrc() {
                        DJScurryInfoAddActivity.this.deleteLrc(scuttyInfo);
                    }

                    @Override
                    public void deleteMark() {

                    }
                });
    }

    private void deleteLrc(final LrcEntry scuttyInfo) {
        // Confirm removes the entry from the shared list and refreshes the button, since removing
        // the last unmarked entry can enable it.
        DialogUtil.showDJConfirmDialog(
                this, "取消", "确定", "", "删除本行歌词将无法恢复，\n确定删除吗？",
                new DialogUtil.OnSubmitListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        list.remove(scuttyInfo);
                        scuttyInfoAdapter.notifyDataSetChanged();
                        refreshButton();
                    }
                });
    }

    private void editLrc(LrcEntry scuttyInfo, final int pposition, final int edit_type) {
        // The input dialog is prefilled with the entry's text only for edit_type 3. On confirm,
        // LrcUtils.parseEditLrc parses the input, and an empty result keeps the dialog open with a
        // toast. Type 3 replaces this entry's text with the first parsed line's text; type 1
        // inserts the parsed entries before pposition and type 2 inserts them after it.
        DJEditLrcCenterDialog dialog = new DJEditLrcCenterDialog(this, edit_type == 3 ? scuttyInfo.getText() : "", new DJEditLrcCenterDialog.OnClickListener() {
            @Override
            public void onSureListener(String content, AlertDialog mDialog) {
                List<LrcEntry> layer_list = new ArrayList<>();
                layer_list = LrcUtils.parseEditLrc(content);

                if (CheckUtil.isEmpty(layer_list)) {
                    ToastUtil.toast(DJScurryInfoAddActivity.this, "请输入正确格式");
                    return;
                }

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                if (edit_type == 3) {
                    list.get(pposition).setText(layer_list.get(0).getText());
                } else if (edit_type == 1) {
                    list.addAll(pposition, layer_list);
                } else if (edit_type == 2) {
                    list.addAll(pposition + 1, layer_list);
                }

                // Inserting shifts indices, so a highlight on this row is cleared and recomputed
                // on a later progress callback.
                if (mCurScuttyPosition == pposition) {
                    mCurScuttyPosition = -1;
                }

                scuttyInfoAdapter.notifyDataSetChanged();
            }
        });
        dialog.updateScurryInfo(edit_type == 3 ? scuttyInfo.getText() : "").show();
    }
}
