/*
 * Hosts the home screen: a pager with four header tabs, a tab indicator and a pop-up menu with
 * room, room-history and search actions. The view tree is inflated and wired once in onCreate,
 * which also reads the region tab title from shared preferences and selects the saved tab;
 * onCreateView returns that same view every time. Page changes pass through the indicator's
 * listener, which restyles the header, moves Umeng page tracking from the old page to the new one,
 * and refreshes a page that has been idle for over 90 seconds. The presenter reports region
 * changes between registerRegion in onCreate and unregisterRegion in onDestroy, and regionChange
 * writes them into the third tab's title.
 */
package cn.gallavia.blackbeauty.main.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.base.ui.BaseMvpFragment;
import cn.gallavia.blackbeauty.main.adapter.HomeFragmentAdapter;
import cn.gallavia.blackbeauty.main.presenter.HomePresenter;
import cn.gallavia.blackbeauty.main.presenter.view.HomeUII;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomRordActivity;
import cn.symetix.gallavia.room.livehall.BaseFragment;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.SearchCommonActivity;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.RegionSp;
import cn.symetix.gallavia.widget.NoPreloadTabPageIndicator;
import cn.symetix.gallavia.widget.NoPreloadViewPager;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.ULog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseMvpFragment<HomePresenter> implements HomeUII {

	NoPreloadTabPageIndicator indicator;

	/**
	 * Header labels in page order; refreshTabText looks them up by pager position, so their order
	 * must match the adapter's pages.
	 */
	@BindViews({R.id.tv_head_tab1, R.id.tv_head_tab2, R.id.tv_head_tab3, R.id.tv_head_tab4})
	List<TextView> tvHeadTabTexts;

	/**
	 * Underlines paired by index with tvHeadTabTexts; only the selected tab's underline is
	 * visible.
	 */
	@BindViews({R.id.bottom_line_tab1, R.id.bottom_line_tab2, R.id.bottom_line_tab3, R.id.bottom_line_tab4})
	List<View> bottomTabLines;

	Drawable bottomDrawable = null;

	private NoPreloadViewPager mPager;
	private HomeFragmentAdapter mAdapter;
	private View head_bangdan_btn;// 热度榜单

	/**
	 * Pop-up menu container; the add button or a tap on the layout itself toggles it, and pause
	 * and every menu action hide it.
	 */
	private View head_add_layout;
	/**
	 * Inner panel of the pop-up that is scaled in from zero when the menu opens.
	 */
	private View head_add_content;
	private View maskView;// 增加一个半透明背景
	private ProgressLoadingDialog loadingDialog;
	private ViewGroup container;

	//是否点击了标题切换，否的话是滑动切换
	private boolean mTabTitleClicked = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with a null parent so the same tree can be returned from onCreateView on every
		// view recreation; ButterKnife must bind the tab lists before initView and refreshTabText
		// use them.
		container = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.bb_fragment_home, null);
		ButterKnife.bind(this, container);
		initView(container);
		getPresenter().initData();
		//提前获取已选择的地区信息
		getPresenter().registerRegion();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreate always runs first, so mAdapter is set here; the current page's Umeng event is
		// restarted each time the view is handed out again.
		if (mAdapter != null) {
			Fragment f = mAdapter.getItem(mPager.getCurrentItem());
			if (f instanceof BaseFragment) {
				((BaseFragment) f).startUmengEvent();
			}
			if (f instanceof cn.gallavia.blackbeauty.base.ui.BaseFragment) {
				((cn.gallavia.blackbeauty.base.ui.BaseFragment) f).startUmengEvent();
			}

		}
		return this.container;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 移除父布局中残留的子视图
		ViewGroup parent = (ViewGroup) container.getParent();
		// The container is reused, and a View can have only one parent, so it must be detached
		// here or attaching it to the next parent would fail.
		if (parent != null) {
			parent.removeView(container);
		}
	}

	/**
	 * Both this ButterKnife binding and the listener set in initView lead here; the pager moves
	 * and the header is restyled at once.
	 */
	@OnClick(R.id.tab_head_1)
	public void onTab1Click() {
		mPager.setCurrentItem(0);
		refreshTabText(0);
	}

	@OnClick(R.id.tab_head_2)
	public void onTab2Click() {
		mPager.setCurrentItem(1);
		refreshTabText(1);
	}

	@OnClick(R.id.tab_head_3)
	public void onTab3Click() {
		mPager.setCurrentItem(2);
		refreshTabText(2);
	}

	@OnClick(R.id.tab_head_4)
	public void onTab4Click() {
		mPager.setCurrentItem(3);
		refreshTabText(3);
	}

	/**
	 * Marks the tab at selectIndex with the large text size, accent colour and a visible
	 * underline, and gives every other tab the smaller size, dim colour and a hidden underline.
	 * Sizes and colours come from theme attributes, with the given dimen or colour resource used
	 * when the theme lacks them. An index outside 0..3 leaves all tabs unselected.
	 */
	private void refreshTabText(int selectIndex) {
		for (int i = 0; i < tvHeadTabTexts.size(); i++) {
			if (i == selectIndex) {
				tvHeadTabTexts.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvHeadTabTexts.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						AttrsUtils.getValueOfDimensionAttrDefault(getContext(),
								R.attr.bb_text_size_large_medium, R.dimen.large_medium_text_dp));
				tvHeadTabTexts.get(i).setTextColor(AttrsUtils.getValueOfColorAttrDefault(
						getContext(), R.attr.bb_text_accent_color,R.color.bb_text_select));
				bottomTabLines.get(i).setVisibility(View.VISIBLE);
			} else {
				tvHeadTabTexts.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvHeadTabTexts.get(i).setTextColor(AttrsUtils.getValueOfColorAttrDefault(
						getContext(), R.attr.bb_text_dark_light_color,R.color.bb_text_dark_light));
				tvHeadTabTexts.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						AttrsUtils.getValueOfDimensionAttrDefault(getContext(),
								R.attr.bb_text_size_medium_small,R.dimen.medium_small_text_dp));
				bottomTabLines.get(i).setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void regionChange(String fullName) {
		if (indicator  != null){
			indicator.getTabTextView(2).setText(fullName);
		}
	}

	/**
	 * Does nothing until initView has created the pager.
	 */
	public void setCurrentPage(int page) {
		if (mPager != null) {
			mPager.setCurrentItem(page);
		}
	}

	private void selectDefaultTab() {
		// The saved index is stored per account uid, so each account reopens on its own last tab.
		int selected = ISp.BaseSp.getSp(getActivity(), RegionSp.class).getHomeTabIndex(Session
				.getCurrentAccount().uid);
		// A saved index outside the adapter's range falls back to 2; for example, a stored -1 or 7
		// opens tab 2.
		if (selected < 0 || selected >= mAdapter.getCount()) {
			selected = 2;
		}
		ULog.out("selectDefaultTab:" + selected);
		mPager.setCurrentItem(selected);
		refreshTabText(selected);
	}

	private void initView(ViewGroup view) {
		// add(index, value) needs the indices in ascending order from 0, so these four calls must
		// stay in this order. Each page starts with the creation time as its last-settled time.
		itemUIList.add(STATE_FOLLOW, System.currentTimeMillis());
		itemUIList.add(STATE_HOT, System.currentTimeMillis());
		itemUIList.add(STATE_REGION, System.currentTimeMillis());
		itemUIList.add(STATE_BROADCAST, System.currentTimeMillis());

		// setOnClickListener replaces the listener that ButterKnife bound in onCreate; both call
		// the same onTabNClick methods.
		view.findViewById(R.id.tab_head_1).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.tab_head_2).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.tab_head_3).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.tab_head_4).setOnClickListener(mOnClickListener);

		// 地区栏显示最后一次所在地区名称
		SharedPreferences sharedPreferences = getContext().getSharedPreferences("temp", Context.MODE_PRIVATE);
		String lastPosition = sharedPreferences.getString("lastRegion", "全国");
		// The static title slot is written before the adapter and indicator are created, so tab 2
		// shows the last region from the start.
		HomeFragmentAdapter.CONTENT[2] = lastPosition;

		mAdapter = new HomeFragmentAdapter(getChildFragmentManager());
		mPager = (NoPreloadViewPager) view.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOffscreenPageLimit(mAdapter.getCount());
		indicator = (NoPreloadTabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setIsHome(true);
		indicator.setViewPager(mPager);

		selectDefaultTab();

		indicator.setOnPageChangeListener(mOnPageChangeListener);
		indicator.setOnTabReselectedListener(new NoPreloadTabPageIndicator.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position) {
				// A reselect does not change the page, so no onPageSelected will consume the click
				// flag; it is cleared here so that the next swipe is logged as a scroll.
				// Reselecting tab 2 opens the region picker.
				mTabTitleClicked = false;
				if (position == 2) {
					RegionSelectActivity.launch(getContext());
				}
			}

			@Override
			public void onTabClicked(int position) {
				// Consumed by mOnPageChangeListener.onPageSelected, which tells a title tap apart
				// from a swipe.
				mTabTitleClicked = true;
			}
		});

		indicator.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
			int lastPosition = -1;

			@Override
			public void onPageSelected(int position) {
				ULog.d(TAG, "onPageSelected: " + position);
				// The indicator keeps only one listener, so the title-tap/swipe logging is passed on here.
				mOnPageChangeListener.onPageSelected(position);
				// The fragment's position field still holds the previous page, so it is saved
				// before it is overwritten. Tracking then ends on the old page and starts on the
				// page now current.
				lastPosition = HomeFragment.this.position;
				HomeFragment.this.position = position;
				if (mAdapter != null) {
					Fragment f = mAdapter.getItem(lastPosition);
					if (f instanceof BaseFragment) {
						((BaseFragment) f).endUmeng();
					}
					if (f instanceof cn.gallavia.blackbeauty.base.ui.BaseFragment) {
						((cn.gallavia.blackbeauty.base.ui.BaseFragment) f).endUmeng();
					}
					f = mAdapter.getItem(mPager.getCurrentItem());
					if (f instanceof BaseFragment) {
						((BaseFragment) f).startUmeng();
						((BaseFragment) f).startUmengEvent();
					}
					if (f instanceof cn.gallavia.blackbeauty.base.ui.BaseFragment) {
						((cn.gallavia.blackbeauty.base.ui.BaseFragment) f).startUmeng();
						((cn.gallavia.blackbeauty.base.ui.BaseFragment) f).startUmengEvent();
					}
				}

				refreshTabText(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
				ULog.d(TAG, "onPageScrolled: " + position + "; " + positionOffset + "; "
						+ positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				ULog.d(TAG, "onPageScrollStateChanged: " + state);
				// 滚动停止
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// The refresh happens only when this page
					// last settled more than 90 000 ms ago. For example, settling at t=100 000
					// after t=5 000 gives 95 000 > 90 000, so it refreshes. The timestamp is
					// updated either way.
					long lastTime = itemUIList.get(position);
					itemUIList.set(position, System.currentTimeMillis());
					if (System.currentTimeMillis() - lastTime > (90 * 1000)) {
						refreshData();
					}
				}
			}
		});

		view.findViewById(R.id.head_add_btn).setOnClickListener(mOnClickListener);
		head_bangdan_btn = view.findViewById(R.id.head_bangdan_btn);
		head_bangdan_btn.setOnClickListener(mOnClickListener);
		head_add_layout = view.findViewById(R.id.head_add_layout);
		head_add_layout.setOnClickListener(mOnClickListener);
		head_add_content = view.findViewById(R.id.head_add_content);
		view.findViewById(R.id.head_room_btn).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.head_room_record_btn).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.head_search_btn).setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.head_weibo_btn_left: {
					mPager.setCurrentItem(0);
				}
				break;
				case R.id.head_weibo_btn_middle: {
					mPager.setCurrentItem(1);
				}
				break;
				case R.id.head_weibo_btn_right: {
					mPager.setCurrentItem(2);
				}
				break;
				case R.id.tab_head_1:
					onTab1Click();
					break;
				case R.id.tab_head_2:
					onTab2Click();
					break;
				case R.id.tab_head_3:
					onTab3Click();
					break;
				case R.id.tab_head_4:
					onTab4Click();
					break;
				case R.id.head_bangdan_btn: {
					MobclickAgent.onEvent(getActivity(), "ClickBangdan");
					BangDanActicity.launch(getActivity());
				}
				break;
				case R.id.head_add_btn:
				case R.id.head_add_layout: {
					if (head_add_layout.getVisibility() == View.GONE) {
						// Pivot sits near the top-right corner, 6dp in from the pager's right edge
						// and 45dp down, so the menu grows from there. For example, on a
						// 1080px-wide pager where 6dp is 18px, pivotX is 1062.
						ViewHelper.setPivotX(head_add_content, mPager.getWidth() - CommonUtil.dipToPixel(6));
						ViewHelper.setPivotY(head_add_content, CommonUtil.dipToPixel(45));
						// Both axes scale from 0 to 1 over 200 ms. The view is made visible right
						// after the animators start, and closing skips any animation.
						ObjectAnimator.ofFloat(head_add_content, "scaleX", 0.0f, 1.0f).setDuration(200).start();
						ObjectAnimator.ofFloat(head_add_content, "scaleY", 0.0f, 1.0f).setDuration(200).start();
						head_add_layout.setVisibility(View.VISIBLE);
					} else {
						head_add_layout.setVisibility(View.GONE);
					}
				}
				break;
				case R.id.head_room_btn: {
					MobclickAgent.onEvent(getActivity(), "ClickMyRoom");

					do {
						// Anonymous users get a login prompt, and return leaves onClick at once,
						// so the hide at the end of this case does not run for them.
						if (Session.getCurrentAccount().isAnonymous()) {
							KShareUtil.tipLoginDialog(getActivity());
							return;
						}
						// 如果有，直接打开房间，如果没有创建房间
						if (Session.getCurrentAccount().mRoom != null) {
							LiveRoomShareObject.launch(getActivity(), Session.getCurrentAccount().mRoom);
						} else {
							// A new dialog is made for each creation request; every end state
							// below dismisses it.
							loadingDialog = new ProgressLoadingDialog(getActivity(), "Loading...");
							Room room = new Room();
							room.setListener(new SimpleRequestListener() {
								public void onRequestStarted(RequestObj obj) {
									super.onRequestStarted(obj);
									if (loadingDialog != null && !loadingDialog.isShowing()) {
										loadingDialog.show();
									}
								}

								public void onRequestFinished(RequestObj obj) {
									super.onRequestFinished(obj);
									KShareUtil.dismissAlerDialog(loadingDialog);
									Room resultObj = (Room) obj;
									// Only errno -1000 is taken as success. Any other value shows
									// the error text built from the errno and error object.
									if (resultObj.getErrno() != -1000) {
										ToastUtils.show(getActivity(), ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
									} else {
										// Caching the created room on the account sends later taps
										// down the direct-launch branch.
										Session.getCurrentAccount().mRoom = resultObj;
										LiveRoomShareObject.launch(getActivity(), Session.getCurrentAccount().mRoom);
									}
								}

								// 请求失败监听器
								public void onRequestFailed(RequestObj obj) {
									super.onRequestFailed(obj);
									KShareUtil.dismissAlerDialog(loadingDialog);
								}

								// 请求取消监听器
								public void onRequestCancel(RequestObj obj) {
									super.onRequestCancel(obj);
									KShareUtil.dismissAlerDialog(loadingDialog);
								}
							});
							room.createRoom();
						}
					} while (false);

					// Closes the pop-up after a room is opened or creation has started.
					head_add_layout.setVisibility(View.GONE);
				}
				break;
				case R.id.head_room_record_btn: {
					MobclickAgent.onEvent(getActivity(), "ClickRoomHistory");
					RoomRordActivity.launch(getActivity());
					head_add_layout.setVisibility(View.GONE);
				}
				break;
				case R.id.head_search_btn: {
					MobclickAgent.onEvent(getActivity(), "SearchInHome");
					SearchCommonActivity.launch(getActivity(), SearchCommonActivity.SearchType.Room);
					head_add_layout.setVisibility(View.GONE);
				} break;
				default:
					break;
			}

		}
	};

	@Override
	public void refreshData() {
		if (mAdapter != null) {
			Fragment f = mAdapter.getItem(mPager.getCurrentItem());
			if (f instanceof BaseFragment) {
				((BaseFragment) f).refreshData();
			}
			if (f instanceof cn.gallavia.blackbeauty.base.ui.BaseFragment) {
				((cn.gallavia.blackbeauty.base.ui.BaseFragment) f).refreshData();
			}
		}
	}

	private NoPreloadViewPager.OnPageChangeListener mOnPageChangeListener = new NoPreloadViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			ULog.d(TAG, "onPageSelected");
			// The flag is cleared after each use, so only the page change right after a tab tap
			// counts as a click; every other change is logged as Page_Scrolled.
			if (mTabTitleClicked) {
				// 点击了标题切换
				ULog.d("luoleiTAB", "umeng send tabtitle click");
				mTabTitleClicked = false;
				MobclickAgent.onEvent(KShareApplication.getInstance(), "Page_Clicked");
			} else {
				ULog.d("luoleiTAB", "umeng send page selected");
				MobclickAgent.onEvent(KShareApplication.getInstance(), "Page_Scrolled");
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	private void addMask(IBinder token) {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		layoutParams.token = token;
		maskView = new View(getContext());
		maskView.setBackgroundColor(0x7F000000);
		maskView.setFitsSystemWindows(false);
		maskView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					removeMask();
					return true;
				}
				return false;
			}
		});
		windowManager.addView(maskView, layoutParams);
	}

	private void removeMask() {
		if (maskView != null) {
			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeViewImmediate(maskView);
			maskView = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Index of the page that currently holds Umeng tracking; it starts at STATE_HOT and is updated
	 * only in onPageSelected.
	 */
	private int position = STATE_HOT;
	/**
	 * Last time each page settled, indexed by the STATE_* constants, which match pager positions 0
	 * to 3.
	 */
	private ArrayList<Long> itemUIList = new ArrayList<Long>();
	private static final int STATE_FOLLOW = 0;
	private static final int STATE_HOT = 1;
	private static final int STATE_REGION = 2;
	private static final int STATE_BROADCAST = 3;

	@Override
	public void onResume() {
		super.onResume();
		ULog.d(TAG, "onResume");

		// 更新消息数字
		updateNotify();

		// Resumes Umeng tracking for the visible page, the counterpart of endUmeng in onPause.
		if (mAdapter != null) {
			Fragment f = mAdapter.getItem(mPager.getCurrentItem());
			if (f instanceof BaseFragment) {
				((BaseFragment) f).startUmeng();
			}
			if (f instanceof cn.gallavia.blackbeauty.base.ui.BaseFragment) {
				((cn.gallavia.blackbeauty.base.ui.BaseFragment) f).startUmeng();
			}
		}
		ULog.d(TAG, "onResume end");
	}

	@Override
	public void onPause() {
		super.onPause();
		ULog.d(TAG, "onPause");
		// The pop-up is closed so it is not still open when the user comes back.
		head_add_layout.setVisibility(View.GONE);
		// Ends Umeng tracking for the visible page while the fragment is paused.
		if (mAdapter != null) {
			Fragment f = mAdapter.getItem(mPager.getCurrentItem());
			if (f instanceof BaseFragment) {
				((BaseFragment) f).endUmeng();
			}
			if (f instanceof cn.gallavia.blackbeauty.base.ui.BaseFragment) {
				((cn.gallavia.blackbeauty.base.ui.BaseFragment) f).endUmeng();
			}
		}
		ULog.d(TAG, "onPause end");

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void updateNotify() {
		int notifyat = Session.getSharedSession().getNotifyNum().notifyat;
		int notifyReply = Session.getSharedSession().getNotifyNum().notifyReply;
		int notifyMessage = Session.getSharedSession().getNotifyNum().notifyMessage;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerRegion in onCreate, so region updates stop when the fragment is
		// destroyed.
		getPresenter().unregisterRegion();
	}
}
