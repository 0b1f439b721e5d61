/*
 * Lets the user pick one of three payment channels for an order and reports the choice as a string
 * through ChargePayCallBack. Each row click and radio click goes through a select method, and
 * these keep exactly one button checked. initView runs once from the constructor, before the
 * listeners are set. It shows the price and preselects the channel stored in SharedPreferences,
 * then applies two overrides that disable channels and force alipay.
 */
package cn.symetix.gallavia.pay;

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
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.PayOderInfo;

public class ChargePayDialog extends Dialog {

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

	PayOderInfo info;
	ChargePayCallBack mCallBack;

	public ChargePayDialog(Context context, PayOderInfo info) {
		super(context, R.style.FullHeightDialog);
		setContentView(R.layout.dialog_charge_pay);
		ButterKnife.bind(this);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(R.style.ChargeDialogWindowAnim);

		this.info = info;

		initView();

		// Taps outside the content reach the full-screen root and cancel the dialog, which fires
		// any cancel listener; the empty listener on ll_content takes taps inside.
		dialog.setOnClickListener(v -> {
			cancel();
		});

		ll_content.setOnClickListener(v -> {

		});

		rl_weixin.setOnClickListener(v -> {
			selectWeixin();
		});

		rl_zhifubao.setOnClickListener(v -> {
			selectZhifubao();
		});

		rl_qq.setOnClickListener(v -> {
			selectQQ();
		});

		cb_weixin.setOnClickListener(v -> {
			selectWeixin();
		});

		cb_zhifubao.setOnClickListener(v -> {
			selectZhifubao();
		});

		cb_qq.setOnClickListener(v -> {
			selectQQ();
		});

		btn_pay.setOnClickListener(v -> {
			onConfirm();
		});
	}

	private void initView() {
		tv_price.setText(String.valueOf(info.price));
		String type = SharedPreferencesUtil.getCongZhiType(getContext());
		// If nothing is stored, the default is "weixin". A stored value outside the three cases
		// leaves every button unchecked until an override or the user picks one.
		if (TextUtils.isEmpty(type)) {
			type = "weixin";
		}
		switch (type) {
			case "weixin":
				selectWeixin();
				break;
			case "alipay":
				selectZhifubao();
				break;
			case "qpay":
				selectQQ();
				break;
		}
		// Prices above 3000 show the tip, grey out the weixin and QQ rows and select alipay. A
		// price that is not a plain integer, such as "12.5", parses to 0 and gets no tip.
		if (ChargeInputDialog.getMoney(info.price) > 3000) {
			tv_tip.setVisibility(View.VISIBLE);
			disableWeixin();
			disableQQ();
			selectZhifubao();
		} else {
			tv_tip.setVisibility(View.GONE);
		}

		// This runs after the price check. So when the application meta-data "market" equals "wo"
		// in any letter case, alipay ends up selected whatever was preselected.
		Bundle bundle = KShareApplication.getApplicationMetaData();
		if (bundle!=null&&bundle.getString("market") != null && bundle.getString("market").equalsIgnoreCase("wo")) {
			disableWeixin();
			selectZhifubao();
		}
	}

	private void onConfirm() {
		// Falls back to "qpay" when neither weixin nor alipay is checked, including when no button
		// is checked at all.
		String payType = "qpay";
		if (cb_weixin.isChecked()) {
			payType = "weixin";
		} else if (cb_zhifubao.isChecked()) {
			payType = "alipay";
		}
		// Without a callback the click does nothing and the dialog stays open.
		if (mCallBack != null) {
			mCallBack.onPayTypeConfirm(payType);
			dismiss();
		}
	}

	/**
	 * Swaps in the greyed icons and text colour and disables both the radio and the row, for
	 * weixin and for QQ alike.
	 */
	private void disableWeixin() {
		iv_weixin.setImageResource(R.drawable.congzhi_weixin_select_false);
		tv_weixin.setTextColor(ContextCompat.getColor(getContext(), R.color.playlist_tab));
		cb_weixin.setEnabled(false);
		rl_weixin.setEnabled(false);
		iv_qq.setImageResource(R.drawable.congzhi_qq_select_false);
		tv_qq.setTextColor(ContextCompat.getColor(getContext(), R.color.playlist_tab));
		cb_qq.setEnabled(false);
		rl_qq.setEnabled(false);
	}

	private void disableQQ() {
		iv_weixin.setImageResource(R.drawable.congzhi_weixin_select_false);
		tv_weixin.setTextColor(ContextCompat.getColor(getContext(), R.color.playlist_tab));
		cb_weixin.setEnabled(false);
		rl_weixin.setEnabled(false);
		iv_qq.setImageResource(R.drawable.congzhi_qq_select_false);
		tv_qq.setTextColor(ContextCompat.getColor(getContext(), R.color.playlist_tab));
		cb_qq.setEnabled(false);
		rl_qq.setEnabled(false);
	}

	/**
	 * Each select method checks one button and unchecks the other two, so onConfirm sees a single
	 * checked button.
	 */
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

	public void setCallBack(ChargePayCallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * Receives "weixin", "alipay" or "qpay" as chosen in onConfirm.
	 */
	public interface ChargePayCallBack {
		void onPayTypeConfirm(String type);
	}
}
