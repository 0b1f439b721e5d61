/*
 * Checks that NoPreloadTabPageIndicator builds one tab per page of the pager it is bound to. pages
 * makes a minimal PagerAdapter over the given titles. tabsFor puts that adapter into a
 * NoPreloadViewPager in a freshly set-up, themed activity, binds a new indicator to it and counts
 * the children of the indicator's first child. The single test runs this for two titles, the first
 * carrying a bold span, and for no titles at all.
 */
package cn.symetix.gallavia.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.annotation.LooperMode.Mode.PAUSED;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The tab strip binds to pagers with styled titles and to pagers with no pages yet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
@LooperMode(PAUSED)
public class NoPreloadTabPageIndicatorTest {

    /**
     * The count and the titles come straight from the varargs array, so an empty call gives a
     * count of zero and getPageTitle is then never in range. Each page is a bare View added to the
     * container. destroyItem removes that same View, and isViewFromObject matches pages by
     * identity.
     */
    private static PagerAdapter pages(final CharSequence... titles) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
    }

    private static int tabsFor(PagerAdapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any view is created, so the pager and the indicator are both
        // built under it.
        activity.setTheme(R.style.bb_AppTheme_White);
        NoPreloadViewPager pager = new NoPreloadViewPager(activity);
        pager.setAdapter(adapter);
        NoPreloadTabPageIndicator indicator = new NoPreloadTabPageIndicator(activity);
        indicator.setViewPager(pager);
        // The first child is taken as the row holding the tabs, and its child count is the number
        // of tabs. With one tab per page this gives 2 for ("Hot", "New") and 0 for an empty
        // adapter.
        return ((ViewGroup) indicator.getChildAt(0)).getChildCount();
    }

    @Test
    public void bindsStyledTitlesAndEmptyPagers() {
        SpannableString styled = new SpannableString("Hot");
        // The span runs over all three characters of "Hot" (0 to 3), so the first title reaches
        // the indicator as a Spanned rather than a plain String.
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        assertEquals(2, tabsFor(pages(styled, "New")));
        assertEquals(0, tabsFor(pages()));
    }
}
