/*
 * Shows the gifts sent in a live room inside a root container and plays them in one of three ways.
 * Small gifts, and every shout-type gift, are copied into a list that a self-reposting runnable
 * empties one at a time: it fades in a banner, waits the gift's play time, fades it out and then
 * moves to the next gift. Large animated gifts go into a FIFO queue that a second runnable
 * empties. Each one either plays as a video GiftView or as a FaceHelper surface that a repeating
 * timer drives, and its completion callback posts the queue runner again. Other large gifts float
 * across a FlakeView. All scheduling shares one Handler plus the `running` and `isResumed` flags,
 * and initView must run before any gift is played.
 */
package cn.symetix.gallavia.room.test;

import gallavia.cn.egl_test.FaceHelper;
import gallavia.cn.egl_test.FaceHelperGiftImpl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gallavia.bridge.common.NativeLibManager;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.emoji.EmojiTextView;
import cn.symetix.gallavia.room.Flake;
import cn.symetix.gallavia.room.FlakeView;
import cn.symetix.gallavia.room.SimpleAnimatorListener;
import cn.symetix.gallavia.room.gift.GiftDownLoadUtils;
import cn.symetix.gallavia.room.message.GiftMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.SoundUtil;

import com.gallavia.gles.views.GiftView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.Resources;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

/**
 * Implements the surface listener so that FaceHelperGiftImpl can report surface creation and
 * destruction, which switches the `hasSurface` flag read by the animation timer.
 */
public class LiveGiftView implements FaceHelperGiftImpl.SurfaceListener{
    public static final String TAG = "LiveGiftView";
    private View mContentView;
    private Activity mContext;
    private DisplayImageOptions options;
    private DisplayImageOptions userIconOptions;
    private DisplayImageOptions defOptions;
    /**
     * Static, so it is shared by every instance; backInitView and the flake method both overwrite
     * it with the current size.
     */
    public static int playAnimWidth;
    private int playAnimHeight;
    private DisplayImageOptions levelOptions;
    private FlakeView flakeView;
    private ViewGroup mRootView;
    private View playGiftView, playGiftViewShowGift, playGiftViewShowMessage;
    /**
     * Resource path of the face-effect gift that is starting; surfaceCreated hands it to the
     * filter, and surfaceDestroyed clears it.
     */
    private String playingGiftFilename;
    /**
     * Each animation is loaded once and then reused; its listener is replaced on every use, so
     * only the latest gift's callback fires.
     */
    private Animation animationIn, animationOut;
    private Handler handler;
    /**
     * FIFO queue of large-gift messages, created lazily and drained by AnimGiftQueueRun with
     * removeFirst.
     */
    private LinkedList<GiftMessage> animGifts;
    /**
     * Pending small-gift copies, consumed from index 0 by playGiftView().
     */
    private ArrayList<Gift> gifts;

    /**
     * While false, queued large gifts wait; onResume starts the queue runner if anything is
     * pending.
     */
    private boolean isResumed = false;
    private AnimGiftQueueRun animGiftQueueRun;
    private PlayGiftRun playGiftRun;
    private PlayAnimGift playAnimGift;
    private ViewHolder mHanHuaViewHander = null;
    /**
     * Tick interval in milliseconds of the face-effect timer, also used as its first delay.
     */
    private long dur = 90;

    /**
     * When mType equals this value, animation views are not shifted and the face surface fills its
     * parent.
     */
    public static final int TYPE_AGORA_ROOM = 1;

    /**
     * Passed to FaceHelper as its debug status file whenever an animated gift is processed.
     */
    public static final String FACEU_STATUS_PATH = CommonUtil.getKshareRootPath() + "/getfaceu_debug_status";

    /**
     * The Handler takes the constructing thread's Looper, so every posted runnable runs on that
     * thread; no views exist until initView is called.
     */
    public LiveGiftView(Activity context, ViewGroup rootView) {
        mContext = context;
        mRootView = rootView;
        handler = new Handler();
    }

    /**
     * Stops the flakes, clears the container and removes every pending callback, since a null
     * token matches all of them. mContext is set to null, so later callbacks that check it return
     * early.
     */
    public void destory() {
        if(flakeView != null) {
            flakeView.pause();
        }
        flakeView = null;
        mRootView.removeAllViews();
        handler.removeCallbacksAndMessages(null);
        mContext = null;
    }

