/*
 * Extends the base activity binding with LoginActivity's close and phone-login buttons, routing
 * both to its onClick through debouncing listeners. The base binding runs first in the constructor
 * and is unbound last, after this binding's listeners are removed.
 */
package com.gallavia.yage.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

/**
 * Routes the close and phone-login buttons of LoginActivity to its onClick.
 */
public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  private View loginCloseView;

  private View loginPhoneView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookup: a layout without this id fails at bind time with an IllegalStateException
    // that cites onClick.
    view = Utils.findRequiredView(source, R.id.login_close_btn, "method 'onClick'");
    loginCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_phone_btn, "method 'onClick'");
    loginPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws; the check runs before super.unbind is reached, so the base
    // binding is also unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    loginCloseView.setOnClickListener(null);
    loginCloseView = null;
    loginPhoneView.setOnClickListener(null);
    loginPhoneView = null;

    super.unbind();
  }
}
