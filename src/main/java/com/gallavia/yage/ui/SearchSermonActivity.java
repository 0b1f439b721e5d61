/*
 * Runs the sermon search screen: a search view in the options menu, a history list of past
 * queries, and a frame holding a SearchSermonFragment that shows results. Committing a query hides
 * the history, hands the text to the fragment, and stores it with the current time in the
 * SearchSermonHistorySheet table. The table is then trimmed by the cutoff that updateSearchHistory
 * records. Empty text shows the history again, and tapping a history row submits it again.
 * searchView exists only after onCreateOptionsMenu, so earlier callbacks null-check it.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SearchSermonHistorySheetDao;
import com.gallavia.base.storage.db.sheets.SearchSermonHistorySheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.ui.adapter.SearchSermonHistoryRecyclerAdapter;
import com.gallavia.yage.ui.fragment.SearchSermonFragment;
import com.gallavia.yage.ui.fragment.SearchSongPageSongFragment;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.yage.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public class SearchSermonActivity extends BaseSwipeBackActivity implements SearchSongPageSongFragment.OnFragmentInteractionListener {
    /**
     * Caps how many history rows are read and shown; with oldestHistoryTime it also bounds how
     * many rows stay stored.
     */
    private static final int HISTORY_MAX_COUNT=10;
    @BindView(R.id.search_history_ll)
    LinearLayout searchHistoryLL;
    @BindView(R.id.main_frame)
    FrameLayout mainFrame;
    @BindView(R.id.search_history_rv)
    RecyclerView searchHistoryRv;
    @BindView(R.id.history_mult_state_view)
    MultiStateView historyMultiStateView;
    @BindView(R.id.clear_history_tv)
    TextView clearHistoryTv;
    private SearchSermonHistoryRecyclerAdapter searchHistoryRecyclerAdapter;
    private SearchSermonFragment currentFragment;
    private AutoCompleteSearchView searchView;
    private String mQuery;
    /**
     * Stays -1 until a history read returns exactly HISTORY_MAX_COUNT rows, then holds the
     * createAt of the oldest of them; onCommitSearch trims only when it is not -1.
     */
    private long      oldestHistoryTime = -1;
    /**
     * Shared with the adapter, so it is refilled in place with clear and addAll rather than
     * replaced.
     */
    private List<SearchSermonHistorySheet> searchHistoryList=new ArrayList<>();

    private void loadSuggestData(String query) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views are used right after this call, so the base onCreate must already have
        // set the layout and bound them.
        super.onCreate(savedInstanceState);
        searchHistoryRecyclerAdapter = new SearchSermonHistoryRecyclerAdapter(searchHistoryList);
        searchHistoryRv.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryRv.setAdapter(searchHistoryRecyclerAdapter);
        searchHistoryRecyclerAdapter.setOnClickListener(new SearchSermonHistoryRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(String content) {
                // Puts the tapped history text back in the search view with submit set to true.
                searchView.setQuery(content, true);
            }
        });
        // Loads history at once, which also sets oldestHistoryTime if ten rows are already stored.
        updateSearchHistory();
        searchHistoryRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll-state change on the history list drops search focus; searchView is
                // null until the options menu is created.
                if (searchView != null) {
                    searchView.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Created once; the search callbacks and lifecycle hooks reach it through currentFragment.
        currentFragment = SearchSermonFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame,currentFragment).commit();
        overridePendingTransition(0, 0);

    }

    @Override
    @OnClick({R.id.clear_history_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_history_tv:
                // Asks for confirmation first; only the positive button deletes, and the negative
                // button just closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确认清空所有搜索历史记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    DBManager.get().getSearchSermonHistorySheetDao().deleteAll();
                                    // Reloading after the delete empties the shared list and
                                    // switches to the empty state with the clear button hidden.
                                    updateSearchHistory();
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                    ToastUtil.toast(SearchSermonActivity.this, "删除失败");
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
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
        searchView.setQueryHint("搜索专辑/讲员");
        searchView.setActivity(this);
        searchView.setOnSearchListener(new AutoCompleteSearchView.OnSearchListener() {
            @Override
            public void onCommitSearch(String query) {
                searchView.hidePopupWindow();
                mQuery = query;
                // switchHistoryUI reloads history before the insert below, so oldestHistoryTime
                // still reflects the rows stored before this search.
                switchHistoryUI(false);
                if (currentFragment != null) {
                    currentFragment.firstQueryData(mQuery);
                }
                searchView.clearFocus();
                try {
                    // A failed insert is only logged; the trim below still runs.
                    DBManager.get().getSearchSermonHistorySheetDao().insertOrReplace(new SearchSermonHistorySheet(mQuery,System.currentTimeMillis()));
                } catch (Exception e) {
                    LogUtil.exception(e);
                }

                // Example: rows with times 1 to 10 were read, so oldestHistoryTime is 1; inserting
                // time 11 and deleting every row with createAt ≤ 1 leaves times 2 to 11, ten rows.
                if (oldestHistoryTime != -1) {//只保留最近10条 搜索历史
                    try {
                        DBManager.get().getSearchSermonHistorySheetDao().queryBuilder()
                                .where(SearchSermonHistorySheetDao.Properties.CreateAt.le(oldestHistoryTime))
                                .buildDelete().executeDeleteWithoutDetachingEntities();
                        // The bulk delete leaves deleted entities in the session cache, so the
                        // session is cleared to stop stale rows being returned.
                        DBManager.get().getDaoSession().clear();
                    } catch (Exception e) {
                        LogUtil.exception(e);
                    }
                }
            }

            @Override
            public void onTextChange(String s) {
                // Non-empty text clears the inherited mSubscriptions; empty text shows the history
                // list again. The fragment's results are cleared in both cases.
                if (!TextUtils.isEmpty(s)) {
                    if (mSubscriptions != null) {
                    mSubscriptions.clear();
                    }
                } else {
                    switchHistoryUI(true);
                }
                if (currentFragment != null) {
                    currentFragment.clearQueryData();
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * History is reloaded whether the panel is shown or hidden; the null check covers calls after
     * the views are unbound.
     */
    private void switchHistoryUI(boolean isShow) {
        if (searchHistoryLL != null) {
            updateSearchHistory();
            searchHistoryLL.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_search_sermon;
    }

    private void updateSearchHistory() {
        // State 3 is set before reading; if the query throws, list stays null and only that state
        // change remains.
        historyMultiStateView.setViewState(3);
        List<SearchSermonHistorySheet> list = null;
        try {
            list = DBManager.get().getSearchSermonHistorySheetDao().queryBuilder()
                    .orderDesc(SearchSermonHistorySheetDao.Properties.CreateAt)
                    .limit(HISTORY_MAX_COUNT)
                    .build().list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (list != null) {
            searchHistoryList.clear();
            searchHistoryList.addAll(list);
            searchHistoryRecyclerAdapter.notifyDataSetChanged();
            if(list.size()==HISTORY_MAX_COUNT){
                // Index 9 is the last and oldest row of a full ten-row list, because the query
                // sorts newest first.
                oldestHistoryTime = list.get(9).getCreateAt();
            }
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
    protected void onResume() {
        super.onResume();
        // Resuming asks the fragment to refresh what it shows.
        if (currentFragment != null) {
            currentFragment.notifyDataChange();
        }
    }

    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        // Refreshes the fragment after the base class handles the audio change.
        if (currentFragment != null) {
            currentFragment.notifyDataChange();
        }
    }

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SearchSermonActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void clearFocus() {
        // Called by the fragment through OnFragmentInteractionListener to drop search focus; does
        // nothing before the menu creates searchView.
        if (searchView != null) {
            searchView.clearFocus();
        }
    }
}
