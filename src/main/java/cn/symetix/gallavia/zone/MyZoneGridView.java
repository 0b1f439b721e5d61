/*
 * Shows a four-column grid of eight fixed shortcut tiles on the user's zone page and sends each
 * tap to a screen, a network request or a broadcast. GridAdapter holds the tiles in a fixed order.
 * The click switch and the unread dot in onBindViewHolder both use the adapter position as an
 * index into that order, so the three must stay aligned. Taps on any tile but the first are
 * blocked for anonymous accounts with a login prompt. updateNotify rebinds the tiles so the unread
 * dot follows the session's notify counts.
 */
package cn.symetix.gallavia.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.pay.ChargeCashActivity;
import cn.symetix.gallavia.room.farmily.FarmilyRoomActivity;
import cn.symetix.gallavia.room.farmily.MyFarmilyFragmentActivity;
import cn.symetix.gallavia.room.gift.CarGiftActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.songstudio.WorksFragmentActivity;
import cn.symetix.gallavia.ui.MultiWebViewActivity;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.umeng.ChargeRecoder;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;

import com.kuaiyuhudong.djshow.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class MyZoneGridView extends LinearLayout {

    @BindView(R.id.rcv)
    public RecyclerView rcv;
    private GridAdapter mAdapter;
    private Context context;
    private ImageLoader imgLoader;
    /**
     * Set by refreshData. The wallet, car, room and family tiles read it, and the room tile stores
     * a newly created room in it for reuse, so refreshData must run before those tiles are tapped.
     */
    private Account account;
    /**
     * Set only by init, and tile 0 calls into it on every tap, so init must run before the grid
     * can be tapped.
     */
    private MyZoneFragmentNew2 mFragment;

    public MyZoneGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public void init(MyZoneFragmentNew2 fragment){
        mFragment = fragment;
    }

    /**
     * Takes a snapshot of the session's current account, and nothing else in this class updates
     * it, so call it again after the logged-in account changes.
     */
    public void refreshData() {
        account = Session.getCurrentAccount();
    }

    /**
     * Rebinds every tile, which re-evaluates whether the wallet tile's unread dot is shown.
     */
    public void updateNotify() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Supplies the login prompt's title. An empty list gives an empty string, an index inside the
     * list gives that tile's name, and any other index gives the fixed fallback. With eight tiles,
     * index 3 gives the fourth tile's name and index 8 gives the fallback.
     */
    private String getGridViewTitle(int curIndex) {
        if (mAdapter == null || mAdapter.mDatas == null || mAdapter.mDatas.size() == 0) {
            return "";
        }
        String title = "其他";
        if (curIndex >= 0 && curIndex < mAdapter.mDatas.size()) {
            title = mAdapter.mDatas.get(curIndex).name;
        }

        return title;
    }

    private final static String USER_LEVER_DETAIL = "http://api.example/apiv4/level/userdetail.php";

    private void initView() {
        imgLoader = ImageLoaderUtil.getInstance();

        // The inflated layout must be attached before ButterKnife.bind, because the binding looks
        // up rcv in this view's hierarchy.
        addView(View.inflate(context, cn.symetix.gallavia.R.layout.frg_recycleview, null));

        ButterKnife.bind(this, this);


        // Four columns, so the eight tiles form two rows.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        rcv.setLayoutManager(manager);
        mAdapter = new GridAdapter(getContext());
        rcv.setAdapter(mAdapter);
        // Taps are caught by a touch listener on the RecyclerView, and the position it reports is
        // used directly as the index into the fixed tile order.
        rcv.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tile 0 stays open to anonymous users. For any other tile, an anonymous account
                // gets a login dialog titled with that tile's name and the switch is skipped.
                if (position > 0 && Session.getCurrentAccount().isAnonymous()) {
                    KShareUtil.tipLoginDialog(context, getGridViewTitle(position));
                    return;
                }
                switch (position) {
                    case 0:
                        WorksFragmentActivity.launch(getContext());
                        mFragment.closeLocaZuopingTip();
                        break;
                    case 1:
                        // The charge screen opens only when account.refresh finishes. A failed
                        // refresh shows a toast built from the response status instead.
                        account.setListener(new SimpleRequestListener() {
                            @Override
                            public void onRequestFinished(RequestObj reqObj) {
                                super.onRequestFinished(reqObj);
                                ChargeRecoder.from = ChargeRecoder.FROM.ZONE_CHARGE;
                                ChargeCashActivity.launch(getContext());
                            }

                            @Override
                            public void onRequestFailed(RequestObj reqObj) {
                                super.onRequestFailed(reqObj);
                                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), reqObj);
                            }
                        });
                        account.refresh();

                        // Runs right after refresh is started, without waiting for it. When a
                        // charge promotion is unread, its value times 1000 is saved (a value of 3
                        // is stored as 3000) and a broadcast is sent.
                        if (Session.getSharedSession().getNotifyNum().hasChargeUnread()) {
                            ISp.BaseSp.getSp(getContext(), TempSp.class)
                                    .saveChargeEnter(Session.getSharedSession().getNotifyNum().recharge_promotion * 1000);
                            getContext().sendBroadcast(new Intent("update_notify_broadcast"));
                        }
                        break;
                    case 2:
                        // The uid parameter is appended only after addSigToUrl has processed each
                        // base URL. The three URLs become the three pages of MultiWebViewActivity
                        // in the order listed.
                        String appendUid = "&uid=" + Session.getCurrentAccount().uid;
                        String vipUrl = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Vip_Detail)) + appendUid;
                        String guizuUrl = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_Peerage_Detail)) + appendUid;
                        String zunguiUrl = UIUtils.addSigToUrl(UrlConfig.urlForApiKey(APIKey.APIKey_GetVipList)) + appendUid;
                        MultiWebViewActivity.WebPageInfo[] infos = {
                                new MultiWebViewActivity.WebPageInfo("VIP", vipUrl),
                                new MultiWebViewActivity.WebPageInfo("贵族", guizuUrl),
                                new MultiWebViewActivity.WebPageInfo("贵宾", zunguiUrl)
                        };
                        MultiWebViewActivity.launch(getContext(), infos);
                        break;
                    case 3:
                        CarGiftActivity.launch(context, account);
                        break;
                    case 4:
                        // Reuses the room cached on the account. Otherwise it creates a room and
                        // shares it only once that request finishes.
                        if (account.mRoom != null) {
                            LiveRoomShareObject.launch(context, account.mRoom);
                        } else {
                            final Room mRoom = new Room();
                            mRoom.setListener(new SimpleRequestListener() {
                                @Override
                                public void onRequestFinished(RequestObj reqObj) {
                                    // The callback arrives asynchronously, so it stops if the
                                    // context is gone or the activity is finishing. The cast
                                    // requires this view's context to be an Activity.
                                    if (context == null || ((Activity)context).isFinishing()) {
                                        return;
                                    }
                                    // An empty rid means no usable room came back. Nothing is
                                    // cached or shared, and the next tap calls createRoom again.
                                    if(TextUtils.isEmpty(mRoom.rid))return;

                                    // Caching the room sends later taps down the direct share
                                    // branch above.
                                    account.mRoom = mRoom;
                                    LiveRoomShareObject.launch(context, mRoom);
                                }
                            });
                            mRoom.createRoom();
                        }
                        break;
                    case 5:
                        // A non-empty clubId opens that club through MyFarmilyFragmentActivity. A
                        // null or empty one opens FarmilyRoomActivity with no id.
                        if (!TextUtils.isEmpty(account.clubId)) {
                            MyFarmilyFragmentActivity.launch(context, account.clubId);
                        } else {
                            FarmilyRoomActivity.launch(context);
                        }
                        break;
                    case 6:
                        ZoneWorkActivity.launch(getContext());
                        break;
                    case 7: {
                        // Puts the tapped tile's top-left position in window coordinates into the
                        // broadcast as a two-int extra named location.
                        int[] location = new int[2];
                        view.getLocationInWindow(location);
                        Intent intent = new Intent("BROADCAST_ZONE_SHOW_MOREMENU");
                        intent.putExtra("location", location);
                        ULog.out("location:" + location[0] + "---" + location[1]);
                        context.sendBroadcast(intent);
                    }
                    break;
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Serves the fixed tile list. Items are only added in the constructor and never removed, so
     * getItemCount is always eight.
     */
    public static class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridHolder> {
        private Context context;
        private List<ItemData> mDatas = new ArrayList<>();

        public GridAdapter(Context ctx) {
            this.context = ctx;
            initData();
        }

        /**
         * The add order fixes each tile's position, which the click switch and the unread check
         * depend on. Each icon id comes from AttrsUtils, given a theme attribute and a drawable
         * id.
         */
        private void initData() {
            mDatas.addAll(new ArrayList<ItemData>() {{
                add(new ItemData(AttrsUtils.getValueOfResourceIdAttr(context, cn.symetix.gallavia.R.attr.zone_icon_local, cn.symetix.gallavia.R.drawable.btn_zone_local), "本地录音"));
                add(new ItemData(AttrsUtils.getValueOfResourceIdAttr(context, cn.symetix.gallavia.R.attr.zone_icon_money, cn.symetix.gallavia.R.drawable.btn_zone_wallet), "钱包"));
                add(new ItemData(AttrsUtils.getValueOfResourceIdAttr(context, cn.symetix.gallavia.R.attr.zone_icon_privilege, cn.symetix.gallavia.R.drawable.btn_zone_privilege), "特权"));
                add(new ItemData(AttrsUtils.getValueOfResourceIdAttr(context, cn.symetix.gallavia.R.attr.zone_icon_car, cn.symetix.gallavia.R.drawable.btn_zone_car), "座驾"));
                add(new ItemData(AttrsUtils.getValueOfResourceIdAttr(context, cn.symetix.gallavia.R.attr.zone_icon_room, cn.symetix.gallavia.R.drawable.btn_zone_room), "房间"));
                add(new ItemData(AttrsUtils.getValueOfResourceIdAttr(context, cn.symetix.gallavia.R.attr.zone_icon_club, cn.symetix.gallavia.R.drawable.btn_zone_club), "家族"));
                add(new ItemData(AttrsUtils.getValueOfResourceIdAttr(context, cn.symetix.gallavia.R.attr.zone_icon_collect, cn.symetix.gallavia.R.drawable.btn_zone_collect), "收藏"));
                add(new ItemData(AttrsUtils.getValueOfResourceIdAttr(context, cn.symetix.gallavia.R.attr.zone_icon_more, cn.symetix.gallavia.R.drawable.btn_zone_more), "更多"));
            }});
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridHolder(View.inflate(context, cn.symetix.gallavia.R.layout.item_myzone_grid, null));
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {
            ItemData data = mDatas.get(position);
            holder.iv_img.setImageResource(data.iconRes);
            holder.tv_name.setText(data.name);
            // Only the wallet tile at position 1 can show the unread dot. Every other path sets
            // the dot to GONE explicitly, because holders are recycled and may still carry a
            // visible dot from position 1.
            if (position == 1) {
                if (Session.getSharedSession().getNotifyNum().hasChargeUnread()) {
                    holder.iv_unread.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_unread.setVisibility(View.GONE);
                }
            } else {
                holder.iv_unread.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public static class GridHolder extends RecyclerView.ViewHolder {
            @BindView(cn.symetix.gallavia.R.id.iv_img)
            public ImageView iv_img;
            @BindView(cn.symetix.gallavia.R.id.tv_name)
            public TextView tv_name;
            @BindView(cn.symetix.gallavia.R.id.iv_unread)
            public ImageView iv_unread;

            /**
             * ButterKnife.bind fills the three annotated fields from the item view through the
             * generated GridHolder binding.
             */
            public GridHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Pairs a drawable resource id with a display name. Both are public fields, written here
         * only by the constructor.
         */
        public static class ItemData {
            public ItemData(int iconRes, String name) {
                this.iconRes = iconRes;
                this.name = name;
            }

            public int iconRes;
            public String name;
        }
    }

    /**
     * Adds the same gap above and below every item and none at the sides. The float is truncated,
     * so a space of 7.8 gives 7 pixels.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private float space;

        public SpaceItemDecoration(float space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.top = (int) space;
            outRect.bottom = (int) space;
        }
    }
}
