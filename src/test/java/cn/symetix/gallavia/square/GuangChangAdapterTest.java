/*
 * Builds a three-column grid with one header view, gives the adapter four items that each open
 * their own URL, and calls the adapter's click handler directly. The adapter's offset is set from
 * the grid's header count before each round of clicks. A started intent's data string shows which
 * item a position reached. After the header is removed and the offset is reset, positions map
 * straight to items.
 */
package cn.symetix.gallavia.square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.symetix.gallavia.room.RoomTestApp;
import cn.symetix.gallavia.widget.GridViewWithHeaderAndFooter;

import com.garretra.kshare.requestobjs.GuangChang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** 广场's grid: a tapped cell opens its own item, with the header row shown and with it removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GuangChangAdapterTest {

    @Test
    public void tappedCellOpensItsOwnItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(activity);
        // With three columns, the single header fills one full row, so items start at position 3.
        grid.setNumColumns(3);
        View header = new View(activity);
        grid.addHeaderView(header);
        GuangChangAdapter adapter = new GuangChangAdapter(activity);
        List<GuangChang.Item> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            GuangChang.Item item = new GuangChang.Item();
            // Every item has the same datatype and access type, so only the URL tells the items
            // apart.
            item.datatype = "6";
            item.access_type = "5"; // opens item.url as it is
            item.url = "http://www.example.com/item" + i;
            items.add(item);
        }
        // The offset is the header count, which is 1 here, not the three cells the header row
        // covers.
        adapter.setOffset(grid.getHeaderViewCount());
        adapter.addItems(items);
        grid.setAdapter(adapter);
        // Measuring lays the grid out with its width and columns before any click is handled.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));

        // the header takes the first row (3 cells): the first item is at position 3
        adapter.onItemClick(grid, header, 3, 3);
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // activity started by the click just before it.
        assertEquals("http://www.example.com/item0", shadowOf(activity).getNextStartedActivity().getDataString());

        grid.removeHeaderView(header);
        // With the header gone the offset becomes 0, so position 0 is item0 and position 2 is
        // item2.
        adapter.setOffset(grid.getHeaderViewCount());
        adapter.onItemClick(grid, header, 0, 0);
        assertEquals("http://www.example.com/item0", shadowOf(activity).getNextStartedActivity().getDataString());
        adapter.onItemClick(grid, header, 2, 2);
        assertEquals("http://www.example.com/item2", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
