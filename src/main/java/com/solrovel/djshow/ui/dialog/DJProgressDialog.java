/*
 * Shows a progress bar with a caption, doing the layout inflation, the view lookups and the
 * caption text all in the constructor, so the text passed in is shown without any further call.
 */
package com.solrovel.djshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.symetix.gallavia.R;

public class DJProgressDialog extends Dialog {
    private ProgressBar bar;
    private TextView date;
    public DJProgressDialog(Context context,String text) {
        super(context, R.style.dj_ksing_MyDialog);
        setContentView(R.layout.dj_progress_dialog_layout);
        date = (TextView) findViewById(butterknife.R.id.title);
        bar = (ProgressBar) findViewById(R.id.dialog_progress);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        date.setText(text);

    }
}
