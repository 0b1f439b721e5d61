/*
 * Shows a bottom-sheet grid of download packages fetched from the server and runs a WeChat
 * purchase for the one the user taps. onCreate binds the views, builds the three-column grid and
 * its adapter, then loads the package list into mList, which the adapter reads directly. A tap
 * goes to createOrder, which shows a loading dialog and asks the server for pay parameters, then
 * to sendPay, which hands them to WXPay, then to queryOrder, which checks the order status. On a
 * confirmed purchase queryOrder refreshes the ad config and posts an event. Each of the three
 * requests is added to the caller's CompositeSubscription when one was given.
 */
package com.solrovel.djshow.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.WXPayParams;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.sdk.WXPay;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.ui.eventbus.MessageEvent;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.shareutil.ShareUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DJPayDownloadSelectPackage extends Dialog {
    @BindView(R.id.pay_package_title)
    TextView payPackageTitle;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.dialog_main_rv)
    RecyclerView dialogMainRv;
    private Context mContext;
    /**
     * Message code handled by mHandler; such messages carry the order id string in obj.
     */
    private static final int HANDLER_MESSAGE_QUERY_ORDER = 200;

    /**
     * Shared by reference with mAdapter, so initData refills it in place with clear and addAll
     * rather than replacing it; it starts empty, so the grid shows nothing until the fetch
     * succeeds.
     */
    private List<RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean> mList = new ArrayList<RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean>();
    private DownloadChargeAdapter mAdapter;
    /**
     * Supplied by the caller: this class only adds its request subscriptions and never
     * unsubscribes them itself; when null, the requests run untracked.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * On a HANDLER_MESSAGE_QUERY_ORDER message it casts obj to String and runs queryOrder with it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_MESSAGE_QUERY_ORDER) {

                queryOrder((String) msg.obj);
            }
        }

    };

    /**
     * The context must be an Activity, because createOrder casts it to one before showing the
     * loading dialog.
     */
    public DJPayDownloadSelectPackage(@NonNull Context context, CompositeSubscription subscription) {
        super(context, R.style.DJBottomSheetDialogStyle);
        this.mContext = context;
        this.mSubscriptions = subscription;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_dialog_pay_download_select_package);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Binding must follow setContentView, since the views are found in the window's decor
        // view, and must precede initView, which uses them.
        ButterKnife.bind(this);
        initView();
        // initData runs after initView so that mAdapter exists when the response arrives and
        // notifyDataSetChanged is called on it.
        initData();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, not dismiss, so a cancel listener set by the caller fires just as for a
                // back press or an outside touch.
                cancel();
            }
        });

        GridLayoutManager manager = new GridLayoutManager(getContext(),3);
        dialogMainRv.setLayoutManager(manager);

        mAdapter = new DownloadChargeAdapter(mList, new OnItemClickListener() {
            @Override
            public void onItemClick(RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean item) {
                createOrder(item);
            }
        });

        dialogMainRv.setAdapter(mAdapter);
        // pos%3 picks the column: the first two get 5dp on the right and the third gets 8dp, while
        // all get 8dp left and 20dp top. For example, position 5 is column 2, so it gets 8dp
        // right. For a view with no adapter position (-1), -1%3 is -1 in Java, so neither branch
        // sets right.
        dialogMainRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos%3 == 0 || pos%3 == 1) {
                    outRect.right = DisplayUtil.dp2px(mContext, 5);
                } else if(pos%3 == 2) {
                    outRect.right = DisplayUtil.dp2px(mContext, 8);
                }
                outRect.left = DisplayUtil.dp2px(mContext, 8);
                outRect.top = DisplayUtil.dp2px(mContext, 20);
                outRect.bottom = 0;
            }
        });
    }

    private void initData() {
        // With no configured URL for this key the method stops silently and the grid stays empty.
        String url = UrlManager.get().getUrlByKey("trade_pkg_trade_get_trade_money");
        if (TextUtils.isEmpty(url)) return;

        // A login and a non-empty session sig are both required, because the sig is sent with the
        // request.
        if (!SessionUtil.isLogin(mContext, true)) return;

        KUser user = SessionUtil.getSession(mContext);
        if (user == null || CheckUtil.isEmpty(user.getSig())) return;


        // The request runs on a new thread and delivers on the main thread, so mList and the
        // adapter are only touched there.
        Subscription subscription = NetClient.getApi().getDJDownloadPkgTradeList(url, user.getSig(),"YOUR_APP_SIGN","YOUR_APP_ID")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.GetDownloadPackageTradeList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure shows a network error toast and closes the dialog, since
                        // nothing can be bought without the list.
                        if (e != null) {
                            ToastUtil.toast(mContext, "网络访问错误");
                            dismiss();
                        }
                    }

                    @Override
                    public void onNext(RespBody.GetDownloadPackageTradeList getDownloadPackageTradeList) {
                        // mList is replaced only when the response is non-null, is not an error,
                        // has a result and has a non-empty products list; otherwise the old list
                        // is kept and a retry toast is shown.
                        if (getDownloadPackageTradeList != null && !getDownloadPackageTradeList.isError()
                            && getDownloadPackageTradeList.getResult() != null && !CheckUtil.isEmpty(getDownloadPackageTradeList.getResult().products)) {
                            mList.clear();
                            mList.addAll(getDownloadPackageTradeList.getResult().products);
                            mAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtil.toast(mContext, "信息获取失败！请重试");
                        }
                    }
                });

        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }

    /**
     * Carries the tapped package from the adapter to createOrder.
     */
    private interface OnItemClickListener {
        void onItemClick(RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean item);
    }


    /**
     * Keeps the list it was given without copying it, so it always reflects mList.
     */
    private class DownloadChargeAdapter extends RecyclerView.Adapter<DownloadChargeHolder>{

        private List<RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean> datas;
        private OnItemClickListener onItemClickListener;

        public DownloadChargeAdapter(List<RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean> datas, OnItemClickListener onItemClickListener) {
            this.datas = datas;
            this.onItemClickListener = onItemClickListener;
        }

        @NonNull
        @Override
        public DownloadChargeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_dialog_item_pay_download_select_pkg, null);
            DownloadChargeHolder holder = new DownloadChargeHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadChargeHolder holder, int position) {
            // item is final so that the click listener captures this row's package; the listener
            // is replaced each time the holder is rebound to another position.
            final RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean item =  datas.get(position);
            holder.tvMonth.setText(item.text);
            // total_fee is shown as-is through String.valueOf, with no currency formatting.
            holder.tvPrice.setText(String.valueOf(item.total_fee));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /**
     * Static, with package-visible fields, so the binding class in this package can assign tvMonth
     * and tvPrice; ButterKnife.bind in the constructor runs that binding for each new row.
     */
    public static class DownloadChargeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_month)
        TextView tvMonth;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        DownloadChargeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Checks network, WeChat install, login and URL, then shows the loading dialog and requests an
     * order for the package, sending its text in two fields and its fee as a string.
     */
    private void createOrder(RespBody.GetDownloadPackageTradeList.GetDownloadPackageTradeListBean item) {
        // 判断是否网络连接
        if (!SystemUtil.isNetworkReachable(mContext, false)) {
            // Returns with no toast of its own when the network is unreachable.
            return;
        }

        // 3: 微信平台
        if (!ShareUtil.isInstalled(3, mContext)) {
            ToastUtil.toast(mContext, "请安装微信，再进行支付！");
            return;
        }


        KUser user = SessionUtil.getSession(mContext);
        if (!LoginUtil.isLogin(mContext, true)) return;

        String urlStr = UrlManager.get().getUrlByKey("trade_pkg_trade_pay");
        if (TextUtils.isEmpty(urlStr)) {
            ToastUtil.toast(mContext, "接口地址错误");
            return;
        }

        // From here on the loading dialog is shown; the failure paths below, in sendPay and in
        // queryOrder, hide it.
        DJUtils.showDJLoadingDialog((Activity)mContext, true);

        Subscription subscription = NetClient.getApi().DJCreateOrder(urlStr, user.getSig(),"weixin",item.text,""+item.total_fee,item.text, "YOUR_APP_SIGN", "YOUR_APP_ID")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJCreateOrder>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(mContext, "订单获取失败");
                        }
                        // The loading dialog is hidden by a post to the main looper, after the
                        // error toast.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DJUtils.hideDJLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.DJCreateOrder djCreateOrder) {
                        // On success the result is passed on as pay parameters and the loading
                        // dialog stays up through payment; otherwise it is hidden here.
                        if (BaseResp.isSuccess(mContext, djCreateOrder)) {
                            sendPay(djCreateOrder.getResult());
                        } else {
                            DJUtils.hideDJLoadingDialog();
                        }
                    }
                });

        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }

    // 发起微信支付
    private void sendPay(final WXPayParams wxPayParams) {
        // A null result, or one failing isParamOk, ends the purchase before WXPay is called.
        if (wxPayParams == null || !wxPayParams.isParamOk()) {
            DJUtils.hideDJLoadingDialog();
            ToastUtil.toast(mContext, "订单参数错误");
            return;
        }

        // The order number is kept so that the later status query can match the server's order id
        // against it.
        final String order_id = wxPayParams.getOut_trade_no();
        WXPay.getInstance().pay(wxPayParams, new WXPay.OnPayFinishListener() {
            @Override
            public void onSuccess() {
                // Message.obtain takes a pooled message; mHandler reads the order id back from
                // obj.
                Message msg = Message.obtain();
                msg.what = HANDLER_MESSAGE_QUERY_ORDER;
                msg.obj = order_id;
                mHandler.sendMessage(msg);
                queryOrder(order_id);
            }

            @Override
            public void onFail(String msg) {
                // Failure and cancel both end the flow and hide the loading dialog; only failure
                // shows WXPay's reason.
                DJUtils.hideDJLoadingDialog();
                ToastUtil.toast(mContext, "支付失败【" + msg + "】");
            }

            @Override
            public void onCancel() {
                DJUtils.hideDJLoadingDialog();
            }
        });

    }


    /**
     * Asks the server for the status of order_id after payment; each early return and both
     * callbacks hide the loading dialog opened in createOrder.
     */
    private void queryOrder(final String order_id) {
        // 判断是否网络连接
        if (!SystemUtil.isNetworkReachable(mContext, false)) {
            ToastUtil.toast(mContext, "无网络");
            DJUtils.hideDJLoadingDialog();
            return;
        }
        KUser user = SessionUtil.getSession(mContext);
        if (!LoginUtil.isLogin(mContext, true)) {
            DJUtils.hideDJLoadingDialog();
            return;
        }

        String urlStr = UrlManager.get().getUrlByKey("trade_pkg_trade_get_order_status");
        if (TextUtils.isEmpty(urlStr)) {
            DJUtils.hideDJLoadingDialog();
            ToastUtil.toast(mContext, "接口地址错误");
            return;
        }

        Subscription subscription = NetClient.getApi().DJQueryOrder(urlStr,
                user.getSig(), order_id,"YOUR_APP_SIGN","YOUR_APP_ID")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJQueryOrder>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading dialog is hidden through the main looper; the centered long
                        // toast appears only for a non-null error.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DJUtils.hideDJLoadingDialog();
                            }
                        });
                        if (e != null) {
                            Toast toast = Toast.makeText(mContext,"查询订单失败",Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }
                    }

                    @Override
                    public void onNext(RespBody.DJQueryOrder djQueryOrder) {
                        // The loading dialog and this dialog close on any response, before the
                        // result is checked.
                        DJUtils.hideDJLoadingDialog();
                        dismiss();
                        // The purchase counts only when the response passes BaseResp.isSuccess,
                        // its result id equals the order id sent and its status is the string "2";
                        // for example, a status of "1" falls through to the failure toast.
                        if (djQueryOrder != null && BaseResp.isSuccess(mContext, djQueryOrder)
                                && djQueryOrder.getResult().id.equals(order_id)
                                && "2".equals(djQueryOrder.getResult().status)) {
                            Toast toast = Toast.makeText(mContext,"购买成功",Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                            // The runnable given to getNewADConfig posts MessageEvent 4 on the
                            // default EventBus.
                            ADManager.get().getNewADConfig(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new MessageEvent(4,null));
                                }
                            });
                        }else {
                            Toast toast = Toast.makeText(mContext,"查询订单失败",Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }
                    }


                });

        if (mSubscriptions != null) {
            mSubscriptions.add(subscription);
        }
    }


}
