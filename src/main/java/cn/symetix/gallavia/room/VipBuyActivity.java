/*
 * Shows the VIP packages a room offers and buys one after the user confirms. launch passes the
 * Room as a serializable extra. onCreate sets up the header, then initData reads that room and
 * loads a RoomVip GiftList for its rid. When that request finishes, adapteGiftList fills
 * vip_price_list with one clickable row per Gift. Tapping a row opens a confirm dialog through
 * buyAffirm, the confirm button leads to buyVip, and buyVip calls Gift.buyVip with the room's rid
 * and reports the result as a toast; the room field set in initData is what buyVip reads later.
 */
package cn.symetix.gallavia.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.pay.ChargeCashActivity;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.SimpleWebView;

import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

public class VipBuyActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = VipBuyActivity.class.getName();

    private Room room;
    private GiftList giftList;

    public static void launch(final Context context, final Room room) {
        ULog.d(TAG, "launch");
        final Intent intent = new Intent(context, VipBuyActivity.class);
        // A null room returns before startActivity, so nothing is opened for it.
        if (room == null) {
            return;
        }
        intent.putExtra("room", room);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because initView and adapteGiftList look up their views by
        // id inside activity_vip_buy.
        setContentView(R.layout.activity_vip_buy);
        initView();
        initData();
    }

    private void initView() {
        TextView title = (TextView) this.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        title.setText(R.string.vip_buy_title);

        // The header's right button becomes the pay button; its click is handled in onClick and
        // opens ChargeCashActivity.
        Button rightBtn = (Button) findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.pay);
        rightBtn.setPadding(5, 0, 5, 0);
        rightBtn.setOnClickListener(this);

        this.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);

        this.findViewById(R.id.vip_privilege_btn).setOnClickListener(this);

    }

    private void initData() {
        room = (Room) getIntent().getSerializableExtra("room");
        // Without a room extra the screen falls back to an empty Room, so room is never null later
        // in buyVip; the list request and any purchase then use that Room's default rid.
        if (room == null) {
            room = new Room();
        }
        giftList = new GiftList(GiftList.GiftListType.RoomVip);
        giftList.rid = room.rid;
        // Only a finished request rebuilds the rows; the failure callback does nothing, so the
        // price list keeps whatever it showed before.
        giftList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                adapteGiftList();
            }

            @Override
            public void onRequestFailed(RequestObj obj) {

            }
        });
        giftList.refresh();
    }

    private void adapteGiftList() {
        if (giftList == null) {
            return;
        }
        LinearLayout priceList = (LinearLayout) findViewById(R.id.vip_price_list);
        // Clearing first means each finished refresh replaces the rows instead of appending a
        // second copy of them.
        priceList.removeAllViews();
        for (Gift g : giftList.mGiftList) {
            View view = creatView(g);
            if (view != null) {
                priceList.addView(view);
            }
        }

    }

    /**
     * The row is inflated without a parent, and addView in adapteGiftList attaches it. The Gift is
     * stored as the view's tag and read back in the click handler, so each row buys exactly the
     * gift it displays.
     */
    private View creatView(Gift gift) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_vip_buy_gift_list, null);
        TextView title = (TextView) view.findViewById(R.id.vip_gift_title);
        TextView price = (TextView) view.findViewById(R.id.vip_price);
        view.setTag(gift);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buyAffirm((Gift) v.getTag());
            }
        });
        title.setText(gift.mTitle);
        price.setText(gift.mShowValue);
        return view;
    }

    public void buyAffirm(final Gift gift) {
        // The dialog text embeds gift.mShowValue, the same value the row shows in its price field.
        MMAlert.showMyAlertDialog(this, getString(R.string.alert), "购买此服务将花费金币" + gift.mShowValue + ",确认购买吗", R.string.buy,
                R.string.cancel, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // 102: the confirm button
                        if (whichButton == 102) {
                            buyVip(gift);
                        }
                    }
                });
    }

    private void buyVip(Gift gift) {
        gift.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                // An errno of -1000 counts as success. For 536 and 621 the toast shows the
                // ContextError text for that code, and every other code shows the generic failure
                // toast.
                if (obj.getErrno() != -1000) {
                    switch (obj.getErrno()) {

                    case 536:
                    case 621:
                        ToastUtils
                                .show(VipBuyActivity.this, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
                        break;
                    default:
                        Toaster.showShortToast("购买失败");
                    }
                } else {
                    Toaster.showShortToast("购买成功");
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                // On failure, every errno other than -1000 shows the ContextError text for that
                // code. An errno of -1000 still shows the success toast, as in the finished case.
                if (obj.getErrno() != -1000) {
                    switch (obj.getErrno()) {
                    case 536:
                    case 621:
                        ToastUtils
                                .show(VipBuyActivity.this, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
                        break;
                    default:
                        ToastUtils
                                .show(VipBuyActivity.this, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
                    }
                } else {
                    Toaster.showShortToast("购买成功");
                }

            }
        });
        // The purchase goes to room.rid, so a screen that fell back to an empty Room sends that
        // Room's default rid.
        gift.buyVip(room.rid);
    }

    @Override
    public void onClick(View view) {
        // Handles the three listeners set in initView: pay opens ChargeCashActivity, back finishes
        // this activity, and the privilege button opens the common_viphelp URL in a titled
        // SimpleWebView.
        int id = view.getId();
        if (id == com.kuaiyuhudong.djshow.R.id.head_right) {
            ChargeCashActivity.launch(this);
        } else if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
            finish();
        } else if (id == R.id.vip_privilege_btn) {

            String url = UrlConfig.getConfigUrl("common_viphelp");
            SimpleWebView.launch(VipBuyActivity.this,
                    new SimpleWebView.SimpleWebViewParams().title(getResources().getString(R.string.vip_privilege))
                            .url(url).showTitle(true));
        }

    }
}
