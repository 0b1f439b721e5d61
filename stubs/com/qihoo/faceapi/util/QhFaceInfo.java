// Stand-in for the Qihoo face API: one detected face's landmark points (x,y pairs).
package com.qihoo.faceapi.util;

public class QhFaceInfo {
    public float[] points;
    public int pointsNum;
}
