/*
 * Screen fragment listing the songs of one theme. The hosting code sets themeId and themeName, and
 * onCreateView binds the views and calls initData. initData starts a paged request, puts an
 * adapter over the request object's song list, adds a header with the total count, and loads the
 * next page when the list is scrolled to its end. The request listener updates the count,
 * refreshes the adapter and tells the scroll listener whether more pages remain. Failures show a
 * status toast.
 */
package cn.symetix.gallavia.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.widget.EndlessRecyclerOnScrollListener;

import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.BanzouCategorySongList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;

public class BanzouListInCategoryFragment extends Fragment {
    @BindView(R.id.head_back)
    public View head_back;
    @BindView(cn.symetix.gallavia.R.id.rcv_outter)
    public RecyclerView rcv_outter;
    @BindView(R.id.head_title)
    public TextView head_title;

    /**
     * Plain fields set by the host before the view is created, not taken from arguments, so they
     * must be set again whenever the fragment is recreated.
     */
    public String themeId, themeName;

    private HeaderViews headerViews = new HeaderViews();
    /**
     * Request object that also holds the growing song list; the adapter shows that same list.
     */
    private BanzouCategorySongList mBanzouSongs = new BanzouCategorySongList();
    private BanzouCategorySongsAdapter mAdapter;
    private EndlessRecyclerOnScrollListener loadMoreListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(cn.symetix.gallavia.R.layout.frg_banzou_category, null);
        ButterKnife.bind(this, view);
        // initData needs the bound views, so it must run after ButterKnife.bind.
        initData();
        return view;
    }

    private void initData() {
        head_title.setText(themeName);
        // Without a theme id only the title is shown, and no request, adapter or scroll listener
        // is set up.
        if (TextUtils.isEmpty(themeId)) {
            return;
        }
        mBanzouSongs.themeId = themeId;

        mBanzouSongs.refresh();
        mBanzouSongs.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        mBanzouSongs.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);

                // The header shows the total song count reported by the request, which may be more
                // than the rows loaded so far.
                headerViews.tv_count.setText(mBanzouSongs.total + "");

                // The adapter shares mBanzouSongs.mSongs, so a notify is enough for new songs to
                // appear.
                mAdapter.notifyDataSetChanged();
                // Passing true tells the scroll listener that no more pages remain, so it stops
                // asking for them.
                loadMoreListener.completedLoadMore(!mBanzouSongs.hasMoreData());
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
            }
        });

        // The adapter gets the song list itself, not a copy, so pages added by the request object
        // show up after each notify.
        mAdapter = new BanzouCategorySongsAdapter(getContext(), mBanzouSongs.mSongs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rcv_outter.setLayoutManager(linearLayoutManager);
        rcv_outter.setAdapter(mAdapter);

        // When the list is scrolled to its end the next page is requested; its result arrives
        // through the same listener as the first page.
        loadMoreListener = new EndlessRecyclerOnScrollListener(rcv_outter.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                mBanzouSongs.loadMore();
            }
        };
        rcv_outter.addOnScrollListener(loadMoreListener);

        View indicatorView = View.inflate(getContext(), cn.symetix.gallavia.R.layout.view_banzou_indicator, null);
        // The header views are bound into their own holder, separate from the fragment's bindings.
        ButterKnife.bind(headerViews, indicatorView);
        // The header name is a fixed label; only the count changes.
        headerViews.tv_name.setText("伴奏");
        mAdapter.setHeaderView(indicatorView, rcv_outter);

        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control finishes the hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * Inner holder for the header's name and count labels, filled by ButterKnife from the inflated
     * header view.
     */
    public class HeaderViews {
        @BindView(cn.symetix.gallavia.R.id.tv_name)
        public TextView tv_name;
        @BindView(cn.symetix.gallavia.R.id.tv_count)
        public TextView tv_count;

    }

}
