/*
 * Shows the rooms of one live tab in a two-column grid, starting from the LiveTabInfo passed in
 * the arguments. The layout is inflated and wired in onCreate, and onCreateView returns that same
 * root. Pull-to-refresh asks the parent MainRoomPagerFragment to reload this tab by name and
 * position; new rooms then arrive through onItemDatas, which replaces them on a first page and
 * appends them otherwise. Both indicators are closed one second after a refresh or load-more
 * gesture. Browsed room ids are uploaded through StatisticalAboutRoom when scrolling stops and two
 * seconds after the tab becomes visible.
 */
package com.solrovel.djaichang.ui.frgment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gallavia.blackbeauty.base.bean.LiveTabInfo;
import cn.gallavia.blackbeauty.base.bean.Room;
import cn.gallavia.blackbeauty.base.ui.BaseMvpFragment;
import cn.gallavia.blackbeauty.main.presenter.PickRoomPresenter;
import cn.gallavia.blackbeauty.main.presenter.view.MainRoomUII;
import cn.gallavia.blackbeauty.main.presenter.view.PickRoomUII;
import cn.symetix.gallavia.R;

import com.solrovel.djaichang.ui.adapter.DJPickRoomRecyclerAdapter;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.StatisticalAboutRoom;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DJPickRoomFragment extends BaseMvpFragment<PickRoomPresenter> implements PickRoomUII, OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout refresh_layout;
    private RecyclerView rcv;
    private LiveTabInfo liveTabInfo;

    private ViewGroup container;
    private DJPickRoomRecyclerAdapter mAdapter;
    /**
     * Tab index sent to the parent on refresh; it is 1 when the arguments lack "position" and
     * stays 0 when there are no arguments at all.
     */
    public int position;
    /**
     * Set once onCreateView has run; onItemDatas and the visibility callback do nothing with the
     * list before then.
     */
    private boolean hasOnCreate = false;
    public static DJPickRoomFragment newInstance() {
        // Fragment.instantiate uses the application instance as its Context and attaches the given
        // arguments, which getParam reads in onCreate.
        return (DJPickRoomFragment) Fragment.instantiate(KShareApplication.getInstance(), DJPickRoomFragment.class.getName(), null);
    }

    public static DJPickRoomFragment newInstance(Bundle args) {
        return (DJPickRoomFragment) Fragment.instantiate(KShareApplication.getInstance(), DJPickRoomFragment.class.getName(), args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULog.d(TAG, "onCreate");

        container = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dj_bb_frg_pickfull, null);
        // getParam must run first, because bindViewData reads liveTabInfo and initView must create
        // mAdapter before bindViewData adds to it.
        getParam();
        initView();
        bindViewData();


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hasOnCreate = true;
        return this.container;
    }

    public void getParam() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            liveTabInfo = (LiveTabInfo) arguments.getSerializable("liveTabInfo");
            position = arguments.getInt("position", 1);
        }
    }

    public void bindViewData() {
        // The rooms from the arguments are shown only when there is at least one of them;
        // otherwise the grid stays empty until onItemDatas.
        if (liveTabInfo != null && liveTabInfo.rooms != null && liveTabInfo.rooms.size() > 0) {
            mAdapter.addAll(liveTabInfo.rooms);
            mAdapter.setTabName(liveTabInfo.name);
            mAdapter.notifyDataSetChanged();
        }
    }


    private RecyclerView.ItemDecoration decoration;

    private void initView() {
        // Views are looked up by hand from the root inflated in onCreate, so they exist before
        // onCreateView.
        refresh_layout = container.findViewById(com.kuaiyuhudong.djshow.R.id.refresh_layout);
        rcv = container.findViewById(com.kuaiyuhudong.djshow.R.id.rcv);

        mAdapter = new DJPickRoomRecyclerAdapter(getContext());
        rcv.setAdapter(mAdapter);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadMoreListener(this);
        refresh_layout.setEnableAutoLoadMore(true);

        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 2);
        mAdapter.fitGridSpan(linearLayoutManager, 2);
        rcv.setLayoutManager(linearLayoutManager);
        setDecoreation();
        ULog.d(TAG, "initView end get data");
        isFirst = false;

        rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, every room whose hasDrawing flag is set is reported.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){  // 0无滑动 1拖动 2惯性滑动
                    statisticalData(true, mAdapter.getDataList());
                }
            }
        });
    }

    private void setDecoreation() {
        rcv.removeItemDecoration(decoration);
        if (decoration == null) {
            decoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Offsets follow the adapter position; when the first room has getTop() > 0 it
                    // spans the row on its own with a full margin on every side.
                    int position = parent.getChildAdapterPosition(view);
                    int margin = (int) getContext().getResources().getDimension(R.dimen.bb_all_medium_merge);
                    boolean hasTopRoom = (mAdapter.getItemData(0) != null && mAdapter.getItemData(0).getTop() > 0);
                    if (hasTopRoom && position == 0) {
                        outRect.left = margin;
                        outRect.top = margin;
                        outRect.right = margin;
                        outRect.bottom = margin;
                    } else {
                        if (hasTopRoom) {
                            // After a top room, positions are shifted down by one so the remaining
                            // rooms still alternate left and right; e.g. adapter position 3
                            // becomes 2, which is even and so a left-column item.
                            position--;
                            outRect.top = margin / 2;
                        } else {
                            // Without a top room, positions 0 and 1 form the first row and get a
                            // full top margin; later rows get half.
                            outRect.top = position < 2 ? margin : margin / 2;
                        }
                        outRect.bottom = margin / 2;

                        // Even positions sit in the left column and odd ones in the right; the
                        // inner sides get half a margin, so the gap between columns (two halves)
                        // matches the outer margin.
                        if (position % 2 == 0) {
                            outRect.left = margin;
                            outRect.right = margin / 2;
                        } else {
                            outRect.left = margin / 2;
                            outRect.right = margin;
                        }
                    }


                    ULog.out("pickroom:hastop=" + hasTopRoom + ",position=" + position + ",rect=" + outRect);
                }
            };
            rcv.addItemDecoration(decoration);
        }
    }

    @Override
    public void refreshData() {
        if (refresh_layout != null) {
            refresh_layout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        ULog.d(TAG, "begin onRefresh");
        // Both indicators are closed after 1000 ms whether or not data has arrived.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
            }
        }, 1000);
        Fragment parentFragment = getParentFragment();
        MainRoomUII mainRoomUII;
        // The refresh request goes to the parent only when it is a MainRoomPagerFragment and the
        // tab has a non-empty name; otherwise the gesture only shows the indicator.
        if (parentFragment != null && parentFragment instanceof MainRoomPagerFragment) {
            mainRoomUII = (MainRoomPagerFragment) parentFragment;
            if (liveTabInfo != null && !TextUtils.isEmpty(liveTabInfo.name)) {
                mainRoomUII.refresh(liveTabInfo.name, position);
            }
        }
        ULog.d(TAG, "end onRefresh");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more requests no data; it only closes the indicators after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh_layout.finishRefresh();
                refresh_layout.finishLoadMore();
            }
        }, 1000);
    }

    @Override
    public void onItemDatas(List<Room> items, boolean isnext) {
        if (liveTabInfo != null) {
            ULog.d(TAG, "onItemDatas" + liveTabInfo.name);
        }

        // Data that arrives before onCreateView has run is dropped.
        if (!hasOnCreate) {
            return;
        }
        this.refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
        if (!isnext) {
            ULog.d(TAG, "onItemDatas" + (liveTabInfo != null ? liveTabInfo.name : null) + "   clear");

            // On a first page the list is scrolled to the top before the old rooms are cleared.
            rcv.scrollToPosition(0);
            mAdapter.clear();
        }

        mAdapter.addAll(items);
        // On a first page, scrolling to the top again after 150 ms covers items the adapter lays
        // out after this call returns; a load-more page keeps the position.
        if (!isnext) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rcv.scrollToPosition(0);
                }
            }, 150);
        }

        if(items!=null){
            ULog.d(TAG, "onItemDatas size: "+items.size());
        }
    }

    @Override
    public void onFaild(org.dortevel.fastapi.model.Error e, boolean isRefresh) {
        this.refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
        // The network error toast is shown only when an Error object is passed in.
        if (e != null) {
            Toaster.showLong(getActivity(), R.string.neterror);
        }
    }

    @Override
    public void startUmeng() {
        super.startUmeng();
        // Page start and page end events use the same page name, so the two must stay in step.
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
    boolean isFirst = true;

    private boolean isVisibleToUser = false;// 是否显示出来了 ,默认是false

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The field is read by statisticalData, which checks it again when the delayed task runs.
        this.isVisibleToUser = isVisibleToUser;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Two seconds after the tab becomes visible, if its view has been created, the
                // rooms on screen are reported.
                if (isVisibleToUser){
                    if (hasOnCreate){
                       statisticalData(false, mAdapter.getDataList());
                    }
                }


            }
        },2000);


    }

    /**
     * One request object is reused for every upload; action, rids and route are overwritten on
     * each call.
     */
    private StatisticalAboutRoom statistical = new StatisticalAboutRoom("browseRoom");

    /**
     * 统计房间被观看
     * @param isAllScreen true 时按已绘制标记统计全部房间,否则统计当前可见项
     */
    public void statisticalData(boolean isAllScreen, List<Room> roomLists) {
        // Any exception inside, including one from a null liveTabInfo or tab name, is caught and
        // dropped, so reporting never reaches the caller.
        try {
            ULog.d("统计", "statisticalData 进入上传" + "+ liveTabInfo.name==" + liveTabInfo.name);


            // Nothing is reported while the tab is not visible or the room list is empty.
            if (isVisibleToUser && roomLists != null && roomLists.size() >0) {
                ULog.d("统计", "statisticalData 开始上传"+ "   liveTabInfo.name==" + liveTabInfo.name);
                StringBuffer ids = new StringBuffer("");
                if (isAllScreen) {
                    for (Room room : roomLists) {
                        // Each flagged room is reported and then its flag is cleared, so it is
                        // sent again only after it is flagged once more.
                        if (room.getHasDrawing()) {
                            ids.append(room.getRid());
                            ids.append(",");
                            room.setHasDrawing(false);
                        }
                    }
                } else {
                    GridLayoutManager layoutManager = (GridLayoutManager) rcv.getLayoutManager();
                    // 获取可见item的范围
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // The visible range is used only when it covers at least two positions;
                    // adapter positions are used directly as indexes into roomLists.
                    if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition > firstVisibleItemPosition) {
                        // 遍历所有可见item的id
                        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                            String rid = roomLists.get(i).getRid();
                            // Every visible room has its flag cleared, even one with an empty rid,
                            // which is not appended.
                            roomLists.get(i).setHasDrawing(false);
                            if (!TextUtils.isEmpty(rid)) {
                                ids.append(rid);
                                ids.append(",");
                            }
                        }
                    }
                }
                statistical.action = "room";

                // The trailing comma is cut off; e.g. "r1,r2," becomes "r1,r2", and with no ids
                // rids becomes an empty string.
                if (ids.toString().contains(",")){
                    statistical.rids = ids.substring(0,ids.lastIndexOf(","));
                }else {
                    statistical.rids = "";
                }
                statistical.route = "直播-"  +liveTabInfo.name;

                // The upload is sent only when at least one room id was collected.
                if (!"".equals(statistical.rids) && statistical.rids != null && statistical.rids.length() > 0){
                    statistical.upDataInfo();
                }


            }


        }catch (Exception e){

        }

    }
}
