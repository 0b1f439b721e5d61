/*
 * Lets the user pick a gift from a grid, send it to the recipient held in the fragment's Gift, and
 * then close the host activity on success. initData fills the grid from the cached GiftList, then
 * refreshes both the list and the account balance. Both requests report to simpleListener, which
 * updates the grid, the cache, the ad line and the balance text. Tapping a gift copies its id,
 * price and name into the held Gift, asks for confirmation and calls buyGift. Free gifts are
 * limited per fcid through a comma-separated preference string.
 */
package cn.symetix.gallavia.room.gift;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.alipay.BaseHelper;
import cn.symetix.gallavia.pay.ChargeCashActivity;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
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
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayGiftSendFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "RoomSendMessageFragment";
	/**
	 * The held recipient Gift, overwritten with each tapped gift's id, price and name. When it is
	 * null, grid taps do nothing.
	 */
	private Gift gift;
	private boolean isShowHead;
	private GiftList mGifts = null;
	private GridView mGiftGrid = null;
	private cn.symetix.gallavia.room.GiftAdapter mGiftAdapter = null;
	private String mBalance;

	/**
	 * sFcid is the parsed list form of sFcids, the raw "free_gift" preference string. Both are
	 * loaded lazily in showDialogForSend and extended by saveFcid.
	 */
	private List<String> sFcid;
	private String sFcids;
	private TextView balanceTv;
	private ProgressDialog mProgress;

	public boolean isFinishActivity = false;//判断是否要结束Activity

	private TextView mAdTextView;

	public PlayGiftSendFragment(Gift gift, boolean isShowHead) {
		this.gift = gift;
		this.isShowHead = isShowHead;
	}

	/**
	 * With this constructor gift stays null and isShowHead stays false, so the header is hidden
	 * and grid taps are ignored.
	 */
	public PlayGiftSendFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		ULog.d(TAG, "onCreateView");
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.frag_roomgiftsend_view, null);
		initView(rootView);
		initData();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Concatenating with "" makes the argument non-empty, so the session balance is shown
		// as-is.
		setBalance(Session.getCurrentAccount().mBalance + "");
	}

	private void setBalance(String balance) {
		if(balanceTv != null){
			// Anonymous accounts see the login tip instead of a number; this check runs before the
			// argument is looked at.
			if(Session.getCurrentAccount().isAnonymous()){
				balanceTv.setText(R.string.login_tip);
				return;
			}
			// An empty argument falls back to the session account's balance.
			if (!TextUtils.isEmpty(balance))
				balanceTv.setText(balance);
			else 
				balanceTv.setText(Session.getCurrentAccount().mBalance + "");
		}
	}

	private void initView(ViewGroup rootView) {

		if (isShowHead) {
			rootView.findViewById(R.id.head_layout).setVisibility(View.VISIBLE);

			if (gift != null) {
				TextView textView = (TextView) rootView.findViewById(R.id.head_title2);
				textView.setText("给" + gift.nickname);
			}
			((TextView) rootView.findViewById(com.kuaiyuhudong.djshow.R.id.head_title))
					.setText(R.string.room_send_gift);
			rootView.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
			// This is the same view that just received the click listener; only its image changes,
			// to the close drawable.
			ImageView back = (ImageView) rootView.findViewById(com.kuaiyuhudong.djshow.R.id.head_back);

			back.setImageResource(R.drawable.bg_btn_close);

		} else {
			rootView.findViewById(R.id.head_layout).setVisibility(View.GONE);
		}

		rootView.findViewById(R.id.gift_charge).setOnClickListener(this);
		rootView.findViewById(R.id.gift_charge_layout).setOnClickListener(this);

		balanceTv = (TextView) rootView.findViewById(R.id.gift_user_gold_num);
		mGiftGrid = (GridView) rootView.findViewById(R.id.giftGrid);
		mGiftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				// When processAnonymous returns true, the tap is dropped before anything is sent.
				if (KShareUtil.processAnonymous(getActivity())) {
					return;
				}
				if (PlayGiftSendFragment.this.gift == null) {
					return;
				}
				// The tapped item is only a source of gid, price and name. The send goes through
				// the held gift, so the recipient fields given to the constructor, such as touser
				// and fcid, are kept.
				Gift gift = (Gift) mGiftAdapter.getItem(position);
				PlayGiftSendFragment.this.gift.gid = gift.gid;
				PlayGiftSendFragment.this.gift.price = gift.price;
				PlayGiftSendFragment.this.gift.name = gift.name;
				if (PlayGiftSendFragment.this.gift.touser != null) {
					PlayGiftSendFragment.this.gift.nickname = PlayGiftSendFragment.this.gift.touser.nickname;
				}
				showDialogForSend(PlayGiftSendFragment.this.gift);

			}
		});
		mAdTextView = (TextView) rootView.findViewById(R.id.gift_ad_notice);
	}

	private void showAdNotice(GiftList gifts) {
		// Only the first itemList entry is shown, underlined through Html.fromHtml. The view then
		// becomes the gift_ad_notice click target handled in onClick.
		if (null != gifts.mGuangChang && gifts.mGuangChang.itemList.size() > 0) {
			mAdTextView.setVisibility(View.VISIBLE);
			mAdTextView.setText(Html.fromHtml("<u>"+gifts.mGuangChang.itemList.get(0).title+"</u>"));
			mAdTextView.setOnClickListener(this);
			mAdTextView.setSelected(true);
		} else {
			mAdTextView.setVisibility(View.GONE);
		}
	}

	private void showDialogForSend(Gift gift) {
		// Loaded from preferences once; after that, saveFcid keeps the in-memory list current.
		if (sFcid == null || sFcids == null) {
			sFcids = getLocalLikeId(getActivity());
			sFcid = getfcId(sFcids);
		}
		if (gift == null) {
			return;
		}
		String message = "确认给" + gift.nickname;
		message += "送" + gift.name + "吗？";
		// Blocks repeat free gifts per recipient fcid. For example, with the preference "a,b",
		// price "0" and fcid "b", a toast is shown and no dialog opens; with price "10" the dialog
		// opens.
		if ("0".equalsIgnoreCase(gift.price) && sFcid.contains(this.gift.fcid)) {
			Toaster.showLong(getActivity(), "免费礼物只能送一次哦");
			return;
		}
		MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment
				.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
				.setTitle(R.string.room_send_gift).setMessage(message)
				.setNegativeButtonText(R.string.cancel)
				.setPositiveButtonText(R.string.ok).show();
		dialog.setISimpleDialogListener(new ISimpleDialogListener() {

			@Override
			public void onPositiveButtonClicked(int requestCode) {
				// The request is sent only after the positive button.
				sendGift(gift);
			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {
			}
		});
	}

	private void sendGift(final Gift gift) {
		if (gift == null || getActivity() == null) {
			return;
		}

		// The progress dialog is closed by closeProgress in both request callbacks.
		mProgress = BaseHelper.showProgress(getActivity(), "", "正在赠送", false,
				true);
		gift.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj obj) {
				closeProgress();
				// Only errno -1000 takes the success path; any other value shows the text from
				// ContextError.
				if (obj.getErrno() != -1000) {
					ToastUtils.show(getActivity(), ContextError.getErrorString(
							obj.getErrno(), obj.getErrObj()));
				} else {
					// Unlike the matching branch in onRequestFailed, this one also records a free
					// send and sets the static refresh flag on PlayerFragmentActivity.
					if ("0".equalsIgnoreCase(gift.price)) {
						saveFcid();
					}
					PlayerFragmentActivity.isNeedRefeshSuperFans = true;
					MobclickAgent.onEvent(getActivity(), "GiveGiftSuccessedInPlayer");
					Toaster.showShortToast("赠送成功");
					// Updates the stored balance and then finishes the host activity.
					showBalance(gift);
				}
			}

			@Override
			public void onRequestFailed(RequestObj obj) {
				closeProgress();
				if (obj.getErrno() != -1000) {
					ToastUtils.show(getActivity(), ContextError.getErrorString(
							obj.getErrno(), obj.getErrObj()));
				} else {
					MobclickAgent.onEvent(getActivity(), "GiveGiftSuccessedInPlayer");
					Toaster.showShortToast("赠送成功");
					showBalance(gift);
				}
			}
		});
		gift.buyGift();
	}

	private String getLocalLikeId(Context context) {
		return PreferencesUtils.loadPrefString(context, "free_gift", "");
	}

	/**
	 * Splits on commas, so "a,b" gives [a, b]; the empty string gives an empty list.
	 */
	private List<String> getfcId(String susc) {
		List<String> suscArray = new ArrayList<String>();
		if (!"".equals(susc)) {
			String[] temp;
			temp = susc.split(",");
			suscArray.addAll(Arrays.asList(temp));
		}
		return suscArray;
	}

	private void saveFcid() {
		if (sFcid == null) {
			return;
		}
		// An empty list saves fcid alone so that the stored string has no leading comma.
		// Otherwise, for example, sFcids "a" and fcid "b" saves "a,b".
		if (sFcid.size() == 0) {
			PreferencesUtils.savePrefString(getActivity(), "free_gift",
					gift.fcid);
		} else {
			PreferencesUtils.savePrefString(getActivity(), "free_gift", sFcids
					+ "," + gift.fcid);
		}
		sFcid.add(gift.fcid);
	}

	/**
	 * Clearing the field after dismiss makes a second call a no-op; any exception from dismiss is
	 * only printed.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so it can be used from any activity; the button numbered 102 opens
	 * ChargeCashActivity.
	 */
	public static void showChargePopupWindow(final Activity activity) {
		MMAlert.showMyAlertDialog(activity, activity.getString(R.string.alert), "金币余额不足以致赠送失败，请充值", R.string.go_pay,
				R.string.cancel, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// 102: 确认按钮
						if (whichButton == 102) {
							ChargeCashActivity.launch(activity);
						}
					}
				});
	}

	private void showBalance(final Gift giftTmp) {
		// A negative balance on the returned gift, for example -1, leaves the session balance
		// unchanged.
		if (giftTmp.mBalance >= 0)
			Session.getCurrentAccount().mBalance = giftTmp.mBalance;

		if (getActivity() != null && !getActivity().isFinishing()) {
			getActivity().finish();
		}
	}

	private void initData() {

		// The runnable runs on this thread's message queue after onCreateView has returned;
		// initView has already bound mGiftGrid by then.
		new Handler().postAtTime(new Runnable() {

			@Override
			public void run() {
				mGiftAdapter = new cn.symetix.gallavia.room.GiftAdapter(getActivity());
				mGiftGrid.setAdapter(mGiftAdapter);

				// A cached list is shown immediately; the refresh below is still issued every
				// time.
				mGifts = GiftUtils.getCachedGiftList();

				if (mGifts == null) {
					// With no cache, an empty group-type GiftList is created so there is an object
					// to refresh. The grid stays empty until simpleListener receives the result.
					mGifts = new GiftList(GiftList.GiftListType.GiftListGroup);
				} else {
					addGiftList(mGifts);
					showAdNotice(mGifts);
				}

				mGifts.setListener(simpleListener);
				mGifts.refresh(); // 缓存没问题，还是每次更新

				Account account = Session.getCurrentAccount();
				// The same listener serves both requests and tells them apart with instanceof.
				account.setListener(simpleListener);
				account.updateBalance();
			}
		}, 200);
	}

	private void addGiftList(GiftList gifts) {
		if (gifts == null) {
			return;
		}
		List<Gift> list = gifts.getList();
		List<Gift> giftList = new ArrayList<Gift>();
		// A null or empty list returns before clearItem, so the grid keeps its current items.
		if (list == null || list.size() == 0) {
			return;
		}
		mGiftAdapter.clearItem();
		for (int i = 0; i < list.size(); i++) {
			Gift gift = list.get(i);
			// Null entries are skipped rather than added to the adapter.
			if (gift == null) {
				continue;
			}

			if (gift.mViewType == Gift.GiftViewType.OnlyRoom
					|| gift.mType ==  Gift.GiftType.Vehicle_A
					|| gift.mType ==  Gift.GiftType.Vehicle_B
					|| gift.mType ==  Gift.GiftType.Vehicle_C
					|| gift.mType ==  Gift.GiftType.Vehicle_D){ // 过滤房间礼物、坐骑礼物
				continue;
			}
			giftList.add(gift);
		}
		mGiftAdapter.addItem(giftList);

	}

	private SimpleRequestListener simpleListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj request) {
			super.onRequestFinished(request);
			// Results that arrive after the activity is gone or finishing are dropped.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (request instanceof GiftList) {
				GiftList item = (GiftList) request;
				addGiftList(item);
				// Every successful list refresh replaces the cache, so the next open starts from
				// this list.
				GiftUtils.saveGiftListToCache(item);
				showAdNotice(mGifts);
			} else if (request instanceof Account) {
				Account account = Session.getCurrentAccount();
				Account reByGetSmsCode = (Account) request;
				// The fetched balance is written into the session account before it is shown.
				account.mBalance = reByGetSmsCode.mBalance;
				mBalance = reByGetSmsCode.mBalance + "";
				setBalance(mBalance);

				ULog.d(TAG, "SimpleRequestListener = "
						+ Session.getCurrentAccount().mBalance);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.kuaiyuhudong.djshow.R.id.head_back:
				// With isFinishActivity true the whole activity closes; otherwise only this
				// fragment is removed through KShareUtil.pop.
				if (isFinishActivity) {
					getActivity().finish();
				} else {
					KShareUtil.pop(this);
				}
				break;
			case R.id.gift_charge_layout:
			case R.id.gift_charge:
				if (KShareUtil.processAnonymous(getActivity())) {
					return;
				}
				ChargeCashActivity.launch(getActivity());
				break;
			case R.id.gift_ad_notice:
				// Checks the ad list again before opening its first entry, because the click may
				// come after a refresh.
				if (null != mGifts.mGuangChang && mGifts.mGuangChang.itemList.size() > 0) {
					UIUtils.GuangChangItemEntry(getActivity(), mGifts.mGuangChang.itemList.get(0), true);
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.CHARGE_REQUES_CODE) {
			if (data != null) {
				// Reads the BALANCE extra and falls back to the current session balance when it is
				// missing; nothing changes when data is null.
				long balance = data.getLongExtra(Constants.BALANCE, Session
						.getCurrentAccount().mBalance);
				Session.getCurrentAccount().mBalance = balance;
				setBalance(Session.getCurrentAccount().mBalance + "");
				ULog.d(TAG, "onActivityResult = " + requestCode);

			}
		}
	}
}
