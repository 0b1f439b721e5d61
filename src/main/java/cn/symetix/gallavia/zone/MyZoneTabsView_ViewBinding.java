/*
 * Connects a MyZoneTabsView to its layout. The constructor finds required child views under a
 * source view and assigns the name, count, play, edit, song-list and tab views to the target's
 * fields. It routes clicks on the play row to playAll and clicks on the five tab labels to per-tab
 * handlers. The tab labels and their bottom views also go into two parallel lists on the target.
 * unbind nulls every field it set and detaches every listener, and can run once per binding.
 */
package cn.symetix.gallavia.zone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class MyZoneTabsView_ViewBinding implements Unbinder {
  private MyZoneTabsView target;

  /**
   * Views that received listeners are held here so unbind can detach them. ll_play is also stored
   * on the target; the tab labels are not.
   */
  private View llPlayView;

  private View tvTabZuopingView;

  private View tvTabHechangView;

  private View tvTabZhuanfaView;

  private View tvTabZiliaoView;

  private View tvTabBanzouView;

  /**
   * Searches the target's own hierarchy; passing target as the View root requires MyZoneTabsView
   * to be a View.
   */
  public MyZoneTabsView_ViewBinding(MyZoneTabsView target) {
    this(target, target);
  }

  public MyZoneTabsView_ViewBinding(final MyZoneTabsView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent under source or if the view is not a
    // TextView. A layout change that swaps the widget type therefore fails at bind time, naming
    // the quoted field.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.ll_indicator = Utils.findRequiredView(source, com.kuaiyuhudong.djshow.R.id.ll_indicator, "field 'll_indicator'");
    target.ll_tab_banzou = Utils.findRequiredView(source, R.id.ll_tab_banzou, "field 'll_tab_banzou'");
    // One lookup serves both the ll_play field and the playAll click handler, as the description
    // string states.
    view = Utils.findRequiredView(source, R.id.ll_play, "field 'll_play' and method 'playAll'");
    target.ll_play = view;
    llPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // playAll takes no arguments, so unlike the tab handlers it is not told which view was
        // clicked.
        target.playAll();
      }
    });
    target.tv_edit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tv_edit'", TextView.class);
    target.ll_zone_songlist_create = Utils.findRequiredView(source, R.id.ll_zone_songlist_create, "field 'll_zone_songlist_create'");
    target.tv_create_songlist = Utils.findRequiredViewAsType(source, R.id.tv_create_songlist, "field 'tv_create_songlist'", TextView.class);
    target.ll_zone_songlist = Utils.findRequiredView(source, R.id.ll_zone_songlist, "field 'll_zone_songlist'");
    target.tv_zone_songlist_count = Utils.findRequiredViewAsType(source, R.id.tv_zone_songlist_count, "field 'tv_zone_songlist_count'", TextView.class);
    target.tv_zone_songlist_all = Utils.findRequiredViewAsType(source, R.id.tv_zone_songlist_all, "field 'tv_zone_songlist_all'", TextView.class);
    target.songlist_info = Utils.findRequiredView(source, R.id.songlist_info, "field 'songlist_info'");
    target.songlist_item = Utils.findRequiredView(source, R.id.songlist_item, "field 'songlist_item'");
    target.iv_songlist_pic = Utils.findRequiredViewAsType(source, R.id.iv_songlist_pic, "field 'iv_songlist_pic'", ImageView.class);
    target.tv_songlist_name = Utils.findRequiredViewAsType(source, R.id.tv_songlist_name, "field 'tv_songlist_name'", TextView.class);
    target.tv_song_count = Utils.findRequiredViewAsType(source, R.id.tv_song_count, "field 'tv_song_count'", TextView.class);
    // The tab labels get listeners but no field of their own; each handler receives the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.tv_tab_zuoping, "method 'onZuopingClick'");
    tvTabZuopingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZuopingClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_hechang, "method 'onHechangClick'");
    tvTabHechangView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHechangClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_zhuanfa, "method 'onZhuanfaClick'");
    tvTabZhuanfaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZhuanfaClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_ziliao, "method 'onZiliaoClick'");
    tvTabZiliaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onZiliaoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_banzou, "method 'onBanzouClick'");
    tvTabBanzouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBanzouClick(p0);
      }
    });
    // Index order zuoping, hechang, zhuanfa, ziliao, banzou matches the listener order above and
    // the bottom list below; for example, index 4 is banzou in both lists.
    target.tabTextViewList = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tv_tab_zuoping, "field 'tabTextViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab_hechang, "field 'tabTextViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab_zhuanfa, "field 'tabTextViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab_ziliao, "field 'tabTextViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_tab_banzou, "field 'tabTextViewList'", TextView.class));
    // Required lookups never return null, so listFilteringNull keeps all five views and the two
    // lists stay the same length.
    target.tabBottomViewList = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.tv_tab_zuoping_bottom, "field 'tabBottomViewList'"), 
        Utils.findRequiredView(source, R.id.tv_tab_hechang_bottom, "field 'tabBottomViewList'"), 
        Utils.findRequiredView(source, R.id.tv_tab_zhuanfa_bottom, "field 'tabBottomViewList'"), 
        Utils.findRequiredView(source, R.id.tv_tab_ziliao_bottom, "field 'tabBottomViewList'"), 
        Utils.findRequiredView(source, R.id.tv_tab_banzou_bottom, "field 'tabBottomViewList'"));
  }

  @Override
  public void unbind() {
    MyZoneTabsView target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_count = null;
    target.ll_indicator = null;
    target.ll_tab_banzou = null;
    target.ll_play = null;
    target.tv_edit = null;
    target.ll_zone_songlist_create = null;
    target.tv_create_songlist = null;
    target.ll_zone_songlist = null;
    target.tv_zone_songlist_count = null;
    target.tv_zone_songlist_all = null;
    target.songlist_info = null;
    target.songlist_item = null;
    target.iv_songlist_pic = null;
    target.tv_songlist_name = null;
    target.tv_song_count = null;
    target.tabTextViewList = null;
    target.tabBottomViewList = null;

    // The anonymous listeners hold target, so removing them drops the views' references to it.
    llPlayView.setOnClickListener(null);
    llPlayView = null;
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
