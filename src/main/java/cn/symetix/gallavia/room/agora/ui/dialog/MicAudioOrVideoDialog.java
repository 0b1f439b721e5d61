/*
 * Shows a full-screen dialog where the user picks audio or video before requesting a seat at
 * position mPos in mRoom, with a camera preview in video mode. onCreate reads the arguments,
 * createView inflates, binds and registers on EventBus, and onViewCreated restores the saved
 * choice and, after a 100 ms delay, adds the preview and hands it to the host activity's
 * OnCommunicationListener. addMirrorView wires the click handlers: toggle, confirm, back, and a
 * tap on the preview that hides the dialog content and posts FaceMirrorEvent(2). Incoming
 * FaceMirrorEvents of type 1 restore the content, and type 4 closes the dialog. onDestroyView
 * clears the listener's surface, posts LimitEvent(1) and unregisters.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.event.FaceMirrorEvent;
import cn.symetix.gallavia.room.agora.event.LimitEvent;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.utils.ImmerseUtils;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.Toaster;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MicAudioOrVideoDialog extends BaseSmallMirrorDialog {

    public static final String TAG = MicAudioOrVideoDialog.class.getSimpleName();

    /**
     * Bundle keys shared by the two newInstance factories and onCreate.
     */
    public static final String EXTRA_ROOM = "mRoom";
    public static final String EXTRA_UID = "mUid";
    public static final String EXTRA_POS = "mPos";
    public static final String EXTRA_NOT_BACK_BTN = "notBackBtn";

    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.ivSwitch)
    ImageView ivSwitch;
    @BindView(R.id.tvAudio)
    TextView tvAudio;
    @BindView(R.id.tvVideo)
    TextView tvVideo;
    @BindView(R.id.funcView)
    ViewGroup funcView;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.requestConfirm)
    TextView requestConfirm;
    @BindView(R.id.outsideLayout)
    FrameLayout outsideLayout;

    /**
     * Supplies maxuser to the preview and is sent with the request message, so it must be non-null
     * by the time addMirrorView runs.
     */
    private Room mRoom;
    private int mPos;
    /**
     * Current media choice: it picks the label styling, the preview visibility, the "video" or
     * "audio" string sent on confirm, and the value stored in preferences on each toggle.
     */
    private boolean isVideoMic = true;
    private boolean notBackBtn;

    /**
     * Leaves EXTRA_NOT_BACK_BTN unset, so onCreate reads its default false and the back button
     * stays visible.
     */
    public static MicAudioOrVideoDialog newInstance(Room room, String uid, int pos) {
        MicAudioOrVideoDialog fragment = new MicAudioOrVideoDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ROOM, room);
        args.putString(EXTRA_UID, uid);
        args.putInt(EXTRA_POS, pos);
        fragment.setArguments(args);
        return fragment;
    }

    public static MicAudioOrVideoDialog newInstance(Room room, String uid, int pos, boolean notBackBtn) {
        MicAudioOrVideoDialog fragment = new MicAudioOrVideoDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ROOM, room);
        args.putString(EXTRA_UID, uid);
        args.putInt(EXTRA_POS, pos);
        args.putBoolean(EXTRA_NOT_BACK_BTN, notBackBtn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate because the dialog style has to be set before the dialog is
        // created.
        setStyle(STYLE_NORMAL, R.style.AgoraRoomAnimDialog);
        if(getArguments() != null) {
            mRoom = (Room) getArguments().getSerializable(EXTRA_ROOM);
            mPos = getArguments().getInt(EXTRA_POS);
            notBackBtn = getArguments().getBoolean(EXTRA_NOT_BACK_BTN, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnCommunicationListener, or this cast throws
        // ClassCastException on attach.
        onCameraSurfaceListener = (OnCommunicationListener) context;
    }

    @Nullable
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mic_audio_or_video, container, false);
        // The inherited preview container is looked up by hand because it is not one of the bound
        // fields, and addMirrorView and showVideoMic use it.
        mMirrorContainer = view.findViewById(R.id.mirrorContainer);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView; while registered, this dialog also receives
        // the FaceMirrorEvents it posts itself.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getDialog().getWindow() != null) {
            // Makes the window full screen with a transparent background, so the layout's own
            // views define what the user sees.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImmerseUtils.immerse21(getDialog().getWindow());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if(window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Keeps the screen behind undimmed; a tap on the preview later sets it to 1.0, and
                // a type-1 FaceMirrorEvent sets it back to 0.
                params.dimAmount = 0.0f;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // notBackBtn true hides the back button; otherwise it is shown.
        if(notBackBtn) {
            ivBack.setVisibility(View.GONE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
        }
        if(getActivity() != null) {
            // stored mic type: 1 = video, 2 = audio
            int type = SharedPreferencesUtil.getSimpleValue(getActivity(), "multi_room_mic_type", 1);
            // Any stored value other than 1 counts as audio.
            isVideoMic = type == 1;
            // Applies the same label and switch styling as showVideoMic but leaves preview
            // visibility alone, because the preview is not added until the delayed runnable below.
            if(isVideoMic) {
                tvAudio.setTextColor(ActivityCompat.getColor(getActivity(), R.color.bb_text_dark_light));
                tvAudio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ivSwitch.setImageResource(R.drawable.bg_record_btn_video_drawble_normal);
                tvVideo.setTextColor(ActivityCompat.getColor(getActivity(), R.color.bb_text_select));
                tvVideo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            } else {
                tvAudio.setTextColor(ActivityCompat.getColor(getActivity(), R.color.bb_text_select));
                tvAudio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                ivSwitch.setImageResource(R.drawable.bg_record_btn_video_drawble_selected);
                tvVideo.setTextColor(ActivityCompat.getColor(getActivity(), R.color.bb_text_dark_light));
                tvVideo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }
        // Posted on mHandler so the preview is added, and the listener told about it, only after
        // onViewCreated has returned; the delay is 100 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addMirrorView();
                if (onCameraSurfaceListener != null)
                    onCameraSurfaceListener.onCameraSurfaceChanged(mMirrorView);
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMirrorView may still be null here, for example before the delayed addMirrorView has
        // run.
        if(mMirrorView != null && getActivity() != null) {
            ViewCompat.setBackground(mMirrorView, ActivityCompat.getDrawable(getActivity(), android.R.color.transparent));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(onCameraSurfaceListener != null) {
            // Passing null tells the listener that the preview surface is gone.
            onCameraSurfaceListener.onCameraSurfaceChanged(null);
        }
        // Posted on every teardown, whichever path dismissed the dialog.
        EventBus.getDefault().post(new LimitEvent(1));
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from the initial delayed runnable and again from each type-1 FaceMirrorEvent; each
     * call adds the preview, sets its visibility from isVideoMic, and re-attaches every click
     * handler.
     */
    private void addMirrorView() {
        internalAddMirrorView(mRoom.maxuser);
        if(isVideoMic) {
            outsideLayout.setVisibility(View.VISIBLE);
            mMirrorContainer.setVisibility(View.VISIBLE);
            mMirrorView.setVisibility(View.VISIBLE);
        } else {
            outsideLayout.setVisibility(View.GONE);
            mMirrorContainer.setVisibility(View.GONE);
            mMirrorView.setVisibility(View.GONE);
        }
        // Back stops the camera only when the preview is visible, which means video mode; it then
        // posts MicEvent(13) and dismisses.
        ivBack.setOnClickListener(v -> {
            if(onCameraSurfaceListener != null && mMirrorView != null && mMirrorView.getVisibility() == View.VISIBLE) {
                onCameraSurfaceListener.onCameraStop();
            }
            EventBus.getDefault().post(new MicEvent(13));
            dismiss();
        });
        // throttleFirst passes only the first tap in each 2000 ms window, so a double tap on the
        // preview triggers the hide sequence once.
        RxView.clicks(mMirrorView).throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Hides all content and sets an empty root click handler so a tap cannot
                        // dismiss the dialog in this state; the screen is dimmed fully, the
                        // preview removed and the listener told there is no surface. Only a type-1
                        // FaceMirrorEvent brings the content back.
                        funcView.setVisibility(View.GONE);
                        outsideLayout.setVisibility(View.GONE);
                        mMirrorContainer.setVisibility(View.GONE);
                        rootView.setOnClickListener(v -> {

                        });
                        if (getDialog() != null) {
                            Window window = getDialog().getWindow();
                            if(window != null) {
                                WindowManager.LayoutParams params = window.getAttributes();
                                params.dimAmount = 1.0f;
                                window.setAttributes(params);
                            }
                        }
                        removeMirrorView();
                        if (onCameraSurfaceListener != null) {
                            onCameraSurfaceListener.onCameraSurfaceChanged(null);
                        }
                        EventBus.getDefault().post(new FaceMirrorEvent(2));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        RxView.clicks(ivSwitch).throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Each accepted tap flips the mode and stores 2 for audio or 1 for video,
                        // which onViewCreated reads the next time the dialog opens.
                        if(isVideoMic) {
                            isVideoMic = false;
                            if(getActivity() != null) {
                                SharedPreferencesUtil.setSimpleValue(getActivity(), "multi_room_mic_type", 2);
                            }
                            showVideoMic(false);
                        } else {
                            isVideoMic = true;
                            if(getActivity() != null) {
                                SharedPreferencesUtil.setSimpleValue(getActivity(), "multi_room_mic_type", 1);
                            }
                            showVideoMic(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Confirm is throttled to one tap per 1000 ms so a double tap sends a single request.
        RxView.clicks(requestConfirm).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Builds an XReqMic request for mRoom with the chosen media and seat
                        // position, posts it as MicEvent(15), then closes the dialog.
                        MicMessage message = new MicMessage(MicMessage.MicType.XReqMic, mRoom);
                        message.mMedia = isVideoMic ? "video" : "audio";
                        message.pos = mPos;
                        EventBus.getDefault().post(new MicEvent(15, message));
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // A tap outside the function panel stops the camera if the preview is visible, then
        // dismisses; unlike back, it posts no MicEvent(13).
        rootView.setOnClickListener(v -> {
            if(onCameraSurfaceListener != null && mMirrorView != null && mMirrorView.getVisibility() == View.VISIBLE) {
                onCameraSurfaceListener.onCameraStop();
            }
            dismiss();
        });
        // The empty handler consumes taps on the panel so they do not reach rootView's dismiss
        // handler.
        funcView.setOnClickListener(v -> {

        });
    }

    /**
     * The selected mode's label is drawn at 20 dip in the select colour, and the other label at 16
     * dip in the dark colour. The switch image is swapped and the preview shown only for video.
     * Colours are skipped when the dialog has no activity, but sizes and visibility still change.
     */
    private void showVideoMic(boolean isShow) {
        if(isShow) {
            if(getActivity() != null) {
                tvAudio.setTextColor(ActivityCompat.getColor(getActivity(), R.color.bb_text_dark_light));
                tvVideo.setTextColor(ActivityCompat.getColor(getActivity(), R.color.bb_text_select));
            }
            tvAudio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            ivSwitch.setImageResource(R.drawable.bg_record_btn_video_drawble_normal);
            tvVideo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            outsideLayout.setVisibility(View.VISIBLE);
            mMirrorContainer.setVisibility(View.VISIBLE);
            mMirrorView.setVisibility(View.VISIBLE);
        } else {
            if(getActivity() != null) {
                tvAudio.setTextColor(ActivityCompat.getColor(getActivity(), R.color.bb_text_select));
                tvVideo.setTextColor(ActivityCompat.getColor(getActivity(), R.color.bb_text_dark_light));
            }
            tvAudio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            ivSwitch.setImageResource(R.drawable.bg_record_btn_video_drawble_selected);
            tvVideo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            outsideLayout.setVisibility(View.GONE);
            mMirrorContainer.setVisibility(View.GONE);
            mMirrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread. Type 1 undims the window and, after 200 ms, restores the panel
     * and re-adds the preview. Type 4 shows a camera-failure toast and dismisses. Any other type
     * is ignored, including the type 2 that this dialog posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceMirrorEvent(FaceMirrorEvent event) {
        if(event.type == 1) {
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                if(window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.dimAmount = 0.0f;
                    window.setAttributes(params);
                }
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    funcView.setVisibility(View.VISIBLE);
                    outsideLayout.setVisibility(View.VISIBLE);
                    mMirrorContainer.setVisibility(View.VISIBLE);
                    rootView.setOnClickListener(v -> {dismiss();});
                    addMirrorView();
                    if(onCameraSurfaceListener != null) {
                        onCameraSurfaceListener.onCameraSurfaceChanged(mMirrorView);
                    }
                }
            }, 200);
        } else if(event.type == 4) {
            Toaster.showShortToast(R.string.camera_open_failed);
            dismiss();
        }
    }
}
