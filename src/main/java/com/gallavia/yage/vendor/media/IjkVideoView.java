/*
 * Plays a path through a player held by a bound MediaPlayerService and draws the picture on a
 * TextureView sized for the chosen aspect ratio. A cover ImageView sits above it until rendering
 * starts. Binding begins in the constructor; play opens the path at once if the service is
 * connected, and otherwise sets a flag that the connection callback acts on. openVideo builds an
 * IjkMediaPlayer from the stored options, hands it to the service and attaches forwarding
 * listeners, and onPrepared starts playback. The TextureView's Surface goes to the player once
 * both exist, whichever comes second, and is taken away when the texture is destroyed or rendering
 * is toggled off.
 */
package com.gallavia.yage.vendor.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.ksing.utils.ULog;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view of LttPlayer and SquareIjkPlayer: a TextureView for the picture and a cover image
 * above it. Built like tv.danmaku.ijk.media.IjkVideoView, but playing through this package's
 * MediaPlayerService (which also pauses the app's audio player) and with the extra options these
 * players set: looping, speed, buffer size, local files, completion callback and render toggle.
 * With background play on, the service keeps playing after the view is gone.
 */
public class IjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "IjkVideoView";

    /** Aspect ratios for setAspectRatio, in the order LttPlayer.setScaleType uses. */
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_ASPECT_FILL_PARENT = 1;
    public static final int AR_ASPECT_WRAP_CONTENT = 2;
    public static final int AR_MATCH_PARENT = 3;
    public static final int AR_16_9_FIT_PARENT = 4;
    public static final int AR_4_3_FIT_PARENT = 5;

    /** Told when the view's connection to MediaPlayerService is up, so playing can begin. */
    public interface OnServiceConnectedListener {
        void serviceConnected();
    }

    /**
     * The TextureView is added first, so the image view added after it draws on top as the cover.
     */
    private final TextureView mTextureView;
    private final ImageView mImageView;
    /**
     * Wraps the current SurfaceTexture. It is null before the texture is available and after it is
     * destroyed.
     */
    private Surface mSurface;
    /** false while toggleRender has taken the picture away (sound only). */
    private boolean mRenderEnabled = true;

    private MediaPlayerService mService;
    /**
     * True only when bindService returned true; unbindService checks it before unbinding.
     */
    private boolean mBound = false;
    private OnServiceConnectedListener mOnServiceConnectedListener;
    private MediaPlayerService.OnIjkVideoViewStatusListener mOnIjkVideoViewStatusListener;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    private String mPath;
    private boolean mIsLocal = false;
    private boolean mLooping = false;
    private float mSpeed = 1.0f;
    private long mBufferSize = 0;
    /**
     * Set by play when called before the service connects; the connection callback clears it and
     * opens the path once.
     */
    private boolean mPlayWhenConnected = false;
    private int mBufferPercentage = 0;
    /**
     * The video's size from the player, 0 until it is reported; onMeasure uses it for the fit,
     * fill and wrap ratios.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mAspectRatio = AR_ASPECT_FIT_PARENT;
    private MediaType mMediaType = MediaType.Video;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Binding is asynchronous, so mService is still null after construction and controls do
        // nothing until onServiceConnected.
        bindService();
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((MediaPlayerService.MediaBinder) binder).getService();
            // Listeners go on as soon as the service is known, before any pending open.
            attachListeners();
            // A pending play is opened before serviceConnected is called, so that listener sees a
            // player already preparing.
            if (mPlayWhenConnected) {
                mPlayWhenConnected = false;
                openVideo();
            }
            if (mOnServiceConnectedListener != null) {
                mOnServiceConnectedListener.serviceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, every control returns early; mBound stays true, so unbindService
            // still unbinds.
            mService = null;
        }
    };

    private void bindService() {
        // The application context is used for both bind and unbind, so the binding does not depend
        // on the context this view was built with.
        Context context = getContext().getApplicationContext();
        Intent intent = new Intent(context, MediaPlayerService.class);
        try {
            mBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            ULog.d(TAG, "bindService: " + e.getMessage());
            mBound = false;
        }
    }

    public void unbindService() {
        if (mBound) {
            mBound = false;
            try {
                getContext().getApplicationContext().unbindService(mConnection);
            } catch (Exception e) {
                ULog.d(TAG, "unbindService: " + e.getMessage());
            }
        }
        // Cleared even when no binding was held, so every control method returns early after this
        // call.
        mService = null;
    }

    /** The service forwards the player's callbacks to these, which pass them on to the callers'. */
    private void attachListeners() {
        if (mService == null) {
            return;
        }
        // The status listener is passed directly rather than wrapped, so
        // setmOnIjkVideoViewStatusListener also pushes a new one to a connected service.
        mService.setOnIjkVideoViewStatusListener(mOnIjkVideoViewStatusListener);
        // The wrappers read the caller's listener fields when they fire, so setting a listener
        // after this call still takes effect.
        mService.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
                // Starts after the caller's onPrepared, so a seek made in that callback happens
                // before playback begins.
                start();
            }
        });
        mService.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // With no caller listener, the error is reported as not handled (false).
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        mService.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // The cover gives way to the picture once it shows; audio keeps its cover.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
                        && mMediaType != MediaType.Audio) {
                    mImageView.setVisibility(GONE);
                }
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        mService.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mService.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // Only network sources update this; openVideo sets 100 up front for local files.
                mBufferPercentage = percent;
            }
        });
        mService.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                mVideoWidth = width;
                mVideoHeight = height;
                // Relayout lets onMeasure resize the texture to the new video ratio.
                requestLayout();
            }
        });
    }

    public void setOnServiceConnectedListener(OnServiceConnectedListener listener) {
        this.mOnServiceConnectedListener = listener;
    }

    public void setmOnIjkVideoViewStatusListener(MediaPlayerService.OnIjkVideoViewStatusListener listener) {
        this.mOnIjkVideoViewStatusListener = listener;
        if (mService != null) {
            mService.setOnIjkVideoViewStatusListener(listener);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.mOnPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.mOnInfoListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    public void setVideoPath(String path) {
        this.mPath = path;
    }

    /** A local file is read whole from disk, so it counts as fully buffered. */
    public void setLocal(boolean isLocal) {
        this.mIsLocal = isLocal;
    }

    public void setLooping(boolean looping) {
        this.mLooping = looping;
        // Stored for the next openVideo and applied at once to any current player.
        IMediaPlayer player = player();
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
        IMediaPlayer player = player();
        // Speed is set only on an IjkMediaPlayer; the stored value applies at the next open.
        if (player instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) player).setSpeed(speed);
        }
    }

    /** Largest read-ahead buffer in bytes for network sources; 0 keeps the player's default. */
    public void setBufferSize(long bufferSize) {
        this.mBufferSize = bufferSize;
    }

    /** Opens the path set by setVideoPath and starts it once prepared. */
    public void play() {
        if (mService == null) {
            // opened when the service connects
            mPlayWhenConnected = true;
            return;
        }
        openVideo();
    }

    private void openVideo() {
        // Without a path or a service nothing opens, and no error is reported.
        if (TextUtils.isEmpty(mPath) || mService == null) {
            return;
        }
        // Reset for each open, so the last video's buffer level and size do not affect this one's
        // layout until new values arrive.
        mBufferPercentage = mIsLocal ? 100 : 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        // The cover shows again until the new video renders; for audio it is already visible and
        // stays so.
        if (mMediaType != MediaType.Audio) {
            mImageView.setVisibility(VISIBLE);
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        try {
            // The buffer cap applies only to network sources and only when it is positive.
            if (!mIsLocal && mBufferSize > 0) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", mBufferSize);
            }
            player.setDataSource(mPath);
            // If the texture is not ready yet, onSurfaceTextureAvailable hands the Surface over
            // later.
            if (mSurface != null && mRenderEnabled) {
                player.setSurface(mSurface);
            }
            player.setScreenOnWhilePlaying(true);
            player.setLooping(mLooping);
            if (mSpeed != 1.0f) {
                player.setSpeed(mSpeed);
            }
            mService.setMediaPlayer(player);
            // Listeners are attached after the service takes the new player and before
            // prepareAsync, so they are in place when onPrepared fires.
            attachListeners();
            player.prepareAsync();
        } catch (Exception e) {
            ULog.d(TAG, "openVideo " + mPath + ": " + e.getMessage());
            if (mOnErrorListener != null) {
                // Any set-up failure reaches the caller as MEDIA_ERROR_UNKNOWN with extra 0;
                // nothing is retried.
                mOnErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (mService != null) {
            mService.start();
        }
    }

    public void pause() {
        if (mService != null) {
            mService.pause();
        }
    }

    public boolean isPlaying() {
        return mService != null && mService.isPlaying();
    }

    public void stopPlayback() {
        // Clearing the flag keeps a service connection that arrives after stopping from opening
        // the path.
        mPlayWhenConnected = false;
        if (mService != null) {
            mService.mediaRelease();
        }
    }

    private IMediaPlayer player() {
        return mService == null ? null : mService.getMediaPlayer();
    }

    public void seekTo(int msec) {
        IMediaPlayer player = player();
        if (player != null) {
            player.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        IMediaPlayer player = player();
        // Positions and durations in milliseconds are cast from long to int, which holds up to
        // about 24 days.
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public int getDuration() {
        IMediaPlayer player = player();
        return player == null ? 0 : (int) player.getDuration();
    }

    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    public boolean isBackgroundPlayEnabled() {
        // Reads one global setting, so every instance gives the same answer.
        return Settings.EnableBackgroundPlay;
    }

    /** Switches between showing the picture and sound only; the player keeps going either way. */
    public void toggleRender() {
        mRenderEnabled = !mRenderEnabled;
        // INVISIBLE rather than GONE keeps the texture's place in the layout, so the view does not
        // shift when the picture returns.
        mTextureView.setVisibility(mRenderEnabled ? VISIBLE : INVISIBLE);
        IMediaPlayer player = player();
        if (player != null) {
            // When turned back on, mSurface may be null if the texture was destroyed; the picture
            // then returns through onSurfaceTextureAvailable.
            player.setSurface(mRenderEnabled ? mSurface : null);
        }
    }

    public void setmMediaType(MediaType mediaType) {
        this.mMediaType = mediaType == null ? MediaType.Video : mediaType;
        // For audio the cover stays shown, since onInfo does not hide it for that type.
        if (mMediaType == MediaType.Audio) {
            mImageView.setVisibility(VISIBLE);
        }
    }

    /** Shows the cover image at url until the video picture starts. */
    public void setImageView(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mImageView.setVisibility(VISIBLE);
        try {
            // A failed load is only logged; the cover view stays visible.
            Glide.with(getContext()).load(url).into(mImageView);
        } catch (Exception e) {
            ULog.d(TAG, "setImageView: " + e.getMessage());
        }
    }

    /** Drops the cover image, so the next video does not show the last one's. */
    public void resetImageView() {
        mImageView.setImageDrawable(null);
        // Kept visible, so the blank cover hides the old picture until the next one renders.
        mImageView.setVisibility(VISIBLE);
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public void setAspectRatio(int aspectRatio) {
        this.mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The FrameLayout measures itself and all children first; only the texture is then
        // measured again at its computed size, and its centre gravity places it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float ratio;
        switch (mAspectRatio) {
            case AR_16_9_FIT_PARENT:
                ratio = 16f / 9f;
                break;
            case AR_4_3_FIT_PARENT:
                ratio = 4f / 3f;
                break;
            case AR_MATCH_PARENT:
                ratio = 0;
                break;
            default:
                // The fit, fill and wrap modes use the video's own ratio, which is 0 until a size
                // is known, so the texture fills the view until then.
                ratio = (mVideoWidth > 0 && mVideoHeight > 0) ? (float) mVideoWidth / mVideoHeight : 0;
                break;
        }
        int texW = width;
        int texH = height;
        if (mAspectRatio == AR_ASPECT_WRAP_CONTENT && mVideoWidth > 0 && mVideoHeight > 0) {
            // Each side is capped on its own: a 640×360 video in a 1080×600 view stays 640×360,
            // and a 1920×1080 video becomes 1080×600.
            texW = Math.min(width, mVideoWidth);
            texH = Math.min(height, mVideoHeight);
        } else if (ratio > 0) {
            // Fit in a 1080×1920 view with 16:9: 1.78 > 0.56, so wider is true and fill false,
            // giving texH = 1080/1.78 = 607. Fill gives texW = 1920×1.78 = 3413, wider than the
            // view.
            boolean wider = ratio > (float) width / height;
            boolean fill = mAspectRatio == AR_ASPECT_FILL_PARENT;
            if (wider != fill) {
                texH = (int) (width / ratio);
            } else {
                texW = (int) (height * ratio);
            }
        }
        // EXACTLY forces the computed size, even when fill makes it larger than the view.
        mTextureView.measure(MeasureSpec.makeMeasureSpec(texW, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(texH, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        IMediaPlayer player = player();
        // With no player yet, openVideo gives this Surface to the next one; with rendering off it
        // is kept for toggleRender.
        if (player != null && mRenderEnabled) {
            player.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        IMediaPlayer player = player();
        if (player != null) {
            // background play goes on without a picture
            player.setSurface(null);
        }
        if (mSurface != null) {
            // The Surface was made here from the texture, so it is released here.
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
