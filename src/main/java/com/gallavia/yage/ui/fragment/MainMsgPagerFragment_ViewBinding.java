/*
 * Binds MainMsgPagerFragment's views from the inflated view by id. The three tag views are looked
 * up as plain Views, while the pager and tab layout are also type-checked. A missing view makes
 * the lookup fail. unbind nulls all five fields and throws if it is called a second time.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.CustomTabLayout;

public class MainMsgPagerFragment_ViewBinding implements Unbinder {
  private MainMsgPagerFragment target;

  public MainMsgPagerFragment_ViewBinding(MainMsgPagerFragment target, View source) {
    this.target = target;

    target.singTagv = Utils.findRequiredView(source, R.id.sing_tagv, "field 'singTagv'");
    target.songTagv = Utils.findRequiredView(source, R.id.song_tagv, "field 'songTagv'");
    target.sermonTagv = Utils.findRequiredView(source, R.id.sermon_tagv, "field 'sermonTagv'");
    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVp'", ViewPager.class);
    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
  }

  @Override
  public void unbind() {
    MainMsgPagerFragment target = this.target;
    // Nulling target before clearing the fields makes any later unbind call fail with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.singTagv = null;
    target.songTagv = null;
    target.sermonTagv = null;
    target.mainVp = null;
    target.mainTL = null;
  }
}
