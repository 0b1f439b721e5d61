package com.solrovel.djshow.ui.addlrc;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.symetix.gallavia.R;

/**
 * Centered dialog with a text box for writing lyric lines (a new line, or the chosen line's text
 * when renaming). Confirming hands the typed text to the listener, which decides whether the input
 * is good and closes the dialog itself; the close icon just dismisses it.
 */
public class DJEditLrcCenterDialog {
    private OnClickListener mOnClickListener;

    private Activity context;
    private AlertDialog mDialog;

    EditText etAddContent;
    TextView tvEnsure;
    ImageView ivCancel;

    public interface OnClickListener {
        /**
         * @param content the text in the box when confirm was tapped
         */
        void onSureListener(String content, AlertDialog mDialog);
    }

    public DJEditLrcCenterDialog(Activity context, String content, OnClickListener listener) {
        this.context = context;
        this.mOnClickListener = listener;
        initView(content);
    }

    private void initView(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dj_DJCopyUsbDialog);
        View view = LinearLayout.inflate(context, R.layout.dj_dialog_edit_lrc_center, null);
        etAddContent = view.findViewById(R.id.et_add_content);
        tvEnsure = view.findViewById(R.id.tv_ensure);
        ivCancel = view.findViewById(R.id.iv_cancel);

        updateScurryInfo(content);

        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // The dialog is passed so the listener can close it on valid input; otherwise
                    // it stays open.
                    mOnClickListener.onSureListener(etAddContent.getText().toString(), mDialog);
                }
            }
        });

        // Closing calls no listener, so nothing typed is kept.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        builder.setView(view);
        // The click handlers read mDialog when tapped, by which time it is set here.
        mDialog = builder.create();
        // An outside touch does not close it, so typed text is not lost by a stray tap; the back
        // key still cancels.
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Puts content in the text box with the cursor at its end; returns this dialog so the caller
     * can show it straight away.
     */
    public DJEditLrcCenterDialog updateScurryInfo(String content) {
        // Null gives an empty box with the cursor at 0.
        String text = content == null ? "" : content;
        etAddContent.setText(text);
        etAddContent.setSelection(text.length());
        return this;
    }

    /** Skips showing when the activity is finishing, and never shows twice. */
    public void show() {
        // Showing on a finishing activity would add a window to an activity that is going away.
        if (!context.isFinishing()) {
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }
}
