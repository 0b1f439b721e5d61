/*
 * Implements a full-width dialog for writing a comment. It holds an EditText, a send button, a
 * non-swipeable pager of four child panels (emoji, GIF, liked, history) switched by icon buttons,
 * and a horizontal list holding at most one attached picture, GIF or video. EmotionKeyboard swaps
 * between the soft keyboard and the panel pager and reports opening and closing through onOpen and
 * onClose, which forward to the SendClickListener. Attachments come from the system gallery, the
 * camera or a permission-gated video picker, then pass through a preview activity; confirmed
 * images are compressed with Luban before being put in resMetaInfoList. The disAllowDismiss and
 * openState fields carry state across those external activities, so the dialog stays open and its
 * panel or keyboard is reopened when it becomes visible again.
 */
package com.solrovel.djshow.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KSongComment;
import com.gallavia.base.manager.UmengManager;
import com.gallavia.base.utils.BitmapUtil;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.yage.App;
import com.gallavia.yage.ui.GIfAndImagePreviewActivity;
import com.gallavia.yage.ui.VideoPlayActivity;
import com.gallavia.yage.utils.ContentUriUtils;
import com.gallavia.yage.utils.LoginUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.solrovel.djshow.ui.SelectVideoHelper;
import com.solrovel.djshow.ui.adapter.CommonFragmentPagerAdapter;
import com.solrovel.djshow.ui.adapter.DJResMetaAdapter;
import com.solrovel.djshow.ui.bean.ResMetaInfo;
import com.solrovel.djshow.ui.listener.KeyboardListener;
import com.solrovel.djshow.ui.other.EmotionKeyboard;
import com.solrovel.djshow.ui.other.LikeAndHistoryHelper;
import com.solrovel.djshow.ui.soundeffect.DJNoScrollViewPager;
import com.solrovel.djshow.utils.DJUtils;
import com.garretra.kshare.KShareApplication;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Serves as its own listener for the keyboard helper, the child panels and the attachment adapter
 * (KeyboardListener), the video analyzer and the dialog's key events.
 */
public class DJKeyboardMainFragment extends DialogFragment implements KeyboardListener, EmotionKeyboard.SwitchListener, SelectVideoHelper.AnalyzeListener, DialogInterface.OnKeyListener {
    /**
     * Request codes for the preview activity, one per source, so onActivityResult can tell which
     * flow has returned.
     */
    public static final int REQUEST_PREVIEW_CAMERA_PIC = 2;
    public static final int REQUEST_PREVIEW_ALBUM_PIC = 1;
    public static final int REQUEST_PREVIEW_VIDEO = 3;
    /**
     * Fixed hint that justSetHint applies.
     */
    public static final String DEFAULT_HINT = "经常评论的人粉丝多";

    private View contentView;
    @BindView(R.id.ll_root_view)
    public LinearLayout ll_root_view;
    private EmotionKeyboard mEmotionKeyboard;

    @BindView(R.id.v_trans_bg)
    public View v_trans_bg;
    @BindView(R.id.iv_emotion)
    public ImageView iv_emotion;
    @BindView(R.id.iv_gif)
    public ImageView iv_gif;
    @BindView(R.id.iv_like)
    public ImageView iv_like;
    @BindView(R.id.iv_history)
    public ImageView iv_history;
    @BindView(R.id.bar_edit_text)
    public EditText bar_edit_text;
    @BindView(R.id.vp_layout)
    public DJNoScrollViewPager viewPager;
    /**
     * Panel icon that is currently selected, kept so that a second tap on the same icon can be
     * detected in onViewClick.
     */
    private View lastClickView = null;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Maps each panel icon to its pager index; filled in initFragment in the same order the pages
     * are added.
     */
    private Map<View, Integer> map = new HashMap<>();
    @BindView(R.id.rv_pic_and_video)
    public RecyclerView rv_pic_and_video;

    @BindView(R.id.iv_pic)
    public ImageView iv_pic;
    @BindView(R.id.iv_video)
    public ImageView iv_video;

