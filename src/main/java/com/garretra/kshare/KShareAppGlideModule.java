package com.garretra.kshare;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: the one GlideApp, GlideRequests, GlideRequest and GlideOptions are
 * generated for. It keeps Glide's defaults and turns off the old manifest module parsing, as the
 * app declares no manifest modules.
 */
@GlideModule
public final class KShareAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // False stops Glide from scanning the manifest for GlideModule entries at startup.
        return false;
    }
}
