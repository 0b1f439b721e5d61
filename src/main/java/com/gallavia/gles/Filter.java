/*
 * Filters form a directed graph in which each node draws into an output frame buffer, hands that
 * buffer to its targets and then processes them depth-first. Buffers are shared by reference
 * count: a target takes a reference when a frame arrives at input index 0 and drops it after
 * drawing, and the producer drops its own once every target holds one, so the buffer returns to
 * its cache after the last consumer draws. add and remove keep the targets list of one end and the
 * inputs list of the other in step.
 */
package com.gallavia.gles;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class Filter {
    public static class Input extends Filter {

    }

    /**
     * Terminal node that accepts no targets and draws without handing its output on.
     */
    public static class Output extends Filter {
        @Override
        public synchronized void add(Filter filter) {
            throw new RuntimeException("Filter Error: Operation forbidden. Output cannot add other filter");
        }

        @Override
        public boolean process(long presentationTimeUs) {
            if (!canDraw()) return false;
            boolean changed = draw();
            onFrameDrawn();
            return changed;
        }
    }

    protected List<Filter> targets = new ArrayList<>();
    protected List<Filter> inputs = new ArrayList<>();
    protected FrameBuffer inputFrameBuffer;
    protected FrameBuffer outputFrameBuffer;

    protected FloatBuffer vertexBuffer;
    protected ShortBuffer indexesBuffer;
    protected FloatBuffer colorBuffer;
    protected FloatBuffer textureBuffer;

    public FrameBuffer getOutputFrameBuffer() {
        return outputFrameBuffer;
    }

    //当前FrameBuffer引用计数 减1
    protected void unrefOutputFrameBuffer() {
        getOutputFrameBuffer().unref();
    }

    //执行绘图
    public boolean process(long presentationTimeUs) {
        if (!canDraw()) return false;
        boolean changed = draw();
        onFrameDrawn();
        // Targets take their references before ours is dropped below; an output at count 1 with
        // two targets rises to 3, falls to 2 here, and reaches 0 once both targets have drawn.
        for (Filter output : targets) {
            output.onFrameAvailable(output.getInputIndex(this), getOutputFrameBuffer(), presentationTimeUs);
        }
        unrefOutputFrameBuffer();

        for (Filter output : targets) {
            // The result is true if this filter or any filter downstream reported a change.
            if (output.process(presentationTimeUs)) {
                changed = true;
            }
        }
        return changed;
    }

    public void onFrameAvailable(int index, FrameBuffer frameBuffer, long presentationTimeUs) {
        // Only the first input is kept; frames arriving on other indexes, or from a filter that is
        // not linked (index -1), are ignored.
        if (index == 0) {
            inputFrameBuffer = frameBuffer.ref();
        }
    }

    public void onFrameDrawn() {
        // Drops the reference taken in onFrameAvailable and clears the field, so a filter holds
        // its input only between delivery and draw.
        inputFrameBuffer.unref();
        inputFrameBuffer = null;
    }

    public void onSizeChanged(int index, int width, int height) {
        for (Filter output : targets) {
            output.onSizeChanged(output.getInputIndex(this), width, height);
        }
    }

    public int getInputIndex(Filter filter) {
        return inputs.indexOf(filter);
    }

    public synchronized void add(Filter filter) {
        if (filter instanceof Input) throw new RuntimeException("Filter Error: Operation forbidden. " +
                "Input cannot be added");
        // Links both directions so the target can find this filter's input index when frames and
        // sizes arrive.
        targets.add(filter);
        filter.inputs.add(this);
    }

    public synchronized void remove(Filter filter) {
        targets.remove(filter);
        filter.inputs.remove(this);
    }

    public synchronized void removeAll() {
        List<Filter> targetCopy = new ArrayList<>();
        // Iterates over a copy so that removing from targets does not disturb the loop.
        targetCopy.addAll(targets);
        for (Filter output : targetCopy) {
            targets.remove(output);
            output.inputs.remove(this);
        }
    }

    protected boolean canDraw() {
        return true;
    }

    protected boolean draw() {
        return false;
    }

    public void release() {

    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }
}
