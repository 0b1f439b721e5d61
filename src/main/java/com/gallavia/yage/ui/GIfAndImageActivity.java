/*
 * Shows, full screen, the first image or GIF attached to a song comment, and offers like, reply,
 * favorite, download, delete and report actions on it. onCreate reads the KSongComment that open
 * put in the intent and keeps media_content element 0 as resInfo. initView then loads it through
 * Glide, sizes the view and syncs the like, favorite and reply indicators. Like, delete and report
 * each check the network, the login and a URL looked up by key, then run an Rx call on a new
 * thread, observed on the main thread, and add it to the inherited mSubscriptions. Results go back
 * to the caller: RESULT_OK with a keyboard flag after reply, and 2002 after a successful like.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KMenu;
import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.interfaces.OnFileDownloadProgressListener;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.MD5Util;
import com.gallavia.base.utils.SdCardUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.DialogUtil;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.gallavia.ksing.utils.StringUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.utils.LoginUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovel.djshow.ui.bean.ResMetaInfo;
import com.solrovel.djshow.ui.other.LikeAndHistoryHelper;
import com.solrovel.djshow.ui.view.BigView;
import com.solrovel.djshow.ui.view.DragPhotoView;
import com.solrovel.djshow.utils.CheckUtil;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the download-progress callbacks so FileUtil.downloadFileWithProgress can report back
 * to this activity, and the drag-exit callback so dragging the photo away closes the screen.
 */
