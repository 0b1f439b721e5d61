/*
 * Puts a RecyclerView backed by an adapter with no items into an activity and adds two headers. It
 * runs the paused main looper and lays the list out, then removes the first header and repeats
 * both steps. It then checks that the remaining header is the first child on screen.
 */
package cn.symetix.gallavia.widget;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.LooperMode.Mode.PAUSED;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** A list that drops one of its two headers shows the header that is left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
@LooperMode(PAUSED)
public class BaseRecyclerAdapterTest {

    @Test
    public void removingTheFirstHeaderShowsTheSecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any view is built, so the list and the headers are created under
        // it.
        activity.setTheme(R.style.bb_AppTheme_White);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Layout id 0 and an empty bindData are enough because the adapter gets no items, so only
        // headers take rows.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity, 0) {
            @Override
            public void bindData(RecyclerViewHolder holder, String s, int position) {
            }
        };
        list.setAdapter(adapter);
        activity.setContentView(list);
        View first = new TextView(activity);
        View second = new TextView(activity);
        adapter.addHeaderView(first);
        adapter.addHeaderView(second);
        // In PAUSED looper mode, posted work runs only when the looper is idled, so the adapter's
        // change notices reach the list here.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A fixed 480 by 800 layout makes the list attach its rows as children.
        list.layout(0, 0, 480, 800);

        adapter.removeHeader(first);
        // The same idle, measure and layout sequence is needed again for the removal to show up in
        // the children.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // assertSame checks that the header view itself is at child 0, not a different view that
        // happens to be equal.
        assertSame(second, list.getChildAt(0));
    }
}
