/*
 * Wraps the song-sheet, favorites and album endpoints behind one lazily created singleton, so
 * screens can list, create, edit and delete sheets and add, move or remove songs. Each request
 * method looks up its endpoint by key from UrlManager, builds the call from NetClient.getApi(),
 * runs it on a new thread and delivers the outcome to a listener on the Android main thread. Batch
 * operations share transformParms, which joins song mids into one comma-separated string. Every
 * Subscription is added to the caller's CompositeSubscription when one is given, so unsubscribing
 * that composite cancels pending work. Favorite changes also update DJIsFavoriteManager, the
 * notification and the short favorite sheet after the server accepts them.
 */
package com.solrovel.djshow.mananger;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.sheets.SongSetSheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.ui.view.Notifier;
import com.gallavia.yage.utils.DownloadManagerUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

// DJ秀歌单管理器
public class DJSongSheetManager {

    /**
     * Lazily created single instance; volatile so a thread that sees it non-null in the unlocked
     * check of getInstance also sees a fully constructed object.
     */
    private static volatile DJSongSheetManager INSTANCE;

    /**
     * Private so getInstance is the only way to obtain a manager.
     */
    private DJSongSheetManager(){}

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second, inside the lock, keeps two threads that both saw null from each creating a manager.
     */
    public static DJSongSheetManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DJSongSheetManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DJSongSheetManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Fetches the signed-in user's favorite sheet and hands it to the listener as a SongSetSheet.
     * A transport error, a null response or result, and an exception during conversion each lead
     * to onFail with a different message. A null listener is allowed because every call on it is
     * checked first.
     */
    public void loadFavoriteSheetFromServer(CompositeSubscription compositeSubscription,
                                            String user_sig,
                                            LoadFavoriteListener loadFavoriteListener) {

        // Only user_sig identifies the user here, and neither the url nor the signature is checked
        // for emptiness before the request is sent.
        String url = UrlManager.get().getUrlByKey("songlist_favorite_detail");

        // subscribeOn applies to the upstream request wherever it sits in the chain, so the
        // network call runs on a new thread while observeOn moves every callback to the main
        // thread.
        Subscription subscription =  NetClient.getApi()
                .queryFavoriteSheetDetail(url, user_sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QuerySongSheetDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            LogUtil.exception(e);
                        }

                        if (loadFavoriteListener != null) {
                            loadFavoriteListener.onFail("网络访问错误");
                        }
                    }

