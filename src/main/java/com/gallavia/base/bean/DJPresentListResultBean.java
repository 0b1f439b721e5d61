/*
 * Models a paged present list: result holds the paging counters and a present list of entries,
 * each with sender name and face, uid, touid, gift name, count, money and amount.
 */
package com.gallavia.base.bean;

import com.gallavia.base.net.resp.BaseResp;

import java.util.List;

public class DJPresentListResultBean extends BaseResp {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * total : 17
         * count : 17
         * limit : 1
         * offset : 0
         * page : 1
         * page_next : 2
         * page_previous : 0
         * page_count : 17
         */

        public int total;
        public int count;
        public int limit;
        public int offset;
        public int page;
        public int page_next;
        public int page_previous;
        public int page_count;
        public List<PresentBean> present;

        public static class PresentBean {

            /**
             * id, uid and touid are ints here, while the gift-record beans hold uid and touid as
             * strings, so parse those strings before comparing the two.
             */
            public int id;
            public String from_nickname;
            public String desc;
            public String from_face;
            public int uid;
            public int money;
            public int touid;
            public int gid;
            public String giftname;
            public int recvtime;
            public String type;
            public String mesg;
            public int giftcount;
            /**
             * amount and money are both ints, and nothing here relates them.
             */
            public int amount;
        }
    }
}
