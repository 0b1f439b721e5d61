/*
 * Pools frame buffers using a free list of buffers whose count fell to zero, plus a list of every
 * buffer it created so that all of them can be deleted at once.
 */
package com.gallavia.gles;

import java.util.ArrayList;
import java.util.List;

public class FrameBufferCache {
    List<FrameBuffer> frameBuffers = new ArrayList<>();
    List<FrameBuffer> all = new ArrayList<>();

    public FrameBuffer get(int width, int height) {
        for (int i = 0; i < frameBuffers.size(); ++i) {
            FrameBuffer frameBuffer = frameBuffers.get(i);
            // Only an exact size match is reused; the removed buffer moves from count 0 to 1, so
            // the caller owns one reference, the same as with a new buffer.
            if (frameBuffer.width == width && frameBuffer.height == height) {
                frameBuffer = frameBuffers.remove(i);
                return frameBuffer.ref();
            }
        }
        FrameBuffer frameBuffer = new FrameBuffer(this, width, height);
        all.add(frameBuffer);
        return frameBuffer;
    }

    public void put(FrameBuffer frameBuffer) {
        frameBuffers.add(frameBuffer);
    }

    public void release() {
        for (FrameBuffer frameBuffer : all) {
            // Deletes the GL objects of every buffer, including ones still referenced, so this
            // must run last and on the GL thread.
            frameBuffer.release();
        }
        frameBuffers.clear();
        all.clear();
    }
}
