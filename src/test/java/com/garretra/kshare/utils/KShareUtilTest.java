/*
 * Builds a back stack of two replaced fragments in the activity's content container, then calls
 * KShareUtil.popToRootFromBottom with a new fragment. After pending transactions run, exactly one
 * back-stack entry must remain, and the new fragment must be the one found in the container.
 */
package com.garretra.kshare.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Fragment helpers: popping to the root and showing a fragment from the bottom. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KShareUtilTest {

    @Test
    public void popToRootFromBottomLeavesTheNewFragmentShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        int container = android.R.id.content;
        fm.beginTransaction().replace(container, new Fragment()).addToBackStack(null).commit();
        fm.beginTransaction().replace(container, new Fragment()).addToBackStack(null).commit();
        // Runs both commits now, so the helper sees two back-stack entries rather than none.
        fm.executePendingTransactions();

        Fragment bottom = new Fragment();
        KShareUtil.popToRootFromBottom(fm, bottom, container);
        fm.executePendingTransactions();

        assertEquals(1, fm.getBackStackEntryCount());
        assertSame(bottom, fm.findFragmentById(container));
    }
}
