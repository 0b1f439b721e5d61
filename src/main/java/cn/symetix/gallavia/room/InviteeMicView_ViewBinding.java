/*
 * Connects InviteeMicView's view fields and its onClick handler to the views in its layout. The
 * constructor looks up each required view by ID and assigns it to the target's fields; a missing
 * or wrongly typed view throws, and the description string names the field involved. Clicks on the
 * refuse, accept and container views are routed to target.onClick through debouncing listeners.
 * unbind reverses all of this once and throws if it is called again.
 */
package cn.symetix.gallavia.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class InviteeMicView_ViewBinding implements Unbinder {
  private InviteeMicView target;

  /**
   * Uses the target itself as the root searched for views, since the card inflates its layout into
   * itself.
   */
  public InviteeMicView_ViewBinding(InviteeMicView target) {
    this(target, target);
  }

  public InviteeMicView_ViewBinding(InviteeMicView target, View source) {
    this.target = target;

    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.iv_level = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'iv_level'", ImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_state_points = Utils.findRequiredViewAsType(source, R.id.tv_state_points, "field 'tv_state_points'", TextView.class);
    // The description string appears in the exception message when this ID is missing from the
    // layout.
    View iv_refuse = Utils.findRequiredView(source, R.id.iv_refuse, "field 'iv_refuse' and method 'onClick'");
    target.iv_refuse = Utils.castView(iv_refuse, R.id.iv_refuse, "field 'iv_refuse'", ImageView.class);
    // Kept so unbind can detach this listener later.
    refuseClick = iv_refuse;
    // The debouncing listener drops rapid repeat clicks, so a double tap sends one reply rather
    // than two.
    iv_refuse.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View iv_accept = Utils.findRequiredView(source, R.id.iv_accept, "field 'iv_accept' and method 'onClick'");
    target.iv_accept = Utils.castView(iv_accept, R.id.iv_accept, "field 'iv_accept'", ImageView.class);
    acceptClick = iv_accept;
    iv_accept.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vRingOuter = Utils.findRequiredViewAsType(source, R.id.v_ring_outter, "field 'vRingOuter'", ImageView.class);
    target.vRingInner = Utils.findRequiredViewAsType(source, R.id.v_ring_inner, "field 'vRingInner'", ImageView.class);
    // The container has a click handler only, with no field on the target.
    View container = Utils.findRequiredView(source, R.id.container, "method 'onClick'");
    containerClick = container;
    container.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InviteeMicView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.iv_level = null;
    target.tv_nickname = null;
    target.tv_state_points = null;
    target.iv_refuse = null;
    target.iv_accept = null;
    target.vRingOuter = null;
    target.vRingInner = null;

    // Removing the listeners stops the views from keeping the target reachable through them.
    refuseClick.setOnClickListener(null);
    refuseClick = null;
    acceptClick.setOnClickListener(null);
    acceptClick = null;
    containerClick.setOnClickListener(null);
    containerClick = null;
  }

  private View refuseClick;
  private View acceptClick;
  private View containerClick;
}
