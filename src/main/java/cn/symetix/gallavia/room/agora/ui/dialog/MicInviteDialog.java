/*
 * Shows a modal dialog that invites the given user to the mic as audio or video. The choice always
 * starts at video and is not persisted. Invite posts MicEvent(10) with the user and "video" or
 * "audio" and then closes; quit just closes. Neither the back key nor a tap outside can dismiss
 * it.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.message.User;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 邀请上麦弹框
 */
public class MicInviteDialog extends BaseRoomDialog {
    public static final String TAG = MicInviteDialog.class.getSimpleName();

    /**
     * Argument key for the invited user, written by newInstance and read in onCreate.
     */
    private static final String EXTRA_USER = "extra_user";

    @BindView(R.id.ivSwitch)
    ImageView ivSwitch;
    @BindView(R.id.tvAudio)
    TextView tvAudio;
    @BindView(R.id.tvVideo)
    TextView tvVideo;
    @BindView(R.id.tvInvite)
    TextView tvInvite;
    @BindView(R.id.tvQuit)
    TextView tvQuit;

    private User mUser;
    /**
     * Flipped by each accepted switch tap; on invite it decides whether "video" or "audio" is
     * sent.
     */
    private boolean isVideoMic = true;

    public static MicInviteDialog newInstance(User user) {
        MicInviteDialog fragment = new MicInviteDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_USER, user);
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
            mUser = (User) getArguments().getSerializable(EXTRA_USER);
        }
    }

    @Nullable
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mic_invite, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getDialog().getWindow() != null) {
            // Full width, but the height follows the content, unlike the full-screen mic dialog.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if(window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Dims the screen behind to 0.8 so the invite prompt stands out.
                params.dimAmount = 0.8f;
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With cancel and outside-touch disabled, only tvInvite or tvQuit can close the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Always starts in video mode, matching the initial isVideoMic of true.
        showVideoMic(true);
        // Only the first tap in each 1000 ms window toggles the mode, so a fast double tap cannot
        // flip it twice.
        RxView.clicks(ivSwitch).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        if(isVideoMic) {
                            isVideoMic = false;
                            showVideoMic(false);
                        } else {
                            isVideoMic = true;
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
        RxView.clicks(tvInvite).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // mUser comes from the arguments and may be null if the dialog was created
                        // without newInstance.
                        EventBus.getDefault().post(new MicEvent(10, mUser, isVideoMic ? "video" : "audio"));
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        RxView.clicks(tvQuit).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        dismiss();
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
     * Styles the selected label at 20 dip in the select colour and the other at 16 dip in the dark
     * colour, and swaps the switch image. Colours are skipped when the dialog has no activity.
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
        } else {
            if(getActivity() != null) {
                tvAudio.setTextColor(ActivityCompat.getColor(getActivity(), R.color.bb_text_select));
                tvVideo.setTextColor(ActivityCompat.getColor(getActivity(), R.color.bb_text_dark_light));
            }
            tvAudio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            ivSwitch.setImageResource(R.drawable.bg_record_btn_video_drawble_selected);
            tvVideo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }
}
