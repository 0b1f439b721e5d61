/*
 * Stand-in for AndroidFastImageProcessing (project.android.imageprocessing), which Maven Central does not
 * serve: an OpenGL ES 2.0 filter graph (inputs -> filters -> outputs) drawn on a GLSurfaceView.
 * Only the members the app calls; written from those callers.
 */
package project.android.imageprocessing.input;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

/** A renderer that draws into its own texture (through a framebuffer) and hands it to its targets. */
public abstract class GLTextureOutputRenderer extends GLRenderer {
    protected int[] frameBuffer;
    protected int[] texture_out;
    protected int[] depthRenderBuffer;
    protected boolean dirty;
    protected final List<GLTextureInputRenderer> targets = new ArrayList<>();
    private final Object listLock = new Object();

    public void addTarget(GLTextureInputRenderer target) {
        synchronized (listLock) {
            if (target != null && !targets.contains(target)) {
                targets.add(target);
            }
        }
    }

    public void removeTarget(GLTextureInputRenderer target) {
        synchronized (listLock) {
            targets.remove(target);
        }
    }

    public void clearTarget() {
        synchronized (listLock) {
            targets.clear();
        }
    }

    public List<GLTextureInputRenderer> getTargets() {
        return targets;
    }

    /** Lock held while the targets are walked; hold it to change the targets from another thread. */
    public Object getLockObject() {
        return listLock;
    }

    protected void markAsDirty() {
        dirty = true;
    }

    @Override
    protected void drawFrame() {
        if (frameBuffer == null) {
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            initFBO();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        super.drawFrame();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        boolean newData = dirty;
        dirty = false;
        synchronized (listLock) {
            for (GLTextureInputRenderer target : new ArrayList<>(targets)) {
                target.newTextureReady(texture_out[0], this, newData);
            }
        }
    }

    @Override
    protected void handleSizeChange() {
        if (getWidth() > 0 && getHeight() > 0) {
            initFBO();
        }
    }

    private void initFBO() {
        releaseFBO();
        frameBuffer = new int[1];
        texture_out = new int[1];
        depthRenderBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenRenderbuffers(1, depthRenderBuffer, 0);
        GLES20.glGenTextures(1, texture_out, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_out[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getWidth(), getHeight(), 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                texture_out[0], 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthRenderBuffer[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, getWidth(), getHeight());
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
                depthRenderBuffer[0]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void releaseFBO() {
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
        }
        if (texture_out != null) {
            GLES20.glDeleteTextures(1, texture_out, 0);
            texture_out = null;
        }
        if (depthRenderBuffer != null) {
            GLES20.glDeleteRenderbuffers(1, depthRenderBuffer, 0);
            depthRenderBuffer = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseFBO();
    }
}
