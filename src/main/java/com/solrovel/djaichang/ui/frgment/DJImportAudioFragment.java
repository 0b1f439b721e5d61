/*
 * Shows the audio files found on the device as importable songs, previews one at a time, and
 * checks a chosen file before handing it to the song edit screen. On each resume the song sources
 * are loaded first, and their callback runs loadMySongSheet, which queries audio files on an io
 * thread and numbers them with playid. The row click handler keeps at most one sheet marked
 * isPreviewing and drives localAudioPlayer, whose callbacks are forwarded to the adapter's per-row
 * listeners. Upload probes the file with FFmpeg, turns the output into an ImportResult, and on the
 * main thread fills the sheet and opens DJUserSongEditActivity.
 */
package com.solrovel.djaichang.ui.frgment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.gallavia.ffmpeg.FFcommandExecuteResponseHandler;
import cn.gallavia.ffmpeg.FFmpeg;
import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSongSource;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.LocalAudioPlayer;
import com.gallavia.yage.ui.adapter.MySermonImportRecyclerAdapter;
import com.gallavia.yage.ui.fragment.BaseFragment;
import com.gallavia.yage.ui.view.MultiStateView;
import com.solrovel.djshow.mananger.DJSongSourceManager;
import com.solrovel.djshow.ui.DJUserSongEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DJImportAudioFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the album and onActivityCreated reads it back.
     */
    static final String PARAM_USER_ALBUM = "PARAM_USER_ALBUM";

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * List handed to the adapter in onActivityCreated and refilled in place by loadMySongSheet;
     * the click handler scans it to find the clicked row by reference.
     */
    private List<MySermonSheet> mySongSheets = new ArrayList<>();
    private MySermonImportRecyclerAdapter mySongRecyclerAdapter;
    /**
     * Preview player: initialized at the end of onActivityCreated, given a listener in onResume,
     * and stopped with its listener cleared in onPause.
     */
    private LocalAudioPlayer localAudioPlayer = new LocalAudioPlayer();
    /**
     * Album from the arguments; may be null, in which case imported sheets get no album fields.
     */
    private KAlbum album;

    /**
     * A null album is stored as is and later leads to imports without album data.
     */
    public static DJImportAudioFragment newInstance(KAlbum album) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_USER_ALBUM, album);
        DJImportAudioFragment mySongFragment = new DJImportAudioFragment();
        mySongFragment.setArguments(args);
        return mySongFragment;
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_my_song;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        album = getArguments().getParcelable(PARAM_USER_ALBUM);
        // The adapter starts empty and shows rows only after loadMySongSheet delivers results.
        mySongRecyclerAdapter = new MySermonImportRecyclerAdapter(mySongSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySongRecyclerAdapter);
        mySongRecyclerAdapter.setOnClickListener(new MySermonImportRecyclerAdapter.OnClickListener() {

            @Override
            public void onClick(MySermonSheet song, View view) {
                // One pass over every sheet: the clicked one gets isPreviewing true, all others
                // false, and the index of another row that was previewing is remembered so both
                // rows can be redrawn. isNeedPause is set only when the clicked row was already
                // previewing.
                boolean isNeedPause = false;
                int toStateIndex = -1;
                int fromStateIndex = -1;

                int index = 0;
                for (MySermonSheet mySongSheet : mySongSheets) {
                    if (mySongSheet == song) {
                        toStateIndex = index;
                        if (mySongSheet.isPreviewing) {
                            isNeedPause = true;
                        }
                        mySongSheet.isPreviewing = true;
                    } else {
                        if (mySongSheet.isPreviewing) {
                            fromStateIndex = index;
                        }
                        mySongSheet.isPreviewing = false;
                    }
                    index++;
                }
                // Clicking the row already previewing toggles play/pause of the current track; if
                // the player reports an error, the file is loaded and started again instead.
                if (isNeedPause && !localAudioPlayer.isError()) {
                    localAudioPlayer.playPause();
                } else {
                    if (toStateIndex >= 0) {
                        mySongRecyclerAdapter.notifyItemChanged(toStateIndex);
                    }
                    if (fromStateIndex >= 0) {
                        mySongRecyclerAdapter.notifyItemChanged(fromStateIndex);
                    }
                    // The sheet's playid, as a string, is passed as the player id; the callbacks
                    // set in onResume use getId to look up the row's listener in the adapter's
                    // listenerMap.
                    localAudioPlayer.play(song.getMediaPath(), (song.playid + ""));
                    localAudioPlayer.start();

                    // The shared AudioPlayer is paused so it does not play over the preview.
                    AudioPlayer.getInstance().pause(true);
                }
            }

            @Override
            public void onLongClick(MySermonSheet song) {

            }

            @Override
            public void onProgessRequest(MySermonSheet song, int progess) {
                localAudioPlayer.seekTo(progess);
            }

            @Override
            public void onUpload(MySermonSheet songsheet) {
                // With no network the import stops silently; a null sheet, empty path or missing
                // file shows a toast instead.
                if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
                    return;
                }
                if (songsheet == null || TextUtils.isEmpty(songsheet.getMediaPath()) || !new File(songsheet.getMediaPath()).exists()) {
                    ToastUtil.toast(getActivity(), "文件地址错误");
                    return;
                }

                // The loading dialog stays up until the subscriber receives a result, which hides
                // it first.
                DialogUtils.showLoadingDialog(getActivity(), "正在导入...");
                // Created per upload; work is subscribed on a new thread, and of the two observeOn
                // calls the later, main thread one decides where the subscriber runs.
                Subscription importSubscription = Observable.create(new Observable.OnSubscribe<ImportResult>() {
                    @Override
                    public void call(final Subscriber<? super ImportResult> subscriber) {
                        try {
                            // dumpFileFormat reports through callbacks; outcomes reach the
                            // subscriber only as an ImportResult passed to onNext.
                            FFmpeg.getInstance(getContext()).dumpFileFormat(songsheet.getMediaPath(), new FFcommandExecuteResponseHandler() {

                                @Override
                                public void onSuccess(String message) {
                                    // The values are cut out of FFmpeg's text output: "Input #0,
                                    // mp3, from ..." gives "mp3", "Duration: 00:03:25.47, start"
                                    // gives "00:03:25.47", and "bitrate: 320 kb/s" gives "320 kb".
                                    // Any missing one fails the import.
                                    String fileType = getValue(message, "Input #0, ", ",");
                                    String time = getValue(message, "Duration: ", ",");
                                    String bit = getValue(message, "bitrate: ", "/s");
                                    if (null == fileType || null == time || null == bit) {
                                        subscriber.onNext(ImportResult.fail("文件解析错误"));
                                        return;
                                    }
                                    // Only the text up to the first comma of the Input line is
                                    // compared, so the type must be exactly mp3, flac or wav.
                                    if (fileType.equals("mp3") || fileType.equals("flac") || fileType.equals("wav")) {

                                    } else {
                                        subscriber.onNext(ImportResult.fail("只支持mp3/flac/wav"));
                                        return;
                                    }

                                    // Duration becomes whole seconds from hours, minutes and the
                                    // first two characters of the seconds field: "00:03:25.47"
                                    // gives 0*3600 + 3*60 + 25 = 205, and 205 / 60 = 3 passes;
                                    // anything under 60 seconds gives 0 and fails.
                                    String[] stimes = time.split(":");
                                    if (stimes.length != 3) {
                                        subscriber.onNext(ImportResult.fail("音频时间解析错误"));
                                        return;
                                    }
                                    int ten = Integer.valueOf(stimes[0]) * 3600 + Integer.valueOf(stimes[1]) * 60 + Integer.valueOf(stimes[2].substring(0, 2));
                                    if (ten / 60 < 1) {
                                        subscriber.onNext(ImportResult.fail("音频时间不足1分钟"));
                                        return;
                                    }

                                    // Bitrate must be a number and a unit separated by one space,
                                    // as in "320 kb". The 120 minimum applies only when the unit
                                    // is "kb"; for other units the number is not checked but is
                                    // still used for quality below.
                                    String[] info = bit.split(" ");
                                    if (info.length != 2) {
                                        subscriber.onNext(ImportResult.fail("音频码流解析错误"));
                                        return;
                                    }
                                    int bit1 = Integer.valueOf(info[0]);
                                    if (info[1].equals("kb")) {
                                        if (bit1 < 120) {
                                            subscriber.onNext(ImportResult.fail("音频码流小于120kb/s"));
                                            return;
                                        }
                                    }

                                    try {
                                        // Title is the first element FileUtils.split returns for
                                        // the file, cut to 50 characters.
                                        String fileName = FileUtils.split(new File(songsheet.getMediaPath()))[0];
                                        String title = fileName.length() > 50 ? fileName.substring(0, 50) : fileName;
                                        // Quality is "h" by default, "m" when the bitrate number
                                        // is under 300 (128 kb gives "m", 320 kb gives "h"), and
                                        // "f" for flac or wav whatever the bitrate.
                                        String quality = "h";
                                        if (bit1 < 300) {
                                            quality = "m";
                                        }
                                        if (fileType.equals("flac") || fileType.equals("wav")) {
                                            quality = "f";
                                        }
                                        // The MD5 is computed on the thread running this callback;
                                        // an exception here or while naming becomes a fail result.
                                        String md5 = FileUtils.getFileMD5(songsheet.getMediaPath());
                                        subscriber.onNext(ImportResult.ok(songsheet.getMediaPath(), title, fileType, md5, quality));
                                    } catch (Exception e) {
                                        subscriber.onNext(ImportResult.fail("异常：" + e));
                                    }
                                }

                                // Returns the text between key and the following tail, or null if either is missing
                                String getValue(String src, String key, String tail) {
                                    // Only the first occurrence of key counts, and the tail search
                                    // starts after it, so key "Duration: " with tail "," stops at
                                    // the first comma following the timestamp.
                                    String _value = null;

                                    int idx = src.indexOf(key);
                                    if (idx < 0) return _value;
                                    src = src.substring(idx + key.length());

                                    // find tail
                                    int spaceIndex = src.indexOf(tail);
                                    if (spaceIndex < 0) return _value;

                                    _value = src.substring(0, spaceIndex);
                                    return _value;
                                }

                                @Override
                                public void onProgress(String message) {

                                }

                                @Override
                                public void onFailure(String message) {
                                    // Any FFmpeg failure yields one fixed fail message.
                                    subscriber.onNext(ImportResult.fail("不识别的文件格式, 只支持mp3/flac/wav"));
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
                }).observeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Action1<ImportResult>() {
                    @Override
                    public void call(ImportResult result) {
                        // Hidden before the activity check so the dialog never outlives a
                        // delivered result.
                        DialogUtils.hideLoadingDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        // errmsg is set only by fail; ok results leave it null.
                        if (result.errmsg != null) {
                            ToastUtil.toast(getActivity(), "导入失败，" + result.errmsg);
                            return;
                        }

                        // The sheet taken from the Bundle receives the probe results: path, title,
                        // type, MD5 and quality.
                        Bundle bd = new Bundle();
                        bd.putParcelable("songsheet", songsheet);
                        MySermonSheet sheet = bd.getParcelable("songsheet");
                        sheet.setTitle(result.title);
                        sheet.setFileType(result.fileType);
                        sheet.setMediaPath(result.path);
                        sheet.setMd5(result.md5);
                        sheet.setQuality(result.quality);
                        // Album name, id, cover and description are added only when the fragment
                        // has an album, and that same condition is passed to openFormImport.
                        if (null != album) {
                            sheet.setAlbumName(album.getName());
                            sheet.setAid(album.getMid());
                            sheet.setIconPath(album.getCover());
                            sheet.setDesc(album.getDescription());
                        }
                        DJUserSongEditActivity.openFormImport(getActivity(), sheet,null != album);
                    }
                });
                // Tracked in mSubscriptions with the fragment's other subscriptions.
                mSubscriptions.add(importSubscription);

            }
        });
        // Initialized after the adapter and click handler exist; the listener is attached later in
        // onResume.
        localAudioPlayer.init(getContext());
    }

    /**
     * Outcome of one import probe: a fail result carries only errmsg, an ok result carries every
     * field except errmsg, so errmsg != null is the failure test.
     */
    public static class ImportResult {
        public String title;
        public String path;
        public String fileType;
        public String errmsg;
        public String md5;
        public String quality;

        public static ImportResult ok(String path, String title, String fileType, String md5, String quality) {
            ImportResult ret = new ImportResult();
            ret.path = path;
            ret.title = title;
            ret.fileType = fileType;
            ret.md5 = md5;
            ret.quality = quality;
            return ret;
        }

        public static ImportResult fail(String er) {
            ImportResult ret = new ImportResult();
            ret.errmsg = er;
            return ret;
        }
    }

    public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";

    @Override
    public void onResume() {
        super.onResume();
        // The file list is reloaded only from this callback, so findSource in loadMySongSheet runs
        // after the sources were requested.
        DJSongSourceManager.getInstance().getSource(getContext(), false, new DJSongSourceManager.OnSourceLoadListener() {
            @Override
            public void onSourceLoad(RespBody.DJSongSource source) {
                loadMySongSheet();
            }
        });
        // Attached on each resume because onPause clears it; every callback forwards to the
        // adapter listener registered under the player's current id and does nothing when none is
        // registered.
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
            public void onAudioProgerss(long position, long duration) {
                Log.d("ImportAudio", "onAudioProgerss position=" + position + ", duration=" + duration + ", id=" + localAudioPlayer.getId());
                if (mySongRecyclerAdapter.listenerMap.containsKey(localAudioPlayer.getId())) {
                    mySongRecyclerAdapter.listenerMap.get(localAudioPlayer.getId()).onAudioProgerss(position, duration);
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
                // An error shows a toast and is forwarded to the row as onAudioComplete.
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
        // The listener is removed before stopping, so rows get no player callbacks while the
        // fragment is paused.
        localAudioPlayer.setPlayListener(null);
        localAudioPlayer.stop();
    }

    private void loadMySongSheet() {
        // View states used here: 3 before loading, 0 when files were found, 2 with a message when
        // none were.
        multiStateView.setViewState(3);

        try {
            // Each file in the local song directory is sent to the media scanner by broadcast; any
            // exception is swallowed so loading continues.
            File targetDir = FileUtil.getLocalSongDir(getActivity());
            if (targetDir.exists() && targetDir.isDirectory()) {
                for (File f : targetDir.listFiles()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(f));
                    getActivity().sendBroadcast(intent);
                }
            }

        } catch (Exception e) {
        }

        Subscription mySubscription = Observable.create(new Observable.OnSubscribe<List<MySermonSheet>>() {
            @Override
            public void call(Subscriber<? super List<MySermonSheet>> s) {
                try {
                    // Runs on an io thread with 60 and 14400 as the bounds; an exception is logged
                    // and delivered as null, which the subscriber treats like an empty result.
                    List<MySermonSheet> songSheets = FileUtil.getAllAudioFilesFromSDCard(getActivity(), 1 * 60, 4 * 60 * 60);
                    s.onNext(songSheets);
                } catch (Exception e) {
                    LogUtil.exception(e);
                    s.onNext(null);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<MySermonSheet>>() {
                    @Override
                    public void call(List<MySermonSheet> songs) {
                        // On a null or empty result the current list is left as it was and only
                        // the empty state and message are shown.
                        if (songs != null && songs.size() > 0) {
                            mySongSheets.clear();
                            mySongSheets.addAll(songs);
                            // playid restarts at 0 on every load, so it equals each sheet's
                            // position in the list; fromSource is set only when a song source
                            // matches the file's path.
                            int playid = 0;
                            for (final MySermonSheet songSheet : mySongSheets) {
                                final KSongSource source = DJSongSourceManager.getInstance().findSource(songSheet.getMediaPath());
                                if (null != source) {
                                    songSheet.fromSource = source.getName();
                                }
                                songSheet.playid = playid;
                                playid++;
                            }
                            mySongRecyclerAdapter.notifyDataSetChanged();
                            // Checked for null because unbinding the views clears this field.
                            if (null != multiStateView) {
                                multiStateView.setViewState(0);
                            }
                        } else {
                            if (null != multiStateView) {
                                multiStateView.setViewState(2);
                                multiStateView.setStateMessage("请将上传的歌曲放入设备存储下面的djshow/upload文件夹下");
                            }
                        }
                    }
                });

        // Tracked in mSubscriptions with the fragment's other subscriptions.
        mSubscriptions.add(mySubscription);
    }
}
