/*
 * Queues fly messages and plays them one at a time in an overlay banner. show() appends to a FIFO
 * list and posts FlyMessageQueueRun only if it is not already running; the runner takes the head
 * and setView loads its background bitmap with Glide. When the bitmap arrives the banner is sized
 * to the screen width minus 32dp at the bitmap's aspect ratio and faded in; then either an Rx
 * timer of fm.duration seconds hides it and plays the next message 200 ms later, or, with no
 * duration, the next message plays after DURATION. A failed background load skips to the next
 * message after 200 ms. The queue, the running flag and the timeOut disposable are shared across
 * these paths, and a hide() that cuts a live timer short clears running so the next show()
 * restarts playback.
 */
package cn.symetix.gallavia.room.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.utils.RxViewUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.FlyMessage;
import cn.symetix.gallavia.ui.UIUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

// 飘屏动画
public class FlyMessageViewContainer extends FrameLayout implements Runnable {

    @BindView(R.id.fly_message_layout)
    ViewGroup messageLayout;
    @BindView(R.id.fly_left_image)
    ImageView leftImage;
    @BindView(R.id.fly_right_image)
    ImageView rightImage;
    @BindView(R.id.fly_message_text)
    TextView messageText;

    private final static String TAG = "FlyMessageView";
    /**
     * Delay in milliseconds before the next message when a message has no positive duration.
     */
    private final static int DURATION = 5 * 1000;

    /**
     * The message currently shown; the click handler reads its actionItem.
     */
    private FlyMessage mFlyMessage = null;
    private Handler mHandler = new Handler();
    /**
     * Pending auto-hide timer, or null when none is live; hide() treats a live one as playback cut
     * short.
     */
    private Disposable timeOut = null;
    /**
     * All queue-runner posts go through this handler.
     */
    private Handler handler;
    /**
     * Created on the first show(); messages play in the order they were added.
     */
    private LinkedList<FlyMessage> flyMessages;
    private FlyMessageQueueRun flyMessageQueueRun;

    public FlyMessageViewContainer(@NonNull Context context) {
        super(context);
        initView();
    }

