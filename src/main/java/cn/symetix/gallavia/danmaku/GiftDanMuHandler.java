/*
 * Plays a timed sequence of gift messages over an LttPlayer2. Entries from a GiftDanMuList are
 * flattened into one list, and a main-thread Rx ticker shows one entry per interval in a text
 * banner with avatar, name, icon and count. Entries flagged as animated are instead expanded into
 * one Gift per unit of count and queued. A separate one-second poller hands them one at a time to
 * PlayerGiftView, and the ticker is halted while they play. When an animation ends with the queue
 * empty, the ticker restarts from the saved position; setGiftDanMuList and setInterval must be
 * called before starting.
 */
package cn.symetix.gallavia.danmaku;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.bumptech.glide.Glide;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftDanMu;
import com.garretra.kshare.requestobjs.GiftDanMuList;
import com.garretra.kshare.utils.ImageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.LttPlayer2;

public class GiftDanMuHandler {
	private static final String TAG = "GiftDanMuHandler";
	private Context context;
	private LinearLayout giftDanMu;
	private LttPlayer2 player;
	private ImageView avatar;
	private TextView name;
	private ImageView giftView;
	private LinearLayout mGiftCountLayout;
	private TextView mGiftCount;

	/**
	 * Created in InitViewTask.onPreExecute, which AsyncTask runs synchronously inside execute(),
	 * so it is set before the constructor returns.
	 */
	private PlayerGiftView mPlayerGiftView;

	/**
	 * Subscription of the list ticker; it is disposed whenever a new ticker starts or an animated
	 * gift begins, so at most one ticker runs.
	 */
	private Disposable disposable;

	private int interval; // 轮询的间隔

	private AnimatorSet mGiftDanMuAnimatorSet;
	private AnimatorSet mGiftCountAnimatorSet;

	private GiftDanMuList giftDanMuList;

	/**
	 * Index in allGiftDanMu of the next entry the ticker shows; advanced after every tick,
	 * including the tick that runs past the end, and never reset by this class.
	 */
	private int mCurrentPosition = 0;
	private List<GiftDanMu> allGiftDanMu = new ArrayList<>();

	/**
	 * True from showAnimateGift until PlayerGiftView reports the end; gates both
	 * controlAnimateGift and the queue poller so only one animation plays at a time.
	 */
	private boolean isPlayingGift = false;
	/**
	 * Animated gifts waiting to play, one Gift per unit of count.
	 */
	private Queue<Gift> giftQueue = new LinkedList<>();

	/**
	 * One-second poller draining giftQueue; set to null on dispose so controlAnimateGift can tell
	 * that a new one is needed.
	 */
	private Disposable queueDisposable;
	
	String[] giftList = {"1439", "1448", "1449", "1449", "1450", "1450", "1451", "1451", "1452", "1452","1448"};
	
	public GiftDanMuHandler(Context context, LttPlayer2 player) {
		this.context = context;
		this.player = player;

		// 给礼物弹幕赋值
		giftDanMu = (LinearLayout) player.getGiftDanMuView().findViewById(R.id.giftDanMu);
		mGiftCountLayout = (LinearLayout) player.getGiftDanMuView().findViewById(R.id.giftCountLayout); // 礼物数量

		mGiftCount = (TextView) player.getGiftDanMuView().findViewById(R.id.giftCount); // 礼物数量
		avatar = (ImageView) giftDanMu.findViewById(R.id.avatar); // 头像
		name = (TextView) giftDanMu.findViewById(R.id.name); // 名字
		giftView = (ImageView) giftDanMu.findViewById(R.id.giftView); // 礼物

		// Only onPreExecute does work, on the calling thread; the background step returns at once.
		new InitViewTask().execute();

	}

