/*
 * Runs a song check and download behind a full-screen dialog, then broadcasts a get-mic request
 * for the song once it is ready. showDialog builds the dialog and starts the check at once without
 * showing it, and the CheckSong callbacks drive the rest. BeginDownload shows the dialog.
 * Downloading updates the text and the bar. CheckOk sends the RoomUtil broadcast and closes the
 * dialog. CheckError shows a toast and blocks later progress updates. The close button cancels the
 * dialog and pauses the song's loading half a second later.
 */
package cn.symetix.gallavia.room.getmic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.record.realtime.CheckSong;
import cn.symetix.gallavia.utils.RoomUtil;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;

public class DownloadDialog implements View.OnClickListener {
    /**
     * Built in showDialog and reset to null by cancelDialog; the callbacks reach it through this
     * field.
     */
    private Dialog dialog;
    private TextView downloadButton;
    private SeekBar record_download_progressbar;
    private Song song;
    private Handler mHandler;
    private Activity activity;

    public DownloadDialog(Activity activity, Song song) {
        this.activity = activity;
        this.song = song;
    }

    public void showDialog() {
        dialog = new Dialog(activity);
        //无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow()
                    .setBackgroundDrawableResource(R.color.transparent);
        }
        View dialogView = dialog.getLayoutInflater().inflate(
                R.layout.dialog_download, null);
        initView(dialogView);

        dialog.setContentView(dialogView);
        // Applied after setContentView so the transparent window covers the whole screen.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Touches outside the dialog do not close it; the close button and the check callbacks do.
        dialog.setCanceledOnTouchOutside(false);
        // The check starts now, while the dialog stays hidden until BeginDownload.
        startDownloadSong();
    }


    private CheckSong mCheckSong = null;
    /**
     * Reset each time a check starts and set by CheckError; while it is true, Downloading ignores
     * progress.
     */
    private boolean isDownloadFail = false;

    /**
     * Cancels only if the dialog is showing, but always drops the reference, so a second call does
     * nothing.
     */
    private void cancelDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;
        }
    }

    private void initView(View view) {
        downloadButton = (TextView) view.findViewById(R.id.download_button);

        record_download_progressbar = (SeekBar) view
                .findViewById(R.id.download_progressbar);
        view.findViewById(R.id.download_close_button).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.download_song_name))
                .setText(song.name);
        ((TextView) view.findViewById(R.id.singer_name))
                .setText(song.singer);
        // A no-argument Handler is bound to the looper of the thread running initView; onClick
        // uses it for the delayed pause.
        mHandler = new Handler();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_close_button) {
            cancelDialog();
            // The pause runs 500 ms after the dialog closes, and the song field is then cleared.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    song.pauseLoad();
                    song = null;
                }
            }, 500);
        }
    }

    private void startDownloadSong() {
        if (activity != null) {
            // The progress text starts at 0 before any callback arrives.
            downloadButton.setText(activity.getResources().getString(R.string.downloading_progress, 0));
        }
        // Each start creates a new checker and clears the failure flag, so an earlier failure does
        // not block new progress.
        mCheckSong = new CheckSong(song);
        isDownloadFail = false;
        mCheckSong.Check(new CheckSong.CheckSongListener() {

            @Override
            public void ShouldUpdate() {
            }

            @Override
            public void CheckOk(int fromMv) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // The song taken from the checker, not the original song field, goes into the
                // broadcast.
                RoomUtil.sendGetMicBroadcast(activity, mCheckSong.getRecordSong());
                cancelDialog();
            }

            @Override
            public void BeginDownload() {
                // Cancelled and then shown again, so a dialog already on screen is shown fresh.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                KShareUtil.hideSoftInputFromActivity(activity);
                dialog.show();
            }

            @Override
            public void Downloading(int result) {
                if (isDownloadFail) {
                    return;
                }
                if (null == activity || activity.isFinishing()) {
                    return;
                }
                if (activity != null) {
                    downloadButton.setText(activity.getResources().getString(R.string.downloading_progress, result));
                }
                // result goes to the bar unchanged: with the default maximum of 100, a result of
                // 40 fills 40% and the text shows 40.
                record_download_progressbar.setProgress(result);
            }

            @Override
            public void CheckError(CheckSong.Error result) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ToastUtils.show(activity, activity.getResources()
                        .getString(R.string.net_error_download_fail));
                // Set after the toast; the dialog stays open, but later Downloading calls no
                // longer change it.
                isDownloadFail = true;
            }
        });
    }
}
