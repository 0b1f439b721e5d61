/*
 * Observer that moves each item and the failure to the main thread. There it calls the success or
 * faild callback set at that moment; neither callback is required. onSubscribe keeps no
 * Disposable, so the subscription cannot be cancelled through this observer, and completion is
 * ignored.
 */
package org.dortevel.fastapi.extension;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.dortevel.fastapi.API;
import org.dortevel.fastapi.model.Error;

/**
 * An Rx Observer that hands each item and the failure to callbacks on the main thread.
 */
public class SimpleObserver<T> implements Observer<T> {

    private SimpleObservable.Success<T> success;
    private SimpleObservable.Faild faild;

    public SimpleObserver<T> success(SimpleObservable.Success<T> success) {
        this.success = success;
        return this;
    }

    public SimpleObserver<T> faild(SimpleObservable.Faild faild) {
        this.faild = faild;
        return this;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(final T t) {
        API.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (success != null) {
                    success.onSuccess(t);
                }
            }
        });
    }

    @Override
    public void onError(Throwable e) {
        // The Throwable is turned into an Error on the emitting thread, before the hop to the main
        // thread.
        final Error error = API.toError(e);
        API.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (faild != null) {
                    faild.onFaild(error);
                }
            }
        });
    }

    @Override
    public void onComplete() {
    }
}
