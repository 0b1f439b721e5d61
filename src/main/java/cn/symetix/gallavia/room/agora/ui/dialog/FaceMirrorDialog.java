/*
 * Shows a full-screen camera mirror preview inside a dialog, with a filter strip, beauty-level
 * tabs, face-shape sliders and a face-change panel laid over it. The host activity must implement
 * OnCommunicationListener: it gets the preview surface in onViewCreated and gets null back in
 * onDestroyView, and every setting change reaches it as an EventMessage keyed by a view id through
 * sendViewEventMessage. The calls run in order: onAttach takes the listener, onCreate reads the
 * room size, createView binds views and registers on EventBus, and onViewCreated builds, sizes and
 * hands over the surface. The dialog closes through destroy or a MicEvent of type 17, and both
 * restore the window dim before dismissing.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.filter.FeiDaiFilter;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.filter.FilterUtil.FilterClass;
import cn.symetix.gallavia.filter.TianMeiFilter;
import cn.symetix.gallavia.filter.WeiMeiFilter;
import cn.symetix.gallavia.filter.YueGuangFilter;
import cn.symetix.gallavia.imageprocessing.acface.ACFaceShapeFilter;
import cn.symetix.gallavia.room.agora.data.AgoraLiveRecorderFaceU;
import cn.symetix.gallavia.room.agora.event.FaceMirrorEvent;
import cn.symetix.gallavia.room.agora.event.LimitEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.utils.ImmerseUtils;
import cn.symetix.gallavia.room.test.EventMessage;
import cn.symetix.gallavia.ui.ChangeFaceView;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.VideoUtils;

import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.ChangeFaceList;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.UIUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import project.android.imageprocessing.FastImageProcessingView;

/**
 * The host context is cast to OnCommunicationListener in onAttach, so any activity showing this
 * dialog must implement that interface.
 */
public class FaceMirrorDialog extends BaseRoomDialog implements View.OnClickListener {

    public static final String TAG = FaceMirrorDialog.class.getSimpleName();
    /**
     * Argument key for the room capacity; calculateSize reads the value to pick the preview shape.
     */
    private static final String EXTRA_MAX_USER = "extra_max_user";

    /**
     * 用于显示镜像视图
     */
    @BindView(R.id.largeMirrorLayout)
    FrameLayout largeMirrorLayout;
    @BindView(R.id.btn_camera_switch)
    ImageView switchCamera;
    @BindView(R.id.switch_star_content)
    FrameLayout switchStarContent;
    @BindView(R.id.completeBtn)
    Button completeBtn;

    @BindView(R.id.change_face_parent)
    ViewGroup changeFaceParent;
    @BindView(R.id.record_btn_change_face)
    ImageView changeFace;                   //变脸
    @BindView(R.id.record_btn_filter)
    ImageView filter;                       //滤镜
    @BindView(R.id.layout_filter)
    View recordHorizontalScrollview;        //美颜，滤镜

    /**
     * Built in addLargeMirrorView as either a plain SurfaceView or a FastImageProcessingView, and
     * set to null again by removeMirrorView, so code that runs after teardown must expect null.
     */
    private SurfaceView mLargeSurfaceView;

    /**
     * The four bottom tabs; setBottomBtn keeps one of them selected, and that selection decides
     * which setting setNumBtn changes.
     */
    private View mBottomBtnFilter;          //滤镜按钮
    private View mBottomBtnNenfu;           //嫩肤按钮
    private View mBottomBtnDayan;           //大眼按钮
    private View mBottomBtnShoulian;        //瘦脸按钮


    private View newfu0;                    //嫩肤等级0
    private View newfu1;                    //嫩肤等级1
    private View newfu2;                    //嫩肤等级2
    private View newfu3;                    //嫩肤等级3
    private View newfu4;                    //嫩肤等级4
    /**
     * Last level button; while the face-thinning tab is open it is hidden and gaoji is shown in
     * its place.
     */
    private View newfu5;
    private View gaoji;
    private SeekBar btnSeekbarCheek;        //苹果肌调节
    private SeekBar btnSeekbarJew;          //下颌骨调节
    private TextView tvCheekNumber;         //苹果肌调节
    private TextView tvJewNumber;           //下颌骨调节

