/*
 * Adds a list of filters and a frame buffer cache to the EGL render loop, with hooks that run once
 * the context is current and just before it is torn down.
 */
package com.gallavia.gles;

import java.util.ArrayList;
import java.util.List;

public class FilterRender extends GLRender {
    protected List<Filter> filters = new ArrayList<>();

    protected FrameBufferCache frameBufferCache = new FrameBufferCache();

    public FilterRender(boolean useThreadPool) {
        super(useThreadPool);
    }

    @Override
    public void onEGLCreate() {
        super.onEGLCreate();
        onCreateFilters();
    }

    /**
     * Returns its argument so a typed filter can be created and registered in one expression.
     */
    public <T extends Filter> T addFilter(T filter) {
        filters.add(filter);
        return filter;
    }

    protected void releaseFilters() {
        for (Filter filter : filters) {
            if (filter != null) {
                filter.release();
            }
        }
        filters.clear();
    }

    @Override
    public void onEGLDestroy() {
        onDestroyFilters();
        // Filters and cached frame buffers are released before the parent tears down EGL, while
        // the context is still current for their GL delete calls.
        releaseFilters();
        frameBufferCache.release();
        super.onEGLDestroy();
    }

    public void invalidate(){

    }

    protected void onCreateFilters() {

    }

    protected void onDestroyFilters() {

    }
}
