/*
 * A loading dialog that plays a frame animation while it is shown. create builds it with a fixed
 * style and layout, centres it over a light dim, and takes the AnimationDrawable from the loading
 * ImageView's background. showLoading and hideLoading pair showing and dismissing with starting
 * and stopping that animation.
 */
package cn.gallavia.blackbeauty.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.symetix.gallavia.R;

public class ProgressLoading extends Dialog {
    //loading动画
    private AnimationDrawable animationDrawable;

    /**
     * These constructors leave animationDrawable null, so only dialogs built by create can use
     * showLoading or hideLoading.
     */
    public ProgressLoading(Context context) {
        super(context);
    }

    public ProgressLoading(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static ProgressLoading create(Context context) {
        ProgressLoading dialog = new ProgressLoading(context, R.style.bb_LightProgressDialog);
        dialog.setContentView(R.layout.bb_dialog_progress);
        // The back key can still cancel the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);//点击外部不能取消
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the content behind the dialog to 20%.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);

        //初始化动画背景
        ImageView animationView = dialog.findViewById(R.id.bb_iv_loading);
        // The ImageView's background in the layout must be an AnimationDrawable, or this cast
        // throws.
        dialog.animationDrawable = (AnimationDrawable) animationView.getBackground();

        return dialog;
    }

    public void showLoading() {
        super.show();
        animationDrawable.start();
    }

    public void hideLoading() {
        super.dismiss();
        animationDrawable.stop();
    }
}
