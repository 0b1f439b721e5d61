/*
 * Checks that the chorus list's accompaniment adapter still produces a row view for an entry whose
 * WeiBo is null, rather than skipping or failing on it.
 */
package cn.symetix.gallavia.adapter;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.FrameLayout;

import com.garretra.kshare.requestobjs.WeiBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The accompaniment rows of the chorus list (WeiBoListSimpleActivity, HeChangFragment). */
@RunWith(RobolectricTestRunner.class)
public class SimpleWeiBoBanzouAdapterTest {

    @Test
    public void itemWithoutSongStillGetsARow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleWeiBoBanzouAdapter adapter = new SimpleWeiBoBanzouAdapter(activity, false);
        // A one-element list holding null, added through the adapter's own add method.
        adapter.addItem(Collections.<WeiBo>singletonList(null));
        // A null convertView makes the adapter build the row view from scratch.
        assertNotNull(adapter.getView(0, null, new FrameLayout(activity)));
    }
}
