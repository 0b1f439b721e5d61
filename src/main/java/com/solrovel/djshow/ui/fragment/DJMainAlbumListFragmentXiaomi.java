package com.solrovel.djshow.ui.fragment;

import android.os.Bundle;
import android.view.View;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseActivity;
import com.gallavia.yage.ui.SearchSongActivity;
import com.solrovel.djshow.ui.RecentPlayActivity;

/**
 * The album grid in its Xiaomi form: its layout carries its own toolbar with a search field
 * (opens the song search) and a history button (opens recent plays). Bound by
 * DJMainAlbumListFragmentXiaomi_ViewBinding.
 */
public class DJMainAlbumListFragmentXiaomi extends DJMainAlbumListFragment {

    public static DJMainAlbumListFragmentXiaomi newInstance() {
        DJMainAlbumListFragmentXiaomi fragment = new DJMainAlbumListFragmentXiaomi();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Swaps in the layout with the toolbar; the grid setup and loading of the parent run unchanged
     * on it.
     */
    @Override
    public int getContentView() {
        return R.layout.dj_fragment_main_album_list_xiaomi;
    }

    @Override
    public void onClick(View v) {
        // Only the history button and the search field are handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.history_btn:
                BaseActivity.open(getActivity(), RecentPlayActivity.class);
                break;
            case R.id.toolbar_search_tv:
                SearchSongActivity.open(getActivity());
                break;
        }
    }
}
