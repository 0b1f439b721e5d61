/*
 * Drives the gift and entry-vehicle overlays of a live room: paid or global gifts are queued and
 * shown one at a time in a fading banner, shout gifts go to a sliding lane, and four kinds of
 * entry vehicle (B, C, D, E) appear in their own panels. The banner runs as a loop on one Handler.
 * playGiftAnim enqueues and posts PlayGiftRun, which pops a gift and loads its icon.
 * doNormalGiftView fades the banner in and reposts the runnable after the play time, and
 * stopGiftView fades it out and reposts it 200 ms later. Vehicle panels are timed by the same
 * Handler's what-codes, which reveal the avatar and title or hide the panel. D and E vehicles can
 * play an animated WebP unpacked from an MD5-checked zip, and the zip is downloaded or unpacked
 * again when the local copy does not match.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.emoji.EmojiTextView;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.room.SimpleAnimatorListener;
import cn.symetix.gallavia.room.gift.GiftDownLoadUtils;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;
import cn.symetix.gallavia.utils.SoundUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.utils.ZipUtils;
import cn.symetix.gallavia.widget.IdentityView;
import cn.symetix.gallavia.widget.SlidingLayout;

import com.gallavia.gles.views.GiftView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Resources;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * The caller passes the Activity to the constructor, calls initView, and adds getContentView to
 * its layout. setTopGiftView and setFullVehicleView supply views that live outside the inflated
 * layout; the D and E vehicle paths use them.
 */
public class LiveCenterGiftView {
    public static final String TAG = "LiveCenterGiftView";
	private Activity mContext = null;
	private View mContentView = null;
	private DisplayImageOptions options;
	private DisplayImageOptions levelOptions;
	private DisplayImageOptions userIconOptions;
	private DisplayImageOptions defOptions;
	private View playGiftView;
	private View playGiftViewShowGift;
	private View playGiftViewShowMessage;
	private PlayGiftRun playGiftRun;
	private ArrayList<Gift> gifts;
	private SoundUtil mSoundUtil = null;
	private ViewGroup fullVehicleLayout;
	/**
	 * Decides whether the D vehicle's WebP is shown (true) or laid out but kept INVISIBLE (false).
	 * It is set through setIsInWindows and read only in the D path.
	 */
	boolean isInWindows = true;
    /**
     * An optional view where the D WebP plays and is sized. When it is null, the D path falls back
     * to the panel's own image view, and every hiding path checks it for null first.
     */
    private SimpleDraweeView topGiftView;
    /**
     * The sliding lane for shout gifts. It is found in initView, so doHanHuaGiftView drops shout
     * gifts that arrive before that.
     */
    private SlidingLayout danmuView;

	/**
	 * Supplies the view used for the D WebP and moved by showOrHideMessage.
	 */
	public void setTopGiftView(SimpleDraweeView view) {
		this.topGiftView = view;
	}

	/**
	 * Supplies the container for full-screen E vehicles. Without it the E path only swaps the gift
	 * record and returns.
	 */
	public void setFullVehicleView(ViewGroup viewGroup) {
		fullVehicleLayout = viewGroup;
	}

	/**
	 * Drops the layout, the full-vehicle container and the Activity. Pending handler messages then
	 * find these null and skip their view work. The gift queue and playGiftView are kept.
	 */
	public void destory(){
	    fullVehicleLayout = null;
	    mContentView = null;
        mContext = null;
    }

	/**
	 * Only stores the Activity; no view exists until initView runs.
	 */
	public LiveCenterGiftView(Activity c) {
		mContext = c;
	}
	/**
	 * Inflates the overlay once and keeps it across later calls, but the image options and the
	 * four view lookups are redone on every call. Until this runs, PlayGiftRun returns early and
	 * leaves running set.
	 */
	public void initView() {
		if (mContentView == null) {
			mContentView = ViewGroup.inflate(mContext, R.layout.view_live_show_center_gift, null);
		}
		
		// Gift-icon options serve queued icons and B/C vehicle images, the oval option serves
		// avatars, and defOptions serves the sender face when the banner has no bitmap.
		options = ImageUtil.getDefaultOptionForGift();
		levelOptions = ImageUtil.getDefaultLevelOption();
		userIconOptions = ImageUtil.getOvalDefaultOption();
		defOptions = ImageUtil.getDefaultOption();
		// The banner root and its two alternative bodies (gift and message), switched by
		// showPlayGiftView.
		playGiftView = mContentView.findViewById(R.id.room_gift_view);
		playGiftViewShowGift = mContentView.findViewById(R.id.room_gift_view_showgift);
		playGiftViewShowMessage = mContentView.findViewById(R.id.room_gift_view_giftmessage);
		danmuView = mContentView.findViewById(R.id.room_danmu_view);
	}

	/**
	 * Null before initView and after destory.
	 */
	public View getContentView() {
		return mContentView;
	}

	/**
	 * Second half of a banner cycle, reached from PlayGiftRun while the banner is still visible.
	 * It schedules the next run 200 ms ahead, starts the fade-out and sets the banner GONE, so
	 * that next run finds it hidden and pops the following gift.
	 */
	private void stopGiftView() {
		// With no Activity the fade-out cannot be loaded, so the banner is just hidden. No next
		// run is posted, which ends the loop with running still true.
		if (mContext == null) {
			playGiftView.setVisibility(View.GONE);
			return;
		}
		// Loaded on first use and reused; it is reset before each start.
		if (animationOut == null) {
			animationOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
		}
		// The listener is replaced on each call and does nothing when the animation ends. The loop
		// moves on through the delayed post below, not through this callback.
		animationOut.setAnimationListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		// The next run is queued before the fade-out starts, 200 ms from now, however long
		// alpha_out lasts.
		handler.postDelayed(playGiftRun, 200);
		animationOut.reset();
		playGiftView.clearAnimation();
		playGiftView.setAnimation(animationOut);
		animationOut.start();
		playGiftView.setVisibility(View.GONE);
	}

