/*
 * Shows a two-column list of topics under an auto-sliding advertisement banner, fed by a presenter
 * through the PickFullUII callbacks. The layout is inflated and bound once in onCreate and
 * returned again by each onCreateView, and onDestroyView detaches it so it can be attached again
 * later. Pull-to-refresh calls presenter refresh and load-more calls nextPage. Results arrive in
 * onBannerData, onItemData or onFaild, each of which stops both the refresh and load-more
 * indicators. The banner stays hidden until banner data holds an "adv" item with at least one
 * entry.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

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

public class PickFullFragment extends BaseMvpFragment<PickFullPresenter> implements PickFullUII, OnRefreshListener, OnLoadMoreListener {
    /**
     * WIDTH and HEIGHT give the banner's 320:90 aspect ratio and are also handed to the banner
     * item adapter.
     */
    private static final float WIDTH = 320f;
    private static final float HEIGHT = 90f;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;
    @BindView(R.id.rcv)
    public RecyclerView rcv;
    private PickFullTopicAdapter mAdapter;
    private ViewGroup container;
    private AutoSlideGallery advSlideGallery = null;
    private FlowIndicator indicator = null;
    /**
     * Number of banner entries, 0 until initAdData receives a non-empty list.
     */
    private int indicatorCount = 0;
    private BBGuangChangADVItemAdapter advItemsAdapter = null;
    private View mHeadBannerView;
    private View mHeadBannerLayout;

    public static PickFullFragment newInstance() {
        return new PickFullFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating and binding here, not in onCreateView, keeps one view for the fragment's
        // lifetime and sets refresh_layout and rcv before initView uses them.
        container = (ViewGroup) getActivity().getLayoutInflater().inflate(cn.symetix.gallavia.R.layout.bb_frg_pickfull, null);
        ButterKnife.bind(this, container);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The same view is returned every time, so it must have no parent, which onDestroyView
        // ensures. Adding a view that still has a parent throws in Android.
        return container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup parent = (ViewGroup)this.container.getParent();
        if(parent != null){
            // removeViewInLayout takes the view out without asking the old parent for a new layout
            // pass.
            parent.removeViewInLayout(this.container);
        }
    }

    private void initView() {
        mAdapter = new PickFullTopicAdapter(getContext(), getPresenter());
        rcv.setAdapter(mAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mAdapter.fitGridSpan(layoutManager, 2);
        rcv.setLayoutManager(layoutManager);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadMoreListener(this);
        refresh_layout.setEnableAutoLoadMore(true);
        {
            LinearLayout line = new LinearLayout(getContext());
            View v = new View(getContext());
            v.setBackgroundResource(cn.symetix.gallavia.R.color.transparent);
            line.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.getInstance().dp2px(1)));
            mAdapter.addHeaderView(line);
        }
        initHeaderAD();
        mAdapter.addHeaderView(mHeadBannerView);

        // The first load runs through LooperUtils rather than directly during onCreate.
        LooperUtils.delayRunWhenUiIdle(() -> getPresenter().refresh());
    }

    private void initHeaderAD() {
        mHeadBannerView = LayoutInflater.from(getActivity()).inflate(cn.symetix.gallavia.R.layout.public_adv_head, null);
        mHeadBannerLayout = mHeadBannerView.findViewById(cn.symetix.gallavia.R.id.headbanner_layout);
        mHeadBannerLayout.setVisibility(View.GONE);
        {

            // The banner fills the screen width minus advPadding on both sides at a 320:90 ratio.
            // With a 1080px screen and 30px padding the width is 1020 and the height is (int)(1020
            // * 90 / 320) = 286.
            int advPadding = (int) getResources().getDimension(cn.symetix.gallavia.R.dimen.bb_all_medium_merge);

            View headbanner_top_layout = mHeadBannerView.findViewById(cn.symetix.gallavia.R.id.headbanner_top_layout);
            ViewGroup.LayoutParams params = headbanner_top_layout.getLayoutParams();
            params.width = UIUtil.getInstance().getmScreenWidth() - advPadding * 2;
            params.height = (int) (params.width * HEIGHT / WIDTH);
            headbanner_top_layout.setLayoutParams(params);
        }

        //下面的滚动ＡＤＶ

        advSlideGallery = (AutoSlideGallery) mHeadBannerView.findViewById(cn.symetix.gallavia.R.id.advs_gallery);
        advSlideGallery.setDelay(5 * 1000);
        advSlideGallery.setAutoSlide(true);
        advSlideGallery.setCanOnTouchEvent(true);
        // The position indicator starts invisible and is made visible only in initAdData once
        // entries exist.
        mHeadBannerView.findViewById(cn.symetix.gallavia.R.id.advs_pos_fi).setVisibility(View.INVISIBLE);
        indicator = (FlowIndicator) mHeadBannerView.findViewById(cn.symetix.gallavia.R.id.advs_pos_fi);
        indicator.setCount(indicatorCount);
        advItemsAdapter = new BBGuangChangADVItemAdapter(getActivity(), WIDTH, HEIGHT, false);
        // The adapter circulates, so gallery positions can exceed the entry count.
        // GalleryOnItemSelectedListener maps them back with getRealCount.
        advItemsAdapter.setCirculation(true);
        advItemsAdapter.setCanOnTouchEvent(true);
        advSlideGallery.setAdapter(advItemsAdapter);
        advSlideGallery.setOnItemClickListener(advItemsAdapter);
        advSlideGallery.setOnItemSelectedListener(new GalleryOnItemSelectedListener());
    }

    private void initAdData(List<GuangChang.Item> wallPaperADS) {
        // A null or empty list hides the whole banner and returns without clearing the adapter's
        // previous items.
        int total = wallPaperADS == null ? 0 : wallPaperADS.size();
        if (total == 0) {
            mHeadBannerLayout.setVisibility(View.GONE);
            return;
        }
        mHeadBannerLayout.setVisibility(View.VISIBLE);
        // Clearing before adding replaces the earlier entries instead of appending to them.
        advItemsAdapter.clearItem();
        advItemsAdapter.addItem(wallPaperADS);
        indicatorCount = wallPaperADS.size();
        // With one entry auto-slide is turned off; with two or more it is turned on.
        if (indicatorCount == 1) {
            advSlideGallery.setAutoSlide(false);
        } else {
            advSlideGallery.setAutoSlide(true);
        }
        indicator.setVisibility(View.VISIBLE);
        indicator.setCount(indicatorCount);
        // Cancelling and then starting restarts the slide cycle with the new entries.
        advSlideGallery.cancelAutoSlide();
        advSlideGallery.startAutoSlide();
    }

    @Override
    public void onBannerData(GCList list) {
        // Every item whose type equals "adv", ignoring case, is passed to initAdData in turn, so
        // the last such item decides what the banner shows.
        if(list.getItems() != null){
            for(int i = 0; i < list.getItems().size(); i++){
                GCItem item = list.getItems().get(i);
                if(item.getType() != null && item.getType().equalsIgnoreCase("adv")){
                    //adv
                    initAdData(item.getGuangchangItems());
                }
            }
        }
        // Both indicators are stopped because a banner reply can end either a refresh or a
        // load-more.
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
    }

    @Override
    public void onItemData(List<Object> items, boolean isNext, TopicList list) {
        refresh_layout.finishRefresh();
        refresh_layout.finishLoadMore();
        // A first page, where isNext is false, empties the topic data and the weibo list before
        // new data is appended.
        if (!isNext) {
            mAdapter.getDataList().clear();
            mAdapter.cleanWeiBoList();
        }
        if (list != null && list.getTopics() != null) {
            // Holds the getWeiBo value of each non-null topic, in topic order.
            List recomments = new ArrayList<>();
            for (Topic topic : list.getTopics()) {
                if (topic == null) {
                    continue;
                }
                recomments.add(topic.getWeiBo());
            }
            if (!isNext) {
                // On a first page with withrecommend equal to 1, the first topic is removed and
                // given to the adapter as its top topic. recomments was filled before the removal,
                // so it still holds that topic's weibo.
                if (list.getWithrecommend() == 1) {
                    Topic top_topic = list.getTopics().remove(0);
                    ULog.d(TAG, "001 weiboList.size: " + recomments.size());
                    mAdapter.setTopTopic(top_topic);
                }
            }

            ULog.d(TAG, "002 weiboList.size: " + recomments.size());
            mAdapter.addWeiBoList(recomments);
        }
        // items are appended after the weibo list is handled, and notifyDataSetChanged redraws the
        // whole list.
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
        // The null check covers calls that arrive before onCreate has bound the view.
        if(refresh_layout != null){
            refresh_layout.autoRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getPresenter().nextPage();
    }

    /**
     * Maps the selected gallery position to an indicator dot. With 3 real entries, position 7
     * selects dot 7 % 3 = 1, and with no entries dot 0 is selected.
     */
    private class GalleryOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            if (advItemsAdapter.getRealCount() != 0) {
                int idx = position % advItemsAdapter.getRealCount();
                indicator.setSeletion(idx);
            } else {
                indicator.setSeletion(0);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

}
