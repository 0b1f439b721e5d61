/*
 * Connects a MyZoneTabsFloatView to its layout. The constructor finds required child views under a
 * source view and stores some of them in the target's fields. It also attaches click listeners to
 * the five tab labels, each forwarding to the matching handler on the target. The labels and their
 * five bottom views are gathered into two ordered lists on the target, so one index names one tab
 * in both. unbind undoes all of this and may run only once per binding.
 */
package cn.symetix.gallavia.zone;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kuaiyuhudong.djshow.R;

public class MyZoneTabsFloatView_ViewBinding implements Unbinder {
  private MyZoneTabsFloatView target;

  /**
   * The five tab label views are kept here only so unbind can remove the listeners attached to
   * them; the target reaches them through tabTextViewList instead.
   */
  private View tvTabZuopingView;

  private View tvTabHechangView;

  private View tvTabZhuanfaView;

  private View tvTabZiliaoView;

  private View tvTabBanzouView;

  /**
   * Uses the target itself as the search root, which compiles only because MyZoneTabsFloatView is
   * a View.
   */
  public MyZoneTabsFloatView_ViewBinding(MyZoneTabsFloatView target) {
    this(target, target);
  }

  /**
   * Each findRequiredView call throws if source has no view with that id, and the quoted text
   * names the field or method that needed it. A layout missing any of these ids therefore fails
   * here at bind time rather than later.
   */
  public MyZoneTabsFloatView_ViewBinding(final MyZoneTabsFloatView target, View source) {
    this.target = target;

    View view;
    target.ll_indicator = Utils.findRequiredView(source, R.id.ll_indicator, "field 'll_indicator'");
    target.ll_tab_banzou = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.ll_tab_banzou, "field 'll_tab_banzou'");
    target.ll_zone_songlist_create = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.ll_zone_songlist_create, "field 'll_zone_songlist_create'");
    target.ll_zone_songlist = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.ll_zone_songlist, "field 'll_zone_songlist'");
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_tab_zuoping, "method 'onZuopingClick'");
    tvTabZuopingView = view;
    // The debouncing listener ignores a click that arrives before the previous debounced click has
    // finished dispatching, so a fast double tap reaches onZuopingClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZuopingClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_tab_hechang, "method 'onHechangClick'");
    tvTabHechangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHechangClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_tab_zhuanfa, "method 'onZhuanfaClick'");
    tvTabZhuanfaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZhuanfaClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_tab_ziliao, "method 'onZiliaoClick'");
    tvTabZiliaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZiliaoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_tab_banzou, "method 'onBanzouClick'");
    tvTabBanzouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBanzouClick(p0);
      }
    });
    // The same five label ids are fetched again, this time checked to be TextViews; a wrong type
    // throws. List order is zuoping, hechang, zhuanfa, ziliao, banzou, so index 2 is the zhuanfa
    // tab.
    target.tabTextViewList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_tab_zuoping, "field 'tabTextViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_tab_hechang, "field 'tabTextViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_tab_zhuanfa, "field 'tabTextViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_tab_ziliao, "field 'tabTextViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, cn.symetix.gallavia.R.id.tv_tab_banzou, "field 'tabTextViewList'", TextView.class));
    // Bottom views follow the same order as tabTextViewList, so index i in both lists belongs to
    // one tab. Required lookups never yield null, so the filtering keeps all five.
    target.tabBottomViewList = Utils.listFilteringNull(
        Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_tab_zuoping_bottom, "field 'tabBottomViewList'"), 
        Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_tab_hechang_bottom, "field 'tabBottomViewList'"), 
        Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_tab_zhuanfa_bottom, "field 'tabBottomViewList'"), 
        Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_tab_ziliao_bottom, "field 'tabBottomViewList'"), 
        Utils.findRequiredView(source, cn.symetix.gallavia.R.id.tv_tab_banzou_bottom, "field 'tabBottomViewList'"));
  }

  @Override
  public void unbind() {
    MyZoneTabsFloatView target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_indicator = null;
    target.ll_tab_banzou = null;
    target.ll_zone_songlist_create = null;
    target.ll_zone_songlist = null;
    target.tabTextViewList = null;
    target.tabBottomViewList = null;

    // Each listener captures target, so clearing them stops these views from keeping the target
    // reachable after unbinding.
    tvTabZuopingView.setOnClickListener(null);
    tvTabZuopingView = null;
    tvTabHechangView.setOnClickListener(null);
    tvTabHechangView = null;
    tvTabZhuanfaView.setOnClickListener(null);
    tvTabZhuanfaView = null;
    tvTabZiliaoView.setOnClickListener(null);
    tvTabZiliaoView = null;
    tvTabBanzouView.setOnClickListener(null);
    tvTabBanzouView = null;
  }
}
