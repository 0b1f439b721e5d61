/*
 * Models a paged list of song effects, each with a path, name, mid and ts, and builds a
 * cache-parameter path from path and ts.
 */
package com.gallavia.base.bean;

import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.UrlUtil;

import java.util.List;

public class DJRecommendSongEffectBean extends BaseResp {

    /**
     * The field is public and also has accessors, so both routes reach the same field.
     */
    public ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        public int total;
        public int count;
        public int limit;
        public int offset;
        public int page;
        public int page_next;
        public int page_previous;
        public int page_count;

        public List<ServiceEffectDataBean> data;

        public static class ServiceEffectDataBean {
            public String path;
            public String name;
            public String mid;
            public int ts;

            /**
             * Passes path and ts to UrlUtil.addCacheUpdateParam, the same helper KBanZou uses; the
             * string is rebuilt on every call and nothing is cached.
             */
            public String getEffectpathWithCacheParam() {
                return UrlUtil.addCacheUpdateParam(path, ts);
            }
        }
    }
}
