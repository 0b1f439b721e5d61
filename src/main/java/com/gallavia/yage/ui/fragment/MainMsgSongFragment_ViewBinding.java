/*
 * Binds MainMsgSongFragment's state container, message list, refresh layout and four unread-count
 * labels. It routes taps on four message-category rows to the fragment's onClick. The constructor
 * fails with IllegalStateException if any required view is missing. unbind clears the seven fields
 * and then the four listeners, and it works only once per binding.
 */
package com.gallavia.yage.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MainMsgSongFragment_ViewBinding implements Unbinder {
  private MainMsgSongFragment target;

  /**
   * Holds the private message row so unbind can detach its listener; the row is never stored on
   * the fragment.
   */
  private View sixinView;

  private View giftView;

  private View sysView;

  private View zanView;

  public MainMsgSongFragment_ViewBinding(final MainMsgSongFragment target, View source) {
    this.target = target;

    View view;
    // The label bindings below give the fragment one unread TextView per category, matching the
    // four clickable rows bound after them.
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.tv_sixin_unread = Utils.findRequiredViewAsType(source, R.id.tv_sixin_unread, "field 'tv_sixin_unread'", TextView.class);
    target.tv_zan_unread = Utils.findRequiredViewAsType(source, R.id.tv_zan_unread, "field 'tv_zan_unread'", TextView.class);
    target.tv_gift_unread = Utils.findRequiredViewAsType(source, R.id.tv_gift_unread, "field 'tv_gift_unread'", TextView.class);
    target.tv_sys_unread = Utils.findRequiredViewAsType(source, R.id.tv_sys_unread, "field 'tv_sys_unread'", TextView.class);
    // Each row is bound for its click only; the fragment reads which row was tapped from the view
    // handed to onClick.
    view = Utils.findRequiredView(source, R.id.rl_sixin, "method 'onClick'");
    sixinView = view;
    // Debouncing ignores a second tap that comes before the first is handled, so a row opens its
    // screen once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_gift, "method 'onClick'");
    giftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sys, "method 'onClick'");
    sysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The like row is bound last; unbind detaches all four listeners, so a new row added here also
    // needs a field and a matching clear.
    view = Utils.findRequiredView(source, R.id.rl_zan, "method 'onClick'");
    zanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainMsgSongFragment target = this.target;
    // Throws on a repeated unbind, since target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
    target.refreshLayout = null;
    target.tv_sixin_unread = null;
    target.tv_zan_unread = null;
    target.tv_gift_unread = null;
    target.tv_sys_unread = null;

    // Listeners are removed after the fragment fields are cleared, using the stored view
    // references.
    sixinView.setOnClickListener(null);
    sixinView = null;
    giftView.setOnClickListener(null);
    giftView = null;
    sysView.setOnClickListener(null);
    sysView = null;
    zanView.setOnClickListener(null);
    zanView = null;
  }
}
