/*
 * Binds the tab strip and pager of a MyFavoriteActivity from a root view and sends taps on the
 * back icon to its onClick. unbind clears both, and it throws if called a second time.
 */
package com.solrovel.djshow.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseActivity_ViewBinding;
import com.gallavia.yage.ui.view.CustomTabLayout;

public class MyFavoriteActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyFavoriteActivity target;

  private View view7f0905f8;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set.
   */
  public MyFavoriteActivity_ViewBinding(MyFavoriteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyFavoriteActivity_ViewBinding(final MyFavoriteActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mainTab = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mainTab'", CustomTabLayout.class);
    target.mainVP = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVP'", ViewPager.class);
    // Only the click handler is wired here: the back icon has no field in the activity, so this
    // binding keeps its own reference to it for unbind.
    View view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view7f0905f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyFavoriteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTab = null;
    target.mainVP = null;

    view7f0905f8.setOnClickListener(null);
    view7f0905f8 = null;

    super.unbind();
  }
}
