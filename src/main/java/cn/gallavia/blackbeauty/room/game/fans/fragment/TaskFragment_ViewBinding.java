/*
 * Finds six views in the fragment's root view and routes each of their clicks to target.onClick
 * through a debouncing listener. The constructor must run against a fully inflated layout. unbind
 * then detaches every listener and drops every reference, and it may run only once.
 */
package cn.gallavia.blackbeauty.room.game.fans.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class TaskFragment_ViewBinding implements Unbinder {
  /**
   * target is null once unbind has run, which is how a second unbind is detected.
   */
  private TaskFragment target;

  private View viewTabHead1;
  private View viewTabHead2;
  private View viewCardFans;
  private View viewRoomKongbaiLayout;
  private View viewBtnJoin;
  private View view2131296622;

  public TaskFragment_ViewBinding(final TaskFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, so the layout must contain all
    // six views.
    view = Utils.findRequiredView(source, R.id.tab_head_1, "method 'onClick'");
    viewTabHead1 = view;
    // Repeated clicks are ignored until the debouncer re-enables itself on the main thread, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_head_2, "method 'onClick'");
    viewTabHead2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_fans, "method 'onClick'");
    viewCardFans = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_kongbai_layout, "method 'onClick'");
    viewRoomKongbaiLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_join, "method 'onClick'");
    viewBtnJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is looked up by its raw id rather than an R field; like the others, it is
    // required.
    view = Utils.findRequiredView(source, 2131296622, "method 'onClick'");
    view2131296622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TaskFragment target = this.target;
    // Calling unbind a second time fails here, instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are cleared before the fields are nulled, so no view keeps a reference to the
    // fragment after unbind.
    viewTabHead1.setOnClickListener(null);
    viewTabHead1 = null;
    viewTabHead2.setOnClickListener(null);
    viewTabHead2 = null;
    viewCardFans.setOnClickListener(null);
    viewCardFans = null;
    viewRoomKongbaiLayout.setOnClickListener(null);
    viewRoomKongbaiLayout = null;
    viewBtnJoin.setOnClickListener(null);
    viewBtnJoin = null;
    view2131296622.setOnClickListener(null);
    view2131296622 = null;
  }
}
