package com.gallavia.base.bean;

import com.gallavia.base.net.resp.BaseResp;
import java.io.Serializable;
import java.util.List;

/**
 * The gifts a user received, counted by kind, a page at a time.
 */
public class DJGiftRecordGiftNumResultBean extends BaseResp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }


    public static class ResultBean implements Serializable {
        public int total;
        public int count;
        public int page;
        public int page_next;
        /**
         * null until set. Each element must be Serializable for ResultBean to serialize.
         */
        public List<GiftsNumBean> gifts;

        /**
         * One kind of gift the user received, and how many.
         */
        public static class GiftsNumBean implements Serializable {
            public String gid;
            public String name;
            public String iconpath_s;
            public int giftcount;
        }
    }

}
