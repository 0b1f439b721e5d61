/*
 * Runs a song search screen. Typing in the search field asks a Suggest object for suggestions and
 * shows them in a list. A search starts from the keyboard's search action, the search button, a
 * suggestion, a hot tag or a history entry, and each of these calls doSearch. doSearch gives the
 * key to two Channel objects, one with source "good" and one with "net", and their two listeners
 * fill the same song adapter. When text is set in code, isUserInput is cleared first so the text
 * watcher skips one suggestion request. Search history is read from a file in initView and written
 * back in onDestroy, and timing events are collected and posted at the same point.
 */
package cn.symetix.gallavia.songstudio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.main.ui.MainHostActivity;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SongAllLoadingListAdapterNew;
import cn.symetix.gallavia.pinnedheaderlistview.PinnedHeaderListView;
import cn.symetix.gallavia.ui.BanzouSimpleActivity;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.utils.URLUtils;
import cn.symetix.gallavia.widget.FlowLayout;
import cn.symetix.gallavia.widget.TagAdapter;
import cn.symetix.gallavia.widget.TagFlowLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MiniProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SingerList;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.Suggest;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.requestobjs.TimeEventList;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.QueryEnCode;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshPinnedHeaderListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSongActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Message code for mHandler. showLoadingDialog(true) sends it 500 ms late, so the dialog only
	 * shows if no response or cancel removes it first.
	 */
	private static final int SHOW_LONADING = 5000;
	
	/**
	 * Suggestion strings from the last Suggest response. The suggestion list's click handler
	 * indexes into this list by row position, so it must hold the same items in the same order as
	 * mSuggestAdapter.
	 */
	private List<String> mSuggests = new ArrayList<>(10);
	private EditText inputKeyView;
	
	private LinearLayout mHostoryLayout;
	private List<String> hostorySearchList = new ArrayList<String>();
	private String hostorySearchListFileName = "hostorySearchListFileName";
	private View search_hostory_clean_btn;
	
	private ListView mSuggestListView;
	private SearchSuggestAdapter mSuggestAdapter;
	private SongAllLoadingListAdapterNew mSongAdapter;
	
	private PullToRefreshPinnedHeaderListView mRefreshListView;
	private PinnedHeaderListView mListView;
	
	private View mSingerHeaderView = null;
	
	private Channel mChannel;
	private Channel mChannel_Other;
	
	private TimeEventList mTimeEventList = new TimeEventList();
	/**
	 * Set to false just before a setText done in code. The next onTextChanged then stores the
	 * text, resets the flag to true and returns without requesting suggestions.
	 */
	private boolean isUserInput = true;

	/**
	 * Posted 500 ms after initView so the keyboard opens once the layout is up.
	 * showDjTurnViewIfNeed removes it again so the keyboard does not cover the DJ panel.
	 */
	private Runnable showSoftRun = () -> KShareUtil.showSoftInput(SearchSongActivity.this);
	
	/**
	 * Same as the three-argument launch with djTurn false.
	 */
	public static void launch(Context context,Boolean hasApply){
		launch(context, hasApply, false);
	}

	/**
	 * djTurn is read back in showDjTurnViewIfNeed and decides whether the DJ panel replaces the
	 * hot-search area.
	 */
	public static void launch(Context context,Boolean hasApply,Boolean djTurn){
		Intent intent = new Intent(context, SearchSongActivity.class);
		intent.putExtra("", hasApply);
		intent.putExtra("djTurn", djTurn);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Recorded before the layout is inflated, so this is the first event in the list that
		// onDestroy posts.
		mTimeEventList.addEvent(new TimeEvent("se_edit", "click", ""));
		setContentView(R.layout.fragment_search_song_pinner_v3);
		initView();

		showDjTurnViewIfNeed();
	}

	/**
	 * Hides the DJ panel by default. Only when the djTurn extra is true does it cancel the pending
	 * keyboard, hide the hot-search area and show the panel. The panel's link opens
	 * MainHostActivity, sends the broadcast and finishes this screen.
	 */
	private void showDjTurnViewIfNeed() {
		findViewById(R.id.ll_dj_turn_no_banzou).setVisibility(View.GONE);
		boolean djTurn = getIntent().getBooleanExtra("djTurn",false);
		if(!djTurn){
			return;
		}
		mHandler.removeCallbacks(showSoftRun);
		findViewById(R.id.search_hot_layout).setVisibility(View.GONE);
		findViewById(R.id.ll_dj_turn_no_banzou).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_go_jingxuan).setOnClickListener(v -> {
			MainHostActivity.launch(this);
			sendBroadcast(new Intent("jump_main_page_jingxuan"));
			finish();
		});
	}

	/**
	 * Called from beforeTextChanged on every edit and returns at once unless the DJ panel is
	 * visible. The first edit then swaps the panel back to the hot-search area after 500 ms, and
	 * any exception thrown during that delayed swap is ignored.
	 */
	private void dissmissDjTurnView() {
		if(findViewById(R.id.ll_dj_turn_no_banzou).getVisibility() != View.VISIBLE){
			return;
		}
		findViewById(R.id.search_hot_layout).postDelayed(() -> {
			try {
				findViewById(R.id.ll_dj_turn_no_banzou).setVisibility(View.GONE);
				findViewById(R.id.search_hot_layout).setVisibility(View.VISIBLE);
			}catch (Exception e){}
		},500);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搜索歌曲界面");
		MobclickAgent.onResume(this);
		
		// Redraws the song rows on return only when the adapter has items.
		if (mSongAdapter != null && mSongAdapter.getCount() > 0) {
			mSongAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("搜索歌曲界面");
		MobclickAgent.onPause(this);
		// Hides the keyboard whenever the screen is left, not only when it is closed.
		KShareUtil.hideSoftInputFromActivity(this);
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	/**
	 * Colours for the search button: mTextColor when the field has text and mTextDisColor when it
	 * is empty, as set in afterTextChanged.
	 */
	private int mTextColor;
	private int mTextDisColor;
	/**
	 * Builds every view and listener in this order: suggestion list, input field, song list and
	 * channels, then history and the hot area. mChannel.getHotSearch() is sent here, and its
	 * response reaches initHotSearch through simpleRequestListener.
	 */
	protected void initView() {
		mTextColor = getValueOfColorAttr(R.attr.bb_text_normal_color,R.color.bb_text_normal);
		mTextDisColor= getValueOfColorAttr(R.attr.bb_text_dark_light_color,R.color.bb_text_dark_light);
		ImageView close_btn = (ImageView) findViewById(R.id.search_close_btn);
		close_btn.setVisibility(View.VISIBLE);
		close_btn.setOnClickListener(this);
		
		findViewById(R.id.search_banzou_feedback).setOnClickListener(this);
		
		findViewById(R.id.search_btn).setOnClickListener(this);		
		mSuggestListView = (ListView) findViewById(R.id.search_suggest);
		mSuggestAdapter = new SearchSuggestAdapter(this);
		mSuggestListView.setAdapter(mSuggestAdapter);
		
		mSuggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position maps straight into mSuggests, which holds the same items as the
				// adapter.
				String querySuggestKey = mSuggests.get(position);
				
				isUserInput = false;
				inputKeyView.setText(querySuggestKey);
				inputKeyView.setSelection(querySuggestKey.length());
				mTimeEventList.addEvent(new TimeEvent("se_list", "begin", querySuggestKey));
				doSearch(true);
			}
		});

		mSuggestListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KShareUtil.hideSoftInputFromActivity(SearchSongActivity.this);
				return false;
			}
		});
		// The singer header starts hidden. showSuggestHead shows it after a search whose result
		// carries a singer.
		mSingerHeaderView = getLayoutInflater().inflate(R.layout.search_head_singer, null);
		mSingerHeaderView.setVisibility(View.GONE);
		inputKeyView = (EditText) findViewById(R.id.search_edit_text);
        inputKeyView.addTextChangedListener(getTextWatcher());
        inputKeyView.setFocusable(true);
        inputKeyView.requestFocus();
        inputKeyView.setFocusableInTouchMode(true);
        inputKeyView.setOnClickListener(this);
		inputKeyView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					String key = inputKeyView.getText().toString().trim().toLowerCase();
					mTimeEventList.addEvent(new TimeEvent("se_input", "begin", key));
					doSearch(true);
					return true;
				}
				return false;
			}
		});
        // Pairs with showSoftRun; 500 ms gives the field time to take focus.
        mHandler.postDelayed(showSoftRun, 500);
        
        /**
		 * 下面的代码是初始化本地显示的歌单列表
		 */
		mRefreshListView = (PullToRefreshPinnedHeaderListView) findViewById(R.id.public_items_listview);
		// Pull-up only. Reaching the last item runs the same handler as a pull, so scrolling to
		// the end also loads the next "net" page.
		mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				mOnRefreshListener.onPullUpToRefresh();
			}
		});
		mListView = mRefreshListView.getRefreshableView();
		mListView.setDividerHeight(0);
		// 设置可以点击的头部
		mListView.addHeaderView(mSingerHeaderView);
		mSongAdapter = new SongAllLoadingListAdapterNew(this, Channel.ChannelType.Search, true);
		mSongAdapter.setOnClickMoreListener(new SongAllLoadingListAdapterNew.OnClickMoreListentr() {
			
			@Override
			public void OnClickNet() {
				// Removes a trailing entry with custom equal to 1 from the "net" list before
				// asking for the next page.
				if(mChannel_Other.getList().size() > 0 && mChannel_Other.getList().get(mChannel_Other.getList().size() - 1).custom == 1) {
					mChannel_Other.getList().remove(mChannel_Other.getList().size() - 1);
				}
				mChannel_Other.more();
			}
			
			@Override
			public void OnClickGood() {
				// Removes the trailing custom-0 entry that simpleRequestListener appends after
				// each result. This keeps the next page's songs right after the real songs, and
				// the next response appends a new entry.
				if(mChannel.getList().size() > 0 && mChannel.getList().get(mChannel.getList().size() - 1).custom == 0) {
					mChannel.getList().remove(mChannel.getList().size() - 1);
				}
				mChannel.more();
			}

		});
		
		// Logs each clicked song as bzid_name_singer, for example 12_Name_Singer.
		mSongAdapter.setSongClickListener(song -> mTimeEventList.addEvent(new TimeEvent("se_song", "click", song.bzid + "_" + song.name + "_" + song.singer)));
		mChannel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByAll);
		// Both channels ask for 10 results per page and differ only in src and in their listener.
		mChannel.ret_number = 10;
		mChannel.src = "good"; // 优质内容
		mChannel.setListener(simpleRequestListener);
		mChannel.getHotSearch();
		
		mChannel_Other = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.ByAll);
		mChannel_Other.ret_number = 10;
		mChannel_Other.src = "net"; // 互联网内容
		mChannel_Other.setListener(simpleRequestListener_Other);
		
		// Set after addHeaderView so the singer header is part of the list on every platform
		// version, including those that need headers added before setAdapter.
		mListView.setAdapter(mSongAdapter);
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KShareUtil.hideSoftInputFromActivity(SearchSongActivity.this);
				return false;
			}
			
		});
        
		mHostoryLayout = (LinearLayout) findViewById(R.id.search_hostory_layout);

		// A missing file leaves the empty list. Each history row stores its index as a tag, which
		// onClick uses to look up hostorySearchList.
		ArrayList<String> tempList = (ArrayList<String>) SharedPreferencesUtil.getObjectFromFile(this,hostorySearchListFileName);
		if(tempList!=null){
			hostorySearchList = tempList;
		}
		for (int i=0;i < hostorySearchList.size();i++){
			View v = LayoutInflater.from(this).inflate(R.layout.item_search_hostory_text, null);
			TextView search_hostory_text = (TextView) v.findViewById(R.id.search_hostory_text);
			search_hostory_text.setOnClickListener(this);
			search_hostory_text.setTag(i);
			search_hostory_text.setText(hostorySearchList.get(i));
			mHostoryLayout.addView(v);
		}
		search_hostory_clean_btn = findViewById(R.id.search_hostory_clean);
		search_hostory_clean_btn.setOnClickListener(this);
		setBtn();
		
		findViewById(R.id.search_layout).setOnClickListener(this);

		final ScrollView hotScrollView = (ScrollView) findViewById(R.id.search_hot_layout);
		hotScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KShareUtil.hideSoftInputFromActivity(SearchSongActivity.this);
				return false;
			}
		});
        
	}

	/**
	 * A null singer hides the header. Otherwise the header shows the name, the song count and the
	 * picture, and tapping it opens BanzouSimpleActivity on a by-singer channel for that name.
	 */
	private void showSuggestHead(SingerList.Singer singer) {
		if (singer == null) {
			mSingerHeaderView.findViewById(R.id.search_head_layout).setVisibility(View.GONE);
		} else {
			mSingerHeaderView.findViewById(R.id.search_head_layout).setVisibility(View.VISIBLE);
			TextView mTitle = (TextView) mSingerHeaderView.findViewById(R.id.singer_name);
			TextView mSingerCount = (TextView) mSingerHeaderView.findViewById(R.id.song_count);
			ImageView mImageView = (ImageView) mSingerHeaderView.findViewById(R.id.iv_singer_face);
			mTitle.setText(singer.name);
			mSingerCount.setText(String.format("", singer.songCount));
			ImageLoaderUtil.getInstance();
			ImageLoader.getInstance().displayImage(singer.picURL, mImageView, ImageUtil.getOvalDefaultOption());
			mSingerHeaderView.findViewById(R.id.search_head_layout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Channel channel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.BySinger, singer.name);
					channel.title = singer.name;
					BanzouSimpleActivity.launch(SearchSongActivity.this, channel);
				}
			});
		}
	}

	/**
	 * The clear-history button is shown only while there is at least one history entry.
	 */
	private void setBtn(){
		if(hostorySearchList.size()>0){
			search_hostory_clean_btn.setVisibility(View.VISIBLE);
		}else{
			search_hostory_clean_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until the hot-search list has entries. A tag click fills the field without
	 * asking for suggestions, logs a hot-search event and searches at once.
	 */
	public void initHotSearch() {
		if(mChannel.hotSearchList == null || mChannel.hotSearchList.size() == 0) {
			return ;
		}
		final TagFlowLayout mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		mFlowLayout.setAdapter(new TagAdapter<String>(mChannel.hotSearchList)
        {
            @Override
            public View getView(FlowLayout parent, int position, String text)
            {
                TextView tv = (TextView) LayoutInflater.from(SearchSongActivity.this)
                        .inflate(R.layout.item_search_hot_text,
                        		mFlowLayout, false);
						tv.setText(text);
                return tv;
            }
        });
		mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent)
            {
				isUserInput = false;
				inputKeyView.setText(mChannel.hotSearchList.get(position));
				inputKeyView.setSelection(inputKeyView.getText().length());
				mTimeEventList.addEvent(new TimeEvent("se_hot", "begin", mChannel.hotSearchList.get(position)));
				doSearch(true);
                return true;
            }
        });
	}
	
	/**
	 * Last trimmed text seen by the watcher. A change that trims to the same text, such as "abc"
	 * becoming "abc ", sends no new suggestion request.
	 */
	String mLastText = "";
	private TextWatcher getTextWatcher() {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s == null) {
					return;
				}

				ULog.d(TAG, "isUserInput: " + isUserInput + "; textChanged: " + s);
				String textChanged = s.toString();
				if (textChanged != null) {
					textChanged = textChanged.trim();
				}
				if (!isUserInput) {
					isUserInput = true;
					mLastText = textChanged;
					return;
				}

				ULog.d(TAG, "onTextChanged: " + s + "; start: " + start + "; before: " + before + "; count: " + count);

				// Empty or whitespace-only text clears the suggestions and hides their list
				// instead of sending a request.
				if (TextUtils.isEmpty(textChanged)) {
					mLastText = textChanged;
					mSuggestAdapter.clearItem();
					mSuggestAdapter.notifyDataSetChanged();
					mSuggestListView.setVisibility(View.GONE);
				} else if (mLastText == null || !textChanged.equals(mLastText) ) {
					mLastText = textChanged;
					if (mSuggestListView != null && mSuggestListView.getVisibility() != View.VISIBLE) {
						mSuggestListView.setVisibility(View.VISIBLE);
					}
					// One Suggest object is created lazily and reused. Its listener reads
					// mLastText when the response arrives, so if the field was emptied in the
					// meantime the results are discarded.
					if (mSuggest == null) {
						mSuggest = new Suggest();
						mSuggest.setListener(new SimpleRequestListener() {

							@Override
							public void onRequestFinished(RequestObj requestObj) {
								super.onRequestFinished(requestObj);
								mSuggests.clear();
								mSuggests.addAll(mSuggest.getList());

								if(mSuggestListView != null && !TextUtils.isEmpty(mLastText)) {
									mSuggestListView.setVisibility(View.VISIBLE);
								}
								if (TextUtils.isEmpty(mLastText)) {
									mSuggests.clear();
								}
								if (mSuggestAdapter != null) {
									mSuggestAdapter.setSearchText(mLastText);
									mSuggestAdapter.clearItem();
									mSuggestAdapter.addItem(mSuggests);
									mSuggestAdapter.notifyDataSetChanged();
								}
							}
						});
					}
					// Cancels the pending request before asking for suggestions for the current
					// text.
					mSuggest.cancel();
					mSuggest.getSuggest(mLastText);

				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The first edit in DJ mode brings the hot-search area back.
				dissmissDjTurnView();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//输入框没有内容的时候，不能搜索，搜索按钮颜色变灰
				if (TextUtils.isEmpty(inputKeyView.getText())) {
					// The cancel icon and the button colour follow the field: empty means no
					// cancel icon and a dim button. The cancel listener is set again on every
					// non-empty change; clearing the field also shows the hot-search area again.
					findViewById(R.id.iv_search_cancel).setVisibility(View.GONE);
					((TextView) findViewById(R.id.search_btn)).setTextColor(mTextDisColor);
				} else {
					//输入框有内容的时候 取消按钮显示出来
					findViewById(R.id.iv_search_cancel).setVisibility(View.VISIBLE);
					findViewById(R.id.iv_search_cancel).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//清空输入框的输入
							inputKeyView.setText("");
							findViewById(R.id.search_hot_layout).setVisibility(View.VISIBLE);
						}
					});
					((TextView) findViewById(R.id.search_btn)).setTextColor(mTextColor);
				}
			}
		};
	}

	
	private Suggest mSuggest = null;
	
	/**
	 * Handles both the hot-search response and the "good" search response of mChannel, told apart
	 * by API key. Every callback stops the refresh spinner and the loading dialog.
	 */
	private SimpleRequestListener simpleRequestListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj requestObj) {
			showLoadingDialog(false);
			mRefreshListView.onRefreshComplete();
			if (requestObj.getAPIKey() == APIKey.APIKey_Channel_HotSearch) {
				initHotSearch();
				return ;
			}
			
			showSuggestHead(mChannel.getSinger());

			// An empty "good" result only sets its flag. The toast appears once the "net" listener
			// has also reported empty.
			if (mChannel.getList().size() == 0) {
				isToaster_Good = true;
				showToasterText();
				mTimeEventList.addEvent(new TimeEvent("se_result", "", "good"));
				return;
			}
			// Appends a marker Song with custom 0 after the real results. OnClickGood removes it
			// before loading more.
			Song song = new Song();
			song.custom = 0;
			mChannel.getList().add(song);			
			mSongAdapter.refreshUI(mChannel.getList(), mChannel.hasMore);
			mTimeEventList.addEvent(new TimeEvent("se_result", "", "good"));
		}
		

		@Override
		public void onRequestFailed(RequestObj requestObj) {
			mRefreshListView.onRefreshComplete();
			showLoadingDialog(false);

			Toaster.showLong(SearchSongActivity.this, ContextError.getErrorString(requestObj.getErrno(), requestObj.getErrObj()));
			mTimeEventList.addEvent(new TimeEvent("se_result", "error", "good"));
		}

		@Override
		public void onRequestCancel(RequestObj requestObj) {
			mRefreshListView.onRefreshComplete();
			showLoadingDialog(false);
		}
	};
	
	/**
	 * Handles the "net" responses. Its results are appended below the "good" list through
	 * addOtherMore and do not replace that list.
	 */
	private SimpleRequestListener simpleRequestListener_Other = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj requestObj) {
			showLoadingDialog(false);
			mRefreshListView.onRefreshComplete();
			if (requestObj.getAPIKey() == APIKey.APIKey_Channel_HotSearch) {
				initHotSearch();
				return ;
			}
			if (mChannel_Other.getList().size() == 0) {
				isToaster_Net = true;
				showToasterText();
				// An empty "net" result is still passed to the adapter, with a null list.
				mSongAdapter.addOtherMore("", null);
				mTimeEventList.addEvent(new TimeEvent("se_result", "", "net"));
				
				return;
			}
			
			// The net results go under their own section label after the "good" results.
			mSongAdapter.addOtherMore("以下搜索来自互联网", mChannel_Other.getList());
			mTimeEventList.addEvent(new TimeEvent("se_result", "", "net"));

			if (mChannel_Other.hasMore) {
				mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			} else {
				mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
			}
		}

		@Override
		public void onRequestFailed(RequestObj requestObj) {
			mRefreshListView.onRefreshComplete();
			showLoadingDialog(false);
			mTimeEventList.addEvent(new TimeEvent("se_result", "error", "net"));
		}

		@Override
		public void onRequestCancel(RequestObj requestObj) {
			mRefreshListView.onRefreshComplete();
			showLoadingDialog(false);
		}
		
	};
	
	/**
	 * Pull-down runs a fresh search. Pull-up pages only the "net" channel; when there are more
	 * pages, the spinner is force-stopped after 2 s in case the response has not stopped it.
	 */
	private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			doSearch(true);
		}

		@Override
		public void onPullUpToRefresh() {
			if (mChannel_Other.hasMore) {
				mChannel_Other.more();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mRefreshListView.onRefreshComplete();
					}
				}, 2 * 1000);
			} else {
				Toaster.showShort(SearchSongActivity.this, "");
				mRefreshListView.onRefreshComplete();
			}
		}
	};
	
	private MiniProgressLoadingDialog dialog = null;
	/**
	 * Only shows the dialog for SHOW_LONADING, and only if the dialog exists. It also runs
	 * showSoftRun and the delayed dialog message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SHOW_LONADING && dialog != null)
				dialog.show();
		}
	};
	
	/**
	 * Creates the dialog lazily. Calling it with true only schedules the show, so a response
	 * within 500 ms never flashes the dialog; calling it with false cancels a pending show and
	 * dismisses a visible one.
	 */
	private void showLoadingDialog(boolean show) {
		if (dialog == null) {
			dialog = new MiniProgressLoadingDialog(this, "");
		}
		if (show) {
			mHandler.sendEmptyMessageDelayed(SHOW_LONADING, 500);
		} else {
			mHandler.removeMessages(SHOW_LONADING);
			if (dialog.isShowing())
				dialog.dismiss();
		}
	}
	int searchCount = 0;
	/**
	 * Reads the key trimmed and lower-cased, so " Hello " becomes "hello". An empty key only hides
	 * the suggestions and shows a toast. A key that is not empty makes both channels refresh when
	 * isFisrt is true, or page when it is false; the song adapter is cleared after the requests
	 * are sent, and the listeners fill it again.
	 */
	private void doSearch(Boolean isFisrt) {
		String key = inputKeyView.getText().toString().trim().toLowerCase();
		
		if (mSuggestListView != null) {
			mSuggestListView.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(key)) {
			Toaster.showLong(SearchSongActivity.this, "");
			return;
		}
		
		KShareUtil.hideSoftInputFromActivity(this);
		findViewById(R.id.search_hot_layout).setVisibility(View.GONE);
		
		mChannel.key = key;
		mChannel_Other.key = key;
		
		mSingerHeaderView.findViewById(R.id.search_head_layout).setVisibility(View.GONE);
		
		if (isFisrt) {
			mChannel.cancel();
			mChannel.refresh();
		} else {
			mChannel.more();
		}
		if (isFisrt) {
			mChannel_Other.cancel();
			mChannel_Other.refresh();
		} else {
			mChannel_Other.more();
		}
		
		showLoadingDialog(true);
		mSongAdapter.clearItemAll();
		
		// Keys are stored lower-cased. A repeated key returns here, so it keeps its place in the
		// history and the rows are not rebuilt.
		for(String e:hostorySearchList){
			if(key!=null&&key.equalsIgnoreCase(e)){
				return;
			}
		}

		// With ten or more entries the oldest is dropped, so a list of at most ten stays at ten
		// once the new key goes to the front.
		if(hostorySearchList.size()>=10){
			hostorySearchList.remove(hostorySearchList.size()-1);
		}
		hostorySearchList.add(0,key);

		// Every row is rebuilt because inserting at index 0 moves every other entry's index, and
		// the row tags must match.
		if(mHostoryLayout!=null){
			mHostoryLayout.removeAllViews();
		}

		for(int i=0;i<hostorySearchList.size();i++){
			View v = LayoutInflater.from(this).inflate(R.layout.item_search_hostory_text, null);
			TextView search_hostory_text = (TextView) v.findViewById(R.id.search_hostory_text);
			search_hostory_text.setOnClickListener(this);
			search_hostory_text.setTag(i);
			search_hostory_text.setText(hostorySearchList.get(i));
			mHostoryLayout.addView(v);
		}
		setBtn();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_close_btn:
			KShareUtil.hideSoftInputFromActivity(this);
			finish();
			break;
			
		case R.id.search_btn:
			doSearch(true);
			// Reads the same text that doSearch just used, because doSearch does not change the
			// field.
			String key = inputKeyView.getText().toString().trim().toLowerCase();
			mTimeEventList.addEvent(new TimeEvent("se_but", "begin", key));
			break;
			
		case R.id.search_hostory_text: {
			isUserInput = false;

            // The tag is the row's index in hostorySearchList, set when the history rows were
            // built.
            inputKeyView.setText(hostorySearchList.get((Integer) v.getTag()));
			inputKeyView.setSelection(inputKeyView.getText().length());
			mTimeEventList.addEvent(new TimeEvent("se_history", "begin", hostorySearchList.get((Integer) v.getTag())));
			doSearch(true);
		}
			break;
		case R.id.search_layout:
			KShareUtil.hideSoftInputFromActivity(this);
			break;
		case R.id.search_hostory_clean:
			// Clears only the in-memory list and the rows. The empty list is written to the file
			// in onDestroy.
			hostorySearchList.clear();
			mHostoryLayout.removeAllViews();
			setBtn();
			break;

		// Tapping the field shows the hot-search area again over the results.
		case R.id.search_edit_text:
			findViewById(R.id.search_hot_layout).setVisibility(View.VISIBLE);
			break;
		case R.id.search_banzou_feedback:
			// Opens the feedback page in SimpleWebView. The URL gets one query parameter, which is
			// filled from the account token when one exists.
			String url = UrlConfig.urlForApiKey(APIKey.APIKey_FEEDBACK_BANZOU_FEEDBACK);
			Map<String,String> params = new HashMap<>();
			String token = Session.getCurrentAccount().mToken;
			if(TextUtils.isEmpty(token)){
				params.put("","");
			}else{
				params.put("", QueryEnCode.base64_encode_xor(token, ""));
			}

			url = URLUtils.URLEncode(url, params);
			SimpleWebView.launch(this, new SimpleWebView.SimpleWebViewParams().title("").isMustShow(true).url(url));
			break;
		default:
			break;
		}
	}

	/**
	 * 保存（本地）搜索记录
	 */
	@Override
	public void onDestroy() {
		// The history is saved before super.onDestroy. After it, the good channel and the adapter
		// are cleared, the dialog is dismissed and the collected timing events are posted.
		SharedPreferencesUtil.saveObjectToFile(this,hostorySearchList,hostorySearchListFileName);
		super.onDestroy();
		if (mChannel != null) {
			mChannel.clear();
		}
		if (mSongAdapter != null) {
			mSongAdapter.clearItem();
		}
		showLoadingDialog(false);
		mTimeEventList.postEvents();
	}
	
	/**
	 * One flag per source, each set when its search comes back empty.
	 */
	public boolean isToaster_Good = false;
	public boolean isToaster_Net = false;
	/**
	 * Shows the "nothing found" toast only when both flags are set, then resets them. Whichever
	 * listener reports last triggers the toast.
	 */
	public void showToasterText() {
		if (isToaster_Good && isToaster_Net) {
			Toaster.showLongAtCenter(SearchSongActivity.this, "什么也没搜到");
			isToaster_Good = false;
			isToaster_Net = false;
		}
	}
	
}
