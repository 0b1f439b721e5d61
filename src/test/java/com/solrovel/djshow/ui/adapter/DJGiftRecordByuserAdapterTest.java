/*
 * Binds one row holder first to a gift with a user and then to a blank gift, and expects the name
 * and gift text to come out empty, so a reused row shows nothing left from the row it drew before.
 * Robolectric builds a real FragmentActivity to inflate the row in.
 */
package com.solrovel.djshow.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.room.RoomTestApp;

import com.gallavia.base.bean.DJGiftRecordByuserResultBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** 礼物记录 by user: a row is drawn from its own gift only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DJGiftRecordByuserAdapterTest {

    @Test
    public void aRecycledRowWithNoUidKeepsNoOtherUsersName() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<DJGiftRecordByuserResultBean.ResultBean.GiftsBean> gifts = new ArrayList<>();
        DJGiftRecordByuserResultBean.ResultBean.GiftsBean sent = new DJGiftRecordByuserResultBean.ResultBean.GiftsBean();
        sent.uid = "3001";
        sent.nickname = "阿峰";
        sent.desc = "送出 玫瑰 x1";
        gifts.add(sent);
        // The second gift has no uid, nickname or desc set, so every field the row reads stays at
        // the bean's default.
        gifts.add(new DJGiftRecordByuserResultBean.ResultBean.GiftsBean());
        DJGiftRecordByuserAdapter adapter = new DJGiftRecordByuserAdapter(activity, gifts, null);

        DJGiftRecordByuserAdapter.GiftRecordByuserHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Both binds go into the same holder, as a RecyclerView does when it reuses a row.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);

        assertEquals("", holder.nameTv.getText().toString());
        assertEquals("", holder.giftItemText.getText().toString());
    }
}
