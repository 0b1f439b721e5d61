/*
 * Shows a ranking screen as a pull-to-refresh list whose content lives entirely in header views.
 * On the first onCreateView it inflates and wires the layout, then posts initData, which builds
 * the adapter and starts a GuangChangList request. The request listener stops the spinner and,
 * while the activity is alive, fills one header per returned section with either a horizontal or a
 * vertical three-entry row, depending on the section's view type. Header views are cached in list
 * and reused on later refreshes. Pull-down and refreshData both reissue the same request object,
 * and taps on entries or "more" links open items through UIUtils.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.gallavia.blackbeauty.main.adapter.BangDanAdapter;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.livehall.BaseFragment;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.GuangChangList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.NetWorkUtil;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BangDanFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener {
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    /**
     * Root view kept across view re-creation, so the layout is inflated and the data is loaded
     * only once per fragment instance.
     */
    private View mRootview;
    /**
     * Saved from onCreateView because updateVodHome inflates headers later, inside the request
     * callback.
     */
    private LayoutInflater inflater;
    private BangDanAdapter mBangDanAdapter;
    private GuangChangList mVodGuangChangList = null;

    /**
     * The crown and medal arrays both have three entries, indexed by an entry's position 0 to 2
     * within its section.
     */
    private int[] icon_wangguan = new int[]{R.drawable.icon_wangguan1, R.drawable.icon_wangguan2, R.drawable.icon_wangguan3};
    private int[] icon_xunzhang = new int[]{R.drawable.bb_rank_small_1_icon, R.drawable.bb_rank_small_2_icon, R.drawable.bb_rank_small_3_icon};

    /**
     * Theme attributes that initResIcon resolves into icon_xunzhang, one per rank position.
     */
    private int[] icon_resAttr = new int[]{R.attr.icon_rank_one, R.attr.icon_rank_two, R.attr.icon_rank_three};

    /**
     * Iterates up to the shorter of the two array lengths, so a size mismatch cannot index past
     * either array. It overwrites entries in place and runs on every onCreateView, so later calls
     * pass the already-resolved id as the third argument.
     */
    private void initResIcon() {
        int length = icon_xunzhang.length;
        if (length > icon_resAttr.length) {
            length = icon_resAttr.length;
        }

        for (int i = 0; i < length; i++) {
            icon_xunzhang[i] = AttrsUtils.getValueOfResourceIdAttr(getContext(), icon_resAttr[i], icon_xunzhang[i]);
        }
    }

    public static BangDanFragment newInstance() {
        return new BangDanFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        initResIcon();

        // Inflation and data loading run only the first time. On later calls the cached view and
        // its headers are returned as they are.
        if (mRootview == null) {
            mRootview = inflater.inflate(R.layout.bb_fragment_discover_view, container, false);

            initView(mRootview);

            delayIninData();
        } else {
            // A view can have only one parent, and Android throws if a view that is still attached
            // is added elsewhere. Detaching it from an old parent lets the new container take it.
            View parent = (View) mRootview.getParent();
            if (parent != null && parent != container) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mRootview);
            }
        }
        return mRootview;
    }

    /**
     * The Handler binds to the calling thread's looper, here the main thread, so even a zero delay
     * defers initData until onCreateView has returned.
     */
    private void delayIninData() {
        Handler handler = new Handler();
        Runnable runable = new Runnable() {
            @Override
            public void run() {
                initData();
            }
        };
        handler.postDelayed(runable, 0);
    }

    protected void initView(View view) {
        view.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
        TextView titleText = ((TextView) view.findViewById(com.kuaiyuhudong.djshow.R.id.head_title));
        titleText.setText(getResources().getString(R.string.billboard));
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.public_items_listview);
        mRefreshListView.setOnRefreshListener(this);
        // Pull-down only. This is why onPullUpToRefresh can stay empty.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mListView = mRefreshListView.getRefreshableView();
    }
    /**
     * Cached section header views in the order they were added. The index into this list matches
     * the section index in updateVodHome.
     */
    private ArrayList<View> list = new ArrayList<View>();

    protected void initData() {
        mBangDanAdapter = new BangDanAdapter(getActivity());

        mVodGuangChangList = new GuangChangList(GuangChangList.GuangChangListType.COMMON_DISCOVERY);
        // Falls back to cached data when the network request fails, so the list can still fill
        // offline.
        this.mVodGuangChangList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        this.mVodGuangChangList.setListener(vodHomePageListener);
        // Shows the spinner before the request starts. Every listener outcome below clears it
        // through setRefreshComplete.
        mRefreshListView.setRefreshing(true);
        this.mVodGuangChangList.refresh();
    }


    private SimpleRequestListener vodHomePageListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj req) {
            // The response can arrive after the activity has gone. Updating views is skipped then,
            // but the spinner is not cleared in that case.
            if (getActivity() != null && !getActivity().isFinishing()) {
                setRefreshComplete();
                updateVodHome((GuangChangList) req);

            }
        }

        @Override
        public void onRequestFailed(RequestObj req) {
            setRefreshComplete();
        }

        @Override
        public void onRequestCancel(RequestObj req) {
            setRefreshComplete();
        }

        @Override
        public void onRequestStarted(RequestObj req) {

        }
    };

    /**
     * Acts only when getErrno() returns -1000. For each section it adds a newly inflated header
     * while the section count exceeds the cached header count, and otherwise reuses the cached
     * header at the same index. View type "0" fills the horizontal row and "1" fills the vertical
     * row; any other type gets only its title.
     */
    private void updateVodHome(GuangChangList guangChangList) {
        if (guangChangList.getErrno() == -1000) {
            for (int i = 0; i < guangChangList.mGuangChangs.size(); i++) {
                GuangChang guangChang = guangChangList.mGuangChangs.get(i);
                View view;
                if (guangChangList.mGuangChangs.size() > list.size()) {
                    view = inflater.inflate(R.layout.bb_frag_discover_head2, null); //add head
                    mListView.addHeaderView(view);
                    list.add(view);
                } else {
                    view = list.get(i);
                }
                if (view == null) {
                    return;
                }
                TextView titleTv = (TextView) view.findViewById(R.id.vod_item_head_title);
                titleTv.setText(guangChang.mTitle);
                if ("0".equalsIgnoreCase(guangChang.mViewType)) {
                    view.findViewById(R.id.tuijian_list).setVisibility(View.VISIBLE);
                    updateItems(guangChang, view);
                } else if ("1".equalsIgnoreCase(guangChang.mViewType)) {
                    view.findViewById(R.id.tuijian_vertical_list).setVisibility(View.VISIBLE);
                    updateVerticalItems(guangChang, view);
                }
            }
            // The adapter is set after the headers are added, an order that older ListView
            // versions require for headers to appear.
            mListView.setAdapter(mBangDanAdapter);
            mBangDanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by every request outcome. When the device has no network, it also shows a long toast,
     * so a cache-backed result can still show the offline notice.
     */
    private void setRefreshComplete() {
        mRefreshListView.onRefreshComplete();
        if (!NetWorkUtil.isNetworkState(KShareApplication.getInstance())) {
            Toast.makeText(KShareApplication.getInstance(), R.string.neterror, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs at least three items; extra items are ignored through subList(0, 3). Each of the first
     * three children of tuijian_list gets one item as its tag. A shared-style listener reads the
     * tag back on click, so rebinding on a later refresh updates the tag that the click opens.
     */
    public void updateItems(final GuangChang guangChang, View view) {
        if (guangChang == null || guangChang.itemList == null) return;
        if (guangChang.itemList.size() < 3) return;
        List<GuangChang.Item> _itemList;
        _itemList = guangChang.itemList.subList(0, 3);

        if (_itemList.size() == 3) {
            for (int i = 0; i < _itemList.size(); i++) {
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.tuijian_list);
                View v = linearLayout.getChildAt(i);
                // Stops at the first missing child, so a layout with fewer than three slots leaves
                // later slots and the "more" link unbound.
                if (v == null) {
                    return;
                }
                View v2 = v.findViewById(R.id.tuijian_item_layout);
                v2.setVisibility(View.VISIBLE);
                v.setTag(_itemList.get(i));
                ViewHolder holderTemp = createViewHolder(v);
                updateView(holderTemp, _itemList.get(i), i);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuangChang.Item item = (GuangChang.Item) v.getTag();
                        UIUtils.GuangChangItemEntry(getActivity(), item, true);
                    }
                });
            }
            View headMoreTv = view.findViewById(R.id.vod_item_head_more);
            // The "more" link carries the whole section. On click it takes the section's
            // getItem(), overwrites that item's title with the billboard string and opens it
            // through the four-argument entry call.
            headMoreTv.setTag(guangChang);
            headMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuangChang guangChang = (GuangChang) v.getTag();
                    GuangChang.Item item = guangChang.getItem();
                    item.title = getResources().getString(R.string.billboard);
                    UIUtils.GuangChangItemEntry(getActivity(), item, true, true);
                }
            });

        }
    }

    DisplayImageOptions options = ImageUtil.getOvalDefaultOption();

    DisplayImageOptions options2 = ImageUtil.getDefaultPlayerImageAminOption(1);

    /**
     * Fills one horizontal entry. The main image loads with oval options and the auth icon with
     * default options. For example, members "128" shows through the num_member format, while null,
     * empty or the literal "null" hides the count. An empty subtitle is replaced by the
     * description.
     */
    private void updateView(ViewHolder holder, GuangChang.Item item, int position) {
        holder.mTvRoomNotice.setText(item.subTitle);
        holder.mTitle.setText(item.title);
        ImageLoaderUtil.getInstance().displayImage(item.image, holder.mImageView, options);
        ImageLoaderUtil.getInstance().displayImage(item.icon, holder.auth);

        holder.icon_paiming.setImageResource(icon_wangguan[position]);

        if (item.members == null || TextUtils.isEmpty(item.members) || "null".equals(item.members)) {
            holder.mTvRoomUserNum.setVisibility(View.GONE);
        } else {
            holder.mTvRoomUserNum.setVisibility(View.VISIBLE);
            holder.mTvRoomUserNum.setText(
                    getResources().getString(R.string.num_member,
                            item.members));
        }
        if (TextUtils.isEmpty(item.subTitle)) {
            holder.mTvRoomNotice.setText(item.description);
        }

        // The final rank badge comes from icon_xunzhang, whose entries may have been replaced by
        // theme values in initResIcon.
        holder.icon_paiming.setImageResource(icon_xunzhang[position]);
    }

    /**
     * A new holder is built on every bind and is not stored on the view. It only groups the
     * findViewById lookups for one entry.
     */
    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.mImageView = (ImageView) v.findViewById(R.id.tuijian_img_main);
        holder.auth = (ImageView) v.findViewById(R.id.useritem_img_auth);
        holder.mTitle = (TextView) v.findViewById(R.id.tuijian_title);
        holder.mTvRoomNotice = (TextView) v.findViewById(R.id.room_tv_user_notice);
        holder.mTvRoomUserNum = (TextView) v.findViewById(R.id.room_tv_user_num);
        holder.icon_paiming = (ImageView) v.findViewById(R.id.icon_paiming);
        return holder;
    }

    /**
     * Same binding pattern as updateItems for the vertical row, except that the vertical children
     * are used directly, with no null checks.
     */
    public void updateVerticalItems(final GuangChang guangChang, View view) {
        if (guangChang.itemList.size() < 3) return;
        List<GuangChang.Item> _itemList;
        _itemList = guangChang.itemList.subList(0, 3);

        if (_itemList.size() == 3) {
            for (int i = 0; i < _itemList.size(); i++) {
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.tuijian_vertical_list);
                View v = linearLayout.getChildAt(i);
                v.setTag(_itemList.get(i));
                ViewHolder holderTemp = createViewHolder(v);
                updateVerticalView(holderTemp, _itemList.get(i), i);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GuangChang.Item item = (GuangChang.Item) v.getTag();
                        UIUtils.GuangChangItemEntry(getActivity(), item, true);
                    }
                });
            }
            View headMoreTv = view.findViewById(R.id.vod_item_head_more);
            headMoreTv.setTag(guangChang);
            headMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuangChang guangChang = (GuangChang) v.getTag();
                    GuangChang.Item item = guangChang.getItem();
                    item.title = getResources().getString(R.string.billboard);
                    UIUtils.GuangChangItemEntry(getActivity(), item, true, true);
                }
            });

        }
    }

    private void updateVerticalView(ViewHolder holder, GuangChang.Item item, int position) {
        holder.mTvRoomNotice.setText(item.subTitle);
        holder.mTitle.setText(item.title);
        // Glide ties the load to this fragment's lifecycle. It crops to fill the view and shows
        // default_my until the image arrives.
        GlideApp.with(this).load(item.image).centerCrop().placeholder(R.drawable.default_my).into(holder.mImageView);

        holder.icon_paiming.setImageResource(icon_wangguan[position]);
        if (item.members == null || TextUtils.isEmpty(item.members) || "null".equals(item.members)) {
            holder.mTvRoomUserNum.setVisibility(View.GONE);
        } else {
            holder.mTvRoomUserNum.setVisibility(View.VISIBLE);
            holder.mTvRoomUserNum.setText(
                    getResources().getString(R.string.num_member,
                            item.members));
        }
        if (TextUtils.isEmpty(item.subTitle)) {
            holder.mTvRoomNotice.setText(item.description);
        }

        holder.icon_paiming.setImageResource(icon_xunzhang[position]);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back button id comes from a different R class than the rest of the layout ids. Back
        // finishes the hosting activity only when it is attached.
        if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.tuijian_img_layout) {
            // Expects the clicked view's tag to hold a GuangChang.Item, as the entry views set it.
            UIUtils.GuangChangItemEntry(getActivity(), (GuangChang.Item) view.getTag(), true);
        }
    }

    /**
     * Triggers a refresh from code: it forces pull-down mode, shows the spinner internally, then
     * follows the same path as a user pull. It does nothing before the view has been created.
     */
    @Override
    public void refreshData() {
        if (mRefreshListView != null) {
            mRefreshListView.mCurrentMode = PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH;
            mRefreshListView.setRefreshingInternal(true);
            onPullDownToRefresh();
        }
    }

    @Override
    public void onPullDownToRefresh() {
        // Reuses the request object that initData created, so its listener and cache policy carry
        // over to every refresh.
        this.mVodGuangChangList.refresh();
    }

    @Override
    public void onPullUpToRefresh() {

    }

    class ViewHolder {
        public ImageView icon_paiming;
        public ImageView mImageView;
        public ImageView auth;//认证
        public TextView mTitle;//房间名字
        public TextView mTvRoomNotice;//房间通知
        public TextView mTvRoomUserNum;//房间人数

    }
}
