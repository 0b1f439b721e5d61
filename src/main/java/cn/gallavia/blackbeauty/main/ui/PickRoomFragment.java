/*
 * Shows rooms in a two-column grid with pull-to-refresh and paging, fed by PickRoomPresenter
 * through the PickRoomUII callbacks. It also reports page start, page end and an event to Umeng
 * analytics. The layout is inflated once in onCreate and its views are found by id. onCreateView
 * detaches that kept view from any earlier parent before returning it. The first load calls
 * refreshPage(true), pull-to-refresh calls refreshPage(false), and load-more calls getNextPage.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallavia.blackbeauty.base.bean.Room;
import cn.gallavia.blackbeauty.base.ui.BaseMvpFragment;
import cn.gallavia.blackbeauty.main.adapter.PickRoomRecyclerAdapter;
import cn.gallavia.blackbeauty.main.presenter.PickRoomPresenter;
import cn.gallavia.blackbeauty.main.presenter.view.PickRoomUII;
import cn.symetix.gallavia.R;
import com.gallavia.yage.utils.LooperUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PickRoomFragment extends BaseMvpFragment<PickRoomPresenter> implements PickRoomUII, OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout refresh_layout;
    private RecyclerView rcv;

    private PickRoomRecyclerAdapter mAdapter;
    private ViewGroup container;
    private RecyclerView.ItemDecoration decoration;

    public static PickRoomFragment newInstance() {
        // The fragment is created by class name with the application context and null arguments.
        Fragment fragment = Fragment.instantiate(KShareApplication.getInstance(), PickRoomFragment.class.getName(), null);
        return (PickRoomFragment) fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.bb_frg_pickfull, null);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The view kept from onCreate may still sit in an old parent, and it must be removed
        // before it is returned for attaching again.
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        return container;
    }

    private void initView() {
        refresh_layout = (SmartRefreshLayout) container.findViewById(com.kuaiyuhudong.djshow.R.id.refresh_layout);
        rcv = (RecyclerView) container.findViewById(com.kuaiyuhudong.djshow.R.id.rcv);
        mAdapter = new PickRoomRecyclerAdapter(getContext());
        rcv.setAdapter(mAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mAdapter.fitGridSpan(layoutManager, 2);
        rcv.setLayoutManager(layoutManager);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadMoreListener(this);
        refresh_layout.setEnableAutoLoadMore(true);
        // Spacing is attached last, after the adapter and layout manager are in place.
        setDecoreation();

        LooperUtils.delayRunWhenUiIdle(() -> getPresenter().refreshPage(true));
    }

    private void setDecoreation() {
        rcv.removeItemDecoration(decoration);
        if (decoration == null) {
            // Two-column spacing; a pinned room at position 0 spans the full width
            decoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int posit = parent.getChildAdapterPosition(view);
                    // The spacing unit is read from resources on every offset call.
                    int px = (int) getContext().getResources().getDimension(R.dimen.bb_all_medium_merge);
                    // The list has a pinned room when item 0 exists and its getTop() is above 0.
                    // The cast requires item 0 to be a Room.
                    boolean isHaveZhiDing = mAdapter.getItemData(0) != null && ((Room)mAdapter.getItemData(0)).getTop() > 0;
                    // With px = 20 and a pinned room, position 0 gets 20 on every side. Position 1
                    // becomes column index 0, with left 20, right 10, top 10 and bottom 10, and
                    // position 2 becomes index 1, with right 20 and left 10. Without a pinned
                    // room, positions 0 and 1 get a top of 20 and all later rows get 10.
                    if (isHaveZhiDing && posit == 0) {
                        outRect.set(px, px, px, px);
                    } else {
                        if (isHaveZhiDing) {
                            // Shifting by one makes the first room after the pinned one start the
                            // left column.
                            --posit;
                            outRect.top = px / 2;
                        }else{
                            outRect.top = posit < 2 ? px : px / 2;
                        }

                        outRect.bottom = px / 2;
                        if (posit % 2 == 0) {
                            outRect.left = px;
                            outRect.right = px / 2;
                        } else {
                            outRect.right = px;
                            outRect.left = px / 2;
                        }
                    }
                    // The logged position is the shifted column index, not the adapter position.
                    ULog.out("pickroom:hastop=" + isHaveZhiDing + ",position=" + posit + ",rect=" + outRect);
                }
            };
            rcv.addItemDecoration(decoration);
        }
    }


    @Override
    public void refreshData() {
        if(refresh_layout != null){
            refresh_layout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().refreshPage(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getPresenter().getNextPage();
    }

    @Override
    public void onItemDatas(List<Room> rooms, boolean isNext) {
        // Both indicators are stopped because this reply can end either a refresh or a load-more.
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
        // Scrolls to top on a fresh first page, not on load-more pages.
        if (!isNext) {
            rcv.scrollToPosition(0);
            mAdapter.clear();
        }
        mAdapter.addAll(rooms);
    }

    @Override
    public void onFaild(org.dortevel.fastapi.model.Error e, boolean isNext) {
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
        // A toast is shown only when an error object is given; a null error just stops the
        // indicators.
        if (e != null) {
            Toaster.showLong(getActivity(), R.string.neterror);
        }
    }

    @Override
    public void startUmeng() {
        super.startUmeng();
        // The same page name string is passed to onPageStart and onPageEnd, so start and end are
        // paired for one page.
        MobclickAgent.onPageStart("热门房间列表界面");
    }

    @Override
    public void endUmeng() {
        super.endUmeng();
        MobclickAgent.onPageEnd("热门房间列表界面");
    }

    @Override
    public void startUmengEvent() {
        super.startUmengEvent();
        MobclickAgent.onEvent(getActivity(), "UIhotRoomListActivity");
    }
}
