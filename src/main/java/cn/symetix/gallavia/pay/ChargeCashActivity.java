/*
 * Hosts the wallet and charge screen. A header view holds the money and diamond balances and an
 * optional ad banner, and sits above a three-column grid of preset price orders. onCreate builds
 * the views before loading data. onResume re-reads balances and caches the first-recharge fields.
 * A chosen order goes to the parent's selectPayWay, and onPayComplete reports the result through a
 * dialog or a follow-up page. The shared Account from getAccount() is both refreshed here and
 * written back when balances or pay results arrive, and setResult hands its balance to the caller.
 */
package cn.symetix.gallavia.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.bridge.common.ChargeConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.URLUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.PayOderInfo;
import com.garretra.kshare.requestobjs.PayOderInfoList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.Constants;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChargeCashActivity extends ChargeActivity implements
        View.OnClickListener, PriceListAdapter.ChargeItemListener {
    /**
     * Intent extra key telling initData2 whether the screen was opened from a push, which delays
     * the first balance refresh.
     */
    private static final String EXTRA_PUSH = "extra_push";

    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    public TextView balanceTV;
    public TextView user_diamond_balance;
    public ImageView iv_ad;
    private boolean isFromPush = false;

    private View mZoneHead;
    private PriceListAdapter orderAdapter;
    private PayOderInfoList payOderInfoList;
    public String diamond_intro = "";
    private String first_recharge;
    private String result_url;

    /**
     * Starts whatever class ChargeConfig supplies, not necessarily this one; a null context is
     * ignored.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ChargeConfig.getChargeClass());
            context.startActivity(intent);
        }
    }

    public static void launch(Context context, boolean fromPush) {
        if (context != null) {
            Intent intent = new Intent(context, ChargeConfig.getChargeClass());
            intent.putExtra(EXTRA_PUSH, fromPush);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, so the flag is added only on that branch.
            if (context instanceof Activity) {
                ((Activity) context).startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, or mRecyclerView would not be
        // found; initView must run before initData2 because initData2 writes to balanceTV, which
        // initView pulls from the inflated header.
        setContentView(R.layout.activity_charge);
        ButterKnife.bind(this);

        initView();
        initData2();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so balances shown after leaving for payment or
        // another page are re-fetched.
        initBalance();
    }

    private void initBalance() {
        Account account = Session.getCurrentAccount();
        // Null or anonymous accounts get no balance request, which leaves diamond_intro,
        // first_recharge and result_url at their previous values.
        if (account != null && !account.isAnonymous()) {
            // A separate Account with only the uid copied carries the request, and its results are
            // copied into the shared account only after they arrive.
            final Account newAccount = new Account();
            newAccount.uid = account.uid;
            newAccount.setListener(new SimpleRequestListener() {

                @Override
                public void onRequestFinished(RequestObj request) {
                    if (balanceTV != null) {
                        balanceTV.setText(addSplit("" + newAccount.mBalance));
                    }
                    if (user_diamond_balance != null) {
                        user_diamond_balance.setText(addSplit("" + newAccount.diamond));
                    }
                    // These cached fields feed showLoveDiamondDialogTip and the first-recharge
                    // branch of showPayResultDialog.
                    diamond_intro = newAccount.diamond_intro;
                    first_recharge = newAccount.first_recharge;
                    result_url = newAccount.first_recharge_notify_url;

                    Account a = getAccount();
                    if (a != null) {
                        a.mBalance = newAccount.mBalance;
                        a.diamond = newAccount.diamond;
                    }
                }

            });
            newAccount.updateBalance();
        }
    }

    private void initData2() {
        isFromPush = getIntent().getBooleanExtra(EXTRA_PUSH, false);
        // Shows the cached balance at once, before any refresh finishes.
        balanceTV.setText(addSplit("" + getAccount().mBalance));
        // When opened from a push, wait a moment before refreshing the balance
        if (isFromPush) {
            // The 2000 ms delay runs on mHandler, which onDestroy clears, so a screen closed
            // within that window does not refresh.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    getAccount().setListener(new SimpleRequestListener() {

                        @Override
                        public void onRequestFinished(RequestObj request) {
                            balanceTV.setText(addSplit("" + getAccount().mBalance));
                        }

                    });
                    getAccount().refresh();
                }
            }, 2000);
        } else {
            getAccount().setListener(new SimpleRequestListener() {

                @Override
                public void onRequestFinished(RequestObj request) {
                    balanceTV.setText(addSplit("" + getAccount().mBalance));
                }

            });
            getAccount().refresh();
        }
        // The price list object is created once and reused, so later calls only reload its page
        // through getPriceListlistener.
        if (payOderInfoList == null) {
            payOderInfoList = new PayOderInfoList(getAccount().uid, PayOderInfoList.PayOderInfoListType.Price);
            payOderInfoList.setListener(getPriceListlistener);
        }
        payOderInfoList.refreshPage();

        final PayOderInfo payOderInfo = new PayOderInfo(getAccount().uid);
        payOderInfo.setListener(new SimpleRequestListener() {

            @Override
            public void onRequestFinished(RequestObj request) {
                super.onRequestFinished(request);

                if (isFinishing()) {
                    return;
                }

                // The listener checks the API key so that only the ad response can fill the
                // banner, and only when an ad item came back.
                if (request.getAPIKey() == APIKey.APIKey_Charge_Ad) {
                    if (payOderInfo.mAd != null) {
                        initAdBanner(payOderInfo.mAd);
                    }
                }
            }

        });
        payOderInfo.getAd();
    }

    private void initView() {
        initTitleView();

        // The header is inflated without a parent and then handed to the adapter as its header
        // row, so it occupies adapter position 0.
        mZoneHead = getLayoutInflater().inflate(R.layout.charge_listview_head, null);
        balanceTV = (TextView) mZoneHead.findViewById(R.id.user_balance);
        user_diamond_balance = (TextView) mZoneHead.findViewById(R.id.user_diamond_balance);
        iv_ad = (ImageView) mZoneHead.findViewById(R.id.iv_ad);

        mZoneHead.findViewById(R.id.love_diamond).setOnClickListener(this);

        // The grid uses three columns.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
        orderAdapter = new PriceListAdapter(this, this);
        orderAdapter.setHeaderView(mZoneHead, mRecyclerView);
        mRecyclerView.setAdapter(orderAdapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and spans all three columns; every order cell spans
                // one.
                if (position < 1) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                    RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildPosition(view);
                if (position == 0) {
                    outRect.left = 0;
                    outRect.right = 0;
                } else {
                    // Because the header takes position 0, positions 1, 2 and 3 form the first
                    // row. Position 1 gives remainder 1 and gets a 10dp left gap, position 2 gives
                    // remainder 2 and gets 3dp on the left, and position 3 gives remainder 0 and
                    // gets 3dp on both sides.
                    int mode = position % 3;
                    if (mode == 1) {
                        outRect.left = UIUtil.getInstance().dp2px(10);
                        outRect.right = 0;
                    } else if (mode == 2) {
                        outRect.left = UIUtil.getInstance().dp2px(3);
                        outRect.right = 0;
                    } else if (mode == 0) {
                        outRect.left = UIUtil.getInstance().dp2px(3);
                        outRect.right = UIUtil.getInstance().dp2px(3);
                    }
                }
            }
        });
    }

    private void initTitleView() {
        ImageView back = (ImageView) findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
        back.setOnClickListener(this);

        TextView textView = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        textView.setText("我的钱包");

        Button btn = (Button) findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
        btn.setVisibility(View.VISIBLE);
        btn.setText("明细");
        btn.setPadding(5, 0, 5, 0);
        btn.setOnClickListener(this);
    }

    private void initAdBanner(final GuangChang.Item item) {
        GlideApp.with(this).load(item.image)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        // The banner width is the screen width minus 12dp, and the height follows
                        // from calcAdBannerHeight. The view stays hidden until the image has
                        // loaded.
                        int screenWidth = DisplayUtils.getDisplayWidth(ChargeCashActivity.this);
                        int targetWidth = screenWidth - DisplayUtils.dip2px(ChargeCashActivity.this, 12);
                        int adBannerHeight = calcAdBannerHeight(targetWidth);
                        iv_ad.getLayoutParams().height = adBannerHeight;
                        iv_ad.requestLayout();
                        iv_ad.setImageDrawable(drawable);
                        iv_ad.setVisibility(View.VISIBLE);
                    }
                });
        // The click handler is attached at once, before the image arrives, and opens the ad item
        // through UIUtils.
        iv_ad.setOnClickListener(view -> UIUtils.GuangChangItemEntry(ChargeCashActivity.this, item, true));
    }

    private SimpleRequestListener getPriceListlistener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj request) {
            if (ChargeCashActivity.this != null && !ChargeCashActivity.this.isFinishing()) {
                // Responses for APIKey_GetPayEventNotice also reach this listener and are ignored,
                // so they add no cells.
                if (request.getAPIKey() != APIKey.APIKey_GetPayEventNotice) {
                    if (payOderInfoList != null && payOderInfoList.getList().size() > 0) {
                        // The list that getList returns is reversed before being added to the
                        // adapter, which changes the order calcInPointOrderByMoney later scans.
                        Collections.reverse(payOderInfoList.getList());
                        orderAdapter.addAll(payOderInfoList.getList());
                    }
                }
            }
        }

        @Override
        public void onRequestFailed(RequestObj request) {
            // An error number of -1000 produces no toast; any other failure shows the ContextError
            // text.
            if (request.getErrno() != -1000) {
                ToastUtils.show(ChargeCashActivity.this,
                        ContextError.getErrorString(request.getErrno(),
                                request.getErrObj()));
            }
        }
    };

    private Handler mHandler = new Handler();

    @Override
    protected void onPayComplete(PayType type, PayOderInfo payOder, PayResult result) {
        // Only System (preset grid) and Custom (typed amount) payments are handled here; any other
        // type is ignored.
        if (type == PayType.System || type == PayType.Custom) {
            switch (result) {
                case Success:
                    if (payOder != null) {
                        // A balance of -1 or below means the result carries no new balance, so the
                        // shown balance stays as it was.
                        if (payOder.balance > -1) {
                            Session.getCurrentAccount().mBalance = payOder.balance;
                            balanceTV.setText(addSplit("" + getAccount().mBalance));
                        }
                        // Status 1 maps to not paid, 2 to success and 3 to exception; any other
                        // status keeps the success text set here.
                        String statuText = getString(R.string.pay_statu_succuss);
                        switch (payOder.payStatus) {
                            case 1:
                                statuText = getString(R.string.pay_statu_no_pay);
                                break;
                            case 2:
                                statuText = getString(R.string.pay_statu_succuss);
                                break;
                            case 3:
                                statuText = getString(R.string.pay_statu_exception);
                                break;
                            default:
                                break;
                        }
                        showPayResultDialog(statuText, payOder);
                    }
                    break;
                // A failure still shows the result dialog, with the exception text, even when
                // payOder is null.
                case Faild:
                    String statuText = getString(R.string.pay_statu_exception);
                    showPayResultDialog(statuText, payOder);
                    break;
                case Cancel:
                    Toaster.showLongToast("取消支付");
                    break;
                default:
                    break;
            }
        }
    }

    private void showPayResultDialog(String textResult, PayOderInfo payOrder) {
        if (payOrder != null && "1".equals(first_recharge) && !TextUtils.isEmpty(result_url) && result_url.indexOf("gallavia://") == 0) {
            GuangChang.Item item = URLUtils.parseUrlToItem(result_url.replaceFirst("gallavia://", "http://"));

            HashMap<String, String> param = new HashMap<>();
            param.put("money", payOrder.price);
            item.url = KURL.urlEncode(item.url, param, true);
            UIUtils.GuangChangItemEntryRealDJAC(ChargeCashActivity.this, item, true, false);
        } else {
            MMAlert.showMyAlertDialog(this, getString(R.string.exit), textResult, R.string.know,
                    new MMAlert.OnAlertSelectId() {

                        @Override
                        public void onClick(int whichButton) {

                        }
                    }).setOnCancelListener(dialog1 -> {

            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing all callbacks stops a pending delayed refresh from initData2 from running on a
        // destroyed screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onItemClick(PayOderInfo orderInfo) {
        // Taps on a preset cell pay that order through the System path.
        selectPayWay(orderInfo, PayType.System);
    }

    private ChargeInputDialog chargeInputDialog;

    @Override
    public void onOtherPriceClick() {
        // A new dialog is built on each tap, and the field keeps only the latest one, which the
        // asynchronous callbacks below check before touching its views.
        chargeInputDialog = new ChargeInputDialog(this);

        chargeInputDialog.show();
        chargeInputDialog.setCallback(new ChargeInputDialog.ChargeCallBack() {

            @Override
            public String getPresentTextByMoney(int money) {
                final PayOderInfo payOrder = new PayOderInfo(getAccount().uid);
                payOrder.price = String.valueOf(money);
                payOrder.convertRMBToAiBi();
                payOrder.setListener(new SimpleRequestListener() {

                    @Override
                    public void onRequestFinished(RequestObj request) {
                        ULog.out("ChargeCrashActivity:onMoneyConfirm:" + String.valueOf(payOrder));
                        if (chargeInputDialog != null && chargeInputDialog.isShowing() && chargeInputDialog.tv_present != null) {
                            if(request instanceof PayOderInfo) {
                                PayOderInfo info = (PayOderInfo) request;
                                chargeInputDialog.tv_present.setText(info.ratio_txt);
                            }
                        }
                    }

                });
                return "";
            }

            @Override
            public void onMoneyConfirm(int money) {
                final PayOderInfo payOrder = new PayOderInfo(getAccount().uid);
                payOrder.price = String.valueOf(money);
                payOrder.convertRMBToAiBi();
                payOrder.setListener(new SimpleRequestListener() {

                    @Override
                    public void onRequestFinished(RequestObj request) {
                        ULog.out("ChargeCrashActivity:onMoneyConfirm:" + String.valueOf(payOrder));
                        selectPayWay(payOrder, PayType.Custom);
                    }

                });
            }
        });
    }

    /**
     * Scans from the last index down and returns the first order whose price is at or below the
     * money. With prices 6, 30 and 98 at indices 0 to 2 and money 50, index 2 fails and index 1 is
     * returned. It returns null for an empty list or when every price is above the money.
     */
    private PayOderInfo calcInPointOrderByMoney(int money) {
        PayOderInfo inPointOrder = null;
        List<PayOderInfo> orderList = payOderInfoList.getList();
        int orderCount = orderList.size();
        for (int i = orderCount - 1; i >= 0; i--) {
            PayOderInfo order = orderList.get(i);
            if (money >= ChargeInputDialog.getMoney(order.price)) {
                inPointOrder = order;
                break;
            }
        }
        ULog.out("ChargeCrashActivity.calcInPointOrderByMoney:" + inPointOrder);
        return inPointOrder;
    }

    /**
     * Returns an empty string when no order matches or the bonus is exactly zero. Otherwise it
     * formats the percent with at most one decimal, so 0.1 becomes "10" inside the returned text.
     */
    protected String getPresentText(int money) {
        PayOderInfo inPointOrder = calcInPointOrderByMoney(money);

        float percent = calcPresentPercent(inPointOrder);
        if (percent == 0.0f) {
            return "";
        }

        String result = "送 " + new DecimalFormat("#.#").format(percent * 100) + "%";
        ULog.out("ChargeCrashActivity.getPresentText:" + result);
        return result;
    }

    private float calcPresentPercent(PayOderInfo inPointOrder) {
        if (inPointOrder == null) {
            return 0.0f;
        }

        // The order's price is scaled by 2000 and compared with its amount. With an amount of
        // 22000 and a price of 10, the scaled price is 20000, giving (22000 - 20000) / 20000 =
        // 0.1. A negative result is returned as is.
        long amount = ChargeInputDialog.getMoney(inPointOrder.amount);
        long price = ChargeInputDialog.getMoney(inPointOrder.price) * 2000L;

        float percent = 1.0f * (amount - price) / price;
        ULog.out("ChargeCrashActivity.calcPresentPercent:" + percent);

        return percent;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
            // The result is set before finish so the caller receives the current balance.
            setResult();
            finish();
        } else if (id == com.kuaiyuhudong.djshow.R.id.head_right) {
            UserAllOrdersActivity.launch(this);
        } else if (id == R.id.love_diamond) {
            showLoveDiamondDialogTip();
        }
    }

    private void showLoveDiamondDialogTip() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_love_diamond_tip, null);
        final Dialog dialog = new Dialog(this, R.style.lovediamondtip);
        dialog.setContentView(view);
        dialog.show();
        int margin = DisplayUtils.dip2px(this, 24);
        // The dialog is 24dp narrower than the screen on each side. setLayout is called after show
        // so this size replaces the size set when the dialog is shown.
        int width = DisplayUtils.getDisplayWidth(this) - margin * 2;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView konwBt = (TextView) view.findViewById(R.id.konw_bt);
        TextView content_tv = (TextView) view.findViewById(R.id.tip_content_tv);
        // diamond_intro is empty until initBalance has completed a request.
        content_tv.setText(diamond_intro);

        konwBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void onBackPressed() {
        // setResult must run before super, because super finishes the activity and the result has
        // to be set first.
        setResult();
        super.onBackPressed();
    }

    private void setResult() {
        // Returns the shared account's balance under Constants.BALANCE, using
        // Constants.CHARGE_REQUES_CODE as the result code.
        Intent data = new Intent();
        data.putExtra(Constants.BALANCE, getAccount().mBalance);
        this.setResult(Constants.CHARGE_REQUES_CODE, data);
    }

    /**
     * Keeps a 375:60 width-to-height ratio, truncated to an int; for example, 1068 px gives 1068 *
     * 60 / 375 = 170.88, which becomes 170.
     */
    private int calcAdBannerHeight(int imageWidth) {
        return (int) (imageWidth * 60.0f / 375.0f);
    }

    @Override
    public boolean supportThemeChange() {
        return true;
    }
}
