/*
 * Models a paged response of gift records by user: result holds the paging counters and a gifts
 * list. Each entry carries a user's profile fields, a level and levelname, a giftvalue and an
 * ExtensionBean. Values are filled by field name, and nothing in this class computes or checks any
 * of them.
 */
package com.gallavia.base.bean;

import com.gallavia.base.net.resp.BaseResp;

import java.util.List;

public class DJGiftRecordByuserResultBean extends BaseResp {


    /**
     * This field is private behind plain accessors and stays null until the response or setResult
     * fills it.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }


    public static class ResultBean {
        /**
         * total : 1
         * count : 1
         * limit : 7
         * offset : 0
         * page : 1
         * page_next : 2
         * page_previous : 0
         * page_count : 1
         */

        public int total;
        /**
         * These counters are kept exactly as received; page_next and page_previous are not checked
         * against page_count, so a page_next past the last page can occur.
         */
        public int count;
        public int limit;
        public int offset;
        public int page;
        public int page_next;
        public int page_previous;
        public int page_count;
        /**
         * The public list is held by reference and is null until it is filled.
         */
        public List<GiftsBean> gifts;

        public static class GiftsBean {

            /**
             * uid and userid are separate fields, one a String and one an int, both taken from the
             * response; nothing here keeps them equal.
             */
            public String uid;
            public String gender;
            public String regip;
            public String bday;
            public int ext;
            public int facets;
            /**
             * regdate, ext and facets are ints read straight from the response with no conversion.
             */
            public int regdate;
            public String city;
            public String signature;
            public String nickname;
            public String face;
            public String username;
            public int userid;
            public String single;
            public int level;
            /**
             * Summing giftvalue over many entries in an int can overflow, so widen to long before
             * adding.
             */
            public int giftvalue;
            public String desc;
            public String levelname;
            public ExtensionBean extension;

            /**
             * This is a separate class from the ExtensionBean in DJGiftRecordLatelyResultBean,
             * even though it has the same name and fields. Here the fields are private behind
             * getters and setters, so one class cannot stand in for the other without copying each
             * field.
             */
            public static class ExtensionBean {
                /**
                 * lowkey : 1
                 * peerage_lowkey : 0
                 * peerage : 0
                 * roomvip_lowkey : 0
                 * setting : 1
                 * fortune_score : 0
                 * fortune_level : 0
                 * fortune :
                 * vip : 0
                 * vip_once : 0
                 * vip_level : 0
                 * vip_score : 0
                 * vip_icon :
                 */

                private int lowkey;
                private int peerage_lowkey;
                private int peerage;
                private int roomvip_lowkey;
                private int setting;
                private int fortune_score;
                private int fortune_level;
                private String fortune;
                private int vip;
                private int vip_once;
                private int vip_level;
                private int vip_score;
                private String vip_icon;

                /**
                 * Each getter and setter reads or writes only its own field, with no conversion or
                 * range check. setting and the lowkey fields are ints, not booleans, so compare
                 * them with an explicit value.
                 */
                public int getSetting() {
                    return setting;
                }

                public void setSetting(int setting) {
                    this.setting = setting;
                }

                public int getFortune_level() {
                    return fortune_level;
                }

                public void setFortune_level(int fortune_level) {
                    this.fortune_level = fortune_level;
                }

                public int getFortune_score() {
                    return fortune_score;
                }

                public void setFortune_score(int fortune_score) {
                    this.fortune_score = fortune_score;
                }

                public int getPeerage() {
                    return peerage;
                }

                public void setPeerage(int peerage) {
                    this.peerage = peerage;
                }

                public int getLowkey() {
                    return lowkey;
                }

                public void setLowkey(int lowkey) {
                    this.lowkey = lowkey;
                }

                public int getPeerage_lowkey() {
                    return peerage_lowkey;
                }

                public void setPeerage_lowkey(int peerage_lowkey) {
                    this.peerage_lowkey = peerage_lowkey;
                }

                public int getRoomvip_lowkey() {
                    return roomvip_lowkey;
                }

                public void setRoomvip_lowkey(int roomvip_lowkey) {
                    this.roomvip_lowkey = roomvip_lowkey;
                }

                /**
                 * fortune and vip_icon are the only String fields here, and both stay null unless
                 * filled.
                 */
                public String getFortune() {
                    return fortune;
                }

                public void setFortune(String fortune) {
                    this.fortune = fortune;
                }

                /**
                 * vip, vip_once, vip_level and vip_score are independent ints; no accessor derives
                 * one from another, so each must come from the response or from its setter.
                 */
                public int getVip() {
                    return vip;
                }

                public void setVip(int vip) {
                    this.vip = vip;
                }

                public int getVip_once() {
                    return vip_once;
                }

                public void setVip_once(int vip_once) {
                    this.vip_once = vip_once;
                }

                public int getVip_level() {
                    return vip_level;
                }

                public void setVip_level(int vip_level) {
                    this.vip_level = vip_level;
                }

                public int getVip_score() {
                    return vip_score;
                }

                public void setVip_score(int vip_score) {
                    this.vip_score = vip_score;
                }

                public String getVip_icon() {
                    return vip_icon;
                }

                public void setVip_icon(String vip_icon) {
                    this.vip_icon = vip_icon;
                }
            }
        }
    }
}
