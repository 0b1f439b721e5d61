/*
 * Runs an EGL context on its own thread, either a new thread or one borrowed from a shared pool of
 * 16, and executes queued commands against it. Other threads call add to append commands to the
 * newest batch; the render loop takes one batch at a time, runs its commands in order, and swaps
 * buffers when any command reports a change. The context starts on an offscreen 64 by 64 pbuffer,
 * and setSurface queues a batch that switches to a window surface or back to it. stop queues a
 * command that ends the loop, after which the EGL objects are destroyed on that same thread.
 */
package com.gallavia.gles;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GLRender implements Runnable {
    private static final String LOG_TAG = "GLRender";
    /**
     * Queue of command batches: the first entry runs next and add appends to the last one. Guarded
     * by this object's lock.
     */
    List<List<Command>> runnablesList = new LinkedList<>();

    private static class ThreadPool {
        ThreadPool(int threadCount) {
            threads = new AttachedThread[threadCount];
            for (int i = 0; i < threads.length; ++i) {
                threads[i] = new AttachedThread();
                threads[i].setName("GLRender-" + i);
                threads[i].start();
            }
        }

        void attach(Runnable runnable) {
            boolean attached = false;
            // Takes the first idle thread; isBusy reads without the lock, so setRunnable checks
            // again under it, and losing that race moves on to the next thread.
            for (int i = 0; i < threads.length; ++i) {
                if (!threads[i].isBusy()) {
                    if (threads[i].setRunnable(runnable)) {
                        attached = true;
                        break;
                    }
                }
            }
            if (!attached) {
                // When all 16 threads are already running renderers, a further start fails here.
                throw new RuntimeException("GLRender ThreadPool full");
            }
        }

        AttachedThread[] threads = null;
    }

    private static class AttachedThread extends Thread {
        boolean busy;
        Runnable runnable;

        synchronized boolean setRunnable(Runnable runnable) {
            if (busy) {
                return false;
            }
            // Only a thread with no runnable can be waiting, so a notify is needed just in that
            // case.
            boolean needNotify = this.runnable == null;
            this.runnable = runnable;
            busy = runnable != null;
            if (needNotify) {
                notify();
            }
            return true;
        }

        boolean isBusy() {
            return busy;
        }

        @Override
        public void run() {
            while (true) {
                Runnable runnable;
                synchronized (this) {
                    // Waits in 5 second steps until a runnable arrives; the loop also absorbs
                    // spurious wakeups.
                    while (this.runnable == null) {
                        try {
                            wait(5000);
                        } catch (Exception e) {
                        }
                    }
                    runnable = this.runnable;
                }
                // Runs outside the lock so setRunnable callers are not blocked for the whole life
                // of a renderer.
                runnable.run();
                synchronized (this) {
                    // Clearing both fields lets the pool hand this thread out again.
                    this.runnable = null;
                    busy = false;
                }
            }
        }
    }

    public void start() {
        if (useThreadPool) {
            // Sets running again so a renderer ended by stop can start a new loop.
            running = true;
            threadPool.attach(this);
        } else {
            thread = new Thread(this);
            running = true;
            thread.start();
        }
    }

    private boolean running = true;

    @Override
    public void run() {
        // Reused on each pass so the lock is held only while a batch is moved out of the queue.
        List<Command> commands = new ArrayList<>();
        onEGLCreate();
        while (running) {
            boolean changed = false;
            commands.clear();
            synchronized (this) {
                // With nothing queued, the loop checks again every 100 ms or sooner when add or
                // setSurface notifies.
                if (runnablesList.isEmpty()) {
                    try {
                        wait(100);
                    } catch (Exception e) {
                    }
                    continue;
                } else if(!running){
                    break;
                }
                commands.addAll(runnablesList.get(0));
                runnablesList.remove(0);
            }
            // Commands run in queue order; once a stop command clears running, the rest of the
            // batch is skipped.
            for (Command command : commands) {
                if (!running) break;
                if (command != null && command.run()) changed = true;
            }
            if (changed) {
                // Presents only when some command drew; a batch holding just a surface change
                // returns false and does not swap.
                egl.eglSwapBuffers(eglDisplay, eglSurface);
            }
        }
        onEGLDestroy();
    }

    public synchronized void add(Command command) {
        if (!running) return;
        // A new batch is opened only when the queue is empty, so commands added while a batch
        // waits join it and run together in one pass.
        if (runnablesList.isEmpty()) {
            runnablesList.add(new ArrayList<Command>());
            notify();
        }
        runnablesList.get(runnablesList.size() - 1).add(command);
    }

    public void stop() {
        // Queued like any other command, so work already queued ahead of it still runs first; with
        // the pool there is no thread to join and this returns at once.
        add(new Command() {
            @Override
            public boolean run() {
                running = false;
                return false;
            }
        });
        if (!useThreadPool) {
            try {
                thread.join();
            } catch (Exception e) {
            }
        }
    }

    public synchronized void clear() {
        // Drops batches not yet taken by the loop; a batch already being run is not affected.
        runnablesList.clear();
    }

    /**
     * Runs on the render thread with the context current; returns true when it drew something that
     * needs presenting.
     */
    public interface Command {
        boolean run();
    }

    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLSurface eglOfflineSurface;
    private EGLSurface eglSurface;
    private EGLContext eglContext;
    private boolean useThreadPool;
    private Thread thread;

    /**
     * The EGL renderable-type bit for OpenGL ES 2 and the context attribute that requests client
     * version 2, since EGL10 does not define these names.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /**
     * Created when the class loads, so its 16 threads start even when every renderer uses its own
     * thread.
     */
    static ThreadPool threadPool = new ThreadPool(16);

    public GLRender(boolean useThreadPool) {
        this.useThreadPool = useThreadPool;
    }

    String getErrorString() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return android.opengl.GLUtils.getEGLErrorString(egl.eglGetError());
        }
        return "eglError errno = " + egl.eglGetError();
    }

    public void onEGLCreate() {
        egl = (EGL10) EGLContext.getEGL();
        //1、创建EGL画布
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];//当前版本号
        egl.eglInitialize(eglDisplay, version);//初始化

        EGLConfig eglConfig = chooseEglConfig();//配置

        //创建渲染上下文
        eglContext = createContext(egl, eglDisplay, eglConfig);
        // A small pbuffer lets the context be current before any window exists, and it stays the
        // fallback surface for setSurface.
        eglOfflineSurface = eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, new int[]{
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE});
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            throw new RuntimeException("GL Error: " + getErrorString());
        }
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("GL Make current error: " + getErrorString());
        }
        Log.d(LOG_TAG, "EGL Created.");
    }

    public void onEGLDestroy() {
        // Unbinds the context first so the surfaces and the context can be destroyed; the
        // offscreen surface is destroyed separately only when a window surface has replaced it.
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (eglOfflineSurface != eglSurface) {
            egl.eglDestroySurface(eglDisplay, eglOfflineSurface);
        }
        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglDestroyContext(eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);
        Log.d(LOG_TAG, "EGL Destroyed.");
    }

    private EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {

        int[] attrib_list = {
                EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };

        return egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
    }

    private EGLConfig chooseEglConfig() {
        int[] configsNum = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] configSpec = getConfig();
        // Asks for at most one matching config and returns null when none matches.
        if (!egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, configsNum)) {
            throw new IllegalArgumentException("Failed to choose config: " + getErrorString());
        } else if (configsNum[0] > 0) {
            return configs[0];
        }
        return null;
    }

    private int[] getConfig() {
        int RED_SIZE = 8;
        int GREEN_SIZE = 8;
        int BLUE_SIZE = 8;
        int ALPHA_SIZE = 8;
        int DEPTH_SIZE = 0;
        int STENCIL_SIZE = 0;
        // Requests RGBA with 8 bits per channel, no depth or stencil buffer, renderable by OpenGL
        // ES 2.
        return new int[]{
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_RED_SIZE, RED_SIZE,
                EGL10.EGL_GREEN_SIZE, GREEN_SIZE,
                EGL10.EGL_BLUE_SIZE, BLUE_SIZE,
                EGL10.EGL_ALPHA_SIZE, ALPHA_SIZE,
                EGL10.EGL_DEPTH_SIZE, DEPTH_SIZE,
                EGL10.EGL_STENCIL_SIZE, STENCIL_SIZE,
                EGL10.EGL_NONE
        };
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public synchronized void setSurface(final SurfaceTexture surface) {
        // Queued as a batch of its own rather than through add, so it is not merged into commands
        // already waiting.
        List<Command> commands = new ArrayList<>();
        commands.add(new Command() {
            @Override
            public boolean run() {
                EGLConfig eglConfig = chooseEglConfig();
                // Destroys any previous window surface but never the offscreen one.
                if (eglOfflineSurface != eglSurface) {
                    egl.eglDestroySurface(eglDisplay, eglSurface);
                    eglSurface = EGL10.EGL_NO_SURFACE;
                }
                if (null != surface) {
                    eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surface, null);
                    if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                        Log.d(LOG_TAG, "GL Error: " + getErrorString());
                    }
                }
                // Falls back to the offscreen surface when there is no window or creation failed,
                // so the context always has a surface to be current on.
                if (null == surface || eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                    if (eglSurface != eglOfflineSurface) {
                        eglSurface = eglOfflineSurface;
                    }
                }
                if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                    throw new RuntimeException("GL Make current error: " + getErrorString());
                }
                Log.d(LOG_TAG, "EGL Surface Changed. eglSurface=" + eglSurface + ", offline=" + eglOfflineSurface);

                // Returns false because switching surfaces draws nothing to present.
                return false;
            }
        });
        // Wakes the loop in case it is waiting on an empty queue.
        if (runnablesList.isEmpty()) {
            notify();
        }
        runnablesList.add(commands);
    }
}
