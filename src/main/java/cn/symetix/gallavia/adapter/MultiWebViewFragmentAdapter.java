/*
 * Feeds a pager one SimpleWebViewFragment per WebPageInfo. Each fragment is created lazily on its
 * first request and cached on the info object, so later requests return the same instance. The
 * page count follows the array length, and each title is the info's title in upper case.
 */
package cn.symetix.gallavia.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.symetix.gallavia.ui.MultiWebViewActivity;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;

import com.garretra.kshare.utils.ULog;

/**
 * 多网页界面的Adapter，每个页面对应一个网页Fragment
 */
public class MultiWebViewFragmentAdapter extends FragmentPagerAdapter {

    public static final String TAG = "VipFragmentAdapter";

    private MultiWebViewActivity.WebPageInfo[] pageInfos;

    public MultiWebViewFragmentAdapter(FragmentManager fm, MultiWebViewActivity.WebPageInfo[] items) {
        super(fm);
        pageInfos = items;
    }

    /**
     * 按索引取页面的Fragment，首次访问时创建
     */
    @Override
    public Fragment getItem(int index) {
        ULog.d(TAG, "getItem = " + index);
        MultiWebViewActivity.WebPageInfo item = pageInfos[index];
        // Reuse the cached fragment; init runs only when the fragment is first created.
        if (item.fragment == null) {
            item.fragment = new SimpleWebViewFragment();
            item.fragment.init(null, item.url, false, false, null, false);
        }
        return item.fragment;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages.
        return pageInfos == null ? 0 : pageInfos.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // title must be non-null; toUpperCase uses the default locale.
        return pageInfos[position].title.toUpperCase();
    }

    /**
     * 不销毁页面，保留已创建的Fragment
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
