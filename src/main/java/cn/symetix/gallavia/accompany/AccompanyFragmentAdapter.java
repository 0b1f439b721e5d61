/*
 * Supplies a fixed three-page pager of ranking fragments for one song and accompaniment id, each
 * page built with its own list type and page index. The static title array sets both the tab
 * titles and the page count. When a page becomes primary, the adapter posts a task to the
 * container that reports that page's view and position to the registered listener.
 */
package cn.symetix.gallavia.accompany;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.symetix.gallavia.sing.customer.ItemViewListener;
import cn.symetix.gallavia.sing.customer.ItemViewListenerSetter;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ULog;

public class AccompanyFragmentAdapter extends FragmentPagerAdapter implements ItemViewListenerSetter {
    public static final String TAG = AccompanyFragmentAdapter.class.getName();

    /**
     * Order must match the switch in getItem: index 0, 1 and 2 pick the week, overall and
     * invitation list types.
     */
    private static final String[] CONTENT = new String[] { "周榜", "总榜", "合唱邀请"};

    private Song mSong;
    private String bzid;
    private ItemViewListener listener;
    public AccompanyFragmentAdapter(FragmentManager fm, Song mSong, String bzid) {
        super(fm);
        this.mSong = mSong;
        this.bzid = bzid;
    }

    @Override
    public Fragment getItem(int position) {
        ULog.d(TAG, "getItem = " + position);
        switch (position) {
            case 0 :
                // The position is passed on so the fragment can match scroll-to-top broadcasts
                // against its own page index.
                return AccompanyRankFragment.newInstance(WeiBoList.WeiBoListType.WeekTopics, mSong, bzid, position);

            case 1:
                return AccompanyRankFragment.newInstance(WeiBoList.WeiBoListType.HotRecordHistory, mSong, bzid, position);

            case 2:
                return AccompanyRankFragment.newInstance(WeiBoList.WeiBoListType.HistoryYaoqing, mSong, bzid, position);

        }

        // Reached only for positions outside 0..2, which getCount keeps the pager from asking for.
        return null;
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);
        // Posted rather than called directly, so the listener runs after the current pass returns;
        // the view may still be null and is handed on as is.
        container.post(new Runnable() {
            @Override
            public void run() {
                // A null primary item is skipped, so the listener never sees a null fragment.
                if (object == null)
                    return;
                final View curView = ((Fragment)object).getView();
                if(listener!=null)
                    listener.onItemViewChanged(curView, position);
            }
        });
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position inside the three-entry array.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }

    @Override
    public void setItemViewListener(ItemViewListener listener) {
        this.listener = listener;
    }
}
