/*
 * Drives the overlay on a live room screen: a header with the room name, number and online count,
 * the on-mic user panel for one or two users, a one-line lyric view kept in step with a song
 * timer, host-mic controls and a fans-club row. The constructor inflates the layout and registers
 * this object as the click and long-click listener. Callers then feed it the room (ShowRoomInfo),
 * the on-mic users (ShowUserInfo, ShowSecondaryUserInfo, ShowTwoUserInfo), the host mic, and play,
 * pause and accompaniment changes. One Handler runs two tasks: a 100 ms tick that derives
 * remaining time and lyric position from beginTime, mTotalTime, mHasTime and mHasTotalTime, and a
 * 10 s task that hides the header. clean() stops both tasks and drops the views and the Activity,
 * so methods that dereference mContentView should not be called after it.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.gallavia.blackbeauty.room.game.fans.FansEvent;
import cn.gallavia.blackbeauty.room.game.fans.views.FansRecyclerView;
import cn.gallavia.songstudio.SongStudio;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.RoomRankActivity;
import cn.symetix.gallavia.room.RoomRankFragment;
import cn.symetix.gallavia.room.getmic.SongStudioActivity;
import cn.symetix.gallavia.room.message.Banzou;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.utils.DialogManager;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.widget.PendantView;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.http.OnKHttpRequestListener;
import com.garretra.kshare.lyric.LyricController;
import com.garretra.kshare.lyric.LyricManager;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.OneLineLyricView;
import com.garretra.kshare.widget.TongingPopupWindow;
import com.garretra.songstudio.SongStudioInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance is the listener for every view wired in initView, and onClick and onLongClick
 * dispatch on the view id.
 */
public class LivePlayController implements View.OnClickListener, View.OnLongClickListener {

    private static final String    TAG               = LivePlayController.class.getSimpleName();

    /**
     * Subtracted from the played position before lyrics are updated, so lyrics trail the clock by
     * 1.5 s; the result is clamped at 0 for the first 1.5 s of a song.
     */
    private static final long      Default_DelayTime = 1500;

    private View                   mContentView      = null;

    private OneLineLyricView       mLyricView        = null;

    private View                   roomRankButton    = null;

    private View                   room_notice       = null;

    private View                   reqConnectMicButton;

    private View                   mHostMicLayout    = null;

    /**
     * Stored by setControllerType even when the view is missing; only VideoPlay leads to
     * VIDEO_OPEN.
     */
    public LiveController.LiveControllerType mType   = null;

    /**
     * Whether lyrics should be shown: ShowUserInfo and OpenLyric set it, CloseLyric clears it, and
     * dismissView reads it to decide whether to bring the lyric view back.
     */
    public boolean                 mShowLyric        = false;

    /**
     * Read by ChangeBanzou to decide whether the new accompaniment's timer and lyrics start at
     * once or stay idle.
     */
    private Stat                   mStat             = Stat.Pause;

    /**
     * The down-mic countdown label, refreshed by the tick only while it is visible and
     * beginDelayDownTime is set.
     */
    private TextView               mDelayDownMicText = null;

    private ImageButton            mEffectBtn        = null;

    private View                   mSetSongBtn       = null;

    /**
     * Set by showLyricView(false) and checked by showLyricView() and dismissView, so an explicit
     * hide beats the automatic show and hide of the lyric view.
     */
    private boolean                isForceHideLyric  = false;

    public static enum PLAY_STATUS {
        VIDEO_CLOSE, VIDEO_OPEN, AUDIO,
    }

    /**
     * Read only by isVideoOpen; setControllerType is what normally changes it.
     */
    private PLAY_STATUS mPlayStatus         = PLAY_STATUS.VIDEO_OPEN;

    /**
     * Two elapsed or remaining time labels, one in the older header panel and one in the newer
     * panel; the tick writes the same value into both.
     */
    private TextView room_song_time;
    private TextView room_song_time_for_fans;

    private Activity mContext;

    /**
     * The primary on-mic user; beginTimer does nothing while it is null, and the auto-hide uses it
     * to decide whether lyrics come back.
     */
    private User               mUser        = null;

    /**
     * The second on-mic user; showFansInfo picks the two-user panel when this is non-null.
     */
    private User               mSecondaryUser;

    /**
     * Set by setHostMic; showView shows the effect and song buttons only when its uid matches the
     * logged-in account.
     */
    private User               mHostMic     = null;

    /**
     * Stored by ShowRoomInfo. ShowUserInfo with a user, ShowOneUserInfo, ShowTwoUserInfo and both
     * fans methods call mRoom without a null check, so the room has to arrive first.
     */
    private Room               mRoom        = null;

    private UserInfoShowOrHindListener infoUIListener = null;

    protected int                      error_num      = 0;                                                                     // 获取歌词错误次数，3次后不再获取

    /**
     * The accompaniment whose lyrics are loaded; initLyricView replaces it and getLyricByApi reads
     * its bzid.
     */
    private Banzou                     mBanzou        = null;

    /**
     * Decoded lyric text for mBanzou. initLyricView clears it so a new accompaniment is fetched
     * again, while initData reuses it when lyrics are only re-shown.
     */
    private String                     lyricContent   = null;

    /**
     * Callbacks for the async lyric download started by getLyricByApi; on success it parses and
     * binds the lyric, on failure it retries or shows an error.
     */
    private OnKHttpRequestListener     mLyricListener = new OnKHttpRequestListener() {

                                                          @Override
                                                          public void requestFinished(

                                                          KHttpRequest request) {
                                                              // The response can arrive after clean() or after the
                                                              // Activity has finished, and then nothing is
                                                              // touched.
                                                              if (mContext == null || mContext.isFinishing()) return;
                                                              byte[] bs = request.getResponseData();
                                                              try {
                                                                  // The whole body is decoded as UTF-8; when
                                                                  // LyricManager cannot accept the text, the view is
                                                                  // set to an empty lyric instead of being bound.
                                                                  lyricContent = new String(bs, 0, bs.length, "UTF-8");
                                                                  ULog.i(TAG, lyricContent);
                                                                  if (LyricManager.getInstance().setCurrentLyric(lyricContent, null)) {
                                                                      setError("");
                                                                      bindLyricRender();
                                                                  } else {
                                                                      mLyricView.setEmptyLyric();
                                                                  }
                                                              } catch (UnsupportedEncodingException e) {
                                                              }
                                                          }

                                                          @Override
                                                          public void requestFailed(
                                                          KHttpRequest request) {
                                                              if (mContext == null || mContext.isFinishing()) return;
                                                              // Each failure goes through initData again, and
                                                              // since lyricContent is still null this starts a new
                                                              // download; once error_num reaches 3 the error text
                                                              // is shown instead.
                                                              error_num++;
                                                              if (error_num < 3) {
                                                                  initData();
                                                              } else {
                                                                  // A 404 is shown as no text at all, while any other
                                                                  // final failure shows the fetch-failed message.
                                                                  if (request.getErrno() == 404) {
                                                                      setError("");
                                                                  } else {
                                                                      setError("歌词获取失败...");
                                                                  }
                                                              }
                                                          }
                                                      };

