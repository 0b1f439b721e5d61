/*
 * Shows a gift grid for sending a gift to the user on the mic, together with the current user's
 * coin balance. When the view is created, the grid is filled from the cached gift list, and then a
 * list refresh and a balance update are both requested. The shared simpleListener handles both
 * replies: it refills the grid, re-caches the list and updates the balance text. Tapping a gift
 * asks for confirmation, applies a rate limit on free gifts for non-VIP users, then fills in the
 * recipient and room on the gift and calls buyGift. On success, the session balance is updated
 * from the gift response and the fragment pops itself.
 */
package cn.symetix.gallavia.room;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.alipay.BaseHelper;
import cn.symetix.gallavia.pay.ChargeCashActivity;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.ui.UIUtils;

import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.Constants;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

public class RoomGiftSendFragment extends BaseFragment implements View.OnClickListener {
	private final static String TAG = "RoomSendMessageFragment";

	private TextView balanceTv;
	/**
	 * May be null when nobody is on the mic; the header then says so, and every gift tap only
	 * shows a toast.
	 */
	private User toUser = null; // 接受礼物

	private GiftList mGifts = null;
	private GridView mGiftGrid = null;
	private GiftAdapter mGiftAdapter = null;
	private TextView mAdTextView;

	private ProgressDialog mProgress;
	/**
	 * When true, the back button finishes the host activity instead of popping this fragment.
	 */
	public boolean isFinishActivity = false;

	private boolean isShowHead;
	private String mRoomId;

