/*
 * Shows a full-width dialog with a tabbed pager that lists room users by category (VIP, peerage,
 * admin when allowed, all watchers, friends), plus a web page of room gifts opened with the room
 * and user ids. initData picks five or six tab labels depending on whether the current account is
 * a room admin. initView then builds the pager adapter and tab indicator from that array, so the
 * label array fixes both the tab count and which fragment each position holds. Taps in the list
 * fragments come back through one listener to showUserDialog, which either offers host-mic actions
 * in a selection dialog or opens the user info dialog. EventBus events received while registered
 * can dismiss this dialog or open a user info dialog.
 */
package cn.symetix.gallavia.room;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.gyf.barlibrary.ImmersionBar;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.event.ChatEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.ui.dialog.UserInfoDialog;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.ui.SimpleWebRefreshFragment;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.SimpleWebViewFragment;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.RelationUtils;
import cn.symetix.gallavia.widget.TabPageIndicator;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TableUserListFragment extends DialogFragment implements View.OnClickListener {

    public final static String TAG = "TableUserListFragment";

    /**
     * Created in initImmersionBar once a dialog exists, and released in onDestroyView.
     */
    protected ImmersionBar mImmersionBar;
    /**
     * Selection dialog opened by showUserDialog; set back to null when an item is picked or the
     * dialog is cancelled.
     */
    private Dialog mHostMicDialog;

    /**
     * 房间socket状态回调
     */
    private SocketRouter mRouter = null;

    /**
     * 房间信息
     */
    private Room mRoom = null;
    // 类型，是用户列表，还是在麦列表
    public UserListType mType = UserListType.Micer_List;

    /**
     * Only used to choose the header title in initView.
     */
    public enum UserListType {
        Watcher_List, // 用户列表
        Micer_List, // 在麦列表
    }

    private TextView mTitle;
    private UsersFragmentAdapter mAdapter;
    private ViewPager mPager;

    /**
     * Item codes for the host-mic selection dialog, handed back as the type in onItemClick; the
     * values 9 and 10 equal the host-mic codes in UserOperatePopAlert.
     */
    private final static int TYPE_SHOW_DIALOG = 1;
    private final static int TYPE_ADD_HOSTMIC = 9;
    private final static int TYPE_DEL_HOSTMIC = 10;

    private ViewGroup viewGroup;

    private TableUserListListener mTableUserListListener;

    /**
     * Lets child list fragments replace the header text; it does nothing until the view exists and
     * mTitle is set.
     */
    private TitleUpdateListener mUpdateTitleListener = new TitleUpdateListener() {

        @Override
        public void updateTitle(String title) {
            if (mTitle != null) {
                mTitle.setText(title);
            }
        }

        // Counts reported by the list fragments are ignored here.
        @Override
        public void updateNum(int num, SimpleUserListFragment.UserListType type) {

        }
    };

    /**
     * Tab labels: the length is the adapter's page count, and the order must match the positions
     * handled in UsersFragmentAdapter.getItem. initData may swap in the six-label admin version
     * before the view is built.
     */
    private String CONTENT[] = new String[]{" 贵宾 ", " 贵族 ", " 全部 ", " 好友 ", " 一周富豪 "};

    /**
     * Used when the framework recreates the fragment; router and room then stay null and the type
     * stays Micer_List.
     */
    public TableUserListFragment() {
        super();
    }

    /**
     * @param router 房间socket路由
     * @param type   列表类型，用户列表或在麦列表
     */
    public TableUserListFragment(SocketRouter router, Room room, UserListType type) {
        // Values are kept only in fields and not in the fragment arguments, so they do not survive
        // recreation.
        this.mRouter = router;
        this.mRoom = room;
        this.mType = type;
    }

    public void setmTableUserListListener(TableUserListListener mTableUserListListener) {
        this.mTableUserListListener = mTableUserListListener;
    }
    /**
     * Does nothing before a dialog exists; uses a dark status-bar font when the light theme is
     * active.
     */
    protected void initImmersionBar(){
        if(getDialog() != null) {
            mImmersionBar = ImmersionBar.with(getActivity(), this);
            mImmersionBar.statusBarDarkFont(ThemeUtils.getInstance().isLightTheme());
            mImmersionBar.init();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the shared dialog theme; it must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BaseDialogFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the dialog window supplies the layout parameters.
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.frag_table_roomuser_list_v3, null);
        // Registered here and unregistered in onDestroy. The view can be recreated while the
        // fragment lives, so a registration left from an earlier view is kept.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before initView: the adapter's getCount and the indicator both read CONTENT,
        // which initData may enlarge.
        initData();
        initView(parent);
        viewGroup = parent;
        // Called each time a view is built; onDestroyView sends the matching onDismiss.
        if (mTableUserListListener != null) {
            mTableUserListListener.onShow();
        }
        return parent;
    }

    private void initView(ViewGroup parent) {
        // Header and back-button ids come from the other R class imported by package, not from
        // this app's R.
        mTitle = (TextView) parent.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        mTitle.setOnClickListener(this);
        // Only the two list types have titles; list fragments can overwrite this later through
        // mUpdateTitleListener.
        switch (mType) {
            case Micer_List:
                mTitle.setText(R.string.room_mics_title);
                break;
            case Watcher_List:
                mTitle.setText(R.string.room_users_title);
                break;
            default:
                break;
        }
        parent.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
        // The child fragment manager ties the nested pages to this dialog's lifecycle.
        mAdapter = new UsersFragmentAdapter(getChildFragmentManager());
        mPager = parent.findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // getItem returns the instance cached in an adapter field and creates it only the
                // first time, so this refreshes the page just selected. Other page types are left
                // untouched.
                Fragment fragment = mAdapter.getItem(position);
                if (fragment instanceof SimpleUserListFragment) {
                    SimpleUserListFragment userListFragment = (SimpleUserListFragment) fragment;
                    userListFragment.refreshData();
                } else if (fragment instanceof SimpleWebViewFragment) {
                    SimpleWebViewFragment simpleWebViewFragment = (SimpleWebViewFragment) fragment;
                    simpleWebViewFragment.refreshData();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        final TabPageIndicator indicator = parent.findViewById(R.id.indicator);
        indicator.setTabWidthCalculator(new TabPageIndicator.TabWidthCalculator() {
            @Override
            public int onCalc(int totalWidth, TextView tabTextView, int pos, int size) {
                // 最后一个标签按文字长度加上与第一个标签相同的留白
                if (pos == size - 1) {
                    // A fresh paint at 16 times the display density, for example 48 px at density
                    // 3, measures the label widths in pixels.
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(getResources().getDisplayMetrics().density * 16);
                    int lenStrLast = (int) textPaint.measureText(CONTENT[pos]);
                    int lenStrOne = (int) textPaint.measureText(CONTENT[0]);
                    // The last tab keeps the same spare space as the first. For example,
                    // totalWidth 1000 and a first label of 80 px give a padding of 200 - 80 = 120,
                    // so a 160 px last label yields a tab of 280.
                    int padding = (totalWidth / 5) - lenStrOne;
                    int tabwidth = lenStrLast + padding;
                    // Logged at error level on every measurement of the last tab.
                    Log.e("长度", "tabwidth==" + tabwidth + "  lenStrLast==" + lenStrLast + "  lenStrOne==" + lenStrOne + "  padding==" + padding);
                    return tabwidth;
                } else {
                    // Every other tab gets a fifth of the width, whether there are five or six
                    // tabs.
                    return totalWidth / 5;
                }
            }
        });
        // Opens on the " 全部 " tab, which sits at index 3 in the admin layout and at index 2
        // otherwise.
        if (CONTENT.length == 6) {
            indicator.setViewPager(mPager, 3);
        } else {
            indicator.setViewPager(mPager, 2);
        }

    }


    private void initData() {
        // Admins get " 管理 " inserted at index 2, which moves the all, friends and gift tabs one
        // place to the right.
        if (RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid)) {
            CONTENT = new String[]{" 贵宾 ", " 贵族 ", " 管理 ", " 全部 ", " 好友 ", " 一周富豪 "};
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back button acts here; clicks on the title are routed to this method but match
        // no case.
        int i = v.getId();
        if (i == com.kuaiyuhudong.djshow.R.id.head_back) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView, so events stop once the fragment
        // itself is destroyed.
        EventBus.getDefault().unregister(this);
        // Clears references once the fragment is gone; any adapter still held by a pager is
        // unaffected.
        this.mRouter = null;
        mRoom = null;
        mAdapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fires each time the view is torn down, matching the onShow call in onCreateView.
        if (mTableUserListListener != null) {
            mTableUserListListener.onDismiss();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Maps pager positions to fragments that are created lazily and cached in fields, so each
     * position always returns the same instance.
     */
    class UsersFragmentAdapter extends FragmentPagerAdapter {
        public static final String TAG = "UsersFragmentAdapter";


        private SimpleUserListFragment listfragmentUsers = null;
        private SimpleUserListFragment listfragmentFriends = null;
        private SimpleUserListFragment listAdminFragment = null;


        private SimpleUserListFragment listfragmentVip = null;
        private SimpleUserListFragment listfragmentPeerage = null;

        private SimpleWebRefreshFragment simpleWebViewFragment = null;

        public UsersFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            ULog.d(TAG, "getItem = " + position);
            // Positions 0 and 1 are the same in both layouts.
            switch (position) {
                case 0: {
                    if (listfragmentVip == null) {
                        listfragmentVip = new SimpleUserListFragment(mRouter, mRoom, SimpleUserListFragment.UserListType.VIP_List, mUpdateTitleListener, false);
                        listfragmentVip.setOnShowUserDialogLinstener(onShowUserDialogLinstener);
                    }
                    return listfragmentVip;
                }
                case 1: {
                    if (listfragmentPeerage == null) {
                        listfragmentPeerage = new SimpleUserListFragment(mRouter, mRoom, SimpleUserListFragment.UserListType.Peerage_List, mUpdateTitleListener, false);
                        listfragmentPeerage.setOnShowUserDialogLinstener(onShowUserDialogLinstener);
                    }
                    return listfragmentPeerage;
                }

            }
            // Five-tab layout (non-admin): all, friends and the gift page are at 2, 3 and 4.
            if (getCount() == 5) {
                switch (position) {
                    case 2: {
                        if (listfragmentUsers == null) {
                            listfragmentUsers = new SimpleUserListFragment(mRouter, mRoom, SimpleUserListFragment.UserListType.Watcher_List, mUpdateTitleListener, false);
                            listfragmentUsers.setOnShowUserDialogLinstener(onShowUserDialogLinstener);
                        }
                        return listfragmentUsers;
                    }
                    case 3: {
                        if (listfragmentFriends == null) {
                            // The friends list gets no title listener, so it cannot change the
                            // header.
                            listfragmentFriends = new SimpleUserListFragment(mRouter, mRoom, SimpleUserListFragment.UserListType.Watcher_Friends_List, null, false);
                            listfragmentFriends.setOnShowUserDialogLinstener(onShowUserDialogLinstener);
                        }
                        return listfragmentFriends;
                    }
                    case 4: {
                        if (simpleWebViewFragment == null) {
                            String url = UrlConfig.urlForApiKey(APIKey.APIKey_Room_RoomGift);
                            if (mRoom != null) {
                                // The room id is joined with '&' when the base URL has a '?' after
                                // its first character, and with '?' otherwise. The uid is added
                                // only when a room is set and the account has a non-empty uid.
                                if (url.indexOf("?") > 0) {
                                    url += "&rid=" + mRoom.rid;
                                } else {
                                    url += "?rid=" + mRoom.rid;
                                }
                                if (!TextUtils.isEmpty(Session.getCurrentAccount().uid)) {
                                    url += "&uid=" + Session.getCurrentAccount().uid;
                                }
                            }
                            SimpleWebView.SimpleWebViewParams params = new SimpleWebView.SimpleWebViewParams();
                            params.url(url);
                            params.showTitle(false);
                            params.isSetBottomMargin(false);
                            simpleWebViewFragment = SimpleWebRefreshFragment.newInstance(params);
                        }
                        return simpleWebViewFragment;
                    }
                }
            }
            // Six-tab layout (admin): the admin list takes position 2 and the other pages shift by
            // one.
            if (getCount() == 6) {
                switch (position) {
                    case 2: {
                        if (listAdminFragment == null) {
                            listAdminFragment = new SimpleUserListFragment(mRouter, mRoom, SimpleUserListFragment.UserListType.Watcher_Admin, mUpdateTitleListener, false);
                            listAdminFragment.setOnShowUserDialogLinstener(onShowUserDialogLinstener);
                        }
                        return listAdminFragment;
                    }
                    case 3: {
                        if (listfragmentUsers == null) {
                            listfragmentUsers = new SimpleUserListFragment(mRouter, mRoom, SimpleUserListFragment.UserListType.Watcher_List, mUpdateTitleListener, false);
                            listfragmentUsers.setOnShowUserDialogLinstener(onShowUserDialogLinstener);
                        }
                        return listfragmentUsers;
                    }
                    case 4: {
                        if (listfragmentFriends == null) {
                            listfragmentFriends = new SimpleUserListFragment(mRouter, mRoom, SimpleUserListFragment.UserListType.Watcher_Friends_List, null, false);
                            listfragmentFriends.setOnShowUserDialogLinstener(onShowUserDialogLinstener);
                        }
                        return listfragmentFriends;
                    }
                    case 5: {
                        if (simpleWebViewFragment == null) {
                            String url = UrlConfig.urlForApiKey(APIKey.APIKey_Room_RoomGift);
                            if (mRoom != null) {
                                if (url.indexOf("?") > 0) {
                                    url += "&rid=" + mRoom.rid;
                                } else {
                                    url += "?rid=" + mRoom.rid;
                                }
                                if (!TextUtils.isEmpty(Session.getCurrentAccount().uid)) {
                                    url += "&uid=" + Session.getCurrentAccount().uid;
                                }
                            }
                            SimpleWebView.SimpleWebViewParams params = new SimpleWebView.SimpleWebViewParams();
                            params.url(url);
                            params.showTitle(false);
                            params.isSetBottomMargin(false);
                            simpleWebViewFragment = SimpleWebRefreshFragment.newInstance(params);
                        }
                        return simpleWebViewFragment;
                    }
                }
            }
            // Reached for any position that matches no case in the current layout.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within CONTENT.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // Five or six, depending on the label set initData chose.
            return CONTENT.length;
        }
    }

    /**
     * 点击显示用户信息弹框监听
     */
    private SimpleUserListFragment.OnShowUserDialogLinstener onShowUserDialogLinstener = new SimpleUserListFragment.OnShowUserDialogLinstener() {

        @Override
        public void onShowUserDialog(User user, boolean isBottomSeatAddMic) {
            // Every list fragment created by the adapter shares this one listener.
            showUserDialog(user, isBottomSeatAddMic);
        }
    };

    /**
     * Ignores a null user. A bottom-seat tap in a room that supports host mic can open a selection
     * dialog; otherwise a tap on another user opens the user info dialog directly.
     */
    public void showUserDialog(final User user, boolean isBottomSeatAddMic) {
        if (user == null)
            return;
        boolean isSelf = user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid);
        boolean isSupportHostMic = RoomUtils.isSupportHostMic(mRoom);
        // When host mic is unsupported, tapping yourself does nothing.
        if (isSelf && !isSupportHostMic) {
            return;
        }
        // For example, a non-admin tapping another user builds no items, skips this menu and
        // reaches the direct user dialog below.
        if (isBottomSeatAddMic && isSupportHostMic) {
            List<DialogManager.ItemInfo> items = new ArrayList<>();
            // Admins toggle host mic for anyone, offering removal if the user already holds it,
            // and also get a view-info item when the user is someone else.
            if (RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid)) {
                if (RoomUtils.isHostMic(mRoom, user.mUid)) {
                    items.add(new DialogManager.ItemInfo(getString(R.string.del_hostmic), TYPE_DEL_HOSTMIC, 0));
                } else {
                    items.add(new DialogManager.ItemInfo(getString(R.string.add_hostmic), TYPE_ADD_HOSTMIC, 0));
                }
                if (!isSelf) {
                    items.add(new DialogManager.ItemInfo(getString(R.string.look_user_info), TYPE_SHOW_DIALOG, 0));
                }

            } else

            if (isSelf) {
                // A non-admin tapping themselves can only give up host mic they already hold.
                if (RoomUtils.isHostMic(mRoom, user.mUid)) {
                    items.add(new DialogManager.ItemInfo(getString(R.string.del_hostmic), TYPE_DEL_HOSTMIC, 0));
                }
            }
            if (items.size() > 0) {
                if (getActivity() != null) {
                    // Cancel, with code 100, follows a null entry and is added only after at least
                    // one real item exists.
                    items.add(null);
                    items.add(new DialogManager.ItemInfo(100, getString(R.string.cancel)));
                    mHostMicDialog = DialogManager.showSelectGroupDialog(this.getActivity(), items, 1, new DialogManager.OnClickListener() {
                        @Override
                        public void onItemClick(final int type, String display) {
                            mHostMicDialog = null;
                            switch (type) {
                                case TYPE_ADD_HOSTMIC:
                                case TYPE_DEL_HOSTMIC:
                                    // Adding and removing share one call, which is given both the
                                    // room and its rid.
                                    RelationUtils.addOrDelHostMic(getActivity(), mRoom, user, mRoom.rid);
                                    break;
                                case TYPE_SHOW_DIALOG:
                                    LiveDialogUtil.showUserDialog(getActivity(), user, mRoom, ThemeUtils.getInstance().isLightTheme());
                                    break;
                                default:
                                    break;
                            }

                        }

                        @Override
                        public void onCancel() {
                            mHostMicDialog = null;
                        }
                    }).dialog;
                }
                // Returns even when there is no activity, so a built menu never falls through to
                // the direct user dialog.
                return;
            }
        }
        // Only other users get the info dialog; tapping yourself ends here silently.
        if (!isSelf) {
            LiveDialogUtil.showUserDialog(getActivity(), user, mRoom, ThemeUtils.getInstance().isLightTheme());

        }
    }

    /**
     * Implemented by mUpdateTitleListener, which is passed to the list fragments the adapter
     * creates.
     */
    public interface TitleUpdateListener {
        void updateTitle(String title);

        void updateNum(int num, SimpleUserListFragment.UserListType type);
    }

    /**
     * Lets the host react to the view being shown and torn down.
     */
    public interface TableUserListListener {
        void onShow();

        void onDismiss();
    }


    @Override
    public void onStart() {
        super.onStart();

        // Stretches the dialog to the full screen width while keeping the window's current height;
        // it is skipped when detached.
        DisplayMetrics display = new DisplayMetrics();
        if (getActivity() == null)
            return;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);

        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(display.widthPixels, getDialog().getWindow().getAttributes().height);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatEvent(final ChatEvent event) {
        // Only type 3 is handled, and it closes this dialog.
        switch (event.type) {
            case 3:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicEvent(final MicEvent event) {
        switch (event.type) {
            case 4:
                // Opens the user info dialog only in rooms whose class is Multi.
                if (mRoom != null && mRoom.getRoomClass() == Room.RoomClass.Multi) {
                    UserInfoDialog userInfoDialog = UserInfoDialog.newInstance(event.user, mRoom);
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.add(userInfoDialog, UserInfoDialog.TAG);
                    // A state-loss commit lets the dialog be added even after the activity has
                    // saved its state.
                    fragmentTransaction.commitAllowingStateLoss();
                }
                break;
            default:
                break;
        }
    }
}