    /**
     * Runs on mHandler every 100 ms by reposting itself at the end; stopTimer removes it, and
     * Pause, clean and ShowUserInfo for an empty mic call stopTimer.
     */
    private Runnable                   mUpdateTimeTask = new Runnable() {

                                                          @Override
                                                          public void run() {
                                                              long currentTime = System.currentTimeMillis();
                                                              // Remaining time is total minus time since beginTime
                                                              // minus time already played before a resume. With
                                                              // mTotalTime 240000, 30000 ms since start and
                                                              // mHasTime 60000, it gives 150000.
                                                              long showtime = (mTotalTime - (currentTime - beginTime) - mHasTime);

                                                              // 展示倒计时
                                                              if (mDelayDownMicText != null && mDelayDownMicText.getVisibility() == View.VISIBLE && beginDelayDownTime > 0) {

                                                                  // A fixed 60 s window counted from
                                                                  // beginDelayDownTime: 12345 ms after the start gives
                                                                  // 47655, which integer division turns into 47
                                                                  // seconds.
                                                                  long delaytime = 1000 * 60 - (currentTime - beginDelayDownTime);

                                                                  delaytime = delaytime < 0 ? 0 : delaytime;
                                                                  delaytime /= 1000;

                                                                  mDelayDownMicText.setText(String.format("%ds后下麦", delaytime));
                                                              }
                                                              if (showtime < 0) showtime = 0;
                                                              
                                                              // This works out to elapsed plus mHasTime minus
                                                              // 1500: with 10000 ms elapsed and mHasTime 0, the
                                                              // lyric is placed at 8500 ms.
                                                              long curtime = (mTotalTime - showtime - Default_DelayTime);
                                                              curtime = curtime >= 0 ? curtime : 0;
                                                              LyricController.getInstance().updateByTime(curtime, false);
                                                              // Long-mic rooms count up the whole time on mic,
                                                              // including time carried over from earlier
                                                              // accompaniments, instead of counting a song down.
                                                              if (mRoom != null && mRoom.isLongMic()) {
                                                                  long total = currentTime - beginTime + mHasTotalTime;
                                                                  room_song_time.setText(UIUtil.getInstance().toTime(total));
                                                                  room_song_time_for_fans.setText(UIUtil.getInstance().toTime(total));
                                                              } else {
                                                                  room_song_time.setText(UIUtil.getInstance().toTime(showtime));
                                                                  room_song_time_for_fans.setText(UIUtil.getInstance().toTime(showtime));
                                                              }
                                                              mHandler.postDelayed(this, 100);
                                                          }

                                                      };

    /**
     * The start of the current timing run; beginTimer with arguments resets it, while the
     * no-argument beginTimer and ChangeBanzou's accumulation read it.
     */
    private long beginTime = System.currentTimeMillis();

    private long                  mTotalTime  = 0;

    /**
     * Created by setSongStudio and cleared when the studio goes away; the record-setting button
     * only works while it exists.
     */
    protected TongingPopupWindow  tongingPopupWindow;

    // 已经播放的时间（暂停后恢复情况）
    private long                  mHasTime    = 0;

    // 总共播放时间（暂停恢复，换伴奏）
    private long                  mHasTotalTime   = 0;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this controller, which must be the UI thread for the view updates.
     */
    private Handler               mHandler        = new Handler() {
                                                  };

    /**
     * Hides the header after postDelayedTime; dismissView removes any pending copy of it first.
     */
    private Runnable              dismissViewTask = new Runnable() {
                                                      public void run() {
                                                          dismissView();
                                                      }
                                                  };

    /**
     * Used both when a user is shown and when showView first reveals the header.
     */
    private int postDelayedTime   = 1000 * 10;                                                  // 10s延时消失

    /**
     * Ids given to the dialog items in showPopupWindow; onItemClick compares its position argument
     * against these values.
     */
    private final static int     TYPE_SHOW_DIALOG  = 1;

    private final static int     TYPE_ADD_HOSTMIC  = 9;

    private final static int     TYPE_DEL_HOSTMIC  = 10;

    private final static int     TYPE_CANCEL       = 20;

    /**
     * Kept so clean() can cancel the dialog if it is still on screen.
     */
    private Dialog mHostMicDialog;

    /**
     * Created once in addOrDelHostMic together with its result listener, then reused for every
     * later add or delete.
     */
    private UserRelationship mHostMicRelation  = null;

    /**
     * The current song, handed to the tuning popup when a SongStudio is attached and replaced by
     * SetSong or ChangeSong.
     */
    private Song             mSong             = null;

    /**
     * Zero means no down-mic countdown is running; the tick shows the countdown only when this is
     * positive.
     */
    private long             beginDelayDownTime = 0;

    /**
     * Builds the views at once, so the Activity must be non-null and the call must run on the UI
     * thread.
     */
    public LivePlayController(Activity c) {
        mContext = c;
        initView();
    }

    /**
     * Looks up and wires the child views, hides the optional controls, and sets bottom margins by
     * video scale type.
     */
    private void initView() {
        getView();
        if (mContentView == null) {
            mContentView = ViewGroup.inflate(mContext, R.layout.view_live_play_controller, null);
        }

        mLyricView = (OneLineLyricView) mContentView.findViewById(R.id.playmusic_lyricsview_lyric);
        mContentView.findViewById(R.id.room_video_button).setOnClickListener(this);
        mContentView.findViewById(R.id.room_video_button).setVisibility(View.GONE);
        // This id comes from a different R class than the rest.
        mContentView.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
        mContentView.findViewById(R.id.room_more_btn).setOnClickListener(this);
        // A long press on the title area copies the room number (see onLongClick).
        mContentView.findViewById(R.id.head_title_linearLayout).setOnLongClickListener(this);
        roomRankButton = mContentView.findViewById(R.id.room_rank_button);
        roomRankButton.setOnClickListener(this);
        // Tapping the content area toggles the header through showOrHind.
        mContentView.findViewById(R.id.play_controller_content).setOnClickListener(this);
        reqConnectMicButton = mContentView.findViewById(R.id.req_connect_mic_btn);
        reqConnectMicButton.setVisibility(View.GONE);
        reqConnectMicButton.setOnClickListener(this);
        initUserNameMaxWidth();
        mHostMicLayout = mContentView.findViewById(R.id.hostmic_layout);
        mHostMicLayout.setVisibility(View.GONE);
        // Looked up in the Activity's own layout rather than in mContentView, so it belongs to the
        // hosting screen.
        room_notice = mContext.findViewById(R.id.room_notice);
        room_song_time = (TextView) mContentView.findViewById(R.id.room_song_time);
        room_song_time_for_fans = (TextView) mContentView.findViewById(R.id.room_song_time_for_fans);
        mContentView.findViewById(R.id.room_user_info_v2).setVisibility(View.GONE);
        mContentView.findViewById(R.id.rl_fans).setVisibility(View.GONE);
        mDelayDownMicText = (TextView) mContentView.findViewById(R.id.delay_down_mic_text);
        mDelayDownMicText.setVisibility(View.GONE);

        mEffectBtn = (ImageButton) mContentView.findViewById(R.id.btn_record_setting);
        mEffectBtn.setVisibility(View.GONE);
        mEffectBtn.setOnClickListener(this);

        mSetSongBtn = mContentView.findViewById(R.id.btn_getsong);
        mSetSongBtn.setVisibility(View.GONE);
        mSetSongBtn.setOnClickListener(this);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((RelativeLayout) mContentView.findViewById(R.id.room_user_info_relativelayout)).getLayoutParams();
        RelativeLayout.LayoutParams lpLyric = (RelativeLayout.LayoutParams) ((LinearLayout) mContentView.findViewById(R.id.ll_live_play_lyric_parent)).getLayoutParams();
        // TypeTwo and TypeThree lift the user-info block and the lyric container 34 dp above the
        // bottom; TypeOne keeps them flush and other types are left alone.
        switch (UIUtil.getInstance().getmVideoSmartScaleType()) {
            case TypeOne:
                lp.setMargins(0, 0, 0, 0);
                lpLyric.setMargins(0, 0, 0, 0);
                break;
            case TypeTwo:
            case TypeThree:
                lp.setMargins(0, 0, 0, (int) UIUtil.getInstance().dpTopx(34));
                lpLyric.setMargins(0, 0, 0, (int) UIUtil.getInstance().dpTopx(34));
                break;
            default:
                break;
        }
        // Starts hidden; showView later makes it INVISIBLE and dismissView VISIBLE, so it shows
        // only while the header is hidden.
        rankTextContainer = mContentView.findViewById(R.id.rl_rank_container);
        rankTextContainer.setVisibility(View.GONE);
    }

    /**
     * Pause runs first because it detaches mLyricView from LyricController, which has to happen
     * before the field is nulled.
     */
    public void clean() {
        Pause();
        if (mLyricView != null) mLyricView.pause();
        mLyricView = null;
        mContentView = null;
        mHostMicLayout = null;
        if (mHostMicDialog != null) {
            if (mHostMicDialog.isShowing()) mHostMicDialog.cancel();
            mHostMicDialog = null;
        }
        if (mDelayDownMicText != null) {
            mDelayDownMicText.setVisibility(View.GONE);
        }
        // Both queued tasks are removed so neither runs against the nulled views or Activity.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.removeCallbacks(dismissViewTask);
        mContext = null;
    }

