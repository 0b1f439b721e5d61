/*
 * Fills BibleReaderActivity's text view, KScrollView and top and bottom bar layouts from views
 * looked up by id in a source view, after the base binding is set up. unbind nulls them and then
 * releases the base binding. The one-argument constructor binds against the window's decor view.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.KScrollView;

public class BibleReaderActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BibleReaderActivity target;

  @UiThread
  public BibleReaderActivity_ViewBinding(BibleReaderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BibleReaderActivity_ViewBinding(BibleReaderActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mainTv = Utils.findRequiredViewAsType(source, R.id.main_tv, "field 'mainTv'", TextView.class);
    target.mainSv = Utils.findRequiredViewAsType(source, R.id.main_sv, "field 'mainSv'", KScrollView.class);
    target.topLL = Utils.findRequiredViewAsType(source, R.id.top_ll, "field 'topLL'", LinearLayout.class);
    target.bottomLL = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLL'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BibleReaderActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTv = null;
    target.mainSv = null;
    target.topLL = null;
    target.bottomLL = null;

    super.unbind();
  }
}
