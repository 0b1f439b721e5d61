/*
 * Asks for a name in a dialog with an optional title and prefilled text, and on confirm gives the
 * trimmed text and the dialog to the caller. Confirm does not dismiss the dialog, so the listener
 * must do that itself, while cancel only dismisses it. The text is not checked here, so an empty
 * name still reaches the listener.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.solrovel.djshow.utils.CheckUtil;

public class DJSaveEffectDialog {
    private Activity context;
    private AlertDialog mDialog;
    private OnClickListener mOnClickListener;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.edit_name_ev)
    EditText editNameEv;
    @BindView(R.id.sure_tv)
    TextView sureTv;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;

    public DJSaveEffectDialog(@NonNull Activity context, String title, String defDesc, OnClickListener onClickListener) {
        this.context = context;
        this.mOnClickListener = onClickListener;
        initView(title, defDesc);
    }

    private void initView(String title, String defDesc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dj_DJCopyUsbDialog);
        View root = LinearLayout.inflate(context, R.layout.dj_dialog_save_effect, null);
        ButterKnife.bind(this, root);

        // When CheckUtil.isEmpty reports the title empty, the title text from the layout stays in
        // place, and defDesc works the same way for the input field.
        if (!CheckUtil.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!CheckUtil.isEmpty(defDesc)) {
            editNameEv.setText(defDesc);
        }

        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so "  Bass Boost " becomes "Bass Boost" and input of only
                // spaces becomes an empty string.
                String name = editNameEv.getText().toString().trim();
                if (mOnClickListener != null) {
                    // mDialog is read at click time, and it is assigned below before the dialog
                    // can be shown.
                    mOnClickListener.onSureListener(name,mDialog);
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing happens only while the dialog is showing.
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }
        });

        builder.setView(root);
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        // A finishing activity, or a dialog that is already visible, is skipped.
        if(context.isFinishing()) return;
        if(mDialog==null || mDialog.isShowing()) return;

        mDialog.show();
    }

    public interface OnClickListener {
        void onSureListener(String name, AlertDialog dialog);
    }
}
