/*
 * Models a paged charge-order list: it extends BaseResp and adds a result holding the paging
 * counters and the orders on the current page. The SerializedName annotation shows Gson maps this
 * class, so field names must match the JSON keys.
 */
package com.gallavia.base.bean;

import com.gallavia.base.net.resp.BaseResp;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DJChargeOrderListResultBean extends BaseResp {


    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * orders : [{"id":3457217,"desc":"","total_fee":"45.00","time":1582437571,"amount":"16200.00","status":1,"pay_platform":"","uid":""},{"id":3457214,"desc":"","total_fee":"20.00","time":1582260403,"amount":"7200.00","status":1,"pay_platform":"","uid":""}]
         * total : 82
         * count : 82
         * limit : 2
         * offset : 0
         * page : 1
         * page_next : 2
         * page_previous : 0
         * page_count : 41
         */

        public int total;
        /**
         * These paging counters are copied as sent; nothing here checks page_next or page_previous
         * against page_count.
         */
        public int count;
        public int limit;
        public int offset;
        public int page;
        public int page_next;
        public int page_previous;
        public int page_count;
        /**
         * The list is held by reference and stays null until it is filled.
         */
        public List<OrdersBean> orders;

        public static class OrdersBean {
            /**
             * id : 3457217
             * desc :
             * total_fee : 45.00
             * time : 1582437571
             * amount : 16200.00
             * status : 1
             * pay_platform :
             * uid :
             */

            public String id;
            public String desc;
            /**
             * total_fee and amount are strings, so parse them before doing any arithmetic.
             */
            public String total_fee;
            public long time;
            public String amount;
            /**
             * Binds the JSON key status to statusX; statusX can be renamed freely while this
             * annotation stays, but removing the annotation breaks the mapping.
             */
            @SerializedName("status")
            public int statusX;
            public String pay_platform;
            public String uid;
        }
    }
}