    /**
     * Every type other than VideoPlay ends in AUDIO; with no content view the type is kept but the
     * play status is left as it was.
     */
    public void setControllerType(LiveController.LiveControllerType type) {
        mType = type;
        if (mContentView == null) return;
        boolean showVideo = false;
        switch (mType) {
            case VideoPlay:
                showVideo = true;
                break;
        }
        ULog.d(TAG, "setControllerType: " + type + "; showVideo: " + showVideo);
        if (showVideo) {
            setPlayStatus(PLAY_STATUS.VIDEO_OPEN);
        } else {
            setPlayStatus(PLAY_STATUS.AUDIO);
        }
    }

    public boolean isVideoOpen() {
        return mPlayStatus == PLAY_STATUS.VIDEO_OPEN;
    }

    public void setPlayStatus(PLAY_STATUS status) {
        mPlayStatus = status;
    }

    /**
     * Inflates the layout only the first time; every call, cached or not, reports the current
     * mUser to the listener's onShow.
     */
    public View getView() {
        if (mContentView != null) {
            if (infoUIListener != null) infoUIListener.onShow(mUser);
            return mContentView;
        }
        mContentView = ViewGroup.inflate(mContext, R.layout.view_live_play_controller, null);
        if (infoUIListener != null) infoUIListener.onShow(mUser);
        return mContentView;
    }

