package com.gallavia.base.utils;

import com.bumptech.glide.request.RequestOptions;
import com.gallavia.base.R;

/**
 * Shared Glide options.
 */
public class GlideUtil {

    /**
     * The app's usual image options: the resource place holder while loading and on failure.
     */
    public static RequestOptions defaultRequestOption() {
        // Each call returns a new options object, so a caller can add to it without changing other
        // requests.
        return new RequestOptions()
                .placeholder(R.drawable.dj_res_place_holder)
                .error(R.drawable.dj_res_place_holder);
    }
}
