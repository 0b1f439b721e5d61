/*
 * Lets the user give each lyric line a time while the song plays, then uploads the timed lyrics.
 * The line list is the shared state: filled once in onCreate from the launch text, changed by
 * mark, the row menu and the delete confirmation, and after each change mCurPosition is reset to
 * the first untimed line, the adapter rebound and refreshButton rerun. Player callbacks keep
 * mPosition, the length, the seek bar and the time label current, and mark reads mPosition. On
 * pause and on saving state the list is written out in the format onCreate parses.
 */
package com.solrovel.djshow.ui.addlrc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.LocalAudioPlayer;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.view.LrcEntry;
import com.gallavia.yage.ui.view.LrcUtils;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.KSongUtil;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.utils.CheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Second step of adding lyrics: the song plays here (its own LocalAudioPlayer) and each line gets
 * its time by tapping "mark" when it is sung; a line's menu adds lines above or below, rewrites,
 * deletes it or drops its mark. The work is kept as a draft file (FileUtil.getEditLrcPath) when
 * the screen is left, so the player can reopen it; uploading needs every line marked and sends the
 * lyric file with "postor_fc_addcover", after which the draft is removed.
 */
public class DJEditLrcActivity extends BaseSwipeBackActivity implements LocalAudioPlayer.OnPlayerListener {

    private static final String PARAM_LRC = "PARAM_LRC";
    private static final String PARAM_ORIGIN_LRC = "PARAM_ORIGIN_LRC";
    private static final String PARAM_DURATION = "PARAM_DURATION";
    private static final String PARAM_SONG = "PARAM_SONG";
    private static final String PARAM_FROM = "PARAM_FROM";

    RecyclerView lrcRv;
    ImageView playIv;
    TextView timeDescTv;
    TextView markTv;
    TextView uploadTv;
    SeekBar seekBar;

    /**
     * Lines in screen order; a time of -1 means the line has no mark yet. The adapter reads this
     * list directly, so every change must be followed by notifyDataSetChanged.
     */
    private final List<LrcEntry> list = new ArrayList<>();
    private LrcAdapter adapter;
    private LocalAudioPlayer localAudioPlayer;
    private KSong song;
    private long duration;
    private String from;
    /** Position of the line the next mark goes to. */
    private int mCurPosition = 0;
    /**
     * Last playback position reported by onAudioProgerss, in the same units as duration; mark
     * stores this value, so a mark is only as fresh as the latest progress callback.
     */
    private long mPosition = 0;
    /**
     * Set while the thumb is held so progress callbacks do not move it under the finger.
     */
    private boolean isDraggingProgress = false;
    /**
     * Set only after a successful upload, so the onPause that follows finish does not write back
     * the draft that was just deleted.
     */
    private boolean uploaded = false;

