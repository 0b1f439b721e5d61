/*
 * Builds and shows the app's dialogs and bottom sheets, each from a static method that inflates a
 * layout, wires click handlers and shows the result at once. Results reach callers through small
 * callback interfaces: OnSubmitListener for confirm/cancel pairs, OnCancelAutoChargeListener for
 * the auto-charge dialog, OnVipBuyListener, and DJEditLrcDialog.OnClickListener for the lyric
 * menus. Cancel-style handlers usually dismiss before calling back, while confirm handlers hand
 * over the still-open dialog so the caller decides when to close it. The privacy dialog uses
 * addSpan to turn fixed phrases in asset text into tappable links that open web pages.
 */
package com.gallavia.yage.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;

import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.LoginActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solrovel.djshow.ui.addlrc.DJEditLrcDialog;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;

/**
 * Holds no state. Every method creates a new dialog per call, so calling one twice shows two
 * separate dialogs.
 */
public class DialogUtil {

    /**
     * Callback pair for two-button dialogs. Both methods receive the dialog, so a receiver can
     * dismiss it; in the dialogs below onConfirm is called without dismissing, leaving that to the
     * receiver.
     */
    public interface OnSubmitListener{
        void onConfirm(Dialog dialog);
        void onCancel(Dialog dialog);
    }

    /**
     * Shows nothing and calls the listener at once with false. The listener is dereferenced
     * without a null check, so it must be non-null.
     */
    public static void showVipDialog(Context context, boolean year, OnVipBuyListener listener){

        listener.onSubmit(false);
    }

    /**
     * Like showVipDialog, this reports false to the listener at once and shows nothing. The
     * listener must be non-null.
     */
    public static void showDonateDialog(final Context context, OnVipBuyListener listener){
        listener.onSubmit(false);
    }

    /**
     * Receives whether the yearly option was picked. Both shown callers pass false.
     */
    public interface OnVipBuyListener {
        void onSubmit(boolean year);
    }