    private DJResMetaAdapter metaAdapter;

    @BindView(R.id.bar_btn_send)
    public Button bar_btn_send;
    private SendClickListener listener;

    /**
     * Attachments shown by metaAdapter, which receives this same list object; onResMetaInfoSelect
     * clears it before adding, so it never holds more than one entry.
     */
    private List<ResMetaInfo> resMetaInfoList = new ArrayList<>();
    /**
     * Set when the empty placeholder tile is tapped, so the next selected resource goes into the
     * liked store instead of becoming the attachment.
     */
    private boolean isSelectedFromLikeFragemnt = false;
    private LikeFragment likeFragment;
    private boolean isHideViideo = false;
    /**
     * Output file returned by CameraUtil.gotoSysCamera, read again when the camera result arrives.
     */
    private File picFile;
    /**
     * True while a picker, camera or preview activity is in front; onClose returns early then, so
     * hiding the keyboard does not dismiss the dialog.
     */
    private boolean disAllowDismiss = false;
    /**
     * Gallery path resolved from the returned URI, kept between the gallery result and the preview
     * result.
     */
    private String picPath;
    /**
     * Non-null means the pending compression is a video cover frame; null means a plain picture.
     * compressPic's onSuccess branches on it.
     */
    private DJImportAudioFragment.ImportResult currentImportResult;
    private String hint;
    /**
     * 0 means nothing was open, 1 the panel pager, 2 the soft keyboard; recorded when the fragment
     * is hidden and replayed when it is shown.
     */
    private int openState = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local contentView shadows the field set by bindToContentView; the layout id comes
        // from getContentView.
        View contentView = inflater.inflate(getContentView(), container, false);
        // Binds the @BindView fields and @OnClick handler; every later setup step relies on these
        // views being non-null.
        ButterKnife
                .bind(this, contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built after binding because it needs the pager, the transparent spacer and the EditText;
        // the pager is the content layout it toggles against the soft keyboard.
        mEmotionKeyboard = EmotionKeyboard.with(getActivity())
                .setContentView(viewPager)
                .setWeightContent(v_trans_bg)
                .setEditText(bar_edit_text)
                .setListener(this)
                .build();


        // The order matters: the pager adapter must exist before initView, and the dialog window
        // is styled last.
        initFragment();

        initView();

        initAttr();
    }

