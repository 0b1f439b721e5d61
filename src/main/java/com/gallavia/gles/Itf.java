package com.gallavia.gles;

/** Callbacks of the GL views. */
public class Itf {
    /**
     * The picture's place in the view changed; edges are fractions of the view's width and height,
     * measured from its top-left corner (they may lie outside 0..1 when the picture is cropped).
     */
    public interface OnAspectChangedListener {
        /**
         * Example: a picture filling the middle half of the width and the full height reports
         * 0.25, 0, 0.75, 1.
         */
        void onChanged(float left, float top, float right, float bottom);
    }
}