	private class InitViewTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The cast requires the context given to the constructor to be an Activity.
			mPlayerGiftView = new PlayerGiftView((Activity) context, player.getGiftAnimateView());

		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}

		@Override
		protected Void doInBackground(Void... voids) {

			return null;
		}
	}

	/**
	 * Free gifts come first, then paid ones, each in list order. Entries are appended, so a second
	 * call adds to what is already there. Setting animation to "0" keeps a free gift off the
	 * animated path unless its videoanimation is "1".
	 */
	private void initAllGifts() {
		for (int i = 0; i < giftDanMuList.freeGifts.size(); i++) {
			GiftDanMu freeGift = giftDanMuList.freeGifts.get(i);
			freeGift.animation = "0";
			freeGift.type = GiftDanMu.GiftDanMuType.GIFT_DAN_MU_FREE;
			allGiftDanMu.add(freeGift);
		}

		for (int i = 0; i < giftDanMuList.gifts.size(); i++) {
			GiftDanMu gift = giftDanMuList.gifts.get(i);
			gift.type = GiftDanMu.GiftDanMuType.GIFT_DAN_MU;
			allGiftDanMu.add(gift);
		}
	}

	/**
	 * Restarts the ticker from mCurrentPosition, or plays queued animations first if any are
	 * waiting. Example: with interval 2000 and position 3, entry 3 shows at once, entry 4 after 2
	 * s, and so on until the end, where stopGiftDanMu hides both views.
	 */
	public void startGiftDanMu() {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}

		if (!giftQueue.isEmpty()) {
			player.getGiftDanMuView().setVisibility(View.GONE);
			player.getGiftAnimateView().setVisibility(View.VISIBLE);
			controlAnimateGift();
		} else {
			if (!player.isPaused()) {
				disposable = Observable.interval(0, interval, TimeUnit.MILLISECONDS)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Long>() {
							@Override
							public void accept(Long aLong) throws Exception {
								// Ticks that arrive after the Activity starts finishing are
								// ignored, and the position is not advanced for them.
								if (context instanceof Activity && ((Activity) context).isFinishing()) {
									return;
								}
								// Past the end, stopGiftDanMu disposes this ticker, but the
								// increment below still runs once more.
								if (mCurrentPosition >= allGiftDanMu.size()) {
									stopGiftDanMu();
								} else {
									GiftDanMu mGiftDanMu = allGiftDanMu.get(mCurrentPosition);
									showGiftDanMu(mGiftDanMu);
								}
								mCurrentPosition++;
							}
						});
			}
		}
	}

	/**
	 * Same as startGiftDanMu, except that the first entry waits 3000 ms and there is no
	 * finishing-Activity check.
	 */
	public void startGiftDanMuDelay() {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}

		if (!giftQueue.isEmpty()) {
			player.getGiftDanMuView().setVisibility(View.GONE);
			player.getGiftAnimateView().setVisibility(View.VISIBLE);
			controlAnimateGift();
		} else {
			if (!player.isPaused()) {
				disposable = Observable.interval(3000, interval, TimeUnit.MILLISECONDS)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Long>() {
							@Override
							public void accept(Long aLong) throws Exception {
								if (mCurrentPosition >= allGiftDanMu.size()) {
									stopGiftDanMu();
								} else {
									GiftDanMu mGiftDanMu = allGiftDanMu.get(mCurrentPosition);
									showGiftDanMu(mGiftDanMu);
								}
								mCurrentPosition++;
							}
						});
			}
		}
	}

	/**
	 * Hides both views and stops the ticker. The queue poller is disposed only while gifts are
	 * still queued, and the queue itself is kept. The position is not reset, so a later start
	 * resumes where it stopped.
	 */
	public void stopGiftDanMu() {
		player.getGiftDanMuView().setVisibility(View.GONE);
		player.getGiftAnimateView().setVisibility(View.GONE);
		mPlayerGiftView.stop();
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		if (!giftQueue.isEmpty()) {
			if (queueDisposable != null && !queueDisposable.isDisposed()) {
				queueDisposable.dispose();
				queueDisposable = null;
			}
		}
		isPlayingGift = false;
	}

	public void setGiftDanMuList(GiftDanMuList giftDanMuList) {
		this.giftDanMuList = giftDanMuList;
		initAllGifts();
	}

	public GiftDanMuList getGiftDanMuList() {
		return giftDanMuList;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * No range check; a value at or past the list size makes the next tick stop the display.
	 */
	public void setCurrentPosition(int position) {
		this.mCurrentPosition = position;
	}

	/**
	 * Queues an animated entry, or shows a plain entry in the text banner when no animation is on
	 * screen. A plain entry that arrives during an animation is not shown, yet the ticker still
	 * moves past it.
	 */
	private void showGiftDanMu(GiftDanMu gift) {
		if (isAnimation(gift)) {
			player.getGiftDanMuView().setVisibility(View.GONE);
			player.getGiftAnimateView().setVisibility(View.VISIBLE);

			// A giftcount of 3 queues three identical Gift objects, played one after another.
			for (int i = 0; i < gift.giftcount; i++) {   // 按礼物数量逐个入队
				danMu2Gift(gift);
			}
			controlAnimateGift();

		} else if (!isAnimatePlaying()) {
			player.getGiftDanMuView().setVisibility(View.VISIBLE);
			player.getGiftAnimateView().setVisibility(View.GONE);

			// Free entries show a fixed label instead of a nickname and avatar, and always replay
			// the banner animation.
			if (gift.type == GiftDanMu.GiftDanMuType.GIFT_DAN_MU_FREE) {
				avatar.setVisibility(View.GONE);
				name.setText(context.getResources().getString(R.string.free_gift_people));

				mGiftCountLayout.setVisibility(View.VISIBLE);
				mGiftCount.setText(String.valueOf(gift.giftcount));
				showGiftDanMuAnim();
				showGiftCountAnim();
			} else {
				// 上一条弹幕与当前弹幕的礼物ID或用户不同时才播放弹幕动画
				if (mCurrentPosition > 0) {
					// mCurrentPosition still holds this entry's index, because the ticker
					// increments after showing, so minus one is the entry shown before. At index 0
					// the banner animation is not played.
					GiftDanMu prevGift = allGiftDanMu.get(mCurrentPosition - 1);
					if (!gift.gid.equals(prevGift.gid) || !gift.uid.equals(prevGift.uid)) {
						showGiftDanMuAnim();
					}
				}
				avatar.setVisibility(View.VISIBLE);
				name.setText(gift.nickname);
				ImageLoaderUtil.getInstance().displayImage(gift.face,
						avatar, ImageUtil.getOvalDefaultOption());

				mGiftCountLayout.setVisibility(View.VISIBLE);
				mGiftCount.setText(String.valueOf(gift.giftcount));
				// The count animation plays on every paid entry, so repeated gifts from the same
				// user still pulse the count.
				showGiftCountAnim();
			}

			Glide.with(context).load(gift.iconpath_s).into(giftView);
		}
	}

	/**
	 * Built once and reused: 400 ms, with scaleX going 0 to 1.2 and back to 1 while alpha goes 0
	 * to 1. scaleY stays at 1, so the banner grows only horizontally.
	 */
	private void showGiftDanMuAnim() {
		if (mGiftDanMuAnimatorSet == null) {
			ObjectAnimator sx = ObjectAnimator.ofFloat(giftDanMu, "scaleX", 0, 1.2f, 1);
			ObjectAnimator sy = ObjectAnimator.ofFloat(giftDanMu, "scaleY", 1, 1, 1);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(giftDanMu, "alpha", 0, 1);
			mGiftDanMuAnimatorSet = new AnimatorSet();
			mGiftDanMuAnimatorSet.playTogether(sx, sy, alpha);
			mGiftDanMuAnimatorSet.setDuration(400);
		}
		mGiftDanMuAnimatorSet.start();
	}

	/**
	 * Same animation as the banner, applied to the count layout.
	 */
	private void showGiftCountAnim() {
		if (mGiftCountAnimatorSet == null) {
			ObjectAnimator sx = ObjectAnimator.ofFloat(mGiftCountLayout, "scaleX", 0, 1.2f, 1);
			ObjectAnimator sy = ObjectAnimator.ofFloat(mGiftCountLayout, "scaleY", 1, 1, 1);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(mGiftCountLayout, "alpha", 0, 1);
			mGiftCountAnimatorSet = new AnimatorSet();
			mGiftCountAnimatorSet.playTogether(sx, sy, alpha);
			mGiftCountAnimatorSet.setDuration(400);
		}
		mGiftCountAnimatorSet.start();
	}

	/**
	 * An entry is animated only when animation or videoanimation is exactly "1"; null and any
	 * other value count as not animated.
	 */
	private boolean isAnimation(GiftDanMu gift) {
		if (gift == null) {
			return false;
		}
		return "1".equals(gift.animation) || "1".equals(gift.videoanimation);
	}

	/**
	 * Copies the fields PlayerGiftView needs into a new Gift and queues it. The face goes into a
	 * SimpleUser, and the small icon path becomes icon.
	 */
	private void danMu2Gift(GiftDanMu giftDanMu) {
		Gift gift = new Gift();
		gift.gid = giftDanMu.gid;
		gift.animation = giftDanMu.animation;
		gift.animationbpath = giftDanMu.animationbpath;
		gift.animationbmd5 = giftDanMu.animationbmd5;
		gift.animationspath = giftDanMu.animationspath;
		gift.animationsmd5 = giftDanMu.animationsmd5;
		gift.nickname = giftDanMu.nickname;
		gift.location = giftDanMu.location;
		Gift.SimpleUser user = new Gift.SimpleUser();
		user.face = giftDanMu.face;
		gift.user = user;

		gift.icon = giftDanMu.iconpath_s;

		gift.animationvideopath = giftDanMu.animationvideopath;
		gift.videosound = giftDanMu.videosound;
		gift.videoanimation = giftDanMu.videoanimation;
		gift.animationVideoMd5 = giftDanMu.animationVideoMd5;
		giftQueue.offer(gift);

	}

	/**
	 * Plays the head of the queue now if nothing is playing, then keeps a single poller checking
	 * once a second. The poller disposes itself once the queue is empty and no gift is playing.
	 */
	private void controlAnimateGift() {

		if (!isPlayingGift) {
			showAnimateGift(giftQueue.poll());
			if (queueDisposable == null) {

				queueDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<Long>() {
							@Override
							public void accept(Long aLong) throws Exception {
								if (!isPlayingGift) {
									if (!giftQueue.isEmpty()) {
										showAnimateGift(giftQueue.poll());
									} else if (queueDisposable != null && !queueDisposable.isDisposed()) {
										queueDisposable.dispose();
										queueDisposable = null;
									}
								}
							}
						});
			}
		}
	}

	/**
	 * Halts the ticker for the whole animation, since the banner view is hidden meanwhile. The
	 * listener is replaced on each call. When a gift ends with nothing left queued, startGiftDanMu
	 * resumes the ticker at once from mCurrentPosition.
	 */
	private void showAnimateGift(Gift gift) {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}

		isPlayingGift = true;
		mPlayerGiftView.setType(1);
		mPlayerGiftView.setAnimateGiftListener(new PlayerGiftView.AnimateGiftListener() {
			@Override
			public void onAnimateEnd() {
				isPlayingGift = false;
				if (giftQueue.isEmpty()) {
					startGiftDanMu();
				}
			}
		});
		mPlayerGiftView.playGiftAnim(gift);
	}

	/**
	 * Stops the list ticker and the queue poller, then destroys the gift view.
	 */
	public void release() {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
		if (queueDisposable != null && !queueDisposable.isDisposed()) {
			queueDisposable.dispose();
			queueDisposable = null;
		}

		mPlayerGiftView.destroy();

	}

	/**
	 * Returns false until InitViewTask has created the gift view.
	 */
	private boolean isAnimatePlaying() {
		if (mPlayerGiftView != null) {
			return mPlayerGiftView.isPlayingGiftAnim();
		} else {
			return false;
		}
	}

}
