/*
 * Lets the user pick a cover clip from a local video and returns it to the calling activity. The
 * path comes in through the launch intent. Once the video's duration and size are known, the
 * screen sizes a full-width preview and a square cover, then fills a horizontal strip with a
 * thumbnail every spliteSize seconds from a VideoFrameCache. Scrolling the strip turns the scroll
 * offset into a second, shows the cached bitmap, and once scrolling stops builds an animated WebP
 * for that second. For non-square video the user drags the preview under the square cover, and OK
 * turns that offset into a crop before the frame is returned.
 */
package cn.symetix.gallavia.record.getvideoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.gallavia.ffmpeg.CropProgram;
import cn.gallavia.ffmpeg.FFMpegUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Result data is a VideoFrame under RESULT_DATA_KEY. Every outcome, success or cancel, is set with
 * REQUEST_CODE as the result code, so callers must check whether the data is null.
 */
public class GetVideoFrameActivity extends BaseFragmentActivity implements View.OnClickListener{
    private static final String INTENT_VIDEO_PATH = "video_path";
    public static final String RESULT_DATA_KEY = "video_frame";
    public static final int REQUEST_CODE = 308;
    
    private static final String TAG = GetVideoFrameActivity.class.getSimpleName();
    @BindView(R.id.video_frame_preview)
    SimpleDraweeView framePreview;
    @BindView(R.id.small_video_frame_preview)
    ImageView smallFramePreview;
    @BindView(R.id.get_frame_loadding)
    ProgressBar getWebLoading;
    @BindView(R.id.video_currenttime)
    TextView curentTimeTx;
    @BindView(R.id.video_frames)
    RecyclerView videoFramesViews;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_title)
    TextView headTitle;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_right)
    Button headOKText;
    @BindView(R.id.ll_cover_layout)
    LinearLayout coverLayout;
    @BindView(R.id.drag_layout)
    FrameLayout dragFrameLayout;
    @BindView(R.id.view_cover)
    View coverView;

    /**
     * Default spacing between thumbnails, in seconds. InitImagesTask still passes this constant to
     * the cache after spliteSize has been changed.
     */
    private static final int SPLITE_SIZE = 5;
    /**
     * Seconds between strip items. initVideo sets it to 16 for videos longer than 16 seconds and
     * to 2 otherwise, and the scroll mapping and thumbnail positions divide by it.
     */
    int spliteSize = SPLITE_SIZE;
    private static final int TEST_VIDEO_MAX = 116;
    private String videoPath = null;
    /**
     * Video length in whole seconds. It holds 116 only until the media player reports the real
     * duration.
     */
    private int totalTime = TEST_VIDEO_MAX;
    ProgressLoadingDialog progressDialog = null;
    VideoFrameCache videoFrameCache = null;
    VideoFramesAdapter videoFramesAdapter = null;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Number of WebP tasks started but not yet finished. It is changed only through handler
     * messages, so every update happens on the main thread in the order the messages were posted.
     */
    private int getWebpRunningCount = 0;
    /**
     * Set when OK is pressed while WebP tasks are still running. The last MSG_ID_END then finishes
     * the activity instead of the click.
     */
    private boolean hasCallExit = false;
    private static final int MSG_ID_START = 110;
    private static final int MSG_ID_END = 111;
    
    private int lastX;
    private int lastY;
    /**
     * Counts running WebP tasks. When the count falls to zero after a deferred OK, it calls
     * doFinish with the message's time. Tasks that fail or are outdated send -1, which makes
     * doFinish fall back to currentTime.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case MSG_ID_START:
                    getWebpRunningCount ++;
                    break;
                case MSG_ID_END:
                    getWebpRunningCount --;
                    if (getWebpRunningCount <= 0 && hasCallExit) {
                        // The unboxing works because obtainMessage(what, obj) autoboxes the int
                        // given by GetWebPTask.
                        int startTime = (Integer) msg.obj;
                        doFinish(startTime);
                    }
                    break;
            }
        }
    };
    
    /**
     * The caller receives the outcome in onActivityResult under REQUEST_CODE.
     */
    public static void launch(Activity activity, String videoPath) {
        Intent intent = new Intent(activity, GetVideoFrameActivity.class);
        intent.putExtra(INTENT_VIDEO_PATH, videoPath);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(ThemeUtils.getBlackThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_getvideoframe);
        ButterKnife.bind(this);
        initViews();
        // The path is read after initViews, so the views exist before initVideo changes their
        // sizes and images.
        videoPath = getIntent().getStringExtra(INTENT_VIDEO_PATH);
        initVideo();
    }
    
    /**
     * Only the WebP file is checked. If it is missing, the activity finishes with no data, the
     * same as pressing back. The JPEG path is passed on without a check.
     */
    private void doFinish(int startTime, String webp, String jpeg) {
        File webpFile = new File(webp);
        Intent intent = new Intent();
        if (webpFile.exists()) {
            VideoFrame videoFrame = new VideoFrame(startTime, webp, jpeg);
            intent.putExtra(RESULT_DATA_KEY, videoFrame);
            setResult(REQUEST_CODE, intent);
        } else {
            setResult(REQUEST_CODE, null);
        }
        finish();
    }
    /**
     * A negative startTime, as sent by outdated or failed WebP tasks, means the current scroll
     * time. For landscape video, crop_wh is the height. For example, 1920x1080 gives crop_wh 1080
     * and an x origin of 420. With a 1080-px-wide preview dragged to x = -100, realX =
     * (int)(-100/1080*1920) = -177, so the x origin becomes 597.
     */
    private void doFinish(int startTime) {
        if (startTime < 0) startTime = (int) this.currentTime;
        String webpFilePath = VideoFrameUtils.getWebpFilePath(videoPath, startTime);
        String jpegFilePath = VideoFrameUtils.getJpegFilePath(videoPath, startTime);
        if (isCrop()) {
            int crop_wh = videoWidth > videoHeight ? videoHeight : videoWidth;
            int crop_x_origin = (videoWidth - crop_wh) / 2;
            int crop_y_origin = (videoHeight - crop_wh) / 2;
            int viewX = (int) framePreview.getX();
            int viewY = (int) framePreview.getY();
            if (crop_wh == videoHeight) {
                int w = framePreview.getWidth();
                int realX = (int) (viewX / (float)w * videoWidth);
                crop_x_origin -= realX;
            } else {
                int h = framePreview.getHeight();
                int realY = (int) (viewY / (float)h * videoHeight);
                crop_y_origin -= realY;
            }
            CropProgram crop = new CropProgram(crop_wh, crop_wh, crop_x_origin, crop_y_origin);
            String cropWebpFilePath = VideoFrameUtils.getCropWebpFilePath(videoPath, startTime);
            // The cropped WebP is always rebuilt. Its task calls the three-argument doFinish when
            // it completes.
            new GetCropWebPTask(startTime, cropWebpFilePath, crop).execute();
        } else {
            // Square video, or dimensions never reported: the WebP already built for this second
            // is returned without cropping.
            doFinish(startTime, webpFilePath, jpegFilePath);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
            setResult(REQUEST_CODE, null);
            finish();
        } else if (id == com.kuaiyuhudong.djshow.R.id.head_right) {
            ULog.d(TAG, "ok: " + hasCallExit + "; count: " + getWebpRunningCount);
            // If a WebP is still being generated, finishing waits for the handler so the returned
            // file is complete.
            if (getWebpRunningCount > 0) {
                hasCallExit = true;
            } else {
                doFinish((int)currentTime);
            }
        }
    }

    private void initViews(){
        // toTime takes milliseconds, so the whole seconds are multiplied by 1000.
        curentTimeTx.setText(UIUtil.getInstance().toTime((int)currentTime * 1000));
        headOKText.setText(R.string.ok);
        headOKText.setTextColor(getResources().getColor(R.color.bb_accent));
        headOKText.setVisibility(View.VISIBLE);
        headOKText.setOnClickListener(this);
        
        headTitle.setText(R.string.getframe_title);
        findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);

        int screenWidth = UIUtil.getInstance().getmScreenWidth();
        getWebLoading.setVisibility(View.GONE);
        
        ViewGroup.LayoutParams lp = framePreview.getLayoutParams();
        // The preview starts out square at screen width. updateViews replaces this with the
        // video's aspect ratio once the player reports its size.
        lp.height = screenWidth ;
        framePreview.setLayoutParams(lp);
        
        // The cover stays hidden until updateViews learns the video is not square.
        coverLayout.setVisibility(View.GONE);
        
        videoFramesViews.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoFramesViews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalScrollX = 0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE://停止滚动
                        ULog.d(TAG, "recyclerview已经停止滚动");
                        // A stop in scrolling starts a WebP build for the second now under the
                        // strip.
                        new GetWebPTask(currentTime).execute();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://你手指开始拖动了
                        ULog.d(TAG, "recyclerview正在被拖拽");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滚动
                        ULog.d(TAG, "recyclerview正在依靠惯性滚动");
                        break;
                }

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx水平滚动距离
                //dy垂直滚动距离
                //所有滚动距离总和
                float itemWidth = UIUtil.getInstance().dpTopx(80.0F);
                // onScrolled reports only deltas, so the absolute offset is kept here for the life
                // of the listener.
                totalScrollX += dx;
                int leftCount = totalTime % spliteSize;
                float totalW = ((totalTime - leftCount) / spliteSize) * itemWidth;
                if (leftCount > 0 && totalScrollX > totalW){
                    currentTime = (totalScrollX - totalW) / itemWidth * leftCount + (totalTime - leftCount);
                }
                else {
                    currentTime = totalScrollX / totalW * (totalTime - leftCount);
                }
                
                // Only whole seconds are looked up. A null result, meaning the frame is not cached
                // yet, leaves the previous images shown.
                final Bitmap cacheBitmap = videoFrameCache.GetBitmap((int)currentTime);
                if (cacheBitmap != null) {
                    Bitmap rBitmap = ImageUtil.getRoundedCornerBitmap(cacheBitmap, UIUtil.getInstance().dp2px(4));
                    smallFramePreview.setImageBitmap(rBitmap);
                    framePreview.setImageBitmap(cacheBitmap);
                }
                
                // This covers scrolls that happen while the strip is idle, where no state change
                // would otherwise trigger a build.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    new GetWebPTask(currentTime).execute();
                }
                curentTimeTx.setText(UIUtil.getInstance().toTime((int)currentTime * 1000));
            }
        });
        
        dragFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are used because the preview moves under the finger,
                // which would shift view-relative coordinates.
                int rawX = (int) event.getRawX();
                int rawY = (int)event.getRawY();
                int coverLeft = (int) coverView.getX();
                int coverTop = (int) coverView.getY();
                
                int previewW = framePreview.getWidth();
                int previewH = framePreview.getHeight();
                int coverW = coverView.getWidth();
                int coverH = coverView.getHeight();
                float dx;
                float dy;
                float distance;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        // Marks where the drag starts. Each MOVE then applies only the change
                        // since the last event.
                        lastX = rawX;
                        lastY = rawY;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:

                        break;
                    
                    case MotionEvent.ACTION_UP:
                        
                        break;
                    case MotionEvent.ACTION_MOVE:
                        
                        dx = rawX - lastX;
                        dy = rawY - lastY;
                        distance = (float) Math.sqrt((double) (dx * dx + dy * dy));

                        // keep the preview covering the crop area
                        float x = framePreview.getX() + dx;
                        float y = framePreview.getY() + dy;
                        // Clamps the preview so its left edge never passes right of the cover and
                        // its right edge never passes left of the cover's right edge. For example,
                        // coverLeft 0, coverW 600 and previewW 1080 keep x between -480 and 0. The
                        // same rule is applied vertically below.
                        if (x > coverLeft) {
                            x = coverLeft;
                        } else if ((x + previewW) <= (coverLeft + coverW)){
                            x = coverLeft + coverW - previewW;
                        }
                        if (y > coverTop) {
                            y = coverTop;
                        } else if ((y + previewH) <= (coverTop + coverH)) {
                            y = coverTop + coverH - previewH;
                        }
                        framePreview.setX(x);
                        framePreview.setY(y);

                        lastX = rawX;
                        lastY = rawY;

                        break;
                }
                framePreview.invalidate();
                // Every touch is consumed, so the frame layout keeps getting MOVE events after
                // DOWN.
                return true;
            }
        });
    }
    /**
     * Selected position in seconds, with a fraction, set by the scroll listener. Tasks store its
     * whole-second value when they are created.
     */
    float currentTime = 0;

    /**
     * The dialog is created lazily and cannot be cancelled. The isShowing check keeps repeated
     * calls from showing it twice.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog(this, null);
            progressDialog.setCancelable(false);
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    private void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the cache also makes a pending InitImagesTask return without building the strip.
        if (videoFrameCache != null) {
            videoFrameCache.destory();
            videoFrameCache = null;
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
    }
    /**
     * Runs the cache's frame extraction off the main thread behind the loading dialog, then builds
     * the thumbnail strip on the main thread.
     */
    private class InitImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (videoFrameCache == null) return;
            hideLoading();
            // One item per spliteSize seconds, starting at 0. With 40 s and a spacing of 16 that
            // gives 0, 16 and 32, which matches the layout assumed by onScrolled. Each GetBitmap
            // call here asks the cache for that thumbnail ahead of display.
            List<Integer> frames = new ArrayList<>();
            for (int i =0; i< totalTime; i += spliteSize) {
                frames.add(i);
                videoFrameCache.GetBitmap(i);
            }
            videoFramesAdapter = new VideoFramesAdapter(frames, videoFrameCache);
            videoFramesViews.setAdapter(videoFramesAdapter);
        }

        @Override
        protected Void doInBackground(Void... params) {
            VideoFrameCache cache = videoFrameCache;
            if (cache == null) return null;
            cache.GetFramesTask(SPLITE_SIZE, SPLITE_SIZE);
            return null;
        }
    }
    
    private void updateViews(int w, int h) {
        // Zero dimensions leave the defaults in place, so isCrop stays false.
        if (w ==0 || h == 0) return;;
        videoWidth = w;
        videoHeight = h;
        
        // Preview height for a full-width image at the video's aspect ratio. For example,
        // 1920x1080 on a 1080-px-wide screen gives 1080*1080/1920 = 607.
        int h1 = UIUtil.getInstance().getmScreenWidth() * h / w;
        
        ViewGroup.LayoutParams lp = framePreview.getLayoutParams();
        lp.height = h1;
        framePreview.setLayoutParams(lp);
        
        lp = coverLayout.getLayoutParams();
        lp.height = h1;
        coverLayout.setLayoutParams(lp);
        
        int coverW = w;
        // For landscape video the cover square's side is the preview height; for portrait it is
        // the preview width; a square video hides the cover.
        if (w > h) {
            coverLayout.setOrientation(LinearLayout.HORIZONTAL);
            coverLayout.setVisibility(View.VISIBLE);
            coverW = h1;
        } else if (w < h) {
            coverLayout.setOrientation(LinearLayout.VERTICAL);
            coverLayout.setVisibility(View.VISIBLE);
            coverW = UIUtil.getInstance().getmScreenWidth();
        } else {
            coverLayout.setVisibility(View.GONE);
            coverW = h1;
        }
        
        lp = coverView.getLayoutParams();
        lp.width = coverW;
        lp.height = coverW;
        coverView.setLayoutParams(lp);
    }
    
    /**
     * A square video needs no crop. Before the dimensions are known, both are 0, so this is false.
     */
    public boolean isCrop() {
        return videoHeight != videoWidth;
    }
    
    private void initVideo() {
        // A blank or missing path leaves the screen empty with the default duration, and no cache
        // or strip is created.
        if (TextUtils.isEmpty(videoPath)) return;
        if(!new File(videoPath).exists()) return;
        // Extracting the first frame synchronously gives the preview an image before any
        // thumbnails or WebP exist.
        String jpegFilePath = VideoFrameUtils.getJpegFilePath(videoPath, 0);
        FFMpegUtils.GetPicAtTime(0, videoPath, jpegFilePath);
        framePreview.setImageURI(Uri.fromFile(new File(jpegFilePath)));
        
        MediaPlayer mMediaPlayer = null;
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(videoPath);
            mMediaPlayer.prepare();
            // The player is used only to read duration and size. Once the listener has set up the
            // cache and tasks it is released, and any error from release is ignored.
            mMediaPlayer.setOnPreparedListener(player -> {
                totalTime = player.getDuration();
                totalTime /= 1000;
                if (totalTime > 16) {
                    spliteSize = 16;
                } else {
                    spliteSize = 2;
                }
                updateViews(player.getVideoWidth(), player.getVideoHeight());
                ULog.d(TAG, "totaltime onPrepared: " + totalTime);
                videoFrameCache = new VideoFrameCache(videoPath, VideoFrameUtils.getPreviewDir(videoPath), totalTime);
                videoFrameCache.setOnGetFrameFromVideo(new VideoFrameCache.OnGetFrameFromVideo() {
                    @Override
                    public void OnGetFrame(int time) {
                        // Thumbnails arrive from the cache off the main thread. Only times on an
                        // item boundary map to a strip position, for example 32 / 16 = item 2, and
                        // the refresh is posted to the UI thread.
                        if (videoFramesAdapter != null) {
                            if (time % spliteSize == 0) {
                                final int position = time / spliteSize;
                                runOnUiThread(() -> videoFramesAdapter.notifyItemChanged(position));
                            }
                        }
                    }
                });
                new InitImagesTask().execute();
                videoFrameCache.startBackHander(spliteSize);
                try {
                    player.release();
                } catch (Exception e) {}
            });
            
        } catch (Exception e) {
            ULog.d(TAG, "exception", e);
        }

    }

    /**
     * Builds, or reuses, an animated WebP starting at one whole second and shows it in the
     * preview. Each start and finish goes through the handler so OK can wait for it.
     */
    private class GetWebPTask extends AsyncTask<Void, Void, String>{
        int beginTime; 
        public GetWebPTask(float currentTime) {
            this.beginTime = (int) currentTime;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            handler.obtainMessage(MSG_ID_START).sendToTarget();
            getWebLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The user has scrolled on since this task began, so its result is dropped. The finish
            // is still reported so the running count stays balanced.
            if (beginTime != (int)currentTime) {
                handler.obtainMessage(MSG_ID_END, -1).sendToTarget();
                return;
            }
            getWebLoading.setVisibility(View.GONE);
            if (TextUtils.isEmpty(result)) {
                handler.obtainMessage(MSG_ID_END, -1).sendToTarget();
                return;
            }
            File webpFile = new File(result);
            if (!webpFile.exists()) {
                handler.obtainMessage(MSG_ID_END, -1).sendToTarget();
                return;
            }
            String uri = Uri.fromFile(webpFile).toString();
            ULog.d(TAG, "load uri: " + uri);
            // The old controller is handed over so Fresco can reuse it. Autoplay starts the
            // animation as soon as it loads.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .setOldController(framePreview.getController())
                    .build();
            framePreview.setController(controller);
            handler.obtainMessage(MSG_ID_END, beginTime).sendToTarget();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            getWebLoading.setVisibility(View.GONE);
            handler.obtainMessage(MSG_ID_END, -1).sendToTarget();
        }

        @Override
        protected String doInBackground(Void... params) {
            String webpFilePath = VideoFrameUtils.getWebpFilePath(videoPath, beginTime);

            File outputFile = new File(webpFilePath);
            String cacheDir = VideoFrameUtils.getWebpProcessDir(videoPath, beginTime);
            ULog.d(TAG, "getTask start for output: " + webpFilePath);
            // The output file works as a per-second cache. An existing file is returned without
            // running FFmpeg again.
            if (!outputFile.exists()) {
                ULog.d(TAG, "begin get webp time: " + (int)currentTime);
                // The start time is converted to milliseconds as a long.
                FFMpegUtils.GetWebPAnimal(beginTime * 1000L, 400, videoPath, webpFilePath, cacheDir);
                ULog.d(TAG, "end get webp time: " + (int)currentTime);
            }
            return webpFilePath;
        }
        
    }

    /**
     * Builds the cropped WebP for the chosen second and then finishes the activity with it.
     * Cancelling finishes with no data.
     */
    private class GetCropWebPTask extends AsyncTask<Void, Void, String>{
        int beginTime;
        String mOutput;
        CropProgram mCrop;
        public GetCropWebPTask(float currentTime, String output, CropProgram cropProgram) {
            this.beginTime = (int) currentTime;
            this.mOutput = output;
            mCrop = cropProgram;
        }

        @Override
        protected String doInBackground(Void... params) {
            // No existence check here: a crop can differ between runs for the same second, so the
            // file is always regenerated.
            File outputFile = new File(mOutput);
            String cacheDir = VideoFrameUtils.getWebpProcessDir(videoPath, beginTime);
            ULog.d(TAG, "getTask start for output: " + mOutput);
            ULog.d(TAG, "begin get webp time: " + (int)currentTime);
            ULog.d(TAG, "crop: " + mCrop);
            FFMpegUtils.GetWebPAnimal(beginTime * 1000L, 400, videoPath, mOutput, cacheDir, mCrop);
            ULog.d(TAG, "end get webp time: " + (int)currentTime);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            handler.obtainMessage(MSG_ID_START).sendToTarget();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String jpegFilePath = VideoFrameUtils.getJpegFilePath(videoPath, beginTime);
            doFinish(beginTime, mOutput, jpegFilePath);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            setResult(REQUEST_CODE, null);
            finish();
        }
    }

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public boolean supportThemeChange() {
        return false;
    }
}