    /**
     * Inflates the content layout only once, so calling it again reuses the same view tree and
     * only refreshes sizes, image options and view lookups.
     */
    public void backInitView() {
        if(mContentView == null) {
            mContentView = ViewGroup.inflate(mContext, R.layout.view_live_show_gift, null);
        }
        // The area is 4:3 of the screen width; for example, a 1080-pixel-wide screen gives 1080 x
        // 810.
        playAnimHeight = UIUtil.getInstance().getmScreenWidth() * 3 / 4;
        playAnimWidth = UIUtil.getInstance().getmScreenWidth();
        options = ImageUtil.getDefaultOptionForGift();
        levelOptions = ImageUtil.getDefaultLevelOption();
        userIconOptions = ImageUtil.getOvalDefaultOption();
        defOptions = ImageUtil.getDefaultOption();

        playGiftView = mContentView.findViewById(R.id.room_gift_view);
        playGiftViewShowGift = mContentView.findViewById(R.id.room_gift_view_showgift);
        playGiftViewShowMessage = mContentView.findViewById(R.id.room_gift_view_giftmessage);
    }

    /**
     * Re-attaches the inflated content to the root, which requires backInitView to have run first.
     * The root is emptied first so repeated calls never stack copies, and the FlakeView is built
     * and added only once.
     */
    public void frontInitView() {
        if(mRootView == null) {
            return;
        }
        mRootView.removeAllViews();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.addView(mContentView, lp);
        if(flakeView == null) {
            flakeView = new FlakeView(mContext);
            // The SDK version string is parsed as an integer; from API 11 the flake view draws in
            // a software layer.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {// 屏蔽动画，能否使用硬件加速
                flakeView.setLayerType(SurfaceView.LAYER_TYPE_SOFTWARE, null);
            }

            ((ViewGroup) mContentView.findViewById(R.id.room_gift_layout)).addView(flakeView);
        }
    }

    /**
     * Builds the views and then attaches them, the order frontInitView relies on.
     */
    public void initView() {
        backInitView();
        frontInitView();
    }

    /**
     * Fades the banner out. When the fade ends, playGiftRun is posted with no delay, and because
     * the view is already GONE the runner moves on to the next queued gift instead of fading
     * again.
     */
    private void stopGiftView() {
        if (null == animationOut) {
            animationOut = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
        }
        animationOut.setAnimationListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(playGiftRun, 0);
            }
        });
        animationOut.reset();
        playGiftView.setAnimation(animationOut);
        animationOut.start();
        playGiftView.setVisibility(View.GONE);
    }

    /**
     * Shows the banner with either the gift panel or the message panel, never both; hide=false
     * hides the whole banner.
     */
    private void showPlayGiftView(boolean show, boolean isHanHua) {
        if (show) {
            playGiftView.setVisibility(View.VISIBLE);
            if(isHanHua) {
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
     * Fills the normal banner with the loaded icon, or with the sender's face when no bitmap is
     * given, then fades it in. After the fade, playGiftRun is posted `playtime` ms later; it finds
     * the banner visible and calls stopGiftView, which closes the cycle.
     */
    private void doNormalGiftView(final Gift gift, Bitmap bitmap) {
        if(null == bitmap) {
            ImageLoaderUtil.getInstance().displayImage(gift.user.face, (ImageView) playGiftView.findViewById(R.id.room_gift_view_gift_icon), defOptions);
        } else {
            ((ImageView) playGiftView.findViewById(R.id.room_gift_view_gift_icon)).setImageBitmap(bitmap);
        }
        ((TextView) playGiftView.findViewById(R.id.room_gift_view_gift_text)).setText(gift.nickname);
        if (null == animationIn) {
            animationIn = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
        }
        animationIn.setAnimationListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // For example, playtime 3000 keeps the banner on screen about three seconds after
                // the fade-in ends.
                handler.postDelayed(playGiftRun, gift.playtime);
            }
        });
        animationIn.reset();
        playGiftView.setAnimation(animationIn);
        showPlayGiftView(true, false);
        animationIn.start();

        playGiftSound(gift);
    }

    /**
     * Binds every message-row view once and forces white text on the text fields, so the holder
     * can be reused for each shout.
     */
    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.mUserHead = (ImageView) convertView.findViewById(R.id.room_giftmsg_img_usericon);
        holder.mNickname = (TextView) convertView.findViewById(R.id.room_giftmsg_message_nickname);
        holder.mNickname.setTextColor(mContext.getResources().getColor(R.color.white_ff));
        holder.mNicknameRight = (TextView) convertView.findViewById(R.id.room_giftmsg_message_nickname_right);
        holder.mNicknameRight.setTextColor(mContext.getResources().getColor(R.color.white_ff));
        holder.mTextMid = (TextView) convertView.findViewById(R.id.room_giftmsg_message_nickname_mid);
        holder.mTextMid.setTextColor(mContext.getResources().getColor(R.color.white_ff));
        holder.mTextEnd = (TextView) convertView.findViewById(R.id.room_giftmsg_message_nickname_end);
        holder.mTextEnd.setTextColor(mContext.getResources().getColor(R.color.white_ff));
        holder.mMessage = (EmojiTextView) convertView.findViewById(R.id.room_giftmsg_message_message);
        holder.mMessage.setTextColor(mContext.getResources().getColor(R.color.white_ff));
        holder.mLevelImage = (ImageView) convertView.findViewById(R.id.room_giftmsg_message_img_level);
        holder.authIcon = (ImageView) convertView.findViewById(R.id.room_giftmsg_message_img_auth);
        holder.mUserLevelAnima = (ImageView) convertView.findViewById(R.id.room_giftmsg_level_animation);
        holder.vipIcon = (ImageView) convertView.findViewById(R.id.room_giftmsg_vip_icon);
        return holder;
    }

    /**
     * Resets every holder field before reuse so nothing from the previous shout shows through; an
     * OutOfMemoryError while setting the default head image only triggers a GC.
     */
    private void initView(ViewHolder holder) {
        if(holder == null) {
            return;
        }
        try {
            holder.mUserHead.setImageResource(R.drawable.default_ovaled);
        }catch(OutOfMemoryError e) {
            System.gc();
        }
        holder.mUserHead.setVisibility(View.VISIBLE);
        holder.mUserHead.setTag(null);
        holder.mNickname.setText("");
        holder.mNicknameRight.setVisibility(View.GONE);
        holder.mNicknameRight.setText("");
        holder.mTextMid.setVisibility(View.GONE);
        holder.mTextMid.setText("");
        holder.mTextEnd.setVisibility(View.GONE);
        holder.mTextEnd.setText("");
        holder.mMessage.setText("");
        holder.mLevelImage.setVisibility(View.GONE);
        holder.authIcon.setVisibility(View.GONE);
        holder.vipIcon.setVisibility(View.GONE);

        holder.mUserLevelAnima.setVisibility(View.GONE);
    }

    /**
     * The sender shows as the room's "me" string or as the full name. The text is the fixed send
     * label plus the recipient, also "me" or a full name. For a shout, the right label is shown
     * and the gift's own message replaces that text; for any other type the banner is hidden. The
     * user object is stored as the head view's tag.
     */
    private void showMessageView(final Gift gift, final ViewHolder holder) {
        String message;
        String from = gift.user.uid;
        if(gift.user != null) {
        	if(isMe(from)) {
				from = mContext.getResources().getString(R.string.room_me);
			} else {
                from = gift.user.getFullName();
            }
            ImageLoaderUtil.getInstance().displayImage(gift.user.getFace(User.FACE_SIZE.SIM), holder.mUserHead, userIconOptions);
            message = "送给";
            if(gift.touser != null) {
				if(isMe(gift.touser.uid)) {
					message = String.format("%s %s", "送给", mContext.getResources().getString(R.string.room_me));
				} else {
                    message = String.format("%s %s", "送给", gift.touser.getFullName());
                }
			}

			if(gift != null) {
            	switch (gift.mType) {
					case HanHua:
						holder.mNicknameRight.setVisibility(View.VISIBLE);
						holder.mNicknameRight.setText("发出一个喊话");
						message = gift.message;
						break;
					default:
						showPlayGiftView(false, false);
						break;
				}
			}
            setAuthIcon(holder, gift.user);
            setVipIcon(holder, gift.user);
        } else {
			message = "";
		}

        holder.mMessage.setText(message);
        holder.mNickname.setText(from);
        holder.mUserHead.setTag(gift.user);
    }

    /**
     * The auth icon is shown only when auth_info is non-empty; with a null user, visibility stays
     * as initView left it (GONE).
     */
    private void setAuthIcon(ViewHolder holder, Gift.SimpleUser from) {
        if(from != null) {
            if(!TextUtils.isEmpty(from.auth_info)) {
                ImageLoaderUtil.displayImageBg(holder.authIcon, from.icon, levelOptions);
                holder.authIcon.setVisibility(View.VISIBLE);
            } else {
                holder.authIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up room VIP status only when the user's mVip field is empty; otherwise the VIP icon
     * keeps its reset state.
     */
    private void setVipIcon(ViewHolder holder, Gift.SimpleUser from) {
        if(from != null && TextUtils.isEmpty(from.mVip)) {
            setVipIcon(holder, from.uid);
        }
    }

    /**
     * Checks the uid against the room held by LiveRoomShareObject.
     */
    private void setVipIcon(ViewHolder holder, String uid) {
        if(RoomUtils.isVipUser(LiveRoomShareObject.getInstance().mRoom, uid)) {
            holder.vipIcon.setImageResource(R.drawable.room_indentity_online);
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
    }

    private boolean isMe(User user) {
        return user != null && isMe(user.mUid);
    }

    /**
     * Compares case-insensitively against the logged-in account's uid; an empty or null uid is
     * never "me".
     */
    private boolean isMe(String uid) {
        return !TextUtils.isEmpty(uid) && uid.equalsIgnoreCase(Session.getCurrentAccount().uid);
    }

    /**
     * The message holder is created once over the message panel, then reset and refilled for each
     * shout. It uses the same fade-in then wait `playtime` cycle as normal gifts, but plays no
     * sound.
     */
    private void doHanHuaGiftView(final Gift gift) {
        if (null == mHanHuaViewHander) {
            mHanHuaViewHander = createHolder(playGiftViewShowMessage);
        }
        initView(mHanHuaViewHander);
        showMessageView(gift, mHanHuaViewHander);
        if (null == animationIn) {
            animationIn = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
        }
        animationIn.setAnimationListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(playGiftRun, gift.playtime);
            }
        });
        animationIn.reset();
        playGiftView.setAnimation(animationIn);
        showPlayGiftView(true, true);
        animationIn.start();
    }

	/**
	 * Routes shouts to the message banner and every other type to the icon banner.
	 */
	private void playGiftView(final Gift gift, Bitmap bitMap) {
        switch (gift.mType) {
            case HanHua:
                doHanHuaGiftView(gift);
                break;
            default:
                doNormalGiftView(gift, bitMap);
                break;
        }

    }

    /**
     * Takes the head of `gifts`; PlayGiftRun calls it only after checking the list is non-empty.
     * Shouts show at once, while other gifts wait for their icon to load.
     */
    private void playGiftView() {
        final Gift gift = gifts.remove(0);
        switch (gift.mType) {
            case HanHua:
                playGiftView(gift, null);
                break;
            default:
                ImageLoaderUtil.getInstance().loadImage(gift.icon, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            playGiftView(gift, loadedImage);
                        } else {
                            // A null bitmap, a cancel or a failure reposts the runner immediately,
                            // so one broken icon skips that gift and does not stall the queue.
                            handler.postDelayed(playGiftRun, 0);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        handler.postDelayed(playGiftRun, 0);
                    }

                    @Override
                    public void onLoadingFailed(String failReason, View view, FailReason reason) {
                        handler.postDelayed(playGiftRun, 0);
                    }
                });
                break;
        }
    }

    /**
     * Plays the floating-icon animation and the gift sound only once the icon has loaded; on
     * failure or cancel nothing is shown.
     */
    private void loadAndPlayGiftIcon(final Gift gift, final GiftMessage giftMsg) {
        ImageLoaderUtil.getInstance().loadImage(gift.icon, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // A message with no sender gives an empty name, so the flake label is just the
                    // fixed suffix.
                    String fromName = giftMsg.mFrom != null ? giftMsg.mFrom.getFullName():"";
                    ULog.d(TAG, "playGiftAnim: " + fromName);
                    playGiftAnim(gift, loadedImage, fromName);
                    playGiftSound(gift);
                }
            }
        });
    }

    /**
     * Plays a video gift. It adds a sender overlay, sizes the GiftView for the room type and
     * starts playback from the gift's resource folder. On completion it stops the face timer,
     * removes both views, posts the queue runner for the next gift and destroys the view.
     */
    private void videoAnimStartPlay(final GiftMessage msg, final Gift gift) {
        gift.user = Gift.getSimpleUser(msg.mFrom);
        gift.nickname = gift.user.nickname;
        if(mContext == null) {
            return;
        }
        final View messageView = LayoutInflater.from(mContext).inflate(
                R.layout.room_live_gift_message_layout, null);
        if(gift.user != null) {
            ImageLoaderUtil.getInstance().displayImage(
                    gift.user.getFace(User.FACE_SIZE.SIM), (ImageView) messageView.findViewById(R.id.user_touxiang),
                    userIconOptions);
            ((TextView)messageView.findViewById(R.id.from_user_name)).setText(gift.user.getFullName());
            if( messageView.getParent() == null ){
                ((ViewGroup)mContext.findViewById(R.id.room_live_gift_message_layout)).addView(messageView);
            }
        }
        GiftView giftView = new GiftView(mContext);
		// When the sound preference is off, the video still plays but at volume 0.
		if(PreferencesUtils.loadPrefBoolean(mContext, "isShowVoiceGift", true)) {
			giftView.setVolume(gift.videosound);
		}
		else {
			giftView.setVolume(0);
		}
        int screenWidth = UIUtil.getInstance().getmScreenWidth();
        // For example, a width of 1080 gives a 16:9 height of 1920, and a "video" location shifts
        // the view up by 1920 - 1080 = 840.
        int videoHeight = screenWidth * 16 / 9;
        if(!TextUtils.isEmpty(gift.location) && "video".equals(gift.location)) {
            giftView.setTranslationY(-(videoHeight - screenWidth ));
        }
        // Agora rooms cancel the shift and leave the layout params unset.
        if(mType == TYPE_AGORA_ROOM) {
            giftView.setTranslationY(0);
        }
        if(mType != TYPE_AGORA_ROOM) {
            if(!TextUtils.isEmpty(gift.location) && "video".equals(gift.location)) {
                giftView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, videoHeight));
            } else {
                giftView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, UIUtil.getInstance().getmScreenHeight()));
            }
        }
        ((ViewGroup)mContext.findViewById(R.id.gift_anim_container)).addView(giftView);
        giftView.setOnCompletionListener(new GiftView.OnCompletionListener() {
            @Override
            public void onComplete(final GiftView view) {
                // Completion is posted to the Handler so the view removal runs on the Handler's
                // thread; after destory the null mContext stops it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(null == mContext){
                            return;
                        }
                        if(null != playAnimGift){
                            playAnimGift.running = false;
                        }
                        handler.removeCallbacks(playAnimGift);
                        ((ViewGroup)mContext.findViewById(R.id.gift_anim_container)).removeView(view);
                        ((ViewGroup)mContext.findViewById(R.id.room_live_gift_message_layout)).removeView(messageView);


                        // AnimGiftQueueRun.running stayed true during playback; this post either
                        // starts the next gift or finds the queue empty and clears the flag.
                        handler.post(animGiftQueueRun);
                        view.destroy();
                    }
                });
            }
        });

        // The file is "<gid>_v/<gid>" under the video gift directory.
        String path = gift.gid + "_v/" + gift.gid ;
        File file = new File(CommonUtil.getVideoGiftResDir(), path);
        giftView.setAlphaPosition(gift.getAlphaInfo());
        ULog.d("GiftAlpha", gift.name + "; " + gift.alpha_pos + "; " + gift.getAlphaInfo().toString());
        giftView.setUrl(file.getPath());
        giftView.start();
    }

    /**
     * Queues a large gift and starts the runner only if the screen is resumed and no gift is
     * playing. With accPlay set, a sender who is "me" gets a toast when another animation is
     * already running.
     */
    private void showBigAnimGift(final GiftMessage msg, boolean accPlay) {
        if (null == animGifts) {
            animGifts = new LinkedList<GiftMessage>();
        }
        if (accPlay && isMe(msg.mFrom) && (animGiftQueueRun != null && animGiftQueueRun.running)) {
            ToastUtils.show(mContext,R.string.gift_fly_toast);
        }
        ULog.d(TAG, "show BigAnimGift");
        animGifts.add(msg);
        if (null == animGiftQueueRun) {
            animGiftQueueRun = new AnimGiftQueueRun();
        }
        if (isResumed && !animGiftQueueRun.running) {
            animGiftQueueRun.running = true;
            handler.post(animGiftQueueRun);
        }
    }

    /**
     * Small-gift mode "1" and shouts go to the banner queue, and everything else is treated as a
     * large gift. Nothing plays when either argument is null or the "isShowGift" preference is
     * off.
     */
    public void playGiftAnim(LiveConfig config, final Gift gift, final GiftMessage msg) {
        ULog.d(TAG, "playGiftAnim: " + msg + "; gift: " + gift);
        if (null == msg || null == gift) {
            return;
        }
        if(!PreferencesUtils.loadPrefBoolean(mContext, "isShowGift", true)) {
			return;
		}
        ULog.d(TAG, "playGiftAnim");

        if ("1".equalsIgnoreCase(config.giftMode) || gift.mType == Gift.GiftType.HanHua) { // 小礼物
            try {
                // Shouts bypass the price threshold. A price that does not parse as an integer
                // throws, and the empty catch drops that gift.
                if (Integer.valueOf(gift.price) >= config.giftPlayMinMoney || gift.mType == Gift.GiftType.HanHua) {
                    // Works on a copy so that setting the user, play time and message leaves the
                    // shared Gift unchanged.
                    final Gift copeGift = gift.cope();
                    copeGift.user = Gift.getSimpleUser(msg.mFrom);
                    copeGift.nickname = copeGift.user.nickname;
                    if ("1".equalsIgnoreCase(config.giftMode)) {
                        copeGift.playtime = config.giftPlayTime;
                    } else {
                        copeGift.playtime = gift.playtime;
                    }
                    copeGift.message = msg.mText;
                    if (null == gifts) {
                        gifts = new ArrayList<Gift>();
                    }
                    gifts.add(copeGift);
                    if (null == playGiftRun) {
                        playGiftRun = new PlayGiftRun();
                    }
                    // Posts only if idle; while a gift is showing, the running runner will reach
                    // the new entry on its own.
                    if (!playGiftRun.running) {
                        playGiftRun.running = true;
                        handler.post(playGiftRun);
                    }
                }
            }catch(Exception e) {}
        } else { // 大礼物
            ULog.d(TAG, "play gift anim: " + gift.icon + "; from: " + msg.mFrom + "; to: " + msg.mTo);

            final File file = new File(FACEU_STATUS_PATH);

            // An animated gift that is already downloaded is queued at once. Otherwise the
            // download starts: if the sender or recipient is "me", the gift is queued when it
            // finishes; anyone else sees the floating icon now, and the download uses no listener.
            if(isAnimalGift(gift)) {
                FaceHelper.enableLogger(ULog.debug);
                FaceHelper.setDebugFile(FACEU_STATUS_PATH);

                Resources.Gift checkGift = gift.getResourcesGift();
                if(GiftDownLoadUtils.getInstance(mContext).checkDownloaded(checkGift)) {
                    showBigAnimGift(msg, true);
                } else {
                    GiftDownLoadUtils.GiftDownloadListener listener = null;
                    if(isMe(msg.mFrom) || isMe(msg.mTo)) {
                        if(isMe(msg.mFrom)) {
                            ToastUtils.show(mContext, R.string.gift_fly_toast);
                        }
                        listener = new GiftDownLoadUtils.GiftDownloadListener() {

                            @Override
                            public void OnGiftDownloaded(Resources.Gift gift) {
                                ULog.d(TAG, "show big animal");
                                // accPlay is false here, so no second toast follows the one shown
                                // before the download.
                                showBigAnimGift(msg, false);
                            }
                        };
                    } else {
                        loadAndPlayGiftIcon(gift, msg);
                    }
                    GiftDownLoadUtils.getInstance(mContext).downloadGift(checkGift, listener);
                }
            } else {
                loadAndPlayGiftIcon(gift, msg);
            }
        }
    }

    /**
     * Video gifts always count as animated. Any other gift needs animation "1", API level 21 or
     * higher and a passing native library check.
     */
    private boolean isAnimalGift(Gift gift) {
        if(null == gift) {
            return false;
        }

        if(gift.isVideoGift()) {
            return true;
        }

        if (!"1".equalsIgnoreCase(gift.animation) || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP
                || !NativeLibManager.getInstance().onlyCheck() ) {
            return false;
        }
        return true;
    }

    @Override
    public void surfaceCreated() {
        // Lets timer ticks start calling processData and selects the filter of the gift that is
        // starting.
        hasSurface = true;
        FaceHelperGiftImpl.getInstance().selectFilter(playingGiftFilename);
    }

    @Override
    public void surfaceDestroyed() {
        hasSurface = false;
        playingGiftFilename = null;
    }

    /**
     * Restarts the large-gift queue if messages are waiting and no runner is active. The face
     * timer is re-posted when its flag is still true, because onPause removes the callback but
     * leaves the flag set.
     */
    public void onResume() {
        Log.i("LiveGiftView", "onResume");
        isResumed = true;
        if (null != animGifts && !animGifts.isEmpty()) {
            if (null != animGiftQueueRun && !animGiftQueueRun.running) {
                animGiftQueueRun.running = true;
                handler.post(animGiftQueueRun);
            }
        }
        if (null != playAnimGift && playAnimGift.running) {
            handler.postDelayed(playAnimGift, dur);
        }
    }


    /**
     * Stops the face timer ticks; the animation view stays in place until resume or completion.
     */
    public void onPause() {
        Log.i("LiveGiftView", "onPause");
        isResumed = false;
        handler.removeCallbacks(playAnimGift);
    }


    /**
     * Takes the next queued message, which AnimGiftQueueRun has checked is non-empty, and plays a
     * copy of its gift. Video gifts go to videoAnimStartPlay; the rest get a FaceHelper surface
     * with a sender overlay and start the tick timer.
     */
    private void animGiftStartPlay() {
        GiftMessage msg = animGifts.removeFirst();
        final Gift gift = msg.getGift().cope();
        if (null != gift && gift.isVideoGift()) {
            videoAnimStartPlay(msg, gift);
            return;
        }
        gift.user = Gift.getSimpleUser(msg.mFrom);
        gift.nickname = gift.user.nickname;
        // 保存起来给FaceU用，这里请求过来必定是起播
        playingGiftFilename = gift.gid + "_b/" + gift.gid;
        if(mContext == null) {
            return;
        }
        final View view = LayoutInflater.from(mContext).inflate(
                R.layout.room_live_gift_message_layout, null);
        if(gift.user != null) {
            ImageLoaderUtil.getInstance().displayImage(
                    gift.user.getFace(User.FACE_SIZE.SIM), (ImageView) view.findViewById(R.id.user_touxiang),
                    userIconOptions);
            ((TextView)view.findViewById(R.id.from_user_name)).setText(gift.user.getFullName());
            if( view.getParent() == null ){
                ((ViewGroup)mContext.findViewById(R.id.room_live_gift_message_layout)).addView(view);
            }
        }
        //FaceU
        final SurfaceView surfaceView = new SurfaceView(mContext);
        int screenWidth = UIUtil.getInstance().getmScreenWidth();
        int videoHeight = screenWidth * 16 / 9;
        if(!TextUtils.isEmpty(gift.location) && "video".equals(gift.location)) {
            surfaceView.setTranslationY(-(videoHeight - screenWidth ));
        }
        if(mType == TYPE_AGORA_ROOM) {
            surfaceView.setTranslationY(0);
        }
        // Draws the surface on top with RGBA_8888 and a fully transparent background so the effect
        // blends over the room content.
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        surfaceView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        if(mType != TYPE_AGORA_ROOM) {
            if(!TextUtils.isEmpty(gift.location) && "video".equals(gift.location)) {
                surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, videoHeight));
            } else {
                surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, UIUtil.getInstance().getmScreenHeight()));
            }

        } else {
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
		((ViewGroup)mContext.findViewById(R.id.gift_anim_container)).addView(surfaceView);
        FaceHelperGiftImpl.getInstance().listener = this;
        FaceHelperGiftImpl.getInstance().setSurfaceView(surfaceView);

        // The finish callback may arrive on another thread, so all view work is moved to the UI
        // thread. It stops the timer, removes the surface and overlay, deletes the downloaded
        // resource when `isout` is true, then posts the queue runner.
        FaceHelperGiftImpl.getInstance().setListener((isout)-> {
            final Activity activity = mContext;
            if (null == activity) {
                return;
            }
            activity.runOnUiThread(()->{
            if (null == mContext) {
                return;
            }
            if (null != playAnimGift) {
                playAnimGift.running = false;
            }
            handler.removeCallbacks(playAnimGift);
            ((ViewGroup) mContext.findViewById(R.id.gift_anim_container)).removeView(surfaceView);
            ((ViewGroup) mContext.findViewById(R.id.room_live_gift_message_layout)).removeView(view);
            if (isout) {
                GiftDownLoadUtils.getInstance(mContext).deleteDownloaded(gift.getResourcesGift());
            }

            handler.post(animGiftQueueRun);
            });
        });
        if (null == playAnimGift) {
            playAnimGift = new PlayAnimGift();
        }
        // Starts the first tick after `dur` ms; each tick then schedules the next one.
        handler.postDelayed(playAnimGift, dur);
	}

    /**
     * Drops queued large gifts only; one already playing runs to completion.
     */
    public void cleanAimaGifts() {
        if(animGifts != null) {
            animGifts.clear();
        }
    }

    /**
     * Adds a floating icon at a random position inside the root's current size. Precious gifts go
     * on the second layer over a transparent black background; other gifts go on the normal layer.
     * Nothing happens before frontInitView has created the flake view.
     */
    public void playGiftAnim(final Gift gift, Bitmap bitmap, String from) {
        if(flakeView == null) {
            return;
        }
        int xRange, yRange;
        if(gift.ifprecious == 1) {
            playAnimWidth = mRootView.getWidth();
            playAnimHeight = mRootView.getHeight();
            flakeView.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            flakeView.getBackground().mutate().setAlpha(0);
            xRange = playAnimWidth;
            // For example, a 1080x1920 root and a 200-pixel-high gift give 1920 - 200 - 480 =
            // 1240, so y is random in [0, 1240); a non-positive result falls back to the full
            // height.
            yRange = playAnimHeight - gift.height - mRootView.getHeight() / 4;
            if(xRange <= 0) {
                xRange = playAnimWidth;
            }
            if(yRange <= 0) {
                yRange = playAnimHeight;
            }
            if(xRange > 0) {
                xRange = new Random().nextInt(xRange);
            }
            if(yRange > 0) {
                yRange = new Random().nextInt(yRange);
            }
            // Clamps x so the gift's width stays inside the root.
            if(xRange > playAnimWidth - gift.width) {
                xRange = playAnimWidth - gift.width;
            }
            flakeView.addToSecondLayerFlake(Flake.createFlake(xRange, yRange, gift, bitmap, from + "赠送", gift.playtime));
        } else {
            playAnimWidth = mRootView.getWidth();
            playAnimHeight = mRootView.getHeight();
            xRange = playAnimWidth;
            // For example, a 1920-high root gives y random below 1440; with a 300x300 gift, y is
            // then clamped to 1920 - 300 - 480 = 1140, and x is clamped to 1080 - 300 = 780.
            yRange = playAnimHeight * 3 / 4;
            if(xRange < 0) {
                xRange = 0;
            }
            if(yRange < 0) {
                yRange = 0;
            }
            if(xRange > 0) {
                xRange = new Random().nextInt(xRange);
            }
            if(yRange > 0) {
                yRange = new Random().nextInt(yRange);
            } else {
                // A zero range, such as a root not yet laid out, uses a quarter of the root
                // height, which is 0 for a zero-height root.
                yRange = mRootView.getHeight() / 4;
            }
            if(xRange > playAnimWidth - gift.width) {
                xRange = playAnimWidth - gift.width;
            }
            if(yRange > playAnimHeight - gift.height - mRootView.getHeight() / 4) {
                yRange = playAnimHeight - gift.height - mRootView.getHeight() / 4;
            }
            flakeView.addFlake(Flake.createFlake(xRange, yRange, gift, bitmap, from + "赠送", gift.playtime));
        }
        ULog.d(TAG, "xRange = " + xRange + "yRange = " + yRange);
    }

	/**
	 * Needs a sound path and both the "isShowVoiceGift" and "isShowGift" preferences. A cached
	 * file plays directly; otherwise the built-in sound for the gift's type plays while the file
	 * is fetched into the message directory for next time.
	 */
	private void playGiftSound(Gift gift) {
		if(mContext == null) {
			return;
		}
		if(null == mSoundUtil) {
			mSoundUtil = new SoundUtil();
		}
		if(gift != null && !TextUtils.isEmpty(gift.mSoundPath) &&
				PreferencesUtils.loadPrefBoolean(mContext, "isShowVoiceGift", true) &&
				PreferencesUtils.loadPrefBoolean(mContext, "isShowGift", true)) {
			String filepath = KShareUtil.getCacheFilePath(gift.mSoundPath, CommonUtil.getMessageDir());
            ULog.d(TAG, "sound url: " + gift.mSoundPath + "; cache url: " + filepath);
			if(TextUtils.isEmpty(filepath)) {
				mSoundUtil.playSound(gift.getSoundType());
				KShareUtil.runAsyncTask(gift.mSoundPath, null, CommonUtil.getMessageDir());
			} else {
                mSoundUtil.playSound(mContext, filepath, gift.getSoundType());
			}

		}
	}

    /**
     * Drops queued small gifts; a banner already on screen still finishes its cycle.
     */
    public void cleanGifts() {
        if(gifts != null) {
            gifts.clear();
        }
    }

    private int mType = 0;
    private int mGiftHeight;
    /**
     * The type picks the view layout in both the video and face-effect paths; with the default 0,
     * views are shifted and sized by screen size.
     */
    public void setGiftHeight(int type, int height) {
        mType = type;
        mGiftHeight = height;
    }
    /**
     * Runs the banner cycle. A visible banner is faded out, whose end reposts this runnable; an
     * empty list clears `running`; otherwise the next gift is shown. `running` stays true between
     * gifts so that playGiftAnim never posts a second chain.
     */
    public class PlayGiftRun implements Runnable {

        public boolean running = false;
        @Override
        public void run() {
            if(null == playGiftView) {
                return;
            }
            if (playGiftView.getVisibility() == View.VISIBLE) {
                stopGiftView();
                return;
            }
            running = true;
            if (gifts.size() == 0) {
                running = false;
            } else {
                playGiftView();
            }
        }
    }

    private class GiftDownloadListener implements GiftDownLoadUtils.GiftDownloadListener {

        @Override
        public void OnGiftDownloaded(Resources.Gift gift) {

        }
    }

    /**
     * Starts the next large gift, or clears `running` when the queue is empty; `running` stays
     * true for the whole playback because only completion callbacks post it again.
     */
    class AnimGiftQueueRun implements Runnable {

        public boolean running = false;
        @Override
        public void run() {
            running = true;
            if (animGifts.isEmpty()) {
                running = false;
            } else {
                animGiftStartPlay();
            }
        }
    }

    /**
     * Repeating timer. While a surface exists, each tick queues FaceHelperGiftImpl.processData as
     * an async job, and the tick always re-posts itself after `dur` ms. Only removeCallbacks stops
     * it, and completion then sets `running` to false.
     */
    class PlayAnimGift implements Runnable {

        public boolean running = false;
        @Override
        public void run() {
            Log.i("LiveGiftView", "timer + hassurface: " + hasSurface);
            running = true;
            if (hasSurface) {
                FaceHelper.runAsyncJob(() ->
                    FaceHelperGiftImpl.getInstance().processData()
                    );
            }
            handler.postDelayed(this, dur);
        }
    }

    /**
     * Written by the surface callbacks and read on each timer tick.
     */
    boolean hasSurface = false;
    private SoundUtil mSoundUtil = null;
    /**
     * Cached views of the shout message panel, created once and reset before each use.
     */
    private static class ViewHolder {
        public ImageView mUserHead;
        public TextView mNickname;
        public TextView mNicknameRight;
        public TextView mTextMid;
        public TextView mTextEnd;
        public EmojiTextView mMessage;
        public ImageView mLevelImage;
        public ImageView authIcon;
        public ImageView mUserLevelAnima;
        public ImageView vipIcon;
    }
}
