/*
 * Plays a song's video full screen in landscape through CustomSimpleVideoLayout on the shared
 * IjkVideoPlayer instance, and shows its lyrics one line at a time in step with playback. onCreate
 * reads the song, picks a stream URL from the cached quality and starts the player. The layout
 * reports progress to onProgress, which saves the position and drives the lyric line, while show
 * and hide toggle the overlay controls. Lyrics are downloaded, decoded on a computation thread and
 * loaded on the main thread, with the lrcId counter discarding stale results. onPause and onResume
 * pause and resume the shared player, using isPlaying to remember whether it was running.
 */
package com.solrovel.djshow.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACDec;

import com.gallavia.base.bean.Ad;
import com.gallavia.base.bean.KMenu;
import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.enums.LyricType;
import com.gallavia.base.manager.LyricDownloadManager;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.SPUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.gles.videoplayer.IjkVideoPlayer;
import com.gallavia.ksing.utils.DialogUtil;
import com.gallavia.ksing.utils.FileUtils;
import com.gallavia.yage.App;
import com.gallavia.yage.managers.ADManager;
import com.gallavia.yage.ui.BaseActivity;
import com.gallavia.yage.ui.H5Activity;
import com.gallavia.yage.ui.view.LrcView;
import com.solrovel.djshow.ui.view.AudioPlayerADView;
import com.solrovel.djshow.ui.view.CustomSimpleVideoLayout;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUIUtil;
import com.notchtools.NotchTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MvFullScreenActivity extends BaseActivity implements CustomSimpleVideoLayout.ControlClickListener,
    AudioPlayerADView.CloseListener, CustomSimpleVideoLayout.showAndProgressListener {

  /**
   * These are intent extra keys; open() below sets only the song, so the play state arrives only
   * from other callers.
   */
  public static final String PARAM_SONG = "PARAM_SONG";

  public static final String PARAM_PLAY_STATE = "PARAM_PLAY_STATE";

  @BindView(R.id.custom_video_layout)
  CustomSimpleVideoLayout custom_video_layout;

  @BindView(R.id.iv_mv_more)
  ImageView iv_mv_more;

  @BindView(R.id.tv_mv_quality)
  TextView tv_mv_quality;

  @BindView(R.id.bottom_space_view)
  View bottomSpaceView;

  @BindView(R.id.lrc_view_full)
  LrcView lrcView;

  @BindView(R.id.one_line_lyric_tv)
  TextView oneLineLyricTv;

  @BindView(R.id.ad_top_container)
  RelativeLayout ad_top_container;

  @BindView(R.id.rl_pic_ad_container)
  RelativeLayout rl_pic_ad_container;

  /**
   * True when no ad type is configured for the MV player; onResume uses it to set the visibility
   * of both ad containers.
   */
  private boolean isBuyVip = false;

  private boolean isPlaying = false;

  /**
   * Either "m" or "h"; "m" is the default and is also the value passed as the fallback when
   * reading the cached setting.
   */
  private String currentQuality = "m";

  private AudioPlayerADView audioPlayerADView;

  private KSong song;

  /**
   * The last position reported to onProgress; changeQuality resumes the new stream from it.
   */
  private long currentPosition = 0L;

  @Override
  public int getContentView() {
    return R.layout.dj_activity_mv_full_screen;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    song = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
    isPlaying = getIntentBundleBoolean(savedInstanceState, PARAM_PLAY_STATE, false);
    // Finishes when there is no song or it has no base path, because the base path is the fallback
    // URL for every quality.
    if (song == null || TextUtils.isEmpty(song.getPath())) {
      finish();
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
      currentQuality = (String) SPUtils.get(App.getInstance(),
          "CACHE_MV_QUALITY",
          "m");
      tv_mv_quality.setText("m".equals(currentQuality) ? "标清" : "高清");
      setLrc(song);
      // Example: with "h" cached and an empty getHpath(), the url falls back to getPath().
      String url = "m".equals(currentQuality) ? song.getMpath() : song.getHpath();
      url = TextUtils.isEmpty(url) ? song.getPath() : url;
      custom_video_layout.setUrl(url, song.getMid());
      custom_video_layout.bindPlayer();
      custom_video_layout.setFullScreen(true);
      custom_video_layout.setTag(song);
      custom_video_layout.updateShowStatus();
      custom_video_layout.setControlListener(this);
      custom_video_layout.setShowAndProgressListener(this);
      // Starts the player only if it is idle, so a video that is already playing continues without
      // a restart.
      if (!IjkVideoPlayer.getInstance().isPlaying()) {
        IjkVideoPlayer.getInstance().start();
      }
    }

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // Sizes the video to the full screen height, with the width set from song.ratio: a height of
    // 1080 and a ratio of 1.78 give 1922.4, which the cast truncates to 1922.
    NotchTools.getFullScreenTools().fullScreenUseStatus(this);
    ViewGroup.LayoutParams params = custom_video_layout.getLayoutParams();
    params.height = DisplayUtil.getScreenHeight(App.getInstance());
    params.width = (int) (params.height * song.ratio);
    custom_video_layout.setLayoutParams(params);
    super.onConfigurationChanged(newConfig);
  }

  @OnClick({R.id.iv_mv_more, R.id.tv_mv_quality})
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_mv_more:
        dealMoreOption();
        break;
      case R.id.tv_mv_quality:
        dealQualityOption();
        break;
    }
  }

  /**
   * Offers one feedback entry that opens a web page with the user id and the song's mid appended.
   */
  private void dealMoreOption() {
    List<KMenu> menus = new ArrayList<>();
    menus.add(new KMenu(R.id.menu_1, "问题反馈", null));
    DialogUtil.showBottomMenuDialog(getActivity(), menus, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v.getId() == R.id.menu_1) {
          KUser user = SessionUtil.getSession(getActivity());
          String feedbackurl = UrlManager.get().getUrlByKey("feedback_report_lrc");
          // Stays "0" when there is no session user or the user has no uid.
          String uid = "0";
          if (!CheckUtil.isEmpty(user) && !CheckUtil.isEmpty(user.getUid())) {
            uid = user.getUid();
          }
          if (!CheckUtil.isEmpty(song) && !CheckUtil.isEmpty(song.getMid())) {
            // Example: a base of "/report" becomes "/report?fromUid=0&mid=..."; if the base
            // already holds '?', the uid joins with '&' instead. The mid always joins with '&'
            // because fromUid comes before it.
            if (feedbackurl.contains("?")) {
              feedbackurl += "&fromUid=" + uid;
            } else {
              feedbackurl += "?fromUid=" + uid;
            }
            feedbackurl += "&mid=" + song.getMid();
            H5Activity.open(getActivity(), feedbackurl);
          } else {
            ToastUtil.toast(MvFullScreenActivity.this, "视频为空或者mid为空");
          }

        }
      }
    });
  }

  private void dealQualityOption() {
    List<KMenu> menus = new ArrayList<>();
    KMenu menu1 = new KMenu(R.id.menu_1, "标清", null);
    KMenu menu2 = new KMenu(R.id.menu_2, "高清", null);
    // Highlights the current quality; a value other than "m" or "h" leaves neither item
    // highlighted.
    if ("m".equals(currentQuality)) {
      menu1.selectedColorRes = R.color.dj_color_EC2D64;
    } else if ("h".equals(currentQuality)) {
      menu2.selectedColorRes = R.color.dj_color_EC2D64;
    }
    menus.add(menu1);
    menus.add(menu2);
    DialogUtil.showBottomMenuDialog(getActivity(), menus, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.menu_1: {
            // Choosing the quality already in use does nothing, so the stream is not reloaded.
            if (!"m".equals(currentQuality)) {
              currentQuality = "m";
              changeQuality();
            }
            break;
          }
          case R.id.menu_2: {
            if (!"h".equals(currentQuality)) {
              currentQuality = "h";
              changeQuality();
            }
            break;
          }
        }
      }
    });
  }

  /**
   * Points the layout at the new URL and restarts it at the saved position before persisting the
   * choice and passing it to the player.
   */
  private void changeQuality() {
    tv_mv_quality.setText("m".equals(currentQuality) ? "标清" : "高清");
    String url = "m".equals(currentQuality) ? song.getMpath() : song.getHpath();
    url = TextUtils.isEmpty(url) ? song.getPath() : url;
    custom_video_layout.setUrl(url, song.getMid());
    custom_video_layout.play(currentPosition);
    SPUtils.put(App.getInstance(), "CACHE_MV_QUALITY", currentQuality);
    IjkVideoPlayer.getInstance().setQuality(currentQuality);
  }


  //----------------------------------------------------歌词相关

  private boolean isLyricInited;

  /**
   * A generation counter that setLrc increments for each lyric download; callbacks compare their
   * captured value with it and drop results from older requests.
   */
  private int lrcId = 0;


  /**
   * Hides the one-line lyric view and, when the song has a lyric type and URL, downloads, decodes
   * and loads the lyrics. isLyricInited stays false until LrcView reports that loading finished or
   * the download fails.
   */
  private void setLrc(KSong song) {
    if (song == null) {
      return;
    }
    oneLineLyricTv.setVisibility(View.GONE);
    String lrcContentUrl = song.getLrcpathWithCacheParam();
    if (TextUtils.isEmpty(song.getLrctype()) || TextUtils.isEmpty(lrcContentUrl)) {
      // A missing type or URL goes through loadLrc with NONE, which matches no case there, so the
      // lyric view stays hidden.
      loadLrc(LyricType.NONE, null);
    } else {
      isLyricInited = false;
      final LyricType lyricType = song.getLyricType();
      final int mlrcId = ++lrcId;
      // The listener is registered on the shared manager before loadLyricFromUrl runs, so it is in
      // place when the download reports back.
      LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
        @Override
        public void onLoadSuccess(File file) {
          try {
            final byte[] lyricContentArray = FileUtils.getFileBytes(file.getAbsolutePath());
            // Decoding runs on the computation scheduler and the result is observed on the main
            // thread, because loadLrc updates views.
            Single.create(new Single.OnSubscribe<String>() {
              @Override
              public void call(SingleSubscriber<? super String> singleSubscriber) {
                if (mlrcId != lrcId) {
                  singleSubscriber.onError(null);
                }
                String s = ACDec.decodeLyric(lyricContentArray);
                singleSubscriber.onSuccess(s);
              }
            }).subscribeOn(Schedulers.computation()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<String>() {
              @Override
              public void onSuccess(String s) {
                // Checks again because a newer setLrc may have started while the decode was
                // running.
                if (mlrcId != lrcId) {
                  return;
                }
                loadLrc(lyricType, s);
              }

              @Override
              public void onError(Throwable error) {
                // A decode error loads NONE, which leaves the lyric view hidden and isLyricInited
                // false, so updateLyric keeps returning early.
                loadLrc(LyricType.NONE, null);
              }
            });
          } catch (Exception e) {
          }
        }

        @Override
        public void onLoadFail(String msg) {
          SystemUtil.isNetworkReachable(MvFullScreenActivity.this, false).booleanValue();
          // After a failed download, updateLyric no longer returns early; what it shows then
          // depends on lrcView.hasLrc().
          isLyricInited = true;
        }
      });
      LyricDownloadManager.get().loadLyricFromUrl(lrcContentUrl);
    }
  }


  private void loadLrc(LyricType lyricType, String lyricContent) {
    // Guards against callbacks that arrive after the bound views have been cleared.
    if (oneLineLyricTv == null) {
      return;
    }
    // Only LRC and LRCX are loaded; every other type leaves the views unchanged.
    switch (lyricType) {
      case LRC:
      case LRCX:
        if (oneLineLyricTv.getVisibility() != View.VISIBLE) {
          oneLineLyricTv.setVisibility(View.VISIBLE);
        }
        lrcView.loadLrc(lyricContent, lyricType, new LrcView.OnLyricLoadListener() {
          @Override
          public void onLoadFinish() {
            isLyricInited = true;
          }
        });
        break;
    }
  }

  /**
   * Moves lrcView to the given time and returns its current line. It returns null when there is no
   * song, the type is not LRC or LRCX, or no lyrics are loaded.
   */
  private String getCurrntLyricContent(long currentTimeInt) {
    if (song == null) {
      return null;
    }
    String lyric = null;
    switch (song.getLyricType()) {
      case LRC:
      case LRCX:
        if (lrcView != null && lrcView.hasLrc()) {
          lrcView.updateTime(currentTimeInt);
          lyric = lrcView.getCurrentLineContent();
        }
        break;
    }
    return lyric;
  }

  private void updateLyric(long currentTimeInt) {
    if (!isLyricInited) {
      return;
    }
    String currntLyricContent = getCurrntLyricContent(currentTimeInt);
    // The text is set only when the line changes, which avoids calling setText again for the same
    // line on every progress tick.
    if (currntLyricContent != null && !currntLyricContent
        .equals(oneLineLyricTv.getText().toString())) {
      oneLineLyricTv.setText(currntLyricContent);
    }
  }


  public static void open(Context activity, KSong song) {
    Intent intent = new Intent(activity, MvFullScreenActivity.class);
    intent.putExtra(PARAM_SONG, song);
    // The new-task flag allows a non-activity Context to start this screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  @Override
  public void onPlayClick(KSong s) {

  }

  @Override
  public void onFullScreenClick(KSong s) {

  }

  @Override
  public void onNormalScreenClick(KSong s) {
    // Leaving full screen from the controls goes through the normal back handling.
    onBackPressed();
  }

  @Override
  public void onAdClick() {

  }

  @Override
  protected void onResume() {
    super.onResume();
    // An empty ad type counts as ad-free. Otherwise the ad view is created on the first resume
    // only and reused on later ones.
    if (TextUtils.isEmpty(ADManager.getAdType(App.getInstance(),
        Ad.AdSubType.AD_MV_PLAYER))) {
      isBuyVip = true;
    } else {
      isBuyVip = false;
      if (audioPlayerADView == null) {
        audioPlayerADView = new AudioPlayerADView(App.getInstance()).setSubType(
            Ad.AdSubType.AD_MV_PLAYER)
            .setCloseListener(this)
            .loadAd();
        ad_top_container.addView(audioPlayerADView);
      }
    }
    rl_pic_ad_container.setVisibility(isBuyVip ? View.INVISIBLE : View.VISIBLE);
    ad_top_container.setVisibility(!isBuyVip ? View.VISIBLE : View.INVISIBLE);
    // Restarts playback that the last onPause stopped, or that the intent flagged as playing, then
    // clears the flag so the next pause samples the player again.
    if (isPlaying) {
      isPlaying = false;
      IjkVideoPlayer.getInstance().start();
    }

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Records whether the shared player was running before pausing it, so onResume restarts only
    // playback that this pause stopped.
    if (!isPlaying) {
      isPlaying = IjkVideoPlayer.getInstance().isPlaying();
      IjkVideoPlayer.getInstance().pause();
    }
  }

  @Override
  protected void onDestroy() {
    // The shared player outlives this screen: its video view stops listening to it, and a pending
    // hide no longer reaches the views that BaseActivity.onDestroy clears.
    if (custom_video_layout != null) {
      custom_video_layout.getPlayer().removePlayerListener(custom_video_layout);
      custom_video_layout.setShowAndProgressListener(null);
    }
    super.onDestroy();
  }

  @Override
  public void onClose() {
    com.gallavia.yage.utils.DialogUtil.showInListADOrPayConfirm(this,
        new com.gallavia.yage.utils.DialogUtil.OnSubmitListener() {
      @Override
      public void onCancel(Dialog dialog) {
        dialog.dismiss();
      }

      @Override
      public void onConfirm(Dialog dialog) {
        dialog.dismiss();
      }
    });
  }

  @Override
  public void show() {
    iv_mv_more.setVisibility(View.VISIBLE);
    tv_mv_quality.setVisibility(View.VISIBLE);
    ViewGroup.LayoutParams params = bottomSpaceView.getLayoutParams();
    params.height = DJUIUtil.getInstance().dp2px(40);
    bottomSpaceView.setLayoutParams(params);

  }

  @Override
  public void hide() {
    iv_mv_more.setVisibility(View.INVISIBLE);
    tv_mv_quality.setVisibility(View.INVISIBLE);
    ViewGroup.LayoutParams params = bottomSpaceView.getLayoutParams();
    params.height = DJUIUtil.getInstance().dp2px(8);
    bottomSpaceView.setLayoutParams(params);
  }

  @Override
  public void onProgress(long current) {
    currentPosition = current;
    updateLyric(currentPosition);
  }
}
