/*
 * Holds transparency info as two rectangles, the source rectangle in the original image and the
 * current rectangle, with factory methods that either fill all eight values or derive the current
 * size from a scale.
 */
package com.gallavia.gles;

import java.io.Serializable;

/**
 * 透明信息
 */
public class AlphaInfo implements Serializable {
    public float   x0 = 0.0f,y0 = 0.0f;    //原图中透明信息，左上角坐标
    public float   x1,y1;                   //当前坐标，左上角坐标
    public float   w0 = 1.0f, h0 = 1.0f;    //原图中透明信息，宽高
    public float   w1,h1;                   //当前宽高

    public static AlphaInfo create(float x0,float y0,float w0,float h0
                                   ,float x1,float y1,float w1,float h1){
        // Copies each argument into the matching field with no range checks, so zero or negative
        // sizes pass through unchanged.
        AlphaInfo alphaInfo = new AlphaInfo();
        alphaInfo.x0 = x0;
        alphaInfo.y0 = y0;
        alphaInfo.w0 = w0;
        alphaInfo.h0 = h0;
        alphaInfo.x1 = x1;
        alphaInfo.y1 = y1;
        alphaInfo.w1 = w1;
        alphaInfo.h1 = h1;
        return alphaInfo;
    }

    public static AlphaInfo createScaled(float x0,float y0,float w0,float h0
            ,float x1,float y1,float scale){
        // Only the size is scaled; the current position is used as given. For w0=100, h0=50 and
        // scale 0.5 the current size becomes 50 by 25.
        return create(x0,y0,w0,h0,x1,y1,w0*scale,h0*scale);
    }

    @Override
    public String toString() {
        return "AlphaInfo{" +
                "[" + x0 +
                ", " + y0 +
                ", " + w0 +
                ", " + h0 +
                "]; [" + x1 +
                ", " + y1 +
                ", " + w1 +
                ", " + h1 +
                "]}";
    }
}
