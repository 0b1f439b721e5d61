/*
 * Runs a song search across three result pages in a ViewPager. The query lives in mQuery:
 * commitSearch trims and stores it, hides the history block and hands it to the page on screen.
 * Other pages get the query when they are instantiated while current, or through pageChange when
 * selected later. The pages table holds the live fragment instances and is filled from
 * instantiateItem, so each call to a page checks it for null first. Clearing the search box resets
 * mQuery, shows the history from CommonDataManager again and clears each page's results.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSong;
import com.gallavia.yage.listener.SearchSongFragmentEventListener;
import com.gallavia.yage.ui.fragment.SearchSongPageAlbumFragment;
import com.gallavia.yage.ui.fragment.SearchSongPageSongFragment;
import com.gallavia.yage.ui.fragment.SearchSongPageVideoFragment;
import com.gallavia.yage.ui.view.AutoCompleteSearchView;
import com.gallavia.yage.ui.view.CustomTabLayout;
import com.solrovel.djshow.mananger.CommonDataManager;
import com.solrovel.djshow.ui.view.FlowLayout;

import java.util.List;

/**
 * Song search: while the box is empty it shows the recent searches kept by CommonDataManager (the
 * pages add each query there); a committed query goes to the visible page of the three result
 * pages (songs, albums, videos), and switching pages runs the same query on the new page.
 */
public class SearchSongActivity extends BaseSwipeBackActivity implements SearchSongPageSongFragment.OnFragmentInteractionListener {

    /**
     * The page count, the tab titles and the size of the pages table all come from this array,
     * whose order matches the positions used in getItem.
     */
    private static final String[] TITLES = {"单曲", "专辑", "视频"};

    LinearLayout searchHistoryLL;
    FlowLayout localSearchFlow;
    TextView clearHistoryTv;
    LinearLayout searchResultLL;
    CustomTabLayout mainTab;
    ViewPager mainVP;

    private AutoCompleteSearchView searchView;
    /**
     * Trimmed text of the last committed search, or null after the box is cleared; the pages read
     * it when they are shown or selected.
     */
    private String mQuery;
    /**
     * Indexed by pager position; an entry stays null until that page's fragment is instantiated.
     */
    private final SearchSongFragmentEventListener[] pages = new SearchSongFragmentEventListener[TITLES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchHistoryLL = findViewById(R.id.search_history_ll);
        localSearchFlow = findViewById(R.id.local_search_flow);
        clearHistoryTv = findViewById(R.id.clear_history_tv);
        searchResultLL = findViewById(R.id.search_result_ll);
        mainTab = findViewById(R.id.main_tab);
        mainVP = findViewById(R.id.main_vp);
        clearHistoryTv.setOnClickListener(this);

        localSearchFlow.setListener(new FlowLayout.LocalSearchClickListener() {
            @Override
            public void onLocalSearchClick(String key) {
                // Submitting runs the same path as typing the word and confirming it.
                if (searchView != null) {
                    searchView.setQuery(key, true);
                } else {
                    // Before the options menu has created the search box, the word goes straight
                    // to commitSearch.
                    commitSearch(key);
                }
            }
        });

        mainVP.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                // Position 0, and any position outside 1 and 2, gives the songs page.
                switch (position) {
                    case 1:
                        fragment = SearchSongPageAlbumFragment.newInstance();
                        break;
                    case 2:
                        fragment = SearchSongPageVideoFragment.newInstance();
                        break;
                    case 0:
                    default:
                        fragment = SearchSongPageSongFragment.newInstance();
                        break;
                }
                return fragment;
            }

