/*
 * Copies a user's extension into a request Extension through a Gson round trip and keeps the raw
 * JSON in its extension field. A null user or extension gives a new empty Extension.
 */
package com.solrovel.djaichang.utils;

import com.gallavia.base.bean.KUser;
import com.google.gson.Gson;
import com.garretra.kshare.requestobjs.Extension;

public class DJACAccountUtils {

    public static Extension getACExtension(KUser user){
        Extension extension = new Extension();
        if (user != null && user.getExtension() != null) {
            KUser.Extension e = user.getExtension();
            String js = new Gson().toJson(e);
            Extension ext = new Gson().fromJson(js, Extension.class);
            ext.extension = js;
            extension = ext;
        }
        return extension;
    }
}
