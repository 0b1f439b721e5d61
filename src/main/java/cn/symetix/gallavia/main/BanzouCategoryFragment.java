/*
 * Shows the categories loaded by a BanzouCategoryList in a RecyclerView, or a no-result panel when
 * none are held. onCreateView binds the views before initView and initData use them; initData
 * starts a refresh, attaches the request listener and builds the adapter over the category list
 * itself. Both callbacks end in isNoResult, which picks the visible view from the list size, and
 * the offline retry tap reruns the same refresh.
 */
package cn.symetix.gallavia.main;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.callback.IFooterCallBack;
import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.BanzouCategoryList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class BanzouCategoryFragment extends Fragment {

    @BindView(R.id.head_back) public View head_back;
    @BindView(R.id.head_title) public TextView head_title;
    @BindView(cn.symetix.gallavia.R.id.rcv_outter) public RecyclerView rcv_outter;
    @BindView(cn.symetix.gallavia.R.id.no_result_layout) public LinearLayout noResultView;
    @BindView(cn.symetix.gallavia.R.id.no_result_icon) public ImageView no_result_icon;
    @BindView(cn.symetix.gallavia.R.id.no_result_text_tip) public TextView no_result_text_tip;

    private BanzouCategoryOutterAdapter mAdapter;
    /**
     * The adapter gets this object's mCategorys list, and the callbacks only call
     * notifyDataSetChanged, so loaded rows show only if the request fills that same list.
     */
    private BanzouCategoryList mBanzouCategorys = new BanzouCategoryList();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(cn.symetix.gallavia.R.layout.frg_banzou_category, null);
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    private void initView() {
        head_title.setText("伴奏分类");
    }

    private void initData() {
        // The listener below calls mAdapter, which is assigned further down in this method, so it
        // must exist before any callback runs.
        mBanzouCategorys.refresh();
        mBanzouCategorys.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                ULog.out("BanzouCategoryList:" + obj);
                mAdapter.notifyDataSetChanged();
                isNoResult();
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                super.onRequestFailed(obj);
                // Toasts the status carried by the failed request; isNoResult then keeps rows
                // already loaded and shows the panel only if the list is empty.
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                isNoResult();
            }
        });
        mAdapter = new BanzouCategoryOutterAdapter(getContext(), mBanzouCategorys.mCategorys);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rcv_outter.setLayoutManager(manager);
        rcv_outter.setAdapter(mAdapter);
        // Header and load-more view are both placeholder layouts; EmptyView ignores every footer
        // state and reports zero height.
        mAdapter.setHeaderView(View.inflate(getContext(), cn.symetix.gallavia.R.layout.empty_view, null), rcv_outter);
        mAdapter.setCustomLoadMoreView(new EmptyView(getContext()));
        mAdapter.addFooterView();
        head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * An empty list shows the panel and hides the list with INVISIBLE, which keeps its layout
     * space. Only when offline are the no-network icon and text set and the icon made a retry
     * button; its refresh reports through the listener from initData, which lands here again.
     */
    private void isNoResult(){
        if(mBanzouCategorys.mCategorys.size() <= 0){
            noResultView.setVisibility(View.VISIBLE);
            rcv_outter.setVisibility(View.INVISIBLE);
            if(!NetWorkUtil.isNetworkState(getContext())){
                no_result_icon.setImageResource(cn.symetix.gallavia.R.drawable.btn_no_network);
                no_result_text_tip.setText(cn.symetix.gallavia.R.string.neterror_tip_retry);
                no_result_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBanzouCategorys.refresh();
                    }
                });
            }
        }else{
            noResultView.setVisibility(View.INVISIBLE);
            rcv_outter.setVisibility(View.VISIBLE);
        }
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Half of 10 dp in pixels; e.g. if dpTopx(10f) returns 30, space is 15, and neighbouring
         * items get bottom plus top, 30 px, the full 10 dp between them.
         */
        private int space = (int) (UIUtil.getInstance().dpTopx(10f) / 2);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                state) {
            // First item gets only a bottom gap and last only a top gap, so the outer edges stay
            // flush; a lone item is position 0 and takes the first branch.
            if (parent.getChildPosition(view) == 0) {
                outRect.bottom = space;
            } else if (parent.getChildPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.top = space;
            } else {
                outRect.bottom = outRect.top = space;
            }
        }
    }

    public static class EmptyView extends LinearLayout implements IFooterCallBack {

        public EmptyView(Context context) {
            super(context);
            View v = View.inflate(getContext(), cn.symetix.gallavia.R.layout.empty_view, null);
            addView(v);
        }

        @Override
        public void onStateReady() {

        }

        @Override
        public void onStateRefreshing() {

        }

        @Override
        public void onReleaseToLoadMore() {

        }

        @Override
        public void onStateFinish(boolean hideFooter) {

        }

        @Override
        public void onStateComplete() {

        }

        @Override
        public void show(boolean show) {

        }

        @Override
        public void callWhenNotAutoLoadMore(XRefreshView xRefreshView) {

        }

        @Override
        public boolean isShowing() {
            return false;
        }

        @Override
        public int getFooterHeight() {
            return 0;
        }
    }
}
