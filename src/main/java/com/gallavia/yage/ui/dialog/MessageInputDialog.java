/*
 * Builds its layout in code: a white horizontal row holding an EditText that takes the spare width
 * and a send button. Preset text can be given through setOriginStr before or after the dialog is
 * created. onCreate copies originStr into the field, and later calls write straight into it. The
 * window is pinned to the bottom at full width with the keyboard shown, and dismiss hides the
 * keyboard before closing.
 */
package com.gallavia.yage.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Comment box at the bottom of the screen: a text field with the hint given (e.g. "评论:name")
 * and a send button. Sending passes the text to the listener; the box closes once there was text
 * to send, and stays open on empty input so the user can type again.
 */
public class MessageInputDialog extends Dialog {
    private final String hint;
    /**
     * Never null, with "" as the default, so the setSelection(length) call in onCreate always has
     * a valid index.
     */
    private String originStr = "";
    /**
     * Null until onCreate runs; setOriginStr and dismiss check for that.
     */
    private EditText inputEt;
    private OnMessageInputDialogListener listener;

    public interface OnMessageInputDialogListener {
        void onSendMessage(String message);
    }

    public MessageInputDialog(Context context, int themeResId, String hint) {
        super(context, themeResId);
        this.hint = hint;
    }

    public void setOnMessageInputDialogListener(OnMessageInputDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Text the field starts with.
     */
    public void setOriginStr(String originStr) {
        // Null becomes "", and the caret is placed after the last character, for example at 3 for
        // "abc".
        this.originStr = originStr == null ? "" : originStr;
        if (inputEt != null) {
            inputEt.setText(this.originStr);
            inputEt.setSelection(this.originStr.length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 8 dp converted to pixels; at density 2.0 this is 16 px, and the cast truncates any
        // fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        inputEt = new EditText(getContext());
        inputEt.setHint(hint);
        inputEt.setMaxLines(4);
        inputEt.setText(originStr);
        inputEt.setSelection(originStr.length());
        // A width of 0 with weight 1 lets the field fill whatever width the send button leaves.
        root.addView(inputEt, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        Button sendBtn = new Button(getContext());
        sendBtn.setText("发送");
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces becomes "".
                String message = inputEt.getText().toString().trim();
                if (listener != null) {
                    // The listener is called even with an empty message and decides itself how to
                    // react to it.
                    listener.onSendMessage(message);
                }
                if (!TextUtils.isEmpty(message)) {
                    dismiss();
                }
            }
        });
        root.addView(sendBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The keyboard is shown when the dialog opens, and the window resizes so the row stays
            // above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Takes focus so that the shown keyboard types into the field.
        inputEt.requestFocus();
    }

    @Override
    public void dismiss() {
        // inputEt is null if the dialog is dismissed before onCreate ran, in which case there is
        // no keyboard to hide.
        if (inputEt != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }
}
