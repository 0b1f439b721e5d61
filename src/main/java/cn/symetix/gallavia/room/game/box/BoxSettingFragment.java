/*
 * Builds a BoxSet with two gift pickers and one shared count input, starting from the set saved
 * for the current account. Each change calls validCheck so the start button stays in step.
 * mGiftTarget and mCountTarget are set just before the prize picker or the count input opens, and
 * the callbacks read them to know which field to fill. Start sends the set. On success, the set is
 * saved for the account, a broadcast asks the gift panel to refresh, and the activity finishes. On
 * failure, start is enabled again, after an alert when the answer carries a message.
 */
package cn.symetix.gallavia.room.game.box;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.input.input.TextInputFragment;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.utils.sp.GiftSp;
import cn.symetix.gallavia.utils.sp.ISp;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.BoxSet;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.widget.MMAlert;

/**
 * Settings screen for a box game in a room: the entry gift and how many of it open the box, the
 * prize gift and how many are given, and an optional special (grand) prize gift. The choices fill
 * a BoxSet, saved per account so the next opening is prefilled; start is enabled only when every
 * needed field is set.
 */
public class BoxSettingFragment extends BaseFragment {

	@BindView(com.kuaiyuhudong.djshow.R.id.head_title)
	TextView head_title;
	@BindView(R.id.tv_gift)
	TextView tv_gift;
	@BindView(R.id.tv_gift_count)
	TextView tv_gift_count;
	@BindView(R.id.tv_prize_gift)
	TextView tv_prize_gift;
	@BindView(R.id.tv_prize_gift_count)
	TextView tv_prize_gift_count;
	@BindView(R.id.tv_special_gift)
	TextView tv_special_gift;
	@BindView(R.id.switch_special_gift)
	CheckBox switch_special_gift;
	@BindView(R.id.rl_special_gift)
	View rl_special_gift;
	@BindView(R.id.btn_start)
	TextView btn_start;

	/** Filled from the arguments by BaseFragment. */
	private String rid;
	/**
	 * Starts empty and is replaced by the saved set, if any, in onCreateView. Every later choice
	 * is written straight into this object.
	 */
	private BoxSet mBoxSet = new BoxSet();
	private Unbinder mUnbinder;
	private SendGiftBottomDialog mEntryDialog;
	private SendGiftBottomDialog mPrizeDialog;
	private TextInputFragment mTextInputFragment;
	/** Which gift the open prize dialog chooses; which count the input edits. */
	private int mGiftTarget;
	private int mCountTarget;

	private static final int TARGET_ENTRY = 0;
	private static final int TARGET_PRIZE = 1;
	private static final int TARGET_SPECIAL = 2;
	/**
	 * Input limited to four characters, so a count is at most 9999 and cannot overflow parseInt.
	 */
	private static final int MAX_COUNT_LENGTH = 4;

	public static BoxSettingFragment getInstance(String rid) {
		Bundle args = new Bundle();
		args.putString("rid", rid);
		// Built through arguments so BaseFragment can fill rid the same way after the system
		// recreates the fragment.
		return (BoxSettingFragment) Fragment.instantiate(KShareApplication.getInstance(), BoxSettingFragment.class.getName(), args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_box_setting, null);
		mUnbinder = ButterKnife.bind(this, view);

		GiftSp giftSp = ISp.BaseSp.getSp(getContext(), GiftSp.class);
		if (giftSp != null) {
			// Saved per account uid, so each account on the device gets its own last settings.
			BoxSet saved = giftSp.getBoxSet(Session.getCurrentAccount().uid);
			if (saved != null) {
				mBoxSet = saved;
			}
		}
		// The rid always comes from the room being set up, whatever was saved.
		mBoxSet.rid = rid;

		initGiftDialogs();
		prepareInput();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Clicks on the root are consumed so they don't reach the views beneath this screen.
		view.setOnClickListener(v -> {
		});
		head_title.setText(R.string.treasure_box);

		// The listener is set on the live mBoxSet; the set is replaced only earlier, in
		// onCreateView, so this same object is the one start sends.
		mBoxSet.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj req) {
				// The answer may arrive after the screen is closing. Saving and broadcasting then
				// would use a dead context.
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				GiftSp giftSp = ISp.BaseSp.getSp(getContext(), GiftSp.class);
				if (giftSp != null) {
					// What is saved is the set that was just sent, with display names included, so
					// the next opening shows the same text.
					giftSp.saveBoxSet(Session.getCurrentAccount().uid, mBoxSet);
				}
				// 通知礼物面板刷新
				getActivity().sendBroadcast(new Intent("BROADCAST_GIFT_DIALOG_REFRESH"));
				onBackClick();
			}

