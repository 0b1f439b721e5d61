/*
 * Response bean for the gift list. BaseResp carries the rest of the reply and result holds the
 * list's tag and its gifts. Each Gift keeps its fields as strings, price included, and
 * getResourcesGift turns it into the object the resources downloader takes.
 */
package com.gallavia.base.bean;

import com.gallavia.base.net.resp.BaseResp;
import com.garretra.kshare.requestobjs.Resources;
import java.io.Serializable;
import java.util.List;

/**
 * The gifts on sale, with the tag of this version of the list.
 */
public class GiftsResultBean extends BaseResp {
    /**
     * Starts as null and getResult returns it unchanged, so a caller must check for null before
     * reading the tag or the gifts.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }


    public static class ResultBean implements Serializable {
        /**
         * tag and gifts have getters but no setters here, so they keep whatever is written
         * straight into the fields, and both are null until then.
         */
        private String tag;
        private List<Gift> gifts;

        public String getTag() {
            return tag;
        }

        public List<Gift> getGifts() {
            return gifts;
        }

        /**
         * A gift on sale: its id, name, price, type, icon and animations.
         */
        public static class Gift implements Serializable {
            /**
             * gid is the only public field, so it can be read or written directly as well as
             * through getGid.
             */
            public String gid;
            private String name;
            private String abbr;
            /**
             * Price is held as text, so the caller has to parse it before doing any arithmetic
             * with it.
             */
            private String price;
            private String gifttype;
            private String iconpath_b;
            private String animation;
            private String animationbpath;
            private String animationspath;
            private String animationbmd5;
            private String animationsmd5;
            /**
             * Chosen in the gift panel.
             */
            public transient boolean isSelect;

            public String getGid() {
                return gid;
            }

            public String getName() {
                return name;
            }

            public String getAbbr() {
                return abbr;
            }

            public String getPrice() {
                return price;
            }

            public String getGifttype() {
                return gifttype;
            }

            public String getIconpath_b() {
                return iconpath_b;
            }

            public String getAnimation() {
                return animation;
            }

            public String getAnimationbpath() {
                return animationbpath;
            }

            public String getAnimationspath() {
                return animationspath;
            }

            public String getAnimationbmd5() {
                return animationbmd5;
            }

            public String getAnimationsmd5() {
                return animationsmd5;
            }

            /**
             * The same gift as the resources downloader knows it: id and animation addresses.
             */
            public Resources.Gift getResourcesGift() {
                // Builds a new object on each call, so changing it does not touch this gift. It
                // copies only gid and the two animation paths, passing them on as they are held,
                // null included; the md5 values, name and icon are not set on it.
                Resources.Gift gift = new Resources.Gift();
                gift.setGid(gid);
                gift.setAnimationbpath(animationbpath);
                gift.setAnimationspath(animationspath);
                return gift;
            }
        }
    }

}