    /**
     * Loaded from preferences in initFaceU, with 2 as the default for the three levels and 0 for
     * the two sliders.
     */
    private int newfuNum = 0;               //嫩肤等级
    private int dayanNum = 0;               //大眼等级
    private int shoulianNum = 0;            //瘦脸等级
    private int cheekNum = 0;               //苹果肌调节
    private int jawNum = 0;                 //下颌骨调节

    private LinearLayout scrollviewContentLayout;

    private OnCommunicationListener onCameraOperationListener;

    /**
     * Filter item that is currently highlighted; FilterViewOnClick compares it by reference to
     * ignore taps on the current filter.
     */
    private View selectedFilterView = null;
    /**
     * Runs the delayed scroll in showOrDismissFilter; its pending callbacks are dropped in
     * onDestroyView.
     */
    private Handler mHandler = new Handler();
    /**
     * Time of the last accepted filter change, used by changeFilter to drop taps that come within
     * 100 ms.
     */
    private long changeTime = 0L;
    private boolean isChanging = false;

    /**
     * Stays 0 when no arguments were set, and then calculateSize leaves the layout's own size in
     * place.
     */
    private int mMaxUser;

    /**
     * Only 6 and 4 change the preview size in calculateSize; any other value keeps the layout
     * defaults.
     */
    public static FaceMirrorDialog newInstance(int maxUser) {
        FaceMirrorDialog faceMirrorDialog = new FaceMirrorDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_MAX_USER, maxUser);
        faceMirrorDialog.setArguments(bundle);
        return faceMirrorDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnCommunicationListener.
        this.onCameraOperationListener = (OnCommunicationListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMaxUser = getArguments().getInt(EXTRA_MAX_USER);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_face_surface, container, false);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so the two EventBus handlers below
        // work only while the view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog().getWindow() != null) {
            // Makes the dialog window fill the screen on a black background; the translucent
            // format lets the preview surface show through.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            getDialog().getWindow().setFormat(PixelFormat.TRANSLUCENT);
            ImmerseUtils.immerse21(getDialog().getWindow());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // No dimming while the mirror is shown; destroy and onMicEvent set it back to 0.8
                // before dismissing.
                layoutParams.dimAmount = 0.0f;
                window.setAttributes(layoutParams);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //添加镜像视图
        addLargeMirrorView();

        calculateSize();

        // throttleFirst passes only the first tap in each one-second window, so taps at 0 ms and
        // 300 ms call destroy once.
        RxView.clicks(completeBtn)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        destroy();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        if (getDialog() != null) {
            // Back is consumed for every key action, so the dialog's default back never dismisses
            // it. On ACTION_DOWN it closes the topmost layer first: the face-change panel, then
            // the filter panel, and only then the dialog, which also posts LimitEvent(2).
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (changeFaceParent.getVisibility() == View.VISIBLE) {
                                // Child 0 is the ChangeFaceView added by initViewChangeFace. The
                                // parent is hidden only when hide() returns false, and the key is
                                // consumed in either case.
                                if (changeFaceParent.getChildAt(0) != null && !((ChangeFaceView) changeFaceParent.getChildAt(0)).hide()) {
                                    changeFaceParent.setVisibility(View.GONE);
                                }
                                return true;
                            } else if (recordHorizontalScrollview.getVisibility() == View.VISIBLE) {
                                recordHorizontalScrollview.setVisibility(View.GONE);
                                return true;
                            } else {
                                destroy();
                                EventBus.getDefault().post(new LimitEvent(2));
                            }
                            return true;
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        if (onCameraOperationListener != null) {
            // Hands the new surface to the host for preview rendering; onDestroyView passes null
            // for the same callback.
            onCameraOperationListener.onCameraSurfaceChanged(mLargeSurfaceView);
        }
        // The surface was hidden in addLargeMirrorView and is shown only after the host has it.
        mLargeSurfaceView.setVisibility(View.VISIBLE);

        setListeners();

        // Without the new FaceU path the tab, level and slider fields stay null and the
        // face-change button keeps its layout visibility.
        if (VideoUtils.isUseNewFaceU()) {
            initFaceU();
        }


    }