    /**
     * Ignored when the room or the view is missing, in which case mRoom is not updated; name and
     * room number are written only when non-empty, and the online count is always written.
     */
    public void ShowRoomInfo(Room room) {
        if (room == null || mContentView == null) return;
        ULog.d(TAG, "showRoomInfo: " + room);
        this.mRoom = room;
        if (!TextUtils.isEmpty(mRoom.name)) ((TextView) mContentView.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(mRoom.name);
        if (!TextUtils.isEmpty(mRoom.rid)) ((TextView) mContentView.findViewById(R.id.head_title2)).setText("房号 " + mRoom.rid);
        ((TextView) mContentView.findViewById(R.id.head_room_people_num)).setText(mRoom.onlineusers + " 人");
    }

    private void initUserNameMaxWidth() {
        UIUtil.getInstance().getmScreenWidth();
    }

    /**
     * Older header layout for two users on mic. The primary face gets a red ring when a second
     * user exists and none otherwise, and a null second user falls back to ShowUserInfo(mUser).
     */
    public void ShowSecondaryUserInfo(User user){
        ULog.d(TAG, "show Second user: " + user);
        mContentView.findViewById(R.id.room_user_info).setVisibility(View.VISIBLE);
        mContentView.findViewById(R.id.room_user_info_v2).setVisibility(View.GONE);
        this.mSecondaryUser = user;
        showView();
        PendantView pendantView = (PendantView) mContentView.findViewById(R.id.pv);
        PendantView secondPendantView = (PendantView) mContentView.findViewById(R.id.pv2);
        ImageView userIcon2 = (ImageView) mContentView.findViewById(R.id.room_img_secondary_usericon);
        if(mUser != null) {
            if (!TextUtils.isEmpty(mUser.getFace(null))) {
                ImageView imageIcon = (ImageView) mContentView.findViewById(R.id.room_img_usericon);
                pendantView.setVisibility(View.VISIBLE);
                if (user == null){
                    imageIcon.setBackgroundDrawable(null);
                    ImageLoaderUtil.getInstance().displayImage(mUser.getFace(null), imageIcon, ImageUtil.getOvaledCornerDefaultOption(1));
                }else{
                    imageIcon.setBackgroundResource(R.drawable.face_red_background);
                    ImageLoaderUtil.getInstance().displayImage(mUser.getFace(null), imageIcon, ImageUtil.getOvaledCornerDefaultOption(1));
                }

            }
        }
        // The single-user path resets the panels, shows the song name again and hides the second
        // pendant.
        if (user == null){
            ShowUserInfo(mUser);
            return;
        }
        // With two users shown, the song name and the title row are hidden to make room for the
        // second face.
        mContentView.findViewById(R.id.room_song_name).setVisibility(View.GONE);
        mContentView.findViewById(R.id.ll_title).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(user.getFace(null))) {
            secondPendantView.setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.combined_shape).setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInstance().displayImage(user.getFace(null), userIcon2, ImageUtil.getOvaledCornerDefaultOption(1));
            userIcon2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LiveDialogUtil.showUserDialog(mContext, mSecondaryUser, mRoom);
                }
            });
            TitleController.getInstance("房间麦上2", null).lowKey(user.getExtension().lowkey,user.getExtension().peerage_lowkey,user.getExtension().roomvip_lowkey).pendant((PendantView) (mContentView.findViewById(R.id.pv2)), user.getExtension(),RoomUtils.isVipUser(mRoom, user.mUid), false);
            // When a pendant child is visible, the ring background is removed (resource 0);
            // otherwise the primary face gets red and the secondary face blue.
            if (pendantView.getPendant() != null){
                boolean isCar = pendantView.getPendant().getVisibility() == View.VISIBLE;
                ImageView imageIcon = (ImageView) mContentView.findViewById(R.id.room_img_usericon);
                imageIcon.setBackgroundResource(isCar ? 0 : R.drawable.face_red_background);
            }
            if (secondPendantView.getPendant() != null ){
                boolean isCar = secondPendantView.getPendant().getVisibility() == View.VISIBLE;
                ImageView imageIcon = (ImageView) mContentView.findViewById(R.id.room_img_secondary_usericon);
                imageIcon.setBackgroundResource(isCar ? 0:R.drawable.face_blue_background);
            }
        }
        ULog.d(TAG, "show second userinfo end");
    }

    /**
     * Shows the user and always restarts the song timer.
     */
    public void ShowUserInfo(User user) {
        ShowUserInfo(user, true);
    }

    /**
     * Marks playback as running, turns lyrics on, shows the header and schedules it to hide. A
     * non-null user also fills the newer panel through ShowOneUserInfo; cleartime false keeps the
     * running timer.
     */
    public void ShowUserInfo(User user, boolean cleartime) {
        mUser = user;
        mStat = Stat.Playing;
        mShowLyric = true;
        showView();
        ULog.d(TAG, "showUserInfo: " + user);
        mHandler.postDelayed(dismissViewTask, postDelayedTime);
        if (user != null) {
            mContentView.findViewById(R.id.room_user_info).setVisibility(View.GONE);
            mContentView.findViewById(R.id.room_user_info_v2).setVisibility(View.VISIBLE);
            ShowOneUserInfo(user);
        } else {
            mContentView.findViewById(R.id.room_user_info).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.room_user_info_v2).setVisibility(View.GONE);
        }

        showRoomRankButton(true);
        mContentView.findViewById(R.id.pv2).setVisibility(View.GONE);
        mContentView.findViewById(R.id.combined_shape).setVisibility(View.GONE);
        PendantView pendantView = (PendantView) mContentView.findViewById(R.id.pv);
        ImageView userIcon = (ImageView) mContentView.findViewById(R.id.room_img_usericon);
        mContentView.findViewById(R.id.room_song_name).setVisibility(View.VISIBLE);
        mContentView.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        // Empty mic: shows the no-user placeholders, clears the texts, detaches lyrics and stops
        // the tick, then returns before any room-dependent layout.
        if (user == null) {
            ((TextView) mContentView.findViewById(R.id.room_song_name)).setText("");
            mContentView.findViewById(R.id.room_no_user_onmic).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.room_no_mic_status).setVisibility(View.VISIBLE);

            userIcon.setBackgroundResource(R.drawable.default_ovaled);
            pendantView.setVisibility(View.GONE);

            ((TextView) mContentView.findViewById(R.id.room_song_time)).setText("");
            disableLyricView();
            stopTimer();

            reqConnectMicButton.setVisibility(View.GONE);
            mContentView.findViewById(R.id.ll_title).setVisibility(View.GONE);

            return;
        }

        mContentView.findViewById(R.id.room_no_mic_status).setVisibility(View.GONE);
        mContentView.findViewById(R.id.room_no_user_onmic).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(user.getFace(null))) {
            pendantView.setVisibility(View.VISIBLE);
            userIcon.setBackgroundDrawable(null);
            ImageLoaderUtil.getInstance().displayImage(user.getFace(null), userIcon, ImageUtil.getOvaledCornerDefaultOption(1));
            userIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LiveDialogUtil.showUserDialog(mContext, mUser, mRoom);
                }
            });
        }
        // The song-length label is set only for a positive bztime, and a local accompaniment gets
        // a suffix marking it as local.
        if (user.mBanzou != null) {
            if (user.mBanzou.bztime > 0) ((TextView) mContentView.findViewById(R.id.room_song_time)).setText("歌长:" + UIUtil.getInstance().toTime(user.mBanzou.bztime));
            if (!TextUtils.isEmpty(user.mBanzou.name)) {
                String name = user.mBanzou.name;
                if (user.mBanzou.isLocalSong()) name += "(本地伴奏)";
                ((TextView) mContentView.findViewById(R.id.room_song_name)).setText(name);
                ((TextView) mContentView.findViewById(R.id.tv_song_name)).setText(name);
            }
            initLyricView(user.mBanzou, true);

            // Passing -1 makes beginTimer fall back to the accompaniment length of the user just
            // stored in mUser, with nothing played yet and no carried-over total.
            if (cleartime) {
                stopTimer();
                beginTimer(-1, 0, 0);
            }
        }

        // In long-mic rooms the time label gives way to the connect-mic button, and ll_userinfo's
        // LEFT_OF rule is cleared and then pointed at whichever of the two views is visible.
        if (mRoom.isLongMic()) {
            mContentView.findViewById(R.id.room_song_time).setVisibility(View.GONE);
            reqConnectMicButton.setVisibility(View.VISIBLE);
            View llUserInfo = mContentView.findViewById(R.id.ll_userinfo);
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) (llUserInfo.getLayoutParams());
            rllp.addRule(RelativeLayout.LEFT_OF, 0);
            rllp.addRule(RelativeLayout.LEFT_OF, R.id.req_connect_mic_btn);
            llUserInfo.setLayoutParams(rllp);
        } else {
            mContentView.findViewById(R.id.room_song_time).setVisibility(View.VISIBLE);
            reqConnectMicButton.setVisibility(View.GONE);
            View llUserInfo = mContentView.findViewById(R.id.ll_userinfo);
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) (llUserInfo.getLayoutParams());
            rllp.addRule(RelativeLayout.LEFT_OF, 0);
            rllp.addRule(RelativeLayout.LEFT_OF, R.id.room_song_time);
            llUserInfo.setLayoutParams(rllp);
        }
        // Fills the title row with the user's name, auth icon, low-key flags and pendant, where
        // the pendant style depends on whether the user is a room VIP.
        TitleController.getInstance("房间麦上",mContentView.findViewById(R.id.ll_title)).lowKey(user.getExtension().lowkey,user.getExtension().peerage_lowkey,user.getExtension().roomvip_lowkey).title(user.getFullName(),R.style.second_medium_medium_dp_text_view).auth(user.authIcon).pendant((PendantView) (mContentView.findViewById(R.id.pv)), user.getExtension(),RoomUtils.isVipUser(mRoom, user.mUid), false);
        ULog.d(TAG, "show userinfo end");
    }

    /**
     * Fills the newer single-user panel: avatar, name and level, follow button, connect-mic button
     * and fans row. mUser is stored even when the argument is null, and the method then returns at
     * once.
     */
    public void ShowOneUserInfo(User user) {
        mUser = user;
        if(user == null) return;

        mContentView.findViewById(R.id.room_user_info).setVisibility(View.GONE);
        mContentView.findViewById(R.id.room_user_info_v2).setVisibility(View.VISIBLE);

        View foregroundVEW = mContentView.findViewById(R.id.rl_one_user_controller);
        View gifterVEW = mContentView.findViewById(R.id.rl_two_user_controller);
        foregroundVEW.setVisibility(View.VISIBLE);
        gifterVEW.setVisibility(View.GONE);
        ImageView ivHead = foregroundVEW.findViewById(R.id.iv_head);
        TextView tvName = foregroundVEW.findViewById(R.id.tv_song_name);
        LinearLayout llTitle = foregroundVEW.findViewById(R.id.ll_title_micuser);
        TextView tvConnectMic = foregroundVEW.findViewById(R.id.tv_connect_mic);
        TextView tvAttention = foregroundVEW.findViewById(R.id.tv_attention);
        // The tag marks that the follow button has been set up once: it is hidden only on that
        // first call, until the relationship answer arrives.
        if (tvAttention.getTag() == null) {
            tvAttention.setVisibility(View.INVISIBLE);
            tvAttention.setTag(new Object());
        }
        ivHead.setOnClickListener(v -> LiveDialogUtil.showUserDialog(mContext, mUser, mRoom));
        tvConnectMic.setOnClickListener(v -> reqConnectMicButton.performClick());
        GlideApp.with(mContext).load(user.mFace).error(R.drawable.default_ovaled).into(ivHead);
        TitleController.getInstance("房间用户信息(新版)", llTitle)
                .title(user.mNickname, 10, ContextCompat.getColor(mContext, R.color.color_a8a8a8), 1)
                .iconSize(14)
                .level(user.mLevel);
        boolean isHostAudio = LiveGameUtil.isZhuboOnPrimary(mContext);
        boolean isShowFansClub = mRoom.fansGroup != null;
        // The follow state may arrive later, so the callback checks again that the Activity is
        // still alive.
        runAfterFollowInfo(relationship -> {
            if (mContext == null || mContext.isFinishing()) return;
            tvAttention.setVisibility(View.VISIBLE);
            // A followed host in a long-mic room with a fans group gets the join-fans icon, which
            // posts ON_ATTENTION_CLICK; the return skips the generic follow toggle set up below.
            if (relationship.isFollow) {
                if (mRoom.isLongMic() && isShowFansClub && isHostAudio) {
                    tvAttention.setBackgroundResource(R.drawable.icon_fans_join);
                    tvAttention.setText("");
                    tvAttention.setOnClickListener(v1 -> {
                        EventBus.getDefault().post(FansEvent.ON_ATTENTION_CLICK);
                    });
                    return;
                }
                tvAttention.setBackgroundResource(R.drawable.bg_attention_white);
                tvAttention.setText(mContext.getText(R.string.isfollowed));
            } else {
                tvAttention.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
                tvAttention.setText(mContext.getText(R.string.zone_attention));
            }
            // Anonymous accounts are sent to the login prompt; otherwise the click calls unFollow
            // or follow on mUser, depending on the isFollow the callback received.
            tvAttention.setOnClickListener(v -> {
                if(Session.getCurrentAccount().isAnonymous()) {
                    KShareUtil.tipLoginDialog(mContext);
                    return;
                }
                if (this.mUser == null) return;
                if (relationship.isFollow) {
                    relationship.unFollow(mUser.mUid);
                } else {
                    relationship.follow(mUser.mUid);
                }
            });
        });


        // Long-mic rooms show connect-mic in place of the time label, matching the older header.
        if (mRoom.isLongMic()) {
            room_song_time_for_fans.setVisibility(View.GONE);
            tvConnectMic.setVisibility(View.VISIBLE);
        } else {
            room_song_time_for_fans.setVisibility(View.VISIBLE);
            tvConnectMic.setVisibility(View.GONE);
        }
        showFansInfo();

    }

    /**
     * Calls runnable with a UserRelationship in every case: after the relationship query either
     * finishes or fails for a logged-in viewer with a user on mic, or at once with a fresh object
     * otherwise.
     */
    private void runAfterFollowInfo(Run runnable) {
        if (runnable == null) return;
        UserRelationship relationship = new UserRelationship();
        if (mUser != null && !Session.getCurrentAccount().isAnonymous()){
            relationship.getRelationShipWithMe(mUser.mUid);
            relationship.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
                    runnable.run(relationship);
                }

                @Override
                public void onRequestFailed(RequestObj obj) {
                    runnable.run(relationship);
                }
            });
        }else {
            runnable.run(relationship);
        }
    }
    /**
     * 两个人同时在麦上的情况
     * @param user
     */
    public void ShowTwoUserInfo(User user) {
        // Newer two-user panel. It falls back to the one-user panel when either user is missing; a
        // null mUser goes to ShowOneUserInfo(null), which returns without filling anything.
        mSecondaryUser = user;

        mContentView.findViewById(R.id.room_user_info).setVisibility(View.GONE);
        mContentView.findViewById(R.id.room_user_info_v2).setVisibility(View.VISIBLE);

        View foregroundVEW = mContentView.findViewById(R.id.rl_one_user_controller);
        View gifterVEW = mContentView.findViewById(R.id.rl_two_user_controller);
        foregroundVEW.setVisibility(View.GONE);
        gifterVEW.setVisibility(View.VISIBLE);

        if (mUser == null) {
            ShowOneUserInfo(null);
            return;
        }
        if (mSecondaryUser == null) {
            ShowOneUserInfo(mUser);
            return;
        }
        TextView tvAttention = gifterVEW.findViewById(R.id.tv_attention);
        FansRecyclerView fansRecyclerView = gifterVEW.findViewById(com.kuaiyuhudong.djshow.R.id.rcv_fans);
        TextView tvFansCount = gifterVEW.findViewById(com.kuaiyuhudong.djshow.R.id.tv_fansclub_count);
        TextView tvConnectMic = gifterVEW.findViewById(R.id.tv_connect_mic);

        PendantView pendantView = gifterVEW.findViewById(R.id.pv);
        PendantView secondPendantView = gifterVEW.findViewById(R.id.pv2);
        ImageView userIcon = gifterVEW.findViewById(R.id.room_img_usericon);
        ImageView userIcon2 = gifterVEW.findViewById(R.id.room_img_secondary_usericon);
        // The fans row starts hidden here, and showFansInfoTwoUser at the end decides whether it
        // comes back.
        gifterVEW.findViewById(R.id.rl_fans).setVisibility(View.GONE);

        TitleController.getInstance("房间麦上2新版", null).lowKey(mUser.getExtension().lowkey,mUser.getExtension().peerage_lowkey,
                mUser.getExtension().roomvip_lowkey).pendant((PendantView) (gifterVEW.findViewById(R.id.pv)), mUser.getExtension(),RoomUtils.isVipUser(mRoom, mUser.mUid), false);
        TitleController.getInstance("房间麦上2新版", null).lowKey(mSecondaryUser.getExtension().lowkey,mSecondaryUser.getExtension().peerage_lowkey,
                mSecondaryUser.getExtension().roomvip_lowkey).pendant((PendantView) (gifterVEW.findViewById(R.id.pv2)), mSecondaryUser.getExtension(),RoomUtils.isVipUser(mRoom, mSecondaryUser.mUid), false);
        ImageLoaderUtil.getInstance().displayImage(mUser.getFace(null), userIcon, ImageUtil.getOvaledCornerDefaultOption(1));
        ImageLoaderUtil.getInstance().displayImage(user.getFace(null), userIcon2, ImageUtil.getOvaledCornerDefaultOption(1));

        userIcon.setOnClickListener(v -> LiveDialogUtil.showUserDialog(mContext, mUser, mRoom));
        userIcon2.setOnClickListener(v -> LiveDialogUtil.showUserDialog(mContext, mSecondaryUser, mRoom));
        if (mRoom.isLongMic()) {
            tvConnectMic.setVisibility(View.VISIBLE);
            tvConnectMic.setOnClickListener(v -> reqConnectMicButton.performClick());
        } else {
            tvConnectMic.setVisibility(View.GONE);
        }
        // In the two-user panel the attention button always posts the fans event and does not
        // follow or unfollow directly.
        tvAttention.setOnClickListener(v -> {
            EventBus.getDefault().post(FansEvent.ON_ATTENTION_CLICK);
        });
        // Ring backgrounds are updated only when the second user has a face URL; a visible pendant
        // clears the ring, otherwise it is red for the primary and blue for the second.
        if (!TextUtils.isEmpty(user.getFace(null))) {
            if (pendantView.getPendant() != null) {
                boolean isCar = pendantView.getPendant().getVisibility() == View.VISIBLE;
                userIcon.setBackgroundResource(isCar ? 0 : R.drawable.face_red_background);
            }
            if (secondPendantView.getPendant() != null) {
                boolean isCar = secondPendantView.getPendant().getVisibility() == View.VISIBLE;
                userIcon2.setBackgroundResource(isCar ? 0 : R.drawable.face_blue_background);
            }
        }
        showFansInfoTwoUser();
    }

    /**
     * Sends the fans-row refresh to whichever panel matches the current number of users on mic.
     */
    public void showFansInfo() {
        if (mSecondaryUser == null) {
            showFansInfoOneUser();
        } else {
            showFansInfoTwoUser();
        }
    }

    /**
     * The row shows only in a long-mic room with a fans group, with the host on the primary mic
     * and at least one fan; otherwise it stays hidden.
     */
    public void showFansInfoOneUser() {
        View foregroundVEW = mContentView.findViewById(R.id.rl_one_user_controller);
        FansRecyclerView fansRecyclerView = foregroundVEW.findViewById(com.kuaiyuhudong.djshow.R.id.rcv_fans);
        TextView tvFansCount = foregroundVEW.findViewById(com.kuaiyuhudong.djshow.R.id.tv_fansclub_count);
        View fansLayout = foregroundVEW.findViewById(R.id.rl_fans);

        fansLayout.setVisibility(View.GONE);
        fansRecyclerView.setCanScroll(true);

        boolean isHostAudio = LiveGameUtil.isZhuboOnPrimary(mContext);
        boolean isShowFansClub = mRoom.fansGroup != null;
        if (mRoom.isLongMic() && isShowFansClub && isHostAudio) {
            if (mRoom.fansGroup.getFans() != null && mRoom.fansGroup.getFans().size() > 0) {
                fansLayout.setVisibility(View.VISIBLE);
                fansRecyclerView.setData(mRoom.fansGroup.getFans());
                tvFansCount.setText(String.valueOf(mRoom.fansGroup.getFans_count()));
                fansLayout.setOnClickListener(v -> EventBus.getDefault().post(FansEvent.GOTO_FANS_TASK_PAGE));
            }
        }
    }

    /**
     * Same rule as showFansInfoOneUser, applied to the fans row inside the two-user panel.
     */
    private void showFansInfoTwoUser() {
        View foregroundVEW = mContentView.findViewById(R.id.rl_two_user_controller);
        FansRecyclerView fansRecyclerView = foregroundVEW.findViewById(com.kuaiyuhudong.djshow.R.id.rcv_fans);
        TextView tvFansCount = foregroundVEW.findViewById(com.kuaiyuhudong.djshow.R.id.tv_fansclub_count);
        View fansLayout = foregroundVEW.findViewById(R.id.rl_fans);

        fansLayout.setVisibility(View.GONE);
        fansRecyclerView.setCanScroll(true);

        boolean isHostAudio = LiveGameUtil.isZhuboOnPrimary(mContext);
        boolean isShowFansClub = mRoom.fansGroup != null;
        if (mRoom.isLongMic() && isHostAudio && isShowFansClub) {
            if (mRoom.fansGroup.getFans() != null && mRoom.fansGroup.getFans().size() > 0) {
                fansLayout.setVisibility(View.VISIBLE);
                fansRecyclerView.setData(mRoom.fansGroup.getFans());
                tvFansCount.setText(String.valueOf(mRoom.fansGroup.getFans_count()));
                fansLayout.setOnClickListener(v -> EventBus.getDefault().post(FansEvent.GOTO_FANS_TASK_PAGE));
            }
        }
    }

    /**
     * Reloads lyrics for the current accompaniment, using the cached text when it is still
     * present.
     */
    public void OpenLyric() {
        mShowLyric = true;
        initLyricView(mBanzou, mShowLyric);
        ULog.out("closelyric9.mShowLyric set true");
    }

    public void CloseLyric() {
        mShowLyric = false;
        disableLyricView();
    }

    /**
     * Stops the tick and detaches the lyric view but keeps beginTime and the durations, so Play
     * only reposts the tick and rebinds lyrics.
     */
    public void Pause() {
        mStat = Stat.Pause;
        stopTimer();
        LyricController.getInstance().removeRender(mLyricView);
    }

    public void Play() {
        mStat = Stat.Playing;
        initLyricView(mBanzou, true);
        beginTimer();
    }

    /**
     * Switches to a new accompaniment while keeping the total time on mic. Time since beginTime is
     * added to mHasTotalTime: 90000 ms since start plus 30000 gives 120000. The countdown then
     * restarts from the new bztime with nothing played.
     */
    public void ChangeBanzou(Banzou banzou) {
        if (banzou == null) return;
        String name = banzou.name;
        if (banzou.isLocalSong()) name += "(本地伴奏)";
        ((TextView) mContentView.findViewById(R.id.room_song_name)).setText(name);
        ((TextView) mContentView.findViewById(R.id.tv_song_name)).setText(name);
        // 重新计算总共用的时间
        mHasTotalTime = System.currentTimeMillis() - beginTime + mHasTotalTime;
        if (mHasTotalTime < 0) mHasTotalTime = 0;
        // 暂停播放状态
        stopTimer();
        // While playing, lyrics follow mShowLyric and the tick starts; while paused, lyrics stay
        // hidden and only the timer values are stored.
        if (mStat == Stat.Playing) {

            initLyricView(banzou, mShowLyric);
            beginTimer(banzou.bztime, 0, mHasTotalTime);
        } else {

            // 暂停状态
            initLyricView(banzou, false);
            beginTimer(banzou.bztime, 0, false, mHasTotalTime);
        }

    }

    /**
     * A sex value of 1 picks the boy image, and any other value picks the girl image.
     */
    private void setSex(ImageView imageView, int sex) {
        if (sex == 1) {
            imageView.setImageResource(R.drawable.zone_image_boy);
        } else {
            imageView.setImageResource(R.drawable.zone_image_girl);
        }
    }

    public void setUserInfoShowOrHindListener(UserInfoShowOrHindListener l) {
        this.infoUIListener = l;
    }

    /**
     * Toggles the header: a GONE head_layout is shown (which hides lyrics) and a visible one is
     * dismissed.
     */
    private void showOrHind() {
        if (mContentView == null) {
            return;
        }
        if (mContentView.findViewById(R.id.head_layout).getVisibility() == View.GONE) {
            showView();
        } else {
            dismissView();
        }
    }

    /**
     * Hides the lyric view and detaches it from LyricController so ticks stop updating it.
     */
    private void disableLyricView() {
        ULog.out("closelyric3");
        mLyricView.setVisibility(View.GONE);
        LyricController.getInstance().removeRender(mLyricView);
    }

    /**
     * The lyric view shows only while the header is hidden, and a force-hide always wins.
     */
    private void showLyricView() {
        if (mContentView.findViewById(R.id.head_layout).getVisibility() == View.VISIBLE) {

            mLyricView.setVisibility(View.GONE);
            ULog.out("closelyric4");
        } else {

            mLyricView.setVisibility(View.VISIBLE);
            ULog.out("closelyric5");
        }
        
        if (isForceHideLyric)
            mLyricView.setVisibility(View.GONE);
    }

    /**
     * Explicit show or hide from outside: showing clears the force flag and ignores the header,
     * while hiding sets the flag so later automatic shows keep it hidden.
     */
    public void showLyricView(boolean show) {
        if (show) {
            isForceHideLyric = false;
            mLyricView.setVisibility(View.VISIBLE);
        } else {
            isForceHideLyric = true;
            mLyricView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the view id as a ViewMessage on the EventBus, but only when hosted by
     * LiveRoomActivity; under any other Activity the click is dropped.
     */
    private void SendViewEventMessage(int message) {
        EventMessage m = new EventMessage(EventMessage.EventMessageType.ViewMessage, message);
        if (mContext instanceof LiveRoomActivity) {
            EventBus.getDefault().post(m);
        }
    }

    private void SendViewEventMessage(int message, Object obj) {
        EventMessage m = new EventMessage(EventMessage.EventMessageType.ViewMessage, message, obj);
        if (mContext instanceof LiveRoomActivity) {
            EventBus.getDefault().post(m);
        }
    }

    /**
     * The cache is cleared and the old render detached before the null check, so the new
     * accompaniment is always stored. Lyrics are fetched only when show is true; otherwise the
     * view just gets an empty lyric.
     */
    private void initLyricView(Banzou banzou, boolean show) {
        ULog.d(TAG, "initLyricView");
        lyricContent = null;
        mBanzou = banzou;
        LyricController.getInstance().removeRender(mLyricView);
        if (mLyricView == null) return;
        mLyricView.setEmptyLyric();
        if (show) {
            showLyricView();
            initData();
        }
    }

    /**
     * Uses cached lyric text when present, or else starts a download whose listener binds the
     * result.
     */
    private void initData() {
        if (mLyricView == null) return;
        mLyricView.setEmptyLyric();
        if (lyricContent != null) {
            setError("");
            LyricManager.getInstance().setCurrentLyric(lyricContent, null);
            bindLyricRender();
        } else
            getLyricByApi();
    }

    /**
     * Only server accompaniments with a bzid have lyrics to download, into
     * CommonUtil.getSongLyricPath(); local songs and missing ids get an empty lyric.
     */
    private void getLyricByApi() {

        if (mBanzou != null && !TextUtils.isEmpty(mBanzou.bzid) && !mBanzou.isLocalSong()) {
            WeiBo bf = new WeiBo();
            bf.bzid = mBanzou.bzid;
            ULog.d(TAG,"get lyric url: " + bf.getSongLyrc());
            KShareUtil.runAsyncTask(bf.getSongLyrc(), mLyricListener, CommonUtil.getSongLyricPath());
        } else {
            ULog.d(TAG,"歌词url为空");
            mLyricView.setEmptyLyric();
        }
    }

    /**
     * Hands the current lyric to LyricController, attaches this view as a render target and resets
     * the position to 0; the tick moves it forward from there.
     */
    private void bindLyricRender() {
        if (mLyricView == null) return;
        setError("");
        LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
        LyricController.getInstance().addRender(mLyricView);
        mLyricView.postInvalidate();
        LyricController.getInstance().updateByTime(0, false);
    }

    /**
     * An empty string clears any earlier message on the lyric view.
     */
    private void setError(String error) {
        if (mLyricView != null) {
            ULog.d(TAG, error);
            mLyricView.setError(error);
            mLyricView.postInvalidate();
        }
    }

    /**
     * Stores the timing values and starts the tick at once.
     */
    public void beginTimer(long totalTime, long hasTime, long hasTotalTime) {
        beginTimer(totalTime, hasTime, true, hasTotalTime);
    }

    /**
     * A negative totalTime falls back to the primary user's accompaniment length, or else 0;
     * hasTime is clamped at 0, but hasTotalTime is stored as given. With beginTimer false the
     * values are stored but the tick is not posted.
     */
    public void beginTimer(long totalTime, long hasTime, boolean beginTimer, long hasTotalTime) {
        ULog.d(TAG, "beginTimer: " + mUser + "; total: " + totalTime);
        if (mUser == null) return;
        
        beginTime = System.currentTimeMillis();
        
        mTotalTime = totalTime;
        // 歌长无效时取伴奏时长，仍无效则置为0
        if (mTotalTime < 0 && mUser.mBanzou != null && mUser.mBanzou.bztime > 0) mTotalTime = mUser.mBanzou.bztime;
        if (mTotalTime < 0) mTotalTime = 0;
        
        mHasTime = hasTime;
        if (mHasTime < 0) mHasTime = 0;
        // 从开始到现在本麦一共用了多少时间
        mHasTotalTime = hasTotalTime;
        ULog.d(TAG, "Total: " + mTotalTime + "; mHasTime: " + mHasTime + "; beginTime: " + beginTime + "; hastotaltime: " + mHasTotalTime);
        // Only the values are stored when false, which ChangeBanzou uses while paused.
        if (beginTimer){
            beginTimer();
        }

    }

    /**
     * Each posted run reposts itself, so every call adds a chain; stopTimer removes all queued
     * copies, and ShowUserInfo and ChangeBanzou call it first.
     */
    public void beginTimer() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onClick(View v) {

        // Handles rank, the record-setting panel, song selection and the header toggle here; the
        // more, family, connect-mic and back buttons are forwarded to the Activity as view-id
        // events.
        switch (v.getId()) {
        case R.id.play_controller_content:
            showOrHind();
            break;
        case R.id.room_more_btn:
            SendViewEventMessage(v.getId());
            break;
        case R.id.room_rank_button:
            // Anonymous viewers get a login prompt instead of the ranking.
            if(Session.getCurrentAccount().isAnonymous()) {
                KShareUtil.tipLoginDialog(mContext);
                return;
            }
            if (mContext == null || mRoom == null) {
                break;
            }

            // If the room owner's level is below family_room_rank_level, a toast with that level
            // is shown and the ranking is not opened.
            if (mRoom.owner != null && mRoom.family_room_rank_level > mRoom.owner.mLevel) {
                Toaster.showLong(mContext, "房主的等级不够，只有等级达到"+mRoom.family_room_rank_level+"级，才能查看排名");
                break;
            }
            // Inside LiveRoomActivity the ranking is pushed as a fragment into the room fragment's
            // container; any other Activity gets the standalone ranking screen.
            if (mContext instanceof LiveRoomActivity) {
                if (((LiveRoomActivity) mContext).getSimpleLiveRoomFragment() != null) {
                    KShareUtil.pushNoAnimation(((LiveRoomActivity) mContext).getSimpleLiveRoomFragment().getChildFragmentManager(), new RoomRankFragment(mRoom), R.id.container);
                }
                return;
            }
            RoomRankActivity.launch(mContext, mRoom);
            break;
        case R.id.room_farmily_button:
            SendViewEventMessage(v.getId());
            break;
        case R.id.btn_record_setting:
            // Toggles the audio-processing panel and notifies the Activity, but only while a song
            // studio is attached.
            if (tongingPopupWindow != null) {
                tongingPopupWindow.showOrDismissAudioProcess();
                SendViewEventMessage(v.getId());
            }
            break;
        case R.id.req_connect_mic_btn:
            SendViewEventMessage(v.getId());
            break;
        case com.kuaiyuhudong.djshow.R.id.head_back:
            SendViewEventMessage(v.getId());
            break;
        case R.id.btn_getsong:
            if (mContext == null || mContext.isFinishing()){
                break;
            }
            // The is_allow_video preference is set to false before the singing studio is launched.
            PreferencesUtils.savePrefBooleanWriteable(mContext, "is_allow_video", false);
            Activity activity = mContext;
            SongStudioActivity.launch(activity,mContext.getResources().getString(R.string.singing));
            break;
        default:
            break;
        }

    }

    /**
     * Returns false so the long press is not consumed after the room number is copied.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.head_title_linearLayout) {
            if (mRoom != null) {
                KShareUtil.OnlyCopy2ClipboardManager(mContext, mRoom.rid);
                Toaster.showShortToastOnTop(R.string.copy_room_toast);
            }
        }
        return false;
    }

    private void showRoomRankButton(boolean show) {
        if(roomRankButton == null){
        }
    }

    /**
     * Reveals the header only if it is hidden, and then schedules the auto-hide and hides lyrics
     * and the room notice. The host-mic buttons and the listener update run on every call.
     */
    private void showView() {

        if (mContext == null || mContentView == null) return;
        View view1 = mContentView.findViewById(R.id.head_layout);
        if (view1.getVisibility() != View.VISIBLE) {
            view1.setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.room_user_info_relativelayout).setVisibility(View.VISIBLE);
            showRoomRankButton(true);
            mHandler.postDelayed(dismissViewTask, postDelayedTime);

            mLyricView.setVisibility(View.GONE);
            ULog.out("closelyric6");
            if (room_notice.getVisibility() == View.VISIBLE) {
                room_notice.setVisibility(View.INVISIBLE);
            }
        }
        // The effect and song buttons are for the host-mic user only; for anyone else their
        // animations are cleared and they are hidden.
        if (mHostMic != null && mHostMic.mUid.equals(Session.getCurrentAccount().uid)) {
            mEffectBtn.setVisibility(View.VISIBLE);
            mSetSongBtn.setVisibility(View.VISIBLE);
        } else {
            mEffectBtn.setAnimation(null);
            mEffectBtn.setVisibility(View.GONE);
            mSetSongBtn.setAnimation(null);
            mSetSongBtn.setVisibility(View.GONE);
        }
        if (infoUIListener != null) {
            infoUIListener.onShow(mUser);
        }
        rankTextContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * True while the header is showing; mContentView must still exist.
     */
    public boolean isUserInfoShow() {
        return mContentView.findViewById(R.id.head_layout).getVisibility() == View.VISIBLE;
    }

    /**
     * Cancels any pending auto-hide and hides the header. Lyrics come back only when a user is on
     * mic, lyrics are on and not force-hidden. The room notice, the host-mic buttons and the rank
     * text are then set for the header-hidden state.
     */
    public void dismissView() {

        if (mContext == null || mContentView == null) return;
        mHandler.removeCallbacks(dismissViewTask);
        mContentView.findViewById(R.id.head_layout).setVisibility(View.GONE);
        mContentView.findViewById(R.id.room_user_info_relativelayout).setVisibility(View.GONE);
        showRoomRankButton(false);
        if (mUser == null) {
            mLyricView.setVisibility(View.GONE);
            ULog.out("closelyric7");
        } else {
            if (mShowLyric && !isForceHideLyric) {
                mLyricView.setVisibility(View.VISIBLE);
            }
            ULog.out("closelyric8.mShowLyric=" + mShowLyric);
        }
        // A viewer who is on mic keeps the notice hidden; otherwise a notice left INVISIBLE is
        // restored, while a GONE notice is left alone.
        if (mContext instanceof LiveRoomActivity && ((LiveRoomActivity) mContext).getSimpleLiveRoomFragment() != null) {
            if (((LiveRoomActivity) mContext).getSimpleLiveRoomFragment().isOnMic()) {
                if (room_notice.getVisibility() != View.GONE) room_notice.setVisibility(View.INVISIBLE);
            } else {
                if (room_notice.getVisibility() == View.INVISIBLE) room_notice.setVisibility(View.VISIBLE);
            }
        }
        mEffectBtn.setAnimation(null);
        mEffectBtn.setVisibility(View.GONE);
        mSetSongBtn.setAnimation(null);
        mSetSongBtn.setVisibility(View.GONE);
        if (infoUIListener != null) {
            infoUIListener.onHind(mUser);
        }
        rankTextContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the host-mic badge for mic, then calls showView so the effect and song
     * buttons follow the new host; the call is ignored after clean().
     */
    public void setHostMic(User mic, boolean showView) {
        ULog.d(TAG, "setHostMic: " + mic + "; isHost: " + showView);
        if (mHostMicLayout == null) return;
        mHostMic = mic;

        if (mic == null) {
            mHostMicLayout.setVisibility(View.GONE);
        } else {
            mHostMicLayout.setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.room_no_mic_status).setVisibility(View.GONE);
            mContentView.findViewById(R.id.room_no_user_onmic).setVisibility(View.GONE);
            ImageView userIcon = (ImageView) mHostMicLayout.findViewById(R.id.hostmic_img);
            ImageLoaderUtil.getInstance().displayImage(mic.getFace(null), userIcon, ImageUtil.getOvalDefaultOption());
            userIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The host-mic user or a room admin gets the management popup, and everyone
                    // else gets the user's profile dialog.
                    if (RoomUtils.isHostMic(mRoom, Session.getCurrentAccount().uid) || RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid)) {
                        showPopupWindow();
                    } else {
                        LiveDialogUtil.showUserDialog(mContext, mHostMic, mRoom);
                    }
                }
            });

            // The online drawable and text are used when the host is on the host mic, and the
            // offline ones otherwise.
            int offLinedrawable = R.drawable.hotmic_offline;
            int hostText = R.string.host_mic_off;
            if (mic.isOnHostMic) {
                offLinedrawable = R.drawable.hotmic_online;
                hostText = R.string.host_mic;
            }

            mHostMicLayout.findViewById(R.id.hostmic_status).setBackgroundResource(offLinedrawable);
            ((TextView) mHostMicLayout.findViewById(R.id.hostmic_text)).setText(hostText);
        }
        showView();
    }

    /**
     * Builds the management menu: delete or add depending on the current status, view-profile for
     * an admin who is not the host, then a null entry and Cancel; it opens only for the host-mic
     * user or an admin.
     */
    private void showPopupWindow() {

        if (mHostMic == null) return;
        boolean isHostMic = mHostMic.mUid.equals(Session.getCurrentAccount().uid);
        boolean hasAdminPermission = RoomUtils.isAdminUser(mRoom, Session.getCurrentAccount().uid);
        if (!isHostMic && !hasAdminPermission) return;
        List<DialogManager.ItemInfo> dataList = new ArrayList<>();

        if (RoomUtils.isHostMic(mRoom, mHostMic.mUid)) {
            dataList.add(new DialogManager.ItemInfo(TYPE_DEL_HOSTMIC, mContext.getString(R.string.del_hostmic)));
        } else {
            dataList.add(new DialogManager.ItemInfo(TYPE_ADD_HOSTMIC, mContext.getString(R.string.add_hostmic)));
        }
        if (!isHostMic && hasAdminPermission) dataList.add(new DialogManager.ItemInfo(TYPE_SHOW_DIALOG, mContext.getString(R.string.look_user_info)));

        // 创建取消按钮
        DialogManager.ItemInfo itemInfo = new DialogManager.ItemInfo(TYPE_CANCEL, mContext.getString(R.string.cancel));
        dataList.add(null);
        dataList.add(itemInfo);

        mHostMicDialog = DialogManager.showSelectGroupDialog(mContext, dataList, 1, new DialogManager.OnClickListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onItemClick(int position, String title) {
                // Cancel and unknown positions do nothing; add and delete share one handler that
                // checks the current status again.
                switch (position) {
                case TYPE_SHOW_DIALOG:
                    LiveDialogUtil.showUserDialog(mContext, mHostMic, mRoom);
                    break;
                case TYPE_CANCEL:
                default:
                    break;
                case TYPE_ADD_HOSTMIC:
                case TYPE_DEL_HOSTMIC:
                    addOrDelHostMic();
                    break;
                }

            }
        }).dialog;
    }

    /**
     * Refused with a toast while the target is on a mic in a LiveRoomActivity. Otherwise it sends
     * add or delete depending on the target's current status, and only when the room supports a
     * host mic.
     */
    private void addOrDelHostMic() {

        if (mHostMic != null && mContext instanceof LiveRoomActivity) {
            if (((LiveRoomActivity) mContext).isInMic(mHostMic.mUid)) {
                Toaster.showLongToast(R.string.set_hostmic_error_inmic);
                return;
            }
        }
        if (mHostMicRelation == null) {
            mHostMicRelation = new UserRelationship();
            mHostMicRelation.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj object) {
                    super.onRequestFinished(object);
                    // The API key of the finished request picks which success toast appears; other
                    // keys show nothing.
                    switch (object.getAPIKey()) {
                    case APIKey_Add_HostMic:
                        Toaster.showLongAtCenter(mContext, "添加操作成功");
                        break;
                    case APIKey_Del_HostMic:
                        Toaster.showLongAtCenter(mContext, "删除操作成功");
                        break;
                    default:
                        break;
                    }
                }

                @Override
                public void onRequestFailed(RequestObj object) {
                    super.onRequestFailed(object);
                    Toaster.showLongAtCenter(mContext, ContextError.getErrorString(object.getErrno(), object.getErrObj()));
                }
            });
        }
        if (RoomUtils.isSupportHostMic(mRoom) && mHostMic != null) {
            if (RoomUtils.isHostMic(mRoom, mHostMic.mUid)) {
                mHostMicRelation.delHostMic(mHostMic.mUid, mRoom.rid);
            } else {
                mHostMicRelation.addHostMic(mHostMic.mUid, mRoom.rid);
            }
        }
    }

    /**
     * A null studio dismisses the audio panel, drops the popup and hides the header. A new studio
     * gets a new popup, given the current song only when it is a SongStudio, and shows the header.
     */
    public void setSongStudio(SongStudioInterface ssi) {
        if (ssi == null) {
            if (tongingPopupWindow != null) tongingPopupWindow.dismissAudioProcess();
            tongingPopupWindow = null;
            dismissView();
        } else {
            if (tongingPopupWindow != null) tongingPopupWindow = null;
            tongingPopupWindow = new TongingPopupWindow(mContext, ssi, null, true);
            if (ssi instanceof SongStudio)
                tongingPopupWindow.setSong(mSong, true);
            else
                tongingPopupWindow.setSong(null, false);
            showView();
        }
    }

    enum Stat {
        Playing, Pause
    }

    /**
     * onShow is called from getView and showView, and onHind from dismissView, each with the
     * current mUser, which may be null.
     */
    public static interface UserInfoShowOrHindListener {

        public void onHind(User user);
        public void onShow(User user);
    }

    /**
     * Only stores the song for the next popup; ChangeSong also updates an open popup.
     */
    public void SetSong(Song song) {
        mSong = song;
    }

    public void ChangeSong(Song song) {
        mSong = song;
        if (tongingPopupWindow != null) tongingPopupWindow.changeSong(song);
    }

    /**
     * Ignored after clean() or when the layout has no lyric_bottom view.
     */
    public void showOrHindLyricBottom(boolean show) {
        if (mContentView == null) return;
        View view = mContentView.findViewById(R.id.lyric_bottom);
        if (view != null) {
            if (show) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the spacer height under the lyrics and makes it visible; its layout params must belong
     * to a LinearLayout parent.
     */
    public void adjustLyricPosition(int height) {
        View view = mContentView.findViewById(R.id.lyric_bottom);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * The start time is recorded only when the label goes from hidden to visible, so repeated show
     * calls do not restart the 60 s countdown; hiding clears it.
     */
    public void showDelayDownMicTime(boolean isShow) {
        if (mDelayDownMicText == null) return;
        if (isShow) {
            if (mDelayDownMicText.getVisibility() != View.VISIBLE) {
                beginDelayDownTime = System.currentTimeMillis();
                mDelayDownMicText.setVisibility(View.VISIBLE);
            }
        } else {
            beginDelayDownTime = 0;
            mDelayDownMicText.setVisibility(View.GONE);
        }
    }

    /**
     * Callback type for runAfterFollowInfo, receiving the relationship whether or not the query
     * succeeded.
     */
    interface Run{
        void run(UserRelationship relationship);
    }
    /**
     * Shown only while the header is hidden; see showView and dismissView.
     */
    private View rankTextContainer;

    /**
     * Hides the rank text when there is no info or the current time is outside its btime to etime
     * window. Empty rank_text returns early and leaves the earlier visibility; otherwise a tap
     * opens viewurl in a web view.
     */
    public void updateRankInfo(final Room.RankInfo rankInfo) {
        TextView tvRank = mContentView.findViewById(R.id.tv_rank);
        if (rankInfo == null || !CommonUtil.isTimeValid(rankInfo.btime, rankInfo.etime)) tvRank.setVisibility(View.GONE);
        else {
            if (TextUtils.isEmpty(rankInfo.rank_text)) return;else tvRank.setVisibility(View.VISIBLE);
            tvRank.setText(rankInfo.rank_text);
            tvRank.setOnClickListener(v -> {
                SimpleWebView.launch(mContext, new SimpleWebView.SimpleWebViewParams().url(rankInfo.viewurl));
            });
        }
    }
}
