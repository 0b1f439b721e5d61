/*
 * Keeps only a reference to the screen, and unbind drops it again.
 */
package com.gallavia.yage.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * Binding of BaseActivity, which binds no views itself; the screens' bindings extend it.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // Without a given view, the window's decor view serves as the source.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
  }
}
