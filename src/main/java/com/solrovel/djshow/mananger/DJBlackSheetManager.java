/*
 * A singleton caches the signed-in user's short blacklist of uids. init stores the context and
 * fetches the list, and contains answers from that cache. addBlackSheet and deleteBlackSheet call
 * the server on the IO scheduler, handle the result on the main thread, update the cache only on
 * success, and then notify the registered listeners. When no session exists, every call does
 * nothing and contains returns false.
 */
package com.solrovel.djshow.mananger;

import android.content.Context;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DJBlackSheetManager {

    /**
     * This field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile DJBlackSheetManager INSTANCE;
    private Context context;
    /**
     * Listeners are held weakly, so registering does not keep them alive. Entries whose listener
     * is gone are skipped during notification.
     */
    private List<WeakReference<AddOrDeleteListener>> weakReferenceList = new ArrayList<>();
    /**
     * This list is changed only in onNext callbacks, which run on the main thread.
     */
    private List<String> mShortBlackList = new ArrayList<>();
    
    public static DJBlackSheetManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DJBlackSheetManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DJBlackSheetManager();
                }
            }
        }
        return INSTANCE;
    }

    private DJBlackSheetManager() {
    }

    /**
     * Call this first, because isLogin and every request read the stored context.
     */
    public void init(Context context) {
        this.context = context;
        queryBlacklist();
    }

    private boolean isLogin() {
        KUser session = SessionUtil.getSession(context);
        if (session == null) {
            return false;
        }
        return true;
    }

    /**
     * A successful response replaces the whole cached list. An error is ignored, so the previous
     * list stays.
     */
    public void queryBlacklist() {
        if (!isLogin()) return;
        KUser session = SessionUtil.getSession(context);
        NetClient.getApi().DJGetShortBlackSheet(UrlManager.get().getUrlByKey("user_blacklistshort"),
            session == null ? null : session.getSig())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<RespBody.QueryShortBlackSheet>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RespBody.QueryShortBlackSheet respBody) {
                    if (BaseResp.isSuccess(context, respBody)) {
                        mShortBlackList.clear();
                        mShortBlackList.addAll(respBody.getResult());
                    }
                }
            });
    }

    /**
     * Returns false when logged out, even if entries from an earlier session are still cached.
     */
    public boolean contains(String uid) {
        if (!isLogin()) return false;
        return mShortBlackList.contains(uid);
    }

    /**
     * Asks the server to block a uid. The local list grows and listeners get onAddSuccess only on
     * success.
     */
    public void addBlackSheet(String uid) {
        if (!isLogin()) return;
        KUser session = SessionUtil.getSession(context);
        NetClient.getApi()
            .addBlackSheet(UrlManager.get().getUrlByKey("user_blacklistadd"),
                session == null ? null : session.getSig(), uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<RespBody.AddOrDeleteBlackSheet>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (e != null) {
                        ToastUtil.toast(context, "网络访问错误");
                        LogUtil.exception(e);
                    }
                }

                @Override
                public void onNext(RespBody.AddOrDeleteBlackSheet respBody) {
                    if (BaseResp.isSuccess(context ,respBody)) {
                        // Adding a uid that is already cached stores it twice. The remove(Object)
                        // in deleteBlackSheet drops only one copy.
                        mShortBlackList.add(uid);
                    } else {
                        return;
                    }

                    if (weakReferenceList.size() == 0) return;
                    // Listeners are called on the main thread, and only after the server reports
                    // success.
                    for (WeakReference<AddOrDeleteListener> weakReference : weakReferenceList) {
                        if (weakReference != null && weakReference.get() != null) {
                            weakReference.get().onAddSuccess(uid);
                        }
                    }
                }
            });
    }

    /**
     * Mirror of addBlackSheet: removes locally on success, and onDeleteSuccess is sent only on
     * success.
     */
    public void deleteBlackSheet(String uid) {
        if (!isLogin()) return;
        KUser session = SessionUtil.getSession(context);
        NetClient.getApi()
            .deleteBlackSheet(UrlManager.get().getUrlByKey("user_blacklistdel"),
                session == null ? null : session.getSig(), uid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<RespBody.AddOrDeleteBlackSheet>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (e != null) {
                        ToastUtil.toast(context, "网络访问错误");
                        LogUtil.exception(e);
                    }
                }

                @Override
                public void onNext(RespBody.AddOrDeleteBlackSheet respBody) {
                    if(BaseResp.isSuccess(context, respBody)) {
                        // Only the first matching uid is removed.
                        mShortBlackList.remove(uid);
                    } else {
                        return;
                    }

                    if (weakReferenceList.size() == 0) return;
                    for (WeakReference<AddOrDeleteListener> weakReference : weakReferenceList) {
                        if (weakReference != null && weakReference.get() != null) {
                            weakReference.get().onDeleteSuccess(uid);
                        }
                    }
                }
            });
    }

    public synchronized void registerListener(AddOrDeleteListener listener) {
        weakReferenceList.add(new WeakReference<>(listener));
    }

    public synchronized void unregisterListener(AddOrDeleteListener listener) {
        // Matching is by identity with a live referent. Breaking right after remove stops the
        // for-each from continuing over a changed list, which would throw
        // ConcurrentModificationException.
        for (WeakReference<AddOrDeleteListener> weakReference : weakReferenceList) {
            if (weakReference != null && weakReference.get() != null && weakReference.get() == listener) {
                weakReferenceList.remove(weakReference);
                break;
            }
        }
    }

    /**
     * Both callbacks run on the main thread, and only after the server reports success for that
     * uid.
     */
    public interface AddOrDeleteListener {
        void onAddSuccess(String userId);
        void onDeleteSuccess(String userId);
    }

}
