/*
 * Copies one GuangChang.Item gift record into a new GiftsBean, taking sender details, receiver
 * uid, time and tid; a null item, or a null sender or receiver, leaves those bean fields at their
 * defaults instead of failing.
 */
package com.solrovel.bridge;

import com.gallavia.base.bean.DJGiftRecordLatelyResultBean;
import com.garretra.kshare.requestobjs.GuangChang;

public class BeanBridgeUtils {
    public static DJGiftRecordLatelyResultBean.ResultBean.GiftsBean convert(GuangChang.Item item) {
        DJGiftRecordLatelyResultBean.ResultBean.GiftsBean giftsBean = new DJGiftRecordLatelyResultBean.ResultBean.GiftsBean();

        if (item != null) {
            giftsBean.gid = item.gid;
            if (item.from != null) {
                giftsBean.uid = item.from.mUid;
                giftsBean.nickname = item.from.mNickname;
                // Gender is turned into its string form by concatenating with an empty string.
                giftsBean.gender = item.from.mGender + "";
                giftsBean.full = item.from.getFullName();
                giftsBean.face = item.from.mFace;
            }

            if (item.to != null) {
                giftsBean.touid = item.to.mUid;
            }
            // The timestamp is narrowed to int by a cast, so a value outside int range will not
            // carry over unchanged.
            giftsBean.recvtime = (int) item.ts;
            giftsBean.sid = item.tid;
        }
        return giftsBean;
    }
}
