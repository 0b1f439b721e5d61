/*
 * Finds the Activity behind a Context by unwrapping ContextWrapper base contexts recursively, and
 * returns null when the chain ends without reaching one.
 */
package com.gallavia.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ViewUtil {
    public static Activity getActivity(Context context){
        Activity activity =null;
        if(context instanceof Activity){
            activity = (Activity) context;
        }else if(context instanceof  ContextWrapper
                && ((ContextWrapper)context).getBaseContext() instanceof Activity){
            activity = (Activity) ((ContextWrapper)context).getBaseContext();
        } else if(context instanceof ContextWrapper
                && ((ContextWrapper)context).getBaseContext() instanceof ContextWrapper){
            // Recurses one wrapper deeper, so a wrapper around a wrapper around an Activity
            // resolves on the second call.
            activity = ViewUtil.getActivity(((ContextWrapper)context).getBaseContext());
        }
        return activity;
    }
}
