/*
 * Plays the first video attached to a song comment full-window, with its own control bar, a
 * fullscreen landscape mode and an end-of-video replay overlay. onCreate reads the comment from
 * the Intent, pauses the shared AudioPlayer, and wires LttPlayer to this activity's seek bar, time
 * labels and play button; playback starts only once the player reports its service connected.
 * Completion shows the overlay, and replay hides it again. The more button either returns a
 * "select" result in preview mode or opens a delete/report menu, whose actions call backend
 * endpoints through NetClient and track each Subscription in mSubscriptions. isFullScreen,
 * isVertical, isComplete and isPreview together decide which buttons are visible.
 */
package com.gallavia.yage.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KMenu;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.DialogUtil;
import com.gallavia.ksing.utils.StringUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.service.AudioPlayer;
import com.gallavia.yage.utils.LoginUtil;
import com.gallavia.yage.vendor.media.IjkVideoView;
import com.gallavia.yage.vendor.media.LttPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.notchtools.NotchTools;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 评论视频播放
 */
public class VideoPlayActivity extends BaseSwipeBackActivity implements
        IMediaPlayer.OnCompletionListener, LttPlayer.PlayerStateListener {

    /**
     * Intent extra key for the Parcelable KSongComment; onCreate finishes at once if it is missing
     * or has no media.
     */
    public static final String PARAM_SONG_COMMENT = "param_song_comment";

    /**
     * Intent extra key for preview mode; open() never sets it, so only callers building their own
     * Intent can enable it.
     */
    public static final String PARAM_IS_PREVIEW = "PARAM_IS_PREVIEW";

    @BindView(R.id.rl_comment_bottom_container)
    RelativeLayout rl_comment_bottom_container;

    @BindView(R.id.v_bg)
    View v_bg;

    /**
     * True while in landscape fullscreen; set by button clicks, back press and
     * onConfigurationChanged.
     */
    private boolean isFullScreen = false;

    /**
     * Defaults to true until the cover bitmap loads, so the fullscreen button stays hidden for
     * videos whose cover has not arrived yet.
     */
    private boolean isVertical = true;//是否是竖视频

    private boolean isPreview = false;//是否是预览视频，如果是，则显示功能为选择

    @BindView(R.id.app_comment_video_close)
    ImageView app_comment_video_close;

    @BindView(R.id.app_comment_video_fullscreen)
    ImageView app_comment_video_fullscreen;//全屏播放

    @BindView(R.id.app_comment_video_normal)
    ImageView app_comment_video_normal;//正常播放

    @BindView(R.id.app_comment_video_more)
    ImageView app_comment_video_more;//设置

    @BindView(R.id.iv_replay_icon)
    ImageView iv_replay_icon;//重新播放

    @BindView(R.id.dj_ltt_player)
    LttPlayer dj_ltt_player;

    @BindView(R.id.app_comment_video_play)
    ImageView app_comment_video_play;

    @BindView(R.id.app_comment_video_seekBar)
    SeekBar app_comment_video_seekBar;

    @BindView(R.id.app_comment_video_currentTime)
    TextView app_comment_video_currentTime;

    @BindView(R.id.app_comment_video_endTime)
    TextView app_comment_video_endTime;

    private KSongComment songComment;

    /**
     * Set when playback ends and cleared on replay; it keeps the close and more buttons visible
     * while the control bar is hidden.
     */
    private boolean isComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only media_content.get(0) is ever used below; later items in the list are ignored.
        songComment = getIntent().getParcelableExtra(PARAM_SONG_COMMENT);
        isPreview = getIntent().getBooleanExtra(PARAM_IS_PREVIEW, false);
        if (songComment == null || songComment.media_content == null || songComment.media_content.size() == 0) {
            ToastUtil.toast(App.getInstance(), "评论视频内容为空");
            finish();
            return;
        }
        // Pauses app audio playback so it does not overlap the video's sound.
        AudioPlayer.getInstance().pause();
        // Orientation is inferred from the cover image, not the video stream, and arrives
        // asynchronously; button visibility picks it up only on the next showBottomControl or
        // switchFullScreenUI call.
        Glide.with(App.getInstance())
                .asBitmap()
                .load(songComment.media_content.get(0).cover)
                .skipMemoryCache(true)
                .fitCenter()
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(
                            Bitmap bitmap,
                            Transition<? super Bitmap> transition)
                    {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // For example, a 720x1280 cover gives w < h, so isVertical is true; a
                        // 1280x720 cover gives false and allows the fullscreen button.
                        isVertical = w < h;
                    }
                });

        dj_ltt_player.setUrl(songComment.media_content.get(0).url);
        dj_ltt_player.setOnCompleteListener(this);
        dj_ltt_player.setPlayerStateListener(this);
        dj_ltt_player.setMediaType(MediaType.Video);
        // The player's own bottom controls are turned off; the views passed in the next two calls
        // act as its seek bar, time labels and play/pause button.
        dj_ltt_player.setIsShowBottomControl(false);
        dj_ltt_player.setOtherView(app_comment_video_seekBar, app_comment_video_currentTime, app_comment_video_endTime);
        dj_ltt_player.setOtherVidoPlayView(app_comment_video_play, R.drawable.dj_comment_item_play, R.drawable.dj_comment_item_pause);
        dj_ltt_player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener()
        {
            @Override
            public void serviceConnected()
            {
                // Playback is deferred until the player's service is connected rather than started
                // directly in onCreate; the broadcast then asks any floating player to close.
                dj_ltt_player.play();
                sendBroadcast(new Intent("float_player_close"));
            }
        });

        // Returning true consumes every touch on the background view, so while the replay overlay
        // is shown, taps do not reach the views behind it.
        v_bg.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        // In preview mode the more button shows a confirm icon, and onClick returns a result
        // instead of opening the menu.
        if(isPreview)
            app_comment_video_more.setImageResource(R.drawable.dj_res_select_sure);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources rather than newConfig; any other
        // orientation value leaves isFullScreen unchanged.
        if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE)
        {
            //横屏
            isFullScreen = true;
        } else if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT)
        {
            //竖屏
            isFullScreen = false;
        }
        // Window layout is reapplied by NotchTools on every configuration change, before the
        // buttons are updated.
        NotchTools.getFullScreenTools().fullScreenUseStatus(this);
        switchFullScreenUI();
    }

    /**
     * Swaps the top buttons for the current mode: fullscreen shows only the exit-fullscreen
     * button, and normal mode shows close and more, plus fullscreen for non-vertical videos.
     */
    private void switchFullScreenUI()
    {
        if (isFullScreen)
        {
            app_comment_video_close.setVisibility(View.INVISIBLE);
            app_comment_video_normal.setVisibility(View.VISIBLE);
            app_comment_video_fullscreen.setVisibility(View.INVISIBLE);
            app_comment_video_more.setVisibility(View.INVISIBLE);
        } else
        {
            app_comment_video_close.setVisibility(View.VISIBLE);
            app_comment_video_normal.setVisibility(View.INVISIBLE);
            app_comment_video_fullscreen.setVisibility(isVertical ?View.INVISIBLE : View.VISIBLE);
            app_comment_video_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared handler for the five ButterKnife-bound buttons; a click is dropped whenever
     * DJUtils.isFastClick() returns true.
     */
    @Override
    @OnClick({R.id.app_comment_video_fullscreen, R.id.app_comment_video_normal,
            R.id.app_comment_video_close,R.id.app_comment_video_more,
            R.id.iv_replay_icon})
    public void onClick(View v)
    {
        if (DJUtils.isFastClick())
            return;
        if (v.getId() == R.id.app_comment_video_fullscreen)
        {
            isFullScreen = true;
            // switchFullScreen only changes window flags and orientation; the button visibility
            // follows from onConfigurationChanged and showBottomControl.
            switchFullScreen();
        } else if (v.getId() == R.id.app_comment_video_normal)
        {
            isFullScreen = false;
            switchFullScreen();
        } else if (v.getId() == R.id.app_comment_video_close)
        {
            finish();
        } else if(v.getId() == R.id.app_comment_video_more){
            if(isPreview){
                Intent intent = new Intent();
                // The preview caller receives RESULT_OK with "select" set to true as the
                // confirmation.
                intent.putExtra("select",true);
                setResult(RESULT_OK,intent);
                finish();
            }else{
                showMenuDialog(songComment);
            }

        }else if(v.getId() == R.id.iv_replay_icon){
            // isComplete is cleared first so later hide calls to showBottomControl stop forcing
            // close and more to stay visible.
            isComplete = false;
            showBottomControl(true);
            // Restarts the existing player with start() rather than play(), then removes the
            // overlay and replay icon shown by onCompletion.
            dj_ltt_player.start();
            v_bg.setVisibility(View.INVISIBLE);
            iv_replay_icon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Both broadcasts go out even when onCreate finished early because of missing media.
        sendBroadcast(new Intent("float_player_close"));
        sendBroadcast(new Intent("ijk_videoview_close"));
        super.onDestroy();
        // The null check also keeps teardown from running twice. Listeners are cleared before
        // stop() and onDestroy(), so the player keeps no callback into this activity, and the
        // field is nulled afterwards.
        if (dj_ltt_player != null)
        {
            dj_ltt_player.setOnCompleteListener(null);
            dj_ltt_player.stop();
            dj_ltt_player.setOnServiceConnectedListener(null);
            dj_ltt_player.setPlayerStateListener(null);
            dj_ltt_player.onDestroy();
            dj_ltt_player = null;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as the application, start this
     * screen; preview mode is never set from here.
     */
    public static void open(Context context, KSongComment songComment)
    {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(PARAM_SONG_COMMENT, songComment);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if(DJUtils.isFastClick())return;
        // In fullscreen, back returns to portrait instead of closing the screen.
        if (isFullScreen) {
            isFullScreen = false;
            switchFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    private void switchFullScreen()
    {
        if (isFullScreen)
        {
            // Fullscreen hides the status bar and, through immersive sticky mode, the navigation
            // bar, then locks the screen to landscape while still allowing the user's sensor
            // choice between the two landscape sides.
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            setRequestedOrientation(ActivityInfo
                    .SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else
        {
            getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);
            // The status and navigation bar colour setters exist only from API 21, so older
            // devices just restore visible system UI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES
                    .LOLLIPOP)
            {
                // Content is laid out behind transparent system bars in portrait, and the layout
                // flags keep it stable when the bars change.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setNavigationBarColor(Color.TRANSPARENT);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else
            {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);
            }
            setRequestedOrientation(ActivityInfo
                    .SCREEN_ORIENTATION_USER_PORTRAIT);
        }
    }

    /**
     * Called by the player when the video ends; isComplete must be set before
     * showBottomControl(false) so close and more stay visible on the replay overlay.
     */
    @Override
    public void onCompletion(IMediaPlayer mp)
    {
        isComplete = true;
        showBottomControl(false);
        v_bg.setVisibility(View.VISIBLE);
        iv_replay_icon.setVisibility(View.VISIBLE);
        // Close is forced visible again even in fullscreen, so the user can leave from the
        // overlay.
        app_comment_video_close.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBottomControl(boolean isShow)
    {
        if (isShow)
        {
            rl_comment_bottom_container.setVisibility(View.VISIBLE);
            // Fullscreen is offered only for non-vertical videos outside fullscreen; for example,
            // isFullScreen false and isVertical false shows it, and any other combination hides
            // it.
            app_comment_video_fullscreen.setVisibility(isFullScreen || isVertical  ? View.INVISIBLE
                    : View.VISIBLE);
            app_comment_video_normal.setVisibility(isFullScreen ? View.VISIBLE : View
                    .INVISIBLE);
            app_comment_video_more.setVisibility(isFullScreen ? View.INVISIBLE : View.VISIBLE);
            app_comment_video_close.setVisibility(isFullScreen ? View.INVISIBLE : View
                    .VISIBLE);
            app_comment_video_play.setVisibility(View.VISIBLE);
        } else
        {
            rl_comment_bottom_container.setVisibility(View.INVISIBLE);
            app_comment_video_fullscreen.setVisibility(View.INVISIBLE);
            app_comment_video_normal.setVisibility(View.INVISIBLE);
            // While the bar is hidden, close and more remain visible only after completion or in
            // preview mode; during normal playback both hide.
            app_comment_video_more.setVisibility(isComplete || isPreview ? View.VISIBLE: View.INVISIBLE);
            app_comment_video_close.setVisibility(isComplete || isPreview ? View.VISIBLE : View
                    .INVISIBLE);
            app_comment_video_play.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This no-argument PlayerStateListener callback has no body; the end-of-video UI comes from
     * onCompletion(IMediaPlayer).
     */
    @Override
    public void onCompletion()
    {

    }

    /**
     * Progress is not handled here; the seek bar and time labels were handed to the player in
     * onCreate.
     */
    @Override
    public void onProgress(long curr, long total)
    {

    }

    /**
     * Builds the bottom menu from the session user. Because && binds tighter than ||, delete
     * rights go to the comment's owner (non-empty uid) or to any user with getAuthorized() == 1.
     */
    private void showMenuDialog(final KSongComment comment)
    {
        boolean isCanDeleteAllMsg = false;// 是否可以删除所有评论
        KUser user = SessionUtil.getSession(this);
        if (user != null)
        {
            if (!CheckUtil.isEmpty(user.getUid()) && user.getUid().equals(comment.getUid()) || user.getAuthorized
                    () == 1)
            {
                isCanDeleteAllMsg = true;
            }
        }
        boolean isMsgOwn = false;// 是否是评论的所有人
        // With no session user, both flags stay false and the menu offers only report.
        if (user != null && user.getUid().equals(comment.getUid()))
        {
            isMsgOwn = true;
        }
        KMenu item1 = new KMenu(R.id
                .menu_report_politics, "政治或色情内容", null);
        KMenu item2 = new KMenu(R.id
                .menu_report_persenal_attack, "人身攻击，辱骂类文字", null);
        KMenu item3 = new KMenu(R.id
                .menu_report_garbage_comment, "发布垃圾评论进行骚扰", null);
        KMenu item4 = new KMenu(R.id.menu_report_other, "其他", null);
        List<KMenu> reportMenus = new ArrayList<>();
        reportMenus.add(item1);
        reportMenus.add(item2);
        reportMenus.add(item3);
        reportMenus.add(item4);
        List<KMenu> bottomMenu = new ArrayList<>();
        String menu1Str = "举报";
        // An authorized non-owner gets a delete item plus a separate report item with the reason
        // submenu; the owner gets only delete.
        if (isCanDeleteAllMsg)
        {
            bottomMenu.add(new KMenu(R.id.menu_1, "删除", null));
            if (!isMsgOwn)
            {
                bottomMenu.add(new KMenu(R.id.menu_2, "举报",
                        reportMenus));
            }
        } else
        {
            if (isMsgOwn)
            {
                menu1Str = "删除";// 如果是评论人，只可以删除自己的评论。
            }
            // For a user who is neither owner nor authorized, menu_1 is labelled report and
            // carries the reason submenu, so tapping it does nothing in the handler below; the
            // reasons arrive as their own item ids.
            bottomMenu.add(new KMenu(R.id.menu_1, menu1Str, isMsgOwn ? null : reportMenus));
        }
        // Final copies are needed because the anonymous listener captures these locals.
        final boolean isMsgOwnFinal = isMsgOwn;
        final boolean isCanDeleteAllMsgFinal = isCanDeleteAllMsg;
        DialogUtil.showBottomMenuDialog(this.getActivity(), bottomMenu, new View
                .OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int itemId = v.getId();
                if (itemId == R.id.menu_1)
                {
                    // Delete always passes through a confirmation dialog; deleteSongComment
                    // re-checks permissions before calling the server.
                    if (isMsgOwnFinal || isCanDeleteAllMsgFinal)
                    {
                        new AlertDialog.Builder(VideoPlayActivity.this)
                                .setMessage("确认删除当前评论？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        deleteSongComment(comment);
                                    }
                                })
                                .show();
                    }
                }
                // The three fixed reasons send preset strings, which need not match the menu
                // labels; "other" opens a free-text dialog instead.
                if (itemId == R.id.menu_report_politics)
                {
                    sendFeedBackToServer("政治或色情内容", comment);
                } else if (itemId == R.id.menu_report_persenal_attack)
                {
                    sendFeedBackToServer("人身攻击.辱骂类文字", comment);
                } else if (itemId == R.id.menu_report_garbage_comment)
                {
                    sendFeedBackToServer("发表垃圾评论进行骚扰", comment);
                } else if (itemId == R.id.menu_report_other)
                {
                    showOtherReportDialog(comment);
                }

            }
        });
    }

    /**
     * Deletes the comment on the server and closes the screen on success. It returns silently at
     * each guard: null item, no network, not logged in, missing endpoint URL, or no session.
     */
    private void deleteSongComment(KSongComment item)
    {
        if (item == null)
            return;
        if (!SystemUtil.isNetworkReachable(this, false))
            return;
        if (!LoginUtil.isLogin(this, true))
            return;
        String fileName = "songtopic_del";
        String url = UrlManager.get().getUrlByKey(fileName);
        if (TextUtils.isEmpty(url))
        {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        if (user == null)
            return;
        // Allows the comment's uid, its getSuid() value, or an authorized user; anyone else
        // returns without a request.
        if (user.getUid().equals(item.getUid()) || user.getUid().equals(item.getSuid()) || user.getAuthorized() == 1)
        {

        } else
        {
            return;
        }
        // The request runs on a new thread and results are delivered on the main thread; the
        // comment is identified by getTid() as a string and authenticated with the session sig.
        Subscription subcription = NetClient.getApi().deleteComment(url, user.getSig(), item.getTid() + "").observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<BaseResp>()
        {

            @Override
            public void onCompleted()
            {

            }

            // Failures are ignored without feedback, and the screen stays open.
            @Override
            public void onError(Throwable throwable)
            {

            }

            @Override
            public void onNext(BaseResp baseResp)
            {
                if (baseResp != null && baseResp.isSuccess(getActivity()))
                {
                    ToastUtil.toast(App.getInstance(), "删除成功...");
                    finish();
                }
            }
        });
        // Kept in the inherited mSubscriptions collection, alongside the report requests.
        mSubscriptions.add(subcription);
    }

    /**
     * Collects a custom report reason in a dialog whose positive button validates input before
     * sending.
     */
    private void showOtherReportDialog(final KSongComment comment)
    {
        View reportContent = LinearLayout.inflate(this, com.gallavia.base.R
                .layout.dj_base_dialog_edittext, null);
        final EditText et = (EditText) reportContent.findViewById(com.gallavia.base.R.id.dialog_et);
        et.setHint("输入举报内容...");
        // The positive listener is null here and replaced in onShow, because getButton has no
        // button before the dialog is shown. Overriding the button's own click listener also
        // bypasses AlertDialog's auto-dismiss, so invalid input keeps the dialog open.
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(reportContent).setTitle("请输入举报内容")
                .setPositiveButton("确认", null)
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Toggles the soft keyboard on dismiss; this pairs with the
                        // SOFT_INPUT_STATE_VISIBLE request made before show().
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {

            @Override
            public void onShow(DialogInterface dialogInterface)
            {

                Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (btn != null)
                    btn.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            String content = et.getText().toString();
                            if (TextUtils.isEmpty(content))
                            {
                                ToastUtil.toast(VideoPlayActivity.this, "举报内容不能为空");
                                return;
                            }
                            int num = StringUtil.getChineseCount(content);
                            // The value from StringUtil.getChineseCount is added on top of the
                            // character length; for example, 200 characters with a count of 60
                            // gives 260, which exceeds 255 and is rejected.
                            if (content.length() + num > 255)
                            {
                                ToastUtil.toast(VideoPlayActivity.this, "举报内容过长");
                                return;
                            }
                            sendFeedBackToServer(content, comment);
                            // The dialog is dismissed only after a valid report is sent, not when
                            // the request succeeds.
                            dialog.dismiss();
                        }
                    });
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Sends a report about the comment's author, using comment.getUid(), with the given message.
     * It returns silently if there is no network, no comment, no login, no endpoint URL, or no
     * session signature.
     */
    public void sendFeedBackToServer(String message, KSongComment comment)
    {
        if (!SystemUtil.isNetworkReachable(this, false))
            return;
        if (comment == null || TextUtils.isEmpty(comment.getUid() + ""))
            return;
        if (!LoginUtil.isLogin(this, true))
            return;
        String fileName = "feedback_report";
        String url = UrlManager.get().getUrlByKey(fileName);
        if (TextUtils.isEmpty(url))
            return;
        KUser user = SessionUtil.getSession(this);
        if (user == null || TextUtils.isEmpty(user.getSig()))
            return;


        Subscription subscription = NetClient.getApi().report(url, comment.getUid() + "", message, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<BaseResp>()
        {

            @Override
            public void onError(Throwable e)
            {
                // Errors show a network toast and are logged; a successful response shows a
                // confirmation toast, and unsuccessful responses are left to BaseResp.isSuccess.
                if (e != null)
                {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                    LogUtil.exception(e);
                }
            }

            @Override
            public void onNext(BaseResp resp)
            {
                if (resp == null)
                    return;
                if (resp.isSuccess(VideoPlayActivity.this))
                {
                    ToastUtil.toast(getActivity(), "举报成功");
                }
            }

            @Override
            public void onCompleted()
            {
            }
        });
        mSubscriptions.add(subscription);
    }

    /**
     * Supplies the layout resource for this activity through the base-class override.
     */
    @Override
    public int getContentView()
    {
        return R.layout.dj_activity_video_play;
    }
}
