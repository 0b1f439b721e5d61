/*
 * Keeps one shared, in-memory list of favorited song mids and answers whether a given song is
 * among them. A query first needs a signed-in session and a song with a mid. It is answered from
 * the cached list when the last server load succeeded. Otherwise the list is fetched from the
 * server off the main thread, replaced on the main thread, and then the query is answered. Local
 * add and remove calls adjust the list between loads.
 */
package com.solrovel.djshow.mananger;

import android.content.Context;
import android.text.TextUtils;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.solrovel.djshow.utils.CheckUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DJIsFavoriteManager {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile DJIsFavoriteManager INSTANCE;

    // The cached favorite list is trusted only after a successful load from the server.
    private boolean isError = true;

    /**
     * Holds mids exactly as split from the server string, with no trimming or de-duplication.
     */
    private List<String> mShortFavoriteSongMids;

    private DJIsFavoriteManager() {
        mShortFavoriteSongMids = new ArrayList<>();
    }

    public static DJIsFavoriteManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DJIsFavoriteManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DJIsFavoriteManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns the live list itself, so a caller's changes alter what later queries see.
     */
    public List<String> getShortFavoriteList() {
        return mShortFavoriteSongMids;
    }

    public void isFavorite(Context context, KSong kSong, CompositeSubscription subscription,
                           final OnIsFavoriteListener onIsFavoriteListener) {
        KUser session = SessionUtil.getSession(context);
        // Without a signature or a mid there is nothing to look up, so the answer is false at once
        // and no request is made.
        if (session == null || TextUtils.isEmpty(session.getSig()) || kSong ==
                null || CheckUtil.isEmpty(kSong.getMid())) {
            onIsFavoriteListener.onIsFavorite(false);
            return;
        }

        if (!isError) {
            judgeIsFavorite(kSong, onIsFavoriteListener);

        } else {
            // The network path answers the listener asynchronously, from onNext, once the list is
            // replaced.
            DJIsFavoriteManager.getInstance().loadShortFavoriteSheetFromServer(session.getSig(),
                    kSong, subscription, onIsFavoriteListener);
        }
    }

    /**
     * Matches by String.equals on the mid, so "b2" matches only an entry exactly "b2".
     */
    private void judgeIsFavorite(KSong kSong, final OnIsFavoriteListener onIsFavoriteListener) {
        if (mShortFavoriteSongMids.contains(kSong.getMid())) {
            onIsFavoriteListener.onIsFavorite(true);
            return;
        }
        onIsFavoriteListener.onIsFavorite(false);
    }

    /**
     * Appends without a duplicate check, so repeated calls can store the same mid more than once.
     */
    public void addTemp(String songmid) {
        mShortFavoriteSongMids.add(songmid);

    }

    /**
     * List.remove(Object) drops only the first matching entry.
     */
    public void removeTemp(String songmid) {
        mShortFavoriteSongMids.remove(songmid);

    }

    public void loadShortFavoriteSheetFromServer(String sig, final KSong kSong, CompositeSubscription subscription, final OnIsFavoriteListener onIsFavoriteListener) {
        String uri = UrlManager.get().getUrlByKey("songlist_get_favorite");
        // The request runs on a new thread and results arrive on the Android main thread, where
        // the list is mutated.
        Subscription rs = NetClient.getApi().
                queryShortFavoritelist(uri,
                        sig).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.newThread()).
                subscribe(new Subscriber<RespBody.QueryShortFavoriteList>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        isError = true;
                        if (e != null) {
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryShortFavoriteList queryShortFavoriteList) {
                        // A null or error response leaves the old list in place but forces a
                        // reload on the next query.
                        if (queryShortFavoriteList == null || queryShortFavoriteList.isError()) {
                            isError = true;
                            return;
                        }
                        // The list is cleared even when the result has no songs, so an empty
                        // result means no favorites.
                        isError = false;
                        mShortFavoriteSongMids.clear();
                        if (queryShortFavoriteList != null &&
                                queryShortFavoriteList.getResult() != null &&
                                !CheckUtil.isEmpty(queryShortFavoriteList.getResult().songs)) {
                            // For example, "a1,b2,c3" becomes [a1, b2, c3], and a query for b2
                            // then reports true.
                            String[] songArray = queryShortFavoriteList.getResult().songs.split(",");
                            List<String> list = Arrays.asList(songArray);
                            mShortFavoriteSongMids.addAll(list);
                        }
                        if (null != onIsFavoriteListener) {
                            judgeIsFavorite(kSong, onIsFavoriteListener);
                        }
                    }
                });
        // Adding to the caller's composite lets it unsubscribe the request together with its other
        // work.
        if (subscription != null) {
            subscription.add(rs);
        }
    }

    public interface OnIsFavoriteListener {
        void onIsFavorite(boolean isFavorite);

        void onQueryFail(String msg);
    }
}
