/*
 * Shows a two-column grid of topics with an auto-sliding advertisement banner as a list header,
 * fed by a PickFullPresenter. The layout is inflated and bound once in onCreate, and the same root
 * view is handed back on every onCreateView. Pull-to-refresh calls the presenter's refresh and
 * load-more calls nextPage. The presenter answers through onBannerData, which fills the banner,
 * and through onItemData, which replaces the grid on a first page or appends on later pages. Every
 * result or failure callback closes both the refresh and load-more indicators.
 */
package com.solrovel.djaichang.ui.frgment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.adapter.BBGuangChangADVItemAdapter;
import cn.gallavia.blackbeauty.base.bean.GCItem;
import cn.gallavia.blackbeauty.base.bean.GCList;
import cn.gallavia.blackbeauty.base.bean.Topic;
import cn.gallavia.blackbeauty.base.bean.TopicList;
import cn.gallavia.blackbeauty.base.ui.BaseMvpFragment;
import cn.gallavia.blackbeauty.main.adapter.PickFullTopicAdapter;
import cn.gallavia.blackbeauty.main.presenter.PickFullPresenter;
import cn.gallavia.blackbeauty.main.presenter.view.PickFullUII;
import com.gallavia.yage.utils.LooperUtils;

import com.kuaiyuhudong.djshow.R;
import com.solrovel.djaichang.ui.adapter.DJPickFullMultiTypeSupport;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.AutoSlideGallery;
import com.garretra.kshare.widget.FlowIndicator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class DJPickFullFragment extends BaseMvpFragment<PickFullPresenter> implements PickFullUII, OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.rcv)
    public RecyclerView rcv;
    /**
     * Root view inflated in onCreate and kept for the fragment's lifetime, so the adapter, headers
     * and banner survive while the fragment's view is destroyed and rebuilt.
     */
    private ViewGroup container;

    private PickFullTopicAdapter mAdapter;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;

    private View mHeadBannerLayout;
    private View mHeadBannerView;
    /**
     * The banner gallery, its page indicator and its adapter are created once in initHeaderAD and
     * refilled by initAdData.
     */
    private AutoSlideGallery advSlideGallery = null;    // 顶部banner轮播
    private FlowIndicator indicator = null; // 指示器
    private int indicatorCount = 0; // 指示器个数
    private BBGuangChangADVItemAdapter advItemsAdapter = null;

    /**
     * Banner aspect ratio of 320 by 90, used to size the banner area and passed to the banner
     * adapter.
     */
    private static final float WIDTH = 320.0f;
    private static final float HEIGHT = 90.0f;

    public static DJPickFullFragment newInstance() {
        return new DJPickFullFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so the root can be attached later by the fragment system; the
        // views must be bound here because initView uses rcv and refresh_layout straight away.
        container = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dj_bb_frg_pickfull, null);
        ButterKnife.bind(this, container);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return this.container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View that still has a parent cannot be added to another one, so detaching it here lets
        // the next onCreateView return the same container.
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
    }

    private void initView() {
        mAdapter = new PickFullTopicAdapter(getContext(), getPresenter(), new DJPickFullMultiTypeSupport());
        rcv.setAdapter(mAdapter);
        //创建一个管理器
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 2);
        // The adapter receives the manager and the span count of 2 before it is set on the
        // RecyclerView.
        mAdapter.fitGridSpan(linearLayoutManager, 2);
        rcv.setLayoutManager(linearLayoutManager);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadMoreListener(this);
        // Auto load-more lets nextPage run when the list is scrolled to its end, with no pull
        // gesture needed.
        refresh_layout.setEnableAutoLoadMore(true);

        // The first header is a 1dp transparent strip; the banner is added after it, so it is the
        // second header.
        LinearLayout linearLayout = new LinearLayout(getContext());
        View divide_line = new View(getContext());
        divide_line.setBackgroundResource(R.color.transparent);
        linearLayout.addView(divide_line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.getInstance().dp2px(1)));
        mAdapter.addHeaderView(linearLayout);

        initHeaderAD();
        mAdapter.addHeaderView(mHeadBannerView);
        // The first page is requested only after the headers and the layout manager are in place.
        LooperUtils.delayRunWhenUiIdle(() -> getPresenter().refresh());

    }

    /**
     * 初始化顶部banner相关信息
     */
    private void initHeaderAD() {
        mHeadBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.public_adv_head, null);
        mHeadBannerLayout = mHeadBannerView.findViewById(R.id.headbanner_layout);
        // The banner stays hidden until initAdData receives at least one item.
        mHeadBannerLayout.setVisibility(View.GONE);
        int margin = (int) getResources().getDimension(R.dimen.bb_all_medium_merge);

        View topLayout = mHeadBannerView.findViewById(R.id.headbanner_top_layout);
        ViewGroup.LayoutParams topParams = topLayout.getLayoutParams();
        // The banner fills the screen width minus a margin on each side, and its height keeps the
        // 320:90 ratio; e.g. a 1080px screen with a 30px margin gives a width of 1020 and a height
        // of 1020 * 90 / 320 = 286.875, truncated to 286.
        topParams.width = UIUtil.getInstance().getmScreenWidth() - margin * 2;
        topParams.height = (int) (topParams.width * HEIGHT / WIDTH);
        topLayout.setLayoutParams(topParams);

        advSlideGallery = (AutoSlideGallery) mHeadBannerView.findViewById(R.id.advs_gallery);
        advSlideGallery.setDelay(5000);// 设置间隔时间
        advSlideGallery.setAutoSlide(true);// 自动轮转
        advSlideGallery.setCanOnTouchEvent(true);
        indicator = (FlowIndicator) mHeadBannerView.findViewById(R.id.advs_pos_fi);
        indicator.setVisibility(View.INVISIBLE);
        indicator = (FlowIndicator) mHeadBannerView.findViewById(R.id.advs_pos_fi);
        // indicatorCount is still 0 here; initAdData sets the real count when data arrives.
        indicator.setCount(indicatorCount);
        advItemsAdapter = new BBGuangChangADVItemAdapter(getActivity(), WIDTH, HEIGHT, false);
        advItemsAdapter.setCirculation(true);
        advItemsAdapter.setCanOnTouchEvent(true);
        advSlideGallery.setAdapter(advItemsAdapter);
        advSlideGallery.setOnItemClickListener(advItemsAdapter);
        advSlideGallery.setOnItemSelectedListener(new GalleryOnItemSelectedListener());
    }

    /**
     * 接受广告数据刷新view
     */
    private void initAdData(final List<GuangChang.Item> items) {
        // A null or empty list hides the banner and leaves the previous items in the adapter.
        if (items == null || items.size() == 0) {
            mHeadBannerLayout.setVisibility(View.GONE);
            return;
        }
        mHeadBannerLayout.setVisibility(View.VISIBLE);
        advItemsAdapter.clearItem();
        advItemsAdapter.addItem(items);
        this.indicatorCount = items.size();
        // A single advertisement is not auto-slid; two or more are.
        if (indicatorCount == 1) {
            advSlideGallery.setAutoSlide(false);
        } else {
            advSlideGallery.setAutoSlide(true);
        }
        indicator.setVisibility(View.VISIBLE);
        indicator.setCount(indicatorCount);
        // Cancelling and then starting again restarts the slide timer for the new items.
        advSlideGallery.cancelAutoSlide();
        advSlideGallery.startAutoSlide();
    }


    @Override
    public void onBannerData(GCList gcList) {
        if (gcList.getItems() != null) {
            for (int i = 0; i < gcList.getItems().size(); i++) {
                GCItem item = gcList.getItems().get(i);
                // Every item of type "adv" (matched case-insensitively) is passed to initAdData,
                // so when several match, the last one decides what the banner shows.
                if (item.getType() != null && item.getType().equalsIgnoreCase("adv")) {
                    initAdData(item.getGuangchangItems());
                }
            }
        }
        this.refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
    }

    @Override
    public void onItemData(List<Object> items, boolean isnext, TopicList topicList) {
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
        // isnext false means a first page, so old items and the WeiBo list are cleared before
        // anything is added.
        if (!isnext) {
            mAdapter.getDataList().clear();
            mAdapter.cleanWeiBoList();
        }
        if (topicList != null && topicList.getTopics() != null) {
            // This list is built before the recommended topic is removed below, so it still
            // includes that topic's WeiBo.
            List weiboList = new ArrayList<>();
            for (Topic topic : topicList.getTopics()) {
                if (topic != null) {
                    weiboList.add(topic.getWeiBo());
                }
            }

            // 是第一页&&带有推荐位
            if (!isnext && topicList.getWithrecommend() == 1) {
                Topic topic = topicList.getTopics().remove(0);//移除推荐位的置顶数据
                ULog.d(TAG, "001 weiboList.size: " + weiboList.size());
                mAdapter.setTopTopic(topic);
            }
            ULog.d(TAG, "002 weiboList.size: " + weiboList.size());
            mAdapter.addWeiBoList(weiboList);
        }


        // items is added whether or not topicList is null; one notifyDataSetChanged then redraws
        // the headers and all rows.
        mAdapter.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFaild(org.dortevel.fastapi.model.Error e) {
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().refresh();
    }

    @Override
    public void refreshData() {
        if (refresh_layout != null) {
            refresh_layout.autoRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getPresenter().nextPage();
    }

    private class GalleryOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            if (advItemsAdapter.getRealCount() != 0) {
                // The gallery adapter loops its items, so the position is reduced modulo the real
                // count; e.g. 3 ads at gallery position 7 select indicator dot 7 % 3 = 1.
                position = position % advItemsAdapter.getRealCount();
                indicator.setSeletion(position);// 设置指示图选中项
            } else
                indicator.setSeletion(0);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

}
