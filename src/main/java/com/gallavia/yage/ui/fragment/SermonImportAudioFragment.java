/*
 * Lists audio files found on external storage, lets the user preview one at a time, and checks a
 * chosen file with FFmpeg before accepting it for import. onActivityCreated builds the list
 * adapter and its click handlers and initialises the shared LocalAudioPlayer. onResume reloads the
 * list and routes player events to the row whose id the player is playing, and onPause detaches
 * that routing and stops playback. loadMySongSheet fills the mySongSheets list on the main thread,
 * the click handler reads it, and each row's isPreviewing flag marks the row being played.
 */
package com.gallavia.yage.ui.fragment;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.gallavia.ffmpeg.FFcommandExecuteResponseHandler;
import cn.gallavia.ffmpeg.FFmpeg;
import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.yage.managers.KVideoCompressManager;
import com.gallavia.yage.service.LocalAudioPlayer;
import com.gallavia.yage.ui.adapter.MySermonImportRecyclerAdapter;
import com.gallavia.yage.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SermonImportAudioFragment extends BaseFragment {
    /**
     * Filled in from the layout by SermonImportAudioFragment_ViewBinding and set back to null on
     * unbind.
     */
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * Backing rows for the adapter; loadMySongSheet replaces its contents in place rather than
     * reassigning it, so the object handed to the adapter in onActivityCreated stays the one being
     * updated.
     */
    private List<MySermonSheet> mySongSheets = new ArrayList<>();

    private MySermonImportRecyclerAdapter mySongRecyclerAdapter;

    /**
     * One player shared by all rows; the id string passed to play is what the listener set in
     * onResume uses to find the matching row.
     */
    private LocalAudioPlayer localAudioPlayer = new LocalAudioPlayer();

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static SermonImportAudioFragment newInstance() {
        Bundle args = new Bundle();

        SermonImportAudioFragment fragment = new SermonImportAudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before onResume, because loadMySongSheet and the player listener
        // set there dereference it.
        mySongRecyclerAdapter = new MySermonImportRecyclerAdapter(mySongSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySongRecyclerAdapter);

        mySongRecyclerAdapter.setOnClickListener(new MySermonImportRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(MySermonSheet data, View v) {
                // Walk every row: the clicked row becomes the only previewing one, and its
                // previous flag is remembered; rows are matched by reference, not by equality.
                boolean isLastPreviewing = false;
                for (MySermonSheet s : mySongSheets) {
                    if (s == data) {
                        isLastPreviewing = s.isPreviewing;
                        s.isPreviewing = true;
                    } else {
                        s.isPreviewing = false;
                    }
                }
                // Clicking the row that is already previewing toggles play/pause unless the player
                // reported an error; any other click, or a retry after an error, redraws the rows
                // and starts the new file tagged with the row's id.
                if (isLastPreviewing && !localAudioPlayer.isError()) {
                    localAudioPlayer.playPause();
                } else {
                    mySongRecyclerAdapter.notifyDataSetChanged();
                    localAudioPlayer.play(data.getMediaPath(), "" + data.getId());
                    localAudioPlayer.start();
                }
            }

            @Override
            public void onLongClick(MySermonSheet data) {

            }

            @Override
            public void onProgessRequest(MySermonSheet data, int selected) {
                // selected goes straight to the player as the seek position.
                localAudioPlayer.seekTo(selected);
            }

            @Override
            public void onUpload(final MySermonSheet mySongSheet) {
                // Upload is refused while the network is unreachable or a video compression is
                // running, and then needs a non-empty path to a file that exists on disk.
                if (!SystemUtil.isNetworkReachable(getActivity(), false)) return;
                if (KVideoCompressManager.get().isCompressing()) {
                    ToastUtil.toast(getActivity(), "正在转码中，请稍后...");
                    return;
                }
                if (mySongSheet != null && !TextUtils.isEmpty(mySongSheet.getMediaPath()) && new File(mySongSheet.getMediaPath()).exists()) {
                    // The subscriber below is where this dialog is hidden; each branch of the
                    // probe reports its outcome as a single ImportResult through onNext.
                    DialogUtils.showLoadingDialog(getActivity(), "正在导入...");
                    Observable.create(new Observable.OnSubscribe<ImportResult>() {

                        @Override
                        public void call(final Subscriber<? super ImportResult> subscriber) {
                            try {
                                // dumpFileFormat has FFmpeg report the file's format header; all
                                // checks are made on that text in onSuccess.
                                FFmpeg ffmpeg = FFmpeg.getInstance(getContext());
                                ffmpeg.dumpFileFormat(mySongSheet.getMediaPath(), new FFcommandExecuteResponseHandler() {
                                    @Override
                                    public void onSuccess(String message) {
                                        /*
                                         Expected output, e.g.:
                                         Input #0, mp3, from '...':
                                         Duration: 00:06:11.06, start: 0.000000, bitrate: 128 kb/s
                                         */
                                        Log.d("FFmpeg", "onFailure " + message);
                                        // With the sample output above, fileType is mp3, duration
                                        // is 00:06:11.06 and bitrate is 128 kb; a missing marker
                                        // makes getValue return null and the file is rejected as
                                        // unparseable.
                                        String fileType = getValue(message, "Input #0, ", ",");
                                        String duration = getValue(message, "Duration: ", ",");
                                        String bitrate = getValue(message, "bitrate: ", "/s");
                                        if (fileType == null || duration == null || bitrate == null) {
                                            subscriber.onNext(ImportResult.fail("文件解析错误"));
                                            return;
                                        }
                                        if (!fileType.equals("mp3") && !fileType.equals("flac") && !fileType.equals("wav")) {
                                            subscriber.onNext(ImportResult.fail("只支持mp3/flac/wav"));
                                            return;
                                        }
                                        // Hours, minutes and seconds, keeping only the first two
                                        // characters of the seconds, so 00:06:11.06 gives 0*3600 +
                                        // 6*60 + 11 = 371 seconds and m = 6; anything under 60
                                        // seconds is rejected.
                                        String[] times = duration.split(":");
                                        if (times.length != 3) {
                                            subscriber.onNext(ImportResult.fail("音频时间解析错误"));
                                            return;
                                        }
                                        int l = Integer.valueOf(times[0]) * 60 * 60 + Integer.valueOf(times[1]) * 60
                                                + Integer.valueOf(times[2].substring(0, 2));
                                        int m = l / 60;
                                        if (m < 1) {
                                            subscriber.onNext(ImportResult.fail("音频时间不足1分钟"));
                                            return;
                                        }
                                        // 128 kb splits into a number and a unit; the minimum is
                                        // enforced only when the unit is exactly kb, so other
                                        // units pass unchecked, and 128 itself passes because the
                                        // test is strictly less than.
                                        String[] bitrates = bitrate.split(" ");
                                        if (bitrates.length != 2) {
                                            subscriber.onNext(ImportResult.fail("音频码流解析错误"));
                                            return;
                                        }
                                        if (bitrates[1].equals("kb")) {
                                            if (Integer.valueOf(bitrates[0]) < 128) {
                                                subscriber.onNext(ImportResult.fail("音频码流小于128kb/s"));
                                                return;
                                            }
                                        }
                                        try {
                                            // The title is the first element FileUtils.split
                                            // returns for the file, cut to at most 50 characters,
                                            // and the file's MD5 is computed before the success
                                            // result is emitted.
                                            String songName = FileUtils.split(new File(mySongSheet.getMediaPath()))[0];
                                            if (songName.length() > 50)
                                                songName = songName.substring(0, 50);
                                            String md5 = FileUtils.getFileMD5(mySongSheet.getMediaPath());
                                            subscriber.onNext(ImportResult.ok(mySongSheet.getMediaPath(), songName, fileType, md5));
                                        } catch (Exception e) {
                                            subscriber.onNext(ImportResult.fail("异常：" + e));
                                        }

                                    }

                                    // Returns the text between the first occurrence of head and
                                    // the next occurrence of end after it, or null if either is
                                    // absent; head Duration: with end , on the sample yields
                                    // 00:06:11.06.
                                    String getValue(String str, String head, String end) {
                                        int s = str.indexOf(head);
                                        if (s < 0) return null;
                                        str = str.substring(s + head.length());
                                        s = str.indexOf(end);
                                        if (s < 0) return null;
                                        return str.substring(0, s);
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        // Any FFmpeg failure is reported as an unsupported file
                                        // format.
                                        subscriber.onNext(ImportResult.fail("不识别的文件格式, 只支持mp3/flac/wav"));
                                    }

                                    @Override
                                    public void onProgress(String message) {

                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            } catch (Exception e) {
                                subscriber.onNext(ImportResult.fail("异常：" + e));
                            }
                        }
                    }).observeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Action1<ImportResult>() {
                                @Override
                                public void call(ImportResult importResult) {
                                    // Runs on the Android main thread because of the last
                                    // observeOn before subscribe; subscribeOn started the probe on
                                    // a new thread.
                                    DialogUtils.hideLoadingDialog();
                                    // A non-null errmsg is what marks failure; ok() leaves it
                                    // null.
                                    if (importResult.errmsg != null) {
                                        ToastUtil.toast(getActivity(), "导入失败，" + importResult.errmsg);
                                        return;
                                    }
                                    // The row goes into a Bundle as a Parcelable and is read back,
                                    // and the probed title, type, path and MD5 are written onto
                                    // the object read back.
                                    Bundle sheetBundle = new Bundle();
                                    sheetBundle.putParcelable("songsheet", mySongSheet);
                                    MySermonSheet song = sheetBundle.getParcelable("songsheet");
                                    song.setTitle(importResult.title);
                                    song.setFileType(importResult.fileType);
                                    song.setMediaPath(importResult.path);
                                    song.setMd5(importResult.md5);
                                }
                            });
                } else {
                    ToastUtil.toast(getActivity(), "文件地址错误");
                }
            }
        });
        // The player is initialised after the click handlers that drive it are attached.
        localAudioPlayer.init(getContext());
    }

    /**
     * Outcome of one import probe: either errmsg alone for a failure, or the four file fields for
     * a success.
     */
    static class ImportResult {
        String path;
        String title;
        String errmsg;
        String fileType;
        String md5;

        static ImportResult ok(String path, String title, String fileType, String md5) {
            ImportResult ret = new ImportResult();
            ret.path = path;
            ret.title = title;
            ret.fileType = fileType;
            ret.md5 = md5;
            return ret;
        }

        static ImportResult fail(String errmsg) {
            ImportResult ret = new ImportResult();
            ret.errmsg = errmsg;
            return ret;
        }

    }

    @Override
    public int getContentView() {
        // Layout supplying mult_state_view and main_rv for the binding class.
        return R.layout.dj_fragment_my_song;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rescanned on every resume, so files added while the fragment was away show
        // up.
        loadMySongSheet();
        // Player events go to the row listener stored in the adapter's listenerMap under the
        // player's current id, and ids without an entry are ignored; because this listener is
        // cleared in onPause, events reach rows only while the fragment is resumed.
        localAudioPlayer.setPlayListener(new LocalAudioPlayer.OnPlayerListener() {
            @Override
            public void onAudioStart(long duration) {
                if (mySongRecyclerAdapter.listenerMap.containsKey(localAudioPlayer.getId())) {
                    mySongRecyclerAdapter.listenerMap.get(localAudioPlayer.getId()).onAudioStart(duration);
                }
            }

            @Override
            public void onAudioPause() {
                if (mySongRecyclerAdapter.listenerMap.containsKey(localAudioPlayer.getId())) {
                    mySongRecyclerAdapter.listenerMap.get(localAudioPlayer.getId()).onAudioPause();
                }
            }

            @Override
            public void onAudioProgerss(long curr, long duration) {
                Log.d("ImportAudio", "onAudioProgerss position=" + curr + ", duration=" + duration);
                if (mySongRecyclerAdapter.listenerMap.containsKey(localAudioPlayer.getId())) {
                    mySongRecyclerAdapter.listenerMap.get(localAudioPlayer.getId()).onAudioProgerss(curr, duration);
                }
            }

            @Override
            public void onAudioComplete() {
                if (mySongRecyclerAdapter.listenerMap.containsKey(localAudioPlayer.getId())) {
                    mySongRecyclerAdapter.listenerMap.get(localAudioPlayer.getId()).onAudioComplete();
                }
            }

            @Override
            public void onAudioError() {
                // Errors are shown to the user and otherwise passed to the row as a completion.
                ToastUtil.toast(getContext(), "播放失败");
                if (mySongRecyclerAdapter.listenerMap.containsKey(localAudioPlayer.getId())) {
                    mySongRecyclerAdapter.listenerMap.get(localAudioPlayer.getId()).onAudioComplete();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching first means whatever stop triggers is not forwarded through the listener set
        // in onResume.
        localAudioPlayer.setPlayListener(null);
        localAudioPlayer.stop();
    }

    private void loadMySongSheet() {
        // The view state is set here before the background query and set again when the result
        // arrives.
        multiStateView.setViewState(3);
        Observable.create(new Observable.OnSubscribe<List<MySermonSheet>>() {
            @Override
            public void call(final Subscriber<? super List<MySermonSheet>> sub) {
                try {
                    // Files in the upload-djshow folder on external storage go to the media
                    // scanner first, so the audio query that follows can find them.
                    String dir = Environment.getExternalStorageDirectory() + "/upload-djshow";
                    List<File> uploadFiles = FileUtil.getAllFilesFromSDCard(dir);

                    String[] tempfiles = new String[uploadFiles.size()];
                    for (int i = 0; i < tempfiles.length; i++) {
                        tempfiles[i] = uploadFiles.get(i).getAbsolutePath();
                    }
                    // With no files the countdown below would have nothing to count, so the query
                    // runs right away.
                    if (tempfiles.length == 0) {
                        List<MySermonSheet> songSheets = FileUtil.getAllAudioFilesFromSDCard(getActivity(), 60, 14400); // 1分~4小时
                        sub.onNext(songSheets);
                        return;
                    }
                    MediaScannerConnection.scanFile(getContext(), tempfiles, null, new MediaScannerConnection.OnScanCompletedListener() {
                        // Counts down once per scanned path and runs the query on the callback
                        // that brings it to zero; with three files, the third callback triggers
                        // it.
                        int total = tempfiles.length;

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            total--;
                            if (total <= 0) {
                                List<MySermonSheet> songSheets = FileUtil.getAllAudioFilesFromSDCard(getActivity(), 60, 14400); // 1分~4小时
                                sub.onNext(songSheets);
                            }
                        }
                    });
                } catch (Exception e) {
                    // On error null is emitted, which the subscriber treats the same as an empty
                    // result.
                    LogUtil.exception(e);
                    sub.onNext(null);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<List<MySermonSheet>>() {
            @Override
            public void call(List<MySermonSheet> mySongSheets) {
                // A non-empty result replaces the list contents and shows the list; a null or
                // empty one switches the state view and shows a no-audio message.
                if (mySongSheets != null && mySongSheets.size() > 0) {
                    SermonImportAudioFragment.this.mySongSheets.clear();
                    SermonImportAudioFragment.this.mySongSheets.addAll(mySongSheets);
                    mySongRecyclerAdapter.notifyDataSetChanged();
                    multiStateView.setViewState(0);
                } else {
                    multiStateView.setViewState(2);
                    multiStateView.setStateMessage("未找到音频资源～");
                }
            }
        });
    }

}
