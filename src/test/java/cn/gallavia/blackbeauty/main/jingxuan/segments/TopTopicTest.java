/*
 * Checks that the pick list's segment adapter picks a row binder for each Topic by its top flag
 * and fills the row's name text, through a type selector and two item registrations like those the
 * fragment sets up. Topics are added to the adapter's data in order, and each position's row is
 * created and bound directly through the adapter, with no RecyclerView involved.
 */
package cn.gallavia.blackbeauty.main.jingxuan.segments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.gallavia.blackbeauty.base.bean.Topic;
import cn.gallavia.blackbeauty.main.jingxuan.PickFullKtFragment;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomTestApp;

import org.dortevel.viewdsl.RecyclerViewAdpt;
import org.dortevel.viewdsl.SegmentSets;
import org.dortevel.viewdsl.VH;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pick list's topic rows, bound through the segment adapter as PickFullKtFragment binds them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
public class TopTopicTest {

    @Test
    public void topicsWithoutExtensionAreBound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any row is inflated, so the row layouts resolve attributes against the app's
        // white theme.
        activity.setTheme(R.style.bb_AppTheme_White);
        PickFullKtFragment frag = new PickFullKtFragment();
        SegmentSets sets = new SegmentSets(activity);
        // Any is_top above zero selects type 4; the test's top topic has 1, so position 0 maps to
        // 4, while the plain topic's unset flag sends position 1 to 5.
        sets.type(info -> ((Topic) info.getData()).is_top() > 0 ? 4 : 5);
        // Both row kinds receive the same fragment as a constructor argument.
        sets.item(4, scope -> scope.withArgs(TopTopic.class, frag));
        sets.item(5, scope -> scope.withArgs(TopicItem.class, frag));
        // the server's topics carry no extension object
        Topic top = new Topic();
        top.set_top(1);
        top.setSong_name("晴天");
        Topic plain = new Topic();
        plain.setSong_name("夜色");
        sets.getData().add(top);
        sets.getData().add(plain);
        // Only the plain topic also goes into the fragment's own topic list, alongside the adapter
        // data.
        frag.getMTopicList().add(plain);
        RecyclerViewAdpt<Object> adapter = new RecyclerViewAdpt<>(sets);

        // The FrameLayout serves only as an inflation parent, and the view type comes from the
        // selector above, so this row is built by TopTopic.
        VH<Object> topRow = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(topRow, 0);
        // The top row puts the song name into the hot_item_num_01 view, not into a view named for
        // a name.
        assertEquals("晴天", ((TextView) topRow.itemView.findViewById(R.id.hot_item_num_01)).getText().toString());
        VH<Object> row = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        assertEquals("夜色", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
    }
}
