/*
 * Shows the liked items in a four-column grid. A placeholder entry at the front precedes the items
 * from LikeAndHistoryHelper. The settings button, wired by the binding class, opens
 * DJResLikeEditActivity. The list is reloaded when the views are first set up, on every resume,
 * and whenever the page becomes visible after binding. refreshData rebuilds reslist, which the
 * adapter shares, and then updates visibility.
 */
package com.solrovel.djshow.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.fragment.BaseFragment;
import com.solrovel.djshow.ui.DJResLikeEditActivity;
import com.solrovel.djshow.ui.adapter.DJGifAndPicAdapter;
import com.solrovel.djshow.ui.bean.ResMetaInfo;
import com.solrovel.djshow.ui.listener.KeyboardListener;
import com.solrovel.djshow.ui.other.LikeAndHistoryHelper;

import java.util.ArrayList;
import java.util.List;

public class LikeFragment extends BaseFragment {

    @BindView(R.id.rv_like_container)
    RecyclerView rv_like_container;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    private DJGifAndPicAdapter adapter;
    private KeyboardListener listener;
    private List<ResMetaInfo> reslist = new ArrayList<>();

    public LikeFragment(KeyboardListener listener) {
        this.listener = listener;
    }

    public LikeFragment() {
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_like;
    }

    /**
     * The binding class attaches this method to the iv_res_setting view.
     */
    @OnClick({R.id.iv_res_setting})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_res_setting: {
                DJResLikeEditActivity.open(getActivity());
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (tv_empty != null) {
                refreshData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume brings in likes changed while the fragment was paused, such as
        // after returning from the screen the settings button opens.
        if (tv_empty != null) {
            refreshData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment the system recreates gets its listener from the keyboard that holds it.
        if (listener == null && getParentFragment() instanceof KeyboardListener) {
            listener = (KeyboardListener) getParentFragment();
        }
        rv_like_container.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_like_container.setHasFixedSize(true);
        rv_like_container.setItemAnimator(new DefaultItemAnimator());
        adapter = new DJGifAndPicAdapter(reslist, listener, 1);
        rv_like_container.setAdapter(adapter);
        refreshData();
    }

    /**
     * Rebuilds the list from scratch each time. The TYPE_EMPTY "add" entry takes position 0, so
     * liked items start at position 1. For example, 3 likes give 4 entries.
     */
    public void refreshData() {
        reslist.clear();
        reslist.add(new ResMetaInfo(ResMetaInfo.TYPE_EMPTY, "add"));
        reslist.addAll(LikeAndHistoryHelper.getInstance().getLikeList());
        // The list is still rebuilt when the views are not bound yet. Only the view updates are
        // skipped.
        if (tv_empty == null) {
            return;
        }
        // Because the placeholder is always added above, the list holds at least one entry at this
        // point.
        if (reslist.size() > 0) {
            tv_empty.setVisibility(View.INVISIBLE);
            rv_like_container.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            rv_like_container.setVisibility(View.INVISIBLE);
            tv_empty.setVisibility(View.VISIBLE);
        }
    }
}
