/*
 * Shows one list, either recent visitors or received gifts, picked by the "TYPE" intent extra. The
 * list comes either from a list handed to the static launch(Context, List, String) or, when the
 * static isHttp flag is set, from a HallMyMsgResponse request. That request's callback updates the
 * session's unread counters, stores offline chat messages, refreshes the cache and then fills the
 * list. In gift mode, the adapter's reply callback picks a WeiBo and opens the input bar, and
 * sendMessage posts the typed text through writeComment, with the result handled by listen. The
 * static datas and isHttp fields pass data from launch to onCreate, so they must be set before the
 * activity is created.
 */
package cn.symetix.gallavia.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.db.DBManager;
import cn.symetix.gallavia.main.MainTabHostActivity;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.utils.StringUtil;
import cn.symetix.gallavia.widget.EmotionKeyboard;
import cn.symetix.gallavia.widget.ResizeRelativeLayout;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.HallMyMsgResponse;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.PullToRefreshBase;
import com.garretra.kshare.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh is wired in, but both refresh callbacks only end the refresh animation, so
 * pulling never reloads data.
 */
public class SimpleMessageActivity extends BaseFragmentActivity implements View.OnClickListener , PullToRefreshBase.OnRefreshListener2{
    private static final String TAG = SimpleMessageActivity.class.getName();
    private PullToRefreshListView mPullToRefreshListView;
    private ResizeRelativeLayout mMenuLayout;
	private View noResultView ; 
    
    /**
     * onCreate overwrites this default with the intent extra, which is null when absent; a null or
     * unknown value matches no branch, so no title, adapter or empty-state text is set.
     */
    private String type = "recent";
    private ListView listView;
    /**
     * Stores the caller's list reference in the static field and clears isHttp, so onCreate goes
     * straight to initData with this list and sends no request.
     */
    public static void launch(Context context,List<GuangChang.Item> datas_ , String type){
    	datas = datas_;
    	isHttp = false;
    	Intent mIntent = new Intent(context, SimpleMessageActivity.class);
    	mIntent.putExtra("TYPE", type);
    	context.startActivity(mIntent);
    }
	/**
	 * Static, so it is shared by every instance: initData reads it, and the request callback in
	 * httpData replaces it with the recent or gift list.
	 */
	private static List<GuangChang.Item> datas = new ArrayList<GuangChang.Item>();
	private static boolean isHttp = false;
    /**
     * With show_ true, onCreate runs httpData; with false, the screen shows whatever datas still
     * holds from an earlier launch or request.
     */
    public static void launch(Context context,boolean show_,String type){
    	// isHttp is static; the list overload resets it to false so a later launch with a list
    	// uses the passed list.
    	isHttp = show_;
    	Intent mIntent = new Intent(context, SimpleMessageActivity.class);
    	mIntent.putExtra("TYPE", type);
    	context.startActivity(mIntent);
    }
    
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // keyboardEnable(true) is set in the chain before init(), so it is part of the
        // configuration that init() applies.
        mImmersionBar.keyboardEnable(true).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // 友盟统计
        if("recent".equals(type)){
        	MobclickAgent.onPageStart("最近访问界面");
        }else if("gift".equals(type)){
        	MobclickAgent.onPageStart("收到礼物界面");
        }
        MobclickAgent.onResume(this);
        // Each resume hides the emotion panel, keyboard and input bar and drops selectedWeibo, so
        // a reply picked before leaving the screen is lost and sendMessage will not send until
        // onHuiFu picks a target again.
        if (emotion_grid_layout.getVisibility() == View.VISIBLE) {
			emotion_grid_layout.setVisibility(View.GONE);
		}
        KShareUtil.hideSoftInputFromActivity(SimpleMessageActivity.this);
        selectedWeibo = null;
        this.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        if("recent".equals(type)){
        	MobclickAgent.onPageEnd("最近访问界面");
        }else if("gift".equals(type)){
        	MobclickAgent.onPageEnd("收到礼物界面");
        }
        MobclickAgent.onPause(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_message);
        
