/*
 * Sends the user from this app to another app, identified by a package name. If that package is
 * installed, a deep link opens it. Otherwise the jump parameters are written to a file under
 * getKshareRootPath and the app-market page for the package opens. queryBzID first looks up the
 * bzid over the network, then follows the same route on the main thread. Both link-starting
 * methods fall back to the market page when the link cannot be started.
 */
package com.solrovel.djshow.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.ToastUtil;
import com.garretra.kshare.KShareApplication;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AiChangeJumpUtils {
    /**
     * Package probed by checkAppInstalled and passed to goToMarket on every fallback path.
     */
    private static final String AiChangePkgName = "cn.symetix.gallavia";

    /**
     * The installed case starts the link at once. Otherwise no activity of the other app is
     * started: only bzid is cached to disk before the market page opens.
     */
    public static void jumpGallaVia(Context context, String uid, String bzid, String bzname) {
        if(checkAppInstalled(context, AiChangePkgName))
            jumpAiChangeDetail(context, uid, bzid, bzname);
        else {
            // 将参数缓存到本地
            saveParamInfo(uid, bzid, bzname);

            // 跳转到应用市场
            goToMarket(context, AiChangePkgName);
        }
    }

    /**
     * Same routing as jumpGallaVia, but the caller supplies the whole deep link; an empty link is
     * not cached, though the market is still opened.
     */
    public static void universalJumpGallaVia(Context context, String deepLinkUrl){
        if(checkAppInstalled(context, AiChangePkgName))
            jumpAiChangeDetail(context, deepLinkUrl);
        else {
            // 将参数缓存到本地
            saveNormalParamInfo(deepLinkUrl);

            // 跳转到应用市场
            goToMarket(context, AiChangePkgName);
        }
    }

    public static void queryBzID(Context context, String uid, String songId, String bzname) {
        // The endpoint is resolved by key at call time, so a key missing from UrlManager affects
        // only this request.
        String url = UrlManager.get().getUrlByKey("search_acbz_search");

        // The request runs on a new thread and results arrive on the main thread, so onNext and
        // onError can show toasts and start activities.
        NetClient.getApi().queryBanzouId(url, uid, songId, bzname)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.BanZouIdInfo>(){

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a failed request lands here, and no jump is attempted.
                        ToastUtil.toast(context, "清唱伴奏获取失败");
                    }

                    @Override
                    public void onNext(RespBody.BanZouIdInfo banZouIdInfo) {
                        // A missing body or result still continues with an empty bzid, giving a
                        // link ending in banzouid=. The + "" turns a bzid of 42 into the string
                        // 42.
                        if(banZouIdInfo != null && banZouIdInfo.getResult() != null)
                            AiChangeJumpUtils.jumpGallaVia(context, uid,  banZouIdInfo.getResult().bzid + "", bzname);
                        else
                            AiChangeJumpUtils.jumpGallaVia(context, uid,  "", bzname);
                    }
                });
    }

    private static void jumpAiChangeDetail(Context c, String deepLinkUrl) {
        // NEW_TASK lets c be a non-activity context. If no activity accepts the link,
        // startActivity throws, and the user gets an upgrade prompt and the market page instead.
        try {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(deepLinkUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);

            // The analytics event is logged only after startActivity returns without throwing.
            UmengManager.get().onEvent("DJ_SING_CLICK");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toast(c, "请升级到最新版本");
            goToMarket(c, AiChangePkgName);
        }
    }

    private static void jumpAiChangeDetail(Context c, String uid, String bzid, String bzname) {
        try {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The bzid is appended unencoded, e.g. bzid 123 gives a link ending in
            // data_type=51&banzouid=123.
            String banzouParam = "&banzouid=" + bzid;
            intent.setData(Uri.parse("gallavia://djturn?data_type=51" + banzouParam));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);

            UmengManager.get().onEvent("DJ_SING_CLICK");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toast(c, "请升级到最新版本");
            goToMarket(c, AiChangePkgName);
        }
    }

    private static void saveParamInfo(String uid, String bzid, String bzname) {
        String dir = getKshareRootPath();

        // The file receives only the query fragment, e.g. banzouid=123, at getKshareRootPath plus
        // /DjTurn.
        String banzouParam = "banzouid=" + bzid;

        FileUtil.writeFileString(banzouParam, dir + "/DjTurn");
    }

    private static void saveNormalParamInfo(String deepLinkUrl){
        // A null or empty link writes nothing, so a DjTurn_Normal file from an earlier call keeps
        // its contents.
        if(TextUtils.isEmpty(deepLinkUrl))
            return;

        String dir = getKshareRootPath();

        FileUtil.writeFileString(deepLinkUrl, dir + "/DjTurn_Normal");
    }

    private static void goToMarket(Context context, String pkgName){
        try {
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        } catch (Exception  e) {
            e.printStackTrace();
            Uri uri = Uri.parse(pkgName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(it);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private static boolean checkAppInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 asks only for basic info; an uninstalled package throws
            // NameNotFoundException, which maps to false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static String getKshareRootPath() {
        // External storage is used only when mounted, else the application cache directory. The
        // returned path has no trailing separator, so callers add /DjTurn themselves.
        String kshareRoot = "";
        if (checkSdCard()) {
            kshareRoot = Environment.getExternalStorageDirectory().getPath()
                    + "/kshare";
        } else {
            kshareRoot = KShareApplication.getInstance().getCacheDir()
                    .getPath() + "/kshare";
        }
        File rootFile = new File(kshareRoot);
        if (!rootFile.exists()) {
            // Created on demand so the cache files written by the save methods have a parent
            // directory.
            rootFile.mkdirs();
        }
        return kshareRoot;
    }

    public static boolean checkSdCard() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return true;
        }
        return false;
    }
}