            @Override
            public Object instantiateItem(android.view.ViewGroup container, int position) {
                // Pages restored by the fragment manager come back here too, so the table always
                // holds the live instances.
                Object item = super.instantiateItem(container, position);
                if (item instanceof SearchSongFragmentEventListener) {
                    final SearchSongFragmentEventListener page = (SearchSongFragmentEventListener) item;
                    pages[position] = page;
                    // The results block stays hidden until the first search, so the visible page is
                    // made after it: that page runs the search once it is shown.
                    if (!TextUtils.isEmpty(mQuery) && position == mainVP.getCurrentItem()) {
                        // Posted so it runs after the pager's current pass rather than during
                        // instantiation; mQuery is read when the task runs, so it sees the latest
                        // committed query.
                        mainVP.post(new Runnable() {
                            @Override
                            public void run() {
                                page.firstQueryData(mQuery);
                            }
                        });
                    }
                }
                return item;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // With a limit of two, all three pages are kept alive once made, so their entries in pages
        // stay valid while switching tabs.
        mainVP.setOffscreenPageLimit(TITLES.length - 1);
        mainTab.setupWithViewPager(mainVP);
        mainVP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page only queries again when its query differs or it has nothing listed.
                SearchSongFragmentEventListener page = pages[position];
                // Nothing is sent while no search is committed, so selecting a tab does not query
                // with an empty word.
                if (page != null && !TextUtils.isEmpty(mQuery)) {
                    page.pageChange(mQuery);
                }
            }
        });

        switchHistoryUI(true);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear_history_tv) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("确认清空所有搜索历史记录？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the stored list, then reloads it into the flow so the view
                            // and the clear link match the now empty list.
                            CommonDataManager.getInstance().clearLocalList();
                            updateSearchHistory();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dj_menu_search_song, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The search box exists only after the menu is inflated, which is why the history click
        // and onPause check it for null.
        searchView = (AutoCompleteSearchView) item.getActionView();
        searchView.setQueryHint("搜索歌曲/专辑/视频");
        searchView.setActivity(this);
        // No suggestion service exists for songs, so the drop-down stays closed.
        searchView.setUseAutoComplete(false);
        searchView.setOnSearchListener(new AutoCompleteSearchView.OnSearchListener() {
            @Override
            public void onCommitSearch(String query) {
                searchView.hidePopupWindow();
                commitSearch(query);
                searchView.clearFocus();
            }

            @Override
            public void onTextChange(String s) {
                // Typing cancels pending requests; an empty box brings the history back and
                // clears the pages' old results.
                if (!TextUtils.isEmpty(s)) {
                    mSubscriptions.clear();
                } else {
                    mQuery = null;
                    switchHistoryUI(true);
                    for (SearchSongFragmentEventListener page : pages) {
                        if (page != null) {
                            page.clearQueryData();
                        }
                    }
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs the query on the visible page; the other pages run it when they are shown.
     */
    private void commitSearch(String query) {
        // Blank or whitespace-only input is ignored and leaves the current view and mQuery as they
        // were; for example, "  love " is stored as "love".
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            return;
        }
        mQuery = query.trim();
        switchHistoryUI(false);
        // If the current page is not instantiated yet, nothing is sent here; instantiateItem sends
        // mQuery when the page appears.
        SearchSongFragmentEventListener page = pages[mainVP.getCurrentItem()];
        if (page != null) {
            page.firstQueryData(mQuery);
        }
    }

    /**
     * true shows the history, refreshed from CommonDataManager, and hides the results; false does
     * the reverse.
     */
    private void switchHistoryUI(boolean isShow) {
        if (isShow) {
            updateSearchHistory();
        }
        searchHistoryLL.setVisibility(isShow ? View.VISIBLE : View.GONE);
        searchResultLL.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private void updateSearchHistory() {
        List<String> list = CommonDataManager.getInstance().getLocalSearchList();
        localSearchFlow.addLocalList(list);
        // The clear link is hidden when the loaded list is empty, so it only offers to clear when
        // there were entries at the last load.
        clearHistoryTv.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard when the screen leaves the foreground; the window token comes from
        // the search box, so this step is skipped before the menu exists.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm && searchView != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen redraws the pages in case playback changed in the meantime.
        notifyPages();
    }

    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        notifyPages();
    }

    /**
     * Redraws the pages, e.g. to mark the song now playing.
     */
    private void notifyPages() {
        for (SearchSongFragmentEventListener page : pages) {
            // Only pages that are fragments with a created view are told to redraw, which skips
            // empty slots and pages whose view is not yet made or already destroyed.
            if (page instanceof Fragment && ((Fragment) page).getView() != null) {
                page.notifyDataChange();
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_search_song;
    }

    /**
     * The caller is always an Activity here, so no new-task flag is needed.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SearchSongActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Called by the pages so scrolling a result list drops focus from the search box.
     */
    @Override
    public void clearFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }
}
