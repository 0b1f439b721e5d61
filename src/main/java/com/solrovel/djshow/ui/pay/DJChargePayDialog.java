/*
 * Full-screen dialog that shows a price and lets the user pick one of three payment channels:
 * WeChat, Alipay or QQ. The three radio buttons are kept mutually exclusive by the select methods,
 * each of which sets all three, and both rows and buttons route to them. initView picks the
 * starting choice from a saved preference, then overrides it based on the amount and the app's
 * market metadata. The pay button reports the checked channel's constant through ChargePayCallBack
 * and then dismisses the dialog.
 */
package com.solrovel.djshow.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.pay.ChargeInputDialog;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.garretra.kshare.KShareApplication;

public class DJChargePayDialog extends Dialog {
    @BindView(R.id.dialog)
    public View dialog;
    @BindView(R.id.ll_content)
    public View ll_content;
    @BindView(R.id.tv_price)
    public TextView tv_price;
    @BindView(R.id.tv_tip)
    public TextView tv_tip;
    @BindView(R.id.tv_weixin)
    public TextView tv_weixin;
    @BindView(R.id.tv_zhifubao)
    public TextView tv_zhifubao;
    @BindView(R.id.tv_qq)
    public TextView tv_qq;
    @BindView(R.id.iv_weixin)
    public ImageView iv_weixin;
    @BindView(R.id.iv_zhifubao)
    public ImageView iv_zhifubao;
    @BindView(R.id.iv_qq)
    public ImageView iv_qq;
    @BindView(R.id.cb_weixin)
    public RadioButton cb_weixin;
    @BindView(R.id.cb_zhifubao)
    public RadioButton cb_zhifubao;
    @BindView(R.id.cb_qq)
    public RadioButton cb_qq;
    @BindView(R.id.rl_weixin)
    public View rl_weixin;
    @BindView(R.id.rl_zhifubao)
    public View rl_zhifubao;
    @BindView(R.id.rl_qq)
    public View rl_qq;
    @BindView(R.id.btn_pay)
    public Button btn_pay;
    @BindView(R.id.iv_close)
    public ImageView iv_close;
    private String price;

    public DJChargePayDialog(Context context, String price) {
        // ButterKnife.bind must run after setContentView and before initView, since initView and
        // the listeners below use the bound fields.
        super(context, R.style.FullHeightDialog);
        setContentView(R.layout.dj_dialog_charge_pay);
        ButterKnife.bind(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.ChargeDialogWindowAnim);
        this.price = price;
        initView();
        // Tapping the outer view cancels the dialog, which fires any OnCancelListener. The empty
        // listener on ll_content consumes taps inside the content so they do not reach the outer
        // view.
        dialog.setOnClickListener(v -> cancel());
        ll_content.setOnClickListener(v -> {
        });
        rl_weixin.setOnClickListener(v -> selectWeixin());
        rl_zhifubao.setOnClickListener(v -> selectZhifubao());
        rl_qq.setOnClickListener(v -> selectQQ());
        cb_weixin.setOnClickListener(v -> selectWeixin());
        cb_zhifubao.setOnClickListener(v -> selectZhifubao());
        cb_qq.setOnClickListener(v -> selectQQ());
        btn_pay.setOnClickListener(v -> onConfirm());
    }

    private void initView() {
        tv_price.setText(String.valueOf(price));
        // An empty saved preference falls back to WeChat. An unrecognised value matches no case
        // and leaves the checked state unchanged.
        String payType = SharedPreferencesUtil.getCongZhiType(getContext());
        if (TextUtils.isEmpty(payType)) {
            payType = DJChargeActivity.PAY_WEI_XIN;
        }
        switch (payType) {
            case DJChargeActivity.PAY_WEI_XIN:
                selectWeixin();
                break;
            case DJChargeActivity.PAY_ALIPAY:
                selectZhifubao();
                break;
            case DJChargeActivity.PAY_QPAY:
                selectQQ();
                break;
            default:
                break;
        }
        // Runs after the preference choice so it can override it. If getMoney returns more than
        // 3000, for example 3500, the tip is shown, WeChat and QQ are disabled, and Alipay is
        // checked.
        if (ChargeInputDialog.getMoney(price) > 3000)
        {
            tv_tip.setVisibility(View.VISIBLE);
            disableWeixin();
            disableQQ();
            selectZhifubao();
        }
        else
        {
            tv_tip.setVisibility(View.GONE);
        }
        // A market metadata value of "wo", in any case, disables WeChat and checks Alipay; QQ
        // stays as the earlier steps left it.
        Bundle metaData = KShareApplication.getApplicationMetaData();
        if ((metaData != null) && (metaData.getString("market") != null) && (metaData.getString("market").equalsIgnoreCase("wo")))
        {
            disableWeixin();
            selectZhifubao();
        }
    }

    /**
     * With neither WeChat nor Alipay checked, the result is PAY_QPAY. Without a callback the
     * dialog stays open, since dismiss is only called after reporting.
     */
    private void onConfirm() {
        String payType;
        if (cb_weixin.isChecked()) {
            payType = DJChargeActivity.PAY_WEI_XIN;
        } else if (cb_zhifubao.isChecked()) {
            payType = DJChargeActivity.PAY_ALIPAY;
        } else {
            payType = DJChargeActivity.PAY_QPAY;
        }
        if (mCallBack != null) {
            mCallBack.onPayTypeConfirm(payType);
            dismiss();
        }
    }

    /**
     * Disabling greys the row and blocks clicks but does not uncheck it, so callers follow with a
     * select call to move the check.
     */
    private void disableWeixin() {
        iv_weixin.setImageResource(R.drawable.congzhi_weixin_select_false);
        tv_weixin.setTextColor(ContextCompat.getColor(getContext(), R.color.playlist_tab));
        cb_weixin.setEnabled(false);
        rl_weixin.setEnabled(false);
    }

    private void disableQQ() {
        iv_qq.setImageResource(R.drawable.congzhi_qq_select_false);
        tv_qq.setTextColor(ContextCompat.getColor(getContext(), R.color.playlist_tab));
        cb_qq.setEnabled(false);
        rl_qq.setEnabled(false);
    }

    private void selectWeixin() {
        cb_weixin.setChecked(true);
        cb_zhifubao.setChecked(false);
        cb_qq.setChecked(false);
    }

    private void selectZhifubao() {
        cb_weixin.setChecked(false);
        cb_zhifubao.setChecked(true);
        cb_qq.setChecked(false);
    }

    private void selectQQ() {
        cb_weixin.setChecked(false);
        cb_zhifubao.setChecked(false);
        cb_qq.setChecked(true);
    }

    ChargePayCallBack mCallBack;

    public void setCallBack(ChargePayCallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface ChargePayCallBack {
        void onPayTypeConfirm(String payType);
    }
}
