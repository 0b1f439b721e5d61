/*
 * Shows the stored history list from LikeAndHistoryHelper in a four-column grid and reloads it in
 * full each time. onActivityCreated builds the grid, then calls refreshData. setUserVisibleHint
 * reloads the list whenever the page becomes visible, but only once the views are bound.
 * refreshData copies the helper's list into reslist, which the adapter shares. It then shows
 * either the grid or the empty text.
 */
package com.solrovel.djshow.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.fragment.BaseFragment;
import com.solrovel.djshow.ui.adapter.DJGifAndPicAdapter;
import com.solrovel.djshow.ui.bean.ResMetaInfo;
import com.solrovel.djshow.ui.listener.KeyboardListener;
import com.solrovel.djshow.ui.other.LikeAndHistoryHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment {

    @BindView(R.id.rv_history_container)
    RecyclerView rv_history_container;
    @BindView(R.id.tv_empty)
    TextView tv_empty;
    private DJGifAndPicAdapter adapter;
    /**
     * Stays null after the no-argument constructor until onActivityCreated finds a
     * KeyboardListener parent.
     */
    private KeyboardListener listener;
    private List<ResMetaInfo> reslist = new ArrayList<>();

    public HistoryFragment(KeyboardListener listener) {
        this.listener = listener;
    }

    public HistoryFragment() {
    }

    @Override
    public int getContentView() {
        return R.layout.dj_fragment_history;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before views are bound. A non-null tv_empty serves as the sign that
        // refreshData can touch the views.
        if (isVisibleToUser) {
            if (tv_empty != null) {
                refreshData();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment the system recreates gets its listener from the keyboard that holds it.
        if (listener == null && getParentFragment() instanceof KeyboardListener) {
            listener = (KeyboardListener) getParentFragment();
        }
        rv_history_container.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv_history_container.setHasFixedSize(true);
        rv_history_container.setItemAnimator(new DefaultItemAnimator());
        adapter = new DJGifAndPicAdapter(reslist, listener, 1);
        rv_history_container.setAdapter(adapter);
        refreshData();
    }

    private void refreshData() {
        // Clearing first makes each refresh replace the list rather than append to it, so entries
        // are not duplicated across refreshes.
        reslist.clear();
        reslist.addAll(LikeAndHistoryHelper.getInstance().getHistoryList());
        // When the history is empty, the grid is hidden and tv_empty is shown instead. The adapter
        // is only notified when there are entries.
        if (reslist.size() > 0) {
            tv_empty.setVisibility(View.INVISIBLE);
            rv_history_container.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            rv_history_container.setVisibility(View.INVISIBLE);
            tv_empty.setVisibility(View.VISIBLE);
        }
    }
}
