// Stand-in for the Qihoo face API (native face detection and masks): no detector is available, so
// init reports failure, detection finds no faces and no mask bitmap is produced.
package com.qihoo.faceapi;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.qihoo.faceapi.util.QhFaceInfo;

public class QhFaceApi {
    /** Result code: the face library is not available. */
    public static final int NOT_AVAILABLE = -1;

    public static int qhFaceDetectInit(String modelPath, int mode) {
        return NOT_AVAILABLE;
    }

    public static void qhFaceDetectDestroy() {
    }

    public static QhFaceInfo[] faceDetectYUV(byte[] data, int width, int height, int rotation) {
        return new QhFaceInfo[0];
    }

    public static int qhFaceMaskInit(int width, int height, boolean use106Points) {
        return NOT_AVAILABLE;
    }

    public static void qhFaceMaskDestroy() {
    }

    public static Bitmap qhGetFaceMaskBitmap(String pngPath, String pointPath, PointF[] points,
                                             int width, int height, Bitmap reuse) {
        return null;
    }
}
