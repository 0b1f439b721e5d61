/*
 * Plays incoming gifts over a host ViewGroup, either as a full-surface animation rendered by
 * FaceHelperGiftImpl2 or as a floating icon drawn by FlakeView2. playGiftAnim(Gift) picks the
 * path: animated gifts on Lollipop and later are downloaded if needed and posted as
 * SimpleAnimGiftQueueRun, which adds a SurfaceView and sender header, hands the surface to the
 * renderer and starts PlayAnimGift, an 80 ms loop that asks for frames while a surface exists. The
 * renderer's completion callback removes those views and clears the running flags. Other gifts
 * load their icon bitmap and add a flake, and the flake view is dropped once every pending icon
 * timer has fired. stop() and destroy() tear this down, and destroy() nulls the context so later
 * plays return early.
 */
package cn.symetix.gallavia.danmaku;

import gallavia.cn.egl_test.FaceHelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.Flake;
import cn.symetix.gallavia.room.FlakeView2;
import cn.symetix.gallavia.room.gift.GiftDownLoadUtils;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Resources;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;

import java.util.Random;

/**
 * Registered as the renderer's SurfaceListener for each big animation, so surface creation and
 * loss reach hasSurface and the filter selection.
 */
public class PlayerGiftView implements FaceHelperGiftImpl2.SurfaceListener{

    private static final String TAG = "PlayerGiftView";

    private Activity mContext;
    private SimpleAnimGiftQueueRun simpleAnimGiftQueueRun;
    private PlayAnimGift playAnimGift;

    /**
     * Only PLAYER_SQUARE fills the sender header; any other type still adds an empty header view.
     */
    public static final int PLAYER_SQUARE = 1;
    public static final int PLAYER_MATCH_PARENT = 2;

    // 1、普通正方形类型 2、全屏播放类型
    private int mType = PLAYER_SQUARE;

    private FlakeView2 flakeView ;
    private Handler handler;
    private ViewGroup mRootView;
    @Override
    public void surfaceCreated() {
        hasSurface = true;
        FaceHelperGiftImpl2.getInstance().selectFilter(playingGiftFilename);
    }

    @Override
    public void surfaceDestroyed() {
        // Clearing the path means a later destroy() deselects with null for a surface that is
        // already gone.
        hasSurface = false;
        playingGiftFilename = null;
    }

    public interface AnimateGiftListener {
        public void onAnimateEnd();
    }

    /**
     * Its running flag is set in showBigAnimGift before posting and is cleared by the completion
     * callback, stop(), or a missing context; while set, new big gifts are ignored.
     */
    private class SimpleAnimGiftQueueRun implements Runnable {
        public boolean running = false;
        public Gift gift = null;

        @Override
        public void run() {
            this.running = true;
            animSimpleGiftStartPlay(gift);
        }
    }

    /**
     * Reposts itself on every run, so only removeCallbacks stops the loop; the running flag only
     * feeds isPlayingGiftAnim().
     */
    class PlayAnimGift implements Runnable {
        public boolean running = false;

        @Override
        public void run() {
            this.running = true;
            if (hasSurface) {
                // Frame processing runs as an async job so the main handler is not blocked between
                // ticks.
                FaceHelper.runAsyncJob(() -> FaceHelperGiftImpl2.getInstance().processData());
            }
            handler.postDelayed(this, duration);
        }
    }

    boolean hasSurface = false;
    /**
     * Milliseconds between frame ticks: 80 ms gives 12.5 ticks per second.
     */
    private int duration = 80;

    public PlayerGiftView( Activity context, ViewGroup rootView) {
        this.mContext = context;
        this.mRootView = rootView;
        handler = new Handler();
    }

    public void stop() {
        if (playAnimGift != null) {
            this.playAnimGift.running = false;
        }
        // Removing the posted runnable is what actually halts the self-reposting frame loop.
        handler.removeCallbacks(playAnimGift);

        this.mRootView.removeAllViews();//移除所有礼物

        if (simpleAnimGiftQueueRun != null) {
            simpleAnimGiftQueueRun.running = false;
        }
    }

