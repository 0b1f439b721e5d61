/*
 * Drives a song search screen that switches one RecyclerView between four modes. At start the hot
 * channel loads into its adapter. A search sets the same keyword on the segment and whole
 * channels, refreshes only the segment one, and falls back to the whole channel when segment
 * results come back empty. Every mode change goes through setShowType, which swaps the adapter,
 * toggles the history panel and not-found bar, and resets the shared load-more listener. mShowType
 * routes scroll-to-end and pull-to-refresh to the current mode's channel, and the input fragment's
 * board listener opens the history panel whenever the keyboard appears.
 */
package cn.symetix.gallavia.climax.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.climax.adapter.ClimaxSongAdapter;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.input.KeyBoardPhizFragment;
import cn.symetix.gallavia.input.input.StateInputFragment;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.SegmentSearchRecordSp;
import cn.symetix.gallavia.widget.EndlessRecyclerOnScrollListener;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.QueryEnCode;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ULog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search fragment whose mode state lives in mShowType and is changed only through setShowType.
 */
public class SearchClimaxFragment extends BaseFragment{

    @BindView(com.kuaiyuhudong.djshow.R.id.rcv)
    public RecyclerView rcv;
    @BindView(com.kuaiyuhudong.djshow.R.id.refresh_layout)
    public SmartRefreshLayout refresh_layout;
    @BindView(R.id.search_edit_text)
    public EditText search_edit_text;
    @BindView(R.id.search_hot_layout)
    public ViewGroup search_hot_layout;
    @BindView(R.id.search_hostory_layout)
    public ViewGroup search_hostory_layout;
    @BindView(R.id.search_hostory_clean)
    public ImageView search_hostory_clean_btn;
    @BindView(R.id.ll_not_find)
    public ViewGroup ll_not_find;
    @BindView(R.id.iv_search_cancel)
    public View iv_search_cancel;

