/*
 * Lists local audio files for preview playback and checks a chosen file before import.
 * onActivityCreated asks for storage permission, binds the recycler adapter to the shared
 * mySongSheets list and sets up the LocalAudioPlayer. onResume loads the song source, reloads the
 * list and attaches player callbacks that forward events to the adapter row whose id matches the
 * player's id; onPause detaches them and stops playback. An upload click runs FFmpeg's format dump
 * on a background thread, parses format, duration and bitrate into an ImportResult, and on the
 * main thread either shows its error or opens the edit screen with the sheet filled in.
 */
package com.solrovel.djshow.ui.fragment;

import android.Manifest;
import android.content.Intent;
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
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.service.LocalAudioPlayer;
import com.gallavia.yage.ui.adapter.MySermonImportRecyclerAdapter;
import com.gallavia.yage.ui.fragment.BaseFragment;
import com.gallavia.yage.ui.view.MultiStateView;
import com.gun0912.tedpermission.TedPermissionResult;
import com.solrovel.djshow.mananger.DJSongSourceManager;
import com.solrovel.djshow.ui.DJUserSongEditActivity;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 歌曲导入
 */
public class DJImportAudioFragment extends BaseFragment {
    /**
     * Argument key for the album: newInstance writes it and onActivityCreated reads it back.
     */
    static final String PARAM_USER_ALBUM = "PARAM_USER_ALBUM";
    public static final String ACTION_MEDIA_SCANNER_SCAN_DIR = "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
    /**
     * The adapter holds this same list object, so loadMySongSheet refills it in place and then
     * notifies the adapter. onClick walks it to move the isPreviewing flag.
     */
    private List<MySermonSheet> mySongSheets = new ArrayList<>();
    /**
     * One player serves every row. The row it belongs to is found through the id string passed to
     * play(), which is the sheet's playid.
     */
    private LocalAudioPlayer localAudioPlayer = new LocalAudioPlayer();
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    private MySermonImportRecyclerAdapter mySongRecyclerAdapter;
    /**
     * May be null. Then the edit screen opens without album fields and with a false album flag.
     */
    private KAlbum album;

