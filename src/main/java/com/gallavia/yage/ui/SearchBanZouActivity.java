/*
 * Search screen for accompaniment tracks: the search view created in onCreateOptionsMenu drives
 * everything, its text changes fetching suggestions and resetting the result list, and its
 * committed queries calling querySong. querySong loads pages of 20 over the network, stores the
 * keyword in the local history table after a non-empty result and passes the page to
 * updateSearchData. updateSearchData switches between the history panel and the result list. Both
 * lists are filled by mutating the shared banzouList and searchHistoryList in place and then
 * notifying their adapters. searchView stays null until the options menu is built, so code that
 * runs earlier checks for null.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KBanZou;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SearchBanZouHistorySheetDao;
import com.gallavia.base.storage.db.sheets.SearchBanZouHistorySheet;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.adapter.SearchBanZouHistoryRecyclerAdapter;
import com.gallavia.yage.ui.adapter.SearchBanZouListRecyclerAdapter;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.yage.ui.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索伴奏
 */
public class SearchBanZouActivity extends BaseSwipeBackActivity {

    @BindView(R.id.search_history_ll)
    LinearLayout searchHistoryLL;
    @BindView(R.id.search_history_rv)
    RecyclerView searchHistoryRv;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.history_mult_state_view)
    MultiStateView historyMultiStateView;
    @BindView(R.id.search_content_rv)
    RecyclerView searchContentRv;
    @BindView(R.id.clear_history_tv)
    TextView clearHistoryTv;
    @BindView(R.id.feedback_ll)
    LinearLayout feedbackLL;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private AutoCompleteSearchView searchView;
    private SearchBanZouHistoryRecyclerAdapter searchHistoryRecyclerAdapter;
    /**
     * Stays -1 until a history read returns the full HISTORY_MAX_COUNT rows; while it is -1 no
     * pruning happens after a search.
     */
    private long oldestHistoryTime = -1; // 最早的历史时间：毫秒
    private SearchBanZouListRecyclerAdapter searchBanZouListRecyclerAdapter;
    /**
     * Keyword of the last committed search; querySong reads it for every page, including load-more
     * pages.
     */
    private String mQuery;
    /**
     * Zero-based page index: reset to 0 on each committed search and incremented before each
     * load-more request.
     */
    private int pageNum = 0;
    private static final int HISTORY_MAX_COUNT = 10;
    /**
     * The same list instance is handed to the result adapter, so it must be cleared and filled in
     * place, never replaced.
     */
    private List<KBanZou> banzouList = new ArrayList<>();
    /**
     * Shared with the history adapter in the same way as banzouList.
     */
    private List<SearchBanZouHistorySheet> searchHistoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 搜索历史的适配器
        searchHistoryRecyclerAdapter = new SearchBanZouHistoryRecyclerAdapter(searchHistoryList);
        searchHistoryRv.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryRv.setAdapter(searchHistoryRecyclerAdapter);
        // A tapped history row reruns that keyword by passing it to the search view with the flag
        // set to true.
        searchHistoryRecyclerAdapter.setOnClickListener(new SearchBanZouHistoryRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(String keywords) {
                searchView.setQuery(keywords, true);
            }
        });
        // Fills the history panel from the database as soon as the screen is created, before any
        // search.
        updateSearchHistory();
        // --- 搜索后的适配器
        searchBanZouListRecyclerAdapter = new SearchBanZouListRecyclerAdapter(banzouList);
        searchContentRv.setLayoutManager(new LinearLayoutManager(this));
        searchContentRv.setAdapter(searchBanZouListRecyclerAdapter);
        searchBanZouListRecyclerAdapter.setOnClickListener(new SearchBanZouListRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(KBanZou banZou) {
                BanZouDetailActivity.open(SearchBanZouActivity.this, banZou);
            }

            @Override
            public void onSing(KBanZou banZou) {

            }
        });
        // Load more asks for the next page of the current query; updateSearchData and the error
        // paths call finishLoadMore to end the footer animation.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                pageNum++;
                querySong(pageNum);
            }
        });

        // Any scroll state change on either list drops focus from the search view; searchView is
        // null until the options menu is created, hence the check.
        searchContentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (searchView != null) {
                    searchView.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        searchHistoryRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (searchView != null) {
                    searchView.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        overridePendingTransition(0, 0); // 去除转场动画
    }

    @Override
    @OnClick({R.id.clear_history_tv, R.id.feedback_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_history_tv:
                // Clearing history needs a confirmation; on "确定" every history row is deleted and
                // the panel is reloaded, and a database failure is logged and shown as "删除失败".
                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("提示").setMessage("确认清空所有搜索历史记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    DBManager.get().getSearchBanZouHistorySheetDao().deleteAll();
                                    updateSearchHistory();
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                    ToastUtil.toast(SearchBanZouActivity.this, "删除失败");
                                }
                            }
                        })
                        .setNegativeButton("取消", null).create();
                dialog.show();
                break;
            // Opens the accompaniment feedback screen.
            case R.id.feedback_tv:
                FeedbackBanzouActivity.open(this);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen pauses, using the search view's window
        // token, so nothing happens before the menu exists.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && searchView != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    /**
     * 从本地数据库中读取搜索记录，刷新UI
     */
    private void updateSearchHistory() {
        // Stays null if the query throws, and then the panel keeps whatever it showed before.
        List<SearchBanZouHistorySheet> list = null;
        try {
            list = DBManager.get().getSearchBanZouHistorySheetDao().queryBuilder()
                    .orderDesc(SearchBanZouHistorySheetDao.Properties.CreateAt) //按时间逆序，最新的在最前
                    .limit(HISTORY_MAX_COUNT)
                    .build().list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (list != null) {
            searchHistoryList.clear();
            searchHistoryList.addAll(list);
            searchHistoryRecyclerAdapter.notifyDataSetChanged();
            // When exactly 10 rows come back, the 10th newest time becomes the pruning threshold:
            // with times t1 (newest) to t10, oldestHistoryTime = t10, and after the next
            // successful search rows at or before t10 are deleted.
            if (list.size() == HISTORY_MAX_COUNT) {
                //List中第10个元素的时间，也就是需要被清理的时间
                oldestHistoryTime = list.get(9).getCreateAt();
            }
            // With no history the clear button is hidden and the history view is set to state 2
            // with an empty message; otherwise it goes to state 0.
            if (searchHistoryList.size() == 0) {
                clearHistoryTv.setVisibility(View.GONE);
                historyMultiStateView.setViewState(2);
                historyMultiStateView.setStateMessage("");
            } else {
                clearHistoryTv.setVisibility(View.VISIBLE);
                historyMultiStateView.setViewState(0);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dj_menu_search_song, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // This is where searchView is first assigned; the listeners below depend on it.
        searchView = (AutoCompleteSearchView) menuItem.getActionView();
        searchView.setQueryHint("搜索伴奏");
        searchView.setActivity(this);
        searchView.setOnSearchListener(new AutoCompleteSearchView.OnSearchListener() {
            @Override
            public void onCommitSearch(String query) {
                // A committed search starts over at page 0 with the new keyword and drops focus
                // from the search view.
                searchView.hidePopupWindow();
                mQuery = query;
                pageNum = 0;
                querySong(pageNum);
                searchView.clearFocus();
            }

            @Override
            public void onTextChange(String key) {
                // For non-empty text, subscriptions already in mSubscriptions are cleared before a
                // new suggestion request is added; any text change, even to empty, then calls
                // updateSearchData(0, null), which empties the result list and brings the history
                // panel back.
                if (!TextUtils.isEmpty(key)) {
                    if (mSubscriptions != null) {
                        mSubscriptions.clear();
                    }
                    loadSuggestData(key);
                }
                updateSearchData(0, null);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 异步加载搜索建议数据，显示在下拉面板中
     *
     * @param key 用户刚输入的字符串
     */
    private void loadSuggestData(final String key) {
        // The popup is told loading has begun before the URL check, so a missing URL returns
        // without calling loadSuggestDataFinish.
        searchView.getAutoCompletePopupWindow().loadSuggestDataBegin();
        String url = UrlManager.get().getUrlByKey("search_banzou_suggestion");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        // The request runs on a new thread and results come back on the main thread, where the
        // popup and toasts are touched.
        Subscription subscription = NetClient.getApi()
                .songSearchSuggestion(url, key)
                .observeOn(AndroidSchedulers.mainThread())  // 在主线程观察
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongSearchSuggestion>() {
                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SearchBanZouActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SongSearchSuggestion suggestion) {
                        // Only a successful response with a suggestions object finishes the popup;
                        // a null keyword array still finishes it, with an empty word list.
                        if (suggestion != null && suggestion.isSuccess(getActivity()) && suggestion.getSuggestions() != null) {
                            String[] keywords = suggestion.getSuggestions().getKeywords();
                            List<String> words = new ArrayList<>();
                            if (keywords != null && keywords.length > 0) {
                                words.addAll(Arrays.asList(keywords));
                            }
                            // The typed key is passed back along with the words returned for it.
                            searchView.getAutoCompletePopupWindow().loadSuggestDataFinish(words, key);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        // Stored in mSubscriptions so the next text change can clear it.
        mSubscriptions.add(subscription);
    }

    private void querySong(final int pageNum) {
        // Does nothing without a committed query; this covers load-more before any search.
        if (TextUtils.isEmpty(mQuery))
            return;
        String url = UrlManager.get().getUrlByKey("search_banzou");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            // A missing search URL sets the result view to state 1 and clears its retry listener.
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        // Asks for page pageNum of mQuery with a page size of 20, which matches the 20-item
        // threshold in updateSearchData.
        Subscription subscription = NetClient.getApi()
                .searchBanZou(url, mQuery, pageNum, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SearchBanZou>() {
                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.hideLoadingDialogM();
                        // Only load-more requests (page > 0) have a footer animation to stop.
                        if (pageNum > 0) {
                            refreshLayout.finishLoadMore();
                        }
                        if (e != null) {
                            ToastUtil.toast(SearchBanZouActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SearchBanZou response) {
                        // 去除加载中
                        DialogUtils.hideLoadingDialog();
                        if (response != null && response.isSuccess(getActivity())) {
                            // A success without a song list sets state 2 and returns without
                            // touching the list or the history.
                            if (response.getSong() == null || response.getSong().getSongs() == null) {
                                multiStateView.setViewState(2);
                            } else {
                                multiStateView.setViewState(0);
                                // 数据库中注入新的历史数据
                                try {
                                    // The keyword is written to history with the current time only
                                    // when a song list is present.
                                    DBManager.get().getSearchBanZouHistorySheetDao().insertOrReplace(
                                            new SearchBanZouHistorySheet(mQuery, System.currentTimeMillis()));
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                }
                                // 删除超出最大记录数量的历史数据
                                if (oldestHistoryTime != -1) {
                                    try {
                                        // Removes every row at or before the threshold. This bulk
                                        // delete leaves already loaded entities in the session
                                        // cache, so the session is cleared to stop stale rows from
                                        // coming back.
                                        DBManager.get().getSearchBanZouHistorySheetDao().queryBuilder().
                                                where(SearchBanZouHistorySheetDao.Properties.CreateAt.le(oldestHistoryTime))
                                                .buildDelete().executeDeleteWithoutDetachingEntities(); // 执行后还需手动清除缓存
                                        DBManager.get().getDaoSession().clear();
                                    } catch (Exception e) {
                                        LogUtil.exception(e);
                                    }
                                }
                                List<KBanZou> list = response.getSong().getSongs();
                                updateSearchData(pageNum, list);
                            }
                        } else if (pageNum > 0) {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * For page 0, load-more is turned on only when at least 20 items arrive: 20 results enable it,
     * 15 disable it. Later pages only end the footer here.
     */
    public void updateSearchData(int page, List<KBanZou> result) {
        if (page == 0) {
            banzouList.clear();
            if (result != null && result.size() >= 20) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            refreshLayout.finishLoadMore();
        }
        //还原成未搜索之前的状态
        if (result == null && page == 0) {
            searchHistoryLL.setVisibility(View.VISIBLE);
            feedbackLL.setVisibility(View.GONE);
            updateSearchHistory();
        } else if (result.size() == 0 && page == 0) {  //搜索无结果
            searchHistoryLL.setVisibility(View.GONE);
            feedbackLL.setVisibility(View.VISIBLE);
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("");
        } else if (result == null || result.size() == 0) {
            ToastUtil.toast(SearchBanZouActivity.this, "没有更多内容");
            return;
        } else {
            // Real results are appended, so a later page adds to the rows already shown.
            searchHistoryLL.setVisibility(View.GONE);
            feedbackLL.setVisibility(View.VISIBLE);
            banzouList.addAll(result);
        }
        searchBanZouListRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_search_banzou;
    }

    /**
     * Opens this screen from any activity with no extras.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SearchBanZouActivity.class);
        activity.startActivity(intent);
    }
}