    public void destroy() {

        if (flakeView != null) {
            flakeView.pause();
        }
        flakeView = null;

        this.mRootView.removeAllViews();//移除所有礼物

        // Dropping every pending message also drops the icon removal timers, which is why the icon
        // counter is reset to zero here.
        handler.removeCallbacksAndMessages(null);
        iconGiftsPlaying = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FaceHelperGiftImpl2.getInstance().setSurfaceView(null);
            FaceHelperGiftImpl2.getInstance().deselectFilterByID(playingGiftFilename);
        }
        // With no context, both playGiftAnim(Gift, Bitmap, String) and animSimpleGiftStartPlay
        // return without adding views.
        mContext = null;
    }

    private AnimateGiftListener animateGiftListener;
    public void playGiftAnim(final Gift mGift) {
        if (mGift == null) {
            return;
        }

        // The flag is compared case-insensitively; any other value, or an older API level, falls
        // back to the icon path.
        if ("1".equalsIgnoreCase(mGift.animation) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Resources.Gift gift = mGift.getResourcesGift();
            if (GiftDownLoadUtils.getInstance(mContext).checkDownloaded(gift)) {
                showBigAnimGift(mGift);
            } else {
                // The listener replays the big animation once the resource finishes downloading.
                GiftDownLoadUtils.GiftDownloadListener listner = new GiftDownLoadUtils.GiftDownloadListener() {
                    @Override
                    public void OnGiftDownloaded(Resources.Gift gift) {
                        showBigAnimGift(mGift);
                    }
                };

                GiftDownLoadUtils.getInstance(mContext).downloadGift(gift, listner);
            }
        } else {
            loadAndPlayGiftIcon(mGift);
        }
    }

    /**
     * A gift arriving while a big animation is running is not played and is not kept for later.
     */
    private void showBigAnimGift(final Gift gift) {
        if (simpleAnimGiftQueueRun == null) {
            simpleAnimGiftQueueRun = new SimpleAnimGiftQueueRun();
        }
        if (!simpleAnimGiftQueueRun.running) {
            // Setting the flag before posting also rejects a second call made before the runnable
            // executes.
            simpleAnimGiftQueueRun.running = true;
            simpleAnimGiftQueueRun.gift = gift;
            handler.post(simpleAnimGiftQueueRun);
        }
    }

    private void loadAndPlayGiftIcon(final Gift mGift) {
        // Only a non-null bitmap is played, and the gift's nickname becomes the sender text.
        ImageLoaderUtil.getInstance().loadImage(mGift.icon, ImageUtil.getDefaultOptionForGift(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    playGiftAnim(mGift, loadedImage, mGift.nickname);
                }
            }
        });
    }

    private String playingGiftFilename;
    private void animSimpleGiftStartPlay(Gift gift) {
        // Resource path built from the gift id, e.g. gid 12 gives "12_b/12"; it is set before the
        // context check so surface callbacks see it.
        playingGiftFilename = gift.gid + "_b/" + gift.gid;
        if (mContext == null) {
            // 上下文不见了，关闭所有动画
            if (playAnimGift != null) {
                this.playAnimGift.running = false;
                handler.removeCallbacks(playAnimGift);
            }
            if(simpleAnimGiftQueueRun != null) {
                simpleAnimGiftQueueRun.running = false;
            }
            return;
        }

        final SurfaceView surfaceView = new SurfaceView(mContext);
        int width = UIUtil.getInstance().getmScreenWidth();
        // Portrait 9:16 box from the screen width, e.g. 1080 wide gives 1920 high.
        int height = width * 16 / 9;
        if (!TextUtils.isEmpty(gift.location) && "video".equals(gift.location)) {
            // For "video", e.g. 1920 - 1080 = 840, so the surface moves up 840 px and its bottom
            // edge lands at y = 1080, showing the lower square of the animation at the top.
            int offset = height - width;
            int trans = -offset;
            surfaceView.setTranslationY(trans);
        }
        // On-top z-order, an RGBA surface and a transparent background let the animation blend
        // with its alpha over the content below.
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        surfaceView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        FrameLayout.LayoutParams sp;
        if (!TextUtils.isEmpty(gift.location) && "video".equals(gift.location)) {
            sp = new FrameLayout.LayoutParams(width, height);
        } else {
            sp = new FrameLayout.LayoutParams(UIUtil.getInstance().getmScreenWidth(),
                    UIUtil.getInstance().getmScreenHeight());
        }
        surfaceView.setLayoutParams(sp);
        mRootView.addView(surfaceView);

        FrameLayout headView = new FrameLayout(mContext);

        if (mType == PLAYER_SQUARE) {
            headView.setPadding(DisplayUtils.dip2px(mContext, 1), DisplayUtils.dip2px(mContext, 2),
                    DisplayUtils.dip2px(mContext, 4), DisplayUtils.dip2px(mContext, 2));

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER_HORIZONTAL;
            lp2.topMargin = DisplayUtils.dip2px(mContext, 80);
            headView.setLayoutParams(lp2);

            FrameLayout circle = new FrameLayout(mContext);
            circle.setBackgroundResource(R.drawable.bg_play_gift_avatar);
            FrameLayout.LayoutParams circleLp = new FrameLayout.LayoutParams(
                    DisplayUtils.dip2px(mContext, 34),
                    DisplayUtils.dip2px(mContext, 34));
            circle.setLayoutParams(circleLp);

            ImageView imageView = new ImageView(mContext);
            FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp0.gravity = Gravity.CENTER;
            imageView.setLayoutParams(lp0);

            TextView textView = new TextView(mContext);
            textView.setBackgroundResource(R.drawable.bg_play_gift_name);
            int paddingRight = DisplayUtils.dip2px(mContext, 6);
            int paddingLeft = DisplayUtils.dip2px(mContext, 10);
            int paddingTop = DisplayUtils.dip2px(mContext, 2);
            int paddingBottom = DisplayUtils.dip2px(mContext, 2);
            textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp1.gravity = Gravity.CENTER_VERTICAL;
            // The 28 dp left margin starts the text beneath the 34 dp circle, which is added after
            // the text and so draws on top of it.
            lp1.setMargins(DisplayUtils.dip2px(mContext, 28), 0, 0, 0);
            textView.setLayoutParams(lp1);
            textView.setText(gift.nickname + " " + mContext.getResources().getString(R.string.send_already));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffed00));

            circle.addView(imageView);
            headView.addView(textView);
            headView.addView(circle);

            // The avatar is loaded only when the gift has a user, cropped to a 32 dp circle, with
            // a placeholder until it arrives.
            if (gift.user != null) {
                Glide.with(mContext)
                        .load(gift.user.face)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop())
                                .override(DisplayUtils.dip2px(mContext, 32), DisplayUtils.dip2px(mContext, 32))
                                .placeholder(R.drawable.default_ovaled))
                        .into(imageView);
            }
        }

        mRootView.addView(headView);

        // Registered before the surface is handed over so the surface callbacks come back to this
        // instance.
        FaceHelperGiftImpl2.getInstance().listener = this;
        FaceHelperGiftImpl2.getInstance().setSurfaceView(surfaceView);

        FaceHelperGiftImpl2.getInstance().setListener(result -> {
            // View removal and flag changes are posted to the UI thread since this callback's
            // thread is set by the renderer.
            mContext.runOnUiThread(() -> {
                if (playAnimGift != null) {
                    playAnimGift.running = false;
                }
                handler.removeCallbacks(playAnimGift);

                mRootView.removeView(surfaceView);
                mRootView.removeView(headView);

                // Clearing this flag is what lets showBigAnimGift accept the next big gift.
                simpleAnimGiftQueueRun.running = false;
                if (animateGiftListener != null) {
                    animateGiftListener.onAnimateEnd();
                }
            });
        });

        // A single PlayAnimGift is reused; its first tick comes one interval after the views are
        // added.
        if (playAnimGift == null) {
            playAnimGift = new PlayAnimGift();
        }
        handler.postDelayed(playAnimGift, duration);
    }

    public void playGiftAnim(Gift mGift, Bitmap bm, String sendTxt) {
        if (mContext == null) {
            return;
        }
        if (null == flakeView) {
            flakeView = new FlakeView2(mContext);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                flakeView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

            mRootView.addView(flakeView);
        }

        // Every icon gift is forced to a 150x160 box and a 4 second lifetime, whatever it held
        // before.
        mGift.playtime=4;
        mGift.width=150;
        mGift.height=160;

        if (flakeView == null) {
            return;
        }

        Flake f = null;
        // Precious gifts dim the whole flake view with black at alpha 150 of 255 and go on the
        // second flake layer.
        if (mGift.ifprecious == 1) {
            playAnimWidth = mRootView.getWidth();
            playAnimHeight = mRootView.getHeight();
            flakeView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            flakeView.getBackground().mutate().setAlpha(150);

            int width =  playAnimWidth;
            // E.g. a 1080x1920 root: height = 1920 - 160 - 480 = 1280, so y is in [0, 1280) and x
            // in [0, 1080) clamped to at most 930.
            int height = playAnimHeight  - mGift.height - mRootView.getHeight() / 4 ;
            if (width<=0){
                width= playAnimWidth;
            }

            if (height<=0){
                height=playAnimHeight;
            }
            // Random.nextInt needs a positive bound, so a zero or negative size (e.g. before
            // layout) becomes 1, giving 0.
            int random_width = new Random().nextInt(width <= 0 ? 1 : width);
            int random_height = new Random().nextInt(height <= 0 ? 1 : height);


            if (random_width>playAnimWidth-mGift.width){
                random_width=playAnimWidth-mGift.width;
            }

            f = Flake.createFlake( random_width
                    ,random_height, mGift,  bm,sendTxt+"赠送",mGift.playtime);
            flakeView.addToSecondLayerFlake(f);
        } else {
            playAnimWidth = mRootView.getWidth();
            playAnimHeight = mRootView.getHeight();
            // E.g. a 1920 high root: y starts in [480, 1920) and is then clamped to at most 1280,
            // so icons stay below the top quarter.
            int height = playAnimHeight * 3 / 4;
            int randomWidth = new Random().nextInt(playAnimWidth > 0 ? playAnimWidth : 1);
            int randomHeight = new Random().nextInt(height > 0 ? height : 1) + mRootView.getHeight() / 4;

            if (randomWidth > playAnimWidth - mGift.width) {
                randomWidth = playAnimWidth - mGift.width;
            }

            if (randomHeight > playAnimHeight - mGift.height - mRootView.getHeight() / 4) {
                randomHeight = playAnimHeight - mGift.height - mRootView.getHeight() / 4;
            }
            f = Flake.createFlake(randomWidth, randomHeight, mGift,  bm,sendTxt+"赠送",mGift.playtime);
            flakeView.addFlake(f);
        }
        // 默认播放时长是4秒
        iconGiftsPlaying++;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                iconGiftsPlaying--;
                // The shared flake view is removed only when the last pending icon finishes, e.g.
                // after 4 * 1000 = 4000 ms for the final one.
                if (iconGiftsPlaying <= 0) {
                    iconGiftsPlaying = 0;
                    mRootView.removeView(flakeView);
                    flakeView = null;
                }
                // The listener fires once per icon as well as once per finished big animation.
                if (animateGiftListener != null) {
                    animateGiftListener.onAnimateEnd();
                }
            }
        }, mGift.playtime * 1000);
    }

    private int playAnimWidth;
    private int playAnimHeight;
    private int iconGiftsPlaying = 0;

    /**
     * Reflects only the big-animation loop; icon gifts do not count as playing.
     */
    public boolean isPlayingGiftAnim() {
        if (playAnimGift != null) {
            return playAnimGift.running;
        }
        return false;
    }
    /**
     * Read when a big animation starts, so it affects only animations started afterwards.
     */
    public void setType(int type) {
        mType = type;
    }

    public void setAnimateGiftListener(AnimateGiftListener animateGiftListener) {
        this.animateGiftListener = animateGiftListener;
    }

}
