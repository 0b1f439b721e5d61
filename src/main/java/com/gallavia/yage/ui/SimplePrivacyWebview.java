/*
 * Shows one web page in a WebView under a toolbar. open() passes the address and title as extras,
 * and onCreate binds the views with ButterKnife and loads the address. Pull-to-refresh reloads the
 * page, and the spinner stops when a page finishes loading. Back steps through the WebView's
 * history before closing, and onDestroy releases the WebView and the bindings.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.symetix.gallavia.R;

/**
 * Plain page for the privacy policy and the service agreement. It needs nothing the app sets up
 * after the user agrees, so it can be read from the consent dialog on first start.
 */
public class SimplePrivacyWebview extends AppCompatActivity {
    public static final String PARAM_URL = "PARAM_URL";
    public static final String PARAM_TITLE = "PARAM_TITLE";

    @BindView(R.id.activity_h5_webview)
    WebView h5detailWebV;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.base_toolbar)
    Toolbar toolbar;

    private Unbinder unbinder;

    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, SimplePrivacyWebview.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_TITLE, title);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj_activity_simple_privacy_webview);
        // Binding must follow setContentView, since the annotated fields are looked up in the
        // layout just set.
        unbinder = ButterKnife.bind(this);
        String url = getIntent().getStringExtra(PARAM_URL);
        String title = getIntent().getStringExtra(PARAM_TITLE);
        // A missing title becomes an empty toolbar title.
        toolbar.setTitle(title == null ? "" : title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        h5detailWebV.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadUrl) {
                super.onPageFinished(view, loadUrl);
                // Ends the refresh spinner after the first load and after each pull-to-refresh
                // reload.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                h5detailWebV.reload();
            }
        });
        // With no address, nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            h5detailWebV.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the previous page inside the WebView and closes the screen only when
        // there is none.
        if (h5detailWebV.canGoBack()) {
            h5detailWebV.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before unbinding, while the bound field still refers to it.
        h5detailWebV.destroy();
        unbinder.unbind();
        super.onDestroy();
    }
}
