/*
 * Shows a web page in a WebView inside a pull-to-refresh layout. The static openers check the
 * address and, if asked, the login, then pass the address, the navigation entry and the login flag
 * as extras. onCreate reads these back from the intent or, on recreation, from the saved state,
 * and onSaveInstanceState writes the same keys. Links with web or file schemes load in place and
 * other schemes go to the system. Back walks the page history first.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.symetix.gallavia.R;

import com.gallavia.base.net.UrlKey;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.yage.utils.LoginUtil;
import com.solrovel.djshow.utils.DJUtils;

/**
 * In-app web page. The page's own title becomes the screen title; an optional navigation entry
 * (naviTitle) in the action bar opens a second page (naviUrl). Pages that need the user's login
 * get the session signature added to their address.
 */
public class H5Activity extends BaseSwipeBackActivity {
    /**
     * These keys name both the intent extras and the saved-state entries, so the two must stay in
     * step.
     */
    public static final String PARAM_URL = "PARAM_URL";
    public static final String PARAM_NAVI_TITLE = "PARAM_NAVI_TITLE";
    public static final String PARAM_NAVI_URL = "PARAM_NAVI_URL";
    public static final String PARAM_USER_LOGIN = "PARAM_USER_LOGIN";

    /**
     * Id of the optional navigation item, checked in onOptionsItemSelected.
     */
    private static final int MENU_ID_NAVI = 1;

    @BindView(R.id.activity_h5_webview)
    WebView h5detailWebV;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private String url;
    private String naviTitle;
    private String naviUrl;
    private boolean isUserLogin;

    public static void open(Context context, String url) {
        open(context, url, null, null, false);
    }

    /**
     * @param naviTitle   text of the action bar entry, none when empty
     * @param naviUrl     page the entry opens
     * @param isUserLogin the page needs a logged-in user; without one the login screen opens
     */
    public static void open(Context context, String url, String naviTitle, String naviUrl, boolean isUserLogin) {
        // A null context or an empty address opens nothing, without any message.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // When the page needs a login and the user has none, open stops here and the web screen
        // never starts.
        if (isUserLogin && !LoginUtil.isLogin(context, true)) {
            return;
        }
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_NAVI_TITLE, naviTitle);
        intent.putExtra(PARAM_NAVI_URL, naviUrl);
        intent.putExtra(PARAM_USER_LOGIN, isUserLogin);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The user's identity verification page.
     */
    public static void openAuth(Context context) {
        // The signature is added before open runs its checks, and the true flag makes open stop
        // when no user is logged in.
        open(context, DJUtils.addSigToUrl(context, UrlManager.get().getUrlByKey(UrlKey.USER_AUTHWEB)), null, null, true);
    }

    public static void openFeedback(Context context) {
        // Signed like the verification page, but opened without the login requirement.
        open(context, DJUtils.addSigToUrl(context, UrlManager.get().getUrlByKey(UrlKey.FEEDBACK_FEEDBACK)));
    }

    /**
     * The privacy policy; it may be read before the user has agreed to it, so it opens in the
     * plain web screen.
     */
    public static void openPrivacy(Context context) {
        String privacyUrl = UrlManager.get().getUrlByKey(UrlKey.COMMON_PRIVACY);
        // With no configured address, the copy bundled in the app's assets is shown.
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "file:///android_asset/html/privacy.html";
        }
        SimplePrivacyWebview.open(context, privacyUrl, "用户隐私政策");
    }

    /**
     * The service agreement, shipped with the app.
     */
    public static void openService(Context context) {
        SimplePrivacyWebview.open(context, "file:///android_asset/html/agreement.html", "服务协议");
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_h5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntentBundleString(savedInstanceState, PARAM_URL);
        naviTitle = getIntentBundleString(savedInstanceState, PARAM_NAVI_TITLE);
        naviUrl = getIntentBundleString(savedInstanceState, PARAM_NAVI_URL);
        isUserLogin = getIntentBundleBoolean(savedInstanceState, PARAM_USER_LOGIN, false);
        // Shows the up arrow; its android.R.id.home click goes back in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initWebView();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current page, which may no longer be the first address once links
                // have been followed.
                h5detailWebV.reload();
            }
        });
        // An empty address leaves the page blank; otherwise the spinner shows until onPageFinished
        // turns it off.
        if (!TextUtils.isEmpty(url)) {
            swipeRefreshLayout.setRefreshing(true);
            h5detailWebV.loadUrl(url);
        }
    }

    private void initWebView() {
        WebSettings settings = h5detailWebV.getSettings();
        // Script and DOM storage are on for the loaded pages. The wide viewport with overview mode
        // lays a page out at its own width and zooms it out to fit the screen.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        h5detailWebV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                if (loadUrl == null) {
                    return false;
                }
                // Only web pages stay here; other schemes (app links, market, tel) go to the
                // system, which finds the app that handles them.
                if (loadUrl.startsWith("http://") || loadUrl.startsWith("https://") || loadUrl.startsWith("file://")) {
                    // Returning false lets the WebView load the link in place.
                    return false;
                }
                // If no app handles the scheme, startActivity throws, and the error is only
                // logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
                // Returns true in every case, so the WebView never tries to load a non-web scheme
                // itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String loadUrl) {
                super.onPageFinished(view, loadUrl);
                // Turns off the spinner after both the first load and pull-to-refresh reloads.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        h5detailWebV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty title leaves the previous screen title in place.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!TextUtils.isEmpty(naviTitle)) {
            // SHOW_AS_ACTION_ALWAYS puts the entry on the bar itself rather than in the overflow
            // menu.
            MenuItem item = menu.add(Menu.NONE, MENU_ID_NAVI, Menu.NONE, naviTitle);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ID_NAVI) {
            // The second page gets the same login requirement, and an empty naviUrl makes open do
            // nothing.
            open(this, naviUrl, null, null, isUserLogin);
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PARAM_URL, url);
        outState.putString(PARAM_NAVI_TITLE, naviTitle);
        outState.putString(PARAM_NAVI_URL, naviUrl);
        outState.putBoolean(PARAM_USER_LOGIN, isUserLogin);
    }

    /**
     * Back goes back through the page's history before it closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (h5detailWebV != null && h5detailWebV.canGoBack()) {
            h5detailWebV.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Nothing here uses click listeners; the method exists because BaseActivity declares it
     * abstract.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        if (h5detailWebV != null) {
            // Loading stops and the WebView is destroyed before the base class unbinds the views.
            h5detailWebV.stopLoading();
            h5detailWebV.destroy();
        }
        super.onDestroy();
    }
}
