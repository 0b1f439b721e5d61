package com.gallavia.base.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's Toast.makeText gives a toast without a view. The app's image toast
 * (ToastUtil.imageToast, e.g. "已添加到缓存队列" on a download) decorates the platform's default
 * toast view, which for apps targeting below Android 11 is a LinearLayout holding the message
 * TextView (android.R.id.message): this test shadow gives makeText that view.
 */
@Implements(Toast.class)
public class ShadowLegacyToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        LinearLayout layout = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        layout.addView(message);
        toast.setView(layout);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
