/*
 * Runs yuv_rotate_180 from both YUVUtils classes on the same frame and expects identical output
 * from each.
 */
package com.gallavia.ksing.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** A 4x2 NV21 frame turned upside down: luma and V/U pairs in reverse order, each pair kept. */
public class YUVUtilsTest {

    @Test
    public void rotate180ReversesLumaAndChromaPairs() {
        byte[] frame = {1, 2, 3, 4, 5, 6, 7, 8, 90, 91, 92, 93};
        // Width 4 times height 2 gives 8 luma bytes, which come back reversed. The 4 chroma bytes
        // that follow form the pairs (90,91) and (92,93), which swap places without being split:
        // 92,93,90,91.
        byte[] turned = {8, 7, 6, 5, 4, 3, 2, 1, 92, 93, 90, 91};
        assertArrayEquals(turned, YUVUtils.yuv_rotate_180(frame, 4, 2));
        assertArrayEquals(turned, com.garretra.kshare.utils.YUVUtils.yuv_rotate_180(frame, 4, 2));
    }
}