	/**
	 * Shared by the gift-list refresh and the balance update started in initData; the two replies
	 * are told apart by request type. Replies that arrive after the activity is gone or finishing
	 * are dropped, so no view of a dead activity is touched.
	 */
	private SimpleRequestListener simpleListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj request) {
			super.onRequestFinished(request);
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (request instanceof GiftList) {
				GiftList gifts = (GiftList) request;
				// Clearing first makes a refresh replace the cached items shown at start, rather
				// than appending after them.
				mGiftAdapter.clearItem();
				mGiftAdapter.addItem(gifts.getList());
				GiftUtils.saveGiftListToCache(gifts);
				showAdNotice(mGifts);
			} else if (request instanceof Account) {
				Account acc = (Account) request;
				// The fresh balance goes into the session account, so onResume and
				// onActivityResult read the same value.
				Session.getCurrentAccount().mBalance = acc.mBalance;
				if (balanceTv != null) {
					balanceTv.setText(getBalanceString(Session.getCurrentAccount().mBalance));
				}
				ULog.d(TAG, "SimpleRequestListener = " + Session.getCurrentAccount().mBalance);
			}
		}

		@Override
		public void onRequestFailed(RequestObj request) {
			super.onRequestFailed(request);
		}

		@Override
		public void onRequestCancel(RequestObj request) {
			super.onRequestCancel(request);
		}

	};

	public RoomGiftSendFragment() {
		super();
	}

	public RoomGiftSendFragment(User toUser, boolean isShowHead, String roomId) {
		super();
		this.toUser = toUser;
		this.isShowHead = isShowHead;
		this.mRoomId = roomId;
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.frag_roomgiftsend_view, null);

		initView(root);

		// Must run after initView, because the deferred setup uses mGiftGrid.
		initData();

		return root;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		ULog.d(TAG, "onSaveInstanceState");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the session balance on every return, for example after the charge screen, since
		// the listener and onActivityResult keep that value current.
		if (balanceTv != null) {
			balanceTv.setText(getBalanceString(Session.getCurrentAccount().mBalance));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ULog.d(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}

	private String getBalanceString(long balance) {
		// For example, a balance of 120 gives "我的金币: 120".
		return String.format("我的金币: %d", balance);
	}

	private void initView(ViewGroup root) {
		// The flag is set to true here, so the header branch is taken whatever the constructor
		// received.
		isShowHead = true;
		if (isShowHead) {
			root.findViewById(R.id.head_layout).setVisibility(View.VISIBLE);
			if (toUser != null) {
				((TextView) root.findViewById(R.id.head_title2)).setText("给" + toUser.getFullName());
			} else {
				((TextView) root.findViewById(R.id.head_title2)).setText("麦上没有人，无法赠送礼物");
			}
			((TextView) root.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.room_send_gift);
			root.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
			((ImageView) root.findViewById(com.kuaiyuhudong.djshow.R.id.head_back)).setImageResource(R.drawable.bg_btn_close);
		} else {
			root.findViewById(R.id.head_layout).setVisibility(View.GONE);
		}

		root.findViewById(R.id.gift_charge).setOnClickListener(this);
		root.findViewById(R.id.gift_charge_layout).setOnClickListener(this);
		balanceTv = (TextView) root.findViewById(R.id.gift_user_gold_num);

		mGiftGrid = (GridView) root.findViewById(R.id.giftGrid);
		mGiftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's items, which are the gifts last added from
				// the cache or a refresh.
				Gift gift = (Gift) mGiftAdapter.getItem(position);
				showDialogForSend(gift);
			}
		});

		mAdTextView = (TextView) root.findViewById(R.id.gift_ad_notice);

	}

	private void showAdNotice(GiftList mGifts) {
		// Only the first ad entry's title is shown, underlined; with no entries, the notice is
		// hidden and taps on it do nothing.
		if (mGifts.mGuangChang != null && mGifts.mGuangChang.itemList.size() > 0) {
			mAdTextView.setVisibility(View.VISIBLE);
			mAdTextView.setText(Html.fromHtml("<u>" + mGifts.mGuangChang.itemList.get(0).title + "</u>"));
			mAdTextView.setOnClickListener(this);
			mAdTextView.setSelected(true);
		} else {
			mAdTextView.setVisibility(View.GONE);
		}

	}

	private void showDialogForSend(final Gift gift) {
		if (toUser == null) {
			ToastUtils.show(getActivity(), "麦上没有人，无法赠送礼物");
			return;
		}
		if (toUser != null && gift != null) {
			String message = "确认给" + toUser.getFullName() + "送" + gift.name + "吗？";
			MyDialogFragment fragment = (MyDialogFragment) MyDialogFragment
					.createBuilder(getActivity(), getActivity().getSupportFragmentManager()).setTitle(R.string.room_send_gift)
					.setMessage(message).setNegativeButtonText(R.string.cancel).setPositiveButtonText(R.string.ok).show();
			fragment.setISimpleDialogListener(new ISimpleDialogListener() {

				@Override
				public void onPositiveButtonClicked(int requestCode) {
					// The throttle applies only to gifts priced "0", when the config interval is
					// positive and the sender is not a VIP of the room. For example, with an
					// interval of 5 the limit is 5000 ms; a send 3000 ms after the last one is
					// refused with a toast.
					if ("0".equalsIgnoreCase(gift.price) && LiveRoomShareObject.getInstance().mConfigProgram != null
							&& LiveRoomShareObject.getInstance().mConfigProgram.send_flower_fre_time > 0
							&& !RoomUtils.isVipUser(LiveRoomShareObject.getInstance().mRoom, Session.getCurrentAccount().uid)) {
						if (System.currentTimeMillis() - LiveRoomShareObject.getInstance().mRoom.send_flower_last_time < LiveRoomShareObject
								.getInstance().mConfigProgram.send_flower_fre_time * 1000) {
							Toaster.showLong(getActivity(), "管理员限制了刷免费礼物的频率，手慢一点哦");
							return;
						} else {
							// The time is stored before buyGift runs, so the wait starts even if
							// the send later fails.
							LiveRoomShareObject.getInstance().mRoom.send_flower_last_time = System.currentTimeMillis();
						}
					}

					sendGift(gift);
				}

				@Override
				public void onNegativeButtonClicked(int requestCode) {
				}
			});

		}
	}

	private void sendGift(final Gift gift) {
		if (gift != null && getActivity() != null) {
			// The dialog stays up until either callback calls closeProgress.
			mProgress = BaseHelper.showProgress(getActivity(), "", "正在赠送", false, true);
			gift.setListener(new SimpleRequestListener() {
				@Override
				public void onRequestFinished(RequestObj request) {
					closeProgress();
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					// -1000 is the success code here. Codes 536 and 621 show the error text built
					// from the response, and any other code shows a generic failure toast.
					if (request.getErrno() != -1000) {
						if (request.getErrno() == 536 || request.getErrno() == 621) {
							ToastUtils.show(getActivity(), ContextError.getErrorString(request.getErrno(), request.getErrObj()));
						} else {
							Toaster.showShortToast("赠送失败");
						}
					} else {
						MobclickAgent.onEvent(getActivity(), "GiveGiftSuccessedInLiveRoom");
						Toaster.showShortToast("赠送成功");
						showBalance(gift);
					}
				}

				@Override
				public void onRequestFailed(RequestObj request) {
					closeProgress();
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					if (request.getErrno() != -1000) {
						if (request.getErrno() == 536 || request.getErrno() == 621) {
							ToastUtils.show(getActivity(), ContextError.getErrorString(request.getErrno(), request.getErrObj()));
						} else {
							Toaster.showShortToast("赠送失败");
						}
					} else {
						MobclickAgent.onEvent(getActivity(), "GiveGiftSuccessedInLiveRoom");
						Toaster.showShortToast("赠送成功");
						showBalance(gift);
					}
				}
			});
			// The adapter's gift object is filled in place with the recipient, accompaniment id,
			// mic id and room before the purchase request is sent.
			gift.touser = new Gift.SimpleUser();
			gift.touser.uid = toUser.mUid;
			gift.touser.nickname = toUser.mNickname;
			if (toUser.mBanzou != null) {
				gift.mBzid = toUser.mBanzou.bzid;
			}
			gift.mMicId = toUser.mMicId;
			// The room is set only when a room id was given to the constructor.
			if (!TextUtils.isEmpty(mRoomId)) {
				gift.touser.room = mRoomId;
			}
			gift.buyGift();
		}
	}

	void closeProgress() {
		// Dismiss errors are caught, and nulling the field makes repeated calls no-ops.
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showChargePopupWindow(final Activity activity) {
		MMAlert.showMyAlertDialog(activity, activity.getString(R.string.alert),
				"金币余额不足以致赠送失败，请充值", R.string.go_pay, R.string.cancel,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// Only the alert button id 102 launches the charge screen; any other
						// choice just closes the alert.
						if (whichButton == 102) {
							ChargeCashActivity.launch(activity);
						}
					}

				});
	}

	private void showBalance(Gift gift) {
		// A negative balance in the response leaves the session balance unchanged; for example, 80
		// replaces it but -1 does not.
		if (gift.mBalance >= 0) {
			Session.getCurrentAccount().mBalance = gift.mBalance;
		}

		ULog.d(TAG, "show balance: " + isRemoving());
		// Skipped while the fragment is already being removed, so it is not popped twice.
		if (!isRemoving()) {
			KShareUtil.pop(this);
		}
	}

	private void initData() {
		// The Handler posts to the calling thread's looper, so the adapter and requests are set up
		// after onCreateView has returned the view.
		new Handler().postAtTime(new Runnable() {
			@Override
			public void run() {
				mGiftAdapter = new GiftAdapter(getActivity());
				mGiftGrid.setAdapter(mGiftAdapter);

				mGifts = GiftUtils.getCachedGiftList();
				// With no cache, an empty grouped list is created, and the grid stays empty until
				// the refresh replies.
				if (mGifts == null) {
					mGifts = new GiftList(GiftList.GiftListType.GiftListGroup);
				} else {
					mGiftAdapter.addItem(mGifts.getList());
					showAdNotice(mGifts);
				}
				// The listener is attached before refresh and updateBalance, so both replies reach
				// simpleListener.
				mGifts.setListener(simpleListener);
				mGifts.refresh();

				Account acc = Session.getCurrentAccount();
				acc.setListener(simpleListener);
				acc.updateBalance();

			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			if (isFinishActivity) {
				getActivity().finish();
			} else {
				KShareUtil.pop(this);
			}
			break;
		case R.id.gift_charge_layout:
		case R.id.gift_charge:
			ChargeCashActivity.launch(getActivity());
			break;
		case R.id.gift_ad_notice:
			// Same guard as in showAdNotice; it reads whatever list mGifts holds at click time.
			if (mGifts.mGuangChang != null && mGifts.mGuangChang.itemList.size() > 0) {
				UIUtils.GuangChangItemEntry(getActivity(), mGifts.mGuangChang.itemList.get(0), true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only charge results that carry data are used, and the default keeps the current balance
		// when the extra is absent.
		if (requestCode == Constants.CHARGE_REQUES_CODE && data != null) {
			Session.getCurrentAccount().mBalance = data.getLongExtra(Constants.BALANCE, Session.getCurrentAccount().mBalance);
			if (balanceTv != null) {
				balanceTv.setText(getBalanceString(Session.getCurrentAccount().mBalance));
			}
			ULog.d(TAG, "onActivityResult = " + requestCode);

		}
	}

}