    /**
     * A tap on the preview closes both panels. The filter button hides the face-change panel and
     * the advanced sliders before toggling the filter panel, so only one panel is open at a time.
     */
    private void setListeners() {
        mLargeSurfaceView.setOnClickListener(v -> {
            goneChangeFaceOrFilter();
        });
        changeFace.setOnClickListener(v -> {
            showOrDismissChangeFaceView();
        });
        filter.setOnClickListener(v -> {
            changeFaceParent.setVisibility(View.GONE);
            setGoneAdvancedSetting();
            showOrDismissFilter();
        });
        // Camera switch is throttled to one action per second, the same as the complete button.
        RxView
                .clicks(switchCamera)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onCameraOperationListener.onCameraAction(0);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 添加镜像视图
     */
    private void addLargeMirrorView() {
        // The view type follows VideoUtils.isUseNewFaceU, the same switch that decides whether
        // initFaceU runs.
        if (VideoUtils.isUseNewFaceU()) {
            mLargeSurfaceView = new SurfaceView(getActivity());
        } else {
            mLargeSurfaceView = new FastImageProcessingView(getActivity());
        }
        // Added at index 0 so it sits under any other children of largeMirrorLayout, and kept
        // hidden until onViewCreated has given it to the host.
        mLargeSurfaceView.setVisibility(View.GONE);
        largeMirrorLayout.addView(mLargeSurfaceView, 0);
    }


    /**
     * Tears down the mirror, restores the 0.8 dim, posts FaceMirrorEvent(1) and dismisses. This
     * dialog's own onFaceMirrorEvent reacts only to type 3, so it ignores that post.
     */
    private void destroy() {
        removeMirrorView();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.dimAmount = 0.8f;
                window.setAttributes(layoutParams);
            }
        }
        EventBus.getDefault().post(new FaceMirrorEvent(1));
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (onCameraOperationListener != null) {
            onCameraOperationListener.onCameraSurfaceChanged(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * 释放镜像视图资源
     */
    private void removeMirrorView() {
        // After this mLargeSurfaceView is null; calculateSize and calculateSize2 check for that
        // before setting sizes.
        mLargeSurfaceView.setVisibility(View.GONE);
        largeMirrorLayout.setVisibility(View.GONE);
        largeMirrorLayout.removeAllViews();
        mLargeSurfaceView = null;
    }

    /**
     * 根据不同计算不同的视图大小  包括3+3人房间
     */
    @SuppressLint("ClickableViewAccessibility")
    private void calculateSize() {
        int screenWidth = DisplayUtils.getScreenWidthPix(getActivity());
        int screenHeight = DisplayUtils.getScreenHeightPix(getActivity());
        if (mMaxUser == 6) {
            int p169Height = screenWidth * 4 / 3;
            if (p169Height < screenHeight) {
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(screenWidth, p169Height);
                p.gravity = Gravity.CENTER;
                if (mLargeSurfaceView != null) {
                    mLargeSurfaceView.setLayoutParams(p);
                }
            }
        }

        if (mMaxUser == 4) {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(screenWidth, screenWidth);
            p.gravity = Gravity.CENTER;
            if (mLargeSurfaceView != null) {
                mLargeSurfaceView.setLayoutParams(p);
            }
        }
    }

    /**
     * Fits a 3:4 frame to the full screen height, e.g. 1920 px high gives 1920 * 3 / 4 = 1440 px
     * wide, centered.
     */
    private void calculateSize2() {
        int screenHeight = DisplayUtils.getScreenHeightPix(getActivity());
        int p169Width = screenHeight * 3 / 4;
        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(p169Width, screenHeight);
        vp.gravity = Gravity.CENTER;
        if (mLargeSurfaceView != null) {
            mLargeSurfaceView.setLayoutParams(vp);
        }
    }


    /**
     * Shows the bottom tab row and raises the panel content to 190 dp. It selects the filter tab,
     * wires every tab and level button to onClick, restores saved levels and slider values, then
     * shows and builds the face-change panel.
     */
    private void initFaceU() {
        recordHorizontalScrollview.findViewById(R.id.room_video_setting_bottom_line).setVisibility(View.VISIBLE);
        recordHorizontalScrollview.findViewById(R.id.room_video_setting_bottom_layout).setVisibility(View.VISIBLE);
        View view = recordHorizontalScrollview.findViewById(R.id.layout_filter_content_layout);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) UIUtil.getInstance().dpTopx(190f);
        view.setLayoutParams(layoutParams);
        mBottomBtnFilter = recordHorizontalScrollview.findViewById(R.id.buttom_btn_filter);
        mBottomBtnFilter.setSelected(true);
        mBottomBtnNenfu = recordHorizontalScrollview.findViewById(R.id.buttom_btn_nenfu);
        mBottomBtnDayan = recordHorizontalScrollview.findViewById(R.id.buttom_btn_dayan);
        mBottomBtnShoulian = recordHorizontalScrollview.findViewById(R.id.buttom_btn_shoulian);
        mBottomBtnFilter.setOnClickListener(this);
        mBottomBtnNenfu.setOnClickListener(this);
        mBottomBtnDayan.setOnClickListener(this);
        mBottomBtnShoulian.setOnClickListener(this);

        newfuNum = PreferencesUtils.loadPrefInt(getContext(), "key_nenfu", 2);
        dayanNum = PreferencesUtils.loadPrefInt(getContext(), "key_dayan", 2);
        shoulianNum = PreferencesUtils.loadPrefInt(getContext(), "key_shoulian", 2);
        cheekNum = PreferencesUtils.loadPrefInt(getContext(), "key_cheek", 0);
        jawNum = PreferencesUtils.loadPrefInt(getContext(), "key_jaw", 0);
        newfu0 = recordHorizontalScrollview.findViewById(R.id.newfu0);
        // newfu0 starts highlighted whatever level was loaded; setNumBtn later highlights by index
        // when a tab is chosen.
        newfu0.setSelected(true);
        newfu0.setOnClickListener(this);
        newfu1 = recordHorizontalScrollview.findViewById(R.id.newfu1);
        newfu1.setOnClickListener(this);
        newfu2 = recordHorizontalScrollview.findViewById(R.id.newfu2);
        newfu2.setOnClickListener(this);
        newfu3 = recordHorizontalScrollview.findViewById(R.id.newfu3);
        newfu3.setOnClickListener(this);
        newfu4 = recordHorizontalScrollview.findViewById(R.id.newfu4);
        newfu4.setOnClickListener(this);
        newfu5 = recordHorizontalScrollview.findViewById(R.id.newfu5);
        newfu5.setOnClickListener(this);
        gaoji = recordHorizontalScrollview.findViewById(R.id.gaoji);
        gaoji.setOnClickListener(this);
        tvCheekNumber = recordHorizontalScrollview.findViewById(R.id.tv_cheek_number);
        tvCheekNumber.setText(cheekNum + "%");
        tvJewNumber = recordHorizontalScrollview.findViewById(R.id.tv_jew_number);
        tvJewNumber.setText(jawNum + "%");
        btnSeekbarCheek = recordHorizontalScrollview.findViewById(R.id.btn_seekbar_cheek);
        // The saved values are set before setVisibleAdvancedSetting attaches the slider listeners,
        // so restoring them sends no message and saves nothing.
        btnSeekbarCheek.setProgress(cheekNum);
        btnSeekbarJew = recordHorizontalScrollview.findViewById(R.id.btn_seekbar_jew);
        btnSeekbarJew.setProgress(jawNum);

        changeFace.setVisibility(View.VISIBLE);
        initViewChangeFace();
    }

    /**
     * removeAllViews keeps the ChangeFaceView as the only child at index 0, which the back-key
     * handler casts. A chosen face updates the button icon through faceChange, and a type change
     * goes to the host under the change_face_parent id.
     */
    private void initViewChangeFace() {
        ChangeFaceView changeFaceView = new ChangeFaceView(getContext());
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        changeFaceParent.removeAllViews();
        changeFaceParent.addView(changeFaceView, layoutParams);
        changeFaceView.setFaceChangeClick(new ChangeFaceView.ChangeFaceClick() {
            @Override
            public void onItemClick(ChangeFaceList.Content.Result.Face.Zip face) {
                faceChange(face);
            }

            @Override
            public void onFaceChange(String type) {
                sendViewEventMessage(R.id.change_face_parent, type);
            }

        });
        changeFaceView.setFragmentManager(getChildFragmentManager());
        changeFaceView.init();
    }

    /**
     * Always hides the filter panel first, then toggles the face-change panel.
     */
    private void showOrDismissChangeFaceView() {
        recordHorizontalScrollview.setVisibility(View.GONE);
        if (changeFaceParent.getVisibility() == View.GONE) {
            changeFaceParent.setVisibility(View.VISIBLE);
        } else {
            changeFaceParent.setVisibility(View.GONE);
        }
    }

    /**
     * Each tab passes its stored level, so reopening a tab highlights the last level again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttom_btn_filter:
                setBottomBtn(v, 0);
                break;
            case R.id.buttom_btn_nenfu:
                setBottomBtn(v, newfuNum);
                break;
            case R.id.buttom_btn_dayan:
                setBottomBtn(v, dayanNum);
                break;
            case R.id.buttom_btn_shoulian:
                setBottomBtn(v, shoulianNum);
                // These run after setBottomBtn, which had just shown newfu5 and hidden gaoji, so
                // only the face-thinning tab ends with gaoji in place of newfu5.
                newfu5.setVisibility(View.GONE);
                gaoji.setVisibility(View.VISIBLE);
                break;
            case R.id.gaoji:
                // Goes through the same path as the levels: under the face-thinning tab
                // shoulianNum becomes 6, is saved and is sent with the cheek and jaw values before
                // the sliders open.
                setNumBtn(6);
                setVisibleAdvancedSetting();
                break;
            case R.id.newfu0:
                setNumBtn(0);
                break;
            case R.id.newfu1:
                setNumBtn(1);
                break;
            case R.id.newfu2:
                setNumBtn(2);
                break;
            case R.id.newfu3:
                setNumBtn(3);
                break;
            case R.id.newfu4:
                setNumBtn(4);
                break;
            case R.id.newfu5:
                setNumBtn(5);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until initFilterView has set scrollviewContentLayout, so the tabs are inert
     * before the filter panel is first opened. A tap on the tab that is already selected only
     * resets the advanced sliders and the newfu5/gaoji swap.
     */
    private void setBottomBtn(View v, int index) {
        if (scrollviewContentLayout == null) {
            return;
        }
        if (VideoUtils.isUseNewFaceU()) {
            setGoneAdvancedSetting();
            gaoji.setVisibility(View.GONE);
            newfu5.setVisibility(View.VISIBLE);
            if (!v.isSelected()) {
                mBottomBtnFilter.setSelected(false);
                mBottomBtnNenfu.setSelected(false);
                mBottomBtnDayan.setSelected(false);
                mBottomBtnShoulian.setSelected(false);
                gaoji.setSelected(false);
                v.setSelected(true);
                setNumBtn(index);
            }
        }
    }

    /**
     * With the filter tab selected, the index is ignored and the filter strip is shown. Otherwise
     * the level strip is shown, the level of the selected tab becomes index and is sent to the
     * host, and the child of newfu_layout at that index is highlighted. An index with no matching
     * child leaves every child unselected.
     */
    private void setNumBtn(int index) {
        if (mBottomBtnFilter.isSelected()) {
            TextView title = recordHorizontalScrollview.findViewById(R.id.buttom_btn_title);
            title.setText(getResources().getString(R.string.filter_horizontal));
            recordHorizontalScrollview.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.VISIBLE);
            recordHorizontalScrollview.findViewById(R.id.newfu_scrollview).setVisibility(View.GONE);
        } else {
            recordHorizontalScrollview.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.GONE);
            recordHorizontalScrollview.findViewById(R.id.newfu_scrollview).setVisibility(View.VISIBLE);
            if (mBottomBtnNenfu.isSelected()) {
                TextView title = recordHorizontalScrollview.findViewById(R.id.buttom_btn_title);
                title.setText(getResources().getString(R.string.nen_fu_horizontal));
                newfuNum = index;

                sendViewEventMessage(R.id.buttom_btn_nenfu, newfuNum);
            } else if (mBottomBtnDayan.isSelected()) {
                TextView title = recordHorizontalScrollview.findViewById(R.id.buttom_btn_title);
                title.setText(getResources().getString(R.string.da_yan_horizontal));
                dayanNum = index;

                sendViewEventMessage(R.id.buttom_btn_dayan, dayanNum);
                // Only the eye and face-thinning levels are saved here; the skin level is stored
                // in newfuNum only.
                PreferencesUtils.savePrefInt(getActivity(), "key_dayan", dayanNum);
            } else if (mBottomBtnShoulian.isSelected()) {
                TextView title = recordHorizontalScrollview.findViewById(R.id.buttom_btn_title);
                title.setText(getResources().getString(R.string.shou_lian_horizontal));
                shoulianNum = index;

                // The face-thinning message carries the level together with the current cheek and
                // jaw slider values.
                sendViewEventMessage(R.id.buttom_btn_shoulian, new AgoraLiveRecorderFaceU.ShouLianObject(shoulianNum, cheekNum, jawNum));
                PreferencesUtils.savePrefInt(getActivity(), "key_shoulian", shoulianNum);
            }

            LinearLayout newfu_layout = recordHorizontalScrollview.findViewById(R.id.newfu_layout);
            for (int i = 0; i < newfu_layout.getChildCount(); i++) {
                if (i == index) {
                    newfu_layout.getChildAt(i).setSelected(true);
                } else {
                    newfu_layout.getChildAt(i).setSelected(false);
                }
            }


        }
    }

    /**
     * Swaps the top row for the slider area. The back label returns to the top row, and each call
     * replaces the slider listeners set by the previous call.
     */
    private void setVisibleAdvancedSetting() {
        recordHorizontalScrollview.findViewById(R.id.rl_filter_top).setVisibility(View.GONE);
        recordHorizontalScrollview.findViewById(R.id.rl_advanced_setting).setVisibility(View.VISIBLE);
        TextView tv_advanced_break = recordHorizontalScrollview.findViewById(R.id.tv_advanced_break);
        tv_advanced_break.setText("<" + " " + getResources().getString(R.string.shou_lian_horizontal));

        tv_advanced_break.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoneAdvancedSetting();
            }
        });

        btnSeekbarCheek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                cheekNum = progress;
                PreferencesUtils.savePrefInt(getActivity(), "key_cheek", cheekNum);
                tvCheekNumber.setText(progress + "%");
                sendViewEventMessage(R.id.btn_seekbar_cheek, new AgoraLiveRecorderFaceU.FacePositionObject(ACFaceShapeFilter.FacePositionType.Cheek, cheekNum));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        btnSeekbarJew.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                jawNum = progress;
                PreferencesUtils.savePrefInt(getActivity(), "key_jaw", jawNum);
                tvJewNumber.setText(progress + "%");
                sendViewEventMessage(R.id.btn_seekbar_jew, new AgoraLiveRecorderFaceU.FacePositionObject(ACFaceShapeFilter.FacePositionType.Jaw, jawNum));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * A null face or an empty icon brings back the default face-change icon. Otherwise the icon
     * URL is loaded with a circular crop, and nothing loads once the fragment is detached from its
     * activity.
     */
    public void faceChange(ChangeFaceList.Content.Result.Face.Zip face) {
        if (face == null || TextUtils.isEmpty(face.icon)) {
            changeFace.setImageResource(R.drawable.luzhi_change_face_icon);
        } else {
            if (getActivity() != null) {
                GlideApp.with(getActivity()).load(face.icon).circleCrop().into(changeFace);
            }
        }
    }

    private void setGoneAdvancedSetting() {
        recordHorizontalScrollview.findViewById(R.id.rl_filter_top).setVisibility(View.VISIBLE);
        recordHorizontalScrollview.findViewById(R.id.rl_advanced_setting).setVisibility(View.GONE);
    }

    /**
     * initFilterView builds the strip only on the first call. When the panel opens, the strip
     * scrolls 200 ms later to the saved filter at 65 dp per item; a saved index of 3 gives 195 dp,
     * and a negative index is clamped to 0.
     */
    public void showOrDismissFilter() {
        initFilterView();
        if (recordHorizontalScrollview.getVisibility() == View.VISIBLE) {
            recordHorizontalScrollview.setVisibility(View.GONE);
        } else {
            recordHorizontalScrollview.setVisibility(View.VISIBLE);
            mHandler.postDelayed(() -> {
                int index = PreferencesUtils.loadPrefInt(getActivity(), "filter_id", 1);
                if (index < 0)
                    index = 0;
                ((HorizontalScrollView) recordHorizontalScrollview.findViewById(R.id.record_horizontal_scrollview)).smoothScrollTo(CommonUtil.dipToPixel(65) * index, 0);
            }, 200);

        }
    }

    /**
     * scrollviewContentLayout is assigned before setBottomBtn is called, so its null guard passes
     * and the filter tab is selected. Null filters are skipped, and the item whose list index
     * equals the saved filter_id (default 1) is highlighted.
     */
    public void initFilterView() {
        if (scrollviewContentLayout != null) {
            return;
        }
        ArrayList<FilterClass> filters = FilterUtil.getFilterList(getActivity());
        View view;
        scrollviewContentLayout = recordHorizontalScrollview.findViewById(R.id.scrollview_content_layout);
        scrollviewContentLayout.removeAllViews();
        View mBottomBtn1 = recordHorizontalScrollview.findViewById(R.id.buttom_btn_filter);
        setBottomBtn(mBottomBtn1, 0);
        int lastSelectIndex = PreferencesUtils.loadPrefInt(getActivity(), "filter_id", 1);
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) != null) {
                view = initFilterItemView(filters.get(i), i);
                scrollviewContentLayout.addView(view);
                if (i == lastSelectIndex) {
                    selectFilterView((RelativeLayout) view);
                }
            }
        }
    }

    /**
     * The icon background is cleared because selectFilterView draws the selected background. The
     * click handler keeps the list index, and the lock badge follows isLock.
     */
    private View initFilterItemView(FilterClass _filter, int filterId) {
        if (_filter == null) {
            return null;
        }
        View view = View.inflate(getActivity(), R.layout.item_filter_view, null);
        TextView name = view.findViewById(R.id.record_filter_name);
        ImageView icon = view.findViewById(R.id.record_filter_icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            icon.setBackground(null);
        } else {
            icon.setBackgroundDrawable(null);
        }
        name.setSelected(false);
        name.setText(_filter.mName);
        icon.setImageResource(_filter.mIcon);

        view.setOnClickListener(new FilterViewOnClick(filterId));
        view.setPadding(0, 0, CommonUtil.dipToPixel(10), 0);
        View lock = view.findViewById(R.id.record_filter_lock);
        lock.setVisibility(_filter.isLock ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * The item root must be a RelativeLayout. The old highlight is cleared before the new one is
     * set, so at most one item shows the selected background.
     */
    private void selectFilterView(RelativeLayout view) {
        if (view == null
                || view.findViewById(R.id.record_filter_icon) == null
                || view.findViewById(R.id.record_filter_name) == null)
            return;
        if (selectedFilterView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                selectedFilterView.findViewById(R.id.record_filter_icon).setBackground(null);
            } else {
                selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundDrawable(null);
            }
            selectedFilterView.findViewById(R.id.record_filter_name).setSelected(false);
        }
        selectedFilterView = view;
        selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundResource(R.drawable.filter_selected_bg);
        selectedFilterView.findViewById(R.id.record_filter_name).setSelected(true);
    }

    private void changeFilter(final FilterClass _filter, final View view) {
        if (view == null) {
            return;
        }
        // A change within 100 ms of the last accepted one is dropped. With an accepted change at
        // 1000 ms, a tap at 1080 ms is dropped and one at 1101 ms goes through. isChanging is set
        // and cleared within this same call.
        if (isChanging || System.currentTimeMillis() - changeTime <= 100) {
            return;
        }
        isChanging = true;
        changeTime = System.currentTimeMillis();
        selectFilterView((RelativeLayout) view);
        // Sends the FilterClass itself to the host under the record_filter_layout id.
        sendViewEventMessage(R.id.record_filter_layout, _filter);
        isChanging = false;
    }

    /**
     * Wraps the value in a ViewMessage tagged with a view id, which is how the host tells the
     * settings apart; it relies on the listener set in onAttach.
     */
    private void sendViewEventMessage(int id, Object obj) {
        EventMessage msg = new EventMessage(EventMessage.EventMessageType.ViewMessage, id);
        msg.mObject = obj;
        this.onCameraOperationListener.onMessageToHandle(msg);
    }

    private void goneChangeFaceOrFilter() {
        if (changeFaceParent.getVisibility() == View.VISIBLE) {
            changeFaceParent.setVisibility(View.GONE);
        }
        if (recordHorizontalScrollview.getVisibility() == View.VISIBLE) {
            recordHorizontalScrollview.setVisibility(View.GONE);
        }
    }

    /**
     * Type 17 runs the same teardown as destroy but posts no FaceMirrorEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMicEvent(MicEvent event) {
        if (event.type == 17) {
            removeMirrorView();
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                if (window != null) {
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    layoutParams.dimAmount = 0.8f;
                    window.setAttributes(layoutParams);

                }
            }
            dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceMirrorEvent(FaceMirrorEvent event) {
        // Type 3 toggles between switchStarContent and completeBtn, so exactly one of the two is
        // visible; other types, including the 1 from destroy, are ignored.
        if (event.type == 3) {
            if (event.visible) {
                switchStarContent.setVisibility(View.VISIBLE);
                completeBtn.setVisibility(View.GONE);
            } else {
                switchStarContent.setVisibility(View.GONE);
                completeBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the filter by its index in FilterUtil's list. A locked FeiDai or TianMei filter
     * shows the phone-binding toast, and a locked YueGuang or WeiMei filter shows the share toast;
     * other locked filters pass through. Taps on the selected item do nothing, and the position of
     * the item in the strip is saved as filter_id.
     */
    private class FilterViewOnClick implements View.OnClickListener {

        int filterId;

        public FilterViewOnClick(int filterId) {
            this.filterId = filterId;
        }

        @Override
        public void onClick(View view) {
            FilterClass filterClass = FilterUtil.getFilter(filterId, getActivity());
            if ((filterClass.mFilter instanceof FeiDaiFilter || filterClass.mFilter instanceof TianMeiFilter)
                    && filterClass.isLock) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.bind_phone_unlock_filter));
                return;
            }
            if ((filterClass.mFilter instanceof YueGuangFilter || filterClass.mFilter instanceof WeiMeiFilter)
                    && filterClass.isLock) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.share_song_unlock_filter));
                return;
            }

            if (view == selectedFilterView) {
                return;
            }
            changeFilter(filterClass, view);
            if (scrollviewContentLayout.indexOfChild(view) >= 0) {
                PreferencesUtils.savePrefInt(getActivity(), "filter_id", scrollviewContentLayout.indexOfChild(view));
            }
        }
    }

}
