/*
 * Assigns each view that NetworkCheckActivity binds with ButterKnife by looking up its id in a
 * source view and writing it into the activity's package-visible fields. Calling unbind nulls
 * those fields again and detaches the binding from the activity.
 */
package com.garretra.kshare;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class NetworkCheckActivity_ViewBinding implements Unbinder {
  private NetworkCheckActivity target;

  public NetworkCheckActivity_ViewBinding(NetworkCheckActivity target) {
    // The default source is the window's decor view, so this constructor only finds views after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public NetworkCheckActivity_ViewBinding(NetworkCheckActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent, and the error message names the field.
    target.head_back = Utils.findRequiredView(source, R.id.head_back, "field 'head_back'");
    target.tv_content = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_content, "field 'tv_content'", TextView.class);
    target.btn = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.btn, "field 'btn'", Button.class);
    target.uploadBtn = Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.upload_btn, "field 'uploadBtn'", Button.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NetworkCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head_back = null;
    target.tv_content = null;
    target.btn = null;
    target.uploadBtn = null;
    target.mTitle = null;
  }
}
