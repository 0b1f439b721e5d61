/*
 * Binds SearchSermonActivity's layout views into its fields and routes taps on the clear-history
 * text to the activity's onClick; unbind undoes both.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;

public class SearchSermonActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private SearchSermonActivity target;

  private View clearHistoryTvView;

  @UiThread
  public SearchSermonActivity_ViewBinding(SearchSermonActivity target) {
    // Without an explicit root, views are looked up under the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchSermonActivity_ViewBinding(final SearchSermonActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is missing or the
    // view has the wrong type.
    target.searchHistoryLL = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'searchHistoryLL'", LinearLayout.class);
    target.searchHistoryRv = Utils.findRequiredViewAsType(source, R.id.search_history_rv, "field 'searchHistoryRv'", RecyclerView.class);
    target.historyMultiStateView = Utils.findRequiredViewAsType(source, R.id.history_mult_state_view, "field 'historyMultiStateView'", MultiStateView.class);
    target.mainFrame = Utils.findRequiredViewAsType(source, R.id.main_frame, "field 'mainFrame'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.clear_history_tv, "field 'clearHistoryTv' and method 'onClick'");
    target.clearHistoryTv = Utils.castView(view, R.id.clear_history_tv, "field 'clearHistoryTv'", TextView.class);
    clearHistoryTvView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one before
    // forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SearchSermonActivity target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchHistoryLL = null;
    target.searchHistoryRv = null;
    target.historyMultiStateView = null;
    target.mainFrame = null;
    target.clearHistoryTv = null;

    // The click listener is removed so the view no longer holds this binding and, through it, the
    // activity.
    clearHistoryTvView.setOnClickListener(null);
    clearHistoryTvView = null;

    super.unbind();
  }
}
