/*
 * Adapts one ApiRequest to RxJava and puts a callback API on top of it. subscribeActual takes page
 * parameters on the subscribing thread, then runs request.execute in the background and ends with
 * onError or onComplete, depending on the Error it returns. start subscribes an internal observer
 * that posts every event to the main thread and calls the callback fields there. Subclasses steer
 * paging through takePageParams and onFreshData.
 */
package org.dortevel.fastapi.extension;

import android.app.Activity;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.dortevel.fastapi.API;
import org.dortevel.fastapi.ApiRequest;
import org.dortevel.fastapi.Setting;
import org.dortevel.fastapi.i.CachePolicy;
import org.dortevel.fastapi.model.Error;
import org.dortevel.fastapi.util.Log;

/**
 * One API call as an Rx Observable, with a callback style on top of it.
 * <p>
 * Subscribing runs the request off the main thread and emits the model (a cached one first, under
 * USE_ALL). Setting a callback (success, faild, over) or calling refresh starts the request once
 * on the next main-loop turn, so a chain of calls made together starts it once; callbacks are
 * called on the main thread and stay set for later requests of the same object.
 */
public class SimpleObservable<T> extends Observable<T> {

    public interface Success<T> {
        void onSuccess(T data);
    }

    public interface Faild {
        void onFaild(Error error);
    }

    public interface Over {
        void onOver();
    }

    protected final ApiRequest request;
    private final Activity activity;
    /**
     * Volatile because it can be set on one thread and read in subscribeActual on another; it
     * starts as the request's own policy.
     */
    private volatile CachePolicy cachePolicy;

    /**
     * The callback fields are read inside the main-thread runnables when an event arrives, so a
     * callback replaced during a request gets that request's remaining results.
     */
    private Success<T> success;
    private Faild faild;
    private Over over;
    private boolean toastError;
    private String timeUsedTag;
    /**
     * Guarded by this object's monitor; true from the moment a start is posted until it runs.
     */
    private boolean scheduled;

    public SimpleObservable(ApiRequest request, Activity activity) {
        this.request = request;
        this.activity = activity;
        this.cachePolicy = request.getCachePolicy();
    }

    public SimpleObservable<T> success(Success<T> success) {
        this.success = success;
        schedule();
        return this;
    }

    public SimpleObservable<T> faild(Faild faild) {
        this.faild = faild;
        schedule();
        return this;
    }

    /** Called after each request, whether it succeeded or failed. */
    public SimpleObservable<T> over(Over over) {
        this.over = over;
        schedule();
        return this;
    }

    /** Failures are also shown through the Setting's onToastError. */
    public SimpleObservable<T> toastError() {
        this.toastError = true;
        return this;
    }

    /** Logs the time each request takes, under the given tag. */
    public SimpleObservable<T> lookTimeUsed(String tag) {
        this.timeUsedTag = tag;
        return this;
    }

    public SimpleObservable<T> cachePolicy(CachePolicy policy) {
        this.cachePolicy = policy;
        return this;
    }

    /** Requests again, delivering to the callbacks already set. */
    public SimpleObservable<T> refresh() {
        schedule();
        return this;
    }

    /**
     * Extra parameters of the next request; thrown ApiException fails it before it is sent.
     */
    protected Map<String, String> takePageParams() {
        return null;
    }

    /** A fresh (not cached) model has arrived. */
    protected void onFreshData(T data) {
    }

    /**
     * The check-and-set under the lock lets only the first caller post.
     * success(a).faild(b).over(c) makes three calls but posts one start, so one request goes out.
     * The flag is cleared before start runs, so a schedule call from a callback of that request
     * posts a new one.
     */
    protected final void schedule() {
        synchronized (this) {
            if (scheduled) {
                return;
            }
            scheduled = true;
        }
        API.runOnMain(new Runnable() {
            @Override
            public void run() {
                synchronized (SimpleObservable.this) {
                    scheduled = false;
                }
                start();
            }
        });
    }

    /**
     * A null activity means no lifecycle check; once the activity is finishing, results are
     * dropped instead of reaching the callbacks.
     */
    private boolean alive() {
        return activity == null || !activity.isFinishing();
    }

    private void start() {
        final long begin = SystemClock.elapsedRealtime();
        subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(final T data) {
                // Posted per item, so success can run more than once for one request, once for
                // each model delivered.
                API.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (alive() && success != null) {
                            success.onSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                final Error error = API.toError(e);
                API.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        logTime(begin);
                        // Timing is still logged for a finishing activity, but faild, the toast
                        // and over are all skipped.
                        if (!alive()) {
                            return;
                        }
                        if (faild != null) {
                            faild.onFaild(error);
                        }
                        Setting setting = API.setting();
                        if (toastError && setting != null) {
                            setting.onToastError(error);
                        }
                        if (over != null) {
                            over.onOver();
                        }
                    }
                });
            }

            @Override
            public void onComplete() {
                API.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        logTime(begin);
                        if (alive() && over != null) {
                            over.onOver();
                        }
                    }
                });
            }
        });
    }

    private void logTime(long begin) {
        if (timeUsedTag != null) {
            Log.out(timeUsedTag + ": " + (SystemClock.elapsedRealtime() - begin) + "ms");
        }
    }

    /**
     * Runs on the subscribing thread. The Disposable only raises a flag: the background request
     * keeps going, but later items and the end event no longer reach the observer.
     */
    @Override
    protected void subscribeActual(final Observer<? super T> observer) {
        final AtomicBoolean disposed = new AtomicBoolean();
        observer.onSubscribe(new Disposable() {
            @Override
            public void dispose() {
                disposed.set(true);
            }

            @Override
            public boolean isDisposed() {
                return disposed.get();
            }
        });
        final Map<String, String> pageParams;
        // Taken here, before any background work. A subclass that throws ApiException, as the list
        // observable does for NO_MORE_DATA, fails the subscriber at once and no request is sent.
        try {
            pageParams = takePageParams();
        } catch (ApiRequest.ApiException e) {
            observer.onError(e);
            return;
        }
        // Snapshot taken at subscription, so a later cachePolicy call cannot change a request that
        // is already running.
        final CachePolicy policy = cachePolicy;
        API.runInBackground(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                Error error;
                try {
                    // execute calls the Receiver for each model, with fromCache telling cached
                    // data from network data. It returns an Error on failure and null on success.
                    error = request.execute(pageParams, policy, new ApiRequest.Receiver() {
                        @Override
                        public void onData(Object data, boolean fromCache) {
                            if (disposed.get()) {
                                return;
                            }
                            // Only fresh models reach onFreshData, so a cached page never becomes
                            // the base for next or previous page parameters.
                            if (!fromCache) {
                                onFreshData((T) data);
                            }
                            observer.onNext((T) data);
                        }
                    });
                } catch (RuntimeException e) {
                    // A RuntimeException from execute becomes an Error here, so it ends the stream
                    // with onError instead of escaping on the background thread.
                    error = API.toError(e);
                }
                if (disposed.get()) {
                    return;
                }
                if (error != null) {
                    observer.onError(new ApiRequest.ApiException(error));
                } else {
                    observer.onComplete();
                }
            }
        });
    }
}
