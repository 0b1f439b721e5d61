/*
 * Shows the signed-in user's VIP membership and lets them buy or renew it through a WXPay payment.
 * onCreate fills the profile header and list, then fetches the product lists. A list item tap
 * selects a product, and the commit button creates an order on the server. The order result is
 * handed to WXPay, and payFinishListener reports the outcome. isVip, data, vipList and autoVipList
 * are shared between these steps, and every network call subscribes on a new thread and observes
 * on the main thread so its callbacks can touch views.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KShopItem;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.WXPayParams;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.sdk.WXPay;
import com.gallavia.yage.ui.adapter.UserVipRecyclerAdapter;
import com.gallavia.yage.utils.DialogUtil;
import com.gallavia.yage.utils.LoginUtil;
import com.garretra.kshare.GlideApp;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.shareutil.ShareUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserVipActivity extends BaseSwipeBackActivity {

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.name_tv)
    TextView userNameTv;
    @BindView(R.id.icon_iv)
    ImageView userIconIv;
    @BindView(R.id.user_sex_iv)
    ImageView userSexIv;
    @BindView(R.id.user_vip_at_tv)
    TextView userVipAtTv;
    @BindView(R.id.autocharge_cb)
    CheckBox autochargeCb;
    @BindView(R.id.commit_btn)
    Button commitBtn;

    private UserVipRecyclerAdapter adapter;
    /**
     * Backing list passed to the adapter; it is cleared and refilled from vipList or autoVipList,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<KShopItem> data = new ArrayList<>();
    /**
     * Set only by updateVipTimeInfoUI and read by updateCommitBtn to choose between the two button
     * labels.
     */
    private boolean isVip;
    /**
     * Both lists stay null until the product request succeeds; the auto-charge checkbox uses that
     * null state to refuse switching before any data has arrived.
     */
    private List<KShopItem> vipList;
    private List<KShopItem> autoVipList;

    /**
     * Without a session the activity starts the login screen and finishes, so no view setup or
     * request happens. Otherwise the header is filled first so that isVip is set before
     * updateCommitBtn reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KUser session = SessionUtil.getSession(this);
        if (session != null) {
            updateVipInfoUI(session);
            adapter = new UserVipRecyclerAdapter(data);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            adapter.setOnClickListener(new UserVipRecyclerAdapter.OnClickListener() {
                @Override
                public void onItemClick(KShopItem kShopItem, int position) {
                    // The button label reflects the adapter's selected item, so it is refreshed
                    // right after the selection moves.
                    adapter.selectPosition(position);
                    updateCommitBtn();
                }
            });

            mainRv.setLayoutManager(manager);
            mainRv.setAdapter(adapter);
            loadShopItemFormServer();
        } else {
            LoginActivity.openAndLogin(UserVipActivity.this);
            finish();
        }
    }

    public void updateVipInfoUI(KUser user) {
        userNameTv.setText(user.getNickname());
        GlideApp.with(this)
                .load(user.getFace())
                .into(userIconIv);
        userSexIv.setSelected(user.isBoy());
        updateVipTimeInfoUI(user);
    }

    /**
     * Derives both the label and isVip from vip_endtime. An empty value gives the plain label,
     * sets isVip to false and uses the dark text color. A non-empty value is shown with a suffix
     * appended and sets isVip to true. Its color is the primary color when isShowVipNotify is
     * true, and the main text color otherwise.
     */
    public void updateVipTimeInfoUI(KUser user) {
        String text = TextUtils.isEmpty(user.getVip_endtime()) ? "您还不是会员" : user.getVip_endtime() + "到期";
        userVipAtTv.setText(text);
        if (TextUtils.isEmpty(user.getVip_endtime())) {
            isVip = false;
            userVipAtTv.setTextColor(ContextCompat.getColor(this, com.gallavia.base.R.color.dj_base_dark_text_color));
        } else {
            isVip = true;
            boolean showVipNotify = user.isShowVipNotify(this);
            userVipAtTv.setTextColor(ContextCompat.getColor(this, showVipNotify ? com.gallavia.base.R.color.dj_base_colorPrimary : com.gallavia.base.R.color.dj_base_main_text_color));
        }
    }

    /**
     * Re-queries the privilege on every resume, so the expiry line is refreshed when the user
     * returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryUserPrivilege();
    }

    /**
     * One handler for four bound views, dispatched by view id.
     */
    @OnClick({R.id.autocharge_cb,R.id.autocharge_info_btn_iv,R.id.commit_btn,R.id.autocharge_btn_tv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_btn:
                // The order is created only when the ShareUtil install check passes; otherwise a
                // toast is shown and nothing is sent.
                if (ShareUtil.isInstalled(3, this)) {
                    createOrder(adapter.getSelectItem());
                } else {
                    ToastUtil.toast(this, "请安装微信，再进行支付！");
                }
                break;
            case R.id.autocharge_cb:
                // If either product list is still null, the checkbox is forced back to unchecked.
                // This is because there is nothing to swap in yet.
                if (vipList == null || autoVipList == null) {
                    autochargeCb.setChecked(false);
                } else {
                    // Checked shows the auto-renew products and unchecked shows the plain VIP
                    // products. The same data list is refilled in place in both cases.
                    if (autochargeCb.isChecked()) {
                        data.clear();
                        data.addAll(autoVipList);
                    } else {
                        data.clear();
                        data.addAll(vipList);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.autocharge_info_btn_iv:
                String message;
                message = "1.开通后每个自然月为您自动续费并自动延长会员。\n\n2.您的续费费用将从您的账号中扣除。\n\n3.如果您希望取消自动续费，请在扣费期前至少24小时关闭自动续费。\n\n4.取消方法：在雅歌中点开会员中心，选择雅歌续费管理，取消续费即可。";

                new AlertDialog.Builder(this)
                        .setTitle("自动续费服务须知")
                        .setMessage(message)
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                break;
            case R.id.autocharge_btn_tv:
                DialogUtil.showAutoChargeDialog(this, new DialogUtil.OnCancelAutoChargeListener() {
                    @Override
                    public void onSubmit(Dialog dialog) {
                        ToastUtil.toast(UserVipActivity.this, "cancel");
                    }
                });
                break;
        }
    }

    /**
     * Requests the product lists and fills vipList, autoVipList and data. It stops early, with no
     * request, when the login check fails or the URL key has no configured address.
     */
    private void loadShopItemFormServer() {
        final KUser session = SessionUtil.getSession(UserVipActivity.this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("pay_android_products");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi()
                .getTradeMoney(url, session.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.TradeResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(getActivity(), "商品获取失败");
                }
            }

            @Override
            public void onNext(RespBody.TradeResp resp) {
                // On success the plain VIP list is shown by default, matching an unchecked
                // auto-charge box. The button is then refreshed because the selected item may have
                // changed.
                if(BaseResp.isSuccess(UserVipActivity.this,resp)){
                    data.clear();
                    vipList = resp.getResult().getVip();
                    autoVipList = resp.getResult().getAutorenew_vip();
                    data.addAll(vipList);
                    adapter.notifyDataSetChanged();
                    updateCommitBtn();
                }
            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * With no selected item the product part is empty. The label becomes just the renew or open
     * text followed by a space.
     */
    private void updateCommitBtn() {
        KShopItem selectItem = adapter.getSelectItem();
        String product = selectItem != null ? selectItem.getText() : "";
        String txt1 = isVip ? "立即续费" : "立即开通";
        commitBtn.setText(txt1 + " " + product);
    }

    /**
     * Checks run in order: network reachability, a non-empty product id, login, and then the
     * configured URL. Each failure returns before the loading dialog appears.
     */
    private void createOrder(KShopItem item) {
        // 创建订单
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (item == null || TextUtils.isEmpty(item.getProduct_id())) {
            return;
        }
        final KUser session = SessionUtil.getSession(UserVipActivity.this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("pay_create_order");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The loading dialog stays up across order creation and payment. It is hidden in onError,
        // on an unsuccessful order response, or in one of the payFinishListener callbacks.
        DialogUtils.showLoadingDialog(this);
        Subscription subscription = NetClient.getApi()
                .createOrder(url,session.getSig(), "weixin",item.getProduct_id(),"")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.CreateOrder>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    ToastUtil.toast(getActivity(), "商品获取失败");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.hideLoadingDialog();
                    }
                });
            }

            // A failed order hides the dialog here. A successful one leaves it showing while
            // sendPay hands the parameters to WXPay.
            @Override
            public void onNext(RespBody.CreateOrder orderResp) {
                if(!BaseResp.isSuccess(UserVipActivity.this,orderResp)){
                    DialogUtils.hideLoadingDialog();
                    return;
                }
                sendPay(orderResp.getResult());

            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * Each of the three outcomes hides the loading dialog. Only success opens the purchase result
     * screen and finishes this activity.
     */
    private WXPay.OnPayFinishListener payFinishListener = new WXPay.OnPayFinishListener() {
        @Override
        public void onSuccess() {
            DialogUtils.hideLoadingDialog();
            BuySuccessActivity.openVipBuy(UserVipActivity.this);
            finish();
        }

        @Override
        public void onFail(String msg) {
            DialogUtils.hideLoadingDialog();
            ToastUtil.toast(UserVipActivity.this, "支付失败【" + msg + "】");
        }

        @Override
        public void onCancel() {
            DialogUtils.hideLoadingDialog();
            ToastUtil.toast(UserVipActivity.this, "支付取消");
        }
    };

    /**
     * The parameters go to WXPay only when they are non-null and isParamOk accepts them; otherwise
     * a toast reports bad order parameters.
     */
    private void sendPay(WXPayParams wxParams) {
        if (wxParams != null && wxParams.isParamOk()) {
            WXPay.getInstance().pay(wxParams, payFinishListener);
        } else {
            ToastUtil.toast(UserVipActivity.this, "订单参数错误");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_user_vip;
    }

    /**
     * Returns silently without a uid or a configured URL.
     */
    private void queryUserPrivilege() {
        final KUser sessionUser = SessionUtil.getSession(this);
        if (sessionUser == null || TextUtils.isEmpty(sessionUser.getUid())) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_privilege");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Subscription subscription = NetClient.getApi()
                .getPrivilege(url, sessionUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.GetPrivilege>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(e!=null){
                    ToastUtil.toast(getActivity(),"网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(RespBody.GetPrivilege getPrivilegeRespBody) {
                // A null, error or result-less response changes nothing.
                if (getPrivilegeRespBody == null || getPrivilegeRespBody.isError() || getPrivilegeRespBody.getResult() == null) {
                    return;
                }
                try {
                    // Only a non-empty end time is applied. The session is updated, saved and
                    // redrawn, so an empty end time from the server never clears a stored
                    // membership. Any exception during the update is ignored.
                    if (!TextUtils.isEmpty(getPrivilegeRespBody.getResult().getVip_endtime())) {
                        sessionUser.setVip_endtime(getPrivilegeRespBody.getResult().getVip_endtime());
                        sessionUser.setVip_days(getPrivilegeRespBody.getResult().getVip_days());
                        SessionUtil.save(getActivity(), sessionUser);
                        updateVipTimeInfoUI(sessionUser);
                    }
                } catch (Exception e) {
                }
            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * Clears the WXPay singleton's listener before teardown, so the singleton is not left pointing
     * at this activity's callbacks.
     */
    @Override
    protected void onDestroy() {
        WXPay.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. An
     * Activity context starts it in its own task.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, UserVipActivity.class);
        if (context instanceof Activity)
            ((Activity) context).startActivity(intent);
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
