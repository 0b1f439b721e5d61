/*
 * Wraps a third-party share library to log in to social platforms and to share songs, albums,
 * sermon albums, topics and arbitrary share objects. init hands the library the platform ids and
 * secret, and get returns the one shared instance. Each content share resolves a base link from
 * UrlManager by key and stops with a toast when it is empty. It then encodes an id query such as
 * "mid=42" with QueryEnCode.base64_encode_xor under a fixed key, appends it as the "param" query
 * parameter, and passes the link with a title, subtitle and cover to ShareUtil.shareAudio.
 * Listeners log the outcome and on success report a UmengManager event, some also logging to the
 * server.
 */
package com.gallavia.base.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.gallavia.base.R;
import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicAlbum;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.ShareObject;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.QueryEnCode;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.StringUtil;
import com.gallavia.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import me.shaohui.shareutil.LoginUtil;
import me.shaohui.shareutil.ShareConfig;
import me.shaohui.shareutil.ShareManager;
import me.shaohui.shareutil.ShareUtil;
import me.shaohui.shareutil.login.LoginListener;
import me.shaohui.shareutil.share.ShareListener;

public class KShareManager {

    /**
     * Platform app ids passed into ShareConfig by init.
     */
    public static final String WEIBO_ID = "YOUR_WEIBO_APP_ID"; // 微博;
    public static final String QQ_ID = "YOUR_QQ_APP_ID"; // QQ;
    public static final String WX_ID = "YOUR_WX_APP_ID"; // 微信;
    public static final String WX_KEY = "no longer used"; // 微信开发者密钥;
    public static final String REDIRECT_URL = "";

    /**
     * Holder idiom: the JVM initialises this class once, on the first call to get, and that
     * creates the instance.
     */
    private static class SingletonHolder {
        private static KShareManager instance = new KShareManager();
    }

    public static KShareManager get() {
        return SingletonHolder.instance;
    }

    /**
     * Not called from this class; the app calls it to pass the ids above into the share library's
     * configuration.
     */
    public void init(){
        ShareManager.init(ShareConfig.instance()
                .qqId(QQ_ID)
                .wxId(WX_ID)
                .weiboId(WEIBO_ID)
                .wxSecret(WX_KEY)
        );
    }

    /**
     * 登录到第三方平台
     */
    public void loginTo(Context context, int platform, LoginListener listener) {
        LoginUtil.login(context, platform, listener, true);
    }

    /**
     * 分享一首歌曲
     */

