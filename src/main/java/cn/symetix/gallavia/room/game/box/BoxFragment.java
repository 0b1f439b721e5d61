/*
 * Shows the gift box game inside a live room and moves between the running game view and one of
 * several result views. The game data is held in boxData; calcPage reads it with the current
 * account's uid and picks a PAGE, and switchPage shows and hides the bound views to match. While
 * the game runs, updateProgress maps the gift count onto the progress bar and a broadcast receiver
 * refreshes the rate text and send button. gameOver runs three steps in order: it fades out the
 * game info, plays the box animation, and then shows the result page.
 */
package cn.symetix.gallavia.room.game.box;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.AnimatorHelper;
import cn.symetix.gallavia.utils.sp.GiftSp;
import cn.symetix.gallavia.utils.sp.ISp;

import com.airbnb.lottie.LottieAnimationView;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.BoxSet;
import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.util.Arrays;
import java.util.List;

/**
 * The layout must be inflated and bound in onCreateView before any bound view field below is used;
 * each field is null until then.
 */
public class BoxFragment extends BaseFragment {

	@BindView(R.id.iv_box_anim)
	public LottieAnimationView iv_box_anim;
	@BindView(R.id.btn_sendgift)
	public Button btn_sendgift;
	@BindView(R.id.tv_progress)
	public TextView tv_progress;
	@BindView(R.id.tv_rate)
	public TextView tv_rate;
	@BindView(R.id.rl_game_info)
	public View rl_game_info;
	@BindView(R.id.rl_result_zhubo)
	public View rl_result_zhubo;
	@BindView(R.id.rl_result_prize)
	public View rl_result_prize;
	@BindView(R.id.rl_result_text)
	public View rl_result_text;
	@BindView(R.id.pb)
	public ProgressBar pb;
	@BindView(R.id.tv_desc)
	public TextView tv_desc;
	@BindView(R.id.tv_result_prize)
	public TextView tv_result_prize;
	@BindView(R.id.tv_result_text)
	public TextView tv_result_text;
	@BindView(R.id.iv_result_prize)
	public ImageView iv_result_prize;
	@BindView(R.id.iv_entry_gift)
	public ImageView iv_entry_gift;
	@BindView(R.id.iv_prize_gift)
	public ImageView iv_prize_gift;
	@BindView(R.id.iv_spacial_gift)
	public ImageView iv_spacial_gift;
	@BindView(R.id.iv_small_gift)
	public ImageView iv_small_gift;
	@BindView(R.id.tv_prize_gift_count)
	public TextView tv_prize_gift_count;
	@BindView(R.id.iv_close)
	public ImageView iv_close;
	@BindView(R.id.ll_giftrank)
	public View ll_giftrank;
	@BindView(R.id.ll_special)
	public LinearLayout ll_special;
	@BindView(R.id.fl_prize_info)
	public View fl_prize_info;


	/**
	 * The declaration order matters: btn_switch_page steps through values() in this order and
	 * wraps from the last back to GAME.
	 */
	public enum PAGE{
		GAME, // 游戏界面
		RESULT_ZHUBO, //主播身份结果页面
		RESULT_SPECIAL_PRIZE,   //专属奖获奖用户身份结果页面
		RESULT_PRIZE,   //中奖用户身份结果页面
		RESULT_NO,  //参与用户身份结果页面
		RESULT_NO_TAKE_PART_IN,  //未参与用户身份结果页面
	}

	/**
	 * Holds the last page passed to switchPage and is null before the first switch;
	 * btn_switch_page cycles from it.
	 */
	private PAGE currPage;
	private static final String BOX_ANIM_EMTPY = "lottie/boxgame/empty.json";
	private static final String BOX_ANIM_FULL = "lottie/boxgame/full.json";
	/**
	 * Max value of the progress bar, so a fraction such as 0.6 becomes progress 600.
	 */
	public static final int SCALE = 1000;
	private AnimatorHelper pbHelper;
	private LiveGame.DataBox boxData;
	/**
	 * Share of the bar kept filled even at zero progress, so the count label fits;
	 * initRemainProgress sets it and calcProgress reads it.
	 */
	private float remainPercent;
	/**
	 * Lets unRegistReceiver skip unregistering when registration never happened or was already
	 * undone.
	 */
	private boolean receiverRegistered;

