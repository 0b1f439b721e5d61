/*
 * Checks how ZoneTopsAdapter lays out six topics: the first is the head and the other five are
 * paired into rows. Traced: topics 2–3, 4–5 and 6 make three rows, which is the count expected, so
 * the head is not among the counted rows. Row 2 holds song 6 alone in its first slot.
 */
package cn.gallavia.blackbeauty.main.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.gallavia.blackbeauty.base.bean.Topic;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomTestApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The region chart: the first topic heads the list, the rest go two to a row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class ZoneTopsAdapterTest {

    @Test
    public void anOddTopicAfterTheHeadGetsItsOwnRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the adapter is created with this activity, so the rows it
        // inflates resolve the theme's attributes.
        activity.setTheme(R.style.bb_AppTheme_White);
        ZoneTopsAdapter adapter = new ZoneTopsAdapter(activity, false);
        List<Topic> topics = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            Topic t = new Topic();
            t.setSong_name("song " + i);
            topics.add(t);
        }
        adapter.addItem(topics);

        assertEquals(3, adapter.getCount());
        // The FrameLayout parent gives the inflated row its layout parameters; no view is
        // recycled.
        View lastRow = adapter.getView(2, null, new FrameLayout(activity));
        assertEquals("song 6", ((TextView) lastRow.findViewById(R.id.hot_item_num_01)).getText().toString());
    }
}
