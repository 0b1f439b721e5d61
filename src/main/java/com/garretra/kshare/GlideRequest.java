/*
 * Provides a typed request builder for image loads. Each option, listener, thumbnail and load
 * method calls the inherited builder and casts the result back, so chained calls keep this type
 * instead of widening to the base builder. The casts rely on the inherited methods returning this
 * same builder or a copy made by clone, which keeps the runtime class. Instances come from the
 * package constructor that the request manager's as method uses, or from the copy constructor when
 * a download-only request is split off. Nothing here holds state of its own; every setting lives
 * in the inherited builder.
 */
package com.garretra.kshare;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * TranscodeType is the resource class the finished request delivers, such as Bitmap, Drawable or
 * File, and it fixes the type seen by listeners, thumbnails and error builders.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Starts a new builder from another builder's settings, but with transcodeClass as its result
     * type; the download-only path uses it to switch the result to File.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Starts an empty builder bound to a Glide instance and to the manager that will track and run
     * its requests.
     */
    GlideRequest(Glide glide, RequestManager requestManager,
                 Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Builds a File request from this one and layers the inherited download-only options on
        // top, so the copy targets the cached source file instead of a decoded image.
        return new GlideRequest<File>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the target size by a factor from 0 to 1: with a 200 by 100 target and 0.5, the
        // image is loaded at 100 by 50.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // When true, the load never reaches the source, and a miss in the caches ends the request
        // as a failure.
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy
                                                                 strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        // Shown while the load runs; fallback is used when the model is null, and error is used
        // when the load fails.
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        // The int overloads take a drawable resource id, which is resolved with the theme set
        // below if one is given.
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> fallback(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> fallback(int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> error(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> error(int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // Bypasses only the in-memory cache; disk caching still follows diskCacheStrategy.
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Fixes the decode size in pixels, whatever the target's size; the one-argument form below
        // uses the value for both sides, so override(300) means 300 by 300.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @Override
    public GlideRequest<TranscodeType> signature(Key signature) {
        // Mixes this key into the cache key, so changing it makes earlier cached results for the
        // same model miss.
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value) {
        // The Option's type parameter ties the value type to the option it is stored under.
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> clazz) {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @Override
    public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @Override
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @Override
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        // Time in microseconds of the video frame to take, so the frame at 2 seconds is 2000000.
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    @Override
    public GlideRequest<TranscodeType> format(DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @Override
    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> timeout(int timeout) {
        // Timeout in milliseconds for HTTP loads.
        return (GlideRequest<TranscodeType>) super.timeout(timeout);
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // The optional forms apply a transformation only where the decoded resource type supports
        // it and skip it otherwise; the plain forms mark it as required.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap>... transformations) {
        // Applies several transformations in order, each one working on the previous one's output.
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @Override
    @SuppressWarnings("varargs")
    @Deprecated
    public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @Override
    public GlideRequest<TranscodeType> optionalTransform(
            Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform(Class<Y> resourceClass,
                                                             Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> transform(Class<Y> resourceClass,
                                                     Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(resourceClass, transformation);
    }

    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // Copies the values set in the given options over this builder's own; values not set there
        // are kept.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public GlideRequest<TranscodeType> transition(
            TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The transition plays when the resource arrives, and its type must accept TranscodeType
        // or a supertype of it.
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // Replaces any listeners added so far with this one, whereas addListener below appends to
        // them.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public GlideRequest<TranscodeType> addListener(
            RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    public GlideRequest<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder) {
        // Runs this whole request when the main one fails, unlike the drawable error forms, which
        // only show an image.
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        // Runs the given request alongside the main one and shows its result until the main result
        // arrives.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    /**
     * Declared final because an instance method may carry SafeVarargs only when it cannot be
     * overridden.
     */
    @SuppressWarnings("varargs")
    @SafeVarargs
    @Override
    public final GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType>... thumbnailRequests) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequests);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model scaled by the factor as a thumbnail, so 0.25 with a 400 pixel
        // target gives a 100 pixel preview.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> load(Object model) {
        // Glide resolves the model through the loaders registered for its runtime class; the typed
        // overloads below fix that class at compile time.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @Override
    public GlideRequest<TranscodeType> load(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> load(String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    public GlideRequest<TranscodeType> load(Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    public GlideRequest<TranscodeType> load(File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @Override
    public GlideRequest<TranscodeType> load(Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Override
    @Deprecated
    public GlideRequest<TranscodeType> load(URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @Override
    public GlideRequest<TranscodeType> load(byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        // Returns an independent copy, so a shared, partly configured builder can be reused
        // without later changes leaking into it.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