    /**
     * The close icon dismisses without notifying anyone. The commit button passes the open dialog
     * to the listener and leaves dismissal to it. Back and outside taps keep AlertDialog's default
     * cancel behaviour, because no key listener or outside-touch setting is applied here.
     */
    public static void showAutoChargeDialog(Context context, OnCancelAutoChargeListener listener){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LinearLayout.inflate(context, R.layout.dj_dialog_auto_charge_vip, null);
        ImageView cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);
        Button commitBtn = (Button) view.findViewById(R.id.commit_btn);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onSubmit(dialog);
                }
            }
        });

        dialog.show();
    }



    /**
     * Called only from the commit button of showAutoChargeDialog, with the dialog still showing.
     */
    public interface OnCancelAutoChargeListener {
         void onSubmit(Dialog dialog);
    }

    /**
     * Attaches a clickable, blue, non-underlined span over the last occurrence of key in content.
     * spannableString must wrap that same content so the indices line up. Callers must pass a key
     * that occurs in content, because the span range is taken straight from lastIndexOf.
     */
    private static void addSpan(Context context, String content, SpannableString spannableString, String key, View.OnClickListener listerner){
        // Example: for content "see 《服务协议》" the key starts at index 4 and is 6 characters long, so
        // the span covers [4, 10).
        int startKey = content.lastIndexOf(key);
        int endKey = key.length() + startKey;
        if(startKey >= content.length()) endKey = startKey;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Passes null rather than the tapped widget, so listeners given here must not use
                // their View argument.
                listerner.onClick(null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link colour and underline first. The lines below then
                // override the colour, remove the underline and drop any shadow.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, com.gallavia.base.R.color.dj_base_default_blue));
                ds.setUnderlineText(false);      //设置文字无下划线
                ds.clearShadowLayer();
            }
        }, startKey, endKey, spannableString.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Modal privacy-consent dialog. The body text comes from the "privacy.html" asset, with two
     * phrases made into links that open the privacy and service pages. The user can leave only
     * through one of the two buttons.
     */
    public static void showPrivacy(Context context, OnSubmitListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LinearLayout.inflate(context, R.layout.dj_dialog_privacy_confirm, null);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        Button commit_btn = (Button) view.findViewById(R.id.commit_btn);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        // Both phrases added below must appear in this text, or addSpan gets an invalid range.
        String content = AssetUtil.getStringContent(context, "privacy.html");
        SpannableString spannableString = new SpannableString(content);
        addSpan(context, content, spannableString, "《用户隐私政策》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.openPrivacy(context);
            }
        });
        addSpan(context, content, spannableString, "《服务协议》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.openService(context);
            }
        });
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpans, and the
        // phrases would be coloured but not clickable.
        title_tv.setMovementMethod(LinkMovementMethod.getInstance());//设置链接可点击
        title_tv.setText(spannableString);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Consumes a back press whose repeat count is 0, so back does not cancel the dialog.
        // Together with setCanceledOnTouchOutside(false), this forces a button choice. Repeated
        // key events from a held key fall through to the default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onCancel, so the listener sees an already-closed
                // dialog.
                dialog.dismiss();
                if(listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss. The listener must close the dialog itself, or it stays
                // on screen.
                if(listener != null){
                    listener.onConfirm(dialog);
                }
            }
        });
        // Skips show() when the host activity is finishing or destroyed, since showing a window on
        // a dead activity fails. A non-Activity context skips this check.
        if(context instanceof Activity){
            Activity activity = (Activity)context;
            if(activity.isFinishing() || activity.isDestroyed()) return;
        }
        dialog.show();
    }

    /**
     * Second-chance dialog that reuses the privacy layout with fixed text. Declining ends the
     * whole process, and accepting calls back with the dialog still open. Unlike showPrivacy, it
     * does not check whether the activity is finishing before showing.
     */
    public static void showBeforeExit(Context context, OnSubmitListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LinearLayout.inflate(context, R.layout.dj_dialog_privacy_confirm, null);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        Button commit_btn = (Button) view.findViewById(R.id.commit_btn);
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        // This replaces the whole body text, so no links are added here, unlike showPrivacy.
        title_tv.setText("不同意将无法使用我们的产品和服务，并会退出App。".toString());
        cancel_btn.setText("不同意并退出");
        commit_btn.setText(" 同意并使用");
        builder.setView(view);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // onCancel runs before the process is killed, so any work it needs must complete
                // synchronously. Anything it posts to run later is lost when killProcess and
                // System.exit end the app.
                if(listener != null) listener.onCancel(dialog);
                //不同意退出则完全退出程序
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(-1);
            }
        });
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onConfirm(dialog);
            }
        });
        dialog.show();
    }




    /**
     * Modal confirm dialog that cannot be closed by back or an outside tap. Its layout must
     * contain cancel_tv and commit_tv, which are looked up and dereferenced directly.
     */
    public static void showADConfirm(Context context, OnSubmitListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LinearLayout.inflate(context, R.layout.dialog_dj_ad_confirm, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        ) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DJUtils.isFastClick filters rapid repeat taps, so a burst of taps triggers at
                // most one dismiss and callback. Both buttons share this check.
                if (DJUtils.isFastClick()) {
                    return;
                }
                dialog.dismiss();
                if(listener != null){
                    listener.onCancel(dialog);
                }
            }
        });
        view.findViewById(R.id.commit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DJUtils.isFastClick()) {
                    return;
                }
                // Confirm leaves the dialog open and hands it to the listener.
                if(listener != null){
                    listener.onConfirm(dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * 列表内的广告或付费选择弹窗
     */
    public static void showInListADOrPayConfirm(Context context, OnSubmitListener listener){
        // Ad-or-pay choice shown from a list, using the dj_DJCopyUsbDialog style. Unlike
        // showADConfirm, an outside tap closes it with no callback, so callers must not rely on
        // receiving either onCancel or onConfirm.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dj_DJCopyUsbDialog);
        View view = LinearLayout.inflate(context, R.layout.dj_dialog_in_list_ad_pay_confirm, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // The ad option reports through onCancel after dismissing. Callers treat onCancel as
        // "watch ad", not as "closed".
        view.findViewById(R.id.ad_pay_go_ad_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DJUtils.isFastClick()) {
                    return;
                }
                dialog.dismiss();
                if(listener != null){
                    listener.onCancel(dialog);
                }
            }
        });
        view.findViewById(R.id.ad_pay_go_pay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DJUtils.isFastClick()) {
                    return;
                }
                // Without a session, the user is sent to login and nothing is reported. The dialog
                // stays open, so the user can tap pay again after logging in.
                if(SessionUtil.getSession(context) == null) {
                    // 未登录去登录
                    LoginActivity.openAndLogin(context);
                    return;
                }
                // Opens the purchase web page with two URLs resolved by key from UrlManager, each
                // signed by DJUtils.addSigToUrl. onConfirm fires only after this page is launched,
                // and the dialog is not dismissed here.
                H5Activity.open(context, DJUtils.addSigToUrl(context,UrlManager.get().getUrlByKey("user_changxiang")), "购买记录", DJUtils.addSigToUrl(context,UrlManager.get().getUrlByKey("user_changxiang_package")),true);
                if(listener != null){
                    listener.onConfirm(dialog);
                }
            }
        });
        dialog.show();
    }


    /**
     * 广告或付费选择弹窗
     */
    public static void showADOrPayConfirm(Context context, OnSubmitListener listener){
        // Same flow as showInListADOrPayConfirm, including the login redirect and the signed
        // purchase URLs, but inflates dj_dialog_ad_pay_confirm instead of the in-list layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dj_DJCopyUsbDialog);
        View view = LinearLayout.inflate(context, R.layout.dj_dialog_ad_pay_confirm, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.ad_pay_go_ad_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DJUtils.isFastClick()) {
                    return;
                }
                // Dismisses first, then reports the ad choice through onCancel.
                dialog.dismiss();
                if(listener != null){
                    listener.onCancel(dialog);
                }
            }
        });
        view.findViewById(R.id.ad_pay_go_pay_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DJUtils.isFastClick()) {
                    return;
                }
                // Without a session, this goes to login and returns without dismissing or calling
                // back.
                if(SessionUtil.getSession(context) == null) {
                    // 未登录去登录
                    LoginActivity.openAndLogin(context);
                    return;
                }
                H5Activity.open(context, DJUtils.addSigToUrl(context,UrlManager.get().getUrlByKey("user_changxiang")), "购买记录", DJUtils.addSigToUrl(context,UrlManager.get().getUrlByKey("user_changxiang_package")),true);
                if(listener != null){
                    listener.onConfirm(dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * 可定制的 按钮 title
     */
    public static void showDJConfirmWithResetDialog(Activity context, String cancelText,String confirmText,String title,String content,  OnSubmitListener listener){
        // General two-button dialog built on the in-list ad/pay layout. Its button texts, title
        // and body come from the arguments. It needs an Activity so it can check isFinishing
        // before showing.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dj_DJCopyUsbDialog);
        View view = LinearLayout.inflate(context, R.layout.dj_dialog_in_list_ad_pay_confirm, null);

        TextView cancel_tv = view.findViewById(R.id.ad_pay_go_ad_tv);
        // An empty cancelText falls back to "取消" and an empty confirmText to "确定". Empty here is
        // whatever CheckUtil.isEmpty accepts.
        cancel_tv.setText(CheckUtil.isEmpty(cancelText)? "取消": cancelText);

        TextView commit_tv = view.findViewById(R.id.ad_pay_go_pay_tv);
        commit_tv.setText(CheckUtil.isEmpty(confirmText)? "确定": confirmText);

        TextView title_tv = view.findViewById(R.id.ad_pay_tittle_tv);
        // An empty title or content hides its TextView (GONE), so the layout collapses instead of
        // leaving a blank row.
        if(CheckUtil.isEmpty(title)){
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setText(title);
        }

        TextView content_tv = view.findViewById(R.id.ad_pay_dec_tv);
        if(CheckUtil.isEmpty(content)){
            content_tv.setVisibility(View.GONE);
        } else {
            content_tv.setText(content);
        }

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // An outside tap closes the dialog without calling either callback.
        dialog.setCanceledOnTouchOutside(true);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DJUtils.isFastClick()) {
                    return;
                }
                // Dismisses only if the dialog is still showing, so a tap that lands after another
                // path closed it does not dismiss again. onCancel is still called in that case.
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if(listener != null){
                    listener.onCancel(dialog);
                }
            }
        });
        commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DJUtils.isFastClick()) {
                    return;
                }
                // Confirm hands over the open dialog, and the listener is responsible for
                // dismissing it.
                if(listener != null){
                    listener.onConfirm(dialog);
                }
            }
        });
        // Only the finishing state is checked here; a destroyed but not finishing activity is not
        // tested, unlike showPrivacy.
        if (!context.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 可定制的 按钮 title
     */
    public static void showDJConfirmDialog(Activity context, String cancelText,String confirmText,String title,String content,  OnSubmitListener listener){
        // Builds the same dialog as showDJConfirmWithResetDialog, with the same label fallbacks,
        // hidden empty views, debounce and callbacks.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dj_DJCopyUsbDialog);
        View view = LinearLayout.inflate(context, R.layout.dj_dialog_in_list_ad_pay_confirm, null);

        TextView cancel_tv = view.findViewById(R.id.ad_pay_go_ad_tv);
        cancel_tv.setText(CheckUtil.isEmpty(cancelText)? "取消": cancelText);

        TextView commit_tv = view.findViewById(R.id.ad_pay_go_pay_tv);
        commit_tv.setText(CheckUtil.isEmpty(confirmText)? "确定": confirmText);

        TextView title_tv = view.findViewById(R.id.ad_pay_tittle_tv);
        if(CheckUtil.isEmpty(title)){
            title_tv.setVisibility(View.GONE);
        } else {
            title_tv.setText(title);
        }

        TextView content_tv = view.findViewById(R.id.ad_pay_dec_tv);
        // Hides the body when content is empty, so a title-only dialog has no blank gap.
        if(CheckUtil.isEmpty(content)){
            content_tv.setVisibility(View.GONE);
        } else {
            content_tv.setText(content);
        }

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DJUtils.isFastClick()) {
                    return;
                }
                // The isShowing guard keeps a late second tap from dismissing twice. The callback
                // still runs.
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                if(listener != null){
                    listener.onCancel(dialog);
                }
            }
        });
        commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DJUtils.isFastClick()) {
                    return;
                }
                if(listener != null){
                    listener.onConfirm(dialog);
                }
            }
        });
        if (!context.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Modal confirm dialog built from a caller-supplied layout. That layout must contain views
     * with ids cancel_tv and commit_tv, because both are used without null checks. There is no
     * click debounce here, unlike showADConfirm.
     */
    public static void showConfirm(Context context, int layoutId, OnSubmitListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LinearLayout.inflate(context, layoutId, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses before notifying. Confirm below leaves the dialog open for the
                // listener.
                dialog.dismiss();
                if(listener != null){
                    listener.onCancel(dialog);
                }
            }
        });
        view.findViewById(R.id.commit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onConfirm(dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * Bottom-sheet menu whose options report through the lyric-edit listener. The listener must be
     * non-null, since every option calls it unchecked.
     */
    public static void showScurryBottomMenuDialog(Context context, DJEditLrcDialog.OnClickListener listener){
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.dj_ksing_MyDialogStyleBottom);
        View view = View.inflate(context, R.layout.dialog_dj_scurry_bottom_container, null);
        TextView up_tv = view.findViewById(R.id.tv_add_up);
        up_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add-above reports code 1, add-below reports 2 and rename reports 3. The listener
                // runs before dismiss, so it sees the sheet still attached.
                listener.editLrc(1);
                dialog.dismiss();
            }
        });
        TextView down_tv = view.findViewById(R.id.tv_add_bottom);
        down_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.editLrc(2);
                dialog.dismiss();
            }
        });
        TextView rename_tv = view.findViewById(R.id.tv_rename);
        rename_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.editLrc(3);
                dialog.dismiss();
            }
        });
        TextView delete_tv = view.findViewById(R.id.tv_delete);
        // Marks the delete row as selected, so its layout can draw the selected state without a
        // touch.
        delete_tv.setSelected(true);
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteLrc();
                dialog.dismiss();
            }
        });
        // The cancel id is taken from the com.gallavia.yage.push R class, so the inflated layout
        // must contain a view with that id. This option only dismisses and reports nothing.
        TextView cancel_tv = view.findViewById(com.gallavia.yage.push.R.id.tv_cancel);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Lyric-edit bottom sheet with the same codes as showScurryBottomMenuDialog (1 add above, 2
     * add below, 3 rename). It adds an extra row that calls deleteMark, and it inflates
     * dialog_dj_lrc_bottom_container.
     */
    public static void showEditLrcBottomMenuDialog(Context context, DJEditLrcDialog.OnClickListener listener){
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.dj_ksing_MyDialogStyleBottom);
        View view = View.inflate(context, R.layout.dialog_dj_lrc_bottom_container, null);
        TextView up_tv = view.findViewById(R.id.tv_add_up);
        up_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.editLrc(1);
                dialog.dismiss();
            }
        });
        TextView down_tv = view.findViewById(R.id.tv_add_bottom);
        down_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.editLrc(2);
                dialog.dismiss();
            }
        });
        TextView rename_tv = view.findViewById(R.id.tv_rename);
        rename_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.editLrc(3);
                dialog.dismiss();
            }
        });
        // The delete-mark row is pre-selected like the delete row. It calls deleteMark before the
        // sheet is dismissed.
        TextView delete_ks_tv = view.findViewById(R.id.tv_delete_mark);
        delete_ks_tv.setSelected(true);
        delete_ks_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteMark();
                dialog.dismiss();
            }
        });
        TextView delete_tv = view.findViewById(R.id.tv_delete);
        delete_tv.setSelected(true);
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteLrc();
                dialog.dismiss();
            }
        });
        // Cancel only dismisses the sheet and notifies no listener method.
        TextView cancel_tv = view.findViewById(com.gallavia.yage.push.R.id.tv_cancel);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
