/*
 * A themed dialog showing a progress bar and a title text; the text is set at construction and can
 * be replaced through setTitle.
 */
package com.gallavia.ksing.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.symetix.gallavia.R;

public class ProgressLoadingDialog extends Dialog {

  private ProgressBar bar;
  private TextView date;

  public ProgressLoadingDialog(Context context, String date) {
    super(context, R.style.dj_ksing_MyDialog);
    setContentView(R.layout.dj_ksing_dialog_progress_loading);
    // Uses the same title id that setTitle looks up again on each call.
    this.date = (TextView) findViewById(butterknife.R.id.title);
    bar = (ProgressBar) findViewById(R.id.dialog_progress);
    this.date.setText(date);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
  }

  public void setTitle(String text){
    TextView textView = (TextView) findViewById(butterknife.R.id.title);
    textView.setText(text);
  }
}
