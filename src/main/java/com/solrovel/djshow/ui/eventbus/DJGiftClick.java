package com.solrovel.djshow.ui.eventbus;

import com.gallavia.base.bean.GiftsResultBean;

/**
 * A gift tapped in a gift panel; code is the hash of the dialog that shows the panel.
 */
public class DJGiftClick {
    public GiftsResultBean.ResultBean.Gift gift;
    /**
     * Lets each dialog ignore clicks posted from another dialog's panel.
     */
    public int code;

    public DJGiftClick(GiftsResultBean.ResultBean.Gift gift, int code) {
        this.gift = gift;
        this.code = code;
    }
}
