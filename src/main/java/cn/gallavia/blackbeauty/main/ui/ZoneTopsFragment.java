/*
 * Shows a paged, pull-to-refresh list of topics for a region. It has two header rows: one shows
 * the current region and opens region selection, the other mirrors the first topic. The view tree
 * is inflated once in onCreate and handed out again on each onCreateView. Pull-down, refreshData
 * and SpecifiedRegionEvent ask the presenter for the first page, and reaching the last item asks
 * for the next page. zoneTopsSuccess replaces the list when a new-region or pull-down flag is set
 * and appends otherwise.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.base.bean.Topic;
import cn.gallavia.blackbeauty.base.ui.BaseMvpFragment;
import cn.gallavia.blackbeauty.main.adapter.ZoneTopsAdapter;
import cn.gallavia.blackbeauty.main.event.SpecifiedRegionEvent;
import cn.gallavia.blackbeauty.main.presenter.ZoneTopsPresenter;
import cn.gallavia.blackbeauty.main.presenter.view.ZoneTopsUII;
import cn.symetix.gallavia.R;

import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZoneTopsFragment extends BaseMvpFragment<ZoneTopsPresenter> implements ZoneTopsUII,PullToRefreshBase.OnRefreshListener2 {

    private static final String TAG = "ZoneTopsFragment";
    private ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and kept for the fragment's whole life; onDestroyView detaches
        // it so it can be attached again.
        container=(ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.bb_fragment_zone_tops,null);
        ButterKnife.bind(this,container);
        EventBus.getDefault().register(this);
        initView();
        // Region registration comes before the first page request and is paired with
        // unregisterRegion in onDestroy.
        getPresenter().registerRegion();
        getPresenter().refreshPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.container;
    }



    @BindView(R.id.bb_public_items_listview)
    PullToRefreshListView mRefreshListView;
    ZoneTopsAdapter mAdapter;
    ListView mListView;

    boolean isNewRegion = false;
    boolean isPullDown = false;
    boolean hasStart = false;

    private void initView() {
        mRefreshListView.setOnRefreshListener(this);
        mListView = mRefreshListView.getRefreshableView();
        // Reaching the end takes the same path as a pull-up, and since no reset flag is set the
        // next page is appended.
        mRefreshListView.setOnLastItemVisibleListener(() -> {
            ULog.d(TAG,"last item");
            ULog.d("ZoneTopsBugs","last item");
            onPullUpToRefresh();
        });
        // Headers appear in the order they are added, so the region row sits above the featured
        // row.
        addRegionHeaderView();
        addHeaderView();
        mAdapter = new ZoneTopsAdapter(getActivity(), true);
        mListView.setAdapter(mAdapter);
    }

    View regionHeadView;

    private void addRegionHeaderView() {
        regionHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.bb_view_zone_tops_gebang, null);
        ((TextView)regionHeadView.findViewById(R.id.bb_tv_region)).setText(getPresenter().getCurrentRegion());
        regionHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().gotoRegionSelect();
            }
        });
        mListView.addHeaderView(regionHeadView);
    }

    View headView;

    private void addHeaderView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.bb_item_main_weibo, null);
        // Stays hidden until adapterHeaderView receives a non-null topic.
        headView.setVisibility(View.GONE);
        headView.findViewById(R.id.hot_item_02).setVisibility(View.GONE);
        ((ImageView) headView.findViewById(R.id.hot_item_image_01)).setBackgroundResource(R.drawable.default_room_touxiang);
        View layout_top = headView.findViewById(R.id.hot_item_layout_top);
        ViewGroup.LayoutParams lp = layout_top.getLayoutParams();
        // The height keeps a 327:184 ratio over the width inside both margins. Example: screen
        // 1080, margin 24 gives (1080 - 48) * 184 / 327 ≈ 580.7, cast to 580.
        lp.height = (int) ((UIUtil.getInstance().getmScreenWidth() - getResources().getDimension(R.dimen.bb_all_medium_merge) * 2) * 184f / 327.0);
        layout_top.setLayoutParams(lp);
        mListView.addHeaderView(headView);
    }

    /**
     * A null topic hides the featured header; otherwise the adapter fills a holder built on
     * headView.
     */
    private void adapterHeaderView(Topic obj) {
        if(headView == null){
            return;
        }
        if (obj != null) {
            headView.setVisibility(View.VISIBLE);
            mAdapter.showWeibo(mAdapter.createHolder(headView, false), obj);
        } else {
            headView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached container from its old parent so it can be attached again when the
        // view is recreated.
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
                }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().unregisterRegion();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        mRefreshListView.onRefreshComplete();
    }

    @Override
    public void onError(String msg) {
        mRefreshListView.onRefreshComplete();
    }

    @Override
    public void zoneTopsSuccess(List<Topic> resultData0) {
        // The refresh indicator is closed after a 300 ms delay rather than at once.
        new Handler().postDelayed(()->mRefreshListView.onRefreshComplete(),300);

        // Both flags are cleared here, so only the first response after a region change or
        // pull-down replaces the list and later pages append.
        if(isNewRegion || isPullDown) {
            mAdapter.clearItem();
            isNewRegion=false;
            isPullDown = false;
            mAdapter.cleanWeiBoList();

        }
        if(resultData0 != null){
            List<WeiBo> weiBoList = new ArrayList<>();
            for(Topic item : resultData0){
                if(item != null){
                    weiBoList.add(item.getWeiBo());
                }
            }
            mAdapter.addWeiBoList(weiBoList);
        }

        mAdapter.addItem(resultData0);
        // The featured header always mirrors whatever is now first in the adapter, or is hidden
        // when the list is empty.
        if(mAdapter.getList().size()>0){
            adapterHeaderView((Topic) mAdapter.getList().get(0));
        }else{
            adapterHeaderView(null);
        }
            mAdapter.notifyDataSetChanged();
        mRefreshListView.resetLastVisibleIndex();
    }

    @Override
    public void zoneTopsError(String msg) {
        mRefreshListView.onRefreshComplete();
    }

    @Override
    public void onRegionChange(String regionName) {
        // Only marks the next successful load as a replacement and updates the header label.
        isNewRegion = true;
        ((TextView)regionHeadView.findViewById(R.id.bb_tv_region)).setText(regionName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecifiedRegion(SpecifiedRegionEvent event){
        getPresenter().refreshPage();
    }

    @Override
    public void onPullDownToRefresh() {
        // Makes the coming result replace the list instead of appending.
        isPullDown = true;
        getPresenter().refreshPage();
        mRefreshListView.resetLastVisibleIndex();
    }

    @Override
    public void onPullUpToRefresh() {
        ULog.d("ZoneTopsBugs", "pull up refresh begin");
        getPresenter().getNextPage();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open refresh indicator when the fragment pauses.
        if (mRefreshListView != null)
            mRefreshListView.onRefreshComplete();
    }

    @Override
    public void refreshData() {
        MobclickAgent.onEvent(getActivity(), "UIsongListBangDan");
        super.refreshData();
        if (mRefreshListView != null) {
            // Forces pull-down mode and shows the refreshing state in code, then follows the
            // normal pull-down path.
            mRefreshListView.mCurrentMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
            mRefreshListView.setRefreshingInternal(true);
            onPullDownToRefresh();
        }
    }

    @Override
    public void startUmeng() {
        super.startUmeng();
        MobclickAgent.onPageStart("歌榜界面");
    }

    @Override
    public void endUmeng() {
        super.endUmeng();
        MobclickAgent.onPageEnd("歌榜界面");
    }

    @Override
    public void startUmengEvent() {
        super.startUmengEvent();
        MobclickAgent.onEvent(getActivity(), "UIsongListBangDan");
    }
}
