package com.garretra.kshare;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * The entry point of the app's typed Glide API, as Glide's annotation processor generates it for
 * KShareAppGlideModule: each call goes to Glide, whose request manager factory (the generated
 * GeneratedRequestManagerFactory) builds GlideRequests, hence the casts.
 */
public final class GlideApp {
    /**
     * Only static members; never instantiated.
     */
    private GlideApp() {
    }

    /**
     * @see Glide#get(Context)
     */
    public static Glide get(Context context) {
        return Glide.get(context);
    }

    /**
     * @see Glide#with(Context)
     */
    public static GlideRequests with(Context context) {
        // Each cast holds only while Glide's request manager factory is the generated one;
        // otherwise it throws ClassCastException.
        return (GlideRequests) Glide.with(context);
    }

    /**
     * @see Glide#with(Activity)
     */
    public static GlideRequests with(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(FragmentActivity)
     */
    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(Fragment)
     */
    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * @see Glide#with(View)
     */
    public static GlideRequests with(View view) {
        // Glide ties a view's request to the fragment or activity holding the view.
        return (GlideRequests) Glide.with(view);
    }
}
