/*
 * Supplies the pages of a fragment pager. When a user is set, page 0 is a friend song list built
 * from the user's sig and uid, and each later page maps to the category one slot before it; with
 * no user, pages map straight to categories. getCount and getPageTitle apply the same one-page
 * offset as getItem, so user and categories should both be set before notifyDataSetChanged. Each
 * page getItem builds is recorded by pager position in a map of weak references, which
 * getFragmentAt reads back. getItemPosition answers POSITION_NONE for every fragment, so each
 * notifyDataSetChanged makes the pager drop its pages and ask getItem again.
 */
package com.gallavia.yage.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gallavia.base.bean.KDJClass;
import com.gallavia.base.bean.KUser;
import com.gallavia.yage.ui.fragment.MainHymnSongItemFragment;
import com.solrovel.djshow.ui.fragment.DJMainFriendSongListFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainHymnFragmentAdapter extends FragmentStatePagerAdapter {

    private List<KDJClass> categories;

    /**
     * Page fragment for category index 0, created on the first request and handed back on later
     * getItem calls, so the first category page keeps one instance across rebuilds.
     */
    private MainHymnSongItemFragment hotFragment;

    private boolean firstRefreshed = false;

    private KUser user;

    /**
     * Maps a pager position to the last fragment getItem returned for it. The weak reference means
     * this map alone does not keep a fragment alive, so an entry can read as null once the
     * fragment is collected.
     */
    private Map<Integer, WeakReference<Fragment>> fragmentMap = new HashMap<>();
    /**
     * Handed to each category page in getItem; setting a new listener reaches only pages built or
     * re-fetched after the change.
     */
    private MainHymnSongItemFragment.OnRefreshListener onRefreshListener = null;

    public MainHymnFragmentAdapter(FragmentManager fm, List<KDJClass> categories, KUser user){
        super(fm);
        this.categories = categories;
        this.user = user;
    }

    /**
     * Returns null when getItem has not built that position yet, or when the weakly held fragment
     * has been collected.
     */
    public MainHymnSongItemFragment getFragmentAt(int position) {
        if (fragmentMap.containsKey(position)) {
            return (MainHymnSongItemFragment) fragmentMap.get(position).get();
        }
        return null;
    }

    public KUser getUser() {
        return user;
    }

    public void setUser(KUser user) {
        this.user = user;
    }

    /**
     * 更新分类数据，记得调用{@link #notifyDataSetChanged}刷新页面
     * @param categories
     */
    public void setCategories(List<KDJClass> categories) {
        this.categories = categories;
    }

    /**
     * 设置刷新页面的监听
     * @param onRefreshListener
     */
    public void setOnRefreshListener(MainHymnSongItemFragment.OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // With a user set, the page at position shows category position - 1; e.g. position 3
        // shows category 2.
        int index = position;
        if (user != null) {
            //如果有登录，第一页显示关注页
            if (position == 0) {
                DJMainFriendSongListFragment friendSongListFragment = DJMainFriendSongListFragment.newInstance(user.getSig(), user.getUid());
                fragmentMap.put(position, new WeakReference<Fragment>(friendSongListFragment));
                return friendSongListFragment;
            }
            index = position - 1; //有登录，把分类列表的实际位置-1
        }

        // A null list, an index past the end or a null entry each make getItem return null for
        // this page.
        if (categories != null && categories.size() > index && categories.get(index) != null) {
            MainHymnSongItemFragment mFragment;
            // Category 0 reuses hotFragment, while every other category gets a fresh fragment on
            // each call.
            if (index == 0) {
                mFragment = hotFragment;
                if (mFragment == null) {
                    mFragment = MainHymnSongItemFragment.newInstance(categories.get(index).getId(), index, false, categories.get(index).getName());
                    hotFragment = mFragment;
                }
            } else {
                mFragment = MainHymnSongItemFragment.newInstance(categories.get(index).getId(), index, false, categories.get(index).getName());
            }
            // Also re-applied to the cached hotFragment, so it always carries the current
            // listener.
            mFragment.setOnRefreshListener(onRefreshListener);

            firstRefreshed = true;
            // Keyed by pager position rather than category index, so the friend page and the
            // category pages share one key space.
            fragmentMap.put(position, new WeakReference<Fragment>(mFragment));
            return mFragment;
        }

        return null;
    }

    @Override
    public int getCount() {
        // Example: with a user and 5 categories the pager has 1 + 5 = 6 pages; with no user and
        // null categories it has 0.
        int size = user == null ? 0 : 1;
        return size + (categories == null ? 0 : categories.size());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same offset as getItem so each title lines up with its page; an out-of-range
        // position or null entry gets an empty title.
        if (user != null) {
            if (position == 0) return "关注";
            position = position - 1;
        }
        if (categories != null && categories.size() > position && categories.get(position) != null) {
            return categories.get(position).getName();
        }
        return "";
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
