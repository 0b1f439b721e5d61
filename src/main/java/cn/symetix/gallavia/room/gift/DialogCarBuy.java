/*
 * Shows a purchase dialog for a car gift and sends the buy request for a chosen number of 30-day
 * periods. The constructor stores the activity and gift, showDialog builds the dialog, and
 * initView fills it from the gift and routes every button to onClick. onClick keeps count between
 * 1 and 12 and refreshes the days and total labels from it. The buy button attaches
 * mSimpleRequestListener to the gift and calls buyCar with count * 30 days. The listener then
 * either toasts the error or notifies OnCarBuySuccessListener and closes the dialog through
 * cancelDialog.
 */
package cn.symetix.gallavia.room.gift;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.pay.ChargeCashActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;

public class DialogCarBuy implements View.OnClickListener {

    private Activity activity;
    /**
     * Package-private so DialogCarBuyCancelListener can reach it; null before showDialog and again
     * after cancelDialog.
     */
    Dialog dialog;
    private Gift gift;
    /**
     * Number of 30-day periods being bought; only onClick changes it, and it stays within 1 to 12.
     */
    int count = 1;
    private View view;
    /**
     * Optional; the success callbacks check it for null before calling it.
     */
    private OnCarBuySuccessListener onCarBuySuccessListener;

    public void setOnCarBuySuccessListener(OnCarBuySuccessListener onCarBuySuccessListener) {
        this.onCarBuySuccessListener = onCarBuySuccessListener;
    }

    public DialogCarBuy(Activity activity, Gift gift) {
        this.activity = activity;
        this.gift = gift;
    }

    public void showDialog() {
        // Each call builds a new Dialog and overwrites the previous reference, so one instance
        // tracks only the latest dialog.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        view = dialog.getLayoutInflater().inflate(R.layout.dialog_buy_car, null);
        initView(view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        if (dialog.isShowing()) {
            dialog.cancel();
        } else {
            view.setOnClickListener(this);
            // The soft keyboard is hidden before the dialog is shown.
            KShareUtil.hideSoftInputFromActivity(activity);
            dialog.show();
        }
    }

    /**
     * Does nothing when dialog is already null; otherwise it cancels a showing dialog and drops
     * the reference, so a later showDialog starts fresh.
     */
    public void cancelDialog() {
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;
        }
    }

    /**
     * The total uses integer division. Price "150000" with count 2 gives 2 * (150000 / 10000) =
     * 30, shown as "合计：  30万钻石", and "155000" also gives 15 per period. A non-numeric price makes
     * Integer.valueOf throw NumberFormatException.
     */
    private void initView(View view) {
        ImageLoaderUtil.getInstance().displayImage(gift.icon, ((ImageView) view.findViewById(R.id.car_icon)), ImageUtil.getDefaultOptionForGift());
        ((TextView) view.findViewById(R.id.car_name)).setText(gift.name);
        ((TextView) view.findViewById(R.id.car_price)).setText(gift.mShowValue);
        ((TextView) view.findViewById(R.id.car_time)).setText(count * 30 + "天");
        // Only a gifttype of exactly "1" selects the diamond icon and unit; any other value,
        // including null, falls to the coin branch.
        if ("1".equals(gift.gifttype)) {
            ((ImageView) view.findViewById(R.id.money_type_tag_iv)).setImageDrawable(ContextCompat.getDrawable(KShareApplication.getInstance(), R.drawable.ic_diamond));
            ((TextView) view.findViewById(R.id.car_all_price)).setText("合计：  " + count * (Integer.valueOf(gift.price) / 10000) + "万钻石");
        } else {
            ((ImageView) view.findViewById(R.id.money_type_tag_iv)).setImageDrawable(ContextCompat.getDrawable(KShareApplication.getInstance(), R.drawable.icon_charge_coin));
            ((TextView) view.findViewById(R.id.car_all_price)).setText("合计：  " + count * (Integer.valueOf(gift.price) / 10000) + "万金币");
        }
        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        view.findViewById(R.id.btn_subtract).setOnClickListener(this);
        view.findViewById(R.id.btn_add).setOnClickListener(this);
        view.findViewById(R.id.car_charge_btn).setOnClickListener(this);
        view.findViewById(R.id.car_buy_btn).setOnClickListener(this);

        // The title changes only when there is a recipient whose room is non-empty; otherwise the
        // layout's own title stays.
        if (null != gift.touser && !TextUtils.isEmpty(gift.touser.room)) {
            ((TextView) view.findViewById(R.id.dialog_title)).setText("确认赠送给" + gift.touser.nickname);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_close:
                if (dialog.isShowing())
                    dialog.cancel();
                break;
            case R.id.btn_add:
                // Capped at 12 periods (360 days); at the cap the labels are still redrawn with
                // the same values.
                if (count < 12) {
                    count++;
                }
                ((TextView) view.findViewById(R.id.car_time)).setText(count * 30 + "天");
                if ("1".equals(gift.gifttype)) {
                    ((TextView) view.findViewById(R.id.car_all_price)).setText("合计：  " + count * (Integer.valueOf(gift.price) / 10000) + "万钻石");
                } else {
                    ((TextView) view.findViewById(R.id.car_all_price)).setText("合计：  " + count * (Integer.valueOf(gift.price) / 10000) + "万金币");
                }
                break;
            case R.id.btn_subtract:
                // Never goes below 1, so the request always asks for at least 30 days.
                if (count > 1) {
                    count--;
                }
                ((TextView) view.findViewById(R.id.car_time)).setText(count * 30 + "天");
                if ("1".equals(gift.gifttype)) {
                    ((TextView) view.findViewById(R.id.car_all_price)).setText("合计：  " + count * (Integer.valueOf(gift.price) / 10000) + "万钻石");
                } else {
                    ((TextView) view.findViewById(R.id.car_all_price)).setText("合计：  " + count * (Integer.valueOf(gift.price) / 10000) + "万金币");
                }
                break;
            case R.id.car_buy_btn:
                // The listener is attached before the request so its result comes back to this
                // dialog. With no touser, nothing is sent and the dialog stays open. count 3 sends
                // "90".
                gift.setListener(mSimpleRequestListener);
                if (gift.touser != null)
                    gift.buyCar(gift.touser.uid, count * 30 + "");
                break;
            case R.id.car_charge_btn:
                // Opens the top-up screen and leaves this dialog as it is.
                ChargeCashActivity.launch(activity);
                break;
        }
    }


    SimpleRequestListener mSimpleRequestListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj obj) {
            // An errno of -1000 takes the success path. Any other value is turned into a message
            // by ContextError and shown as a toast, and the dialog stays open.
            if (-1000 != obj.getErrno()) {
                ToastUtils.show(activity, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
            } else {
                Toaster.showShortToast("购买成功");
                if (null != onCarBuySuccessListener) {
                    onCarBuySuccessListener.onCarBuySuccess();
                }
                cancelDialog();
            }
        }

        @Override
        public void onRequestFailed(RequestObj obj) {
            // Uses the same errno test and the same two outcomes as onRequestFinished.
            if (-1000 != obj.getErrno()) {
                ToastUtils.show(activity, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
            } else {
                Toaster.showShortToast("购买成功");
                if (null != onCarBuySuccessListener) {
                    onCarBuySuccessListener.onCarBuySuccess();
                }
                cancelDialog();
            }
        }
    };

    /**
     * Implemented by callers that need to react after a successful purchase, before the dialog
     * closes.
     */
    public interface OnCarBuySuccessListener {
        void onCarBuySuccess();
    }

}
