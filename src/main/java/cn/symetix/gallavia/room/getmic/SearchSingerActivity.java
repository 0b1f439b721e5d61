/*
 * Shows a singer list grouped by index key, with a side index bar for jumping to a group and a
 * large floating overlay that shows the current key. The SingerList comes from saved state or the
 * launch intent and is refreshed with this activity's listener. On success, its grouped map
 * becomes alphaIndexer, a table from each key to the position where that group starts, which
 * onTouchingLetterChanged uses. The overlay is added to the window in onResume and removed in
 * onPause. A posted OverlayThread hides it one second after the last letter or scroll update.
 */
package cn.symetix.gallavia.room.getmic;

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
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.IndexWordsListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 歌手搜索
 */
public class SearchSingerActivity  extends BaseFragmentActivity  implements View.OnClickListener, IndexWordsListView.OnTouchingLetterChangedListener, View.OnTouchListener,
	AbsListView.OnScrollListener {

	public static final String TAG = "SearchSingerFragment";
	private ListView singerListView;
	private IndexWordsListView indexWordsView;
	public SingerList singerList;
	private TextView overlay;
	private OverlayThread overlayThread;
	private SingerAdapter adapter;
	/**
	 * Maps each group key to the list position of that group's first singer. It is built in
	 * onRequestFinished and stays null until the first success, so letters touched earlier are
	 * ignored.
	 */
	private Map<String,Integer> alphaIndexer;
	/**
	 * Indexed by list position, this holds a group key only at each group's first position; the
	 * other slots stay null.
	 */
	private String[] sections;
	/**
	 * Created with the activity, so OverlayThread posted here runs on the UI thread.
	 */
	private Handler handler = new Handler();
	private WindowManager wm;
	private String[] indexPinyin;
	private ProgressLoadingDialog dialog;

	private View mHeadBack; // 返回
	private TextView mTitle; // 标题

	/**
	 * The list travels under the key "singerlist", which onCreate and initData read when there is
	 * no saved state.
	 */
	public static void launch(Context context, SingerList list) {
		Intent intent = new Intent(context, SearchSingerActivity.class);
		intent.putExtra("singerlist", list);
		context.startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// This is saved under "singer_list", a different key from the launch extra; onCreate reads
		// this key first when the activity is recreated.
		super.onSaveInstanceState(outState);
		if (singerList != null) {
			outState.putSerializable("singer_list", singerList);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The list is chosen before super.onCreate. A field that is already set is kept, and
		// otherwise saved state wins over the intent extra.
		if (singerList == null) {
			if (savedInstanceState != null) {
				singerList = (SingerList) savedInstanceState.get("singer_list");

			} else
				singerList = (SingerList) getIntent().getSerializableExtra("singerlist");
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_indexsearch_list_v3);
		// initView must run before initData, which uses mTitle, singerListView and indexWordsView.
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

	/**
	 * 装载数据
	 */
	public void initData() {
		// This falls back to the launch extra a second time. With no list at all, nothing is
		// loaded and no adapter or listeners are attached.
		if (singerList == null) {
			singerList = (SingerList) getIntent().getSerializableExtra("singerlist");
		}

		if (singerList == null) {
			return;
		}

		if (!TextUtils.isEmpty(singerList.title))
			mTitle.setText(singerList.title);

		// 设置请求监听器
		singerList.setListener(listener);

		// 刷新
		singerList.refresh();

		adapter = new SingerAdapter(this);
		overlayThread = new OverlayThread();
		dialog = new ProgressLoadingDialog(this, "装载中...");

		// 绑定adapter
		singerListView.setAdapter(adapter);
		singerListView.setOnItemClickListener(adapter);

		indexWordsView.setOnTouchingLetterChangedListener(this);

		// List touches and scrolls feed the overlay: a touch switches it into scroll-driven mode,
		// as handled in onTouch and onScroll.
		singerListView.setOnTouchListener(this);

		singerListView.setOnScrollListener(this);
    }

	/**
	 * 请求监听 请求开始、请求结束、请求失败
	 */
	private RequestObj.RequestListener listener = new RequestObj.RequestListener() {

		@Override
		public void onRequestStarted(RequestObj request) {
			// The dialog is shown only when it is not already showing and the activity is not
			// finishing.
			if (!dialog.isShowing() && SearchSingerActivity.this != null && !SearchSingerActivity.this.isFinishing())
				dialog.show();
		}

		@Override
		public void onRequesting(RequestObj request) {
		}

		@Override
		public void onRequestFinished(RequestObj request) {
			if (dialog.isShowing() && SearchSingerActivity.this != null && !SearchSingerActivity.this.isFinishing())
				dialog.cancel();

			// This local shadows the field; the finished request itself is read as the SingerList.
			SingerList singerList = (SingerList) request;

			Map<String, List<SingerList.Singer>> map = singerList.getMap();

			alphaIndexer = new LinkedHashMap<String, Integer>();

			// Walks the groups in map order and turns their sizes into running start offsets. For
			// group A with 3 singers then B with 2, index_num goes 1, 4, 6, so A maps to 0 and B
			// maps to 3.
			int index_num = 1;
			int MAXNUM = singerList.length() + 1;
			ULog.i(TAG, "MAXNUM:" + MAXNUM);
			sections = new String[singerList.length() + 20];

			for (Map.Entry<String, List<SingerList.Singer>> entry : map.entrySet()) {
				ULog.d(TAG, "key: " + entry.getKey() + "; value: " + entry.getValue().size());
				alphaIndexer.put(entry.getKey(), index_num - 1);
				ULog.i(TAG, "index_num" + index_num);
				sections[index_num - 1] = entry.getKey();
				index_num = index_num + entry.getValue().size();
			}

			indexPinyin = singerList.getPinYin();
			// The index bar shows the keys from getPinYin; a letter it reports that has no entry
			// in alphaIndexer is ignored later.
			indexWordsView.setKeyWordAndRefresh(indexPinyin);

			adapter.addItem(singerList.getSingerList());
			// The map is emptied once its keys and offsets have been taken.
			map.clear();
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			if (dialog.isShowing() && SearchSingerActivity.this != null && !SearchSingerActivity.this.isFinishing())
				dialog.cancel();

			// On failure, a toast is built from the request's status and the list is left as it
			// was.
			KShareUtil.showToastJsonStatus(SearchSingerActivity.this, request);
		}

		@Override
		public void onRequestCancel(RequestObj request) {
		}
	};

	@Override
	public void onResume() {
		// A fresh overlay view is added on every resume, matching the removal in onPause.
		initOverlay();
		super.onResume();
	}

	@Override
	public void onPause() {
		wm.removeView(overlay);
		// Clears the touch-scroll flag so letter jumps work again after the screen returns.
		indexWordsView.isshow = false;
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == com.kuaiyuhudong.djshow.R.id.head_back) {
			finish();
		}
	};

	/**
	 * 初始化索引线条上滑动，显示的大字体
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// A wrap-content application window that takes neither focus nor touches, so input reaches
		// the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.addView(overlay, lp);
	}

	/**
	 * onTouchingLetterChanged 接口监听 索引大条的单个字母更改后的回调,处理歌手列表
	 */
	@Override
	public void onTouchingLetterChanged(String s) {
		// Ignores letters before data has loaded, letters with no group, and letters while the
		// list is in touch-scroll mode.
		if (alphaIndexer == null || indexWordsView == null)
			return;

		if (alphaIndexer.get(s) == null)
			return;

		if (indexWordsView.isshow)
			return;

		int position = alphaIndexer.get(s);
		// Jumps to the group start, shows its key and restarts the one-second hide timer. Removing
		// the pending callback first keeps quick letter changes from hiding the overlay early.
		singerListView.setSelection(position);
		overlay.setText(sections[position]);
		overlay.setVisibility(View.VISIBLE);
		handler.removeCallbacks(overlayThread);
		handler.postDelayed(overlayThread, 1000);
	}

	/**
	 * OverlayThread 隐藏浮动的字母提示
	 * 
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Hides the overlay with GONE; it runs from the handler on the UI thread.
			overlay.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch on the list switches to scroll-driven overlay mode, and returning false leaves
		// the touch to the list.
		indexWordsView.isshow = true;

		return false;
	}

	/**
	 * 如果在歌手列表滑到了，对应的，要显示出大字。
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only in that mode, this shows the key of the first visible singer. The bounds check
		// skips positions past the adapter's items.
		if (indexWordsView.isshow) {
			if (firstVisibleItem < adapter.getCount()) {
				String text = ((SingerList.Singer) adapter.getItem(firstVisibleItem)).pinYinKey;
				overlay.setText(text);

				overlay.setVisibility(View.VISIBLE);
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