    /**
     * @param lrc         the lines to time, plain or already marked ("[mm:ss.xx]text")
     * @param originLrc   used instead when lrc is empty
     * @param duration    the song's length in ms, shown until the player reports its own
     * @param from        simple name of the opening screen; the player is resumed on leaving when it
     *                    was the song's player screen
     */
    public static void open(Activity activity, String lrc, String originLrc, long duration, KSong song, String from) {
        // A null song starts nothing, since onCreate would close at once without one.
        if (song == null) {
            return;
        }
        Intent intent = new Intent(activity, DJEditLrcActivity.class);
        intent.putExtra(PARAM_LRC, lrc);
        intent.putExtra(PARAM_ORIGIN_LRC, originLrc);
        intent.putExtra(PARAM_DURATION, duration);
        intent.putExtra(PARAM_SONG, song);
        intent.putExtra(PARAM_FROM, from);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
        if (song == null) {
            finish();
            return;
        }
        // An empty lrc falls back to originLrc; after recreation this key holds draftString
        // output, so lines and marks come back as they were.
        String lrc = getIntentBundleString(savedInstanceState, PARAM_LRC);
        if (TextUtils.isEmpty(lrc)) {
            lrc = getIntentBundleString(savedInstanceState, PARAM_ORIGIN_LRC);
        }
        duration = getIntentBundleLong(savedInstanceState, PARAM_DURATION, 0);
        from = getIntentBundleString(savedInstanceState, PARAM_FROM);
        // A null parse result leaves the list empty, which keeps both upload and mark disabled.
        List<LrcEntry> parsed = LrcUtils.parseEditLrc(lrc);
        if (parsed != null) {
            list.addAll(parsed);
        }

        // The app-wide player is paused so only this screen's player is heard; onDestroy may
        // restart it.
        AudioPlayer.getInstance().pause();
        initView();
        // The listener is this activity, so all playback state arrives through the onAudio
        // callbacks below.
        localAudioPlayer = new LocalAudioPlayer();
        localAudioPlayer.init(getBaseContext());
        localAudioPlayer.setPlayListener(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("编辑歌词");
        findViewById(R.id.iv_back).setOnClickListener(this);
        lrcRv = findViewById(R.id.rv_lrc);
        playIv = findViewById(R.id.iv_play);
        timeDescTv = findViewById(R.id.tv_time_desc);
        markTv = findViewById(R.id.tv_mark);
        uploadTv = findViewById(R.id.tv_upload);
        seekBar = findViewById(R.id.seek_bar);
        playIv.setOnClickListener(this);
        markTv.setOnClickListener(this);
        uploadTv.setOnClickListener(this);

        adapter = new LrcAdapter();
        lrcRv.setLayoutManager(new LinearLayoutManager(this));
        lrcRv.setAdapter(adapter);

        // Progress is kept as a percentage of the length, 0 to 100, which is how onAudioProgerss
        // sets it.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                isDraggingProgress = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                isDraggingProgress = false;
                // The seek happens only when the finger lifts, using the bar's current 0 to 100
                // value.
                localAudioPlayer.seekTo(bar.getProgress());
            }
        });
        timeDescTv.setText(LrcUtils.formatTime(0) + "/" + LrcUtils.formatTime(duration));
        // The cursor starts at the first untimed line, so a draft reopened with some marks
        // continues where it stopped.
        mCurPosition = firstUnmarked();
        refreshButton();
    }

    /**
     * Example: times 1200, -1, 5400 give 1; when every line is marked, or the list is empty, the
     * result equals the size, which callers read as nothing left to mark.
     */
    private int firstUnmarked() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTime() == -1) {
                return i;
            }
        }
        return list.size();
    }

    /** Upload is possible once there are lines and each has its time. */
    private void refreshButton() {
        // Example: three lines all marked give firstUnmarked 3, equal to the size, so upload is
        // enabled; an empty list stays disabled even though 0 equals 0.
        uploadTv.setEnabled(!list.isEmpty() && firstUnmarked() == list.size());
        // Mark stays active whenever the cursor points at a row, including an already marked one
        // the user tapped.
        markTv.setEnabled(mCurPosition < list.size());
    }

    private void playPause() {
        if (localAudioPlayer.isPlaying()) {
            localAudioPlayer.pause();
        } else if (TextUtils.isEmpty(localAudioPlayer.getId())) {
            localAudioPlayer.play(KSongUtil.getAudioPlayDataSource(song), song.getMid());
        } else {
            localAudioPlayer.start();
        }
    }

    /** Gives the current line the playing position; marks must rise from line to line. */
    private void mark() {
        // Marking needs live playback, because mPosition only moves while the player reports
        // progress.
        if (!localAudioPlayer.isPlaying()) {
            ToastUtil.toast(this, "请先播放歌曲");
            return;
        }
        if (mCurPosition >= list.size()) {
            return;
        }
        // Only the line directly above is compared. Example: if it holds 12000 and the position is
        // 11800 the mark is refused; at 12100 it is stored.
        if (mCurPosition > 0 && list.get(mCurPosition - 1).getTime() >= mPosition) {
            ToastUtil.toast(this, "标记时间需晚于上一句");
            return;
        }
        list.get(mCurPosition).setTime(mPosition);
        // The cursor goes to the earliest untimed line, not simply the next row, so re-marking a
        // tapped row sends it back to the first gap.
        mCurPosition = firstUnmarked();
        adapter.notifyDataSetChanged();
        // Scrolling is skipped once every line is marked, as no row is left to show.
        if (mCurPosition < list.size()) {
            lrcRv.scrollToPosition(mCurPosition);
        }
        refreshButton();
    }

    private void gotoEdit(final int position) {
        // The position was fixed when the row was bound; all three menu actions act on that index.
        DialogUtil.showEditLrcBottomMenuDialog(this, new DJEditLrcDialog.OnClickListener() {
            @Override
            public void editLrc(int edit_type) {
                DJEditLrcActivity.this.editLrc(position, edit_type);
            }

            @Override
            public void deleteLrc() {
                DJEditLrcActivity.this.deleteLrc(position);
            }

            @Override
            public void deleteMark() {
                // Dropping a mark can make this line the earliest gap, so the cursor is recomputed
                // rather than left where it was.
                list.get(position).setTime(-1);
                mCurPosition = firstUnmarked();
                adapter.notifyDataSetChanged();
                refreshButton();
            }
        });
    }

    private void deleteLrc(final int position) {
        DialogUtil.showDJConfirmDialog(this, "取消", "确定", "", "删除本行歌词将无法恢复，\n确定删除吗？",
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
                        // The index is checked again because the list may have shrunk since the
                        // row was bound.
                        if (position < list.size()) {
                            list.remove(position);
                        }
                        mCurPosition = firstUnmarked();
                        adapter.notifyDataSetChanged();
                        refreshButton();
                    }
                });
    }

    /** edit_type 3 rewrites the line with the first typed one, 1 inserts above, 2 below. */
    private void editLrc(final int position, final int edit_type) {
        // Only a rewrite starts from the line's current text; inserts open with an empty box.
        String text = edit_type == 3 ? list.get(position).getText() : "";
        new DJEditLrcCenterDialog(this, text, new DJEditLrcCenterDialog.OnClickListener() {
            @Override
            public void onSureListener(String content, AlertDialog mDialog) {
                // Bad input keeps the dialog open, since it is dismissed only after a non-empty
                // parse.
                List<LrcEntry> lines = LrcUtils.parseEditLrc(content);
                if (CheckUtil.isEmpty(lines)) {
                    ToastUtil.toast(DJEditLrcActivity.this, "请输入正确格式");
                    return;
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (edit_type == 3) {
                    // A rewrite keeps the line's time and takes only the first parsed line's text;
                    // further typed lines are dropped.
                    list.get(position).setText(lines.get(0).getText());
                } else if (edit_type == 1) {
                    // Inserted lines carry whatever times parsing gave them. Example: two lines
                    // added below row 4 land at 5 and 6, moving the old row 5 to 7.
                    list.addAll(position, lines);
                } else if (edit_type == 2) {
                    list.addAll(position + 1, lines);
                }
                mCurPosition = firstUnmarked();
                adapter.notifyDataSetChanged();
                refreshButton();
            }
        }).updateScurryInfo(text).show();
    }

    /** Marked lines as "[mm:ss.xx]text", unmarked ones as plain text, so parseEditLrc reads it back. */
    private String draftString() {
        // Each marked entry goes through EditLrc2String as a one-item list, so marked and unmarked
        // lines stay interleaved in list order.
        StringBuilder sb = new StringBuilder();
        for (LrcEntry entry : list) {
            if (entry.getTime() < 0) {
                sb.append(entry.getText()).append('\n');
            } else {
                List<LrcEntry> one = new ArrayList<>();
                one.add(entry);
                sb.append(LrcUtils.EditLrc2String(one));
            }
        }
        return sb.toString();
    }

    private void saveDraft() {
        // Nothing is written after a successful upload or without a song id, since the id names
        // the draft file.
        if (uploaded || song == null || TextUtils.isEmpty(song.getMid())) {
            return;
        }
        FileUtil.writeFileString(draftString(), FileUtil.getEditLrcPath(getApplication(), song.getMid()));
    }

    private void upload() {
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_fc_addcover");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        localAudioPlayer.pause();
        // The file body is the whole list in EditLrc2String form, sent as part lrc named after the
        // song's mid, with the session sig as a separate text part.
        final String lrcText = LrcUtils.EditLrc2String(list);
        KUser user = SessionUtil.getSession(this);
        MultipartBody.Part lrcPart = MultipartBody.Part.createFormData("lrc", song.getMid() + ".lrc",
                RequestBody.create(MediaType.parse("text/plain"), lrcText));
        DialogUtils.showLoadingDialogForever(getActivity(), "正在上传歌词...");
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // dialog and the screen are touched.
        Subscription subscription = NetClient.getApi()
                .addCoverAndOther(url, song.getMid(), null, null, 0,
                        RequestBody.create(MediaType.parse("text/plain"), user.getSig()),
                        lrcPart, null, null)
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
                        ToastUtil.toast(DJEditLrcActivity.this, "上传失败");
                    }

                    @Override
                    public void onNext(RespBody.DJUpdateSongInfoResp resp) {
                        DialogUtils.hideLoadingDialog();
                        // A response that isSuccess rejects ends here with the loading dialog
                        // closed and the screen still open for another try.
                        if (!BaseResp.isSuccess(getActivity(), resp)) {
                            return;
                        }
                        // The flag is set before deleting the draft and finishing, so the onPause
                        // that finish triggers skips saveDraft and the file stays gone.
                        uploaded = true;
                        new File(FileUtil.getEditLrcPath(getApplication(), song.getMid())).delete();
                        ToastUtil.toast(DJEditLrcActivity.this, "歌词上传成功");
                        finish();
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved as draft text under the launch key, so onCreate parses marks and edits
        // back; originLrc is then not needed.
        outState.putString(PARAM_LRC, draftString());
        outState.putLong(PARAM_DURATION, duration);
        outState.putParcelable(PARAM_SONG, song);
        outState.putString(PARAM_FROM, from);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause covers leaving by back, by the title bar and by the app going to
        // the background.
        saveDraft();
    }

    @Override
    protected void onDestroy() {
        // The local player is released first; the shared player is restarted only when the screen
        // is really closing and was opened from AudioPlayerActivity, not on a configuration
        // change.
        if (localAudioPlayer != null) {
            localAudioPlayer.release();
        }
        super.onDestroy();
        if (isFinishing() && "AudioPlayerActivity".equals(from)) {
            AudioPlayer.getInstance().start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                playPause();
                break;
            case R.id.tv_mark:
                mark();
                break;
            case R.id.tv_upload:
                upload();
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_edit_lrc;
    }

    @Override
    public void onAudioStart(long duration) {
        playIv.setSelected(true);
        // A length of 0 or less from the player keeps the earlier value.
        if (duration > 0) {
            this.duration = duration;
        }
    }

    @Override
    public void onAudioPause() {
        playIv.setSelected(false);
    }

    @Override
    public void onAudioProgerss(long position, long duration) {
        mPosition = position;
        if (duration > 0) {
            this.duration = duration;
            if (!isDraggingProgress) {
                // Example: position 45000 of 180000 gives 25; multiplying before dividing keeps
                // small positions from rounding to 0.
                seekBar.setProgress((int) (position * 100 / duration));
            }
        }
        timeDescTv.setText(LrcUtils.formatTime(position) + "/" + LrcUtils.formatTime(this.duration));
    }

    @Override
    public void onAudioComplete() {
        playIv.setSelected(false);
        // The stored position and the bar go back to the start; the time label keeps its last text
        // until the next progress callback.
        mPosition = 0;
        seekBar.setProgress(0);
    }

    @Override
    public void onAudioError() {
        playIv.setSelected(false);
        ToastUtil.toast(this, "歌曲播放失败");
    }

    class LrcHolder extends RecyclerView.ViewHolder {
        View rl_container;
        TextView tv_scurry_time;
        TextView tv_scurry_title;
        ImageView iv_content_edit;
        TextView tv_time_mark;
        View v_bottom_line;

        LrcHolder(View itemView) {
            super(itemView);
            rl_container = itemView.findViewById(R.id.rl_container);
            tv_scurry_time = itemView.findViewById(R.id.tv_scurry_time);
            tv_scurry_title = itemView.findViewById(R.id.tv_scurry_title);
            iv_content_edit = itemView.findViewById(R.id.iv_content_edit);
            tv_time_mark = itemView.findViewById(R.id.tv_time_mark);
            v_bottom_line = itemView.findViewById(R.id.v_bottom_line);
        }
    }

    class LrcAdapter extends RecyclerView.Adapter<LrcHolder> {

        @NonNull
        @Override
        public LrcHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LrcHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_local_scutty_info, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull LrcHolder holder, final int position) {
            LrcEntry entry = list.get(position);
            // Only the cursor row is highlighted; moving the cursor needs a full rebind because
            // the old and the new row both change.
            holder.rl_container.setSelected(position == mCurPosition);
            // Untimed lines, with a time below 0, show an empty time.
            holder.tv_scurry_time.setText(entry.getTime() < 0 ? "" : String.format(Locale.getDefault(), "%s", LrcUtils.formatTime(entry.getTime())));
            holder.tv_scurry_title.setText(entry.getText());
            holder.tv_time_mark.setVisibility(View.GONE);
            holder.iv_content_edit.setOnClickListener(v -> gotoEdit(position));
            // Tapping a row makes it the mark target even if it already has a time, so the next
            // mark replaces that time.
            holder.itemView.setOnClickListener(v -> {
                mCurPosition = position;
                notifyDataSetChanged();
                refreshButton();
            });
            // The divider is hidden under the last row only.
            holder.v_bottom_line.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
