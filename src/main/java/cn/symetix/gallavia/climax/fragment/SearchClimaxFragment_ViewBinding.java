/*
 * Connects a SearchClimaxFragment to its inflated layout. The constructor looks up each view in
 * source, stores it in the fragment's fields and attaches click listeners that call the fragment's
 * handlers. It keeps each clicked view in a member so unbind can detach it later. unbind reverses
 * both steps and can run only once per binding; after it, the fragment's view fields are null.
 */
package cn.symetix.gallavia.climax.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchClimaxFragment_ViewBinding implements Unbinder {
  private SearchClimaxFragment target;

  private View viewSearchHostoryClean;
  private View viewIvSearchCancel;
  private View viewCloseView;
  private View viewSearchBtn;
  private View viewTvNotFind;

  public SearchClimaxFragment_ViewBinding(final SearchClimaxFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when source lacks the id, naming the field from the given
    // description in the error; the AsType form also casts the view to the field's type.
    target.rcv = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.rcv, "field 'rcv'", RecyclerView.class);
    target.refresh_layout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
    target.search_edit_text = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'search_edit_text'", EditText.class);
    target.search_hot_layout = Utils.findRequiredViewAsType(source, R.id.search_hot_layout, "field 'search_hot_layout'", ViewGroup.class);
    target.search_hostory_layout = Utils.findRequiredViewAsType(source, R.id.search_hostory_layout, "field 'search_hostory_layout'", ViewGroup.class);
    // This view serves both a field and a handler, so it is looked up once, cast for the field,
    // and kept in a member for unbind.
    view = Utils.findRequiredView(source, R.id.search_hostory_clean, "field 'search_hostory_clean_btn' and method 'onClearHistoryClick'");
    target.search_hostory_clean_btn = Utils.castView(view, R.id.search_hostory_clean, "field 'search_hostory_clean_btn'", ImageView.class);
    viewSearchHostoryClean = view;
    // The listener is debounced and calls the fragment's handler with no argument; the clicked
    // view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearHistoryClick();
      }
    });
    target.ll_not_find = Utils.findRequiredViewAsType(source, R.id.ll_not_find, "field 'll_not_find'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.iv_search_cancel, "field 'iv_search_cancel' and method 'onClearClick'");
    // This field takes the view uncast, so any View type in the layout fits here.
    target.iv_search_cancel = view;
    viewIvSearchCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    // Handler only: the fragment gets no field for this view, and it is reachable only through the
    // kept member.
    view = Utils.findRequiredView(source, R.id.close_view, "method 'onCloseClick'");
    viewCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "method 'onSearchClick'");
    viewSearchBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_find, "method 'onNotFountClick'");
    viewTvNotFind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotFountClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchClimaxFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv = null;
    target.refresh_layout = null;
    target.search_edit_text = null;
    target.search_hot_layout = null;
    target.search_hostory_layout = null;
    target.search_hostory_clean_btn = null;
    target.ll_not_find = null;
    target.iv_search_cancel = null;

    // The anonymous listeners hold the fragment, so removing them drops each view's reference to
    // it.
    viewSearchHostoryClean.setOnClickListener(null);
    viewSearchHostoryClean = null;
    viewIvSearchCancel.setOnClickListener(null);
    viewIvSearchCancel = null;
    viewCloseView.setOnClickListener(null);
    viewCloseView = null;
    viewSearchBtn.setOnClickListener(null);
    viewSearchBtn = null;
    viewTvNotFind.setOnClickListener(null);
    viewTvNotFind = null;
  }
}