    /**
     * Album is stored in the arguments so it can be restored with the fragment; it is read in
     * onActivityCreated.
     */
    public static DJImportAudioFragment newInstance(KAlbum album) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_USER_ALBUM, album);
        DJImportAudioFragment fragment = new DJImportAudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_my_song;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.album = getArguments().getParcelable(PARAM_USER_ALBUM);
        // Requests write access to external storage. A denial toasts and finishes the host
        // activity, and errors from the request are dropped.
        TedRxPermission.with(getActivity())
                .setDeniedMessage("\u60a8\u62d2\u7edd\u4e86SD\u5361\u8bbf\u95ee\u6743\u9650\uff0c\u65e0\u6cd5\u52a0\u8f7d\u672c\u5730\u6b4c\u66f2\uff0c\u8bf7\u5728\u3010\u8bbe\u7f6e\u3011\u4e2d\u5f00\u542f")
                .setGotoSettingButtonText("\u8bbe\u7f6e")
                .setDeniedCloseButtonText("\u5173\u95ed")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (!tedPermissionResult.isGranted()) {
                            ToastUtil.toast(App.getInstance(), "SD\u5361\u6743\u9650\u83b7\u53d6\u5931\u8d25");
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        // The adapter is given mySongSheets itself, so later in-place changes to that list show up
        // after a notify call.
        mySongRecyclerAdapter = new MySermonImportRecyclerAdapter(mySongSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(mySongRecyclerAdapter);
        mySongRecyclerAdapter.setOnClickListener(new MySermonImportRecyclerAdapter.OnClickListener() {

            @Override
            public void onClick(MySermonSheet songSheet, View view) {
                // Despite their names, oldIndex ends up as the clicked row and newIndex as the row
                // that was previewing before; -1 means no such row.
                int oldIndex = -1;
                int newIndex = -1;
                boolean needStop = false;
                int index = 0;
                // Rows are matched by reference. Example: rows A, B, C with B previewing, click C:
                // oldIndex 2, newIndex 1, needStop false, so both rows refresh and C plays.
                // Clicking B again instead gives needStop true and only toggles the player.
                for (MySermonSheet songSheet1 : mySongSheets) {
                    if (songSheet1 == songSheet) {
                        needStop = songSheet1.isPreviewing;
                        oldIndex = index;
                        songSheet1.isPreviewing = true;
                    } else {
                        if (songSheet1.isPreviewing)
                            newIndex = index;
                        songSheet1.isPreviewing = false;
                    }
                    index++;
                }
                // Only a repeat click on the row already previewing, with the player not in error,
                // toggles play/pause. Any other case restarts playback from the clicked file.
                if (needStop && !localAudioPlayer.isError()) {
                    localAudioPlayer.playPause();
                } else {
                    if (oldIndex >= 0)
                        mySongRecyclerAdapter.notifyItemChanged(oldIndex);
                    if (newIndex >= 0)
                        mySongRecyclerAdapter.notifyItemChanged(newIndex);
                    // The id is playid as a string. It must match the adapter's listenerMap key so
                    // the callbacks set in onResume reach this row.
                    localAudioPlayer.play(songSheet.getMediaPath(), songSheet.playid + "");
                    localAudioPlayer.start();
                    // Pauses the app-wide AudioPlayer so the preview does not play over it.
                    AudioPlayer.getInstance().pause(true);
                }
            }

            @Override
            public void onProgessRequest(MySermonSheet songSheet, int process) {
                // The progress value is passed on as a float; multiplying by 1.0F leaves it
                // unchanged.
                localAudioPlayer.seekTo(((float) process) * 1.0F);
            }

            @Override
            public void onUpload(final MySermonSheet mySongSheet) {
                // Returns silently when the network check fails, before any dialog is shown.
                if (!SystemUtil.isNetworkReachable(getActivity(), false))
                    return;

                // Null sheet, empty path or a path with no file on disk all stop the import with a
                // toast.
                if (mySongSheet == null || TextUtils.isEmpty(mySongSheet.getMediaPath()) || !new File(mySongSheet.getMediaPath()).exists()) {
                    ToastUtil.toast(getActivity(), "\u6587\u4ef6\u5730\u5740\u9519\u8bef");
                    return;
                } else {
                    // The loading dialog is hidden in the result subscriber, once per emitted
                    // result.
                    DialogUtils.showLoadingDialog(getActivity(), "\u6b63\u5728\u5bfc\u5165...");
                    Subscription importSubscription = Observable.create(new Observable.OnSubscribe<ImportResult>() {
                        @Override
                        public void call(final Subscriber<? super ImportResult> subscriber) {
                            try {
                                // Each outcome of the format dump emits one ImportResult:
                                // onSuccess after parsing, onFailure with a fixed message.
                                // onProgress, onStart and onFinish emit nothing.
                                FFmpeg.getInstance(getContext()).dumpFileFormat(mySongSheet.getMediaPath(), new FFcommandExecuteResponseHandler() {
                                    @Override
                                    public void onSuccess(String s) {
                                        Log.d("FFmpeg", "onSuccess " + s);
                                        // From output like "Input #0, mp3, from ..." this yields
                                        // "mp3". Text stops at the first comma, so a list of
                                        // format names gives only the first.
                                        String format = getValue(s, "Input #0, ", ",");
                                        String durationStr = getValue(s, "Duration: ", ",");
                                        String bitrate = getValue(s, "bitrate: ", "/s");
                                        if (format == null || durationStr == null || bitrate == null) {
                                            subscriber.onNext(ImportResult.fail("\u6587\u4ef6\u89e3\u6790\u9519\u8bef"));
                                        } else {
                                            // Exact, case-sensitive match against three names;
                                            // anything else fails.
                                            if (!format.equals("mp3") && !format.equals("flac") && !format.equals("wav")) {
                                                subscriber.onNext(ImportResult.fail("\u53ea\u652f\u6301mp3/flac/wav"));
                                            } else {
                                                // Example: "00:03:25.41" splits into "00", "03",
                                                // "25.41". Any other part count fails.
                                                String[] parts = durationStr.split(":");
                                                if (parts.length != 3) {
                                                    subscriber.onNext(ImportResult.fail("\u97f3\u9891\u65f6\u95f4\u89e3\u6790\u9519\u8bef"));
                                                } else {
                                                    // Seconds keep only the first two characters,
                                                    // dropping the fraction: 0*3600 + 3*60 + 25 = 205. A
                                                    // non-numeric part throws NumberFormatException
                                                    // here, outside the inner try.
                                                    int duration = Integer.valueOf(parts[0]) * 3600 + Integer.valueOf(parts[1]) * 60 + Integer.valueOf(parts[2].substring(0, 2));
                                                    // Integer division, so 59 seconds gives 0 and fails,
                                                    // while 60 gives 1 and passes.
                                                    if ((duration / 60) < 1) {
                                                        subscriber.onNext(ImportResult.fail("\u97f3\u9891\u65f6\u95f4\u4e0d\u8db31\u5206\u949f"));
                                                    } else {
                                                        // getValue stops at "/s", so "320 kb/s" arrives as
                                                        // "320 kb" and splits into number and unit.
                                                        String[] parts1 = bitrate.split(" ");
                                                        if (parts1.length != 2) {
                                                            subscriber.onNext(ImportResult.fail("\u97f3\u9891\u7801\u6d41\u89e3\u6790\u9519\u8bef"));
                                                        } else {
                                                            int rateInt = Integer.valueOf(parts1[0]);
                                                            boolean lessRate = false;
                                                            // The 120 minimum is checked only when the unit is
                                                            // exactly "kb"; any other unit skips it.
                                                            if (parts1[1].equals("kb")) {
                                                                if (rateInt < 120) {
                                                                    lessRate = true;
                                                                }
                                                            }
                                                            if (lessRate) {
                                                                subscriber.onNext(ImportResult.fail("\u97f3\u9891\u7801\u6d41\u5c0f\u4e8e120kb/s"));
                                                            } else {
                                                                try {
                                                                    File sourceFile = new File(mySongSheet.getMediaPath());
                                                                    // Title is the first element of FileUtils.split on
                                                                    // the file, cut to 50 characters.
                                                                    String name = FileUtils.split(sourceFile)[0];
                                                                    String title = name;
                                                                    if (title.length() > 50) {
                                                                        title = title.substring(0, 50);
                                                                    }
                                                                    // Quality: rate 320 gives "h" and 256 gives "m".
                                                                    // flac or wav always gives "f", whatever the rate.
                                                                    String quality = "h";
                                                                    if (rateInt < 300) {
                                                                        quality = "m";
                                                                    }
                                                                    if (format.equals("flac") || format.equals("wav")) {
                                                                        quality = "f";
                                                                    }
                                                                    // Exceptions from splitting, hashing or building the
                                                                    // result are caught below and sent as a failure
                                                                    // result.
                                                                    String md5 = FileUtils.getFileMD5(mySongSheet.getMediaPath());
                                                                    subscriber.onNext(ImportResult.ok(mySongSheet.getMediaPath(), title, format, md5, quality, duration));
                                                                } catch (Exception e) {
                                                                    subscriber.onNext(ImportResult.fail("\u5f02\u5e38\uff1a" + e));
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Returns the text between the first occurrence of prefix and
                                    // the next occurrence of the terminator after it, or null if
                                    // either is missing.
                                    String getValue(String str, String prefix, String self) {
                                        int start = str.indexOf(prefix);
                                        if (start < 0) {
                                            return null;
                                        } else {
                                            String sub = str.substring(start + prefix.length());
                                            int end = sub.indexOf(self);
                                            if (end < 0) {
                                                return null;
                                            } else {
                                                return sub.substring(0, end);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgress(String s) {

                                    }

                                    @Override
                                    public void onFailure(String s) {
                                        subscriber.onNext(ImportResult.fail("\u4e0d\u8bc6\u522b\u7684\u6587\u4ef6\u683c\u5f0f, \u53ea\u652f\u6301mp3/flac/wav"));
                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            } catch (Exception e) {
                                // A throw while starting the FFmpeg call is reported the same way
                                // as a parse failure.
                                subscriber.onNext(ImportResult.fail("\u5f02\u5e38\uff1a" + e));
                            }
                        }
                    }).observeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                            .subscribe(new Action1<ImportResult>() {
                                @Override
                                public void call(ImportResult result) {
                                    DialogUtils.hideLoadingDialog();
                                    // Only fail() sets errmsg, so a non-null errmsg marks a
                                    // failure and null marks a filled ok() result.
                                    if (result.errmsg != null) {
                                        ToastUtil.toast(getActivity(), "\u5bfc\u5165\u5931\u8d25\uff0c" + result.errmsg);
                                    } else {
                                        Bundle args = new Bundle();
                                        args.putParcelable("songsheet", mySongSheet);
                                        // The sheet read back from the Bundle gets the import
                                        // results; album fields are added only when an album was
                                        // given.
                                        MySermonSheet newSheet = args.getParcelable("songsheet");
                                        newSheet.setTitle(result.title);
                                        newSheet.setFileType(result.fileType);
                                        newSheet.setMediaPath(result.path);
                                        newSheet.setMd5(result.md5);
                                        newSheet.setQuality(result.quality);
                                        if (album != null) {
                                            newSheet.setAlbumName(album.getName());
                                            newSheet.setAid(album.getMid());
                                            newSheet.setIconPath(album.getCover());
                                            newSheet.setDesc(album.getDescription());
                                        }
                                        // The boolean tells the edit screen whether album data was
                                        // filled in.
                                        DJUserSongEditActivity.openFormImport(getActivity(), newSheet, album != null);
                                    }
                                }
                            });
                    // Stored in the base fragment's mSubscriptions, as the list load also does.
                    mSubscriptions.add(importSubscription);
                }
            }

            @Override
            public void onLongClick(MySermonSheet mySongSheet) {
            }
        });


        // The player is set up last, after the adapter and click listener are in place.
        localAudioPlayer.init(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads only after the source has loaded, because loadMySongSheet looks each
        // file's source up by path. This runs on every resume.
        DJSongSourceManager.getInstance().getSource(getContext(), false, new DJSongSourceManager.OnSourceLoadListener() {
            @Override
            public void onSourceLoad(RespBody.DJSongSource source) {
                loadMySongSheet();
            }
        });

        // Each event is forwarded only if the adapter has a listener under the player's current
        // id. Set here on every resume because onPause clears it.
        localAudioPlayer.setPlayListener(new LocalAudioPlayer.OnPlayerListener() {
            @Override
            public void onAudioStart(long total) {
                if (mySongRecyclerAdapter.listenerMap.containsKey(localAudioPlayer.getId())) {
                    mySongRecyclerAdapter.listenerMap.get(localAudioPlayer.getId()).onAudioStart(total);
                }
            }

            @Override
            public void onAudioPause() {
                if (mySongRecyclerAdapter.listenerMap.containsKey(localAudioPlayer.getId())) {
                    mySongRecyclerAdapter.listenerMap.get(localAudioPlayer.getId()).onAudioPause();
                }

            }

            @Override
            public void onAudioProgerss(long position, long total) {
                Log.d("ImportAudio", "onAudioProgerss position=" + position + ", duration=" + total + ", id=" + localAudioPlayer.getId());
                if (mySongRecyclerAdapter.listenerMap.containsKey(localAudioPlayer.getId())) {
                    mySongRecyclerAdapter.listenerMap.get(localAudioPlayer.getId()).onAudioProgerss(position, total);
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
                // An error toasts and then sends onAudioComplete to the row, the same path as a
                // normal end.
                ToastUtil.toast(getContext(), "\u64ad\u653e\u5931\u8d25");
                if (mySongRecyclerAdapter.listenerMap.containsKey(localAudioPlayer.getId())) {
                    mySongRecyclerAdapter.listenerMap.get(localAudioPlayer.getId()).onAudioComplete();
                }

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is cleared first, then playback stops; onResume installs a new listener.
        localAudioPlayer.setPlayListener(null);
        localAudioPlayer.stop();
    }

    private void loadMySongSheet() {
        // State 3 is set before scanning. The result sets 0 for a filled list and 2 for none.
        multiStateView.setViewState(3);

        // ask the media scanner to index the files in the local song directory
        try {
            // Sends one media-scan broadcast per file in the local song folder. Any exception, for
            // example a null listing, ends the loop and is ignored.
            File dir = FileUtil.getLocalSongDir(getActivity());
            if (dir.exists() && dir.isDirectory()) {
                for (File file : dir.listFiles()) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    getActivity().sendBroadcast(mediaScanIntent);
                }
            }
        } catch (Exception e) {
        }
        Subscription subscription = Observable.create(new Observable.OnSubscribe<List<MySermonSheet>>() {
            @Override
            public void call(Subscriber<? super List<MySermonSheet>> subscriber) {
                try {
                    // Runs on the io scheduler with bounds 60 and 4*60*60 = 14400.
                    List<MySermonSheet> list = FileUtil.getAllAudioFilesFromSDCard(getActivity(), 60L, 4 * 60 * 60L);
                    subscriber.onNext(list);
                } catch (Exception e) {
                    LogUtil.exception(e);
                    // Null signals failure and is handled below like an empty list.
                    subscriber.onNext(null);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<List<MySermonSheet>>() {
            @Override
            public void call(List<MySermonSheet> list) {
                // Only a non-empty result replaces the list. Null or empty leaves the old entries
                // and shows the message state.
                if (list != null && list.size() > 0) {
                    mySongSheets.clear();
                    mySongSheets.addAll(list);
                    int index = 0;
                    for (MySermonSheet sheet : mySongSheets) {
                        // fromSource is set only when a source matches the path; otherwise it
                        // keeps its value.
                        KSongSource source = DJSongSourceManager.getInstance().findSource(sheet.getMediaPath());
                        if (source != null) {
                            sheet.fromSource = source.getName();
                        }
                        // playid runs 0, 1, 2… in list order and becomes the player id in onClick,
                        // so it changes whenever the list reloads.
                        sheet.playid = index++;
                    }
                    mySongRecyclerAdapter.notifyDataSetChanged();
                    if (multiStateView != null) {
                        multiStateView.setViewState(0);
                    }
                } else {
                    if (multiStateView != null) {
                        multiStateView.setViewState(2);
                        multiStateView.setStateMessage("\u8bf7\u5c06\u4e0a\u4f20\u7684\u6b4c\u66f2\u653e\u5165SD\u5361\u4e0b\u9762\u7684djshow/upload\u6587\u4ef6\u5939\u4e0b");

                    }
                }
            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * Carries one import outcome: either the parsed file data from ok() or only errmsg from
     * fail().
     */
    public static class ImportResult implements Serializable {
        public String path;
        public String title;
        public String fileType;
        public String quality;
        public String md5;
        public String errmsg;
        public long size;
        public String vframePath;
        public int duration;

        public static ImportResult ok(String path, String title, String filetype, String md5, String quality, int duration) {
            ImportResult result = new ImportResult();
            result.path = path;
            result.title = title;
            result.fileType = filetype;
            result.md5 = md5;
            result.quality = quality;
            // Size is read from the file at creation time, in bytes.
            result.size = new File(path).length();
            // Path built from the external storage root and the md5, for example root + "/video_"
            // + md5 + ".jpg".
            result.vframePath = Environment.getExternalStorageDirectory().getPath() + "/video_" + md5 + ".jpg";
            result.duration = duration;
            return result;
        }

        /**
         * All other fields keep Java defaults: null, 0 or 0L.
         */
        public static ImportResult fail(String errmsg) {
            ImportResult result = new ImportResult();
            result.errmsg = errmsg;
            return result;
        }
    }
}
