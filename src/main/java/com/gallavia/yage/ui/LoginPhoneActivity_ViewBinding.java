/*
 * Connects LoginPhoneActivity's two EditText fields and its two buttons to views found under a
 * root view. Both buttons get debouncing listeners that forward taps to target.onClick. unbind
 * clears the fields and listeners again.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class LoginPhoneActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginPhoneActivity target;

  private View codeLoginBtn;
  private View loginCancelBtn;

  public LoginPhoneActivity_ViewBinding(LoginPhoneActivity target) {
    // Uses the window's decor view as the root, so it needs the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public LoginPhoneActivity_ViewBinding(final LoginPhoneActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneEt'", EditText.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.code_login_btn, "method 'onClick'");
    codeLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_cancel_btn, "method 'onClick'");
    loginCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginPhoneActivity target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;
    target.codeEt = null;

    // Removing the listeners stops the buttons from keeping a reference to the activity after
    // unbind.
    codeLoginBtn.setOnClickListener(null);
    codeLoginBtn = null;
    loginCancelBtn.setOnClickListener(null);
    loginCancelBtn = null;

    super.unbind();
  }
}
