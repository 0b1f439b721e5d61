/*
 * Fakes endless paging with three fixed pages holding the previous, current and next values from a
 * callback. When the user settles on a side page, that value becomes current and its neighbours
 * are fetched again. The pager then jumps back to the middle page without animation, with the
 * views rebound so the visible text stays the same. The three views are created once and reused
 * for every binding.
 */
package tv.danmaku.ijk.media;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garretra.kshare.requestobjs.Song;

import java.util.HashMap;
import java.util.Map;


public class LoopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private static final int LEFT = 0;
    private static final int MIDDLE = 1;
    private static final int RIGHT = 2;

    private Context mContext;
    private ViewPager mPagerView;
    private LoopAdapterCallBack<Song> mCallBack;

    /**
     * The keys LEFT, MIDDLE and RIGHT equal pager positions 0 to 2, so instantiateItem can look up
     * the view and value by position directly.
     */
    private Map<Integer, Song> allValue = new HashMap<>();
    private Map<Integer, View> allView = new HashMap<>();

    private Song currValue;

    public LoopPagerAdapter(Context context, ViewPager pagerView, LoopAdapterCallBack<Song> callBack) {
        this.mContext = context;
        this.mPagerView = pagerView;
        this.mCallBack = callBack;
        // Checked before the constructor's first callback call, so a null callback fails here with
        // a clear message.
        if (callBack == null) {
            throw new RuntimeException("SongPageCallBack must not be null!");
        }
        allView.put(LEFT, callBack.onCreateItem(0));
        allView.put(MIDDLE, callBack.onCreateItem(1));
        allView.put(RIGHT, callBack.onCreateItem(2));

        allValue.put(LEFT, callBack.getPre());
        allValue.put(MIDDLE, callBack.getCurr());
        allValue.put(RIGHT, callBack.getNext());
        currValue = allValue.get(MIDDLE);
    }

    /**
     * Refetches and rebinds all three pages when the current value changes from outside. The page
     * count and views never change, so no notifyDataSetChanged is needed.
     */
    public void refresh(){
        allValue.put(LEFT, mCallBack.getPre());
        allValue.put(MIDDLE, mCallBack.getCurr());
        allValue.put(RIGHT, mCallBack.getNext());

        mCallBack.onBindItem(allView.get(LEFT), allValue.get(LEFT));
        mCallBack.onBindItem(allView.get(MIDDLE), allValue.get(MIDDLE));
        mCallBack.onBindItem(allView.get(RIGHT), allValue.get(RIGHT));

    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.i("SongChanger", "instantiateItem.pos=" + position);

        mCallBack.onBindItem(allView.get(position), allValue.get(position));
        container.addView(allView.get(position));

        return allView.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    /**
     * Example: a swipe lands on RIGHT, which holds song B. onUpdateCurr(B) makes B current, and
     * the previous, current and next values are recomputed around B. The views are not rebound
     * yet; that happens once scrolling is idle. Selecting MIDDLE, including the silent jump back,
     * changes nothing.
     */
    @Override
    public void onPageSelected(int num) {
        Log.i("SongChanger", "onPageSelected.pos=" + num);

        if (num == LEFT || num == RIGHT) {
            Log.i("SongChanger", "onPageSelected.onUpdateCurr value=" + allValue.get(num));
            mCallBack.onUpdateCurr(allValue.get(num));

            allValue.put(LEFT, mCallBack.getPre());
            allValue.put(MIDDLE, mCallBack.getCurr());
            allValue.put(RIGHT, mCallBack.getNext());
        }
    }

    /**
     * On idle, the middle view is rebound to the new current value before the jump to MIDDLE, so
     * the jump shows no change. onSelect then reports the value, and the side views are refilled
     * last. This runs on every idle, even if the page did not change.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            Log.i("SongChanger", "SCROLL_STATE_IDLE.curr:" + mCallBack.getCurr());

            mCallBack.onBindItem(allView.get(MIDDLE), allValue.get(MIDDLE));
            mPagerView.setCurrentItem(MIDDLE, false);
            mCallBack.onSelect(allValue.get(MIDDLE));

            currValue = allValue.get(MIDDLE);

            mCallBack.onBindItem(allView.get(LEFT), allValue.get(LEFT));
            mCallBack.onBindItem(allView.get(RIGHT), allValue.get(RIGHT));


        }
    }

    /**
     * id is the page index (0, 1 or 2) passed by the constructor, and onBindItem may receive a
     * null value.
     */
    public interface LoopAdapterCallBack<T> {
        T getPre();

        T getCurr();

        T getNext();

        void onUpdateCurr(T pre);

        void onSelect(T value);

        View onCreateItem(int id);

        void onBindItem(View v, T pre);
    }
}
