/*
 * Converts a gift bean from a gift result list into two other gift types. getResourcesGift copies
 * the gid and the animation path and md5 fields one by one. getACGift serializes the bean to JSON
 * so that parseGift can fill every field it reads, and copies six fields by hand if that throws.
 */
package com.solrovel.djshow.utils;

import com.gallavia.base.bean.GiftsResultBean;
import com.gallavia.base.utils.GsonUtil;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Resources;

import org.json.JSONObject;

public class GiftUtils {
    public static Resources.Gift getResourcesGift(GiftsResultBean.ResultBean.Gift from){
        Resources.Gift to = new Resources.Gift();
        to.setGid(from.getGid());
        to.setAnimationbmd5(from.getAnimationbmd5());
        to.setAnimationbpath(from.getAnimationbpath());
        to.setAnimationsmd5(from.getAnimationsmd5());
        to.setAnimationspath(from.getAnimationspath());
        return  to;
    }

    public static Gift getACGift(GiftsResultBean.ResultBean.Gift from){
        String g = GsonUtil.getGson().toJson(from);
        Gift to = new Gift();
        try {
            to.parseGift(new JSONObject(g));
        } catch (Exception e) {
            // On any parse failure, only these six fields are copied; any other field that
            // parseGift would set keeps its default.
            to.gid = from.getGid();
            to.animation = from.getAnimation();
            to.animationbmd5 = from.getAnimationbmd5();
            to.animationbpath = from.getAnimationbpath();
            to.animationsmd5 = from.getAnimationsmd5();
            to.animationspath = from.getAnimationspath();
        }
        return to;
    }
}
