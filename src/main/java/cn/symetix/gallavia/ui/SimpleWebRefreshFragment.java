/*
 * Wraps the web view fragment's content in a SmartRefreshLayout so that pulling down reloads the
 * page. onCreateView builds the parent's view first, then inflates its own layout and binds the
 * two fields. It adds the parent view into container_ll so that it fills the container, and
 * returns the outer layout. Pull-down refresh is switched on and load-more off once the activity
 * exists.
 */
package cn.symetix.gallavia.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SimpleWebRefreshFragment extends SimpleWebViewFragment {
    /**
     * The Bundle built by SimpleWebViewParams becomes the fragment arguments, so every key set
     * through the builder reaches the fragment.
     */
    public static SimpleWebRefreshFragment newInstance(SimpleWebView.SimpleWebViewParams simpleWebViewParams) {
        SimpleWebRefreshFragment frag = new SimpleWebRefreshFragment();
        frag.setArguments(simpleWebViewParams.arguments);
        return frag;
    }

    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;
    @BindView(R.id.container_ll)
    LinearLayout container_ll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent view must exist before it can be placed into container_ll.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_simplewebrefresh, null);
        // Binding must come before container_ll is used on the next lines.
        ButterKnife.bind(this, view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container_ll.addView(contentView, params);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRefresh();
    }

    private void initRefresh() {
        refresh_layout.setEnableRefresh(true);
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
                // The indicator is closed as soon as refreshData returns, not from a load
                // callback.
                refresh_layout.finishRefresh();
            }
        });
    }

}
