/*
 * A FrameLayout that drives the IjkVideoPlayer returned by IjkVideoPlayer.getInstance() on behalf
 * of one url/key pair, and forwards player events to an optional listener. Most events are
 * forwarded only while the player's key equals this view's key, so the view ignores playback bound
 * to another key. play stops the player, binds the texture holder, placeholder bitmap and key, and
 * queues the url on the player's task runner. It then records the KSong held in the view tag into
 * the recent-play table off the calling thread.
 */
package com.gallavia.gles.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.gallavia.base.storage.db.sheets.SongRecentPlaySheet;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;

import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

public class IjkVideoView extends FrameLayout implements
    IjkVideoPlayer.PlayerListener {

  /**
   * Null until setTextureView receives a non-null view; play and bindPlayer pass it to the player
   * as it is, null included.
   */
  public IjkVideoPlayer.TextureViewHolder textureViewHolder;
  protected IjkVideoPlayer player;
  protected String url;
  protected String key;
  protected Bitmap bitmap;
  public static final String TAG = "IjkVideoView";
  public String name = TAG;

  private IjkVideoPlayer.PlayerListener playerListener;
  public IjkVideoView(Context context) {
    this(context, null);
  }

  public IjkVideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    // Every constructor ends here, so each instance registers itself as a listener on the instance
    // player; release is the matching unregistration.
    initPlayer();
  }

  private void initPlayer() {
    player = IjkVideoPlayer.getInstance();
    player.addPlayerListener(this);
  }

  @Override
  protected void finalize() throws Throwable {
    release();
    super.finalize();
  }

  public void setTextureView(TextureView textureView) {
    if (textureView != null) {
      textureViewHolder = new IjkVideoPlayer.TextureViewHolder(player, textureView);
    }
  }

  public void setPlayerListener(IjkVideoPlayer.PlayerListener listener) {
    playerListener = listener;
  }

  /**
   * False when the player has no key or a different one. For example, player key "a" and view key
   * "a" gives true, while player key "a" and a null view key gives false.
   */
  protected boolean isKeyMatch() {
    return player.getKey() != null && player.getKey().equals(key);
  }

  public void setPlayer(IjkVideoPlayer player) {
    // A null player or the current one is ignored. Otherwise the listener registration moves from
    // the old player to the new one and the holder is repointed, so events from the old player no
    // longer reach this view.
    if (this.player == player || player == null) {
      return;
    }
    this.player.removePlayerListener(this);
    this.player = player;
    this.player.addPlayerListener(this);
    if (textureViewHolder != null) {
      textureViewHolder.setPlayer(player);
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

  /**
   * Only stores the values; nothing reaches the player until play or bindPlayer runs.
   */
  public void setUrl(final String url, final String key) {
    this.url = url;
    this.key = key;
  }

  public void play() {
    // Stopping and binding first gives the player this key before the url is set. The queued
    // runnable reads the url field when it runs, so a setUrl call made in between changes which
    // url is loaded.
    player.stop();
    player.bind(textureViewHolder, bitmap, key);
    player.runTask(new Runnable() {
      @Override
      public void run() {
        player.setUrl(url);
      }
    });
    // 保存到本地数据库
    store2LocalDB();
  }

  /**
   * Same sequence as play(), but the player's setUrl also receives the start position.
   */
  public void play(final long seekTime) {
    player.stop();
    player.bind(textureViewHolder, bitmap, key);
    player.runTask(new Runnable() {
      @Override
      public void run() {
        player.setUrl(url, seekTime);
      }
    });
    // 保存到本地数据库
    store2LocalDB();
  }

  private void store2LocalDB() {
    // The tag must be a KSong or null; any other tag type throws ClassCastException here.
    KSong song = (KSong) getTag();
    if (song == null) {
      return;
    }
    final SongRecentPlaySheet sheet = song.toSongRecentPlaySheet();
    // Subscribing on Schedulers.io() keeps the database work off the calling thread. subscribe()
    // has no handlers because failures are caught inside.
    Single.create(new Single.OnSubscribe<Void>() {
      @Override
      public void call(SingleSubscriber<? super Void> singleSubscriber) {
        try {
          // Rows are sorted newest first by CreateAt, the first 100 are skipped and the rest are
          // deleted in one transaction; with 103 rows, the 3 oldest go.
          DBManager.get().getSongRecentPlaySheetDao().insertOrReplace(sheet);
          // 只保留最近100条近期播放记录
          List<SongRecentPlaySheet> sheetList = DBManager.get()
              .getSongRecentPlaySheetDao().queryBuilder()
              .orderDesc(SongRecentPlaySheetDao.Properties.CreateAt)
              .offset(100).limit(Integer.MAX_VALUE).build()
              .list();
          if (sheetList != null && sheetList.size() > 0) {
            DBManager.get().getSongRecentPlaySheetDao()
                .deleteInTx(sheetList);
          }
        } catch (Exception e) {
          // Any exception is logged and swallowed, so the Single never emits an error.
          LogUtil.exception(e);
        }
      }
    }).subscribeOn(Schedulers.io()).subscribe();
  }

  public void seekTo(long newposition) {
    player.seekTo(newposition);
  }

  public void playPause() {
    // Toggles only while the player is bound to this view's key; otherwise the call does nothing.
    if (isKeyMatch()) {
      if (player.isPlaying()) {
        player.pause();
      } else {
        player.start();
      }
    }
  }

  public void setPlaceHolderImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    // Kept for later bind calls and also handed to the player now.
    player.setBitmapIfNeeded(bitmap);
  }

  public void bindPlayer() {
    player.bind(textureViewHolder, bitmap, key);
  }

  public void unBindPlayer() {
    player.unbind(textureViewHolder);
  }

  /**
   * Unbinds the holder and stops receiving events but does not stop playback.
   */
  public void release() {
    unBindPlayer();
    player.removePlayerListener(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onCompleted() {
    // All callbacks except onBindChanged share this key filter before logging and forwarding.
    if (isKeyMatch()) {
      Log.d(TAG, "onCompleted " + key);
      if (playerListener != null) {
        playerListener.onCompleted();
      }
    }
  }

  @Override
  public void onError(String url) {
    if (isKeyMatch()) {
      Log.d(TAG, "onError " + key + ", " + url);
      if (playerListener != null) {
        playerListener.onError(url);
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
  public void onSizeChanged(int width, int height, int widthHeightRatio) {
    if (isKeyMatch()) {
      Log.d(TAG, "onSizeChanged " + key + ", width=" + width + ", height=" + height +
          ", rotate=" + widthHeightRatio);
      if (playerListener != null) {
        playerListener.onSizeChanged(width, height, widthHeightRatio);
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
  public void onProgress(long duration, long progress) {
    // Forwarded without logging, unlike the other key-filtered events.
    if (isKeyMatch()) {
      if (playerListener != null) {
        playerListener.onProgress(duration, progress);
      }
    }
  }

  @Override
  public void onBindChanged(String newKey, String oldKey) {
    // Not filtered by key, so the listener also sees a rebinding that moves the player away from
    // this view's key.
    Log.d(TAG, "onBindChanged from " + oldKey + " to " + newKey + " " + name);
    if (playerListener != null) {
      playerListener.onBindChanged(newKey, oldKey);
    }
  }
}
