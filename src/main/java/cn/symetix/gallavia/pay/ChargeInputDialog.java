/*
 * Shows a full-screen dialog where the user types a top-up amount. The field keeps only a positive
 * integer. A callback turns each amount into text shown under the field, and the confirm button
 * hands the amount back and closes the dialog. The constructor inflates the layout, binds the
 * views, sizes the window to the whole screen, shows the soft keyboard 200 ms later and wires the
 * listeners. setCallback should be called before the user types, because the bonus text and
 * confirmation are both skipped while the callback is null.
 */
package cn.symetix.gallavia.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.garretra.kshare.utils.KShareUtil;

public class ChargeInputDialog extends Dialog {

	@BindView(R.id.dialog)
	public View dialog;

	@BindView(R.id.rl_container)
	public View rl_container;

	@BindView(R.id.iv_close)
	public ImageView iv_close;

	@BindView(R.id.et_money)
	public EditText et_money;

	@BindView(R.id.tv_present)
	public TextView tv_present;

	@BindView(R.id.btn_confirm)
	public Button btn_confirm;

	ChargeCallBack mCallback;

	Handler handler = new Handler();

	public ChargeInputDialog(Context context) {
		super(context, R.style.FullHeightDialog);
		setContentView(R.layout.dialog_charge_input);
		ButterKnife.bind(this);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(R.style.ChargeDialogWindowAnim);
		// The delay gives the window time to attach before the keyboard is requested, and the cast
		// means the dialog must be built with an Activity context.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				KShareUtil.showSoftInputFromActivity((Activity) context, et_money);
			}
		}, 200);

		initListener();
	}

	private void initListener() {
		// The root spans the screen, so a tap outside the content closes the dialog; the empty
		// listener on rl_container takes taps inside so they never reach the root.
		dialog.setOnClickListener(v -> {
			close();
		});

		rl_container.setOnClickListener(v -> {
			//nothing
		});

		iv_close.setOnClickListener(v -> {
			close();
		});

		btn_confirm.setOnClickListener(v -> {
			if (this.mCallback != null) {
				long money = getMoney(et_money.getText().toString());
				if (money > 0) {
					mCallback.onMoneyConfirm((int) money);
					close();
				}
			}
		});
		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			String lastNumber;

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Rewriting the text below fires this watcher again, and the lastNumber check ends
				// that second pass. Example: typing "007" parses to 7 and the field becomes "7".
				// The rerun sees "7" equal to lastNumber and returns.
				if (editable.toString().equals(lastNumber)) {
					return;
				}
				long money = getMoney(editable.toString());
				String num = "";
				// Zero, empty or unparsable text all clear the field, for example a lone "0" or a
				// value past int range.
				if (money != 0) {
					num = money + "";
				}
				lastNumber = num;
				et_money.getText().replace(0, editable.length(), num, 0, num.length());
				if (mCallback != null) {
					tv_present.setText(mCallback.getPresentTextByMoney((int) money));
				}
				if (money > 0) {
					btn_confirm.setText("确认充值￥" + money);
				} else {
					btn_confirm.setText("请输入金额");
				}
			}
		});
	}

	/**
	 * Returns 0 instead of throwing for empty, non-numeric or out-of-range text, so callers treat
	 * 0 as "no amount".
	 */
	public static int getMoney(String money) {
		int result = 0;
		try {
			result = Integer.parseInt(money);
		} catch (Exception e) {

		}
		return result;
	}

	public void setCallback(ChargeCallBack callback) {
		this.mCallback = callback;
	}

	public interface ChargeCallBack {
		void onMoneyConfirm(int money);

		String getPresentTextByMoney(int money);
	}

	/**
	 * Hides the keyboard first, while et_money is still attached to the window.
	 */
	public void close() {
		KShareUtil.hideSoftInputFromWindow(getContext(), et_money);
		dismiss();
	}
}
