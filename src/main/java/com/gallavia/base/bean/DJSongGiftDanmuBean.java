package com.gallavia.base.bean;

import com.gallavia.base.net.resp.BaseResp;
import java.io.Serializable;
import java.util.List;

/**
 * The gifts given to a song, shown as a scrolling line over it.
 */
public class DJSongGiftDanmuBean extends BaseResp {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }


    public static class ResultBean implements Serializable {
        /**
         * null until set. There is no default empty list.
         */
        private List<GiftsDanmuBean> gifts;

        public List<GiftsDanmuBean> getGifts() {
            return gifts;
        }

        public void setGifts(List<GiftsDanmuBean> gifts) {
            this.gifts = gifts;
        }

        /**
         * One gift given to the song: the giver, the gift's picture and the count.
         */
        public static class GiftsDanmuBean implements Serializable {
            private String nickname;
            private String face;
            private String iconpath_s;
            /**
             * A String here, while DJGiftRecordGiftNumResultBean holds giftcount as an int. Parse
             * it before doing arithmetic.
             */
            private String giftcount;

            public String getNickname() {
                return nickname;
            }

            public String getFace() {
                return face;
            }

            public String getIconpath_s() {
                return iconpath_s;
            }

            public String getGiftcount() {
                return giftcount;
            }
        }
    }

}
