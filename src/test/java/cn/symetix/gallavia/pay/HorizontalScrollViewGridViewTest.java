/*
 * Checks that the emoji panel's recently used tab lists no emojis, for each of two panel classes
 * with the same simple name, both built from one list. recentShown taps the tab, builds the
 * pager's first page and reads its grid's adapter count.
 */
package cn.symetix.gallavia.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.annotation.LooperMode.Mode.PAUSED;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panels: the recently used tab shows the recent emojis (none are kept in this version),
 * not the section picked before it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
@LooperMode(PAUSED)
public class HorizontalScrollViewGridViewTest {

    /** The emoji count on the recently used tab's first page, after the tab is tapped. */
    private static int recentShown(Activity activity, View panel) {
        // The tap selects the recently used tab before the pager's adapter is read, so the page
        // built next is that tab's first page.
        panel.findViewById(R.id.emoji_recently_btn).performClick();
        ViewPager pager = panel.findViewById(R.id.viewpage);
        // instantiateItem builds page 0 into a fresh FrameLayout, so the count comes straight from
        // the adapter and not from pages the pager has laid out.
        View page = (View) pager.getAdapter().instantiateItem(new FrameLayout(activity), 0);
        return ((GridView) page.findViewById(R.id.page_grid)).getAdapter().getCount();
    }

    @Test
    public void recentTabShowsNoSection() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Entries 0 to 476 go unchanged to both panels, and the recent tab must show none of them.
        List<Integer> emojis = new ArrayList<Integer>();
        for (int i = 0; i < 477; i++) {
            emojis.add(i);
        }
        assertEquals(0, recentShown(activity, new HorizontalScrollViewGridView(activity, emojis)
                .show(null, new EditText(activity))));
        assertEquals(0, recentShown(activity, new com.gallavia.yage.ui.view.HorizontalScrollViewGridView(activity, emojis)
                .show(null, new EditText(activity))));
    }
}