        type = getIntent().getStringExtra("TYPE");
        if("recent".equals(type)){
			((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.recent_visit);
        }else if("gift".equals(type)){
			((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.receive_gift);
        }

        //初始化可监听尺寸变化的布局
        mMenuLayout = (ResizeRelativeLayout) this.findViewById(R.id.rl_resize);
        // Tapping outside the list closes the keyboard and the bottom input bar.
        mMenuLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KShareUtil.hideSoftInputFromActivity(SimpleMessageActivity.this);
				SimpleMessageActivity.this.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
			}
		});
        // The resize listener shows or hides the bottom bar as the layout height changes.
        mMenuLayout.setOnResizeRelativeListener(new MyOnResizeRelativeListener());
        // initView must run before initWeiBoView, because EmotionKeyboard binds to listView, which
        // initView assigns; initData then needs listView and noResultView from initView.
        initView();
        
        initWeiBoView();
        
        if(isHttp){
        	httpData();
        }else{
        	initData();
        }
    }
    /**
     * mHallMyMsg is the live request; mCache_HallMyMsg holds what is read back from the cache file
     * once that request finishes.
     */
    HallMyMsgResponse mCache_HallMyMsg;
    HallMyMsgResponse mHallMyMsg;
	/**
	 * On success, the callback saves the response tag, adds the sizes of the gift, recent and zan
	 * lists to the session unread counters, and inserts offline messages into the database. It
	 * then refreshes the cache and fills the list. Failure and cancel do nothing, so no adapter or
	 * empty-state view is ever set.
	 */
	private void httpData() {
    	mHallMyMsg = new HallMyMsgResponse();
    	mHallMyMsg.getHallMyMsgHTTP();
    	mHallMyMsg.setListener(new SimpleRequestListener(){

			@Override
			public void onRequestFinished(RequestObj object) {
				//做唯一标识缓存
				if(!TextUtils.isEmpty(mHallMyMsg.tag) && !"0".equals(mHallMyMsg.tag)){
					SharedPreferencesUtil.setSimpleString(KShareApplication.getInstance(), "hall_my_message_response_tag", mHallMyMsg.tag);
				}
				
				//持久化未读个数
				Session.getSharedSession().getNotifyNum().count_GiftUnRead += mHallMyMsg.gift.size();
				Session.getSharedSession().getNotifyNum().count_FanWenUnRead += mHallMyMsg.recent.size();
				
				Session.getSharedSession().getNotifyNum().count_zanUnRead += mHallMyMsg.zan.size();
				//持久化离线聊天消息
				if(mHallMyMsg.offMsg != null && mHallMyMsg.offMsg.size() > 0){
					int insertChatMessages = DBManager.getInstance(getApplicationContext()).insertChatMessages(mHallMyMsg.offMsg);
					// Only a positive number of inserted rows is added to the offline message
					// counter.
					if(insertChatMessages > 0){
						Session.getSharedSession().getNotifyNum().sysytemMessage_Lixian += insertChatMessages;
					}
				}
				//数据整理并缓存  
				UpdateNotifyService.disposeDataCache(mHallMyMsg);
				// The list comes from the cache read after the request; the cache file name
				// includes the account uid, so each account reads only its own cached data. If no
				// cache file exists for this uid, the response itself is used.
				mCache_HallMyMsg = (HallMyMsgResponse) SharedPreferencesUtil.getObjectFromFile(SimpleMessageActivity.this, "simple_message_fanwen_and_gift" + Session.getCurrentAccount().uid);
				HallMyMsgResponse listSource = mCache_HallMyMsg != null ? mCache_HallMyMsg : mHallMyMsg;
				if("recent".equals(type)){
					datas = listSource.recent;
				}else if("gift".equals(type)){
					datas = listSource.gift;
				}
				// Builds a fresh adapter from the chosen list; types other than "recent" and
				// "gift" leave datas unchanged.
				initData();
			}

			@Override
			public void onRequestFailed(RequestObj object) {
				
			}

			@Override
			public void onRequestCancel(RequestObj object) {
				
			}
    	});
	}
	
    
    /**
     * Finds the header, empty-state view and pull-to-refresh list, and sets the list's look and
     * touch behaviour.
     */
    private void initView() {
        findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
        noResultView = findViewById(R.id.no_result_layout);
        this.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        mPullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.public_items_listview);
		listView = mPullToRefreshListView.getRefreshableView();
		// 去除线
		if("recent".equals(type)){
			// Only the recent list loses its dividers; the gift list keeps its default divider.
			listView.setDividerHeight(0);
        }
		
		listView.setSelector(android.R.color.transparent);
		mPullToRefreshListView.setOnRefreshListener(this);
		// Pull-down is the only refresh gesture enabled.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		
		// Any touch on the list hides the keyboard and emotion panel, resets the emoji icon, and
		// clears the input text and hint. selectedWeibo is not cleared, so a later send still
		// targets the last chosen item. Returning false lets the list keep scrolling and handling
		// item clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				KShareUtil.hideSoftInputFromActivity(SimpleMessageActivity.this);
				SimpleMessageActivity.this.emotion_grid_layout.setVisibility(View.GONE);
				emotion_grid_layout.removeAllViews();
				if (mIconOrInput != null)
					mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
				
				inputMessage.setText("");
				inputMessage.setHint("");
				findViewById(R.id.bottom_layout).setVisibility(View.GONE);
				return false;
			}
		});

    }
    
	private void initData() {

		if ("recent".equals(type)) {
			// The recent adapter is kept only locally, while the gift adapter is stored in a field
			// because listen refreshes it after a reply.
			SimpleMessageFangWenAdapter adapter = new SimpleMessageFangWenAdapter(
					this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(adapter);
			adapter.addItem(datas);
		} else if ("gift".equals(type)) {

			simpleMessageGiftAdapter = new SimpleMessageGiftAdapter(this);
			listView.setAdapter(simpleMessageGiftAdapter);
			listView.setOnItemClickListener(simpleMessageGiftAdapter);
			simpleMessageGiftAdapter.addItem(datas);
			simpleMessageGiftAdapter
					.setOnWeiBoHuiFuListener(new SimpleMessageGiftAdapter.OnWeiBoHuiFuListener() {
						@Override
						public void onHuiFu(WeiBo weiBo) {

                            // Anonymous accounts get the login prompt and cannot open the reply
                            // bar.
                            if (Session.getCurrentAccount().isAnonymous()) {
                                KShareUtil.tipLoginDialog(SimpleMessageActivity.this);
                                return;
                            }

							inputMessage.setText("");
							// The hint names the item being replied to, and selectedWeibo is set
							// before showInput so sendMessage has a target.
							inputMessage.setHint("回复:" + weiBo.nickname);
							selectedWeibo = weiBo;
							showInput();
						}

						@Override
						public void onHideSoftInput() {
							KShareUtil.hideSoftInputFromActivity(SimpleMessageActivity.this);
						}
					});
		}

		// An empty list shows the no-result view with a type-specific icon and text; the gift
		// variant also fills the second tip line.
		if (datas.size() > 0) {
			noResultView.setVisibility(View.GONE);
		} else {
			noResultView.setVisibility(View.VISIBLE);
			if ("recent".equals(type)) {
				((ImageView) noResultView.findViewById(R.id.no_result_icon))
						.setImageResource(R.drawable.message_fangwen_no_view_icon);
				((TextView) noResultView.findViewById(R.id.no_result_text_tip))
						.setText(R.string.no_visit);
				((TextView) noResultView
						.findViewById(R.id.no_result_text_tip2)).setText("");
			} else if ("gift".equals(type)) {
				((ImageView) noResultView.findViewById(R.id.no_result_icon))
						.setImageResource(R.drawable.message_gift_no_view_icon);
				((TextView) noResultView.findViewById(R.id.no_result_text_tip))
						.setText(R.string.no_gift);
				((TextView) noResultView
						.findViewById(R.id.no_result_text_tip2))
						.setText(R.string.tip_post_song);
			}

		}
	}


    @Override
    public void onClick(View v) {
        // Only the header back button is handled; it hides the keyboard before finishing.
        switch (v.getId()) {
            case com.kuaiyuhudong.djshow.R.id.head_back:
            	KShareUtil.hideSoftInputFromActivity(SimpleMessageActivity.this);
                this.finish();
                break;
            default:
                break;
        }
    }
    
    //根据布局高度变化判断软键盘开关
    class MyOnResizeRelativeListener implements ResizeRelativeLayout.OnResizeRelativeListener {

        @Override
        public void OnResizeRelative(int l, int t, int oldl, int oldt) {
            int h = t;// 更新高度
            int oldh = oldt;
            final float H = UIUtil.getInstance().dpTopx(50.0F); // 假定了高度变化50dp以上是出现键盘，以下为隐藏键盘
            final int SUBH = Math.abs(h - oldh); // 拿到绝对值，键盘出现隐藏影响不大
            
            ULog.d("菜单高度", "h = " + h + ",oldh = " + oldh);

            // maxH is h only when the layout shrank from a positive height, otherwise 0.
            int maxH = 0;
            if (h < oldh && oldh > 0) {
                maxH = h;
            }

            // Works out to h < oldh. For h >= oldh, maxH is 0, so the inner test is true and
            // isOpen is false. For h < oldh, the first test fails and isOpen is true. For example,
            // a drop from 1800 to 1000 is open, and a rise from 1000 to 1800 is closed.
            boolean isOpen = !(h >= oldh && (h > maxH || maxH == 0));
            ULog.d("是否打开", "软键盘  = " + isOpen);
            // Small resizes are skipped. If H is 150 px, a change from 1800 to 1700 (100 px)
            // leaves the bar as it is.
            if (SUBH < H) {
                return;

            }
            if (isOpen) {
                findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts each character once plus once more for each counted by StringUtil.getChineseCount, so
     * those weigh two units. It adds the whole current text and the whole incoming text. For
     * example, with MAX_EN 280 and 270 units present, six plain characters (276) are kept. Six
     * counted characters (270 + 12 = 282) are rejected entirely with a toast.
     */
    public class NameLengthFilter implements InputFilter {
        int MAX_EN;// 最大英文/数字长度 一个汉字=两个英文

        public NameLengthFilter(int mAX_EN) {
            MAX_EN = mAX_EN;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            boolean dValue = dest.toString().length() + StringUtil.getChineseCount(dest.toString())
                    + (source.toString().length() + StringUtil.getChineseCount(source.toString())) > MAX_EN;
            if (dValue) {
				ToastUtils.show(SimpleMessageActivity.this,"输入字数达到上限");
            	// Returning an empty string drops the whole insertion, not just the part over the
            	// limit.
            	source = "";
            }
            return source;
        }
    }
    private EditText inputMessage;
    private LinearLayout emotion_grid_layout;
    private WeiBo selectedWeibo;
    private SimpleMessageGiftAdapter simpleMessageGiftAdapter;
    
    private void initWeiBoView() {
    	findViewById(R.id.room_message_send_btn).setOnClickListener(mHeadClick);
    	inputMessage = (EditText) findViewById(R.id.room_message_input);
    	// Caps reply input at 280 units as measured by NameLengthFilter.
    	inputMessage.setFilters(new InputFilter[] { new NameLengthFilter(280) });
    	inputMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The send button's selected state follows whether the input is non-empty.
				if(TextUtils.isEmpty(inputMessage.getText())){
					findViewById(R.id.room_message_send_btn).setSelected(false);
				}else{
					findViewById(R.id.room_message_send_btn).setSelected(true);
				}
			}
		});
    	
    	inputMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send action triggers sendMessage, but true is returned for every
				// action, so all editor actions are consumed here.
				if(actionId == EditorInfo.IME_ACTION_SEND){
					SimpleMessageActivity.this.sendMessage();
				}
				return true;
			}
		});
    	mIconOrInput = (ImageView) findViewById(R.id.room_message_gif);
    	
    	// The emotion panel starts hidden and empty; EmotionKeyboard then binds it to the input
    	// and to listView.
    	emotion_grid_layout = (LinearLayout) findViewById(R.id.emotion_grid_layout);
		emotion_grid_layout.setVisibility(View.GONE);
		emotion_grid_layout.removeAllViews();
		
		// 新输入表情
		EmotionKeyboard
				.with(this)
				.setSoftInputStatus(false)
				.setIsAdjust(true)
				.bindToEditText(inputMessage)
				.setEmotionView(emotion_grid_layout)
				.bindToContent(listView)
				.build();
	}
    
	/**
	 * The login check comes first, so an anonymous account gets the login prompt for every click
	 * this listener receives.
	 */
	private View.OnClickListener mHeadClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (Session.getCurrentAccount().isAnonymous()) {
                KShareUtil.tipLoginDialog(SimpleMessageActivity.this);
                return;
            }

			switch (v.getId()) {
			case R.id.room_message_gif:
				break;
				
			case R.id.room_message_send_btn:
				sendMessage();
				break;
			case R.id.room_message_input:
				// 切换成表情在的图标
				if (emotion_grid_layout == null || mIconOrInput == null)
					return;
				emotion_grid_layout.setVisibility(View.GONE);
				emotion_grid_layout.removeAllViews();
				mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
				break;
			}
		}
	};
	
	private ImageView mIconOrInput;
	
	/**
	 * Shows the bottom bar, focuses the input and opens the keyboard, while closing the emotion
	 * panel so only the keyboard is shown.
	 */
	private void showInput(){
		//获取焦点
		this.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
		inputMessage.setFocusable(true);
		inputMessage.requestFocus();
		inputMessage.setFocusableInTouchMode(true);
		KShareUtil.showSoftInputFromActivity(SimpleMessageActivity.this,inputMessage);
		emotion_grid_layout.setVisibility(View.GONE);
		emotion_grid_layout.removeAllViews();
		if (mIconOrInput != null)
			mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);
	}
	
	/**
	 * Handles only reply results. Success shows a toast, records the replied item, clears
	 * selectedWeibo and refreshes the gift list after 500 ms. Failure shows the error text from
	 * ContextError.
	 */
	private SimpleRequestListener listen = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj object) {
			super.onRequestFinished(object);
			switch (object.getAPIKey()) {
			case APIKey_Weibo_Reply:

				Toaster.showShort(SimpleMessageActivity.this, "回复成功");
				if (selectedWeibo!=null && !TextUtils.isEmpty(selectedWeibo.tid)) {
					// The preference key is "r_" followed by tid and then ts concatenated, and is
					// stored only when tid is non-empty.
					PreferencesUtils.savePrefBoolean(SimpleMessageActivity.this, "r_"+ selectedWeibo.tid+selectedWeibo.ts, true);
				}
				selectedWeibo = null;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						simpleMessageGiftAdapter.notifyDataSetChanged();
					}

				}, 500);
				break;
			}
		}

		@Override
		public void onRequestFailed(RequestObj object) {
			switch (object.getAPIKey()) {
			case APIKey_Weibo_Reply:
				Toaster.showShort(SimpleMessageActivity.this,
						ContextError.getErrorString(object.getErrno(),
								object.getErrObj()));
				break;

			}

		}
	};
	
	/**
	 * Rejects empty text with a toast, then needs a reply target. It puts the text on that WeiBo
	 * and calls writeComment with listen. It then resets the input UI at once without waiting for
	 * the result.
	 */
	private void sendMessage() {
		String content = inputMessage.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toaster.showLongAtCenter(this, "信息不能为空");
			return;
		}
		// selectedWeibo is set only by onHuiFu and is cleared on resume and after a successful
		// reply, so nothing is sent until a reply target is chosen.
		if (selectedWeibo == null) {
			return;
		}
		// The text is stored on the selected WeiBo object itself, which writeComment then sends.
		selectedWeibo.content = content;
		
		selectedWeibo.setListener(listen);
		selectedWeibo.writeComment();
		
		KShareUtil.hideSoftInputFromActivity(SimpleMessageActivity.this);
		emotion_grid_layout.setVisibility(View.GONE);
		emotion_grid_layout.removeAllViews();
		if (mIconOrInput != null)
			mIconOrInput.setImageResource(R.drawable.room_message_icon_emoji);

		// The input is cleared before the result arrives, so after a failed reply the text must be
		// typed again.
		inputMessage.setText("");
		inputMessage.setHint("");

		Toaster.showShort(SimpleMessageActivity.this, "正在发送...");
		findViewById(R.id.bottom_layout).setVisibility(View.GONE);
	}
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // If the APLICATION_RUNNING preference is not true, closing this screen opens the main tab
        // screen.
        if (!PreferencesUtils.loadPrefBoolean(this, MainTabHostActivity.APLICATION_RUNNING, false)) {
            MainTabHostActivity.launch(this);
        }
    }

    @Override
    public void onPullDownToRefresh() {
    	// Ends the refresh at once without loading anything.
    	mPullToRefreshListView.onRefreshComplete();
    }
    @Override
    public void onPullUpToRefresh() {
    	mPullToRefreshListView.onRefreshComplete();
    }
}
