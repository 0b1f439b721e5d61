/*
 * Runs the user search screen: a search view in the options menu without autocomplete, and a list
 * of matching users in a refreshable RecyclerView. Committing a query stores it in mQuery and
 * calls queryUser for page 1. queryUser requests twenty results from the endpoint registered under
 * "user_search" on a new thread and handles the reply on the main thread. Each reply replaces the
 * shown list, sets the state view and ends the refresh or load-more animation. Tapping a user
 * opens UserActivity for that user's uid, and each request's subscription goes into the inherited
 * mSubscriptions.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.adapter.SearchUserListRecyclerAdapter;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchUserActivity extends BaseSwipeBackActivity {

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    /**
     * Shared with the adapter; replies refill it in place.
     */
    private List<KUser> data = new ArrayList<>();
    private String mQuery;
    private SearchUserListRecyclerAdapter adapter;

    private AutoCompleteSearchView searchView;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Set from the page_next value of each successful reply.
     */
    private int pageNext = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SearchUserListRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new SearchUserListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KUser user) {
                // Opens the profile screen keyed by the tapped user's uid.
                UserActivity.open(SearchUserActivity.this, user.getUid());
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });
        overridePendingTransition(0, 0);

    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_search_user;
    }

    @Override
    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard on pause; skipped before the options menu has created
        // searchView.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm && searchView != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dj_menu_search_song, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (AutoCompleteSearchView) item.getActionView();
        searchView.setQueryHint("搜索用户ID");
        searchView.setActivity(this);
        // Autocomplete is switched off; only onCommitSearch starts a request.
        searchView.setUseAutoComplete(false);
        searchView.setOnSearchListener(new AutoCompleteSearchView.OnSearchListener() {
            @Override
            public void onCommitSearch(String query) {
                mQuery = query;
                // Each new query starts again from page 1.
                queryUser(1);
                searchView.clearFocus();

            }

            @Override
            public void onTextChange(String s) {
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void queryUser(int page) {
        // With no query there is nothing to request, so only the refresh or load-more indicator is
        // closed, after 100 ms, matching the page asked for.
        if (TextUtils.isEmpty(mQuery)) {
            if (page==1){
                refreshLayout.finishRefresh(100);
            }else{
                refreshLayout.finishLoadMore(100);
            }
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_search");
        // If no URL is registered for the key, the error is toasted and the state view set to 1
        // with no retry handler, and no request is made.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        DialogUtils.showLoadingDialog(this);
        // Requests the given page with twenty users per page; the work runs on a new thread and
        // the callbacks on the main thread.
        Subscription subscription = NetClient.getApi()
                .searchUser(url, mQuery, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SearchUser>() {
                               @Override
                               public void onCompleted() {

                               }

                               @Override
                               public void onError(Throwable e) {
                                   // Nothing is shown once the activity is gone; otherwise the
                                   // error is toasted and logged and the loading dialog hidden.
                                   if (getActivity() == null)
                                       return;
                                   if (e != null) {
                                       ToastUtil.toast(getActivity(), "网络访问错误");
                                       LogUtil.exception(e);
                                   }
                                   runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           DialogUtils.hideLoadingDialog();
                                       }
                                   });
                               }

                               @Override
                               public void onNext(RespBody.SearchUser user) {
                                   DialogUtils.hideLoadingDialog();
                                   // Only a non-null reply that passes isSuccess and carries a
                                   // result changes pageNext or the list.
                                   if (user != null && user.isSuccess(SearchUserActivity.this) && user.getResult() != null) {
                                       pageNext = user.getResult().getPage_next();
                                       if (user.getResult() != null && user.getResult().getUsers() != null) {
                                           // The list is replaced, not appended, so the screen
                                           // always shows just the latest page.
                                           data.clear();
                                           data.addAll(user.getResult().getUsers());
                                           adapter.notifyDataSetChanged();
                                           // An empty first page shows state 2 with a no-such-user
                                           // message; any other reply, including an empty later
                                           // page, shows state 0.
                                           if (user.getResult().getUsers().size() == 0 && page == 1) {
                                               multiStateView.setViewState(2);
                                               multiStateView.setStateMessage("没有此用户");
                                           } else {
                                               multiStateView.setViewState(0);
                                           }
                                       }
                                   }
                                   // The indicator is closed whatever the reply held: page 1 ends
                                   // a refresh and later pages end a load-more.
                                   if (page==1){
                                       refreshLayout.finishRefresh(100);
                                   }else{
                                       refreshLayout.finishLoadMore(100);
                                   }

                               }
                           }

                );
        // Kept in the inherited mSubscriptions with the screen's other subscriptions.
        mSubscriptions.add(subscription);

    }


    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SearchUserActivity.class);
        activity.startActivity(intent);
    }
}
