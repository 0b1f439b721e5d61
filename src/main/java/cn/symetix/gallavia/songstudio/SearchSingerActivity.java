/*
 * Shows singers from a SingerList request, with a side letter index bar and a floating letter
 * overlay. initData takes the list, registers the listener and refreshes. When the request
 * finishes, the listener builds alphaIndexer and sections from the grouped map and fills the
 * adapter and the index bar. The overlay is added to the window in onResume and removed in
 * onPause. indexWordsView.isshow acts as a mode flag: touching the list sets it, which makes
 * scrolling update the overlay and makes letter touches be ignored. onPause clears it.
 */
package cn.symetix.gallavia.songstudio;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.adapter.SingerAdapter;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SingerList;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.IndexWordsListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchSingerActivity extends BaseFragmentActivity implements View.OnClickListener, IndexWordsListView.OnTouchingLetterChangedListener, View.OnTouchListener,
		AbsListView.OnScrollListener {
	public static final String TAG = "SearchSingerFragment";
	private ListView singerListView;
	private SingerAdapter adapter;
	private TextView overlay;
	private OverlayThread overlayThread;
	private IndexWordsListView indexWordsView;
	private Handler handler = new Handler();
	private WindowManager wm;
	private Map<String, Integer> alphaIndexer;
	private String[] sections;
	private String[] indexPinyin;

	public SingerList singerList;

	private ProgressLoadingDialog dialog;

	private TextView mTitle;
	private View mHeadBack;
	
	/**
	 * The SingerList travels as a Serializable extra under "singerlist", which initData reads
	 * back.
	 */
	public static void launch(Context context,SingerList singerList) {
		Intent intent = new Intent(context, SearchSingerActivity.class);
		intent.putExtra("singerlist", singerList);
		context.startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_indexsearch_list_v3);
		initView();
		initData();
	}

	public void initView() {
		mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		mHeadBack = findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
		mHeadBack.setOnClickListener(this);
		
		singerListView = (ListView) findViewById(R.id.listview_main);
		indexWordsView = (IndexWordsListView) findViewById(R.id.listview_indexword);
	}

	public void initData() {
		// A list already assigned to the public field takes priority; otherwise the list comes
		// from the launch intent.
		if (singerList == null) {
			singerList = (SingerList) getIntent().getSerializableExtra("singerlist");
		}
		// Without a list, nothing below runs, so the list view gets no adapter and no request is
		// made.
		if (singerList == null) return ;
		if (!TextUtils.isEmpty(singerList.title)) {
			mTitle.setText(singerList.title);
		}
		// The listener is registered before refresh so the start, finish and failure callbacks
		// reach this screen.
		singerList.setListener(listener);
		singerList.refresh();
		adapter = new SingerAdapter(SearchSingerActivity.this);
		overlayThread = new OverlayThread();
		dialog = new ProgressLoadingDialog(this, "装载中...");

		singerListView.setAdapter(adapter);
		singerListView.setOnItemClickListener(adapter);

		indexWordsView.setOnTouchingLetterChangedListener(SearchSingerActivity.this);
		singerListView.setOnTouchListener(this);
		singerListView.setOnScrollListener(SearchSingerActivity.this);
	}

	@Override
	public void onResume() {
		// Each resume inflates and adds a new overlay view, and onPause removes it, so add and
		// remove stay paired once per cycle.
		initOverlay();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Removes the overlay added in onResume. Resetting isshow returns the screen to
		// letter-index mode.
		wm.removeView(overlay);
		indexWordsView.isshow = false;
		super.onPause();
	}

	private RequestObj.RequestListener listener = new RequestObj.RequestListener() {

		@Override
		public void onRequesting(RequestObj request) {
		}

		@Override
		public void onRequestStarted(RequestObj request) {
			// The dialog is shown only if it is not already up and the activity is not finishing.
			if (dialog.isShowing() == false && SearchSingerActivity.this != null && !SearchSingerActivity.this.isFinishing()) {
				dialog.show();
			}
		}

		@Override
		public void onRequestFinished(RequestObj request) {
			if (dialog.isShowing() && SearchSingerActivity.this != null && !SearchSingerActivity.this.isFinishing()) {
				dialog.cancel();
			}
			SingerList singerList = (SingerList) request;
			Map<String, List<SingerList.Singer>> map = singerList.getMap();
			// Group start positions, kept in map iteration order. For example, A with 3 singers
			// and B with 2 gives A→0 and B→3.
			alphaIndexer = new LinkedHashMap<String, Integer>();
			
			int num = singerList.length() + 1;
			ULog.i(TAG, "MAXNUM:" + num);
			// Filled by list position, not by letter number, so the slots between group starts
			// stay null; in the example, sections[0] is "A" and sections[3] is "B".
			sections = new String[singerList.length() + 20];
			int c = 1;
			for (Map.Entry<String, List<SingerList.Singer>> entry : map.entrySet()) {
				ULog.d(TAG, "key: " + entry.getKey() + "; value: " + entry.getValue().size());
				alphaIndexer.put(entry.getKey(), c - 1);
				ULog.i(TAG, "index_num" + (c));
				sections[c - 1] = entry.getKey();
				c = c + entry.getValue().size();
			}
			indexPinyin = singerList.getPinYin();
			indexWordsView.setKeyWordAndRefresh(indexPinyin);
			adapter.addItem(singerList.getSingerList());
			// Clears the returned map once its keys and counts have been copied into alphaIndexer
			// and sections.
			map.clear();
		};

		@Override
		public void onRequestCancel(RequestObj request) {
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			if (dialog.isShowing() && SearchSingerActivity.this != null && !SearchSingerActivity.this.isFinishing()) {
				dialog.cancel();
			}
			// On failure the loading dialog is closed and a toast reports the request's status.
			KShareUtil.showToastJsonStatus(SearchSingerActivity.this, request);
		}
	};

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// A 64dp square overlay. Not touchable and not focusable, so touches pass through to the
		// list below; translucent so it blends over the list.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(UIUtil.getInstance().dp2px(64), UIUtil.getInstance().dp2px(64), WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		wm.addView(overlay, lp);
	}

	/**
	 * A Runnable posted to handler to hide the overlay. It runs on the handler's thread; no new
	 * thread is started.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
			finish();
		}
		
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Letters with no group are ignored, and so is the whole index while isshow says the list
		// is being touched.
		if (alphaIndexer != null && indexWordsView != null && alphaIndexer.get(s) != null && !indexWordsView.isshow) {
			int position = alphaIndexer.get(s);
			singerListView.setSelection(position);
			overlay.setText(sections[position]);
			overlay.setVisibility(View.VISIBLE);
			// The pending hide is removed first so the latest letter stays visible for the full
			// second.
			handler.removeCallbacks(overlayThread);
			// 延迟一秒后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 1000);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the list still handle the touch and scroll; this only switches the
		// overlay to follow scrolling.
		indexWordsView.isshow = true;
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only in list-touch mode. The bound check keeps getItem within the adapter's range.
		if (indexWordsView.isshow && firstVisibleItem < adapter.getCount()) {
			String pinyin = ((SingerList.Singer) adapter.getItem(firstVisibleItem)).pinYinKey;
			overlay.setText(pinyin);
			overlay.setVisibility(View.VISIBLE);
			handler.removeCallbacks(overlayThread);
			// 延迟一秒后执行，让overlay为不可见
			handler.postDelayed(overlayThread, 1000);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