    /**
     * Hot list channel, refreshed once in initData and again on pull-to-refresh in Hot mode.
     */
    private Channel mHotSegment = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.BySegmentHot);
    /**
     * Segment search channel; onSearchClick sets its key before refreshing it.
     */
    private Channel mSearchSegment = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.BySegment);
    /**
     * Whole search channel. Its key is set alongside the segment key, but it is refreshed only
     * after a segment search returns no items, or on refresh and load-more in Search_Whole mode.
     */
    private Channel mSearchWhole = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByAll);

    /**
     * Each adapter pairs with the channel of the same role; setShowType decides which one is
     * attached to rcv.
     */
    private ClimaxSongAdapter mHotAdapter;
    private ClimaxSongAdapter mSearchAdapter;
    private ClimaxSongAdapter mSearchWholeAdapter;

    /**
     * A single scroll listener shared by all modes. Each channel response reports whether its list
     * has ended, and every mode switch reopens loading.
     */
    private EndlessRecyclerOnScrollListener loadMoreListener;
    /**
     * Search history store, fetched in the constructor so it exists before any view is created.
     */
    private SegmentSearchRecordSp recordSp;
    /**
     * Created in prepareInput, the last step of onViewCreated, so the click handlers that use it
     * assume the view has been created.
     */
    private StateInputFragment mInputFragment;
    /**
     * Inflated once and attached to the whole-search adapter only while that search has results.
     */
    View mSearchEmptyHeader;

    /**
     * Hot, Search and Search_Whole each attach their own adapter. History only shows the history
     * panel and leaves the current adapter in place.
     */
    private enum ShowType {
        Hot, Search, Search_Whole, History
    }

    private ShowType mShowType;

    public SearchClimaxFragment() {
        recordSp = ISp.BaseSp.getSp(KShareApplication.getInstance(), SegmentSearchRecordSp.class);
    }


    public static SearchClimaxFragment getInstance(Context context) {
        return (SearchClimaxFragment)instantiate(context, SearchClimaxFragment.class.getName());
    }

    /**
     * Always consumes back and lets onCloseClick decide between leaving search and closing the
     * screen.
     */
    @Override
    public boolean onBackPressed() {
        onCloseClick();
        return true;
    }

    /**
     * Works in two steps. From any mode but Hot it clears the text and returns to Hot; from Hot it
     * closes the input and finishes the activity. Nothing happens while the fragment is detached.
     */
    @OnClick(R.id.close_view)
    public void onCloseClick() {
        if (getActivity() != null) {
            if (mShowType != ShowType.Hot) {
                search_edit_text.getText().clear();
                setShowType(ShowType.Hot);
                mInputFragment.closeBoard();
            } else {
                mInputFragment.closeInput();
                getActivity().finish();
            }
        }
    }

    @OnClick(R.id.search_btn)
    public void onSearchClick() {
        // Empty input stops here, before any channel key or the history changes.
        if (TextUtils.isEmpty(search_edit_text.getText().toString())) {
            ToastUtil.showLong("");
            return;
        }

        // Both keys must be set before the refresh, because an empty segment result makes the
        // segment listener refresh the whole channel with the key stored here.
        mSearchSegment.key = search_edit_text.getText().toString();
        mSearchWhole.key = search_edit_text.getText().toString();
        mSearchSegment.refresh();

        // Every successful search is saved, including one started from a history chip.
        recordSp.put(search_edit_text.getText().toString());

        // The search adapter is attached at once, so it shows its previous results until the new
        // response replaces them.
        setShowType(ShowType.Search);
        mInputFragment.closeBoard();

    }

    /**
     * With no board open it goes back to Hot. Otherwise it only closes the board, and the NONE
     * status then hides the cursor while the mode stays unchanged.
     */
    @OnClick(R.id.iv_search_cancel)
    public void onClearClick() {
        search_edit_text.getText().clear();
        if (mInputFragment.getBoradStatus() == KeyBoardPhizFragment.BoardStatus.NONE) {
            setShowType(ShowType.Hot);
        } else {
            mInputFragment.closeBoard();
        }
    }

    /**
     * Re-entering History after clearing rebuilds the panel from the empty store, which hides the
     * clean button.
     */
    @OnClick(R.id.search_hostory_clean)
    public void onClearHistoryClick() {
        recordSp.clear();
        setShowType(ShowType.History);
    }

    /**
     * Opens the feedback page in a web view. When the current session has a token, it is encoded
     * into the query before the parameters are URL-encoded onto the API prefix.
     */
    @OnClick(R.id.tv_not_find)
    public void onNotFountClick() {

        String urlPrefix = UrlConfig.urlForApiKey(APIKey.APIKey_FEEDBACK_BANZOU_FEEDBACK);
        Map<String, String> params = new HashMap<>();
        String token = Session.getCurrentAccount().mToken;
        if(TextUtils.isEmpty(token)){
            params.put("", "");
        }else{
            params.put("", QueryEnCode.base64_encode_xor(token, ""));
        }
        params.put("from", "");
        String url = URLUtils.URLEncode(urlPrefix, params);
        SimpleWebView.SimpleWebViewParams webviewParams = new SimpleWebView.SimpleWebViewParams().title("").url(url);
        SimpleWebView.launch(getContext(), webviewParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_climax_song,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because initView and prepareInput use the bound views. initView runs
        // before initData because the data listeners call loadMoreListener, which initView
        // creates.
        ButterKnife.bind(this, view);
        initView();
        initData();
        prepareInput();
    }

    private void prepareInput() {
        // The input fragment is tied to search_edit_text by id and placed in the fl_input
        // container of this fragment's child manager.
        mInputFragment = StateInputFragment.getInstance(R.id.search_edit_text);
        mInputFragment.prepare(getChildFragmentManager(), R.id.fl_input);
        mInputFragment.setBoardListener(new KeyBoardPhizFragment.BoardListener() {
            @Override
            public void onBoardStatusChanged(KeyBoardPhizFragment.BoardStatus status) {
                switch (status) {
                    // A keyboard appearing shows the cursor and opens the history panel, unless
                    // that panel is already showing.
                    case KEYBOARD:
                        search_edit_text.setCursorVisible(true);
                        if (mShowType == ShowType.History) {
                            return;
                        }
                        setShowType(ShowType.History);
                        break;
                    case NONE:
                        search_edit_text.setCursorVisible(false);
                        break;
                }
            }

            @Override
            public void onBoardHeightChange(int height) {
            }
        });

        search_edit_text.setCursorVisible(false);
        // Only the IME search action starts a search, but returning true consumes every editor
        // action.
        search_edit_text.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearchClick();
            }
            return true;
        });
    }

    private void initView() {
        // Uses a layout manager that swallows IndexOutOfBoundsException during layout, since the
        // adapter on rcv is swapped and its list cleared and refilled on each response.
        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(getContext());
        rcv.setLayoutManager(layoutManager);
        initHotAdapter();
        initSearchAdapter();

        search_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cancel button is visible only while the box has text.
                if (TextUtils.isEmpty(s.toString())) {
                    iv_search_cancel.setVisibility(View.GONE);
                } else {
                    iv_search_cancel.setVisibility(View.VISIBLE);
                }
            }
        });

        loadMoreListener = new EndlessRecyclerOnScrollListener(rcv.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                ULog.out("loadMoreListener.onLoadMore:type=" + mShowType);
                // History has no case here, so scrolling to the end while history shows loads
                // nothing.
                switch (mShowType) {
                case Hot:
                    mHotSegment.more();
                    break;
                case Search:
                    mSearchSegment.more();
                    break;
                case Search_Whole:
                    mSearchWhole.more();
                    break;
                }
            }
        };
        rcv.addOnScrollListener(loadMoreListener);

        refresh_layout.setOnRefreshListener(refreshLayout -> {
            ULog.out("loadMoreListener.onRefresh:type=" + mShowType);
            // Same routing as load-more. Each channel's listener calls finishRefresh when its
            // request finishes or fails.
            switch (mShowType) {
                case Hot:
                    mHotSegment.refresh();
                    break;
                case Search:
                    mSearchSegment.refresh();
                    break;
                case Search_Whole:
                    mSearchWhole.refresh();
                    break;
            }
        });

        // Runs after loadMoreListener exists, because setShowType calls completedLoadMore on it.
        setShowType(ShowType.Hot);
    }

    private void initHotAdapter() {
        mHotAdapter = new ClimaxSongAdapter(getContext());
        LinearLayout headerView = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.header_item, null);
        // The header's description is hidden and only its title is shown above the hot list.
        headerView.findViewById(R.id.tv_desc).setVisibility(View.GONE);
        ((TextView) headerView.findViewById(R.id.tv_title)).setText("");
        mHotAdapter.addHeaderView(headerView);
    }

    private void initSearchAdapter() {
        mSearchAdapter = new ClimaxSongAdapter(getContext());
        // Only this adapter reports segment-song taps as search events; the whole-search adapter
        // keeps the default false.
        mSearchAdapter.isSearchClimax = true;
        mSearchWholeAdapter = new ClimaxSongAdapter(getContext());
        mSearchEmptyHeader = View.inflate(getContext(), R.layout.layout_search_seg_empty_header, null);

    }

    private void initData() {
        mHotSegment.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        mHotSegment.refresh();
        mHotSegment.setListener(new SimpleRequestListener() {

            @Override
            public void onRequestFinished(RequestObj obj) {
                ULog.out("mHotSegment.onRequestFinished:isCache=" + mHotSegment.isCache());
                refresh_layout.finishRefresh();
                loadMoreListener.completedLoadMore(!mHotSegment.hasMore);
                // The adapter list is rebuilt from the channel's full list on every response,
                // including load-more ones, rather than appended to.
                mHotAdapter.getDataList().clear();
                mHotAdapter.addAll(mHotSegment.getList());
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                refresh_layout.finishRefresh();
            }
        });

        mSearchSegment.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        mSearchSegment.setListener(new SimpleRequestListener() {

            @Override
            public void onRequestFinished(RequestObj obj) {
                refresh_layout.finishRefresh();
                // Example: searching a keyword with zero segment results refreshes the whole
                // channel with the same keyword and switches to Search_Whole. Load-more is
                // reopened by setShowType there, not by this response.
                if (mSearchSegment.getList().size() > 0) {
                    loadMoreListener.completedLoadMore(!mSearchSegment.hasMore);
                    mSearchAdapter.getDataList().clear();
                    mSearchAdapter.addAll(mSearchSegment.getList());
                } else {
                    mSearchWhole.refresh();
                    setShowType(ShowType.Search_Whole);
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                refresh_layout.finishRefresh();
            }
        });

        mSearchWhole.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
        mSearchWhole.setListener(new SimpleRequestListener() {

            @Override
            public void onRequestFinished(RequestObj obj) {
                refresh_layout.finishRefresh();
                loadMoreListener.completedLoadMore(!mSearchWhole.hasMore);
                mSearchWholeAdapter.getDataList().clear();
                // An empty whole result removes the header and leaves the list empty. A non-empty
                // one adds the header first, so it sits above the songs.
                if (mSearchWhole.getList().size() == 0) {
                    mSearchWholeAdapter.removeHeader(mSearchEmptyHeader);
                } else {
                    mSearchWholeAdapter.addHeaderView(mSearchEmptyHeader);
                    mSearchWholeAdapter.addAll(mSearchWhole.getList());
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                refresh_layout.finishRefresh();
            }
        });
    }

    /**
     * Catches IndexOutOfBoundsException from a layout pass and prints it, so a mismatched adapter
     * state ends that pass instead of crashing.
     */
    private class WrapperLinearLayoutManager extends LinearLayoutManager {

        public WrapperLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapperLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapperLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mShowType is assigned before the show method runs, so the load-more and refresh handlers
     * route to the new mode immediately.
     */
    private void setShowType(ShowType type) {
        mShowType = type;
        switch (mShowType) {
            case Hot:
                showHot();
                break;
            case Search:
                showSearch();
                break;
            case Search_Whole:
                showSearchWhole();
                break;
            case History:
                showHistory();
                break;
        }
        // Reopens load-more on every switch, because the previous mode may have ended it with
        // completedLoadMore(true).
        loadMoreListener.completedLoadMore(false);
    }

    private void showHot() {
        search_hot_layout.setVisibility(View.GONE);
        ll_not_find.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams)refresh_layout.getLayoutParams()).removeRule(RelativeLayout.ABOVE);
        rcv.setAdapter(mHotAdapter);
    }

    private void showSearch() {
        search_hot_layout.setVisibility(View.GONE);
        ll_not_find.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refresh_layout.getLayoutParams();
        // Anchors the list above the not-found bar so the bar does not cover the last rows.
        params.addRule(RelativeLayout.ABOVE, R.id.ll_not_find);
        refresh_layout.setLayoutParams(params);
        rcv.setAdapter(mSearchAdapter);
    }

    private void showSearchWhole() {
        search_hot_layout.setVisibility(View.GONE);
        ll_not_find.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refresh_layout.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, R.id.ll_not_find);
        refresh_layout.setLayoutParams(params);
        rcv.setAdapter(mSearchWholeAdapter);
    }

    private void showHistory() {
        search_hot_layout.setVisibility(View.VISIBLE);
        // The panel is rebuilt from the store on every entry, so entries added by recent searches
        // appear.
        search_hostory_layout.removeAllViews();
        List<String> list = recordSp.getAll();
        if (list == null || list.size() == 0) {
            search_hostory_clean_btn.setVisibility(View.GONE);
        } else {
            search_hostory_clean_btn.setVisibility(View.VISIBLE);
            // Chips are added in the order getAll returns them.
            for (int i = 0 ; i < list.size() ; i++) {
                String keyword = list.get(i);
                ULog.out("showHistory:" + i + "=" + keyword);
                View historyView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_hostory_text,null);
                TextView tv_keyword = historyView.findViewById(R.id.search_hostory_text);
                tv_keyword.setText(keyword);
                // A chip fills the box, puts the cursor after the text and runs the normal search,
                // which saves the keyword again.
                tv_keyword.setOnClickListener(v -> {
                    search_edit_text.setText(keyword);
                    search_edit_text.setSelection(search_edit_text.getText().length());
                    onSearchClick();
                });
                search_hostory_layout.addView(historyView);
            }
        }
    }
}