    /**
     * setWindowStyle first makes the window full height, then this method overrides the height to
     * WRAP_CONTENT and removes dimming. SOFT_INPUT_ADJUST_RESIZE lets the window resize when the
     * keyboard appears, and the key listener routes the back key to onKey.
     */
    private void initAttr() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            setWindowStyle(dialog.getWindow());
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.TOP;
            layoutParams.dimAmount = 0f;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setOnKeyListener(this);
        }
    }

    protected void setWindowStyle(Window window) {
        if (window == null || getContext() == null) {
            return;
        }
        // A ColorDrawable of 0 is fully transparent, and zero decor padding lets the content reach
        // the window edges.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setAttributes(getLayoutParams(layoutParams));
    }

    /**
     * Returns a fresh LayoutParams for null input; otherwise it changes and returns the same
     * instance.
     */
    protected WindowManager.LayoutParams getLayoutParams(WindowManager.LayoutParams layoutParams) {
        if (layoutParams == null) {
            return new WindowManager.LayoutParams();
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;
        return layoutParams;
    }

    private void initView() {
        metaAdapter = new DJResMetaAdapter(resMetaInfoList, this);
        rv_pic_and_video.setHasFixedSize(true);
        rv_pic_and_video.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rv_pic_and_video.setItemAnimator(new DefaultItemAnimator());
        rv_pic_and_video.setAdapter(metaAdapter);
        // Applies a hideVideoMenu call that came before the views were bound.
        iv_video.setVisibility(isHideViideo ? View.GONE : View.VISIBLE);

        // Applies a hint stored by setHint 200 ms later; setHint also opens the soft keyboard.
        bar_edit_text.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(hint)) {
                    setHint(hint);
                }
            }
        }, 200);
        // Any touch-down on the transparent area dismisses the dialog; returning false leaves the
        // event unconsumed.
        v_trans_bg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
        });
    }

    public void bindToContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Can be called before the views exist, hence the null checks. Because the list holds at most
     * one entry, checking index 0 is enough to drop an attached video.
     */
    public void hideVideoMenu() {
        isHideViideo = true;
        if (iv_video != null) {
            iv_video.setVisibility(isHideViideo ? View.GONE : View.VISIBLE);
        }
        if (rv_pic_and_video != null && resMetaInfoList.size() > 0 && resMetaInfoList.get(0).getType() == ResMetaInfo.TYPE_LOCAL_VIDEO) {
            resMetaInfoList.clear();
            updateResLayout();
        }
    }

    public void showVideoMenu() {
        isHideViideo = false;
        if (iv_video != null) {
            iv_video.setVisibility(isHideViideo ? View.GONE : View.VISIBLE);

        }
    }

    /**
     * After recreation the child fragment manager already holds the restored pages, so they are
     * reused rather than duplicated, and likeFragment is recovered from them. A fresh start adds
     * the pages in the order emoji, GIF, liked, history, which matches the indices 0 to 3 in map.
     */
    private void initFragment() {
        fragments.clear();
        List<Fragment> savedFragments = getChildFragmentManager().getFragments();
        if (savedFragments != null && savedFragments.size() != 0) {
            fragments.addAll(savedFragments);
            for (Fragment fragment : savedFragments) {
                if (fragment instanceof LikeFragment) {
                    likeFragment = (LikeFragment) fragment;
                }
            }
        } else {
            EmojiFragment emojiFragment = new EmojiFragment(this);
            GifFragment gifFragment = new GifFragment(this);
            likeFragment = new LikeFragment(this);
            HistoryFragment historyFragment = new HistoryFragment(this);
            fragments.add(emojiFragment);
            fragments.add(gifFragment);
            fragments.add(likeFragment);
            fragments.add(historyFragment);
        }
        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments);
        // With four pages, a limit of 4 keeps every page alive while switching.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);
        // Swiping is disabled, so pages change only through the icon taps in onViewClick.
        viewPager.setScrollable(false);

        map.put(iv_emotion, 0);
        map.put(iv_gif, 1);
        map.put(iv_like, 2);
        map.put(iv_history, 3);

    }

    @OnClick({R.id.iv_emotion, R.id.iv_gif, R.id.iv_video, R.id.iv_pic, R.id.iv_like, R.id.iv_history, R.id.bar_btn_send})
    public void onViewClick(View view) {
        if (view == iv_emotion
                || view == iv_gif
                || view == iv_like || view == iv_history) {
            // Ignores rapid repeated taps on the panel icons.
            if (DJUtils.isFastClick()) return;

            if (lastClickView != null) {
                lastClickView.setSelected(false);
            }
            // On a second tap of the same icon, the selected state follows whether the soft
            // keyboard is shown before the toggle below. For example, with the GIF panel open and
            // no keyboard, tapping GIF again deselects it.
            if (lastClickView != null && lastClickView == view) {
                view.setSelected(mEmotionKeyboard.isSoftInputShown());
            } else {
                view.setSelected(true);
            }

            // Toggles the panel only when it is hidden or the same icon is tapped again; tapping a
            // different icon while the panel is open just changes the page.
            if (!mEmotionKeyboard.isContentLayoutShow() || lastClickView == view) {
                mEmotionKeyboard.showContentLayoutCondition();
            }
            // The outer condition guarantees that view is a key in map, so the unboxing here
            // cannot meet null.
            viewPager.setCurrentItem(map.get(view));
            lastClickView = view;


            // Marks the newly shown page as visible; the bounds check keeps the index within the
            // page list.
            if (viewPager.getCurrentItem() >= 0 && viewPager.getCurrentItem() < fragments.size()) {
                fragments.get(viewPager.getCurrentItem()).setUserVisibleHint(true);
            }
        } else if (view == iv_pic) {
            //图片
            showSelecterDialog();
        } else if (view == iv_video) {
            // 视频,这里跳到视频选择界面
            disAllowDismiss = true;
            // Records the current panel or keyboard state into openState before leaving for the
            // picker.
            setUserVisibleHint(false);
            ((TedRxPermission.Builder) TedRxPermission.with(getContext())
                    .setDeniedMessage("无访问设备存储权限，请在【设置】中开启")
                    .setGotoSettingButtonText("设置")
                    .setDeniedCloseButtonText("关闭")
                    .setPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)).request().subscribe(new Action1<TedPermissionResult>() {
                @Override
                public void call(TedPermissionResult result) {
                    if (result.isGranted()) {
                        // 2033 is matched in onActivityResult, which hands the result to
                        // SelectVideoHelper with this fragment as the analyze listener.
                        SelectVideoHelper.jumpSelectedActivity(DJKeyboardMainFragment.this, 2033);
                    } else {
                        // Permission was refused, so no activity will come back; dismissal is
                        // allowed again.
                        disAllowDismiss = false;
                        ToastUtil.toast(KShareApplication.getInstance(), "权限获取失败");
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
        } else if (view == bar_btn_send) {
            // Sending stops quietly here when the network or login check fails.
            if (!SystemUtil.isNetworkReachable(getContext(), false)) {
                return;
            }
            if (!LoginUtil.isLogin(getContext(), true)) {
                return;
            }

            String content = bar_edit_text.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            // A text-only comment passes a null resource. Otherwise the single attachment prepares
            // its parameters before it goes to the listener, and the analytics event is tagged
            // pic, gif, or video for every other type.
            if (resMetaInfoList.size() == 0) {
                listener.onSendClick(content, null);
                UmengManager.get().onEvent("TOPIC_COMMENT", "txt");
            } else {
                ResMetaInfo info = resMetaInfoList.get(0);
                info.generateParamInfo();
                listener.onSendClick(content, info);
                if (info.getType() == ResMetaInfo.TYPE_LOCAL_PIC || info.getType() == ResMetaInfo.TYPE_NET_PIC) {
                    UmengManager.get().onEvent("TOPIC_COMMENT", "pic");
                } else if (info.getType() == ResMetaInfo.TYPE_LOCAL_GIF || info.getType() == ResMetaInfo.TYPE_NET_GIF) {
                    UmengManager.get().onEvent("TOPIC_COMMENT", "gif");
                } else {
                    UmengManager.get().onEvent("TOPIC_COMMENT", "video");
                }
            }

            // Clears the text and attachment and dismisses the dialog, then lets the keyboard
            // helper handle the pending back press.
            sendCommentSuccess();
            mEmotionKeyboard.interceptBackPress();
        }
    }

    /**
     * Records the open state first; both items set disAllowDismiss before starting an external
     * activity. Item 0 opens the gallery and item 1 opens the camera.
     */
    private void showSelecterDialog() {
        setUserVisibleHint(false);
        new AlertDialog.Builder(getActivity())
                .setItems(new String[]{"相册", "相机"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: {
                                disAllowDismiss = true;
                                CameraUtil.gotoSysPic(DJKeyboardMainFragment.this);
                            }
                            break;
                            case 1: {
                                disAllowDismiss = true;
                                selectCameraPic();
                            }
                            break;
                        }
                    }
                })
                .setTitle("请选择")
                .create()
                .show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // restore the panel that was open, or remember which one is open
        if (isVisibleToUser) {
            if (openState == 1) {
                mEmotionKeyboard.showContentLayout();
            } else if (openState == 2) {
                mEmotionKeyboard.showSoftInput();
            }
        } else {
            if (mEmotionKeyboard.isContentLayoutShow()) {
                openState = 1;
            } else if (mEmotionKeyboard.isSoftInputShown()) {
                openState = 2;
            } else {
                openState = 0;
            }
        }
        // rv_pic_and_video can be null when this runs before the views are bound.
        if (resMetaInfoList.size() > 0 && rv_pic_and_video != null) {
            rv_pic_and_video.setVisibility(View.VISIBLE);
            metaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmojiDelete() {
        // simulate a press of the delete key
        new Thread(() -> {
            new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
        }).start();
    }

    @Override
    public void onEmojiClick(String text) {
        if (bar_edit_text == null) {
            return;
        }
        Editable editable = bar_edit_text.getText();
        int start = bar_edit_text.getSelectionStart();
        editable.insert(start, text);
    }

    @Override
    public void onResMetaInfoSelect(ResMetaInfo resMetaInfo) {
        if (resMetaInfo.getType() == ResMetaInfo.TYPE_EMPTY) {
            //从LikeFragment中选择的
            isSelectedFromLikeFragemnt = true;
            showSelecterDialog();
        } else if (isSelectedFromLikeFragemnt) {
            LikeAndHistoryHelper.getInstance().addLike(resMetaInfo);
            if (likeFragment != null) {
                likeFragment.refreshData();
            }
            isSelectedFromLikeFragemnt = false;
        } else {
            resMetaInfoList.clear();
            resMetaInfoList.add(resMetaInfo);
            updateResLayout();
        }
    }

    @Override
    public void onResMetaInfoDelete(ResMetaInfo resMetaInfo) {
        resMetaInfoList.remove(resMetaInfo);
        updateResLayout();
    }

    /**
     * Shows the attachment row only while the list is non-empty.
     */
    private void updateResLayout() {
        metaAdapter.notifyDataSetChanged();
        rv_pic_and_video.setVisibility(resMetaInfoList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Needs both camera and storage permission; on grant, the camera's output file is kept in
     * picFile for the CAMERA_PIC result.
     */
    public void selectCameraPic() {
        ((TedRxPermission.Builder) TedRxPermission.with(getActivity())
                .setDeniedMessage("无访问相机或设备存储权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)).request().subscribe(new Action1<TedPermissionResult>() {
            @Override
            public void call(TedPermissionResult result) {
                if (result.isGranted()) {
                    picFile = CameraUtil.gotoSysCamera(DJKeyboardMainFragment.this);
                } else {
                    disAllowDismiss = false;
                    ToastUtil.toast(getActivity(), "权限获取失败");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the saved panel or keyboard 200 ms after resuming. On a fresh show, openState
        // is 0, so nothing reopens.
        iv_video.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUserVisibleHint(true);
            }
        }, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a missing output file resets both flags and stops.
        // currentImportResult is cleared so compression produces a picture. On one manufacturer
        // the preview is skipped and the photo is compressed directly; otherwise it goes to the
        // preview activity.
        if (requestCode == CameraUtil.CAMERA_PIC) {
            // photo taken with the system camera
            if (resultCode != Activity.RESULT_OK || picFile == null) {
                disAllowDismiss = false;
                isSelectedFromLikeFragemnt = false;
                return;
            }
            currentImportResult = null;
            if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                compressPic(picFile.getAbsolutePath());
            } else {
                Intent intent = new Intent(getContext(), GIfAndImagePreviewActivity.class);
                intent.putExtra("PARAM_PATH", picFile.getAbsolutePath());
                startActivityForResult(intent, REQUEST_PREVIEW_CAMERA_PIC);
            }
        } else if (requestCode == CameraUtil.ALBUM_PIC) {
            // picture picked from the gallery
            if (data == null || data.getData() == null) {
                disAllowDismiss = false;
                isSelectedFromLikeFragemnt = false;
                return;
            }
            currentImportResult = null;
            picPath = ContentUriUtils.getPhotoPathFromContentUri(getContext(), data.getData());
            if (TextUtils.isEmpty(picPath)) {
                ToastUtil.toast(App.getInstance(), "当前资源无法加载");
                return;
            }
            if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                if (picPath.endsWith(".gif")) {
                    onResMetaInfoSelect(new ResMetaInfo(ResMetaInfo.TYPE_LOCAL_GIF, picPath));
                } else if (BitmapUtil.isImageFile(picPath)) {
                    compressPic(picPath);
                }
            } else {
                if (picPath.endsWith(".gif") || BitmapUtil.isImageFile(picPath)) {
                    Intent intent = new Intent(getContext(), GIfAndImagePreviewActivity.class);
                    intent.putExtra("PARAM_PATH", picPath);
                    startActivityForResult(intent, REQUEST_PREVIEW_ALBUM_PIC);
                } else {
                    ToastUtil.toast(App.getInstance(), "当前是非图片类型格式");
                }
            }

        } else if (requestCode == REQUEST_PREVIEW_CAMERA_PIC) {
            // After 200 ms, a pick that started from the liked panel forces openState to 1, so the
            // panel reopens instead of the keyboard, and the state is restored.
            iv_video.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openState = isSelectedFromLikeFragemnt ? 1 : openState;
                    setUserVisibleHint(true);
                }
            }, 200);
            // Runs after the 200 ms restore, so onClose calls fired while the panel or keyboard
            // reopens still return early.
            iv_video.postDelayed(new Runnable() {
                @Override
                public void run() {
                    disAllowDismiss = false;
                }
            }, 300);
            if (resultCode == Activity.RESULT_OK) {
                // The preview returns select=true only on confirmation; the camera photo is then
                // compressed.
                if (data != null && data.getBooleanExtra("select", false)) {
                    if (picFile != null) {
                        compressPic(picFile.getAbsolutePath());
                    }
                }
            }
        } else if (requestCode == REQUEST_PREVIEW_ALBUM_PIC) {
            iv_video.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openState = isSelectedFromLikeFragemnt ? 1 : openState;
                    setUserVisibleHint(true);
                }
            }, 200);
            iv_video.postDelayed(new Runnable() {
                @Override
                public void run() {
                    disAllowDismiss = false;
                }
            }, 300);
            if (resultCode == Activity.RESULT_OK) {
                // A confirmed GIF is attached as is; other images are compressed first.
                if (data != null && data.getBooleanExtra("select", false) && !TextUtils.isEmpty(picPath)) {
                    if (picPath.endsWith(".gif")) {
                        onResMetaInfoSelect(new ResMetaInfo(ResMetaInfo.TYPE_LOCAL_GIF, picPath));
                    } else if (BitmapUtil.isImageFile(picPath)) {
                        compressPic(picPath);
                    }
                }
            }
        } else if (requestCode == REQUEST_PREVIEW_VIDEO) {
            iv_video.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openState = isSelectedFromLikeFragemnt ? 1 : openState;
                    setUserVisibleHint(true);
                }
            }, 200);
            iv_video.postDelayed(new Runnable() {
                @Override
                public void run() {
                    disAllowDismiss = false;
                }
            }, 300);

            if (resultCode == Activity.RESULT_OK) {
                // A confirmed video preview compresses its cover frame; onSuccess then builds the
                // video attachment from currentImportResult.
                if (data != null && data.getBooleanExtra("select", false) && currentImportResult != null) {
                    compressPic(currentImportResult.vframePath);
                }
            }
        } else if (requestCode == 2033) {
            // Result of the video picker launched in onViewClick.
            SelectVideoHelper.onActivityResult(requestCode, resultCode, data, this, false);
        }
    }

    private void compressPic(String path) {
        // Luban leaves images at or below the ignoreBy size of 100 KB uncompressed. A loading
        // dialog covers the work.
        Luban.with(getContext())
                .load(path)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        DialogUtils.showLoadingDialog(getActivity());
                    }

                    @Override
                    public void onSuccess(File file) {
                        DialogUtils.hideLoadingDialog();
                        // With no pending import the output becomes a local picture; otherwise it
                        // becomes the cover of a local video carrying the import's video path. The
                        // import is then cleared, so the next compression is a picture. Both paths
                        // go through onResMetaInfoSelect, so the liked-panel flag still applies.
                        if (currentImportResult == null) {
                            onResMetaInfoSelect(new ResMetaInfo(ResMetaInfo.TYPE_LOCAL_PIC, file.getAbsolutePath()));
                        } else if (currentImportResult != null) {
                            onResMetaInfoSelect(new ResMetaInfo(ResMetaInfo.TYPE_LOCAL_VIDEO, file.getAbsolutePath())
                                    .setVideoPath(currentImportResult.path));
                            currentImportResult = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.hideLoadingDialog();
                        ToastUtil.toast(getActivity(), "图片压缩失败");
                    }
                }).launch();
    }

    @Override
    public void onOpen() {
        // Besides forwarding, this re-evaluates whether the attachment row should be visible.
        if (listener != null) {
            listener.onOpen();
        }
        updateResLayout();
    }

    @Override
    public void onClose() {
        // Skipped while an external activity is in front, so the dialog survives the keyboard
        // closing.
        if (disAllowDismiss) {
            return;
        }
        // DialogFragment.dismiss commits a transaction, which fails after the state is saved, so
        // closing is skipped then.
        if (!isDetached() && !isStateSaved()) {
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing an already added dialog is ignored, and openState is reset so a new show does
        // not reopen a previous panel.
        if (isAdded()) {
            return;
        }
        openState = 0;
        super.show(manager, tag);

    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Same guard for the transaction variant; 0 is returned when nothing was shown.
        if (isAdded()) {
            return 0;
        }
        openState = 0;
        return super.show(transaction, tag);
    }

    @Override
    public void onAnalyzeResult(DJImportAudioFragment.ImportResult importResult) {
        if (getContext() == null || isDetached()) {
            return;
        }
        this.currentImportResult = importResult;
        picPath = "";
        final Intent intent = new Intent(getContext(), VideoPlayActivity.class);
        KSongComment comment = new KSongComment();
        comment.media_content = new ArrayList<>();
        KSongComment.ResInfo resInfo = new KSongComment.ResInfo();
        resInfo.type = "video";
        resInfo.url = importResult.path;
        resInfo.cover = importResult.vframePath;
        comment.media_content.add(resInfo);
        intent.putExtra("param_song_comment", comment);
        intent.putExtra("PARAM_IS_PREVIEW", true);
        startActivityForResult(intent, REQUEST_PREVIEW_VIDEO);
    }

    public void setHint(String hint) {
        // Hints longer than 15 characters are cut to 15 plus "...", so a 20-character hint becomes
        // 18 characters.
        if (hint.length() > 15) {
            hint = hint.substring(0, 15) + "...";
        }
        // Stored before the null check, so a call made before binding is applied later by
        // initView.
        this.hint = hint;
        if (bar_edit_text == null) {
            return;
        }
        bar_edit_text.setHint(hint);
        // Setting a hint also opens the soft keyboard.
        mEmotionKeyboard.showSoftInput();
    }

    public void justSetHint(String hint) {
        bar_edit_text.setHint(DEFAULT_HINT);
    }

    /**
     * Resets the text and attachment so the next open starts empty, then closes the dialog.
     */
    private void sendCommentSuccess() {
        bar_edit_text.setText("");
        resMetaInfoList.clear();
        metaAdapter.notifyDataSetChanged();
        dismiss();
    }

    /**
     * Layout inflated by onCreateView; it is public, so subclasses can supply another layout.
     */
    public int getContentView() {
        return R.layout.dj_fragment_main_keyboard;
    }

    public void setListener(SendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Receives the trimmed comment text (an empty string, never null) and the attachment, which is
     * null for a text-only comment, plus the open and close events from the keyboard helper.
     */
    public interface SendClickListener {
        void onSendClick(String content, ResMetaInfo resMetaInfo);

        void onOpen();

        void onClose();
    }
}
