package com.garretra.kshare;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type, as Glide's annotation processor generates it for
 * KShareAppGlideModule: overrides only narrow the return type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        // super.apply returns this same object, so the cast holds.
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions clone() {
        // super.clone keeps the runtime class, so the copy is a GlideOptions.
        return (GlideOptions) super.clone();
    }
}
