/*
 * Wraps one GL framebuffer object with one colour texture attached, sized in pixels and reference
 * counted. It starts with one reference for its creator; when the count drops to zero it puts
 * itself back into its cache for reuse rather than being deleted, and release deletes the GL
 * objects.
 */
package com.gallavia.gles;

import android.opengl.GLES20;

/**
 * 封装帧缓冲区，一个缓冲区和一个纹理是一一对应
 * 帧缓冲区和纹理绑定关系
 */
public class FrameBuffer {
    /**
     * An id of -1 means not allocated; release resets ids to -1, so a second release does nothing.
     */
    int[] framebuffer = new int[]{-1};
    int[] texture = new int[]{-1};
    FrameBufferCache cache;
    int width;
    int height;
    int refcount = 0;

    /**
     * Needs a GL context current on the calling thread, and leaves the new framebuffer bound when
     * it returns.
     */
    public FrameBuffer(FrameBufferCache cache, int width, int height) {
        this.width = width;
        this.height = height;
        this.refcount = 1;
        this.cache = cache;
        //创建一个缓冲区
        GLES20.glGenFramebuffers(framebuffer.length, framebuffer, 0);

        GLUtils.checkGlError("FrameBuffer glGenFramebuffers");

        GLUtils.createTexture(texture, width, height);

        GLUtils.checkGlError("FrameBuffer createTexture");

        //先将缓冲区绑定到画布上
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);

        GLUtils.checkGlError("FrameBuffer glBindFramebuffer");
        //将纹理绑定到缓冲区
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture[0], 0);
    }

    public void resize(int width, int height) {
        // A zero dimension is ignored and an unchanged size skips reallocation; new texture
        // storage has undefined contents and the texture stays bound afterwards.
        if (width == 0 || height == 0) return;

        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            //绑定texture到当前图层
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);

            //加载生成纹理（数据格式为RGBA）
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                    width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }

    public void active() {
        // Binds this framebuffer as the render target and sets the viewport to its full size, so
        // later draws land in its texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(0, 0, width, height);
    }

    public void release() {
        for (int i = 0; i < texture.length; ++i) {
            if (texture[i] >= 0) {
                GLES20.glDeleteTextures(1, texture, i);
                texture[i] = -1;
            }
        }
        for (int i = 0; i < framebuffer.length; ++i) {
            if (framebuffer[i] >= 0) {
                GLES20.glDeleteFramebuffers(1, framebuffer, i);
                framebuffer[i] = -1;
            }
        }
    }

    public int getTexture() {
        return texture[0];
    }

    public FrameBuffer ref() {
        ++this.refcount;
        return this;
    }

    public void unref() {
        // At zero the buffer goes back to the cache with its GL objects intact; going below zero
        // means one unref too many and throws.
        --this.refcount;
        if (refcount == 0) {
            cache.put(this);
        } else if (refcount < 0) {
            throw new RuntimeException("FrameBuffer refcount < 0");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
}
