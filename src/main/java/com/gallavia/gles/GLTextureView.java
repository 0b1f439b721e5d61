/*
 * A TextureView that owns a renderer and a background handler thread for named tasks. Subclasses
 * fill the task map in onViewCreated and start tasks by tag with runTask; they run on the handler
 * thread, not on the renderer's GL thread. destroy stops the renderer, releases the Surface,
 * clears the tasks and quits the handler thread, while the surface texture callbacks here do
 * nothing.
 */
package com.gallavia.gles;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.util.HashMap;
import java.util.Map;

public class GLTextureView<RENDER extends FilterRender> extends TextureView implements TextureView.SurfaceTextureListener {
    static final String TAG = "GLTextureView";
    private Surface surface;
    private RENDER renderer;
    private HandlerThread thread;
    private Handler handler;

    protected Map<String, Runnable> tasks = new HashMap<>();

    public GLTextureView(Context context) {
        super(context);
        init(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GLTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Non-opaque so transparent pixels in rendered frames show the views behind.
        setOpaque(false);
        setSurfaceTextureListener(this);
        setVisibility(VISIBLE);

        // The handler thread is started before onViewCreated, so tasks can be posted as soon as
        // the map is filled.
        thread = new HandlerThread("glrenderview");
        thread.start();
        handler = new Handler(thread.getLooper());
        onViewCreated(context, tasks);
    }

    protected void onViewCreated(Context context, Map<String, Runnable> tasks){

    }

    protected void onViewDestroyed(){

    }

    public void destroy(){
        // The hook runs while the renderer and surface still exist; the renderer is then stopped
        // before its Surface is released.
        onViewDestroyed();
        releaseRender();
        releaseSurface();
        tasks.clear();
        if(null!=thread){
            try {
                handler.removeCallbacks(null);
                thread.quitSafely();
            }catch (Exception e){}
            // Setting thread to null makes later calls, including the one from finalize, skip this
            // step.
            thread = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public void runTask(String tag){
        // Unknown tags are ignored; posting the same Runnable twice makes it run twice.
        if(tasks.containsKey(tag)){
            handler.post(tasks.get(tag));
        }
    }

    public void runTask(String tag,long delayMillis){
        if(tasks.containsKey(tag)){
            handler.postDelayed(tasks.get(tag),delayMillis);
        }
    }

    public void stopTask(String tag){
        if(tasks.containsKey(tag)){
            // Removes every pending post of that task, delayed ones included.
            handler.removeCallbacks(tasks.get(tag));
        }
    }

    protected void releaseRender(){
        if(null!=renderer){
            // stop only queues the end of the render loop; with a pooled renderer it returns
            // before the loop finishes.
            renderer.stop();
            renderer = null;
        }
    }

    protected void releaseSurface(){
        if(null!=surface){
            surface.release();
            surface = null;
        }
    }

    public RENDER getRenderer() {
        return renderer;
    }

    public void setRenderer(RENDER renderer) {
        this.renderer = renderer;
    }

    public Surface getSurface() {
        return surface;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true tells TextureView to release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void LogD(String log){
        Log.d(TAG,log);
    }
}
