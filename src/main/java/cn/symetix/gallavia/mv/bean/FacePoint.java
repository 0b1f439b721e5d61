/*
 * Mutable 2D point with float coordinates, defaulting to (0, 0).
 */
package cn.symetix.gallavia.mv.bean;

public class FacePoint {
    public float x;
    public float y;

    public FacePoint() {
    }

    public FacePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
