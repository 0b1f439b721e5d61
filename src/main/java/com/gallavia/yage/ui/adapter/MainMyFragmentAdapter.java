/*
 * Backs a four-page profile pager for one uid, with songs, videos, song sheets and albums at
 * positions 0 to 3. getItem builds each page fragment on its first request and caches it in a
 * fixed array, so later getItem and getFragment calls return the same instance. getCount and
 * getPageTitle follow the same order, and a position outside 0 to 3 gives a null page or an empty
 * title. isMe is passed only to the songs and song-sheet pages.
 */
package com.gallavia.yage.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gallavia.yage.ui.fragment.RefreshBaseFragment;
import com.solrovel.djshow.ui.fragment.DJMainUserAlbumListFragment;
import com.solrovel.djshow.ui.fragment.DJSongSheeListFragment;
import com.solrovel.djshow.ui.fragment.DJUserUploadSongFragment;
import com.solrovel.djshow.ui.fragment.DJUserVideoListFragment;

public class MainMyFragmentAdapter extends FragmentStatePagerAdapter {

    private String uid;
    /**
     * Stored and exposed through isAuth and setAuth; getItem does not read it when building pages.
     */
    private boolean isAuth; //主播
    private boolean isMe; //我自己

    public MainMyFragmentAdapter(FragmentManager fm, String uid, boolean isAuth, boolean isMe) {
        super(fm);
        this.uid = uid;
        this.isAuth = isAuth;
        this.isMe = isMe;
    }

    public boolean isAuth() {
        return isAuth;
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    /**
     * Slot i holds the page for position i once getItem has built it, and its length of 4 is what
     * getCount reports.
     */
    Fragment[] fragments = new RefreshBaseFragment[4];

    /**
     * Returns null for an index past the array or for a page getItem has not built yet.
     */
    public Fragment getFragment(int i) {
        if (i >= fragments.length) {
            return null;
        }
        return fragments[i];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (fragments[position] == null) {
                    fragments[position] = DJUserUploadSongFragment.newInstance(uid,isMe);
                }
                return fragments[position];
            case 1:
                if (fragments[position] == null) {
                    fragments[position] = DJUserVideoListFragment.newInstance(uid);
                }
                return fragments[position];
            case 2:
                if (fragments[position] == null) {
                    fragments[position] = DJSongSheeListFragment.newInstance(uid,isMe);
                }
                return fragments[position];
            case 3:
                if (fragments[position] == null) {
                    fragments[position] = DJMainUserAlbumListFragment.newInstance(uid);
                }
                return fragments[position];
        }
        return null;
    }


    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "歌曲";
            case 1:
                return "视频";
            case 2:
                return "歌单";
            case 3:
                return "专辑";
            default:
                return "";
        }
    }
}
