/*
 * Binds the views and click handlers of SearchBanZouActivity and releases them. The constructors
 * look up each required view in the given root, cast it to its field type and assign it to the
 * activity, after the base binding has run. The clear-history and feedback views get debounced
 * listeners that forward to the activity's onClick, which then switches on the view id. unbind
 * nulls the fields, detaches those two listeners and can run only once.
 */
package com.gallavia.yage.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchBanZouActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SearchBanZouActivity target;

    private View clearHistoryTvView;
    private View feedbackTvView;

    public SearchBanZouActivity_ViewBinding(SearchBanZouActivity target) {
        // With no root given, the activity window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public SearchBanZouActivity_ViewBinding(final SearchBanZouActivity target, View source) {
        super(target, source);

        this.target = target;

        target.searchHistoryLL = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'searchHistoryLL'", LinearLayout.class);
        target.searchHistoryRv = Utils.findRequiredViewAsType(source, R.id.search_history_rv, "field 'searchHistoryRv'", RecyclerView.class);
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
        target.historyMultiStateView = Utils.findRequiredViewAsType(source, R.id.history_mult_state_view, "field 'historyMultiStateView'", MultiStateView.class);
        target.searchContentRv = Utils.findRequiredViewAsType(source, R.id.search_content_rv, "field 'searchContentRv'", RecyclerView.class);
        View view;
        // The clear-history view is both a field and a click target, so it is found once, cast,
        // and kept in clearHistoryTvView for unbind.
        view = Utils.findRequiredView(source, R.id.clear_history_tv, "field 'clearHistoryTv' and method 'onClick'");
        target.clearHistoryTv = Utils.castView(view, R.id.clear_history_tv, "field 'clearHistoryTv'", TextView.class);
        clearHistoryTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.feedbackLL = Utils.findRequiredViewAsType(source, R.id.feedback_ll, "field 'feedbackLL'", LinearLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, com.kuaiyuhudong.djshow.R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        // feedback_tv has no field; it is looked up only to attach the click handler.
        view = Utils.findRequiredView(source, R.id.feedback_tv, "method 'onClick'");
        feedbackTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchBanZouActivity target = this.target;
        // A second unbind throws, because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchHistoryLL = null;
        target.searchHistoryRv = null;
        target.multiStateView = null;
        target.historyMultiStateView = null;
        target.searchContentRv = null;
        target.clearHistoryTv = null;
        target.feedbackLL = null;
        target.refreshLayout = null;

        // The listeners hold the activity, so they are removed before the saved views are dropped.
        clearHistoryTvView.setOnClickListener(null);
        clearHistoryTvView = null;
        feedbackTvView.setOnClickListener(null);
        feedbackTvView = null;

        super.unbind();
    }
}