	/**
	 * When show is true, exactly one of the gift body and the message body is made visible, chosen
	 * by showMessage. The hide branch leaves both bodies as they were.
	 */
	private void showPlayGiftView(boolean show, boolean showMessage) {
		if (show) {
			playGiftView.setVisibility(View.VISIBLE);
			if (showMessage) {
				playGiftViewShowGift.setVisibility(View.GONE);
				playGiftViewShowMessage.setVisibility(View.VISIBLE);
			} else {
				playGiftViewShowGift.setVisibility(View.VISIBLE);
				playGiftViewShowMessage.setVisibility(View.GONE);
			}
		} else {
			playGiftView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the banner for one gift, fades it in and starts the gift sound. When the fade-in ends,
	 * PlayGiftRun is posted after gift.playtime milliseconds. That run finds the banner visible
	 * and calls stopGiftView.
	 */
	private void doNormalGiftView(final Gift gift, Bitmap bm) {
        ULog.d(TAG, "doNormalGiftView: " + gift.name);
		// From playGiftView the bitmap is non-null. With null, the icon slot shows the sender's
		// face loaded with defOptions.
		if (bm == null) {
			ImageLoaderUtil.getInstance().displayImage(gift.user.face, (ImageView) playGiftView.findViewById(R.id.room_gift_view_gift_icon), // 图标
					defOptions);
		} else {
			((ImageView) playGiftView.findViewById(R.id.room_gift_view_gift_icon)).setImageBitmap(bm);
		}
		// All three lines are made visible first, because an earlier gift may have hidden some of
		// them. The branches below hide the lines they leave unused.
		playGiftView.findViewById(R.id.room_gift_view_gift_text).setVisibility(View.VISIBLE); // 送礼物人
		playGiftView.findViewById(R.id.room_gift_view_gift_text_2).setVisibility(View.VISIBLE); // 礼物名
		playGiftView.findViewById(R.id.room_gift_view_gift_text_3).setVisibility(View.VISIBLE);
		// Custom lines apply only to global gifts (mGlobal equal to "1", ignoring case) that carry
		// at least one custom message. With 4 messages the first three are shown and the rest
		// ignored. With 2, lines one and two are shown and line three is hidden. With 1, only line
		// one is shown.
		if ("1".equalsIgnoreCase(gift.mGlobal) && gift.mCustomMessages != null &&
				gift.mCustomMessages.length > 0) {
			int strlen = gift.mCustomMessages.length;
			if (strlen > 2) {
				((TextView) playGiftView.findViewById(R.id.room_gift_view_gift_text))
						.setText(gift.mCustomMessages[0]);
				((TextView) playGiftView.findViewById(R.id.room_gift_view_gift_text_2))
						.setText(gift.mCustomMessages[1]);
				((TextView) playGiftView.findViewById(R.id.room_gift_view_gift_text_3))
						.setText(gift.mCustomMessages[2]);
			} else if (strlen > 1) {
				((TextView) playGiftView.findViewById(R.id.room_gift_view_gift_text))
						.setText(gift.mCustomMessages[0]);
				((TextView) playGiftView.findViewById(R.id.room_gift_view_gift_text_2))
						.setText(gift.mCustomMessages[1]);
				playGiftView.findViewById(R.id.room_gift_view_gift_text_3).setVisibility(View.GONE);
			} else {
				((TextView) playGiftView.findViewById(R.id.room_gift_view_gift_text))
						.setText(gift.mCustomMessages[0]);
				playGiftView.findViewById(R.id.room_gift_view_gift_text_2).setVisibility(View.GONE);
				playGiftView.findViewById(R.id.room_gift_view_gift_text_3).setVisibility(View.GONE);
			}

		} else {
			((TextView) playGiftView.findViewById(R.id.room_gift_view_gift_text))
					.setText(gift.nickname);
			((TextView) playGiftView.findViewById(R.id.room_gift_view_gift_text_2))
					.setText(String.format("%s   %s", "赠送", gift.name));
			// Without custom lines, line one is the nickname, line two is a fixed label plus the
			// gift name, and line three is hidden.
			playGiftView.findViewById(R.id.room_gift_view_gift_text_3).setVisibility(View.GONE);
		}

		// Loaded once and reused, like animationOut.
		if (animationIn == null) {
			animationIn = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
		}
		// The listener captures this gift, so its playtime sets how long the banner stays up. It
		// replaces the previous gift's listener on the shared animation.
		animationIn.setAnimationListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				handler.postDelayed(playGiftRun, gift.playtime);
			}
		});
		// The steps run in this order: reset, clear, set. This makes the reused animation start
		// from its first frame on this view and replaces any fade-out still attached.
		animationIn.reset();
		playGiftView.clearAnimation();
		playGiftView.setAnimation(animationIn);
		// The banner becomes VISIBLE here. PlayGiftRun uses that visibility to choose between
		// fading out and popping the next gift.
		showPlayGiftView(true, false);
		animationIn.start();
		playGiftSound(gift);
	}

	/**
	 * Looks up the row views of a gift-message layout into a ViewHolder. Fields whose id is
	 * missing from root stay null.
	 */
	private ViewHolder createHolder(View root) {
		ViewHolder holder = new ViewHolder();
		holder.mUserHead = (ImageView) root.findViewById(R.id.room_giftmsg_img_usericon);
		holder.mNickname = (TextView) root.findViewById(R.id.room_giftmsg_message_nickname);
		
		holder.mNicknameRight = (TextView) root.findViewById(R.id.room_giftmsg_message_nickname_right);
		
		holder.mTextMid = (TextView) root.findViewById(R.id.room_giftmsg_message_nickname_mid);
		holder.mTextEnd = (TextView) root.findViewById(R.id.room_giftmsg_message_nickname_end);
		holder.mMessage = (EmojiTextView) root.findViewById(R.id.room_giftmsg_message_message);
		
		holder.mUserLevelAnima = (ImageView) root.findViewById(R.id.room_giftmsg_level_animation);
		
		holder.vipIcon = (ImageView) root.findViewById(R.id.room_giftmsg_vip_icon);
		return holder;
	}
	/**
	 * Puts a reused holder back into a blank state: default avatar, empty texts, and the right
	 * nickname, middle, end, VIP and level views hidden. A null holder is ignored.
	 */
	private void initView(ViewHolder msgHolder) {
		if (msgHolder == null) {
			return;
		}
		// An OutOfMemoryError while setting the default avatar is caught after a GC request, and
		// the previous image stays in place.
		try {
			msgHolder.mUserHead.setImageResource(R.drawable.default_ovaled);
		} catch (OutOfMemoryError err) {
			System.gc();
		}

		msgHolder.mUserHead.setVisibility(View.VISIBLE);
		msgHolder.mUserHead.setTag(null);
		msgHolder.mNickname.setText("");
		msgHolder.mNicknameRight.setVisibility(View.GONE);
		msgHolder.mNicknameRight.setText("");
		
		msgHolder.mTextMid.setVisibility(View.GONE);
		msgHolder.mTextMid.setText("");
		msgHolder.mTextEnd.setVisibility(View.GONE);
		msgHolder.mTextEnd.setText("");
		
		msgHolder.mMessage.setText("");
		msgHolder.vipIcon.setVisibility(View.GONE);
		msgHolder.mUserLevelAnima.setVisibility(View.GONE);
	}
	
	/**
	 * Fills a holder for one gift. The sender is shown as the localized "me" string when the uid
	 * matches the current account, and by full name otherwise. The text line is a fixed label plus
	 * the recipient, resolved the same way. A shout gift shows the right-hand label and uses its
	 * message as the text line; other types hide the banner. With a null sender, both texts end up
	 * empty.
	 */
	private void showMessageView(final Gift msg, ViewHolder msgHolder) {
		String name = "";
		boolean isMe = false;
		String toName = "";
		if (msg.user != null) {
			// isMe is reused: after the recipient check it refers to the recipient, not the
			// sender.
			isMe = isMe(msg.user.uid);
			if (isMe) {
				name = mContext.getResources().getString(R.string.room_me);
			} else {
				name = msg.user.getFullName();
			}
			ImageLoaderUtil.getInstance().displayImage(msg.user.getFace(User.FACE_SIZE.SIM),
					msgHolder.mUserHead, userIconOptions);
			// With no recipient, the text line is just this label.
			toName = "送给";
			if (msg.touser != null) {
				isMe = isMe(msg.touser.uid);
				if (isMe) {
					toName = toName + " " + mContext.getResources().getString(R.string.room_me);
				} else {
					toName = toName + " " + msg.touser.getFullName();
				}
			}
			if (msg != null) {
				switch (msg.mType) {
					case HanHua:
						msgHolder.mNicknameRight.setVisibility(View.VISIBLE);
						msgHolder.mNicknameRight.setText("发出一个喊话");
						toName = msg.message;
						break;
					default:
						showPlayGiftView(false, false);
						break;
				}
			}
			// The VIP icon follows the sender, not the recipient.
			setVipIcon(msgHolder, msg.user);
		}
		msgHolder.mMessage.setText(toName);
		msgHolder.mNickname.setText(name);
		msgHolder.mUserHead.setTag(msg.user);
	}


	/**
	 * Checks the room's VIP list only when the sender's mVip string is empty. A null user or a
	 * non-empty mVip leaves the icon as it was.
	 */
	private void setVipIcon(ViewHolder holder, Gift.SimpleUser user) {
		if (user != null && TextUtils.isEmpty(user.mVip)) {
			setVipIcon(holder, user.uid);
		}
	}

	/**
	 * Shows the online identity icon when RoomUtils lists the uid as a VIP of the shared room, and
	 * hides it otherwise.
	 */
	private void setVipIcon(ViewHolder holder, String uid) {
		if (RoomUtils.isVipUser(LiveRoomShareObject.getInstance().mRoom, uid)) {
			holder.vipIcon.setImageResource(R.drawable.room_indentity_online);
			holder.vipIcon.setVisibility(View.VISIBLE);
		} else {
			holder.vipIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Compares with the current session account's uid, ignoring case. A null or empty uid yields
	 * false.
	 */
	private boolean isMe(String uid) {
		return !TextUtils.isEmpty(uid) && uid.equalsIgnoreCase(Session.getCurrentAccount().uid);
	}

	/**
	 * 喊话
	 */
	private void doHanHuaGiftView(final Gift gift) {
        // Shout gifts skip the banner queue and go to the sliding lane. If the lane is null the
        // gift is dropped.
        if (danmuView == null) return;

		// The item builds its row lazily in onCreateView. It returns null once the Activity is
		// gone or finishing, so no row is inflated for a closed screen.
		danmuView.enqueue(new SlidingLayout.SlideItem() {
            @Override
            protected View onCreateView() {
                if (mContext == null) return null;
                if (mContext.isFinishing()) return null;
                // Game spans are sized at 25 dp converted to pixels.
                final int fontSize = UIUtil.getInstance().dp2px(25);
                // A gift without a user returns this row with only its layout defaults.
                final View rt = LayoutInflater.from(mContext).inflate(R.layout.room_danmu_view, null);
                if (gift.user != null) {
                    TextView username = rt.findViewById(R.id.danmu_user_name);
                    TextView contentTxt = rt.findViewById(R.id.danmu_text);
                    ImageView userface = rt.findViewById(R.id.danmu_user_touxiang);
                    contentTxt.setTag(gift);
                    // The host Activity must be a LiveRoomActivity for this cast. Without a game
                    // helper, the row is returned before its text, name or face is set.
                    final RoomGameHelper helper = ((LiveRoomActivity) mContext).getGameHelper();
                    if (helper == null) return rt;
                    // Re-renders this gift's message with fresh game spans whenever the helper
                    // reports an event whose iText is a Gift, any Gift and not only this one.
                    RoomGameHelper.Observer o = (e) -> {
                        if (e.iText != null && e.iText instanceof Gift) {
                            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(gift.message);
                            helper.addGameSpan(spanBuilder, contentTxt, fontSize);
                            contentTxt.setText(spanBuilder);
                        }
                    };
                    // The observer is stored on the row under the danmu_text key so the lane
                    // listener can find it and unregister it. Until then the helper keeps it
                    // registered.
                    rt.setTag(R.id.danmu_text, o);
                    helper.addObserver(o);

                    // The first render of the message, the same steps the observer repeats on
                    // later events.
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(gift.message);
                    helper.addGameSpan(spanBuilder, contentTxt, fontSize);
                    contentTxt.setText(spanBuilder);
                    username.setText(gift.user.getFullName() + " : ");
                    ImageLoaderUtil.getInstance().displayImage(gift.user.getFace(User.FACE_SIZE.SIM), userface, userIconOptions);
                }
                return rt;
            }
        });
        // The listener is set again on every shout gift, replacing the previous one with the same
        // logic. For a view carrying an observer under the danmu_text key, it clears the view's
        // plain tag and removes that observer from the helper.
        danmuView.setListener(view -> {
            Object object = view.getTag(R.id.danmu_text);
            if (object instanceof RoomGameHelper.Observer) {
                LiveRoomActivity activity = (LiveRoomActivity) mContext;
                // With a missing or finishing Activity the observer is not removed.
                if (activity == null || activity.isFinishing()) return;
                view.setTag(null);
                final RoomGameHelper helper = activity.getGameHelper();
                if (helper == null) return;
                helper.removeObserver((RoomGameHelper.Observer) object);
            }
        });
	}

	// 播放礼物显示
	private void playGiftView(final Gift gift, Bitmap bm) {
		// Hands the display step of the queue to doNormalGiftView.
		doNormalGiftView(gift, bm);
	}

	/**
	 * Fade animations shared by all banner cycles, loaded on first use.
	 */
	private Animation animationIn;
	private Animation animationOut;
	// 播放礼物
	private void playGiftView() {
		// Pops the head of the queue. PlayGiftRun calls this only after checking that the queue is
		// non-empty.
		final Gift gift = gifts.remove(0);
		// The icon loads asynchronously. Each of the three callbacks either shows the gift or
		// posts PlayGiftRun, so the loop keeps moving.
		ImageLoaderUtil.getInstance().loadImage(gift.icon, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ULog.d(TAG, "playGiftView onLoadingComplete: " + gift.name);
				// A load that completes without a bitmap drops the gift and moves straight to the
				// next one.
				if (loadedImage != null) {
					playGiftView(gift, loadedImage);
				} else {
					// 没有成功放入无法播放
					handler.postDelayed(playGiftRun, 0);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
                ULog.d(TAG, "playGiftView onLoadingCancelled");
			    // A cancelled or failed load puts the gift back at the tail. It is retried after
			    // the gifts queued behind it, so a gift that keeps failing keeps cycling.
			    gifts.add(gift);
				handler.postDelayed(playGiftRun, 0);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ULog.d(TAG, "playGiftView onLoadingFailed");
                gifts.add(gift);
				handler.postDelayed(playGiftRun, 0);
			}
		});
	}

	/**
	 * Entry point for an incoming gift message. The catalog gift is copied, so sender, text,
	 * custom lines and play time can be set for this message only. Shouts go to the lane. Other
	 * gifts are queued when both tests pass: giftMode is "1" or the gift is global, and the price
	 * reaches giftPlayMinMoney or the gift is global. Example: giftMode "1", minimum 100, price
	 * "50", not global fails the second test, and nothing is shown.
	 */
	public void playGiftAnim(LiveConfig config, Gift gift, GiftMessage giftmessage) {
		// Any exception, such as a non-numeric price, drops this gift silently.
		try {
			// show gift
			Gift g = gift.cope();
			// The sender comes from the message's mFrom, and the banner nickname is taken from it.
			g.user = Gift.getSimpleUser(giftmessage.mFrom);
			g.nickname = g.user.nickname;
			g.message = giftmessage.mText;
			g.mCustomMessages = giftmessage.mCustoms;
			// The type test reads the catalog gift; the copy carries the per-message fields.
			if (gift.mType == Gift.GiftType.HanHua) { // 喊话用新的显示方式
				doHanHuaGiftView(g);
			} else if (("1".equalsIgnoreCase(config.giftMode) ||
					"1".equalsIgnoreCase(gift.mGlobal))
					&& (Integer.valueOf(gift.price) >= config.giftPlayMinMoney || "1"
					.equalsIgnoreCase(gift.mGlobal))) { // 满足金额显示条件进行显示
				// 如果是全服礼物需要过滤本房间发出的如果是本房间会重复显示两次
				if ("1".equalsIgnoreCase(gift.mGlobal) && config.mRid.equalsIgnoreCase("" + giftmessage.mRid)) {
					// The comparison ignores case, with the message rid turned into text by
					// concatenation.
					return;
				}
				// In room-wide mode the config's play time applies to every gift; otherwise the
				// gift's own playtime is used. Handler.postDelayed treats either value as
				// milliseconds.
				if ("1".equalsIgnoreCase(config.giftMode)) {
					g.playtime = config.giftPlayTime;
				} else {
					g.playtime = gift.playtime;
				}
				// Created lazily. PlayGiftRun also reads this queue, and the icon loader adds to
				// it on failure.
				if (gifts == null) {
					gifts = new ArrayList<Gift>();
				}
				gifts.add(g);
				if (playGiftRun == null) {
					playGiftRun = new PlayGiftRun();
				}
                ULog.d(TAG, "PlayGiftAnim " + playGiftRun.running + "; playtime: " + g.playtime);
				// running keeps a second loop from starting: only a gift arriving while idle posts
				// the runnable. A gift added during a loop waits until the current loop reaches
				// it.
				if (!playGiftRun.running) {
					playGiftRun.running = true;
					handler.post(playGiftRun);
				}
			}
		} catch (Exception e) {

		}
	}

    /**
     * Plays a sound only when the gift asks for one, has a sound path, and the isShowVoiceGift
     * preference allows it (true when unset).
     */
    private void playGiftSound(Gift gift) {
        if (mSoundUtil == null) mSoundUtil = new SoundUtil();
        if (gift != null && gift.mPlaySound && !TextUtils.isEmpty(gift.mSoundPath)) {
            if (PreferencesUtils.loadPrefBoolean(mContext, "isShowVoiceGift", true)) {
                String mCacheSoundpath = KShareUtil.getCacheFilePath(gift.mSoundPath, CommonUtil.getMessageDir());
                ULog.d(TAG, "sound url: " + gift.mSoundPath + "; cache url: " + mCacheSoundpath);
                // With no cached file, the built-in sound for the gift's type plays, and an async
                // task is started on the sound URL with the message directory the lookup uses.
                // Otherwise the cached file is played.
                if (TextUtils.isEmpty(mCacheSoundpath)) {
                    mSoundUtil.playSound(gift.getSoundType());
                    KShareUtil.runAsyncTask(gift.mSoundPath, null, CommonUtil.getMessageDir());
                } else {
                    mSoundUtil.playSound(mContext, mCacheSoundpath, gift.getSoundType());
                }
            }
        }
    }

	/**
	 * Empties the pending queue without touching the banner or the running flag. A later run finds
	 * the queue empty and clears running.
	 */
	public void cleanGifts() {
		if (gifts != null) {
			gifts.clear();
		}
	}

	/**
	 * Row views filled by createHolder and reset by initView(ViewHolder).
	 */
	private static class ViewHolder {
		public ImageView mUserHead;
		public TextView mNickname;
		public TextView mNicknameRight;
		public TextView mTextMid;
		public TextView mTextEnd;
		public EmojiTextView mMessage;
		public ImageView vipIcon;
		public ImageView mUserLevelAnima;
	}

	// 播放礼物任务
	public class PlayGiftRun implements Runnable {
		/**
		 * Set by playGiftAnim before the first post and cleared by a run that finds the queue
		 * empty.
		 */
		public boolean running = false;

		@Override
		public void run() {
			// Before initView the runnable does nothing, and running stays set.
			if (playGiftView == null) {
				return;
			}
			// A visible banner means the previous gift is still up. This run fades it out, and
			// stopGiftView posts the next run.
			if (playGiftView.getVisibility() == View.VISIBLE) {
				stopGiftView();
			} else {
				running = true;
				// An empty queue ends the loop, and the next playGiftAnim call starts it again.
				if (gifts.size() == 0) {
					running = false;
				} else {
					playGiftView();
				}
			}
		}
	}

	/**
	 * What-codes for the handler below. The B, C and D pairs reveal a panel's avatar and title,
	 * then hide the panel. CAR_END is handled like D_ANIM and is sent when a D WebP ends. E_ANIM
	 * starts the full-screen exit, and E_GONE hides its container.
	 */
	protected static final int MESSAGE_B_ANIM = 0;
	protected static final int MESSAGE_C_ANIM = 1;
	protected static final int MESSAGE_B_GONE = 2;
	protected static final int MESSAGE_C_GONE = 3;
	protected static final int MESSAGE_D_ANIM = 4;
	protected static final int MESSAGE_D_GONE = 5;
	protected static final int MESSAGE_CAR_END_ANIM = 6;
	protected static final int MESSAGE_E_ANIM = 7;
	protected static final int MESSAGE_E_GONE= 8;
	
	// 处理座驾动画的显示与隐藏消息
	private Handler handler = new Handler() {
		// Created with the no-argument Handler constructor, so it is bound to the Looper of the
		// thread that builds this object. Both the banner loop and the vehicle panels run through
		// it. Every case checks its container for null, so messages arriving after destory do
		// nothing.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MESSAGE_B_ANIM:
					if (mContentView != null) {
						setAnimView(mContentView.findViewById(R.id.room_guibin_view));
						// Second step of a B display: after the reveal, the panel hides after half
						// the B time. Example: isPlayBTime 5 gives 5 * 1000 / 2 = 2500 ms.
						handler.sendEmptyMessageDelayed(MESSAGE_B_GONE, isPlayBTime * 1000 / 2);
					}
					break;
				case MESSAGE_C_ANIM:
					if (mContentView != null) {
						// Uses isPlayCTime, which the C, D and E paths all overwrite from
						// vip_show_time, so a later D or E entry changes this delay.
						setAnimView(mContentView.findViewById(R.id.room_vip_view));
						handler.sendEmptyMessageDelayed(MESSAGE_C_GONE, isPlayCTime * 1000 / 2);
					}
					break;
				case MESSAGE_B_GONE:
					if (mContentView != null) {
						mContentView.findViewById(R.id.room_guibin_view).setVisibility(View.GONE);
					}
					
					break;
				case MESSAGE_C_GONE:
					if (mContentView != null) {
						mContentView.findViewById(R.id.room_vip_view).setVisibility(View.GONE);
					}
					
					break;
				// Both codes reveal the super-VIP panel's avatar and texts, then schedule D_GONE
				// after half of isPlayCTime.
				case MESSAGE_D_ANIM:
				case MESSAGE_CAR_END_ANIM:
					if (mContentView != null) {
						setAnimView(mContentView.findViewById(R.id.room_super_vip_view));
						handler.sendEmptyMessageDelayed(MESSAGE_D_GONE, isPlayCTime * 1000 / 2);
					}
					break;
				// Hiding D also hides topGiftView, where the WebP played.
				case MESSAGE_D_GONE:
					if (mContentView != null) {
						mContentView.findViewById(R.id.room_super_vip_view).setVisibility(View.GONE);
						if (topGiftView != null) {
							topGiftView.setVisibility(View.GONE);
						}
					}
					break;
				// Hides both media views, slides the message strip out, and removes the whole
				// container 1000 ms later.
				case MESSAGE_E_ANIM:
					if (fullVehicleLayout != null) {
						
						fullVehicleLayout.findViewById(R.id.room_full_vehicle_view).setVisibility(View.INVISIBLE);
						
						fullVehicleLayout.findViewById(R.id.room_full_video_vehicle_view).setVisibility(View.INVISIBLE);
						
						setMessageEAnim(fullVehicleLayout.findViewById(R.id.room_full_vehicle_message), false);
						
						handler.sendEmptyMessageDelayed(MESSAGE_E_GONE, 1000);
					}
					break;
				case MESSAGE_E_GONE:
					if (fullVehicleLayout != null) {
						fullVehicleLayout.setVisibility(View.GONE);
					}
					break;
				default:
					break;
			}
		};
	};

	public static final int PEOPLE_THRESHOLD = 500;

	/**
	 * C、D、E类座驾展示时长（秒）
	 */
	public int isPlayCTime = 5;

	/**
	 * Fetches a vehicle zip from the gift's animationbpath into zipFile and checks its MD5 against
	 * animationbmd5. On a match it unpacks the zip into file on an AsyncTask and writes the WebP.
	 */
	public class DownloadGiftZipFile {
		String file;
		String zipFile;
		Gift gift;

		/**
		 * The gift is taken from the user at construction. A user without a gift makes execute
		 * return at once.
		 */
		public DownloadGiftZipFile(String file, String zipFile, User user) {
			this.file = file;
			this.zipFile = zipFile;
			gift = user.gift;
		}


        /**
         * Nothing happens without both paths, a gift, a download URL and an expected MD5.
         */
        public void execute() {
            if (TextUtils.isEmpty(file) || TextUtils.isEmpty(zipFile) || gift == null
                    || TextUtils.isEmpty(gift.animationbpath) || TextUtils.isEmpty(gift.animationbmd5)) {
                return;
            }
            // A stale zip at the same path is removed before the download writes it again.
            final File tmp = new File(zipFile);
            if (tmp.exists() && tmp.isFile()) {
                tmp.delete();
            }
            // OkHttpUtils saves the body into the zip's parent directory under the zip's name. A
            // failed request ends the attempt, and nothing retries it here.
            OkHttpUtils.get()
                    .url(gift.animationbpath)
                    .build()
                    .execute(new FileCallBack(tmp.getParent(), tmp.getName()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(final File response, int id) {
                            if (response != null) {
                                if (response.isFile() && response.exists()) {
                                    // An empty or mismatched MD5 leaves the downloaded zip in
                                    // place and unpacks nothing.
                                    final String md5 = FileUtils.getFileMD5(response);
                                    if (!TextUtils.isEmpty(md5) && md5.equals(gift.animationbmd5)) {
                                        // Unpacking and the WebP rewrite run off the main thread,
                                        // and nothing follows when they finish. The WebP is picked
                                        // up by a later entry whose MD5 check passes.
                                        new AsyncTask<File, Integer, String>() {
                                            @Override
                                            protected String doInBackground(File... params) {
                                                // 解压到主目录中
                                                ZipUtils.Decompress(response.getPath(), file, false, gift.animationbmd5);
                                                // 解压后删除该文件
                                                saveByteToFile(gift, response);
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(String result) {
                                                super.onPostExecute(result);
                                            }
                                        }.execute(response);
                                    }
                                }
                            }
                        }
                    });
        }
	}

	/**
	 * The gift of the last D vehicle; showOrHideMessage reads its offsets. It is null until a D
	 * vehicle has played.
	 */
	private Gift mDAnimGift = null;

	/**
	 * B类座驾展示时长（秒）
	 */
	public int isPlayBTime = 5;
	
	/**
	 * Throttles and dispatches an entry vehicle. A per-room map in SharedPreferences keeps each
	 * user's last play time, and a user seen less than vip_show_freq seconds ago is skipped.
	 * Example: frequency 60, last play 45000 ms ago: 45000 < 60000, so nothing is shown.
	 */
	public void playVehicleAnim(final SimpleMessage simpleMessage, final Room currentRoom, final Activity activity){
		
		if(simpleMessage == null
				|| simpleMessage.mUser == null
				|| simpleMessage.mUser.gift == null){
			return;
		}
		
		// 0 .同用用户在设置时间内只播放一次~
		HashMap<String, String> map = SharedPreferencesUtil
				.getAnimPlayTimeMap(activity,currentRoom.rid);
		
		if(map.containsKey(simpleMessage.mUser.mUid)){
			long time = Long.valueOf(map.get(simpleMessage.mUser.mUid));
			
			if((System.currentTimeMillis() - time) < currentRoom.vip_show_freq * 1000){
				return;
			}
		}
		
		// The time is recorded before dispatch, so an entry that fails to show, or has an unknown
		// classType, still starts a new interval.
		SharedPreferencesUtil
				.recordAnimPlayTime(activity,currentRoom.rid,simpleMessage.mUser.mUid
						, System.currentTimeMillis() +"" );
		
		String msg = simpleMessage.mMsg;
		
		// Without a server message, a default line naming the vehicle is built.
		if (TextUtils.isEmpty(msg)) {
			msg = String.format("驾驶 %s 进入房间", simpleMessage.mUser.gift.name);
		}
		
		// classType is matched ignoring case; any other value is ignored.
		if("vehicle_b".equalsIgnoreCase(simpleMessage.mUser.gift.classType)){//B类型
			
			playVehicleBAnim(simpleMessage.mUser, currentRoom, msg);
			
		}else if("vehicle_c".equalsIgnoreCase(simpleMessage.mUser.gift.classType)){//C类型
			
			playVehicleCAnim(simpleMessage.mUser, currentRoom, msg);
			
		}else if("vehicle_d".equalsIgnoreCase(simpleMessage.mUser.gift.classType)){//D类型
			
			playVehicleDAnim(simpleMessage.mUser, currentRoom, msg);
			
		}else if("vehicle_e".equalsIgnoreCase(simpleMessage.mUser.gift.classType)){//E类型
			
			playVehicleEAnim(simpleMessage.mUser, currentRoom, msg);
			
		}
	}

	/**
	 * Shows the VIP panel with the vehicle image sliding in from the right. Users whose mVip is
	 * svip or vip, or who are listed as room VIPs, get MESSAGE_C_ANIM at two thirds of
	 * vip_show_time, then C_GONE half of isPlayCTime later. Other users get C_GONE at the full
	 * time. Example: vip_show_time 6 reveals at 4000 ms and hides 3000 ms later.
	 */
	public void playVehicleCAnim(User user, Room currentRoom, String msg) {

		// Pending C messages from an earlier entry are dropped, so this entry's timing starts
		// fresh.
		handler.removeMessages(MESSAGE_C_ANIM);
		handler.removeMessages(MESSAGE_C_GONE);

		// Stored for the handler's C_GONE delay.
		isPlayCTime  = currentRoom.vip_show_time;
		View view;
		if (mContentView != null) {
			view = mContentView.findViewById(R.id.room_vip_view);
		} else {
			return;
		}
		view.setVisibility(View.VISIBLE);
		
		// The avatar block stays hidden until MESSAGE_C_ANIM reveals it through setAnimView.
		View usericonlayout = view.findViewById(R.id.room_giftmsg_img_usericon_layout);
		usericonlayout.setVisibility(View.GONE);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.room_giftmsg_img);
		imageView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.vehicle_right_in));
		imageView.setVisibility(View.VISIBLE);
		
		ImageLoaderUtil.getInstance().displayImage(user.gift.icon, (ImageView)view.findViewById(R.id.room_giftmsg_img), options);
		// The three VIP branches do the same thing. The non-VIP branch loads no avatar and
		// schedules no reveal.
		if ("svip".equalsIgnoreCase(user.mVip)) {
			ImageLoaderUtil.getInstance().displayImage(user.getFace(null), (ImageView)view.findViewById(R.id.room_giftmsg_img_usericon), userIconOptions);
			handler.sendEmptyMessageDelayed(MESSAGE_C_ANIM, currentRoom.vip_show_time * 2 * 1000 / 3);
		} else if ("vip".equalsIgnoreCase(user.mVip)) { 
			ImageLoaderUtil.getInstance().displayImage(user.getFace(null), (ImageView)view.findViewById(R.id.room_giftmsg_img_usericon), userIconOptions);
			handler.sendEmptyMessageDelayed(MESSAGE_C_ANIM, currentRoom.vip_show_time * 2 * 1000 / 3);
		} else if(RoomUtils.isVipUser(currentRoom, user.mUid)){
			ImageLoaderUtil.getInstance().displayImage(user.getFace(null), (ImageView)view.findViewById(R.id.room_giftmsg_img_usericon), userIconOptions);
			handler.sendEmptyMessageDelayed(MESSAGE_C_ANIM, currentRoom.vip_show_time * 2 * 1000 / 3);
		} else {
			handler.sendEmptyMessageDelayed(MESSAGE_C_GONE, currentRoom.vip_show_time * 1000);
		}
		
		((TextView) view.findViewById(R.id.room_giftmsg_message_text)).setText(msg);
		
		// TitleController fills the title row: low-key flags, the full name at 16 in a fixed gold
		// colour, level, auth icon, noble identity, and a pendant on the avatar block.
		TitleController.getInstance("房间入场座驾C", view.findViewById(R.id.ll_title))
		.lowKey(user.getExtension().lowkey,user.getExtension().peerage_lowkey,user.getExtension().roomvip_lowkey)
		.title(user.getFullName(), 16, Color.parseColor("#FFDA4F"))
		.level(user.mLevel)
		.auth(user.authIcon)
		.identity(IdentityView.SHOW.SHOW_ONLY_NOBLE,user)
		.pendant(
		view.findViewById(R.id.room_giftmsg_img_usericon_layout),user.getExtension(),RoomUtils.isVipUser(currentRoom, user.mUid),false);
	}
	
	/**
	 * Re-centres topGiftView vertically when the message area is shown or hidden, only while it is
	 * visible. The box is 160 when shown and 160 + 2 * 34 = 228 when hidden, converted with
	 * dpTopx. The view is centred in it and shifted by the last D gift's offsets. Example: a 480
	 * px box, 300 px view and 30 px y offset give (480 - 300) / 2 + 30 = 120.
	 */
	public void showOrHideMessage(boolean show){
		
		if(topGiftView == null || topGiftView.getVisibility() != View.VISIBLE){
			return;
		}

		// New params are built from the current ones; only ALIGN_TOP is added below.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(topGiftView.getLayoutParams());
		
		int height = 34;
		
		double containerHeight = show ? 160 : 160+height*2;

		int x = (int)containerHeight;
		int y = x;
		
		double leftMargin = 0, topMargin = 0;

		// If no D gift has played, or an offset is not a number, the exception is swallowed. An
		// offset parsed before the failure is kept, and the other stays 0.
		try {	
			leftMargin = Double.parseDouble(mDAnimGift.xoffset);
			topMargin = Double.parseDouble(mDAnimGift.yoffset);
		} catch (Exception e) {
		}
		
		y = (int)UIUtil.getInstance().dpTopx(y);
		
		leftMargin = UIUtil.getInstance().dpTopx((float)leftMargin);
		topMargin = UIUtil.getInstance().dpTopx((float)topMargin);
		
		int topMarginWithContainer = (y - param.height) / 2;

		param.topMargin = topMarginWithContainer;
		param.topMargin = (int)(param.topMargin + topMargin);
		param.leftMargin = (int) (param.leftMargin + leftMargin);
		
		param.addRule(RelativeLayout.ALIGN_TOP, R.id.room_message_layout);
		
		topGiftView.setLayoutParams(param);
	}
	
	/**
	 * Slides a view in from the left and shows it, or slides it out and hides it. The animation is
	 * attached just before the visibility change.
	 */
	private void setMessageEAnim(View view,boolean show){
		if (view == null) {
			return;
		}
		view.clearAnimation();
		view.setAnimation(
				show ? AnimationUtils.loadAnimation(mContext, R.anim.left_in)
						: AnimationUtils.loadAnimation(mContext, R.anim.left_out));
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Resolves the full gift record for the user's vehicle gid, first from the gift list, then
	 * from the local no-gift cache, then over the network. Only a Gift reply whose errno equals
	 * -1000 is played and cached; any other reply ends the entry with no display.
	 */
	public void playVehicleEAnim(final User user, Room currentRoom, String msg){

		if(user == null 
				|| user.gift == null
				|| currentRoom == null){
			return;
		}

		final Gift giftFromGiftList = GiftUtils.findGiftFromGiftList(user.gift.gid);

		if(giftFromGiftList == null){
			Gift giftFromNoGiftList = GiftUtils.getGiftFromNoGiftList(user.gift.gid);

			// 本地也没有。调网络
			if(giftFromNoGiftList == null){
				// A Gift carrying only the gid serves as the request object; the listener receives
				// the reply object.
				final Gift g = new Gift();
				g.gid = user.gift.gid;
				final Room room = currentRoom;
				g.setListener(new SimpleRequestListener(){
					@Override
					public void onRequestFinished(RequestObj obj) {
						super.onRequestFinished(obj);
						if(obj.getErrno() == -1000 && obj instanceof Gift){
							final Gift gift = (Gift)obj;
							ULog.d(TAG, "gift info: " + gift);
							playVehicleEAnim(user, gift, room, msg);
							// 本地加入
							GiftUtils.putToNoGift(gift);
						}
					}
				});
				g.getGiftInfo();
			}else{
				playVehicleEAnim(user, giftFromNoGiftList, currentRoom,msg);
			}
		}else{
			playVehicleEAnim(user, giftFromGiftList, currentRoom,msg);
		}
	}
	
	/**
	 * Plays a full-screen entry: the message strip slides in, the name and message are fitted to
	 * the width, the avatar and level load, then one media route runs. A downloaded video gift
	 * plays muted and ends through its completion callback. A new-style WebP whose unpacked copy
	 * matches the MD5 plays through Fresco and ends after animationtime ms. Otherwise no media is
	 * shown and the entry ends after vip_show_time seconds. In each route, ending means
	 * MESSAGE_E_ANIM, then E_GONE.
	 */
	private void playVehicleEAnim(User user, final Gift gift, Room room, String msg){
		if(user == null 
				|| gift == null
				|| user.gift == null
				|| room == null){
			return;
		}
		
		// The resolved record replaces the user's gift, so the checks below read its animation
		// flag, MD5 and gid.
		user.gift = gift;
		
		// A new entry cancels the previous entry's pending exit.
		handler.removeMessages(MESSAGE_E_GONE);
		handler.removeMessages(MESSAGE_E_ANIM);
		
		// Also updates the reveal and hide delay shared through isPlayCTime.
		isPlayCTime  = room.vip_show_time;

		int userGiftPlayTime = user.gift.playtime;
		int giftPlayTime = gift.playtime;
		if (userGiftPlayTime != giftPlayTime) {
			user.gift.playtime = giftPlayTime;
		}
		// Without the container, nothing is shown, though the gift record has already been swapped
		// in.
		if (null == fullVehicleLayout) {
			return;
		}
		
		int screenWidth = UIUtil.getInstance().getmScreenWidth();
		
		// The text area is the screen width minus 142 dp. Example: a 1080 px screen at density 3
		// gives 1080 - 426 = 654 px. A 700 px message is capped at 654. A 400 px message leaves
		// 254 px for the nickname, which is capped there and ellipsized at the end.
		int disPlayWidth = screenWidth - UIUtil.getInstance().dp2px(142);
		View vehicleMessage = fullVehicleLayout.findViewById(R.id.room_full_vehicle_message);
		setMessageEAnim(vehicleMessage, true);
		// 飞行信息
		TextView fullVehicleMessage = (TextView) fullVehicleLayout.findViewById(R.id.full_vehicle_message);
		float messageWidth = fullVehicleMessage.getPaint().measureText(msg); // 消息长度
		if (messageWidth > disPlayWidth) {
			fullVehicleMessage.setMaxWidth(disPlayWidth);
			messageWidth = disPlayWidth;
		}
		fullVehicleMessage.setText(msg);
		
		TextView fullVehicleUserName = (TextView) fullVehicleLayout.findViewById(R.id.full_vehicle_user_name);
		fullVehicleUserName.setEllipsize(TextUtils.TruncateAt.END);
		
		// When the message fills the whole area, the nickname's maximum width becomes 0.
		if (fullVehicleUserName.getPaint().measureText(user.mNickname) > disPlayWidth - messageWidth) {
			fullVehicleUserName.setMaxWidth(disPlayWidth - (int)messageWidth);
		}
        
		fullVehicleUserName.setText(user.mNickname);
		
		// Glide loads the avatar as a circle, with the default oval as placeholder, and loads the
		// static level image for the user's level.
		GlideApp.with(mContext).load(user.getFace(null)).circleCrop().placeholder(R.drawable.default_ovaled).into((ImageView)fullVehicleLayout.findViewById(R.id.full_vehicle_user_face));
		
		GlideApp.with(mContext).load(Level.getLevelStaticImage(Level.ImageSize.SIM, user.mLevel)).into((ImageView)fullVehicleLayout.findViewById(R.id.full_vehicle_user_level));
		
		// The container is shown with both media views invisible; the route below reveals one of
		// them.
		fullVehicleLayout.setVisibility(View.VISIBLE);
		
		fullVehicleLayout.findViewById(R.id.room_full_vehicle_view).setVisibility(View.INVISIBLE);
		
		fullVehicleLayout.findViewById(R.id.room_full_video_vehicle_view).setVisibility(View.INVISIBLE);
		
		if (gift.isVideoGift()) {
			
			final GiftView videoGift = (GiftView)fullVehicleLayout.findViewById(R.id.room_full_video_vehicle_view);
			
			videoGift.setVisibility(View.VISIBLE);
			
			// 静音
			videoGift.setVolume(0);
			
			// Playback needs the video resource already downloaded. The file is gid_v/gid under
			// the video-gift directory, and its alpha layout comes from the gift.
			Resources.Gift rgift = gift.getResourcesGift();
			if(GiftDownLoadUtils.getInstance(mContext).checkDownloaded(rgift)){
				String filePath = gift.gid + "_v" + File.separator + gift.gid;
				File videoFile = new File(CommonUtil.getVideoGiftResDir(), filePath);
				videoGift.setAlphaPosition(gift.getAlphaInfo());
				ULog.d("GiftAlpha", gift.name + "; " + gift.alpha_pos + "; " + gift.getAlphaInfo().toString());
				videoGift.setUrl(videoFile.getAbsolutePath());
				// The end of the video triggers MESSAGE_E_ANIM, and the return skips the fallback
				// timer below.
				videoGift.setOnCompletionListener(new GiftView.OnCompletionListener() {

					@Override
					public void onComplete(GiftView gift) {
						handler.sendEmptyMessage(MESSAGE_E_ANIM);
					}
				});
				videoGift.start();
				return;
				
			}else{
				// A video that is not downloaded starts a download, and this entry falls through
				// to the timed display without media.
				GiftDownLoadUtils.GiftDownloadListener l = new GiftDownLoadUtils.GiftDownloadListener() {
					@Override
					public void OnGiftDownloaded(Resources.Gift g) {
						String filePath = gift.gid + "_v" + File.separator + gift.gid;
						File videoFile = new File(CommonUtil.getVideoGiftResDir(), filePath);
					}
				};
				GiftDownLoadUtils.getInstance(mContext).downloadGift(rgift, l);
			}
			
		}else if(user.gift.animation.equals("1")){//新动画
			// The unpacked folder is gid under the guard-gift directory, and the zip is gid_b.zip
			// beside it. The stored MD5 is read from md5sum.encode in that folder. Playback needs
			// the server MD5 and the stored MD5 to be non-empty and equal, and the folder to
			// exist.
			File vehicleFile = new File(CommonUtil.getGuardGiftResDir(), user.gift.gid);
			File vehicleTmpZip = new File(CommonUtil.getGuardGiftResDir() + "/" + user.gift.gid + "_b.zip");
			String md5sum = FileUtils.getFileContent(new File(CommonUtil.getGuardGiftResDir() + user.gift.gid, "md5sum.encode").getPath());
			String animationbmd5 = user.gift.animationbmd5;
			boolean equal = false;
			if(!TextUtils.isEmpty(animationbmd5) && !TextUtils.isEmpty(md5sum) && animationbmd5.equals(md5sum) && vehicleFile.exists()){
				equal = true;
			}
			if(equal){
				SimpleDraweeView weebView = (SimpleDraweeView)fullVehicleLayout.findViewById(R.id.room_full_vehicle_view);
				weebView.setVisibility(View.VISIBLE);
				weebView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_in));
				
				// The WebP written by saveByteToFile, at gid/gid/gid.webp under the guard-gift
				// directory.
				File finalFile = new File(CommonUtil.getGuardGiftResDir() + user.gift.gid + File.separator + user.gift.gid + File.separator + user.gift.gid + ".webp");
				BaseControllerListener controllerListener = new BaseControllerListener() {
					@Override
					public void onFailure(String id, Throwable throwable) {
						super.onFailure(id, throwable);
						handler.sendEmptyMessage(MESSAGE_E_ANIM);
					}

					@Override
					public void onFinalImageSet(
							String id,
							Object imageInfo,
							Animatable anim) {
						// A load failure or a non-animated result ends the entry at once.
						if (imageInfo == null || anim == null) {
							handler.sendEmptyMessage(MESSAGE_E_ANIM);
							return;
						}
						anim.start();
						// animationtime is parsed as whole milliseconds; a non-numeric value
						// throws inside this callback.
						handler.sendEmptyMessageDelayed(MESSAGE_E_ANIM,
								Integer.parseInt(user.gift.animationtime));
					}
				};
				String uri = "file://" + finalFile.getPath();
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setUri(uri).setControllerListener(controllerListener).build();
				weebView.setController(controller);
				return;
			}else{
				// On a mismatch, a new unpack or download starts and the entry falls through to
				// the timed display.
				decompress(vehicleFile, vehicleTmpZip, user);
			}
		}
		// Fallback route: the container is shown without media and hidden after vip_show_time
		// seconds. Example: 5 gives 5000 ms.
		fullVehicleLayout.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(MESSAGE_E_ANIM, room.vip_show_time * 1000);
	}
	
	/**
	 * Plays a D entry in the super-VIP panel. If the gift is new-style and its unpacked WebP
	 * matches the MD5, the WebP plays in topGiftView (or the panel's image), sized and placed by
	 * the gift's scale and offsets, with the name and message hidden; its end sends
	 * MESSAGE_CAR_END_ANIM. Otherwise the vehicle icon slides in, the name and message show, a
	 * new-style gift starts an unpack or download, and the reveal and hide timers run as for B and
	 * C.
	 */
	private void playVehicleDAnim(User user, final Gift gift, Room room, String msg){
		
		if(user == null 
				|| gift == null
				|| user.gift == null
				|| room == null){
			return;
		}
		
		user.gift = gift;
		// Kept for showOrHideMessage, which may move topGiftView later.
		mDAnimGift = gift;
		// All three D what-codes are cancelled, so an earlier entry cannot reveal or hide this one
		// early.
		handler.removeMessages(MESSAGE_D_ANIM);
		handler.removeMessages(MESSAGE_D_GONE);
		handler.removeMessages(MESSAGE_CAR_END_ANIM);
		
		isPlayCTime  = room.vip_show_time;
		
		View view;
		if (mContentView != null) {
			view = mContentView.findViewById(R.id.room_super_vip_view);
		} else {
			return;
		}
		view.setVisibility(View.VISIBLE);
		
		View usericonlayout = view.findViewById(R.id.room_giftmsg_img_usericon_layout);
		usericonlayout.setVisibility(View.GONE);
		
		SimpleDraweeView drawee = (SimpleDraweeView)view.findViewById(R.id.room_giftmsg_img_usericon);
		// The avatar drawee gets a circular hierarchy before any URI is set.
		drawee.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(mContext.getResources()).setRoundingParams(RoundingParams.asCircle()).build());
		
		TitleController.getInstance("房间入场座驾D", view.findViewById(R.id.room_vip_nickname_layout))
		.lowKey(user.getExtension().lowkey,user.getExtension().peerage_lowkey,user.getExtension().roomvip_lowkey)
		.title(user.getFullName(), 16, Color.parseColor("#FFDA4F"))
		.level(user.mLevel)
		.auth(user.authIcon)
		.identity(IdentityView.SHOW.SHOW_ONLY_NOBLE,user)
		.pendant(
		view.findViewById(R.id.room_giftmsg_img_usericon_layout),user.getExtension(),RoomUtils.isVipUser(room, user.mUid),false);
		
		((TextView) view.findViewById(R.id.room_giftmsg_message_text)).setText(msg);
		
		// 把顶部的动画先关闭了
		if (topGiftView != null) {
			topGiftView.setVisibility(View.GONE);
		}
		
		// The panel image starts hidden; each route below decides whether to show it.
		view.findViewById(R.id.room_giftmsg_img).setVisibility(View.GONE);
		
		final View finalView = view;
		
		if(user.gift.animation.equals("1")){//新动画
			
			File vehicleFile = new File(CommonUtil.getGuardGiftResDir(), user.gift.gid);
			File vehicleTmpZip = new File(CommonUtil.getGuardGiftResDir() + "/" + user.gift.gid + "_b.zip");
			String md5sum = FileUtils.getFileContent(new File(CommonUtil.getGuardGiftResDir() + user.gift.gid, "md5sum.encode").getPath());
			String animationbmd5 = user.gift.animationbmd5;
			boolean equal = false;
			if(!TextUtils.isEmpty(animationbmd5) && !TextUtils.isEmpty(md5sum) && animationbmd5.equals(md5sum) && vehicleFile.exists()){
				equal = true;
			}
			
			if(equal){
				// topGiftView is preferred, and the panel's image view is used when none was
				// supplied. Only topGiftView is resized and moved later.
				SimpleDraweeView weebView = topGiftView;
				if (weebView == null){
					weebView = (SimpleDraweeView)finalView.findViewById(R.id.room_giftmsg_img);
				}
				// When isInWindows is false, the WebP still loads and runs but stays invisible.
				if (isInWindows) {
					weebView.setVisibility(View.VISIBLE);
				} else {
					weebView.setVisibility(View.INVISIBLE);
				}
				weebView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_in));
				// This route hides the name and message; MESSAGE_CAR_END_ANIM brings them back
				// through setAnimView.
				finalView.findViewById(R.id.room_vip_nickname_layout).setVisibility(View.INVISIBLE);
				finalView.findViewById(R.id.room_giftmsg_message_text).setVisibility(View.INVISIBLE);

				File finalFile = new File(CommonUtil.getGuardGiftResDir() + user.gift.gid + File.separator + user.gift.gid + File.separator + user.gift.gid + ".webp");
				BaseControllerListener controllerListener = new BaseControllerListener() {
					@Override
					public void onFailure(String id, Throwable throwable) {
						super.onFailure(id, throwable);
						handler.sendEmptyMessage(MESSAGE_D_ANIM);
					}

					@Override
					public void onFinalImageSet(
							String id,
							Object imageInfo,
							Animatable anim) {
						if (imageInfo == null || anim == null) {
							handler.sendEmptyMessage(MESSAGE_D_ANIM);
							return;
						}
						if (topGiftView != null) {
							double scale;
							double leftMargin = 0, topMargin = 0;
							// Scale is a percentage. If it is missing or not a number it becomes
							// 100 and both offsets stay 0. Offsets are parsed only after a valid
							// scale and converted with dpTopx.
							try{
								scale = Double.parseDouble(user.gift.scale);
								try {
									leftMargin = UIUtil.getInstance().dpTopx((float) Double.parseDouble(user.gift.xoffset));
									topMargin = UIUtil.getInstance().dpTopx((float) Double.parseDouble(user.gift.yoffset));
								} catch (Exception e) {
								}
							} catch (Exception e) {
								scale = 100;
							}
							
							ImageInfo info = (ImageInfo) imageInfo;
							int height = info.getHeight();
							int width = info.getWidth();
							// 按比例计算动画显示尺寸
							float containerRatio = (float) (UIUtil.getInstance().getmScreenWidth() * (scale/100) / UIUtil.getInstance().dp2px(160));  //gift容器比例
							// Compares the box ratio (screen width times scale, over 160 dp) with
							// the animation's ratio. Example: 1080 px, scale 100 and 160 dp = 480
							// px give 2.25. A 750 x 500 animation (1.5) takes the first branch:
							// width 1080, height 1080 * 500 / 750 = 720. A 1000 x 300 animation
							// (3.33) takes the other: height 480, width 1600.
							float animRatio = width * 1.0f / height; //动画比例
							
							// Params are rebuilt from the current size on every play.
							RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(topGiftView.getLayoutParams());
							ULog.out("playVehicleDAnim.anim width=" + width);
							ULog.out("playVehicleDAnim.anim height=" + height);
							ULog.out("playVehicleDAnim.container width=" + UIUtil.getInstance().getmScreenWidth());
							ULog.out("playVehicleDAnim.container height=" + UIUtil.getInstance().dp2px(160));
							ULog.out("playVehicleDAnim.containerRatio=" + containerRatio);
							ULog.out("playVehicleDAnim.animRatio=" + animRatio);
							if ((containerRatio) > animRatio) { //动画宽不够，按宽度填充
								param.width = (int) (UIUtil.getInstance().getmScreenWidth() * (scale/100));
								param.height = param.width * height / width;
								ULog.out("playVehicleDAnim.anim width not enough,width fill...");
							} else {
								param.height = UIUtil.getInstance().dp2px(160);
								param.width = param.height * width / height;
								ULog.out("playVehicleDAnim.anim height not enough,height fill...");
							}
							ULog.out("playVehicleDAnim.final width=" + param.width);
							ULog.out("playVehicleDAnim.final height=" + param.height);

							// Vertical placement depends on the room class. The view is centred in
							// a box of 168 (multi, dpTopx), 160 (full show, dp2px) or 240 (others,
							// dpTopx), below a strip of 34, 50 or 34 dp, then shifted by the
							// offsets. Multi rooms anchor below controlLayout; the others align
							// with room_message_layout and centre horizontally. Example: full show
							// at density 3 gives 150 + (480 - 720) / 2 = 30 px.
							if(room.getRoomClass() == Room.RoomClass.Multi){
								int msgH = UIUtil.getInstance().dp2px(34);
								int y = 168;
								y = (int)UIUtil.getInstance().dpTopx(y);
								int topMarginWithContainer = (y - param.height) / 2;
								param.topMargin = msgH + topMarginWithContainer;
								param.topMargin = (int)(param.topMargin + topMargin);
								param.leftMargin = (int) (param.leftMargin + leftMargin);
								param.addRule(RelativeLayout.BELOW, R.id.controlLayout);
								topGiftView.setLayoutParams(param);
							} else if(room.getRoomClass() == Room.RoomClass.FullShow) {
								int msgH = UIUtil.getInstance().dp2px(50);
								int y = 160;
								y = UIUtil.getInstance().dp2px(y);
								int topMarginWithContainer = (y - param.height) / 2;
								param.topMargin = msgH + topMarginWithContainer;
								ULog.out("playVehicleDAnim.topMargin without offset=" + param.topMargin);
								param.topMargin = (int) (param.topMargin + topMargin);
								param.leftMargin = (int) (param.leftMargin + leftMargin);
								ULog.out("playVehicleDAnim.offsetY=" + topMargin);
								ULog.out("playVehicleDAnim.offsetX=" + leftMargin);
								ULog.out("playVehicleDAnim.topMargin=" + param.topMargin);
								param.addRule(RelativeLayout.ALIGN_TOP, R.id.room_message_layout);
								param.addRule(RelativeLayout.CENTER_HORIZONTAL);
								topGiftView.setLayoutParams(param);
							} else {
								int msgH = UIUtil.getInstance().dp2px(34);
								int y = 240;
								y = (int)UIUtil.getInstance().dpTopx(y);
								int topMarginWithContainer = (y - param.height) / 2;
								param.topMargin = msgH + topMarginWithContainer;
								ULog.out("playVehicleDAnim.topMargin without offset=" + param.topMargin);
								param.topMargin = (int)(param.topMargin + topMargin);
								param.leftMargin = (int) (param.leftMargin + leftMargin);
								ULog.out("playVehicleDAnim.offsetY=" + topMargin);
								ULog.out("playVehicleDAnim.offsetX=" + leftMargin);
								ULog.out("playVehicleDAnim.topMargin=" + param.topMargin);
								param.addRule(RelativeLayout.ALIGN_TOP,R.id.room_message_layout);
								param.addRule(RelativeLayout.CENTER_HORIZONTAL);
								topGiftView.setLayoutParams(param);
							}
						}
						// The WebP starts, and the reveal is scheduled after animationtime ms.
						anim.start();
						handler.sendEmptyMessageDelayed(MESSAGE_CAR_END_ANIM,
								Integer.parseInt(user.gift.animationtime));
					}
				};
				String uri = "file://" + finalFile.getPath();
				DraweeController controller = Fresco.newDraweeControllerBuilder()
						.setUri(uri).setControllerListener(controllerListener).build();
				weebView.setController(controller);
				
				// 头像
				if ("svip".equalsIgnoreCase(user.mVip)) {
					// All four branches set the same face URI. No timer is set here, because the
					// WebP's end drives the reveal.
					drawee.setImageURI(user.getFace(null));
				} else if ("vip".equalsIgnoreCase(user.mVip)) { 
					drawee.setImageURI(user.getFace(null));
				} else if(RoomUtils.isVipUser(room, user.mUid)){
					drawee.setImageURI(user.getFace(null));
				} else {
					drawee.setImageURI(user.getFace(null));
				}
				return;
			}else{
				// When the unpacked copy is missing or stale, the static icon slides in (icon, or
				// icon_s when icon is empty) while the zip is unpacked or downloaded again.
				SimpleDraweeView imageView = (SimpleDraweeView) finalView.findViewById(R.id.room_giftmsg_img);
				imageView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.vehicle_right_in));
				imageView.setVisibility(View.VISIBLE);
				String icon = user.gift.icon;
				if(TextUtils.isEmpty(icon)){
					imageView.setImageURI(user.gift.icon_s);
				}else{
					imageView.setImageURI(icon);
				}
				decompress(vehicleFile, vehicleTmpZip, user);
			}
		}else {
			
			SimpleDraweeView imageView = (SimpleDraweeView) finalView.findViewById(R.id.room_giftmsg_img);
			imageView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.vehicle_right_in));
			imageView.setVisibility(View.VISIBLE);
			String icon = user.gift.icon;
			if(TextUtils.isEmpty(icon)){
				imageView.setImageURI(user.gift.icon_s);
			}else{
				imageView.setImageURI(icon);
			}
		}
		// The name and message are made visible on the routes without a WebP, since an earlier
		// WebP entry may have hidden them.
		finalView.findViewById(R.id.room_vip_nickname_layout).setVisibility(View.VISIBLE);
		finalView.findViewById(R.id.room_giftmsg_message_text).setVisibility(View.VISIBLE);
		
		// 头像
		if ("svip".equalsIgnoreCase(user.mVip)) {
			// VIP users get the reveal at two thirds of vip_show_time and the hide half of
			// isPlayCTime later. Other users are hidden at the full time, with no reveal.
			drawee.setImageURI(user.getFace(null));
			handler.sendEmptyMessageDelayed(MESSAGE_D_ANIM, room.vip_show_time * 2 * 1000 / 3);
		} else if ("vip".equalsIgnoreCase(user.mVip)) { 
			drawee.setImageURI(user.getFace(null));
			handler.sendEmptyMessageDelayed(MESSAGE_D_ANIM, room.vip_show_time * 2 * 1000 / 3);
		} else if(RoomUtils.isVipUser(room, user.mUid)){
			drawee.setImageURI(user.getFace(null));
			handler.sendEmptyMessageDelayed(MESSAGE_D_ANIM, room.vip_show_time * 2 * 1000 / 3);
		} else {
			handler.sendEmptyMessageDelayed(MESSAGE_D_GONE, room.vip_show_time * 1000);
		}
	}
	
	/**
	 * Same three-step gift lookup as playVehicleEAnim, then the private overload plays the
	 * resolved record.
	 */
	public void playVehicleDAnim(final User user, final Room room, final String msg){

		if(user == null 
				|| user.gift == null
				|| room == null){
			return;
		}

		final Gift giftFromGiftList = GiftUtils.findGiftFromGiftList(user.gift.gid);

		if(giftFromGiftList == null){
			Gift giftFromNoGiftList = GiftUtils.getGiftFromNoGiftList(user.gift.gid);

			// 本地也没有。调网络
			if(giftFromNoGiftList == null){
				final Gift g = new Gift();
				g.gid = user.gift.gid;
				g.setListener(new SimpleRequestListener(){
					@Override
					public void onRequestFinished(RequestObj obj) {
						super.onRequestFinished(obj);
						// Only a Gift reply whose errno equals -1000 is played and then cached;
						// other replies end without display.
						if(obj.getErrno() == -1000 && obj instanceof Gift){
							final Gift gift = (Gift)obj;
							ULog.d(TAG, "gift info: " + gift);
							playVehicleDAnim(user, gift, room, msg);
							// 本地加入
							GiftUtils.putToNoGift(gift);
						}
					}
				});
				g.getGiftInfo();
			}else{
				playVehicleDAnim(user, giftFromNoGiftList, room, msg);
			}
		}else{
			playVehicleDAnim(user, giftFromGiftList, room, msg);
		}
	}
	
	/**
	 * Shows the guibin panel, shaped like the C path, but timed by roomvip_show_time and
	 * isPlayBTime, and the image gets no slide-in. VIP users get MESSAGE_B_ANIM at two thirds of
	 * the time; others get MESSAGE_B_GONE at the full time. Example: 5 seconds gives 10000 / 3 =
	 * 3333 ms to the reveal, then 2500 ms to the hide.
	 */
	public void playVehicleBAnim(User user, Room currentRoom, String msg) {

		// B messages from an earlier entry are cancelled first.
		handler.removeMessages(MESSAGE_B_ANIM);
		handler.removeMessages(MESSAGE_B_GONE);
		
		// Read later by the B_GONE delay.
		isPlayBTime =  currentRoom.roomvip_show_time;
		
		View view;
		if (mContentView != null) {
			view = mContentView.findViewById(R.id.room_guibin_view);
		} else {
			return;
		}
		view.setVisibility(View.VISIBLE);
		
		View usericonlayout = view.findViewById(R.id.room_giftmsg_img_usericon_layout);
		usericonlayout.setVisibility(View.GONE);
		
		view.findViewById(R.id.room_giftmsg_img).setVisibility(View.VISIBLE);
		ImageLoaderUtil.getInstance().displayImage(user.gift.icon, (ImageView)view.findViewById(R.id.room_giftmsg_img), options);
		if ("svip".equalsIgnoreCase(user.mVip)) {
			ImageLoaderUtil.getInstance().displayImage(user.getFace(null), (ImageView)view.findViewById(R.id.room_giftmsg_img_usericon), userIconOptions);
			handler.sendEmptyMessageDelayed(MESSAGE_B_ANIM, currentRoom.roomvip_show_time * 2 * 1000 / 3);
		} else if ("vip".equalsIgnoreCase(user.mVip)) { 
			ImageLoaderUtil.getInstance().displayImage(user.getFace(null), (ImageView)view.findViewById(R.id.room_giftmsg_img_usericon), userIconOptions);
			handler.sendEmptyMessageDelayed(MESSAGE_B_ANIM, currentRoom.roomvip_show_time * 2 * 1000 / 3);
		} else if(RoomUtils.isVipUser(currentRoom, user.mUid)){
			ImageLoaderUtil.getInstance().displayImage(user.getFace(null), (ImageView)view.findViewById(R.id.room_giftmsg_img_usericon), userIconOptions);
			handler.sendEmptyMessageDelayed(MESSAGE_B_ANIM, currentRoom.roomvip_show_time * 2 * 1000 / 3);
		} else {
			handler.sendEmptyMessageDelayed(MESSAGE_B_GONE, currentRoom.roomvip_show_time * 1000);
		}
		((TextView) view.findViewById(R.id.room_giftmsg_message_text)).setText(msg);
		
		TitleController.getInstance("房间入场座驾B", view.findViewById(R.id.ll_title))
		.lowKey(user.getExtension().lowkey,user.getExtension().peerage_lowkey,user.getExtension().roomvip_lowkey)
		.title(user.getFullName(), 16, Color.parseColor("#FFDA4F"))
		.level(user.mLevel)
		.auth(user.authIcon)
		.identity(IdentityView.SHOW.SHOW_ONLY_NOBLE,user)
		.pendant(
		view.findViewById(R.id.room_giftmsg_img_usericon_layout),user.getExtension(),RoomUtils.isVipUser(currentRoom, user.mUid),false);
	}
	
	/**
	 * Read when a D entry starts; changing it does not affect a WebP already showing.
	 */
	public void setIsInWindows(boolean isInWindows) {
		this.isInWindows = isInWindows;
	}

	/**
	 * Moves a vehicle panel from its image phase to its identity phase. The avatar block, message
	 * and nickname fade in; the vehicle image fades out to INVISIBLE and topGiftView to GONE.
	 * Missing children are skipped. One in and one out Animation object are shared by the views
	 * they are attached to.
	 */
	private void setAnimView(View view) {
		if (view == null) {
			return;
		}
		Animation in = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
		Animation out = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
		View usericonlayout = view.findViewById(R.id.room_giftmsg_img_usericon_layout);
		if (usericonlayout != null) {
			usericonlayout.clearAnimation();
			usericonlayout.setAnimation(in);
			usericonlayout.setVisibility(View.VISIBLE);
		}
		View title = view.findViewById(R.id.room_giftmsg_message_text);
		if (title != null) {
			title.clearAnimation();
			title.setAnimation(in);
			title.setVisibility(View.VISIBLE);
		}
		View name = view.findViewById(R.id.room_vip_nickname_layout);
		if (name != null) {
			name.clearAnimation();
			name.setAnimation(in);
			name.setVisibility(View.VISIBLE);
		}
		View gift = view.findViewById(R.id.room_giftmsg_img);
		if (gift != null) {
			gift.clearAnimation();
			gift.setAnimation(out);
			gift.setVisibility(View.INVISIBLE);
		}
		if(topGiftView != null){
			topGiftView.clearAnimation();
			topGiftView.setAnimation(out);
			topGiftView.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 
	 * @param dirFile 座驾动画解压缩目录
	 * @param tmpZipFile 座驾动画压缩包文件
	 * @param user
	 */
	private void decompress(final File dirFile, final File tmpZipFile, final User user){

        // The old folder is deleted first, so MD5 checks fail until a new unpack finishes. A zip
        // whose MD5 equals animationbmd5 is then unpacked on an AsyncTask; otherwise the zip is
        // downloaded again.
        if (dirFile.exists() && dirFile.isDirectory()) {  // 先删除已有的解压目录
            FileUtils.delete(dirFile);
        }

		if (tmpZipFile.exists() && tmpZipFile.isFile()) {
			String tmpZipFileMD5 = FileUtils.getFileMD5(tmpZipFile);
			// A zip with a different MD5 is treated as stale and replaced by a fresh download.
			if(tmpZipFileMD5.equals(user.gift.animationbmd5)){
				new AsyncTask<File, Integer, String>() {
					@Override
					protected String doInBackground(File... params) {
						// 解压到主目录中
						ZipUtils.Decompress(tmpZipFile.getPath(), dirFile.getPath(), false, user.gift.animationbmd5);
						
						saveByteToFile(user.gift, tmpZipFile);
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						
					}

				}.execute(tmpZipFile);
			}else{
				new DownloadGiftZipFile(dirFile.getPath(), tmpZipFile.getPath(), user).execute();
			}
		}else{
			new DownloadGiftZipFile(dirFile.getPath(), tmpZipFile.getPath(), user).execute();
		}
	}

    /**
     * Runs after unpacking. It reads the first file found under gid/gid in the guard-gift
     * directory, passes its bytes through ACkey.decodebyte2, and writes the result as gid.webp in
     * that folder, the path the D and E players load. Errors are logged and swallowed.
     */
    private void saveByteToFile(Gift gift, File tmpZipFile) {
        try {
            File dir = new File(CommonUtil.getGuardGiftResDir() + gift.gid + File.separator + gift.gid);
            ArrayList<File> outList = new ArrayList<File>();
            FileUtils.getFiles(dir, outList);
            // An empty folder returns here and keeps the zip.
            if (outList.size() == 0) {
                return;
            }

            byte[] bytes = FileUtils.getFileBytes(outList.get(0).getAbsolutePath());
            if (bytes != null) {
                FileUtils.saveByteToFile(ACkey.decodebyte2(bytes, bytes.length), dir.getPath() + File.separator + gift.gid + ".webp");
            }
            // The zip is deleted even when no bytes were read.
            tmpZipFile.delete();
        } catch (Exception e) {
            Log.e(TAG, "parseerror: ", e);
        }
    }
}