			@Override
			public void onRequestFailed(RequestObj req) {
				// With a server message, start is enabled again only once the alert is closed, by
				// any button or by cancel. Without a message it is enabled at once.
				if (req.getErrObj() != null && !TextUtils.isEmpty(req.getErrObj().mErrorMsg)) {
					Runnable runnable = () -> {
						if (btn_start != null) {
							btn_start.setEnabled(true);
						}
					};
					showAlert(R.string.tip, req.getErrObj().mErrorMsg, R.string.ok, runnable, runnable);
				} else if (btn_start != null) {
					btn_start.setEnabled(true);
				}
			}
		});

		restoreUI();
	}

	/** Shows the saved choices; the special gift row shows only while the switch is on. */
	private void restoreUI() {
		if (!TextUtils.isEmpty(mBoxSet.entrygiftName)) {
			tv_gift.setText(mBoxSet.entrygiftName);
		}
		if (mBoxSet.giftcount > 0) {
			tv_gift_count.setText(String.valueOf(mBoxSet.giftcount));
		}
		if (!TextUtils.isEmpty(mBoxSet.prizeName)) {
			tv_prize_gift.setText(mBoxSet.prizeName);
		}
		if (mBoxSet.prizecount > 0) {
			tv_prize_gift_count.setText(String.valueOf(mBoxSet.prizecount));
		}
		if (!TextUtils.isEmpty(mBoxSet.grandprizeName)) {
			tv_special_gift.setText(mBoxSet.grandprizeName);
		}
		switch_special_gift.setChecked(mBoxSet.hasGrandPrize);
		rl_special_gift.setVisibility(mBoxSet.hasGrandPrize ? View.VISIBLE : View.GONE);
		validCheck();
	}

	private void initGiftDialogs() {
		SendGiftBottomDialog.Theme theme = ThemeUtils.getInstance().isLightTheme() ? SendGiftBottomDialog.Theme.WHITE : SendGiftBottomDialog.Theme.BLACK;
		mEntryDialog = new SendGiftBottomDialog.Builder(getActivity())
				.setFrom(SendGiftBottomDialog.FROM.BOX_SETTING)
				.setBoxType(SendGiftBottomDialog.BoxType.ENTRY)
				.setTheme(theme)
				.setRid(rid)
				.setGiftSelectListener(gift -> onGiftSelect(TARGET_ENTRY, gift))
				.build();
		// The prize and the special prize are chosen from the same prize list.
		mPrizeDialog = new SendGiftBottomDialog.Builder(getActivity())
				.setFrom(SendGiftBottomDialog.FROM.BOX_SETTING)
				.setBoxType(SendGiftBottomDialog.BoxType.PRIZE)
				.setTheme(theme)
				.setRid(rid)
				.setGiftSelectListener(gift -> onGiftSelect(mGiftTarget, gift))
				.build();
	}

	private void prepareInput() {
		// One input fragment serves both counts; mCountTarget chooses which field an answer fills.
		mTextInputFragment = TextInputFragment.getInstance();
		mTextInputFragment.setBlankEnable(true);
		mTextInputFragment.setInputListener(txt -> {
			int count = parseCount(txt);
			// A zero, negative or unreadable entry is dropped and the earlier count stays. For
			// example, "0" leaves a count of 5 as 5.
			if (count <= 0) {
				return;
			}
			// Any target other than TARGET_ENTRY edits the prize count. Only those two targets are
			// ever passed to showCountInput.
			if (mCountTarget == TARGET_ENTRY) {
				mBoxSet.giftcount = count;
				tv_gift_count.setText(String.valueOf(count));
			} else {
				mBoxSet.prizecount = count;
				tv_prize_gift_count.setText(String.valueOf(count));
			}
			validCheck();
		});
		mTextInputFragment.prepare(getChildFragmentManager(), R.id.fl_input);
	}

	/** The typed count, or 0 when it is no positive whole number. */
	private int parseCount(String txt) {
		if (txt == null) {
			return 0;
		}
		try {
			// Surrounding blanks are trimmed, so " 12 " gives 12. A negative number such as "-3"
			// is clamped to 0, and "abc" gives 0 through the catch.
			return Math.max(0, Integer.parseInt(txt.trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showCountInput(int target, int current) {
		if (mTextInputFragment == null) {
			return;
		}
		mCountTarget = target;
		mTextInputFragment.setInputFilter(MAX_COUNT_LENGTH);
		mTextInputFragment.show();
		// Prefills the current count. An unset count (0) shows an empty field with the hint
		// instead of "0".
		mTextInputFragment.setText(current > 0 ? String.valueOf(current) : "", getString(R.string.please_input_box_count));
	}

	private void onGiftSelect(int target, Gift gift) {
		// The stored name joins the gift's name with its formatted value. It is kept in the BoxSet
		// so restoreUI can show it later without the gift list.
		String gName = gift.name + " " + getResources().getString(R.string.gift_value, gift.mShowValue);
		switch (target) {
			case TARGET_ENTRY:
				mBoxSet.entrygift = gift.gid;
				mBoxSet.entrygiftName = gName;
				tv_gift.setText(gName);
				break;
			case TARGET_PRIZE:
				mBoxSet.prize = gift.gid;
				mBoxSet.prizeName = gName;
				tv_prize_gift.setText(gName);
				break;
			case TARGET_SPECIAL:
				mBoxSet.grandprize = gift.gid;
				mBoxSet.grandprizeName = gName;
				tv_special_gift.setText(gName);
				break;
		}
		validCheck();
	}

	private void setSpecialGift(boolean on) {
		// Turning the switch off keeps any chosen special gift, so turning it on again shows the
		// earlier choice. validCheck ignores that gift while the switch is off.
		mBoxSet.hasGrandPrize = on;
		switch_special_gift.setChecked(on);
		rl_special_gift.setVisibility(on ? View.VISIBLE : View.GONE);
		validCheck();
	}

	/**
	 * Start needs the room, the entry gift and its count, the prize and its count, and the special
	 * gift when the switch is on.
	 */
	private void validCheck() {
		// Example: rid set, entry gift chosen with count 10, prize chosen with count 1, switch on
		// but no special gift picked. The last clause is false, so start stays disabled until one
		// is picked.
		boolean isAllRight = !TextUtils.isEmpty(mBoxSet.rid)
				&& !TextUtils.isEmpty(mBoxSet.entrygift) && mBoxSet.giftcount > 0
				&& !TextUtils.isEmpty(mBoxSet.prize) && mBoxSet.prizecount > 0
				&& (!mBoxSet.hasGrandPrize || !TextUtils.isEmpty(mBoxSet.grandprize));
		if (btn_start != null) {
			btn_start.setEnabled(isAllRight);
		}
	}

	@OnClick({R.id.rl_gift, R.id.rl_gift_count, R.id.rl_prize_gift, R.id.rl_prize_count,
			R.id.rl_special_gift_switch, R.id.rl_special_gift, R.id.btn_start})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_gift:
				if (mEntryDialog != null) {
					mEntryDialog.show();
				}
				break;
			case R.id.rl_gift_count:
				showCountInput(TARGET_ENTRY, mBoxSet.giftcount);
				break;
			case R.id.rl_prize_gift:
				// The target is set before the shared picker opens, because its select callback
				// reads mGiftTarget only when a gift is picked.
				mGiftTarget = TARGET_PRIZE;
				if (mPrizeDialog != null) {
					mPrizeDialog.show();
				}
				break;
			case R.id.rl_prize_count:
				showCountInput(TARGET_PRIZE, mBoxSet.prizecount);
				break;
			case R.id.rl_special_gift_switch:
				// Toggles against the model rather than the CheckBox, so a tap anywhere on the row
				// keeps the two in step.
				setSpecialGift(!mBoxSet.hasGrandPrize);
				break;
			case R.id.rl_special_gift:
				mGiftTarget = TARGET_SPECIAL;
				if (mPrizeDialog != null) {
					mPrizeDialog.show();
				}
				break;
			case R.id.btn_start:
				// Disabled until the request answers, so one setting isn't sent twice.
				btn_start.setEnabled(false);
				// The answer arrives in the listener set in onViewCreated, which either finishes
				// the screen or enables start again.
				mBoxSet.start();
				break;
		}
	}

	@OnClick(com.kuaiyuhudong.djshow.R.id.head_back)
	public void onBackClick() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public boolean onBackPressed() {
		onBackClick();
		// Returning true tells BaseFragment the back press was handled here.
		return true;
	}

	private void showAlert(int titleId, String message, int okId, final Runnable aRetryEvt, final Runnable aAbortEvt) {
		String title = titleId == 0 ? null : getString(titleId);
		// The positive button runs the retry action and any other button runs the abort action.
		// Cancelling the dialog also aborts, so one of the two always runs.
		MMAlert.showMyAlertDialog(getActivity(), title, message, okId, (which) -> {
			if (which == MMAlert.BUTTON_POSITIVE) {
				if (aRetryEvt != null) {
					aRetryEvt.run();
				}
			} else if (aAbortEvt != null) {
				aAbortEvt.run();
			}
		}).setOnCancelListener((dialog) -> {
			if (aAbortEvt != null) {
				aAbortEvt.run();
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The picker dialogs are built per view in onCreateView, so they are destroyed with the
		// view. Unbinding comes last.
		if (mEntryDialog != null) {
			mEntryDialog.destroy();
			mEntryDialog = null;
		}
		if (mPrizeDialog != null) {
			mPrizeDialog.destroy();
			mPrizeDialog = null;
		}
		if (mUnbinder != null) {
			mUnbinder.unbind();
			mUnbinder = null;
		}
	}
}
