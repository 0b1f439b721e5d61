/*
 * Models a paged response of recent gift records: result holds the paging counters and a gifts
 * list. Each entry has uid and touid, a gift name and count, song fields, money and an
 * ExtensionBean. Unlike the other result beans, gifts is private and is reached only through
 * getGifts and setGifts.
 */
package com.gallavia.base.bean;

import com.gallavia.base.net.resp.BaseResp;

import java.util.List;

public class DJGiftRecordLatelyResultBean extends BaseResp {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * total : 14300
         * count : 14300
         * limit : 4
         * offset : 0
         * page : 1
         * page_next : 2
         * page_previous : 0
         * page_count : 3575
         */

        public int total;
        public int count;
        public int limit;
        public int offset;
        public int page;
        public int page_next;
        public int page_previous;
        public int page_count;
        /**
         * This is null until filled; getGifts returns this same list rather than a copy, so
         * changes made through it alter the bean.
         */
        private List<GiftsBean> gifts;

        public List<GiftsBean> getGifts() {
            return gifts;
        }

        public void setGifts(List<GiftsBean> gifts) {
            this.gifts = gifts;
        }

        public static class GiftsBean {

            public String id;
            public String uid;
            public String sid;
            public int gid;
            public String username;
            public String nickname;
            public String face;
            public String iconpath_s;
            public String iconpath_b;
            public String touid;
            public String songmid;
            /**
             * recvtime is an int here, while the charge-order time is a long.
             */
            public int recvtime;
            public String type;
            public String mesg;
            public String gender;
            /**
             * giftcount and money are separate ints; nothing here computes one from the other.
             */
            public int giftcount;
            public String giftname;
            public String songname;
            public int money;
            public ExtensionBean extension;
            public String full;

            /**
             * Its fields are public, and it is a distinct class from the same-named one in
             * DJGiftRecordByuserResultBean, so an instance of one cannot be passed where the other
             * is expected.
             */
            public static class ExtensionBean {
                /**
                 * lowkey : 1
                 * peerage_lowkey : 0
                 * peerage : 0
                 * roomvip_lowkey : 0
                 * setting : 1
                 * fortune_score : 886860
                 * fortune_level : 0
                 * fortune :
                 * vip : 0
                 * vip_once : 0
                 * vip_level : 2
                 * vip_score : 3700
                 * vip_icon :
                 */

                public int lowkey;
                public int peerage_lowkey;
                public int peerage;
                public int roomvip_lowkey;
                public int setting;
                public int fortune_score;
                public int fortune_level;
                public String fortune;
                public int vip;
                public int vip_once;
                public int vip_level;
                public int vip_score;
                public String vip_icon;
            }
        }
    }
}
