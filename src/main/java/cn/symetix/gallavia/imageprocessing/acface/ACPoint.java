/*
 * Mutable float x/y point; the constructor starts both coordinates at zero.
 */
package cn.symetix.gallavia.imageprocessing.acface;

public class ACPoint {
    public float x;
    public float y;

    public ACPoint() {
        this.x = 0.0f;
        this.y = 0.0f;
    }
}