public class GIfAndImageActivity extends BaseSwipeBackActivity implements OnFileDownloadProgressListener, DragPhotoView.OnExitListener {
    /**
     * Intent extra key for the parcelable comment, used both by open and by the reply result sent
     * back in onClick.
     */
    public static final String PARAM_SONG_COMMENT = "param_song_comment";
    /**
     * Boolean extra put only on the reply result, so the caller knows to bring up the keyboard.
     */
    public static final String PARAM_SONG_SHOW_KEYBOARD = "PARAM_SONG_SHOW_KEYBOARD";
    @BindView(R.id.iv_show) DragPhotoView iv_show;
    @BindView(R.id.bv_show) BigView bv_show;
    @BindView(R.id.iv_option_menu) ImageView iv_option_menu;
    @BindView(R.id.rl_bottom_container) RelativeLayout rl_bottom_container;
    @BindView(R.id.iv_add_favorite) ImageView iv_add_favorite;
    @BindView(R.id.iv_download) ImageView iv_download;
    @BindView(R.id.v_touch_bg) View v_touch_bg;
    @BindView(R.id.v_touch_bottom) View v_touch_bottom;
    @BindView(R.id.iv_zan) ImageView iv_zan;
    @BindView(R.id.tv_zan_count) TextView tv_zan_count;
    @BindView(R.id.tv_reply_count) TextView tv_reply_count;
    /**
     * Set only in onCreate when media_content has at least one item, so every later method can
     * read it without a null check.
     */
    private KSongComment.ResInfo resInfo;
    private KSongComment songComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songComment = getIntent().getParcelableExtra(PARAM_SONG_COMMENT);
        // A null comment, a null list or an empty list shows a toast and finishes; the else branch
        // is what keeps initView from running on that path, since finish does not end onCreate.
        if (songComment == null || songComment.media_content == null || songComment.media_content.size() == 0) {
            ToastUtil.toast(App.getInstance(), "评论视频内容为空");
            finish();
        } else {
            resInfo = songComment.media_content.get(0);
            initView();
        }
    }
    private void initView() {
        // Only the type "image" takes the bitmap path; every other type, "gif" included, is loaded
        // as a GIF.
        if (resInfo.type.equals("image")) {
            final String path = resInfo.url;
            ((RequestBuilder<Bitmap>) Glide.with(App.getInstance()).asBitmap().load(path).skipMemoryCache(true))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Width over height; a 1080x2400 bitmap gives 0.45, which is at most
                            // 9/16 = 0.5625, so it counts as long and goes to bv_show.
                            float ratio = resource.getWidth() * 1.0f / resource.getHeight();
                            // tall images are shown in the large-image view
                            boolean longImg = ratio <= 9f / 16f;
                            if (longImg) {
                                iv_show.setVisibility(View.INVISIBLE);
                                bv_show.setVisibility(View.VISIBLE);
                                bv_show.setImage(resource);
                            } else {
                                iv_show.setVisibility(View.VISIBLE);
                                bv_show.setVisibility(View.INVISIBLE);
                                // Non-long images get a height equal to the screen height and a
                                // width scaled by the ratio; on a 1920-pixel-high screen a square
                                // image gets width 1920.
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_show.getLayoutParams();
                                layoutParams.height = DisplayUtil.getScreenHeight(App.getInstance());
                                layoutParams.width = (int) (layoutParams.height * ratio);
                                iv_show.setLayoutParams(layoutParams);
                                iv_show.setImageDrawable(new BitmapDrawable(resource));
                            }
                        }
                    });
        } else {
            bv_show.setVisibility(View.INVISIBLE);
            final String path = resInfo.url;
            ((RequestBuilder<GifDrawable>) Glide.with(App.getInstance()).asGif().load(path).skipMemoryCache(true)).into(new SimpleTarget<GifDrawable>() {
                @Override public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                    // The aspect ratio comes from the first frame, because the GifDrawable is
                    // sized from that bitmap.
                    float ratio = resource.getFirstFrame().getWidth() * 1.0f / resource.getFirstFrame().getHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_show.getLayoutParams();
                    layoutParams.height = DisplayUtil.getScreenHeight(App.getInstance());
                    layoutParams.width = (int) (layoutParams.height * ratio);
                    iv_show.setLayoutParams(layoutParams);
                    // Shows the first frame at once as a still bitmap; the second GlideApp load
                    // then puts the animated GIF into the same view, replacing the still.
                    iv_show.setImageDrawable(new BitmapDrawable(resource.getFirstFrame()));
                    GlideApp.with(App.getInstance()).asGif().load(path).into(iv_show);
                }
            });
        }
        updateZan();
        // A reply count of zero leaves the label blank instead of showing 0.
        tv_reply_count.setText(songComment.getReply() > 0 ? songComment.getReply() + "" : "");

        // The star is marked selected when there is no session or when the rid is already in the
        // like list; onClick treats selected as already added and does not add it again.
        if (SessionUtil.getSession(App.getInstance()) == null || LikeAndHistoryHelper.getInstance().containsInLike(resInfo.rid)) {
            iv_add_favorite.setSelected(true);
        } else {
            iv_add_favorite.setSelected(false);
        }
        // Turns on dragging and registers this activity, so that dragging the photo out ends in
        // onExit.
        iv_show.enable();
        iv_show.setOnExitListener(this);
    }

    /**
     * The liked state comes from the preference "slike_" plus the comment tid (tid 42 gives
     * "slike_42"), which likeSongComment sets once the server accepts a like; the count comes from
     * the comment itself.
     */
    private void updateZan() {
        boolean isLike = PreferencesUtils.loadPrefBoolean(App.getInstance(), "slike_" + songComment.getTid(), false);
        iv_zan.setSelected(isLike);
        tv_zan_count.setSelected(isLike);
        tv_zan_count.setText("" + songComment.getLike());
    }
    @OnClick({R.id.app_res_image_more, R.id.app_res_image_close,
            R.id.iv_add_favorite, R.id.ll_user_zan, R.id.iv_option_menu, R.id.ll_user_reply, R.id.iv_download})
    @Override public void onClick(View view) {
        // Rapid repeated taps are dropped before any branch runs.
        if (DJUtils.isFastClick()) return;
        if (view.getId() == R.id.app_res_image_close) {
            finish();
        } else if (view.getId() == R.id.app_res_image_more) {
            showMenuDialog(songComment);
        } else if (view.getId() == R.id.iv_option_menu) {
            // Toggles the selected state; while selected, the bottom container and both touch
            // overlays are hidden, and the next tap shows them again.
            iv_option_menu.setSelected(!iv_option_menu.isSelected());
            rl_bottom_container.setVisibility(iv_option_menu.isSelected() ? View.INVISIBLE : View.VISIBLE);
            v_touch_bottom.setVisibility(iv_option_menu.isSelected() ? View.INVISIBLE : View.VISIBLE);
            v_touch_bg.setVisibility(!iv_option_menu.isSelected() ? View.VISIBLE : View.INVISIBLE);
        } else if (view.getId() == R.id.ll_user_zan) {
            // A selected like icon means this comment was already liked on this device, so no
            // request is sent.
            if (iv_zan.isSelected()) return;
            likeSongComment();
        } else if (view.getId() == R.id.ll_user_reply) {
            // The reply action does not open an editor here; it returns the comment with the
            // keyboard flag and closes, leaving the caller to open the input.
            Intent intent = new Intent();
            intent.putExtra(PARAM_SONG_SHOW_KEYBOARD, true);
            intent.putExtra(PARAM_SONG_COMMENT, songComment);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.iv_add_favorite) {
            // Selected means the item was already added, or that there is no session, as set in
            // initView.
            if (iv_add_favorite.isSelected()) {
                ToastUtil.toast(App.getInstance(), "该表情已添加过，请勿重复添加");
                return;
            }
            iv_add_favorite.setSelected(true);
            // The item is stored with code 5 when the type is "gif" and 4 otherwise, together with
            // its url and rid.
            LikeAndHistoryHelper.getInstance().addLike(new ResMetaInfo(resInfo.type.equals("gif") ? 5 : 4, resInfo.url).setRid(resInfo.rid));
            ToastUtil.toast(App.getInstance(), "已添加至表情");
        } else if (view.getId() == R.id.iv_download) {
            String url = resInfo.url;
            // The query string is cut off so the same resource reached with different query
            // parameters maps to one file; the stripped url is also what gets downloaded.
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            String fileName = MD5Util.md5(url) + (resInfo.type.equals("gif") ? ".gif" : ".jpg");
            File f = new File(SdCardUtils.getPictureSdDir(App.getInstance()), fileName);
            // An existing file of that name stops the download with a toast, so a second tap never
            // downloads the file again.
            if (f.exists()) {
                ToastUtil.toast(App.getInstance(), "当前文件已经下载");
            } else {
                FileUtil.downloadFileWithProgress(url, f, this);
            }
        }
    }

    /**
     * Starts the viewer for a result, so reply and like outcomes reach the caller's
     * onActivityResult under this requestCode.
     */
    public static void open(Activity activity, KSongComment comment, int requestCode) {
        Intent intent = new Intent(activity, GIfAndImageActivity.class);
        intent.putExtra(PARAM_SONG_COMMENT, comment);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showMenuDialog(KSongComment songComment) {
        boolean isMsgOwn = false;
        boolean isCanDeleteAllMsg = false;
        KUser mUser = SessionUtil.getSession(this);
        // Full delete rights go to the comment's author (with a non-empty uid) or to a user whose
        // authorized value is 1.
        if (mUser != null &&
                ((!CheckUtil.isEmpty(mUser.getUid()) && mUser.getUid().equals(songComment.getUid())) || (mUser.getAuthorized() == 1))) {
            isCanDeleteAllMsg = true;
        }
        // Ownership only compares uids, with no empty check, so an owner can also end up here
        // without delete rights when their uid is empty.
        if (mUser != null && mUser.getUid().equals(songComment.getUid())) {
            isMsgOwn = true;
        }


        // The four report items are built while reportSubMenu is still null, so each gets null as
        // its own sub-list; only afterwards is the list created and filled.
        List<KMenu> reportSubMenu = null;
        KMenu subMenu1 = new KMenu(R.id.menu_report_politics, "政治或色情内容", reportSubMenu);
        KMenu subMenu2 = new KMenu(R.id.menu_report_persenal_attack, "人身攻击，辱骂类文字", reportSubMenu);
        KMenu subMenu3 = new KMenu(R.id.menu_report_garbage_comment, "发布垃圾评论进行骚扰", reportSubMenu);
        KMenu subMenu4 = new KMenu(R.id.menu_report_other, "其他", reportSubMenu);
        reportSubMenu = new ArrayList<>();
        reportSubMenu.add(subMenu1);
        reportSubMenu.add(subMenu2);
        reportSubMenu.add(subMenu3);
        reportSubMenu.add(subMenu4);

        List<KMenu> menus = new ArrayList<>();
        final boolean isMsgOwnFinal = isMsgOwn;
        final boolean isCanDeleteAllMsgFinal = isCanDeleteAllMsg;
        // With delete rights, owners see only delete and other users (authorized ones) see delete
        // plus report; without them, a single menu_1 item is delete for the owner, or report with
        // the reasons as sub-items.
        if (isCanDeleteAllMsgFinal) {
            subMenu1 = new KMenu(R.id.menu_1, "删除", null);
            menus.add(subMenu1);
            if (!isMsgOwnFinal) {
                subMenu1 = new KMenu(R.id.menu_2, "举报", reportSubMenu);
                menus.add(subMenu1);
            }
        } else {
            menus.add(new KMenu(R.id.menu_1, isMsgOwnFinal ? "删除" : "举报",
                    !isMsgOwnFinal ? reportSubMenu : null));
        }

        DialogUtil.showBottomMenuDialog(getActivity(), menus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.menu_1) {
                    // menu_1 asks for confirmation only when the user may delete; when menu_1 is
                    // the report item, this check fails and nothing happens, and the report comes
                    // from a sub-item id instead.
                    if (isMsgOwnFinal || isCanDeleteAllMsgFinal) {
                        new AlertDialog.Builder(GIfAndImageActivity.this)
                                .setMessage("确认删除当前评论？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteSongComment(songComment);
                                    }
                                })
                                .show();
                    }
                } else if (v.getId() == R.id.menu_report_politics) {
                    sendFeedBackToServer("政治或色情内容", songComment);
                } else if (v.getId() == R.id.menu_report_persenal_attack) {
                    sendFeedBackToServer("人身攻击.辱骂类文字", songComment);
                } else if (v.getId() == R.id.menu_report_garbage_comment) {
                    sendFeedBackToServer("发表垃圾评论进行骚扰", songComment);
                } else if (v.getId() == R.id.menu_report_other) {
                    // The last reason opens a free-text dialog instead of sending a fixed text.
                    showOtherReportDialog(songComment);
                }
            }
        });
    }

    /**
     * Repeats the permission checks on its own, so it also refuses a deletion if the session
     * changed after the menu was shown.
     */
    private void deleteSongComment(KSongComment songComment) {
        if (songComment == null || !SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_del");

        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser mUser = SessionUtil.getSession(this);
        if (mUser == null) return;
        // Besides the author and authorized users, a user whose uid matches getSuid may delete;
        // anyone else gets no request and no message.
        if (mUser.getUid().equals(songComment.getUid()) ||
                mUser.getUid().equals(songComment.getSuid()) ||
                mUser.getAuthorized() == 1) {
            Subscription mSubscription = NetClient.getApi().deleteComment(url, mUser.getSig(), "" + songComment.getTid())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<BaseResp>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(BaseResp resp) {
                            // Only a successful response closes the viewer; errors reach an empty
                            // onError and the screen stays open.
                            if (resp != null && resp.isSuccess(getActivity())) {
                                ToastUtil.toast(App.getInstance(), "删除成功...");
                                finish();
                            }
                        }
                    });
            mSubscriptions.add(mSubscription);
        }
    }

    /**
     * Collects free-text report content in a dialog that stays open until the text passes
     * validation.
     */
    private void showOtherReportDialog(final KSongComment comment) {
        View view = LinearLayout.inflate(this, com.gallavia.base.R.layout.dj_base_dialog_edittext, null);
        final EditText reportEditText = view.findViewById(com.gallavia.base.R.id.dialog_et);
        reportEditText.setHint("输入举报内容...");
        final androidx.appcompat.app.AlertDialog reportDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(view)
                .setTitle("请输入举报内容")
                .setPositiveButton("确认", null)
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Toggling the soft input on dismiss hides the keyboard that the dialog
                        // window opened when it was shown.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                })
                .create();
        reportDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                Button b = reportDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // The positive button gets its listener only after the dialog is shown, replacing
                // the null one given to the builder, so a rejected text no longer dismisses the
                // dialog by default.
                if (b != null) b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = reportEditText.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            // Characters counted by StringUtil.getChineseCount are added once more
                            // to the length: 160 characters of which 100 are counted that way give
                            // 260, over 255, and are rejected.
                            if (content.length() + StringUtil.getChineseCount(content) > 255) {
                                ToastUtil.toast(GIfAndImageActivity.this, "举报内容过长");
                                return;
                            }
                            sendFeedBackToServer(content, comment);
                            reportDialog.dismiss();
                        } else {
                            ToastUtil.toast(GIfAndImageActivity.this, "举报内容不能为空");
                        }
                    }
                });
            }
        });
        // Asks for the keyboard to be visible when the dialog window appears, so the user can type
        // at once.
        reportDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        reportDialog.show();
    }

    /**
     * Reports the comment's author, sending the uid and the reason text; it needs a reachable
     * network, a login and a session with a non-empty sig.
     */
    public void sendFeedBackToServer(String defaultString, KSongComment comment) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (comment == null || TextUtils.isEmpty(comment.getUid() + "")) {
            return;
        }
        if (!LoginUtil.isLogin(GIfAndImageActivity.this, true)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("feedback_report");
        if (TextUtils.isEmpty(url)) return;
        KUser mUser = SessionUtil.getSession(GIfAndImageActivity.this);
        if (mUser == null || TextUtils.isEmpty(mUser.getSig()))
            return;
        Subscription mSubscription = NetClient.getApi().report(url, comment.getUid() + "", defaultString, mUser.getSig())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Report failures show a network error toast and are logged, while a
                        // success only shows a toast.
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp != null && resp.isSuccess(GIfAndImageActivity.this)) {
                            ToastUtil.toast(getActivity(), "举报成功");
                        }
                    }
                });
        mSubscriptions.add(mSubscription);
    }

    /**
     * Progress updates are not shown; the only download feedback is the start and success toasts.
     */
    @Override public void onDownloadUpdate(int progress) {

    }

    @Override public void onDownloadStart() {
        ToastUtil.toast(App.getInstance(), "文件开始下载, 请耐心等待");
    }

    /**
     * A failed download produces no message.
     */
    @Override public void onDownloadFail(String msg) {

    }

    @Override public void onDownloadSuccess(File file) {
        ToastUtil.toast(App.getInstance(), "文件下载完成, 可以在相册中查看");
        // Broadcasts a media scan for the new file so the system gallery lists it.
        GIfAndImageActivity.this.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Sends a like for the comment's tid and updates the local liked state and count from the
     * response.
     */
    private void likeSongComment() {
        if (songComment == null || !SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songtopic_like");

        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser mUser = SessionUtil.getSession(this);
        if (mUser == null) return;

        // The loading dialog is hidden in onCompleted and in onError.
        DJUtils.showDJLoadingDialog(this, true);
        Subscription mSubscription = NetClient.getApi().likeComment(url, mUser.getSig(), "" + songComment.getTid())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                        DJUtils.hideDJLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DJUtils.hideDJLoadingDialog();
                        if (e != null) {
                            ToastUtil.toast(GIfAndImageActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        // A successful response with code 118 shows its errmsg if present and
                        // records the like in preferences, but does not raise the count, refresh
                        // the view or set a result.
                        if (resp != null && resp.isSuccess(GIfAndImageActivity.this) && resp.getCode() == 118) {
                            if (!TextUtils.isEmpty(resp.getErrmsg()))
                                ToastUtil.toast(GIfAndImageActivity.this, resp.getErrmsg());
                            PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + songComment.getTid(), true);
                            return;
                        }
                        // An ordinary success records the like, adds one to the comment's count,
                        // refreshes the icon and label, and returns the updated comment with
                        // result code 2002.
                        if (resp != null && resp.isSuccess(getActivity())) {
                            PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + songComment.getTid(), true);
                            songComment.setLike(songComment.getLike() + 1);
                            updateZan();
                            Intent intent = new Intent();
                            intent.putExtra("PARAM_SONG_COMMENT", songComment);
                            setResult(2002, intent);
                        }
                    }
                });
        mSubscriptions.add(mSubscription);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_image_show;
    }

    /**
     * Dragging the photo out closes the activity with no exit animation.
     */
    @Override public void onExit(DragPhotoView view, float touchMoveX, float touchMoveY, float touchDownX, float touchDownY) {
        finish();
        overridePendingTransition(0, 0);
    }
}