	/**
	 * Stores the data in the arguments under "boxData" and creates the fragment by class name
	 * using the application context.
	 */
	public static BoxFragment getInstance(LiveGame.DataBox boxData) {
		Bundle args = new Bundle();
		args.putSerializable("boxData", boxData);
		return (BoxFragment) Fragment.instantiate(KShareApplication.getInstance(), BoxFragment.class.getName(), args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with no parent, so the root's layout params are not taken from the container.
		View view = inflater.inflate(R.layout.frag_box_gift_game, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Stops here when update or calcPage has not yet set boxData, so no view is filled in. The
		// calls below must run in this order: initGamePage sets the progress helper and scale that
		// the views rely on, then the first page is shown.
		if (boxData == null) return;
		initGamePage();
		switchPage();
		initLottie();
		// The receiver is registered here and unregistered in onDestroy. If the early return above
		// was taken, onDestroy skips the unregister.
		registReceiver();
	}
	
	/**
	 * Registration happens only when the fragment is attached; the flag records it for
	 * unRegistReceiver.
	 */
	private void registReceiver() {
		if(getActivity() != null) {
			getActivity().registerReceiver(boxRateReceiver, new IntentFilter("BROADCAST_BOX_GAME_RATE_UPDATE"));
			receiverRegistered = true;
		}
	}
	
	private void unRegistReceiver() {
		if(getActivity() != null && receiverRegistered) {
			getActivity().unregisterReceiver(boxRateReceiver);
			receiverRegistered = false;
		}
	}
	
	/**
	 * Returns without showing anything if there is no data, no entry gift, or the host is not a
	 * LiveRoomActivity. Otherwise it opens the Normal tab, sets the recipient to the primary live
	 * object's user (null when there is none), and tries to select the entry gift. If the gift is
	 * found in the tab, the dialog opens as usual; if not, it opens with the entry gift passed in
	 * directly.
	 */
	public void showGiftDialog() {
		if(this.boxData == null) {
			return;
		}
		if(TextUtils.isEmpty(boxData.entrygift)) {
			return;
		}
		if(getActivity() == null) {
			return;
		}
		if(getActivity() instanceof LiveRoomActivity == false) {
			return;
		}
		LiveRoomActivity liveRoomActivity = (LiveRoomActivity)getActivity();
		SendGiftBottomDialog giftDialog = liveRoomActivity.getGiftDialog();
		if(giftDialog == null) return;

		giftDialog.switchTab(SendGiftBottomDialog.TabType.Normal);
		LiveObject po = liveRoomActivity.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
		User user = po == null ? null : po.getUser();
		giftDialog.setToUser(user);
		boolean locate = giftDialog.locate(SendGiftBottomDialog.TabType.Normal, boxData.entrygift);

		if (liveRoomActivity.getSimpleLiveRoomFragment() != null) {
			giftDialog.setRoomUpMicUserList(liveRoomActivity.getSimpleLiveRoomFragment().getGiftDialogMicList());
		}
		if(locate) {
			giftDialog.show();
		} else {
			giftDialog.show(boxData.entrygift);
		}
	}

	/**
	 * Does nothing when the fragment is detached or the host has no gift dialog.
	 */
	public void refreshGiftDialog() {
		LiveRoomActivity liveRoomActivity = (LiveRoomActivity)getActivity();
		if(liveRoomActivity == null) return;
		SendGiftBottomDialog giftDialog = liveRoomActivity.getGiftDialog();
		if(giftDialog == null) return;
		giftDialog.refresh();
	}
	
	/**
	 * Sends a stop request for this room. On success it shows a toast and broadcasts a gift dialog
	 * refresh if the activity is still alive. On failure it shows the server status and re-enables
	 * the send button, which onClick disabled before the confirm dialog.
	 */
	public void stopGame() {
		BoxSet r = new BoxSet();
		r.rid = boxData.rid;
		r.stop();
		r.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj requestObj) {
				Toaster.showShortToast("游戏已终止");
				
				if(getActivity() != null && !getActivity().isFinishing()) {
					getActivity().sendBroadcast(new Intent("BROADCAST_GIFT_DIALOG_REFRESH"));
				}
			}
			
			@Override
			public void onRequestFailed(RequestObj errorObj) {
				KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), errorObj);
				btn_sendgift.setEnabled(true);
			}
		});
	}
	
	private void initLottie() {
		// 图片资源以 base64 数据内嵌在文件名中
		iv_box_anim.setImageAssetDelegate(asset -> {
			String base64 = asset.getFileName();
			int indexOf = base64.indexOf(",");
			byte[] decode = Base64.decode(base64.substring(indexOf), Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
			return bitmap;
		});
		iv_box_anim.setImageAssetsFolder("null");
		iv_box_anim.setAnimation(BOX_ANIM_FULL);
		// The animation plays once and is started only by playBoxAnim.
		iv_box_anim.loop(false);
	}
	
	/**
	 * Clears the gift image backgrounds so that only the images Glide loads are shown.
	 */
	private void initGamePage() {
		pbHelper = AnimatorHelper.obtain(pb, 300);
		iv_entry_gift.setBackgroundResource(0);
		iv_prize_gift.setBackgroundResource(0);
		iv_spacial_gift.setBackgroundResource(0);
		iv_small_gift.setBackgroundResource(0);
		
		// 初始化奖池大礼物
		if(boxData.grandmoney > 0) {
			ll_special.setVisibility(View.VISIBLE);
			if(getContext() != null)
				GlideApp.with(getContext()).load(boxData.grandicon).into(iv_spacial_gift);
		} else {
			ll_special.setVisibility(View.GONE);
		}
		
		// 初始化普通礼物
		if(getContext() != null) {
			GlideApp.with(getContext()).load(boxData.prizeicon).into(iv_prize_gift);
			GlideApp.with(getContext()).load(boxData.entryicon).into(iv_entry_gift);
		}
		
		tv_desc.setText(String.format(getString(R.string.box_game_prize_progress_text), boxData.giftcount));
		
		tv_prize_gift_count.setText(String.format(getString(R.string.box_game_prize_count), boxData.prizecount));
		
		// Has to run before updateProgress, because calcProgress depends on remainPercent and on
		// the bar max set here.
		initRemainProgress();

		updateProgress();
	}
	
	/**
	 * Measures the label "0/<giftcount>" plus 26dp of padding against the screen width minus 64dp.
	 * For example, a label of 100px on a 1000px bar gives remainPercent 0.1 and sets the bar max
	 * to 1000.
	 */
	private void initRemainProgress() {
		float remainWidth = tv_progress.getPaint().measureText(0 + "/" + boxData.giftcount) + UIUtil.getInstance().dp2px(26.0F);
		float progressWidth = UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(64.0F);
		remainPercent = (remainWidth / progressWidth);
		pb.setMax(SCALE);
		ULog.out( "progress.remainWidth=" + remainWidth + ",progressWidth=" + progressWidth + ",remainPercent=" + remainPercent);
	}
	
	/**
	 * Maps curr/total onto the part of the bar beyond remainPercent. With remainPercent 0.1, curr
	 * 5 and total 10, the result is (0.1 + 0.5 × 0.9) × 1000 = 550. When both curr and total are
	 * 0, the float division gives NaN, and casting NaN to int gives 0.
	 */
	private int calcProgress(int curr, int total) {
		int p = (int)((remainPercent + (1.0f * curr / total) * (1 - remainPercent)) * SCALE);
		ULog.out( "progress.p=" + p +",curr=" + curr + ",total=" + total);
		return p;
	}
	
	/**
	 * Returns early if the activity is gone or finishing, or if there is no data.
	 */
	public void updateProgress() {
		if(getActivity() == null || getActivity().isFinishing() || boxData == null) return;
		tv_progress.setText(String.format(getString(R.string.box_game_prize_progress), boxData.count, boxData.giftcount));
		
		int p = calcProgress(boxData.count, boxData.giftcount);
		// Cancels any running animation so the new one starts from the progress currently shown,
		// not from a stale target.
		if(pbHelper.isRunning()) pbHelper.cancel();
		pbHelper.updateProp(new AnimatorHelper.PropHolder("progress", pb.getProgress(), p));
	}
	
	/**
	 * The full box animation is used for the anchor and both kinds of winner, and the empty one
	 * for everyone else. The result page appears only after the fade-out and then the box
	 * animation have finished. The gift dialog refresh runs right away and does not wait for them.
	 */
	public void gameOver() {
		if(boxData == null) return;
		updateProgress();
		
		PAGE page = calcPage();
		if(page == null) return;
		
		switch (page) {
		case RESULT_ZHUBO:
		case RESULT_PRIZE:
		case RESULT_SPECIAL_PRIZE:
			iv_box_anim.setAnimation(BOX_ANIM_FULL);
			break;

		default:
			iv_box_anim.setAnimation(BOX_ANIM_EMTPY);
			break;
		}
		
		fadeOutGamePage(()->{
			playBoxAnim(()-> switchPage(page));
		});
		refreshGiftDialog();
	}
	
	/**
	 * Compares uids ignoring case; an empty or null winner list means no prize.
	 */
	private boolean isPrize() {
		List<User> prizeusers = boxData.prizeUsers;
		
		if(prizeusers == null || prizeusers.size() == 0) return false;
		
		for (User user : prizeusers) {
			if(Session.getCurrentAccount().uid.equalsIgnoreCase(user.mUid)) return true;
		}
		
		return false;
	}
	
	private boolean isGrandPrize() {
		if(boxData.grandUser == null) return false;
		
		return Session.getCurrentAccount().uid.equalsIgnoreCase(boxData.grandUser.mUid);
	}

	/**
	 * Unlike the prize checks, this comparison is case-sensitive.
	 */
	private boolean isAuthor() {
		return Session.getCurrentAccount().uid.equals(boxData.anchor);
	}

	/**
	 * Returns true only when the host is a LiveRoomActivity whose primary live object's user has
	 * the game's anchor uid.
	 */
	private boolean primaryIsAuthor() {
		if(getActivity() == null) return false;
		if(getActivity() instanceof LiveRoomActivity == false) return false;
		LiveRoomActivity liveRoomActivity = (LiveRoomActivity)getActivity();
		LiveObject liveObject = liveRoomActivity.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
		User user = liveObject == null ? null : liveObject.getUser();
		return user != null && boxData.anchor.equals(user.mUid);
	}
	
	/**
	 * Replaces the stored data before computing, so later calls use this data.
	 */
	public PAGE calcPage(LiveGame.DataBox boxData) {
		this.boxData = boxData;
		return calcPage();
	}
	
	/**
	 * Any status other than CLOSE means the game is still running. After close, the checks run in
	 * a fixed order: anchor first, then grand prize, then normal prize. A user who is both a grand
	 * and a normal winner therefore gets the special prize page. As a side effect, the prize icon
	 * is loaded into the result image when the user is a winner.
	 */
	private PAGE calcPage() {
		if(boxData == null) return null;
		if(boxData.status != LiveGame.Data.STATUS.CLOSE) return PAGE.GAME;
		
		boolean isAuthor = isAuthor();
		boolean isPrize = isPrize();
		boolean isGrandPrize = isGrandPrize();
		// True when a participant list exists and does not contain the current uid; a null list
		// makes it false, which leads to RESULT_NO.
		boolean isParticipant = boxData.participantIds != null && !boxData.participantIds.contains(Session.getCurrentAccount().uid);

		if(isAuthor) {
			return PAGE.RESULT_ZHUBO;
		}
		
				
		if(isGrandPrize) {
			if(getContext() != null)
				GlideApp.with(getContext()).load(boxData.grandicon).into(iv_result_prize);
			return PAGE.RESULT_SPECIAL_PRIZE;
		}
		
		if(isPrize) {
			if(getContext() != null)
				GlideApp.with(getContext()).load(boxData.prizeicon).into(iv_result_prize);
			return PAGE.RESULT_PRIZE;
		}
		
		if(isParticipant) {
			return PAGE.RESULT_NO_TAKE_PART_IN;
		}
		
		return PAGE.RESULT_NO;
	}
	
	private void switchPage() {
		PAGE page = calcPage();
		if(page == null) return;
		switchPage(page);
	}
	
	/**
	 * The GAME case changes only the game info, the prize frame and the animation view, and leaves
	 * the three result views as they were.
	 */
	private void switchPage(PAGE page) {
		switch (page) {
		case RESULT_ZHUBO:
			rl_game_info.setVisibility(View.GONE);
			fl_prize_info.setVisibility(View.VISIBLE);
			iv_box_anim.setVisibility(View.GONE);
			rl_result_zhubo.setVisibility(View.VISIBLE);
			rl_result_prize.setVisibility(View.GONE);
			rl_result_text.setVisibility(View.GONE);
			break;
		case RESULT_PRIZE:
			rl_game_info.setVisibility(View.GONE);
			fl_prize_info.setVisibility(View.VISIBLE);
			iv_box_anim.setVisibility(View.GONE);
			rl_result_zhubo.setVisibility(View.GONE);
			rl_result_prize.setVisibility(View.VISIBLE);
			rl_result_text.setVisibility(View.GONE);
			tv_result_prize.setText(R.string.box_game_result_prize);
			break;
		case RESULT_SPECIAL_PRIZE:
			rl_game_info.setVisibility(View.GONE);
			fl_prize_info.setVisibility(View.VISIBLE);
			iv_box_anim.setVisibility(View.GONE);
			rl_result_zhubo.setVisibility(View.GONE);
			rl_result_prize.setVisibility(View.VISIBLE);
			rl_result_text.setVisibility(View.GONE);
			tv_result_prize.setText(R.string.box_game_result_special_prize);
			break;
		case GAME:
			rl_game_info.setVisibility(View.VISIBLE);
			fl_prize_info.setVisibility(View.GONE);
			iv_box_anim.setVisibility(View.VISIBLE);
			updateRateTextAndSendBtn();
			break;
		case RESULT_NO:
			rl_game_info.setVisibility(View.GONE);
			fl_prize_info.setVisibility(View.VISIBLE);
			iv_box_anim.setVisibility(View.GONE);
			rl_result_zhubo.setVisibility(View.GONE);
			rl_result_prize.setVisibility(View.GONE);
			rl_result_text.setVisibility(View.VISIBLE);
			tv_result_text.setText(R.string.box_game_result_text_no);
			break;
		case RESULT_NO_TAKE_PART_IN:
			rl_game_info.setVisibility(View.GONE);
			fl_prize_info.setVisibility(View.VISIBLE);
			iv_box_anim.setVisibility(View.GONE);
			rl_result_zhubo.setVisibility(View.GONE);
			rl_result_prize.setVisibility(View.GONE);
			rl_result_text.setVisibility(View.VISIBLE);
			tv_result_text.setText(R.string.box_game_result_text_no_takepartin);
			break;

		default:
			break;
		}
		ULog.out("switchPage:currPage=" + currPage + ",page=" + page);
		currPage = page;
	}
	
	
	/**
	 * Makes the info view visible so the fade can be seen, animates its alpha from the current
	 * value to 0 over 300ms, then hides it and runs the callback.
	 */
	private void fadeOutGamePage(Runnable animEndRun) {
		rl_game_info.setVisibility(View.VISIBLE);
		AnimatorHelper.obtain(rl_game_info, 300).setAnimatorListener(new AnimatorHelper.SimpleAnimatorListener(){
			@Override
			public void onAnimationEnd(Animator animation) {
				ULog.out("fadeOutGamePage.end");
				rl_game_info.setVisibility(View.GONE);
				if(animEndRun!=null) animEndRun.run();
			}
		}).updateProp(new AnimatorHelper.PropHolder("alpha", rl_game_info.getAlpha(), 0.0F));
	}
	
	/**
	 * The callback runs when the Lottie animation ends.
	 */
	private void playBoxAnim(Runnable animEndRun) {
		iv_box_anim.playAnimation();
		iv_box_anim.addAnimatorListener(new AnimatorHelper.SimpleAnimatorListener(){
			@Override
			public void onAnimationEnd(Animator animation) {
				ULog.out("playBoxAnim.end");
				if(animEndRun!=null) animEndRun.run();
			}
		});
	}
	
	/**
	 * The anchor sees the stop label. Other users see a label based on the rate stored for this
	 * game id: 0 shows the join label with no rate text, and any other value shows the add-rate
	 * label with the rate.
	 */
	private void updateRateTextAndSendBtn() {
		if(isAuthor()) {
			btn_sendgift.setText(R.string.box_game_stop);
			tv_rate.setText("");
		} else {
			int rate = ISp.BaseSp.getSp(getContext(), GiftSp.class).getBoxRate(boxData.gameid);
			if(rate == 0) {
				btn_sendgift.setText(R.string.box_game_join);
				tv_rate.setText("");
			} else {
				btn_sendgift.setText(R.string.box_game_addrate);
				tv_rate.setText(String.format(getString(R.string.box_game_rate), rate));
			}
		}
	}

	/**
	 * Every update broadcast re-reads the stored rate and redraws the send button and rate text.
	 */
	private BroadcastReceiver boxRateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateRateTextAndSendBtn();
		}
	};
	
	
	@OnClick({2131297810, 2131296644, 2131298971, 2131296804, 2131298140})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sendgift:
			// The button is disabled while the confirm dialog is open. Cancelling re-enables it.
			// Confirming leaves it disabled unless the stop request fails.
			if(isAuthor()) {
				btn_sendgift.setEnabled(false);
				showAlert(R.string.tip, R.string.box_game_stop_alert, R.string.ok, R.string.cancel, 
						()->stopGame(), ()->btn_sendgift.setEnabled(true));
			} else {
				// A viewer can send the entry gift only while the game's anchor is the primary
				// live user; otherwise a toast is shown instead.
				if(primaryIsAuthor()) {
					showGiftDialog();
				} else {
					Toaster.showShortToast(getString(R.string.box_game_author_downmic));
				}
			}
			break;
		case R.id.iv_close:
		case R.id.room_kongbai_layout:
			KShareUtil.pop(this, getFragmentManager());
			break;
		case R.id.ll_giftrank:
			SimpleWebView.launch(getContext(), new SimpleWebView.SimpleWebViewParams().title("礼物榜单")
					.url(UIUtils.addSigToUrl(boxData.oddsurl)).titleTransparent(true));
			break;

		default:
			break;
		}
	}
	
	@OnClick({2131296635, 2131298174, 2131298175})
	public void goPrizePage(View view) {
		// Opens the result list URL with a signature appended.
		SimpleWebView.launch(getContext(), new SimpleWebView.SimpleWebViewParams().title("中奖名单").url(UIUtils.addSigToUrl(boxData.resulturl)));
	}
	
	/**
	 * Only replaces the data and does not redraw; callers need to call updateProgress or gameOver
	 * for the views to change.
	 */
	public void update(LiveGame.DataBox dataBox) {
		boxData = dataBox;
	}

	public LiveGame.DataBox getBoxData() {
		return boxData;
	}
	
	/**
	 * Returning true consumes the back press after removing this fragment.
	 */
	@Override
	public boolean onBackPressed() {
		KShareUtil.pop(this, getFragmentManager());
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The registration flag keeps this from unregistering a receiver that was never
		// registered.
		unRegistReceiver();
	}
	
	/**
	 * A title of 0 means no title. A button value of 102 runs confirmRun, any other value runs
	 * cancelRun, and dismissing the dialog also runs cancelRun.
	 */
	private void showAlert(int title, int msg, int ok, int negive, 
			Runnable confirmRun, Runnable cancelRun) {
		String titleStr = title == 0 ? null : getString(title);
		MMAlert.showMyAlertDialog(getActivity(), titleStr, 
				getString(msg), ok, negive, (which)->{
					switch (which) {
					case 102:
						if(confirmRun != null) confirmRun.run();
						break;
					default:
						if(cancelRun != null) cancelRun.run();
						break;
					}
				}).setOnCancelListener((DialogInterface dialog)->{if(cancelRun != null) cancelRun.run();});
	}

	
	@OnClick(R.id.btn_switch_page)
	public void btn_switch_page() {
		// When currPage is null, indexOf returns -1, so the next page is GAME; after the last
		// value it wraps back to 0.
		List<PAGE> asList = Arrays.asList(PAGE.values());
		int indexOf = asList.indexOf(currPage) + 1;
		if(indexOf == asList.size()) indexOf = 0;

		switchPage(PAGE.values()[indexOf]);
	}
	
	@OnClick(R.id.btn_update_send_gift)
	public void btn_update_send_gift() {
		boxData.count++;
		updateProgress();
	}
}
