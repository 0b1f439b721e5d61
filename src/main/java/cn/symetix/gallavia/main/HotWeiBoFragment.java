/*
 * Shows a pull-to-refresh list of weibo posts, either for a list type or for a square item, with a
 * region selector header and a large header that mirrors the first post. initData builds the
 * WeiBoList once and registers this fragment as its listener. It then shows entries the list
 * already holds or requests the first page, and onRequestFinished merges each response into
 * HotWeiboAdapter according to the list's isMore and isNewRegion flags. The chosen region lives in
 * the "temp" shared preferences under "lastRegion", and a receiver registered in onCreate and
 * unregistered in onDestroy updates it and reloads. The view tree is inflated once in onCreate and
 * reused by onCreateView.
 */
package cn.symetix.gallavia.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.livehall.BaseFragment;
import cn.gallavia.blackbeauty.main.ui.RegionSelectActivity;

import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class HotWeiBoFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,
        RequestObj.RequestListener {
    /**
     * Bundle keys under which onSaveInstanceState stores the square item and the list type.
     */
    private static final String GUANGCHANGITEM = "guangchangItem";

    private static final String KEY_CONTENT = "type";

    private final String TAG = HotWeiBoFragment.class.getName();

    private ListView mHotListView;
    private View headView;
    private PullToRefreshListView mHotRefreshListView;
    private HotWeiboAdapter mAdapter;
    private WeiBoList mWeiBoList = null;
    /**
     * Default type, kept when newInstance gets null or the square-item factory is used; it also
     * selects the adapter type.
     */
    private WeiBoList.WeiBoListType mWeiBoListType = WeiBoList.WeiBoListType.HotRecordToday;
    /**
     * Only when this is true and guangchangItem is non-null does initData build a WeiBoRankNew
     * list bound to that item.
     */
    private boolean isItem = false;
    private View regionHeadView;
    private RegionSelectBroadCastReceiver receiver;
    private GuangChang.Item guangchangItem;

    public static HotWeiBoFragment newInstance(WeiBoList.WeiBoListType content) {
        HotWeiBoFragment fragment = new HotWeiBoFragment();
        // A null type keeps the HotRecordToday default.
        if (content != null)
            fragment.mWeiBoListType = content;
        return fragment;
    }

    public static HotWeiBoFragment newInstance(GuangChang.Item item, boolean isItem) {
        HotWeiBoFragment fragment = new HotWeiBoFragment();
        fragment.guangchangItem = item;
        fragment.isItem = isItem;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存列表类型和广场项，重建时恢复
        outState.putSerializable(KEY_CONTENT, mWeiBoListType);
        outState.putSerializable(GUANGCHANGITEM, guangchangItem);
        outState.putBoolean("isItem", isItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULog.out("fragment create:" + this.getClass().getSimpleName());
        // Restores the values written by onSaveInstanceState, overriding what the factory set
        // before recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mWeiBoListType = (WeiBoList.WeiBoListType) savedInstanceState.getSerializable(KEY_CONTENT);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(GUANGCHANGITEM)) {
            guangchangItem = (GuangChang.Item) savedInstanceState.getSerializable(GUANGCHANGITEM);
            isItem = savedInstanceState.getBoolean("isItem", isItem);
        }
        // Inflating here rather than in onCreateView keeps the list, adapter and headers alive
        // across view destruction, and onCreateView returns this same view each time.
        container = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.public_pulllistview_v3, null);
        initView(container);

        receiver = new RegionSelectBroadCastReceiver();
        // Registered for the whole fragment lifetime; onDestroy unregisters it.
        getContext().registerReceiver(receiver, new IntentFilter("BROADCAST_REGION_SELECT_RESULT"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reused container must be detached from its old parent, because Android refuses to
        // add a view that still has a parent when onCreateView returns it again.
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(receiver);
    }

    protected void initView(ViewGroup root) {
        mHotRefreshListView = (PullToRefreshListView) root.findViewById(R.id.public_items_listview);
        mHotRefreshListView.setOnRefreshListener(this);
        mHotListView = mHotRefreshListView.getRefreshableView();
        mHotListView.setPadding(0, 0, 0, 0);
        // Reaching the last row runs the same next-page path as pulling up.
        mHotRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                onPullUpToRefresh();
            }
        });

        // The region header is added first so it sits above the featured header, and both headers
        // are added before setAdapter, which older ListView versions require.
        addRegionHeaderView();
        addHeaderView();

        mAdapter = new HotWeiboAdapter(getActivity(), mWeiBoListType);
        mHotListView.setAdapter(mAdapter);
    }

    private void addRegionHeaderView() {
        regionHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.header_home_gebang, null);
        // Falls back to the nationwide label when no region has been saved.
        String region = getContext().getSharedPreferences("temp", Context.MODE_PRIVATE).getString("lastRegion", "全国");
        ((TextView) regionHeadView.findViewById(R.id.tv_region)).setText(region);

        regionHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionSelectActivity.launch(getContext());
            }
        });

        mHotListView.addHeaderView(regionHeadView);
    }

    /**
     * 添加headerview
     */
    private void addHeaderView() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_hot_weibo_v4, null);
        // Hidden until adapterHeaderView receives a first post.
        headView.setVisibility(View.GONE);

        // 隐藏第二个item
        headView.findViewById(R.id.hot_item_02).setVisibility(View.GONE);
        // The row layout holds two items; only the first is shown, with a placeholder image until
        // data binds.
        ImageView mHotImg = ((ImageView) headView.findViewById(R.id.hot_item_image_01));
        mHotImg.setBackgroundResource(R.drawable.default_room_touxiang);
        ((TextView) headView.findViewById(R.id.hot_item_text_01))
                .setMaxWidth(UIUtil.getInstance().getmScreenWidth() * 3 / 4);

        View mItemLayout = headView.findViewById(R.id.hot_item_layout_top);
        ViewGroup.LayoutParams mTempParams = mItemLayout.getLayoutParams();
        // Height is five eighths of the screen width, e.g. 1080 px wide gives 675 px; the title
        // above is capped at three quarters, 810 px.
        mTempParams.height = UIUtil.getInstance().getmScreenWidth() * 5 / 8;
        mItemLayout.setLayoutParams(mTempParams);

        View v = headView.findViewById(R.id.hot_item_01);
        // 5 dp of horizontal padding on the single visible item.
        int localPadding = UIUtil.getInstance().dp2px(5);
        v.setPadding(localPadding, 0, localPadding, 0);

        mHotListView.addHeaderView(headView);
    }

    /**
     * initData can be reached from onStart, setUserVisibleHint and the region receiver, and this
     * flag lets only the first call build the list. useCache records whether the adapter holds
     * cache-sourced entries that the next response must replace.
     */
    private boolean callInitData = false;
    private boolean useCache = false;

    protected void initData() {
        if (callInitData) {
            return;
        }
        callInitData = true;
        // Square-item mode loads the WeiBoRankNew list for that item; otherwise the chosen type is
        // used, 20 entries per page.
        if (guangchangItem != null && isItem) {
            if (mWeiBoList == null) {
                mWeiBoList = new WeiBoList(WeiBoList.WeiBoListType.WeiBoRankNew, 20, guangchangItem);
                mWeiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
                useCache = true;
            }
        } else {
            if (mWeiBoList == null) {
                mWeiBoList = new WeiBoList(mWeiBoListType, 20);
                mWeiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
                useCache = true;
            }
        }
        mWeiBoList.setListener(this);
        SharedPreferences rgnSp = getContext().getSharedPreferences("temp", Context.MODE_PRIVATE);
        // The saved region is applied before the first request so results match the header label.
        mWeiBoList.region = rgnSp.getString("lastRegion", "全国");

        // Entries already held by the list are shown directly; otherwise the first page is
        // requested and arrives in onRequestFinished.
        if (mWeiBoList.getList().size() > 0) {
            mAdapter.addItem(mWeiBoList.getList());
        } else {
            mWeiBoList.getNew();
        }
    }

    @Override
    public void onRequestFinished(RequestObj obj) {
        // The indicator is closed after 300 ms through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHotRefreshListView.onRefreshComplete();
            }
        }, 300);

        // A next page is appended. A region change replaces the adapter outright. A plain refresh
        // inserts at the top, clearing first when it returns 8 or more entries or when the
        // previous data came from cache; for example, 5 fresh entries after network data are
        // stacked above the old ones.
        if (mWeiBoList.isMore) {
            mAdapter.addItem(mWeiBoList.getList());
        } else if (mWeiBoList.isNewRegion) {
            mWeiBoList.isNewRegion = false;
            mAdapter = new HotWeiboAdapter(getActivity(), mWeiBoListType);
            mAdapter.addItem(0, mWeiBoList.getList());
            mHotListView.setAdapter(mAdapter);
        } else {
            if (mWeiBoList.getList().size() >= 8) {
                mAdapter.clearItem();
            }

            // 如果上次加载的是缓存，则需要清除
            if (useCache) {
                mAdapter.clearItem();
            }

            // Remembers whether this response came from cache so the next one clears it.
            useCache = obj.isCache();
            mAdapter.addItem(0, mWeiBoList.getList());
        }

        // 设置头视图
        if (mAdapter.getList().size() > 0) {
            adapterHeaderView((WeiBo) mAdapter.getList().get(0));
        } else {
            adapterHeaderView(null);
        }
        isNoResult();
    }

    private void adapterHeaderView(WeiBo item) {
        if (headView == null)
            return;

        if (item != null) {
            headView.setVisibility(View.VISIBLE);
            // A fresh holder is built over headView on each bind, and the adapter's row binding
            // fills it.
            mAdapter.showWeibo(mAdapter.createHolder(headView, false), item);
        } else {
            headView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFailed(RequestObj obj) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHotRefreshListView.onRefreshComplete();
            }
        }, 300);
        // Shows the server or network status as a toast, then the empty state if nothing is
        // listed.
        KShareUtil.showToastJsonStatus(getActivity(), obj);
        isNoResult();
    }

    @Override
    public void onRequestStarted(RequestObj obj) {
    }

    @Override
    public void onRequesting(RequestObj obj) {
    }

    @Override
    public void onRequestCancel(RequestObj obj) {

    }

    @Override
    public void refreshData() {
        MobclickAgent.onEvent(getActivity(), "UIsongListBangDan");
        if (mHotRefreshListView != null) {
            // Forces pull-down mode and shows the indicator programmatically, since no user
            // gesture set them.
            mHotRefreshListView.mCurrentMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
            mHotRefreshListView.setRefreshingInternal(true);
            onPullDownToRefresh();
        }
    }

    boolean isPullDown = false;

    @Override
    public void onPullDownToRefresh() {
        // The list exists only after initData has run.
        if (mWeiBoList == null) {
            return;
        }
        isPullDown = true;
        mWeiBoList.refreshRecorder();
    }

    @Override
    public void onPullUpToRefresh() {
        if (mWeiBoList == null) {
            return;
        }
        if (mWeiBoList.hasMoreData()) {
            // Next pages bypass the cache, and this class never switches the policy back for later
            // requests on this list.
            mWeiBoList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);
            mWeiBoList.getNextPage();
        } else {
            // With no further page, a toast is shown and the indicator closed right away because
            // no request will finish.
            Toaster.showShort(getActivity(), R.string.listview_no_more);
            mHotRefreshListView.onRefreshComplete();
        }
    }

    private ViewGroup container;

    @SuppressWarnings("deprecation")
    private void isNoResult() {
        // Any empty adapter, including after a successful empty response, shows the network-error
        // layout, and tapping it retries with a pull-down refresh.
        if (mAdapter != null && mAdapter.getCount() == 0) {
            container.findViewById(R.id.no_result_layout).setVisibility(View.VISIBLE);
            container.findViewById(R.id.no_result_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHotRefreshListView.setRefreshing(true);
                    onPullDownToRefresh();
                }
            });
            ((ImageView) container.findViewById(R.id.no_result_icon)).setImageResource(R.drawable.btn_no_network);
            ((TextView) container.findViewById(R.id.no_result_text_tip)).setText("网络出问题了，点击重连");
        } else {
            container.findViewById(R.id.no_result_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ULog.d(TAG, "onStart");
        // Data loads only when visible, so a fragment hidden in a pager waits for
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ULog.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
        if (isVisibleToUser) {
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a running refresh indicator so it is not left spinning when the fragment pauses.
        if (mHotRefreshListView != null)
            mHotRefreshListView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 启动友盟统计
     */
    @Override
    public void startUmeng() {
        super.startUmeng();
        // Page tracking starts and ends under the same page name, which must match in endUmeng.
        MobclickAgent.onPageStart("歌榜界面"); // 统计页面
    }

    /**
     * 取消友盟统计统计
     */
    @Override
    public void endUmeng() {
        super.endUmeng();
        MobclickAgent.onPageEnd("歌榜界面");
    }

    /**
     * 启动友盟统计
     */
    @Override
    public void startUmengEvent() {
        super.startUmengEvent();
        MobclickAgent.onEvent(getActivity(), "UIsongListBangDan");
    }

    /**
     * Receives the region chosen in RegionSelectActivity and reloads the list for it.
     */
    class RegionSelectBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String region = intent.getStringExtra("region");
            ULog.out("收到RegionSelectBroadCastReceiver:" + region);
            // initData runs first to make sure mWeiBoList exists; after the first call it returns
            // immediately.
            initData();
            mWeiBoList.region = region;
            mHotRefreshListView.setRefreshing();
            // The flag makes onRequestFinished swap in a new adapter holding only the new region's
            // results.
            mWeiBoList.isNewRegion = true;
            mWeiBoList.getNew();
            // The region is saved synchronously with commit so a later initData reads it, and the
            // header label is updated to match.
            context.getSharedPreferences("temp", Context.MODE_PRIVATE).edit()
                    .putString("lastRegion", region).commit();
            ((TextView) regionHeadView.findViewById(R.id.tv_region)).setText(region);
        }
    }

}
