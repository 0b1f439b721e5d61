/*
 * Shows star categories as tabs over a ViewPager, with one page per Face, and a search box that
 * matches zip titles across all faces and lists the hits in a popup grid. Whether a zip is picked
 * from a page or from the popup, the same path runs: if the star/<id>.zip file already exists, the
 * zip is marked ready (status 2) and passed to the listener; otherwise it is queued in
 * mDownLoadZips and downloaded. Download callbacks post DOWN_START, DOWN_OVER or DOWN_ERROR to
 * mHandler, which shows or hides the loading overlay and reports the finished zip. A connectivity
 * receiver is registered in onCreateView and removed in onPause, and it posts DOWN_ERROR when both
 * mobile and Wi-Fi are down.
 */
package cn.symetix.gallavia.record.changeface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.record.changeface.StarAssortmentPageFragment.OnStarAssortmentPageListener;
import cn.symetix.gallavia.widget.TabPageIndicator3;

import com.lorlelia.majid.core.DownloadManagerPro;
import com.gallavia.ksing.interfaces.DownloadManagerListener;
import com.garretra.kshare.requestobjs.ChangeFaceList.Content.Result.Face;
import com.garretra.kshare.requestobjs.ChangeFaceList.Content.Result.Face.Zip;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.UIUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StarAssortmentFragment extends Fragment implements
		OnClickListener, DownloadManagerListener {
	/**
	 * Gets the final choice or a close request; every call is null-checked, so it may stay unset.
	 */
	public OnStarAssortmentListener mListener;

	private StarAssortmentPageAdapter mAdapter;
	private ViewPager pager;
	private TabPageIndicator3 indicator;
	private View rootView;
	private View mPopupView;
	private PopupWindow mPopupWindow;

	private TextView search_btn;
	private View iv_search_cancel;
	private EditText search_edit_text;
	private GridView gv_search_star;
	private SearchStarAdapter mSearchStarAdapter;

	public static final String BUNDLE_IS_TOP_MARGIN = "isUseTopMargin";
	/**
	 * Message codes for mHandler, sent from the download callbacks and the connectivity receiver.
	 */
	public static final int DOWN_OVER = 1000;
	public static final int DOWN_START = 1001;
	public static final int DOWN_ERROR = 1002;
	/**
	 * Built with the no-argument constructor, so it runs messages on the looper of the thread that
	 * created the fragment, and UI work from download callbacks is routed through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_OVER:
				// Cancels the 5-second timeout queued in OnDownloadStarted, so a completed
				// download does not also show the failure toast.
				mHandler.removeMessages(DOWN_ERROR);
				// Uses the popup's loading overlay while the popup is showing and the root view's
				// otherwise; a pick from the popup dismisses it first, so its download normally
				// drives the root overlay.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupView.findViewById(R.id.rl_loading).setVisibility(
							View.GONE);
				} else {
					rootView.findViewById(R.id.rl_loading).setVisibility(
							View.GONE);
				}
				// The zip comes from OnDownloadCompleted, which has already set its status to 2.
				Zip zip = (Zip) msg.obj;
				if (mListener != null) {
					mListener.onSelectStar(zip);
				}

				break;
			case DOWN_START:
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupView.findViewById(R.id.rl_loading).setVisibility(
							View.VISIBLE);
				} else {
					rootView.findViewById(R.id.rl_loading).setVisibility(
							View.VISIBLE);
				}
				break;
			// Reached by timeout, lost connection or loss of all networks; it hides the overlay
			// and shows a retry toast.
			case DOWN_ERROR:
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupView.findViewById(R.id.rl_loading).setVisibility(
							View.GONE);
				} else {
					rootView.findViewById(R.id.rl_loading).setVisibility(
							View.GONE);
				}
				ToastUtils.show(getActivity(), "网络连接失败,请重试");
				break;
			}
		}
	};
	/**
	 * Face list behind the tabs and the search; it is set by newInstance or upDataChangeFaceList
	 * and is not stored in the arguments.
	 */
	private List<Face> mFaces = new ArrayList<Face>();
	/**
	 * Results of the last search; position i in the popup grid is element i of this list, because
	 * the popup adapter adopts this same list.
	 */
	private List<Zip> mSearchZips = new ArrayList<Zip>();
	// 正在下载的zip对象，下载成功之后设置状态
	private List<Zip> mDownLoadZips = new ArrayList<Zip>();
	/**
	 * Read back from the arguments in onCreate; defaults to true when there are no arguments.
	 */
	private boolean isUseTopMargin = true;

	public static StarAssortmentFragment newInstance(List<Face> faces,
			boolean isUseTopMargin) {
		StarAssortmentFragment fragment = new StarAssortmentFragment();
		// The faces are kept only in the field, so an instance created without this method starts
		// with an empty list, and initView then shows the loading overlay and builds no tabs.
		fragment.mFaces = faces;
		Bundle bundle = new Bundle();
		bundle.putBoolean(BUNDLE_IS_TOP_MARGIN, isUseTopMargin);
		fragment.setArguments(bundle);
		return fragment;

	}

	/**
	 * Requires onCreateView to have run, because initView reads rootView.
	 */
	public void upDataChangeFaceList(List<Face> faces) {
		mFaces = faces;
		this.initView();
	}

	public void setOnStarAssortmentListener(OnStarAssortmentListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			isUseTopMargin = getArguments().getBoolean(BUNDLE_IS_TOP_MARGIN);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_star_assortment,
				container, false);
		initView();
		// Paired with the unregister in onPause.
		registerBroadcastReceiver();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterBroadcastReceiver();
	}

	private void initView() {
		// The cast below assumes the header's parent is a LinearLayout; only the top margin is
		// zeroed.
		if (!isUseTopMargin) {// 设置是否使用顶部距离
			View marginView = rootView
					.findViewById(R.id.head_title_linearLayout);
			LayoutParams lpLayout = (LayoutParams) marginView
					.getLayoutParams();
			lpLayout.topMargin = 0;
		}
		rootView.findViewById(R.id.search_close_btn).setOnClickListener(this);
		rootView.findViewById(R.id.rl_loading).setOnClickListener(this);
		search_btn = (TextView) rootView.findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);

		iv_search_cancel = rootView.findViewById(R.id.iv_search_cancel);
		search_edit_text = (EditText) rootView
				.findViewById(R.id.search_edit_text);
		search_edit_text.setHint("搜索你喜欢的明星吧");
		search_edit_text.addTextChangedListener(getTextWatcher());
		search_edit_text.setFocusable(true);
		search_edit_text.setFocusableInTouchMode(true);
		search_edit_text.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {// 有焦点和没有焦点显示不同的提示
				if (hasFocus) {
					search_edit_text.setHint("输入名字搜索");
				} else {
					search_edit_text.setHint("搜索你喜欢的明星吧");
				}
			}
		});
		search_edit_text.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					SearchHttp();
					return true;
				}
				return false;
			}
		});

		// With no faces, the method stops here with the overlay showing, so no pager adapter is
		// created until data arrives through upDataChangeFaceList.
		if (mFaces.size() <= 0) { // 如果没有数据显示加载中
			rootView.findViewById(R.id.rl_loading).setVisibility(View.VISIBLE);
			return;
		}
		rootView.findViewById(R.id.rl_loading).setVisibility(View.GONE);
		// Tab titles are each face's title, in list order, so tab i matches face i.
		String[] CONTENT = new String[mFaces.size()];
		for (int i = 0; i < mFaces.size(); i++) {
			CONTENT[i] = mFaces.get(i).title;
		}

		// Each call builds a new adapter; its getItemId gives fresh fragment ids, so old pages are
		// not reused.
		mAdapter = new StarAssortmentPageAdapter(getChildFragmentManager(),
				mFaces, CONTENT);
		indicator = (TabPageIndicator3) rootView.findViewById(R.id.indicator);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setAdapter(mAdapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
	}

	private TextWatcher getTextWatcher() {
		TextWatcher textWatcher = new TextWatcher() {
			@SuppressWarnings("deprecation")
			@Override
			public void afterTextChanged(Editable s) {
				// An empty box hides the clear icon and greys the search button; text shows both.
				// Clearing through the icon triggers this watcher again, which hides the icon.
				if (TextUtils.isEmpty(search_edit_text.getText())) {
					iv_search_cancel.setVisibility(View.GONE);
					search_btn.setTextColor(getResources().getColor(
							R.color.color_b2b2b2));
				} else {
					iv_search_cancel.setVisibility(View.VISIBLE);
					iv_search_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							search_edit_text.setText("");
						}
					});
                    search_btn.setTextColor(getResources().getColor(
							R.color.white));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		};
		return textWatcher;
	}

	/**
	 * Runs from the search button and from the keyboard's search action.
	 */
	private void SearchHttp() {
		// Clears the old results first, so even an empty query leaves no results behind.
		mSearchZips.clear();
		KShareUtil.hideSoftInputFromActivity(getActivity());
		// Only the query is trimmed and lowercased, not the titles. For example, " AN " becomes
		// "an" and matches a title "Fan" but not "ANNA".
		String keyName = search_edit_text.getText().toString().trim()
				.toLowerCase();
		if (TextUtils.isEmpty(keyName)) {
			ToastUtils.show(getActivity(), "未曾输入搜索内容");
			return;
		}

		// Checks every zip of every face; a zip that is listed under two faces is added once per
		// face.
		for (int i = 0; i < mFaces.size(); i++) {
			for (int j = 0; j < mFaces.get(i).zips.size(); j++) {
				if (mFaces.get(i).zips.get(j).title.contains(keyName)) {
					mSearchZips.add(mFaces.get(i).zips.get(j));
				}
			}
		}
		showPopup();
	}

	private void showPopup() {
		// The popup is created once and reused; its height is the screen height minus the title
		// bar and the status bar, and the true flag makes it focusable.
		if (mPopupWindow == null) {
			mPopupView = View.inflate(getActivity(),
					R.layout.popup_window_search_star, null);
			mPopupWindow = new PopupWindow(
					mPopupView,
					LayoutParams.MATCH_PARENT,
					(int) (UIUtil.getInstance().getmScreenHeight()
							- getResources().getDimension(
									R.dimen.title_layout_height) - UIUtil
							.getInstance().getStatusBarHeight()), true);
		}
		mPopupView.findViewById(R.id.rl_loading).setOnClickListener(this);
		// 点击空白位置pop消失
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setAnimationStyle(R.style.take_photo_anim);
		mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		// The grid and a new adapter are rebuilt on each search, so an empty result shows only the
		// no-result text and none of the earlier hits.
		initViewPopupWindow();
		initDataPopupWindow();
	}

	private void initViewPopupWindow() {
		gv_search_star = (GridView) mPopupView
				.findViewById(R.id.gv_search_star);
		gv_search_star.setSelector(new ColorDrawable(0));
		mSearchStarAdapter = new SearchStarAdapter(getActivity());
		gv_search_star.setAdapter(mSearchStarAdapter);
		gv_search_star.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Dismissing first makes mHandler switch to the root view's overlay for the
				// download that may follow.
				mPopupWindow.dismiss();
				// Builds the same star folder and <id>.zip name that downLoadChangeFace uses as
				// its target.
				String url = CommonUtil.getChangeFaceDir() + "star/" + mSearchZips.get(position).id + ".zip";
				boolean isHave = fileIsExists(url);
				if (isHave) { // 本地已有则直接使用，否则下载
					mSearchZips.get(position).status = 2;
					if (mListener != null) {
						mListener.onSelectStar(mSearchZips.get(position));
					}
				} else {
					// Queued so that OnDownloadCompleted can find this zip by its tokenId.
					mDownLoadZips.add(mSearchZips.get(position));
					downLoadChangeFace(mSearchZips.get(position));
				}
			}
		});
	}

	private void initDataPopupWindow() {
		if (mSearchZips.size() > 0) {
			mPopupView.findViewById(R.id.tv_no_result).setVisibility(View.GONE);
			// Passes mSearchZips itself, so the adapter and the click handler index the same list.
			mSearchStarAdapter.addList(mSearchZips);
		} else {
			mPopupView.findViewById(R.id.tv_no_result).setVisibility(
					View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_close_btn:
			KShareUtil.hideSoftInputFromActivity(getActivity());
			if (mListener != null) {
				mListener.onFinish();
			}
			break;
		case R.id.search_btn:
			SearchHttp();
			break;
		}

	}

	/**
	 * 文件是否存在
	 */
	public boolean fileIsExists(String strFile) {
		// Returns false when the file is missing or when any exception is thrown, and true
		// otherwise.
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 下载变脸zip包
	 */
	private void downLoadChangeFace(Zip zip) {
		// A new download manager is made for each zip, saving into the star folder, which is
		// created if needed; this fragment receives its callbacks.
		DownloadManagerPro downloadManagerPro = new DownloadManagerPro(
				getActivity());
		File file = new File(CommonUtil.getChangeFaceDir(), "star");
		if (!file.exists()) {
			file.mkdirs();
		}
		downloadManagerPro.init(file.getAbsolutePath(), 1, this);// 初始化
		// The returned token is stored as the zip's tokenId, and OnDownloadCompleted uses it to
		// match the finished task. Status 1 marks the zip as downloading.
		int token = downloadManagerPro.addTask(zip.id + ".zip", zip.res, true,
				false);
		zip.status = 1; // 正在下载
		zip.tokenId = token;
		try {
			downloadManagerPro.startDownload(token);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnDownloadStarted(long taskId) {
		mHandler.sendEmptyMessage(DOWN_START);
		// Starts a 5-second timeout: if DOWN_OVER has not removed it by then, DOWN_ERROR hides the
		// overlay and shows the failure toast.
		mHandler.sendEmptyMessageDelayed(DOWN_ERROR, 5000);
	}

	@Override
	public void OnDownloadPaused(long taskId) {

	}

	@Override
	public void onDownloadProcess(long taskId, double percent, long speed) {

	}

	@Override
	public void OnDownloadFinished(long taskId) {

	}

	@Override
	public void OnDownloadRebuildStart(long taskId) {
	}

	@Override
	public void OnDownloadRebuildFinished(long taskId) {

	}

	@Override
	public void OnDownloadCompleted(long taskId) {
		// Sends a DOWN_OVER message for every queued zip whose tokenId equals taskId; entries are
		// never removed from the queue.
		for (int i = 0; i < mDownLoadZips.size(); i++) {
			if (mDownLoadZips.get(i).tokenId == taskId) {
				mDownLoadZips.get(i).status = 2;
				Message msg = new Message();
				msg.obj = mDownLoadZips.get(i);
				msg.what = DOWN_OVER;
				mHandler.sendMessage(msg);
			}
		}

	}

	@Override
	public void connectionLost(long taskId) {
		// Handled like a timeout: hides the overlay and shows the toast.
		mHandler.sendEmptyMessage(DOWN_ERROR);
	}

	/**
	 * Callback to the host: onFinish closes the screen, and onSelectStar receives a zip that is
	 * ready on disk.
	 */
	public interface OnStarAssortmentListener {
		// 应用的finish
		public void onFinish();

		/**
		 * 选中或者下载完成的明星
		 */
		public void onSelectStar(Zip zip);
	}

	/**
	 * Builds all page fragments at construction, one per face, each given its index and the full
	 * face list; CONTENT holds one title per face, so getCount equals the number of faces.
	 */
	class StarAssortmentPageAdapter extends FragmentPagerAdapter {
		private List<Face> mFaces = new ArrayList<Face>();
		private List<StarAssortmentPageFragment> mPageList = new ArrayList<StarAssortmentPageFragment>();
		public String[] CONTENT;

		public StarAssortmentPageAdapter(FragmentManager fm, List<Face> faces,
				String[] content) {
			super(fm);
			mFaces = faces;
			CONTENT = content;
			for (int i = 0; i < mFaces.size(); i++) {
				mPageList
						.add(StarAssortmentPageFragment.newInstance(i, mFaces));
			}
		}

		// The listener is attached each time a page is handed out or reattached, so a page always
		// reports to this fragment.
		private final OnStarAssortmentPageListener mPageListener = new OnStarAssortmentPageListener() {
				@Override
				public void onItemClickStar(Zip zip) {
					// Same check-or-download path as a click in the search popup, applied to a zip
					// picked on a tab page.
					String url = CommonUtil.getChangeFaceDir() + "star/" + zip.id +".zip";
					boolean isHave = fileIsExists(url);
					if (isHave) { // 本地已有则直接使用，否则下载
						zip.status = 2;
						if (mListener != null) {
							mListener.onSelectStar(zip);
						}
					} else {
						mDownLoadZips.add(zip);
						downLoadChangeFace(zip);
					}
				}
			};

		@Override
		public Fragment getItem(int position) {
			StarAssortmentPageFragment fragment = mPageList.get(position);
			fragment.setOnStarAssortmentPageListener(mPageListener);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (item instanceof StarAssortmentPageFragment) {
				((StarAssortmentPageFragment) item).setOnStarAssortmentPageListener(mPageListener);
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			// Puts the adapter's identity hash in the high 32 bits and the position in the low 32
			// bits. Because FragmentPagerAdapter names its fragments by this id, pages from an
			// earlier adapter are not reused: for a hash of 0x1234 and position 2, the id is
			// 0x0000123400000002.
			return ((long) System.identityHashCode(this) << 32) | position;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within the array's bounds, and the title is uppercased
			// for display.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * Null whenever no receiver is registered; the unregister method relies on this.
	 */
	public ChangeFaceStarBroadcastReceiver mBroadcastReceiver;

	/**
	 * 注册广播
	 */
	public void registerBroadcastReceiver() {
		mBroadcastReceiver = new ChangeFaceStarBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered with the highest priority, and only while the fragment is attached to an
		// activity.
		intentFilter.setPriority(Integer.MAX_VALUE);
		if (this.getActivity() != null) {
			this.getActivity().registerReceiver(mBroadcastReceiver,
					intentFilter);
		}
	}

	/**
	 * 取消注册广播
	 */
	public void unregisterBroadcastReceiver() {
		// Setting the field to null afterwards makes a second call do nothing.
		if (mBroadcastReceiver != null) {
			if (this.getActivity() != null) {
				this.getActivity().unregisterReceiver(mBroadcastReceiver);
			}
			mBroadcastReceiver = null;
		}
	}

	public class ChangeFaceStarBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION
					.equalsIgnoreCase(action)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager != null) {
					NetworkInfo mobInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifiInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// Acts only when both NetworkInfo objects exist and neither is connected; if
					// either is null, nothing is posted.
					if (wifiInfo != null && mobInfo != null) {
						if (!mobInfo.isConnected() && !wifiInfo.isConnected()) {// 判断手机网络关闭，判断WIFI网络同样
							mHandler.sendEmptyMessage(DOWN_ERROR); // 网络连接失败，取消loading状态
						}
					}
				}
			}
		}
	}

	/**
	 * Same effect as the close button: hides the keyboard and notifies the listener.
	 */
	public void finish() {
		KShareUtil.hideSoftInputFromActivity(getActivity());
		if (mListener != null) {
			mListener.onFinish();
		}
	}
}
