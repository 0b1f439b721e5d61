/*
 * Connects InvitingMicFragment's annotated fields to views found under source and routes clicks on
 * iv_close and container to its onClick through debouncing listeners. view7f090612 and
 * view7f090224 keep the two views that have listeners so that unbind can detach them. unbind also
 * nulls every bound field, and a second call throws.
 */
package cn.symetix.gallavia.room;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

public class InvitingMicFragment_ViewBinding implements Unbinder {
  private InvitingMicFragment target;

  private View view7f090612;

  private View view7f090224;

  public InvitingMicFragment_ViewBinding(final InvitingMicFragment target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup fail, and the description names the field and method tied to
    // that id.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view7f090612 = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.iv_ring_outter = Utils.findRequiredViewAsType(source, R.id.v_ring_outter, "field 'iv_ring_outter'", ImageView.class);
    target.iv_ring_inner = Utils.findRequiredViewAsType(source, R.id.v_ring_inner, "field 'iv_ring_inner'", ImageView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_state_points = Utils.findRequiredViewAsType(source, R.id.tv_state_points, "field 'tv_state_points'", TextView.class);
    target.tv_giveup = Utils.findRequiredViewAsType(source, R.id.tv_giveup, "field 'tv_giveup'", TextView.class);
    view = Utils.findRequiredView(source, R.id.container, "method 'onClick'");
    view7f090224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    InvitingMicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind reaches the exception above.
    this.target = null;

    target.iv_close = null;
    target.iv_ring_outter = null;
    target.iv_ring_inner = null;
    target.iv_head = null;
    target.tv_state = null;
    target.tv_state_points = null;
    target.tv_giveup = null;

    view7f090612.setOnClickListener(null);
    view7f090612 = null;
    view7f090224.setOnClickListener(null);
    view7f090224 = null;
  }
}