    public FlyMessageViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlyMessageViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_fly_message_container, this);
        ButterKnife.bind(this);
        handler = new Handler();
    }

    @OnClick(R.id.fly_message_layout)
    protected void actionClick() {
        RxViewUtils.throttleClick(messageLayout, 1000, view -> {
            if (mFlyMessage != null) {
                // 点击事件
                UIUtils.GuangChangItemEntryRealDJAC(getContext(), mFlyMessage.actionItem, true, false);
            }
        });

    }

    private void setView(final FlyMessage fm) {

        if (fm == null) return;
        // Hides the previous banner before the new background is loaded.
        hide();

        mFlyMessage = fm;

        if (timeOut != null) {
            timeOut.dispose();
        }

        // Clears the old text, background and side images so none of them shows with the next
        // message.
        messageText.setText("");
        messageLayout.setBackground(null);
        leftImage.setImageBitmap(null);
        rightImage.setImageBitmap(null);

        GlideApp.with(FlyMessageViewContainer.this)
                .asBitmap()
                .load(fm.backImg)
                .into(new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The message is dropped and the queue moves on after 200 ms, so one bad
                        // image cannot stall it.
                        handler.postDelayed(flyMessageQueueRun, 200);
                    }
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                        int bitmapWidth = resource.getWidth();
                        int bitmapHeight = resource.getHeight();

                        ViewGroup.LayoutParams params = messageLayout.getLayoutParams();

                        // Example: a 1080 px screen at density 3 gives 1080 - 96 = 984 px wide; a
                        // 750x150 bitmap then gives a height of 984 * 150 / 750 = 196 px.
                        params.width = UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(32);
                        params.height = (params.width * bitmapHeight) / bitmapWidth;
                        messageLayout.setLayoutParams(params);
                        messageLayout.setBackground(new BitmapDrawable(resource));

                        Animation alphaInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in_slow);
                        // The fade-in is set on the whole container before it becomes visible, so
                        // it plays as the banner appears.
                        setAnimation(alphaInAnimation);

                        setVisibility(View.VISIBLE);

                        // duration 秒后隐藏
                        if (fm.duration > 0) {
                            timeOut = Observable.timer(fm.duration, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long tick) throws Exception {
                                            // Done, so hide() does not take it for a timer cut short.
                                            timeOut = null;
                                            hide();
                                            // 隐藏后延时 200ms 再播放下一条
                                            handler.postDelayed(flyMessageQueueRun, 200);
                                        }
                                    });
                        } else {
                            // Without a duration the banner stays up; the next message is played
                            // after 5 s, and its setView hides this one first.
                            handler.postDelayed(flyMessageQueueRun, DURATION);
                        }

                        messageText.setText("    " + fm.mMessage);
                        // Both side images take the banner's computed height so they line up with
                        // the background.
                        loadFixedHeightImage(fm.leftImg, leftImage, params.height);
                        loadFixedHeightImage(fm.rightImg, rightImage, params.height);
                    }
                });

    }

    /**
     * Fixes the height and derives the width from the bitmap's aspect ratio, e.g. height 196 with
     * a 120x60 bitmap gives width 392. Only a successful load changes the view, so on failure the
     * image stays cleared by setView.
     */
    private void loadFixedHeightImage(String url, ImageView imageView, int fixedHeight) {
        GlideApp.with(FlyMessageViewContainer.this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>(SimpleTarget.SIZE_ORIGINAL, SimpleTarget.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int bitmapWidth = resource.getWidth();
                        int bitmapHeight = resource.getHeight();

                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.height = fixedHeight;
                        params.width = (params.height * bitmapWidth) / bitmapHeight;
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    public void show(FlyMessage mFlyMessages) {

        if (flyMessages == null) {
            flyMessages = new LinkedList<>();
        }

        // New messages always go to the tail; while one is playing they only wait here.
        flyMessages.add(mFlyMessages);

        if (flyMessageQueueRun == null) {
            flyMessageQueueRun = new FlyMessageQueueRun();
        }

        // running is set before posting, so a second show() before the runner executes does not
        // post it twice.
        if (!flyMessageQueueRun.running) {
            flyMessageQueueRun.running = true;
            handler.post(flyMessageQueueRun);
        }

    }

    private void playFlyMessage() {
        if (flyMessages != null && !flyMessages.isEmpty()) {
            // Removes the head before displaying it, so each message is played once.
            FlyMessage flyMessage = flyMessages.removeFirst();
            setView(flyMessage);
        }
    }

    public void hide() {
        hide(false);

    }

    /**
     * flag true cancels the animation and hides at once; false fades out. Either way the pending
     * timer is disposed, and the queue then waits for the next show().
     */
    public void hide(boolean flag) {
        if (timeOut != null && !timeOut.isDisposed()) {
            timeOut.dispose();
            // The timer would have played the next message; show() may now start the queue again.
            flyMessageQueueRun.running = false;
        }
        if (flag) {
            clearAnimation();
        } else {
            Animation alphaOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
            setAnimation(alphaOutAnimation);
        }
        // The view always ends GONE; with flag false the alpha_out animation is set just before,
        // so the change fades out.
        this.setVisibility(View.GONE);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes the hide timer; queued messages are kept for the next show().
        hide(true);
    }

    public void onDestroy() {
        if (flyMessages != null) {
            // Drops every waiting message, then hides at once and disposes any timer.
            flyMessages.clear();
        }
        hide(true);
    }

    // 飘屏消息队列运行
    class FlyMessageQueueRun implements Runnable {
        /**
         * True from the first show() until the runner finds the queue empty or hide() cuts a timer
         * short; while true, show() only enqueues.
         */
        public boolean running = false;

        @Override
        public void run() {
            running = true;


            ULog.d(TAG, "running : " + running + "; " + flyMessages.size());
            // With nothing left the runner stops, and the next show() posts it again.
            if (flyMessages == null || flyMessages.isEmpty()) {
                running = false;
                return;
            }

            playFlyMessage();
        }
    }

    @Override
    public void run() {

    }
}