                    @Override
                    public void onNext(RespBody.QuerySongSheetDetail response) {

                        // A null result is reported separately from a transport error, so the
                        // listener receives a distinct message for an empty answer.
                        if(response == null || response.getResult() == null) {

                            if (loadFavoriteListener != null) {
                                loadFavoriteListener.onFail("结果为空");
                            }
                            return;
                        }

                        try {
                                // Conversion runs inside the try so a failing toSongSetSheet
                                // reports a parse failure instead of escaping onNext; an exception
                                // thrown by the listener's own onSuccess is caught here as well
                                // and turns into an onFail call.
                                SongSetSheet reult = response.getResult().toSongSetSheet();
                                if (loadFavoriteListener != null) {
                                    loadFavoriteListener.onSuccess(reult);
                                }
                        }catch (Exception e) {
                            LogUtil.exception(e);

                            if (loadFavoriteListener != null) {
                                loadFavoriteListener.onFail("解析异常");
                            }
                        }
                    }
                });

        // With a null composite the request still runs, just without being tracked for
        // cancellation.
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    // 获取歌单详情
    public void loadSongSheetDetialFromServer(CompositeSubscription compositeSubscription,
                                           String songsheetid,
                                           int page,
                                           int pageSize,
                                           LoadSongSheetDetialListener loadSongSheetDetialListener){

        // Fetches one page of a sheet's songs; page and pageSize are passed through unchanged,
        // with no range check here.
        String url = UrlManager.get().getUrlByKey("songlist_songlist_detail");
        // The session is read through the application instance rather than a caller's context;
        // without a session an empty uid is sent, so the request still goes out for signed-out
        // users.
        KUser kUser = SessionUtil.getSession(App.getInstance());
        Subscription subscription = NetClient.getApi()
                .querySongSheetDetail(url, songsheetid,page,pageSize,kUser == null ? "" : kUser.getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QuerySongSheetDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            LogUtil.exception(e);
                        }

                        if (loadSongSheetDetialListener != null) {
                            loadSongSheetDetialListener.onFail("网络访问错误");
                        }
                    }

                    @Override
                    public void onNext(RespBody.QuerySongSheetDetail response) {

                        if(response == null || response.getResult() == null) {

                            if (loadSongSheetDetialListener != null) {
                                loadSongSheetDetialListener.onFail("结果为空");
                            }
                            return;
                        }

                        try {
                            // Unlike the favorite query, the result is passed on as the KSongSheet
                            // without conversion, so the try only catches what getResult or the
                            // listener throws.
                            KSongSheet reult = response.getResult();
                            if (loadSongSheetDetialListener != null) {
                                loadSongSheetDetialListener.onSuccess(reult);
                            }
                        }catch (Exception e) {
                            LogUtil.exception(e);

                            if (loadSongSheetDetialListener != null) {
                                loadSongSheetDetialListener.onFail("解析异常");
                            }
                        }
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    // 添加到喜欢
    public void addFavorite(CompositeSubscription compositeSubscription,
                         String user_sig,
                         ArrayList<KSong> favorites,
                         SongSheetNetWorkListener netWorkListener) {

        // Sends the mids of all given songs in one request. If the endpoint is missing or no mid
        // string results (null or empty list, or only null entries), the method returns without
        // calling the listener.
        String url = UrlManager.get().getUrlByKey("songlist_insert_favorite");
        String parms = transformParms(favorites);

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(parms)) {
            return;
        }

        // The listener is called without a null check in every callback below, so callers must
        // pass one.
        Subscription subscription =  NetClient.getApi()
                .DJInsertFavorite(url, user_sig, parms)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            netWorkListener.onFail("网络访问错误");
                        }
                    }

                    @Override
                    public void onNext(BaseResp response) {

                        // A null response counts as success: only a non-null response flagged
                        // isError reports the server's errmsg.
                        if (response != null && response.isError()) {
                            netWorkListener.onFail(response.getErrmsg());
                            return;
                        }

                        // Only the first song's mid is passed to addTemp; the list has at least
                        // one element here, because transformParms returns null for an empty list.
                        DJIsFavoriteManager.getInstance().addTemp(favorites.get(0).getMid());
                        netWorkListener.onSuccess();
                        // The notification is refreshed with AudioPlayer's current music, which
                        // may differ from the song just added.
                        Notifier.get().updateFavorite(AudioPlayer.getInstance().getCurrentMusic());

                        // 同步我喜欢歌单
                        DJIsFavoriteManager.getInstance()
                                .loadShortFavoriteSheetFromServer(user_sig,
                                        null,
                                        null,
                                        null);
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    // 从喜欢中删除
    public void removeFavorite(CompositeSubscription compositeSubscription,
                            String user_sig,
                            ArrayList<KSong> removes,
                            SongSheetNetWorkListener netWorkListener) {

        // Mirror of addFavorite for the delete endpoint: the same silent return on a missing url
        // or empty mid string, the same null-response-as-success rule, and removeTemp receives
        // only the first song's mid before the short favorite sheet is reloaded.
        String url = UrlManager.get().getUrlByKey("songlist_del_favorite");
        String parms = transformParms(removes);

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(parms)) {
            return;
        }

        Subscription subscription =  NetClient.getApi()
                .DJdeleteFavorite(url, user_sig, parms)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            netWorkListener.onFail("网络访问错误");
                        }
                    }

                    @Override
                    public void onNext(BaseResp response) {

                        if (response != null && response.isError()) {
                            netWorkListener.onFail(response.getErrmsg());
                            return;
                        }

                        DJIsFavoriteManager.getInstance().removeTemp(removes.get(0).getMid());
                        netWorkListener.onSuccess();
                        Notifier.get().updateFavorite(AudioPlayer.getInstance().getCurrentMusic());

                        // 同步我喜欢歌单
                        DJIsFavoriteManager.getInstance()
                                .loadShortFavoriteSheetFromServer(user_sig,
                                        null,
                                        null,
                                        null);
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    // 从喜欢移到指定歌单
    public void moveFavorite(CompositeSubscription compositeSubscription,
                             String user_sig,
                             KSong song,
                             String songsetId,
                             SongSheetNetWorkListener netWorkListener){

        // Moves one song out of favorites into the sheet songsetId. Nothing is sent and the
        // listener is not called when the url is missing or the song or its mid is null; songsetId
        // itself is not checked.
        String url = UrlManager.get().getUrlByKey("songlist_move_favorite");

        if (TextUtils.isEmpty(url) || song == null || song.getMid() == null) {
            return;
        }

        Subscription subscription =  NetClient.getApi()
                .DJmoveFavorite(url, user_sig, song.getMid(), songsetId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            netWorkListener.onFail("网络访问错误");
                        }
                    }

                    @Override
                    public void onNext(BaseResp response) {

                        // Unlike add and remove, success here does not update DJIsFavoriteManager
                        // or the notification.
                        if (response != null && response.isError()) {
                            netWorkListener.onFail(response.getErrmsg());
                            return;
                        }

                        netWorkListener.onSuccess();
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    // 添加到歌单
    public void addSongToSheet(CompositeSubscription compositeSubscription,
                            String user_sig,
                            ArrayList<KSong> songs,
                            String songsetId,
                            SongSheetNetWorkListener netWorkListener){

        String url = UrlManager.get().getUrlByKey("songlist_insert_song");
        String parms = transformParms(songs);

        // The only method in this class that reports its early exit: a missing url and an empty
        // mid string both reach the listener as the same endpoint-address failure message.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(parms)) {
            netWorkListener.onFail("接口地址错误");
            return;
        }

        // songsetId goes out unchecked beside the joined mids, e.g. songs with mids m1 and m2 are
        // sent as "m1,m2".
        Subscription subscription =  NetClient.getApi()
                .DJaddSongToSheet(url, user_sig, parms, songsetId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            netWorkListener.onFail("网络访问错误");
                        }
                    }

                    @Override
                    public void onNext(BaseResp response) {

                        if (response != null && response.isError()) {
                            netWorkListener.onFail(response.getErrmsg());
                            return;
                        }

                        netWorkListener.onSuccess();
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    // 歌单之间移动
    public void moveInSheet(CompositeSubscription compositeSubscription,
                            String user_sig,
                            KSong song,
                            String tagetId,
                            String sourceId,
                            SongSheetNetWorkListener netWorkListener){

        // Moves a single song from sourceId to tagetId; the guard matches moveFavorite, returning
        // without a callback, and neither sheet id is checked.
        String url = UrlManager.get().getUrlByKey("songlist_move_song");

        if (TextUtils.isEmpty(url) || song == null || song.getMid() == null) {
            return;
        }

        Subscription subscription =  NetClient.getApi()
                .DJmoveInSheet(url, user_sig, song.getMid(), tagetId, sourceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            netWorkListener.onFail("网络访问错误");
                        }
                    }

                    @Override
                    public void onNext(BaseResp response) {

                        if (response != null && response.isError()) {
                            netWorkListener.onFail(response.getErrmsg());
                            return;
                        }

                        netWorkListener.onSuccess();
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    // 从歌单中删除歌曲
    public void delSongInSheet(CompositeSubscription compositeSubscription,
                            String user_sig,
                            ArrayList<KSong> songs,
                            String id,
                            SongSheetNetWorkListener netWorkListener){

        // Removes the joined mids from sheet id; a missing url or empty mid string returns without
        // any callback.
        String url = UrlManager.get().getUrlByKey("songlist_del_song");
        String parms = transformParms(songs);

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(parms)) {
            return;
        }

        Subscription subscription =  NetClient.getApi()
                .DJdelSongInSheet(url, user_sig, parms, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            netWorkListener.onFail("网络访问错误");
                        }
                    }

                    @Override
                    public void onNext(BaseResp response) {

                        if (response != null && response.isError()) {
                            netWorkListener.onFail(response.getErrmsg());
                            return;
                        }

                        netWorkListener.onSuccess();
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }



    /**
     * Callback for operations that report only success or a failure message; onFail receives
     * either a fixed local message or the server's errmsg.
     */
    public interface  SongSheetNetWorkListener {
        void onSuccess();
        void onFail(String msg);
    }

    /**
     * Callback for loadFavoriteSheetFromServer, receiving the result already converted to
     * SongSetSheet.
     */
    public interface  LoadFavoriteListener {
        void onSuccess(SongSetSheet result);
        void onFail(String msg);
    }

    /**
     * Callback for loadSongSheetDetialFromServer, receiving the server's KSongSheet as returned.
     */
    public interface  LoadSongSheetDetialListener {
        void onSuccess(KSongSheet result);
        void onFail(String msg);
    }

    // 将歌曲mid用逗号拼接
    private String transformParms(ArrayList<KSong> cs) {

        // Null or empty input yields null, which every caller tests with TextUtils.isEmpty to skip
        // the request.
        if (cs == null || cs.size() <= 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();

        // Null entries are skipped, and each remaining mid is followed by a comma; string
        // concatenation turns a null mid into the text "null" rather than skipping it.
        for (KSong kSong : cs) {
            if (kSong == null) {
                continue;
            }
            builder.append(kSong.getMid() + ",");
        }

        // Length is zero only when every entry was null; otherwise the final comma is dropped,
        // e.g. [m1, null, m2] builds "m1,m2," and returns "m1,m2".
        if (builder.length() == 0) {
            return null;
        } else {
            String temp = builder.substring(0, builder.length() -1);
            return temp;
        }
    }

    // 歌单列表
    public void loadSongSheetListFromServer(CompositeSubscription compositeSubscription,
                                            String user_sig,
                                            String sort,
                                            SongSheetListListener songSheetListListener) {

        // Loads the user's sheets, with sort passed through as given.
        String url = UrlManager.get().getUrlByKey("songlist_get_songlist");
        // Returns without any callback when the url or user_sig is empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(user_sig)) return;

        Subscription subscription = NetClient.getApi()
                .querySongSheetList(url, user_sig, sort)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QuerySongSheetList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable is neither logged nor passed on; the listener gets only a
                        // generic network message.
                        songSheetListListener.onFail("网络错误");
                    }

                    @Override
                    public void onNext(RespBody.QuerySongSheetList respResponse) {
                        // The response is not checked for null or for a server error here; the
                        // listener receives it as is.
                        songSheetListListener.onSuccess(respResponse);
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    /**
     * Callback for loadSongSheetListFromServer; onSuccess receives the whole response object
     * rather than its result.
     */
    public interface SongSheetListListener {
        void onSuccess(RespBody.QuerySongSheetList listSongSheetResp);
        void onFail(String msg);
    }

    // 删除歌单
    public void deleteSongSheet(final Context context,
                                final String songSheetId,
                                CompositeSubscription compositeSubscription,
                                final SongSheetNetWorkListener songSheetNetWorkListener) {

        String url = UrlManager.get().getUrlByKey("songlist_delete_songlist");

        // Only a null url stops the call here, unlike the isEmpty checks elsewhere; the signature
        // comes from the session read with the passed context rather than from a caller-supplied
        // user_sig.
        if (url == null) return;
        KUser kUser = SessionUtil.getSession(context);

        Subscription subscription = NetClient.getApi()
                .deleteSongSheet(url, kUser.getSig(), songSheetId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        songSheetNetWorkListener.onFail("网络错误");
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        // BaseResp.isSuccess decides using the context; when it returns false,
                        // neither listener method is called from here.
                        if (BaseResp.isSuccess(context, baseResp)) {
                            songSheetNetWorkListener.onSuccess();
                        }
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }

    }

    /**
     * Creates a sheet with a multipart request: text fields become text/plain parts, plus an
     * optional cover image read from the local path in getPic().
     */
    public void createSongSheet(final Context context,
                                SongSetSheet songSetSheet,
                                CompositeSubscription compositeSubscription,
                                final CreateSongSheetListener createSongSheetListener) {

        String url = UrlManager.get().getUrlByKey("songlist_add_songlist");

        if (url == null) return;
        KUser kUser = SessionUtil.getSession(context);

        MultipartBody.Part part = null;
        // The image part is attached only when getPic() names an existing file; otherwise part
        // stays null and is passed to the API that way.
        if (!TextUtils.isEmpty(songSetSheet.getPic())) {
            File file = new File(songSetSheet.getPic());
            if (file.exists()) {
                final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // The file name is URL-encoded before it goes into the form-data part under the
                // field name img_path.
                part = MultipartBody.Part.createFormData("img_path", URLEncoder.encode(file.getName()), requestBody);
            }
        }

        // Each null text field is replaced with an empty string so every part has content, and the
        // server receives an empty value rather than no field.
        RequestBody sig = RequestBody.create(MediaType.parse("text/plain"), kUser.getSig() == null ? "" : kUser.getSig());
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getName() == null ? "" : songSetSheet.getName());
        RequestBody desc = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getDesc() == null ? "" : songSetSheet.getDesc());
        RequestBody songs = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getSongs() == null ? "" : songSetSheet.getSongs());


        Subscription subscription = NetClient.getApi()
                .createSongSheet(url, sig, name, desc, songs, part)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.CreateSongSheet>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        createSongSheetListener.onFail("网络错误");
                    }

                    @Override
                    public void onNext(RespBody.CreateSongSheet baseResp) {
                        // onSuccess needs both a successful response and a non-null result, the
                        // created KSongSheet; a success without a result calls neither listener
                        // method.
                        if (BaseResp.isSuccess(context, baseResp) && baseResp.getResult() != null) {
                            createSongSheetListener.onSuccess(baseResp.getResult());
                        }
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }

    }

    /**
     * Callback for createSongSheet, receiving the sheet the server created.
     */
    public interface CreateSongSheetListener {
        void onSuccess(KSongSheet songSheet);

        void onFail(String msg);
    }

    /**
     * Sends the edited fields of songSheet, including its id, as multipart text parts built the
     * same way as in createSongSheet.
     */
    public void updateSongSheet(final Context context,
                                KSongSheet songSheet,
                                CompositeSubscription compositeSubscription,
                                final SongSheetNetWorkListener netWorkListener) {

        String url = UrlManager.get().getUrlByKey("songlist_update_songlist");
        if (url == null) return;

        KUser kUser = SessionUtil.getSession(context);
        MultipartBody.Part part = null;
        if (!TextUtils.isEmpty(songSheet.getPic())) {
            File file = new File(songSheet.getPic());
            if (file.exists()) {
                final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                part = MultipartBody.Part.createFormData("img_path", URLEncoder.encode(file.getName()), requestBody);
            }
        }

        RequestBody sig = RequestBody.create(MediaType.parse("text/plain"), kUser.getSig() == null ? "" : kUser.getSig());
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), songSheet.getName() == null ? "" : songSheet.getName());
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), songSheet.getId() == null ? "" : songSheet.getId());
        RequestBody desc = RequestBody.create(MediaType.parse("text/plain"), songSheet.getDesc() == null ? "" : songSheet.getDesc());
        RequestBody songs = RequestBody.create(MediaType.parse("text/plain"), songSheet.getSongs() == null ? "" : songSheet.getSongs());


        Observable<BaseResp> baseRespObservable;
        // The endpoint is chosen by whether an image part was built: a sheet whose getPic() is
        // empty or names no existing file goes to the without-icon call and sends no image.
        if (part == null) {
            baseRespObservable = NetClient.getApi().updateSongSheetWithoutIcon(url, sig, id, name, desc, songs);
        } else {
            baseRespObservable = NetClient.getApi().updateSongSheetWithIcon(url, sig, id, name, desc, songs, part);
        }

        Subscription subscription = baseRespObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        netWorkListener.onFail("网络错误");
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        // As in deleteSongSheet, a response that fails isSuccess produces no
                        // listener call from here.
                        if (BaseResp.isSuccess(context, baseResp)) {
                            netWorkListener.onSuccess();
                        }
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }


    }

    /**
     * Counts how many of the sheet's comma-separated mids DownloadManagerUtil reports as
     * downloaded; a null sheet or empty song string gives 0.
     */
    public int getDownloadSongSize(KSongSheet songSheet) {

        if(songSheet == null || TextUtils.isEmpty(songSheet.getSongs())) {
            return 0;
        }

        int downloadCount = 0;
        // split keeps empty pieces between commas but drops trailing ones; e.g. "m1,m2,m3" with m1
        // and m3 downloaded checks three mids and returns 2.
        String[] mids = songSheet.getSongs().split(",");
        for(String mid : mids) {
            if (DownloadManagerUtil.get().checkMidDownload(mid)) {
                downloadCount ++;
            }
        }

        return downloadCount;
    }

    // 专辑歌曲移动
    public void moveInAlbum(CompositeSubscription compositeSubscription,
                         String user_sig,
                         String id,
                         KSong song,
                         String toAlbumId,
                         SongSheetNetWorkListener netWorkListener) {

        // Moves one song from album id to toAlbumId; the guard and result handling match
        // moveInSheet, and neither album id is checked.
        String url = UrlManager.get().getUrlByKey("postor_move_song");

        if (TextUtils.isEmpty(url) || song == null || song.getMid() == null) {
            return;
        }

        Subscription subscription =  NetClient.getApi()
                .DJmoveInAlbum(url, user_sig, id, song.getMid(), toAlbumId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            netWorkListener.onFail("网络访问错误");
                        }
                    }

                    @Override
                    public void onNext(BaseResp response) {

                        if (response != null && response.isError()) {
                            netWorkListener.onFail(response.getErrmsg());
                            return;
                        }

                        netWorkListener.onSuccess();
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    // 专辑歌曲删除
    public void delSongInAlbum(CompositeSubscription compositeSubscription,
                         String user_sig,
                         String id,
                         ArrayList<KSong> songs,
                         SongSheetNetWorkListener netWorkListener) {

        // Album counterpart of delSongInSheet with the same silent return; the API call takes the
        // album id before the joined mids, the reverse of DJdelSongInSheet's argument order.
        String url = UrlManager.get().getUrlByKey("postor_del_song");
        String parms = transformParms(songs);

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(parms)) {
            return;
        }

        Subscription subscription =  NetClient.getApi()
                .DJdelSongInAlbum(url, user_sig, id, parms)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (e != null) {
                            netWorkListener.onFail("网络访问错误");
                        }
                    }

                    @Override
                    public void onNext(BaseResp response) {

                        if (response != null && response.isError()) {
                            netWorkListener.onFail(response.getErrmsg());
                            return;
                        }

                        netWorkListener.onSuccess();
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

}
