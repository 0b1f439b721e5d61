/*
 * Themed progress dialog showing a round progress bar with a title and tip text, which can swap
 * the bar for a status image. The constructor sets the content layout, binds the views, then
 * colours them for the light or dark theme. setStatusImageResource and reset toggle between the
 * two display states.
 */
package cn.symetix.gallavia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;

public class RoundProgressDialog extends Dialog {

    @BindView(R.id.saveTips)
    protected TextView mTipTextView;
    @BindView(R.id.save_statu)
    protected ImageView mStatusImage;
    @BindView(R.id.roundProgressBar)
    protected RoundProgressBar mRoundProgressBar;
    @BindView(R.id.title)
    protected TextView mTitle;
    @BindView(R.id.dialog_record_layout_back)
    protected LinearLayout mLayoutBack;

    public RoundProgressDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_record_layout);
        // Binding must follow setContentView because the lookups search the dialog's content;
        // before it the fields are null and the theming below would throw.
        ButterKnife.bind(this, this);
        // Drawables and colours are chosen once here, so a later theme switch does not restyle an
        // existing dialog.
        if (ThemeUtils.getInstance().isLightTheme()) {
            mLayoutBack.setBackgroundResource(R.drawable.wb_dialog_back);
            mTipTextView.setTextColor(context.getResources().getColor(R.color.wb_text_normal));
            mTitle.setTextColor(context.getResources().getColor(R.color.wb_text_normal));
            mRoundProgressBar.setCricleColor(context.getResources().getColor(R.color.wb_widget_background));
            mRoundProgressBar.setTextColor(context.getResources().getColor(R.color.wb_text_normal));
        } else {
            mLayoutBack.setBackgroundResource(R.drawable.bb_dialog_back);
            mTipTextView.setTextColor(context.getResources().getColor(R.color.bb_text_normal));
            mTitle.setTextColor(context.getResources().getColor(R.color.bb_text_normal));
            mRoundProgressBar.setCricleColor(context.getResources().getColor(R.color.bb_btn_background));
            mRoundProgressBar.setTextColor(context.getResources().getColor(R.color.bb_text_normal));
        }
        // Window flags are touched only when the dialog has a window.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Takes String, so it overloads rather than overrides Dialog.setTitle(CharSequence): a String
     * argument sets the title text view in the layout, not the window title.
     */
    public void setTitle(String str) {
        mTitle.setText(str);
    }

    public void setProgress(int progress) {
        mRoundProgressBar.setProgress(progress);
    }

    public void setTips(String tips) {
        mTipTextView.setText(tips);
    }

    /**
     * Hides the progress bar entirely; call reset before showing progress again.
     */
    public void setStatusImageResource(int resId) {
        mRoundProgressBar.setVisibility(View.GONE);
        mStatusImage.setVisibility(View.VISIBLE);
        mStatusImage.setImageResource(resId);
    }

    /**
     * Restores the progress state and zeroes the bar so a reused dialog starts from 0.
     */
    public void reset() {
        mRoundProgressBar.setVisibility(View.VISIBLE);
        mStatusImage.setVisibility(View.GONE);
        mRoundProgressBar.setProgress(0);
    }
}
