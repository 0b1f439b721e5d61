/*
 * Shows a loading dialog made of a progress bar and a caption, using the MyDialog style. The
 * caption is set in the constructor and can be replaced later through setTitle.
 */
package com.garretra.kshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.symetix.gallavia.R;

public class ProgressLoadingDialog extends Dialog {

    private TextView date;
    private ProgressBar bar;

    public ProgressLoadingDialog(Context context, String text) {
        super(context, R.style.MyDialog);

        setContentView(R.layout.dialog_progress_loading);
        date = (TextView) findViewById(butterknife.R.id.title);
        bar = (ProgressBar) findViewById(R.id.dialog_progress);
        date.setText(text);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Overloads Dialog.setTitle for String arguments, so the text goes into the layout's title
     * view instead of the window title.
     */
    public void setTitle(String title) {
        TextView text = (TextView) findViewById(butterknife.R.id.title);
        text.setText(title);
    }
}
