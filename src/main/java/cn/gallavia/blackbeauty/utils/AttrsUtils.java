/*
 * Resolves single attributes from a Context's current theme into colors, dimensions, drawables or
 * resource ids. Each getter builds a one-element attribute array, reads index 0 of the styled
 * TypedArray, recycles it and returns the value. The "Default" variants first turn a resource id
 * into the fallback value, then delegate to the plain getter.
 */
package cn.gallavia.blackbeauty.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class AttrsUtils {

    public static int getValueOfColorAttrDefault(Context context, int attr, int defaultValueId){
        return getValueOfColorAttr(context, attr, context.getResources().getColor(defaultValueId));
    }

    public static int getValueOfColorAttr(Context context, int attr, int defaultValue){
        // The array has exactly one entry, so the value always sits at index 0. The TypedArray is
        // recycled before returning.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});

        int val = a.getColor(0, defaultValue);

        a.recycle();

        return val;
    }

    public static float getValueOfDimensionAttrDefault(Context context, int attr, int defaultValueId){
        // The default resource is resolved even when the theme defines the attribute.
        return getValueOfDimensionAttr(context, attr, context.getResources().getDimension(defaultValueId));
    }

    public static float getValueOfDimensionAttr(Context context, int attr, float defaultValue){
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});

        float val = a.getDimension(0, defaultValue);

        a.recycle();

        return val;
    }

    /**
     * There is no fallback here: the result is whatever getDrawable returns when the theme lacks
     * the attribute.
     */
    public static Drawable getValueOfDrawableAttr(Context context, int attr){
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});

        Drawable drawable = a.getDrawable(0);

        a.recycle();

        return drawable;
    }

    public static int getValueOfResourceIdAttr(Context context, int attr, int defaultResourceId){
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});

        int resId = a.getResourceId(0, defaultResourceId);

        a.recycle();

        return resId;
    }

}
