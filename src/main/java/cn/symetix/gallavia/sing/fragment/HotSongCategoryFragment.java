/*
 * Shows the song list of one category in a RecyclerView, with paging through SmartRefreshLayout's
 * load-more and an optional sub-category filter. onCreate inflates and binds the view once, sets
 * up the list, and starts loading, then registers a broadcast receiver that onDestroy unregisters.
 * onCreateView returns that same view each time. The Channel request object holds the paging
 * state. initChannelData points it at the chosen category's file, refreshes it, and its listener
 * copies the results into the adapter and updates the footer. Choosing a sub-category from the
 * popup or the dialog sets mCurrSubCategory and calls initChannelData again.
 */
package cn.symetix.gallavia.sing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.sing.adapter.HotSongAdapter;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.widget.MaskPopupWindow;

import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SongCategoryList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class HotSongCategoryFragment extends BaseFragment {
    private HotSongAdapter mAdapter;

    // 父类的频道
    private SongCategoryList.Category mCategory;

    // 子类
    private List<SongCategoryList.Category> mSubCategoryList;

    /**
     * Sub-category whose songs are shown. It starts as the first entry with selected == 1, and the
     * popup and dialog selections replace it.
     */
    private SongCategoryList.Category mCurrSubCategory;

    private int mIndex; // 当前所在频道的位置

    /**
     * Set by the receiver when a scroll-to-top arrives while the fragment is detached;
     * onCreateView uses it and then clears it.
     */
    private boolean needScrollToTop;//是否需要scroll to top

    /**
     * Root view inflated once in onCreate and returned by every onCreateView call, so list state
     * survives view recreation.
     */
    private ViewGroup mContainer;// frag-container

    public TextView tv_header;

    private DialogManager.DialogInfo dialogInfo;

    @BindView(R.id.rcv)
    public RecyclerView rcv;   //歌曲列表

    private MaskPopupWindow popupWindow; //子分类选择弹窗

    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;

    /**
     * Search-by-category channel. Its file, hasMore flag, and list drive both the first load and
     * paging.
     */
    private Channel mChannel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByCategory);

    /**
     * Stores the category and page index in the arguments under the keys "mCategory" and "mIndex".
     */
    public static HotSongCategoryFragment newInstance(SongCategoryList.Category c, int index) {

        HotSongCategoryFragment frag = new HotSongCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable("mCategory", c);
        args.putInt("mIndex", index);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in onCreate rather than onCreateView, so ButterKnife fields and the
        // adapter exist before any view callback.
        mContainer = (ViewGroup) View.inflate(getContext(), cn.symetix.gallavia.R.layout.frag_hot_song_category, null);
        ButterKnife.bind(this, mContainer);
        // Order matters: initView creates layoutManager, which the receiver and onCreateView use.
        // initData needs rcv to be bound already.
        initView();
        initData();
        registerBroadcast();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        if (needScrollToTop) {
            ULog.out("sing.broadcast.onCreateView.needScrollToTop=" + mIndex);
            // The 150ms delay gives the reattached list time to lay out before it scrolls to the
            // first item.
            rcv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }, 150);
            needScrollToTop = false;
        }

        return mContainer;
    }

    private LinearLayoutManager layoutManager;

    private void initView() {
        layoutManager = new LinearLayoutManager(getContext());
        rcv.setLayoutManager(layoutManager);
        rcv.setFocusable(false);

        refresh_layout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ULog.out("HotSongCategoryFragment.hasMore:" + mChannel.hasMore);
                // Only asks the channel for the next page while it reports more. Otherwise the
                // load-more indicator is left for the footer to settle.
                if (mChannel.hasMore) {
                    mChannel.more();
                }
            }
        });
    }

    private void initData() {

        // Without a category, no adapter is created and nothing loads.
        if (mCategory == null) {
            return;
        }

        mAdapter = new HotSongAdapter(getContext());
        rcv.setAdapter(mAdapter);

        // No sub-categories: the category's own file is loaded directly. Otherwise a header is
        // added and only the preselected sub-category is loaded.
        if (mCategory.sub_category == null) {
            // 没有二级目录，直接加载数据
            initChannelData();
        } else {
            // 有二级目录，显示可过滤列表，获取选中项的数据
            initHeader();
            mSubCategoryList = mCategory.sub_category.mCategory;
            if (mSubCategoryList != null) {
                for (SongCategoryList.Category category : mSubCategoryList) {
                    if (category.selected == 1) {
                        mCurrSubCategory = category;
                        break;
                    }
                }
            }

            // If no sub-category has selected == 1, nothing loads until the user picks one from
            // the header popup.
            if (mCurrSubCategory != null) {
                initChannelData();
            }
        }
    }

    private void initHeader() {
        View headerView = View.inflate(getContext(), cn.symetix.gallavia.R.layout.header_hot_category, null);
        // 设置headerview
        mAdapter.setHeaderView(headerView, rcv);
        tv_header = headerView.findViewById(cn.symetix.gallavia.R.id.tv_name);

        headerView.setOnClickListener(v -> {
            //点击header，弹出选择弹窗
            showSelectPopupWindow();
        });
    }

    private void initChannelData() {
        // A chosen sub-category takes priority over the parent category's file and also updates
        // the header text.
        if (mCurrSubCategory != null) {
            tv_header.setText(mCurrSubCategory.title);
            mChannel.file = mCurrSubCategory.file;
        } else {
            mChannel.file = mCategory.file;
        }
        mChannel.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        // Clears any earlier no-more-data state so paging can start again for the new file.
        refresh_layout.setNoMoreData(false);
        mChannel.refresh();
        mChannel.setListener(new SimpleRequestListener() {

            @Override
            public void onRequestFinished(RequestObj requestObj) {

                // Each response replaces the whole adapter content with the channel's current
                // list, rather than appending to it.
                mAdapter.clearItem();
                mAdapter.addItem(mChannel.getList());
                refresh_layout.finishLoadMore();
                // Once the channel reports no more pages, the footer switches to its no-more-data
                // state.
                if (!mChannel.hasMore) {
                    refresh_layout.setNoMoreData(true);
                }
                ULog.out("HotSongCategoryFragment.onRequestFinished.songsize:" + mChannel.getList().size());
            }

            @Override
            public void onRequestFailed(RequestObj requestObj) {
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), requestObj);
                // Ends the load-more indicator on failure too, so the list does not stay stuck in
                // the loading state.
                refresh_layout.finishLoadMore();
            }

        });
    }

    public void showSelectPopupWindow() {
        int loc_x = 0;
        int loc_y = 0;
        int location[] = new int[2];
        /** 获取header当前绝对位置 */
        tv_header.getLocationInWindow(location);
        // Places the popup 24dp left of the header text and 16dp below its top edge, in window
        // coordinates.
        loc_x = location[0] - UIUtil.getInstance().dp2px(24);
        loc_y = location[1] + UIUtil.getInstance().dp2px(16);

        // The popup is built once and then reused. Its items reflect mSubCategoryList as it was at
        // the first call.
        if (popupWindow == null) {
            int inputWidth = UIUtil.getInstance().dp2px(134);
            // The base height is 17 + 18 + 25 = 60dp, and each item adds 38dp. With three
            // sub-categories that is 60 + 114 = 174dp, give or take rounding from separate dp2px
            // calls.
            int inputHeight = UIUtil.getInstance().dp2px(17 + 18 + 25);
            LinearLayout contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(cn.symetix.gallavia.R.layout.bb_base_popup_window, null, false);

            if (mSubCategoryList != null) {
                for (int i = 0; i < mSubCategoryList.size(); i++) {
                    View itemView = LayoutInflater.from(getContext()).inflate(cn.symetix.gallavia.R.layout.bb_view_text_popup_item, null, false);
                    // The tag carries the Category itself, so the click handler needs no index
                    // lookup.
                    itemView.setTag(mSubCategoryList.get(i));
                    TextView textView = itemView.findViewById(cn.symetix.gallavia.R.id.text);
                    textView.setText(mSubCategoryList.get(i).title);

                    itemView.setOnClickListener(v -> {
                        mCurrSubCategory = (SongCategoryList.Category) v.getTag();
                        initChannelData();
                        popupWindow.dismiss();
                    });

                    contentLayout.addView(itemView);
                    inputHeight += UIUtil.getInstance().dp2px(38);
                }
            }


            popupWindow = new MaskPopupWindow(getContext(), contentLayout, inputWidth, inputHeight, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));

            //设置外部可点击、可触摸
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
        }

        View contentView = popupWindow.getContentView();
        View layout = contentView.findViewById(cn.symetix.gallavia.R.id.head_add_layout);
        // Calling this again while the popup is open closes it instead of reopening it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(mContainer, Gravity.LEFT | Gravity.TOP, loc_x, loc_y);
        }
    }

    public void showSelectDialog() {
        // The dialog is built only once. Later calls just show it again with the original items.
        if (dialogInfo != null) {
            dialogInfo.dialog.show();
            return;
        }
        List<DialogManager.ItemInfo> items = new ArrayList<>();
        if (mSubCategoryList != null) {
            for (SongCategoryList.Category c : mSubCategoryList) {
                // Each item's id is the index returned by indexOf, which is the first equal entry
                // in the list. onItemClick then uses that id as a list index.
                DialogManager.ItemInfo item = new DialogManager.ItemInfo(
                        mSubCategoryList.indexOf(c),
                        c.title);
                items.add(item);
            }
        }

        items.add(null);
        // Appends a null entry and then a "取消" (cancel) item with id 4 after the sub-category
        // entries.
        items.add(new DialogManager.ItemInfo(4, "取消"));

        dialogInfo = DialogManager.showSelectGroupDialog(getContext(),
                items, 1,
                new DialogManager.OnClickListener() {

            public void onCancel() {
            }

            @Override
            public void onItemClick(int item, String text) {
                mCurrSubCategory = mSubCategoryList.get(item);
                initChannelData();
            }
        });
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_RECYLERVIEW_SCROLL_TO_TOP");
        getContext().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mReceiver);
    }

    /**
     * Scrolls this page's list to the top when the hosting activity broadcasts
     * "BROADCAST_RECYLERVIEW_SCROLL_TO_TOP" for a different page index.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int currPageIndex = intent.getIntExtra("currPageIndex", -1);
            String activity = intent.getStringExtra("currActivityName");
            // Ignores the broadcast if it has no page index or no activity name, if the fragment
            // has no activity, or if the list is not yet set up.
            if (currPageIndex != -1 && !TextUtils.isEmpty(activity) && getActivity() != null && layoutManager != null) {
                if (!activity.equals(getActivity().getClass().getSimpleName())) //不是发给当前Activity的广播
                {
                    return;
                }

                ULog.out("sing.broadcast.action=" + intent.getAction() + ",currPageIndex=" + currPageIndex + ",mIndex=" + mIndex + ",activity=" + activity);
                switch (intent.getAction()) {
                    case "BROADCAST_RECYLERVIEW_SCROLL_TO_TOP": {
                        // Only pages other than currPageIndex scroll. The page named in the
                        // broadcast keeps its position.
                        if (currPageIndex != mIndex) {
                            ULog.out("sing.broadcast.totop=" + mIndex + ",isDetached" + isDetached());
                            // A detached fragment has no live view to scroll, so the scroll is
                            // deferred to the next onCreateView.
                            if (isDetached()) {
                                needScrollToTop = true;
                            } else {
                                layoutManager.scrollToPositionWithOffset(0, 0);
                            }
                        }
                    }
                    break;
                }
            }
        }
    };
}
