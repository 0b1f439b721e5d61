/*
 * Wraps the parent web view in a layout with a transparent background and saves images or videos
 * whose URLs arrive as local broadcasts. Callers use sendDownBroadCast with a media type and a
 * URL. The receiver, registered in onCreate and removed in onDestroy, checks isDowning, asks for
 * storage permission, then hands the URL to saveImage or saveVideo. Both save paths name the file
 * by the MD5 of the URL, so a repeated URL is recognised as already saved, and both clear
 * isDowning when their download ends. Video bytes are written on an IO thread, and the result is
 * reported to the user through the handler.
 */
package cn.symetix.gallavia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.symetix.gallavia.R;

import com.gallavia.base.net.NetClient;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.MD5Util;
import com.gallavia.base.utils.SdCardUtils;
import com.gun0912.tedpermission.TedPermissionResult;
import com.solrovel.djshow.mananger.DJVideoDownloadManager;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.utils.ToastUtil;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SimpleWebRecomFragment extends SimpleWebViewFragment {
    /**
     * Only params.arguments is kept, as the fragment's arguments; the params object itself is not
     * stored.
     */
    public static SimpleWebRecomFragment newInstance(SimpleWebView.SimpleWebViewParams params) {
        SimpleWebRecomFragment fragment = new SimpleWebRecomFragment();
        fragment.setArguments(params.arguments);
        return fragment;
    }

    public static final String Tag = SimpleWebRecomFragment.class.getName();
    public static final String DOWN_LOAD_ACTION = "down_load_action";
    /**
     * Bound to the looper of the thread that constructs the fragment; saveVideoFinishTip uses it
     * to move video results off the IO thread.
     */
    private Handler handler = new Handler();
    private DownLoadRecrver recrver = new DownLoadRecrver();
    /**
     * Allows one download at a time across both media types: set just before a download starts and
     * cleared in every completion callback.
     */
    private boolean isDowning = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DOWN_LOAD_ACTION);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(recrver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the wrapper layout without a parent; the web view built by the parent class is
        // placed inside it below.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_simplerecom, null);
        View simpleWebView = super.onCreateView(inflater, container, savedInstanceState);
        // A View can have only one parent, so addView would throw if the parent's view were still
        // attached elsewhere.
        if (simpleWebView.getParent() != null)
            ((ViewGroup) simpleWebView.getParent()).removeView(simpleWebView);
        FrameLayout webLayout = root.findViewById(R.id.con_fl);
        webLayout.addView(simpleWebView);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置WebView透明
        wv.setBackgroundColor(Color.TRANSPARENT);
        // getBackground() is non-null here because setBackgroundColor has just installed a colour
        // drawable; its alpha is also set to 0 so the wrapper layout shows through.
        wv.getBackground().setAlpha(0);
    }

    private void saveImage(final String path) {
        // The same URL always maps to the same name, for example md5(url) + ".jpg", so the
        // existence check below can detect an earlier save.
        String fileName = MD5Util.md5(path) + ".jpg";
        File savePicPath = SdCardUtils.getPictureSdDir(getActivity());
        File file = new File(savePicPath, fileName);
        if (file.exists()) {
            ToastUtil.showShort("已保存到相册");
            return;
        }
        ToastUtil.showShort("开始下载...");
        isDowning = true;
        // The listener clears isDowning on both success and failure, so a failed save never blocks
        // later requests.
        DJUtils.savePicture(getActivity(), fileName, path, new DJUtils.SavePictureListener() {
            @Override
            public void onSuccess(File file) {
                isDowning = false;
                ToastUtil.showShort("已保存到相册");
            }

            @Override
            public void onFail() {
                ToastUtil.showShort("保存失败");
                isDowning = false;
            }
        });
    }

    private void saveVideo(final Context context, String path) {
        // The MD5 name has no extension here; ".mp4" is appended when the File is built.
        String fileName = MD5Util.md5(path);
        File savePicPath = FileUtil.getVideoDownloadCacheDir(getActivity());
        final File saveFile = new File(savePicPath, fileName + ".mp4");
        // A file that passes the media check counts as already saved, and no network request is
        // made.
        if (DJVideoDownloadManager.checkMediaFileOK(saveFile.getAbsolutePath())) {
            ToastUtil.showShort("已保存到相册");
            return;
        }
        // A file that exists but fails the check is removed, so the new download starts with no
        // leftover file.
        if (saveFile.exists()) {
            saveFile.delete();
        }
        ToastUtil.showShort("开始下载...");
        isDowning = true;
        // Subscribing and observing on the IO scheduler keeps the response handling and the full
        // byte write off the main thread; onCompleted has no work.
        NetClient.getDownloadApi(null).downloadContent(path).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                isDowning = false;
                saveVideoFinishTip(context, saveFile, false);
            }

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                // The flag is cleared as soon as any response arrives. Only a successful response
                // is written and reported.
                isDowning = false;
                if (responseBodyResponse.isSuccessful()) {
                    try {
                        // bytes() reads the whole body into memory before it is written to the
                        // target path.
                        Boolean s = FileUtil.saveByteToFile(responseBodyResponse.body().bytes(), saveFile.getAbsolutePath());
                        saveVideoFinishTip(context, saveFile, s);
                    } catch (IOException e) {
                        e.printStackTrace();
                        saveVideoFinishTip(context, saveFile, false);
                    }
                }
            }

        });
    }

    private void saveVideoFinishTip(final Context context, final File saveFile, final boolean isSuccess ) {
        // The toast and the broadcast run on the handler's thread, not on the IO thread that calls
        // this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    Uri uri = Uri.fromFile(saveFile);
                    if (context != null)
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    ToastUtil.showShort("已保存到相册");
                } else {
                    ToastUtil.showShort("下载失败");
                }
            }
        });
        // This deletion runs immediately on the calling thread, not inside the posted runnable.
        if(!isSuccess && saveFile.exists()){
            saveFile.delete();
        }
    }

    /**
     * Static, so any code with a Context can trigger a download; the two extra keys must match
     * those read in onReceive.
     */
    public static void sendDownBroadCast(Context context, String type, String url) {
        Intent intent = new Intent(DOWN_LOAD_ACTION);
        intent.putExtra("media_type", type);
        intent.putExtra("down_url", url);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that was registered in onCreate, so the
        // registrations stay paired.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(recrver);
    }

    class DownLoadRecrver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A request that arrives while a download is running is rejected with a toast, not
            // queued.
            if (isDowning) {
                ToastUtil.showShort("正在下载...");
                return;
            }
            // Permission is requested on every broadcast; the result arrives asynchronously in the
            // Action1 below.
            Observable<TedPermissionResult> observable = TedRxPermission.with(getActivity())
                    .setDeniedMessage("无存储权限，请在【设置】中开启")
                    .setGotoSettingButtonText("设置")
                    .setDeniedCloseButtonText("关闭")
                    .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
            observable.subscribe(new Action1<TedPermissionResult>() {
                @Override
                public void call(TedPermissionResult tedPermissionResult) {
                    if (tedPermissionResult.isGranted()) {
                        String downType = intent.getStringExtra("media_type");
                        String downUrl = intent.getStringExtra("down_url");
                        // A broadcast with an empty type or URL is dropped without any message.
                        if (TextUtils.isEmpty(downType) || TextUtils.isEmpty(downUrl)) {
                            return;
                        }
                        // Only the exact strings "image" and "video" start a download; any other
                        // type does nothing.
                        if ("image".equals(downType)) {
                            saveImage(downUrl);
                        } else if ("video".equals(downType)) {
                            saveVideo(getActivity(), downUrl);
                        }
                    } else {
                        ToastUtil.showShort("下载失败...");
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });

        }
    }
}
