/*
 * A TextureView that plays through the IjkVideoPlayer from IjkVideoPlayer.getInstance() and
 * identifies its own playback by a key. play stops the player, binds this view's TextureViewHolder
 * with the placeholder bitmap and key, then queues the URL on the player with runTask. Player
 * events reach the outside listener only while the player's key equals this view's key; binding
 * changes are always passed on. release unbinds the view and detaches its listener, and it can
 * also stop the player.
 */
package com.gallavia.gles.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.gallavia.gles.videoplayer.IjkVideoPlayer;

public class IjkTextureView extends TextureView {
    public static final String TAG = "IjkTextureView";

    /**
     * Wraps the player and this view; bind and unbind receive this object rather than the view
     * itself.
     */
    IjkVideoPlayer.TextureViewHolder textureViewHolder;
    protected IjkVideoPlayer player;
    protected String url;
    protected Bitmap bitmap;
    public String name = "IjkTextureView";
    private IjkVideoPlayer.PlayerListener playerListener;
    /**
     * Set by setUrl; compared with player.getKey() to decide whether the current playback belongs
     * to this view.
     */
    protected String key;
    /**
     * Registered on the player for the view's lifetime; events are passed to playerListener only
     * when isKeyMatch holds.
     */
    private IjkVideoPlayer.PlayerListener innerPlayerListener = new IjkVideoPlayer.PlayerListener() {
        @Override
        public void onCompleted() {
            if (isKeyMatch()) {
                Log.d(TAG, "onCompleted " + key);
                if (playerListener != null) {
                    playerListener.onCompleted();
                }
            }
        }

        @Override
        public void onError(String cause) {
            if (isKeyMatch()) {
                Log.d(TAG, "onError " + key + ", " + cause);
                if (playerListener != null) {
                    playerListener.onError(cause);
                }
            }
        }

        @Override
        public void onPaused() {
            if (isKeyMatch()) {
                Log.d(TAG, "onPaused " + key);
                if (playerListener != null) {
                    playerListener.onPaused();
                }
            }
        }

        @Override
        public void onSizeChanged(int width, int height, int rotateDegree) {
            if (isKeyMatch()) {
                Log.d(TAG, "onSizeChanged " + key + ", width=" + width + ", height=" + height + ", rotate=" + rotateDegree);
                if (playerListener != null) {
                    playerListener.onSizeChanged(width, height, rotateDegree);
                }
            }
        }

        @Override
        public void onStarted() {
            if (isKeyMatch()) {
                Log.d(TAG, "onStarted " + key);
                if (playerListener != null) {
                    playerListener.onStarted();
                }
            }
        }

        @Override
        public void onStopped() {
            if (isKeyMatch()) {
                Log.d(TAG, "onStopped " + key);
                if (playerListener != null) {
                    playerListener.onStopped();
                }
            }
        }

        @Override
        public void onProgress(long current, long total) {
            if (isKeyMatch()) {
                if (playerListener != null) {
                    playerListener.onProgress(current, total);
                }
            }
        }

        // Not filtered by key, so a view still learns when the binding moves away from it.
        @Override
        public void onBindChanged(String current, String old) {
            Log.d(TAG, "onBindChanged from " + old + " to " + current + " " + name);
            if (playerListener != null) {
                playerListener.onBindChanged(current, old);
            }
        }
    };

    public IjkTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPlayer();
    }

    public IjkTextureView(Context context) {
        this(context, null);
    }

    public IjkTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument constructor, which the other constructors chain to, calls this, so every
     * instance registers its listener and builds a holder.
     */
    private void initPlayer() {
        player = IjkVideoPlayer.getInstance();
        player.addPlayerListener(innerPlayerListener);
        textureViewHolder = new IjkVideoPlayer.TextureViewHolder(player, this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void setPlayerListener(IjkVideoPlayer.PlayerListener listener) {
        playerListener = listener;
    }

    /**
     * False while the player has no key, and also when this view's key is null.
     */
    protected boolean isKeyMatch() {
        return player.getKey() != null && player.getKey().equals(key);
    }

    /**
     * Ignores null and the same player; the listener is moved from the old player to the new one,
     * so events never come from both.
     */
    public void setPlayer(IjkVideoPlayer player) {
        if (this.player != player && player != null) {
            this.player.removePlayerListener(innerPlayerListener);
            this.player = player;
            this.player.addPlayerListener(innerPlayerListener);
            if (textureViewHolder != null) {
                textureViewHolder.setPlayer(player);
            }
        }
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public IjkVideoPlayer getPlayer() {
        return player;
    }

    public void setUrl(String url, String key) {
        this.url = url;
        this.key = key;
    }

    /**
     * The player is stopped and rebound before the URL is queued with runTask, so the new URL
     * plays into this view's holder.
     */
    public void play() {
        player.stop();
        player.bind(textureViewHolder, bitmap, key);
        player.runTask(new Runnable() {
            @Override
            public void run() {
                player.setUrl(url);
            }
        });
    }

    public void play(final long startAt) {
        player.stop();
        player.bind(textureViewHolder, bitmap, key);
        player.runTask(new Runnable() {
            @Override
            public void run() {
                player.setUrl(url, startAt);
            }
        });
    }

    public void seekTo(long progress) {
        player.seekTo(progress);
    }

    /**
     * Has no effect unless the player's current key matches this view's key.
     */
    public void playPause() {
        if (isKeyMatch()) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        }
    }

    /**
     * Keeps the bitmap for later bind calls and also pushes it to the player immediately.
     */
    public void setPlaceHolderImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        player.setBitmapIfNeeded(bitmap);
    }

    public void bindPlayer() {
        player.bind(textureViewHolder, bitmap, key);
    }

    public void unBindPlayer() {
        player.unbind(textureViewHolder);
    }

    /**
     * Passing false leaves the player running after this view detaches.
     */
    public void release(boolean isStopPlayer) {
        unBindPlayer();
        playerListener = null;
        player.removePlayerListener(innerPlayerListener);
        if (isStopPlayer) {
            player.stop();
        }
    }
}
