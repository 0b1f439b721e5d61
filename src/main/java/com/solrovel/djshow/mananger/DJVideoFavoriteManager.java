/*
 * Keeps in memory the mids of the current user's favorite short videos and wraps the server calls
 * that list, add and remove favorites. loadShortFavoriteVideoFromServer clears the list and
 * refills it from a comma-separated string; isFavorite checks a song's mid against it. addFavorite
 * and removeFavorite send the joined mids of the given songs, update the list with the first
 * song's mid on success, then reload the full list from the server. Requests run on a new thread
 * and deliver on the main thread. Their subscriptions can be added to a caller's
 * CompositeSubscription to be cancelled together.
 */
package com.solrovel.djshow.mananger;

import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KSongSheet;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DJVideoFavoriteManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile DJVideoFavoriteManager INSTANCE = null;
    /**
     * Favorite mids; empty until a server reply arrives, and changed by callbacks on the main
     * thread.
     */
    private List<String> favoriteList;

    private DJVideoFavoriteManager() {
        favoriteList = new ArrayList<>();
    }

    public static DJVideoFavoriteManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DJVideoFavoriteManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DJVideoFavoriteManager();
                }
            }
        }
        return INSTANCE;
    }

    public interface LoadVideoFavoriteListener {
        void onSuccess(KSongSheet songSheet);

        void onFail(String message);
    }

    /**
     * An empty list or a song without a mid gives false; the check is a linear contains on the
     * mids.
     */
    public boolean isFavorite(KSong song) {
        boolean isFavorite = false;
        if (favoriteList.size() == 0) {
            return isFavorite;
        }
        if (song == null || TextUtils.isEmpty(song.getMid())) {
            return false;
        }
        isFavorite = favoriteList.contains(song.getMid());
        return isFavorite;
    }

    public void loadShortFavoriteVideoFromServer() {
        //加载收藏
        favoriteList.clear();
        // The list is cleared before this check, so with no session it stays empty.
        if (SessionUtil.getSession(App.getInstance()) == null) {
            return;
        }
        String sig = SessionUtil.getSession(App.getInstance()).getSig();
        // The request URL comes from this key, and the session signature identifies the user.
        String songlist_id = UrlManager.get().getUrlByKey("songlist_mv_get_favorite");
        NetClient.getApi().queryShortVideoFavoriteList(songlist_id,sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryShortVideoFavoriteList>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryShortVideoFavoriteList list) {
                        if (list == null || list.getResult() == null ||
                                list.getResult().mvs == null) {
                            return;
                        }
                        // A reply "m1,m2" adds two mids; an empty string adds one empty mid, which
                        // isFavorite never matches because it rejects empty mids.
                        favoriteList.addAll(Arrays.asList(list.getResult().mvs.split(",")));
                    }
                });

    }

    //查询收藏的歌单信息
    public void loadFavoriteVideoFromServer(CompositeSubscription compositeSubscription, String songSheetId, final LoadVideoFavoriteListener loadFavoriteListener) {
        // Outcomes reach the listener as onSuccess with the sheet, or as onFail with a network,
        // empty-result or exception message; the listener may be null.
        String url = UrlManager.get().getUrlByKey("songlist_mv_favorite_detail");

        Subscription subscription = NetClient.getApi().queryFavoriteSheetDetail(url,songSheetId)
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
                    public void onNext(RespBody.QuerySongSheetDetail detail) {

                        if (detail == null || detail.getResult() == null) {
                            if (loadFavoriteListener != null) {
                                loadFavoriteListener.onFail("结果为空");
                            }
                            return;
                        }
                        // The catch also covers exceptions thrown inside the listener's onSuccess,
                        // which are then reported as a failure.
                        try {

                            KSongSheet songSheet = detail.getResult();
                            if (loadFavoriteListener != null) {
                                loadFavoriteListener.onSuccess(songSheet);
                            }

                        } catch (Exception e) {
                            LogUtil.exception(e);
                            if (loadFavoriteListener != null) {
                                loadFavoriteListener.onFail("解析异常");
                            }
                        }
                    }
                });
        // Without a composite, the caller has no handle to cancel the request.
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    //添加收藏
    public void addFavorite(CompositeSubscription compositeSubscription, String songSheetId, ArrayList<KSong> songs, final DJSongSheetManager.SongSheetNetWorkListener netWorkListener) {
        // Returns with no callback when the URL is missing or no non-null song is given;
        // netWorkListener is called without a null check, so it must be non-null.
        String url = UrlManager.get().getUrlByKey("songlist_mv_insert_favorite");

        String parms = transformParms(songs);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(parms)) {
            return;
        }

        Subscription subscription = NetClient.getApi().DJVideoInsertFavorite(url,songSheetId, parms)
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
                    public void onNext(BaseResp baseResp) {
                        // A null response counts as success. Only the first song's mid is added
                        // locally even when several were sent, and the reload that follows
                        // replaces the list with the server's.
                        if (baseResp == null || !baseResp.isError()) {
                            favoriteList.add(songs.get(0).getMid());
                            netWorkListener.onSuccess();
                            loadShortFavoriteVideoFromServer();
                        } else {
                            netWorkListener.onFail(baseResp.getErrmsg());
                        }
                    }
                });

        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    //删除收藏
    public void removeFavorite(CompositeSubscription compositeSubscription, String songSheetId, ArrayList<KSong> songs, final DJSongSheetManager.SongSheetNetWorkListener netWorkListener) {
        String url = UrlManager.get().getUrlByKey("songlist_mv_del_favorite");

        String parms = transformParms(songs);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(parms)) {
            return;
        }

        Subscription subscription = NetClient.getApi().DJVideoDeleteFavorite(url, songSheetId, parms)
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
                    public void onNext(BaseResp baseResp) {
                        if(baseResp == null || !baseResp.isError()) {
                            // Removes one occurrence of the first song's mid.
                            favoriteList.remove(songs.get(0).getMid());
                            netWorkListener.onSuccess();
                            loadShortFavoriteVideoFromServer();
                        } else {
                            netWorkListener.onFail(baseResp.getErrmsg());
                        }
                    }
                });
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    // Joins the mids of the non-null songs with commas
    private String transformParms(ArrayList<KSong> songs){
        // Example: songs [A with mid "x", null, B with mid "y"] build "x,y," and return "x,y".
        if (songs == null || songs.size() <= 0) {
            return null;
        }
        StringBuilder songIds = new StringBuilder();
        for (KSong song: songs) {
            if (song == null) {
                continue;
            }
            songIds.append(song.getMid() + ",");
        }
        // When every song is null nothing is appended, and the null result makes the callers
        // return early.
        if (songIds.length() == 0) {
            return null;
        }
        return songIds.substring(0, songIds.length() - 1);
    }

}
