/*
 * Shows a pull-to-refresh list of gift spenders in one of two modes, chosen by which factory
 * argument was stored: with a room it shows the room's spending top list under a header overlay,
 * otherwise the gift list for an account's uid. onCreate reads the arguments, and onCreateView
 * inflates and calls initView. initView builds the ConsumerAdapter and runs initData, which picks
 * the GiftList type, styles the header in room mode and starts the first load. Results return
 * through mSimpleRequestListener, which appends or replaces rows, switches pull-up paging on or
 * off and updates the empty view. Pull gestures call getNew or getNextPage on the same GiftList.
 */
package cn.symetix.gallavia.room.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.BaseFragment;

import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;

public class ConsumerListFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = ConsumerListFragment.class.getName();

    /**
     * The single request object shared by initData, refresh and the pull listener; its isMore flag
     * tells the result listener whether to append or replace.
     */
    private GiftList mGift;

    // 根布局容器
    private ViewGroup container;

    private Room room;

    private Account account;

    private PullToRefreshListView mRefreshListView;

    private ListView mListView;

    private ConsumerAdapter consumerAdapter;

    private View no_result_layout; // 无结果界面

    private FrameLayout searchResultLayout;

    /**
     * Stores only the account key, so room stays null and the fragment runs in personal-space
     * mode.
     */
    public static ConsumerListFragment newInstance(Account account) {
        ConsumerListFragment instance = new ConsumerListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", account);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Stores only the room key; a non-null room switches the adapter, the empty view and back
     * handling to room mode.
     */
    public static ConsumerListFragment newInstance(Room room) {
        ConsumerListFragment instance = new ConsumerListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("room", room);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if(bundle.containsKey("account")) {
                    account = (Account)bundle.getSerializable("account");
                }
                if(bundle.containsKey("room")) {
                    room = (Room)bundle.getSerializable("room");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData reads this field rather than the parameter, so it must be assigned before
        // initView runs.
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_consumer_list, null);
        initView(this.container);
        // isNoResult skips its work while this is still null.
        no_result_layout = this.container.findViewById(R.id.no_result_layout);
        return this.container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the adapter when the view goes away; the next onCreateView builds a new adapter
        // anyway.
        if(consumerAdapter != null) {
            consumerAdapter.clearItem();
        }
    }

    /**
     * 列表界面相关初始化
     *
     * @param container
     */
    protected void initView(ViewGroup container) {

        mRefreshListView = (PullToRefreshListView) container.findViewById(R.id.public_items_listview);
        mRefreshListView.setOnRefreshListener(mOnRefreshListener);
        mListView = mRefreshListView.getRefreshableView();
        mListView.setDividerHeight(0);

        // The room sets the adapter's row mode, and the child fragment manager hosts the adapter's
        // UserInfoDialog.
        consumerAdapter = new ConsumerAdapter(getActivity(), room, getChildFragmentManager());
        mListView.setAdapter(consumerAdapter);

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() == null) {
            return;
        }
    }

    /**
     * The empty-result view is only managed in account mode; in room mode it is never touched.
     */
    private void isNoResult() {
        if (consumerAdapter != null && no_result_layout != null && room == null) {
            if (consumerAdapter.getCount() == 0) {
                no_result_layout.setVisibility(View.VISIBLE);
            } else {
                no_result_layout.setVisibility(View.GONE);
            }
        }
    }



    private void initData() {
        if (room != null) {
            mGift = new GiftList(GiftList.GiftListType.RoomGiftSpendTop);
            mGift.rid = room.rid;

            View roomView = container.findViewById(R.id.room_kongbai_layout);

            ViewGroup.LayoutParams layoutParams = roomView.getLayoutParams();
            int height = 0;
            // Height of the blank area above the list, by video scale type. With a 1080 px screen
            // width, TypeOne gives 1080, TypeTwo gives 1080 minus 34dp in px, and TypeThree gives
            // 1080/4*3 = 810 minus 34dp. The division runs first, so a width of 1082 also gives
            // 810. Any other value leaves 0.
            switch (UIUtil.getInstance().getmVideoSmartScaleType()) {
                case TypeOne: {
                    int andoridScreenWidth = UIUtil.getInstance().getmScreenWidth();
                    height = andoridScreenWidth;
                    break;
                }
                case TypeTwo: {
                    int andoridScreenWidth = UIUtil.getInstance().getmScreenWidth();
                    height = (int) (andoridScreenWidth - UIUtil.getInstance().dpTopx(34));
                    break;
                }
                case TypeThree: {
                    int andoridScreenWidth = UIUtil.getInstance().getmScreenWidth() / 4 * 3;
                    height = (int) (andoridScreenWidth - UIUtil.getInstance().dpTopx(34));
                    break;
                }

            }
            ULog.d(TAG, "----------计算结果px----" + height);
            layoutParams.height = height;
            roomView.setLayoutParams(layoutParams);


            // Room mode shows the header, whose close icon comes from the theme attribute and
            // falls back to bb_close.
            roomView.setVisibility(View.VISIBLE);
            container.findViewById(com.kuaiyuhudong.djshow.R.id.head_line).setVisibility(View.VISIBLE);
            container.findViewById(R.id.public_header_layout).setVisibility(View.VISIBLE);
            container.findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
            container.findViewById(R.id.head_layout).setBackgroundDrawable(null);
            ((ImageView) container.findViewById(com.kuaiyuhudong.djshow.R.id.head_back)).setImageResource(AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_close, R.drawable.bb_close));
            // Both the close button and the blank area route to onClick, which pops this fragment.
            container.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
            container.findViewById(R.id.room_kongbai_layout).setOnClickListener(this);
            ((TextView) container.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("一周富豪榜");
            container.findViewById(R.id.public_header_layout).setBackgroundResource(R.drawable.bg_room_chat_layout);
            mListView.setDivider(null);
        } else {
            mGift = new GiftList(GiftList.GiftListType.UserGiftListByUser);
            // With no account the uid stays unset on the request.
            if(account != null) {
                mGift.uid = account.uid;
            }
        }

        // The listener is set before refresh so the first result reaches the adapter.
        mGift.setListener(mSimpleRequestListener);
        mGift.refresh();
    }

    /**
     * Reloads the first page; it does nothing before initData has created the request.
     */
    public void refresh() {
        if (mGift != null) {
            mGift.getNew();
        }
    }

    private SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj obj) {
            super.onRequestFinished(obj);

            // Stops the pull spinner before handling the result, as the failure and cancel paths
            // also do.
            mRefreshListView.onRefreshComplete();
            if (obj instanceof GiftList) {
                GiftList listenList = (GiftList) obj;
                // A later page is appended; a first-page result replaces all rows.
                if (listenList.isMore) {
                    consumerAdapter.addItem(listenList.getList());
                } else {
                    consumerAdapter.refreshUI(listenList.getList());
                }
                // With no further data only pull-down stays enabled, so pull-up no longer asks for
                // pages.
                if (!listenList.hasMoreData()) {
                    mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                } else {
                    mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            isNoResult();
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            // Failure leaves the current rows as they are and only refreshes the empty view.
            mRefreshListView.onRefreshComplete();
            super.onRequestFailed(obj);
            isNoResult();
        }

        @Override
        public void onRequestCancel(RequestObj obj) {
            mRefreshListView.onRefreshComplete();
            super.onRequestCancel(obj);
            isNoResult();
        }
    };

    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh() {
            // Pull-down reloads from the first page; pull-up asks for the next one.
            if (mGift != null)
                mGift.getNew();
        }

        @Override
        public void onPullUpToRefresh() {
            if (mGift != null)
                mGift.getNextPage();
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The search close button also hides the keyboard and hides searchResultLayout after
        // popping.
        if (id == com.kuaiyuhudong.djshow.R.id.head_back || id == R.id.room_kongbai_layout) {
            KShareUtil.pop(this, getFragmentManager());
        } else if (id == R.id.search_close_btn) {
            KShareUtil.hideSoftInputFromActivity(getActivity());
            KShareUtil.pop(this, getFragmentManager());
            searchResultLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onBackPressed() {
        // In room mode back is consumed by popping this fragment; otherwise the base class
        // decides.
        if (room != null) {
            KShareUtil.pop(this, getFragmentManager());
            return true;
        }
        return super.onBackPressed();
    }
}