    public void shareSong(Context context, KSong songInfo, int sharePlatform) {
        // A null song is ignored silently, with no toast, unlike a missing share link below.
        if (songInfo == null) {
            return;
        }
        // Objects.equals tolerates a null dtype: only "song" picks the song link key, and anything
        // else, null included, picks the video one.
        String doMain = UrlManager.get().getUrlByKey(Objects.equals(songInfo.getDtype(),"song") ? "share_share_song" : "share_share_video");
        // A second lookup keyed by the resolved link. It feeds qrUrl, and when it is empty qrUrl
        // falls back to realUrl below.
        String qrUrl = UrlManager.get().getUrlByKey(doMain);
        if (TextUtils.isEmpty(doMain)) {
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }

        // On success it logs a "share_song" server event with the song's mid and the session uid,
        // which is null when no user is logged in. It then reports the platform to UmengManager.
        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                KUser user = SessionUtil.getSession(context);
                LogUtil.sendLogToServerGet((user==null?null:user.getUid()),"share_song", String.format("mid=%s",songInfo.getMid()));
                UmengManager.get().onSongShareEvent(sharePlatform);
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }
        };

        Map<String, String> extParams = new HashMap<>();
        // For mid 42 the plain text is "mid=42"; only the encoded form goes into the link, under
        // the single key "param".
        String paramText = String.format("%s=%s", "mid", songInfo.getMid());
        String param =  QueryEnCode.base64_encode_xor(paramText,"YOUR_PARAM_XOR_KEY");
        extParams.put("param", param);

        // realUrl is the link being shared; qrUrl is the second URL handed to shareAudio, built
        // from the same params.
        String realUrl = StringUtil.urlAddParams(doMain, extParams);
        if (!TextUtils.isEmpty(qrUrl)) {
            qrUrl = StringUtil.urlAddParams(qrUrl, extParams);
        }
        if (TextUtils.isEmpty(qrUrl)) {
            qrUrl = realUrl;
        }

        // Prefers the small album cover and uses the full cover only when the small one is null or
        // empty.
        ShareUtil.shareAudio(context, sharePlatform,
                songInfo.getName(),
                songInfo.getSinger(),
                qrUrl, realUrl,
                !TextUtils.isEmpty(songInfo.getAlbum_cover_s()) ? songInfo.getAlbum_cover_s() : songInfo.getAlbum_cover(),
                shareListener);

    }


    /**
     * 分享指定对象，未指定监听时使用默认监听
     */
    public void shareShareObject(Context context, ShareObject shareObject, int sharePlatform, ShareListener outShareListener) {

        // A null object or context returns without any feedback.
        if (shareObject == null || context == null) {
            return;
        }

        // The default listener logs the outcome and on success reports the platform with the same
        // song-share event used by shareSong.
        if (null == outShareListener) {
            outShareListener = new ShareListener() {
                @Override
                public void shareSuccess() {
                    LogUtil.i("分享成功");
                    UmengManager.get().onSongShareEvent(sharePlatform);
                }

                @Override
                public void shareFailure(Exception e) {
                    LogUtil.i("分享失败");
                }

                @Override
                public void shareCancel() {
                    LogUtil.i("分享取消");
                }
            };
        }

        ShareListener shareListener = outShareListener;

        // With no image URL, the app launcher icon is decoded and shared as a bitmap; otherwise
        // the image string is passed to the library unchanged.
        if (TextUtils.isEmpty(shareObject.getImg())) {
            Bitmap source = BitmapFactory.decodeResource(context.getResources(), R.mipmap.dj_base_ic_launcher);
            ShareUtil.shareMedia(context, sharePlatform, shareObject.getTitle(), shareObject.getDesc(), shareObject.getUrl(), source, shareListener);
        } else {
            ShareUtil.shareMedia(context, sharePlatform, shareObject.getTitle(), shareObject.getDesc(), shareObject.getUrl(), shareObject.getImg(), shareListener);
        }

    }

    /**
     * 分享指定对象
     */
    public void shareShareObject(Context context, ShareObject shareObject, int sharePlatform) {
        // Same as the four-argument form, using the default logging listener.
        shareShareObject(context, shareObject, sharePlatform, null);
    }

    /**
     * 分享专辑
     */

    public void shareAlbum(Context context, KAlbum albumInfo, int sharePlatform) {

        String domain = UrlManager.get().getUrlByKey("share_share_album");
        if (TextUtils.isEmpty(domain)) {
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }

        // On success it logs a "share_album" server event with the album mid, then the
        // UmengManager song-share event.
        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                KUser user = SessionUtil.getSession(context);
                LogUtil.sendLogToServerGet((user==null?null:user.getUid()), "share_album",String.format("mid=%s",albumInfo.getMid()));
                UmengManager.get().onSongShareEvent(sharePlatform);
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }
        };
        Map<String, String> extParams = new HashMap<>();

        String paramText = String.format("%s=%s", "mid", albumInfo.getMid());

        String param =  QueryEnCode.base64_encode_xor(paramText,"YOUR_PARAM_XOR_KEY");
        extParams.put("param", param);

        String realUrl = StringUtil.urlAddParams(domain, extParams);
        // Albums have no separate qrUrl lookup, so both URLs given to shareAudio are the same.
        String qrUrl = realUrl;

        // The album description is used as the share subtitle.
        ShareUtil.shareAudio(context, sharePlatform,
                albumInfo.getName(),
                albumInfo.getDescription(),
                qrUrl, realUrl,
                albumInfo.getCover(),
                shareListener);

    }

    /**
     * 分享祠歌专辑
     */
    public void shareSermonAlbum(Context context, KTopicAlbum albumInfo, KTopic songInfo, int sharePlatform) {


        String domain = UrlManager.get().getUrlByKey("share_share_pastor");
        if (TextUtils.isEmpty(domain)) {
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }

        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                UmengManager.get().onSongShareEvent(sharePlatform);
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }
        };
        Map<String, String> extParams = new HashMap<>();

        // With a song the text becomes, for example, "aid=5&tid=9", and the whole string is
        // encoded as one param, so both ids travel together.
        String paramText = String.format("%s=%s", "aid", albumInfo.getAid());

        if (null != songInfo) {
            paramText += ("&" + String.format("%s=%s", "tid", songInfo.getTid() + ""));
        }
        String param =  QueryEnCode.base64_encode_xor(paramText,"YOUR_PARAM_XOR_KEY");
        extParams.put("param", param);

        String realUrl = StringUtil.urlAddParams(domain, extParams);
        String qrUrl = realUrl;

        String title = albumInfo.getName();
        String content = albumInfo.getDesc();


        // A song whose content has a non-empty name replaces the album title and blanks the
        // description; otherwise the album name and desc are shared.
        if (null != songInfo) {

            if (null != songInfo.getkTopicContent() && !TextUtils.isEmpty(songInfo.getkTopicContent().getName())) {
                title = songInfo.getkTopicContent().getName();
                content = "";
            }
        }
        ShareUtil.shareAudio(context, sharePlatform,
                title,
                content,
                qrUrl, realUrl,
                albumInfo.getPic(),
                shareListener);

    }

    /**
     * 分享翻唱歌曲
     */

    public void shareTopic(Context context, KTopic songInfo, int sharePlatform) {


        // Both lookups use the same key, so qrUrl_ below ends up equal to realUrl.
        String doMain = UrlManager.get().getUrlByKey("share_share_fanchang");
        String qrUrl = UrlManager.get().getUrlByKey("share_share_fanchang");
        if (TextUtils.isEmpty(doMain)) {
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }

        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                // Success reports the topic-share event, not the song one.
                UmengManager.get().onTopicShareEvent(sharePlatform);
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }
        };

        Map<String, String> extParams = new HashMap<>();
        // The topic's own fcid wins. If it is empty the content's fcid is tried, and if that is
        // empty too a toast shows and nothing is shared.
        String fcid = songInfo.getFcid();
        if (TextUtils.isEmpty(fcid)) {
            if (songInfo.getkTopicContent() == null) {
                fcid= "";
            } else {
                fcid= songInfo.getkTopicContent().getFcid();
            }
        }
        if (TextUtils.isEmpty(fcid)) {

            ToastUtil.toast(context, "参数错误");
            return;
        }


        String paramText = String.format("%s=%s", "fcid", fcid);
        String param =  QueryEnCode.base64_encode_xor(paramText,"YOUR_PARAM_XOR_KEY");
        extParams.put("param", param);

        String realUrl = StringUtil.urlAddParams(doMain, extParams);
        String qrUrl_ = null;
        if (!TextUtils.isEmpty(qrUrl)) {
            qrUrl_ = StringUtil.urlAddParams(qrUrl, extParams);
        }
        if (TextUtils.isEmpty(qrUrl_)) {
            qrUrl_ = realUrl;
        }
        // The cover URL comes straight from the topic; the subtitle below is a fixed line of text.
        String cover = songInfo.getCoverImageUrl();
        // When the fcid came from the song itself, the content can still be null; the title is
        // then empty.
        ShareUtil.shareAudio(context, sharePlatform,
                songInfo.getkTopicContent() == null ? "" : songInfo.getkTopicContent().getName(),
                "我刚唱的赞美，一起来敬拜",
                qrUrl_, realUrl,
                cover,
                shareListener);

    }

}
