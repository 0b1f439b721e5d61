/*
 * Click debouncing helpers. throttleClick subscribes to a view's click stream and passes on only
 * the first click in each window; isDoubleClick compares a timestamp with a single static
 * last-click time.
 */
package cn.gallavia.blackbeauty.utils;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RxViewUtils {

    /**
     * Shared by all callers of isDoubleClick, so a click on one view can mark a click on another
     * as a double click.
     */
    private static long lastClickTime;


    /**
     * 有防抖处理的点击事件监听
     */
    public static void throttleClick(final View v, final int millSeconds, final OnClickListener onClickListener) {

        if (v == null)
            return;

        // throttleFirst emits a click, then drops further clicks until millSeconds have passed.
        // The Disposable from onSubscribe is not stored, so nothing here ends the subscription.
        RxView.clicks(v).throttleFirst(millSeconds, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Object o) {
                if (onClickListener != null)
                    onClickListener.OnClick(v);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 默认防抖事件为1000毫秒
     */
    public static void throttleClick(View v, OnClickListener onClickListener) {

        throttleClick(v, 1000, onClickListener);
    }


    public static boolean isDoubleClick(long currentClickTime) {

        // Only a gap over 1000 ms counts as a new click and updates lastClickTime. E.g. last 5000
        // and current 5800 returns true and keeps 5000; current 6001 returns false and stores
        // 6001.
        if ((currentClickTime - lastClickTime) > 1000) {
            lastClickTime = currentClickTime;
            return false;
        }
        return true;
    }


    /**
     * 点击事件监听接口
     */
    public interface OnClickListener {
        void OnClick(View v);
    }
}
