/*
 * Shows a bottom dialog with a 15-second countdown that asks the user to confirm a mic slot or,
 * for the music type, to start singing. The factory methods put the type, mid, user, cdata and
 * banzou into arguments, and onCreate copies them into fields. onViewCreated then sets the title
 * and wires the start and quit buttons to post MicEvent or SongEvent messages. It also starts a
 * one-second timer that gives up on its own once the countdown has passed zero. The dialog cannot
 * be closed with Back or by touching outside, so it ends only through a button or the timer, and
 * the timer is disposed when the view is destroyed.
 */
package cn.symetix.gallavia.room.agora.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.event.MicEvent;
import cn.symetix.gallavia.room.agora.event.SongEvent;
import cn.symetix.gallavia.room.agora.utils.ImmerseUtils;
import cn.symetix.gallavia.room.message.Banzou;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.User;

import com.jakewharton.rxbinding2.view.RxView;
import com.garretra.kshare.utils.Toaster;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class CountDownDialog extends BaseRoomDialog {
  public static final String TAG = CountDownDialog.class.getSimpleName();

  /**
   * The type value for the singing prompt. Types 1 and 2 choose the video and audio mic titles in
   * onViewCreated.
   */
  public static final int TYPE_MUSIC = 3;

  @BindView(R.id.dialog_up_title)
  TextView tvTitle;

  @BindView(R.id.mic_count_down)
  TextView tvCountDown;

  @BindView(R.id.mic_give_up)
  TextView tvQuit;

  @BindView(R.id.btn_mode_start)
  TextView btnBegin;

  public static final String EXTRA_MID = "extra_mid";

  /**
   * Chooses between posting an accept or refuse MicEvent for mUser and posting the normal request
   * or cancel events.
   */
  private boolean isInvited = false;

  private String mMid;

  public static final String EXTRA_USER = "extra_user";

  public static final String EXTRA_CDATA = "extra_cdata";

  public static final String EXTRA_BANZOU = "extra_banzou";

  private User mUser;

  private String cdata;//歌曲cdata

  private Banzou mBanzou;

  /**
   * 新建麦位请求对话框
   *
   * @param type :1,摄像头,2,不开启摄像头
   */
  public static CountDownDialog newInstance(int type, String mid) {
    CountDownDialog dialog = new CountDownDialog();
    Bundle args = new Bundle();
    args.putInt("type", type);
    args.putString(EXTRA_MID, mid);
    dialog.setArguments(args);
    return dialog;
  }

  /**
   * Same as the two-argument factory, but also marks whether the user was invited.
   */
  public static CountDownDialog newInstance(int type, String mid, boolean isInvited) {
    CountDownDialog dialog = new CountDownDialog();
    Bundle args = new Bundle();
    args.putInt("type", type);
    args.putString(EXTRA_MID, mid);
    args.putBoolean("is_invited", isInvited);
    dialog.setArguments(args);
    return dialog;
  }

  /**
   * Carries the user instead of a mid. The invited buttons need mUser, and without it they post
   * nothing.
   */
  public static CountDownDialog newInstance(int type, User user, boolean isInvited) {
    CountDownDialog dialog = new CountDownDialog();
    Bundle args = new Bundle();
    args.putInt("type", type);
    args.putSerializable(EXTRA_USER, user);
    args.putBoolean("is_invited", isInvited);
    dialog.setArguments(args);
    return dialog;
  }

  /**
   * For TYPE_MUSIC: start posts cdata, while quit or timeout posts the banzou together with the
   * mid.
   */
  public static CountDownDialog newInstance(int type, String cdata, Banzou banzou, String mid) {
    CountDownDialog dialog = new CountDownDialog();
    Bundle args = new Bundle();
    args.putInt("type", type);
    args.putString(EXTRA_CDATA, cdata);
    args.putSerializable(EXTRA_BANZOU, banzou);
    args.putString(EXTRA_MID, mid);
    dialog.setArguments(args);
    return dialog;
  }

  private Disposable disposable;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.AgoraRoomAnimDialog);
    // Keys that a factory did not set read back as null, or as false for is_invited. This is why
    // every field can be loaded no matter which overload was used.
    if (getArguments() != null) {
      mType = getArguments().getInt("type");
      mMid = getArguments().getString(EXTRA_MID);
      isInvited = getArguments().getBoolean("is_invited");
      mUser = (User) getArguments().getSerializable(EXTRA_USER);
      cdata = getArguments().getString(EXTRA_CDATA);
      mBanzou = (Banzou) getArguments().getSerializable(EXTRA_BANZOU);
    }
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container) {
    View v = inflater.inflate(R.layout.dialog_is_up_mic_v4, container, false);
    ButterKnife.bind(this, v);
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getDialog().getWindow() != null) {
      getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      ImmerseUtils.immerse21(getDialog().getWindow());
    }
  }

  @Override
  public void onStart() {//去除背景遮罩
    super.onStart();
    if (getDialog() != null) {
      Window window = getDialog().getWindow();
      if (window != null) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0;//设置去除遮罩，使背景为全透明
        window.setAttributes(params);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    dispose();
  }

  @Override
  public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(root, savedInstanceState);
    // Together with the key listener below, this makes the dialog impossible to dismiss except
    // through its own buttons or the timeout.
    getDialog().setCancelable(false);
    getDialog().setCanceledOnTouchOutside(false);

    if (mType == 1) {
      if (isInvited) {
        tvTitle.setText(getResources().getString(R.string.admin_invite_up_mic_video));
      } else {
        tvTitle.setText(getResources().getString(R.string.up_mic_video));
      }
    } else if (mType == 2) {
      if (isInvited) {
        tvTitle.setText(getResources().getString(R.string.admin_invite_up_mic_audio));
      } else {
        tvTitle.setText(getResources().getString(R.string.up_mic_audio));
      }
    } else if (mType == TYPE_MUSIC) {
      tvTitle.setText(getResources().getString(R.string.start_to_sing));
    }

    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for Back consumes the key, so the dialog stays open. Other keys are
        // passed through.
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });

    // throttleFirst lets only the first tap in each 1000 ms window through, so a double tap cannot
    // post the event twice.
    RxView.clicks(btnBegin).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(Object value) {
        if (mType == TYPE_MUSIC) {
          EventBus.getDefault().post(new SongEvent(4, cdata));
          dismiss();
        } else if (isInvited) {
          if (mUser != null) {
            EventBus.getDefault().post(new MicEvent(6, mUser, BaseMessage.ACKType.Accept, false));
          }
        } else {
          EventBus.getDefault().post(new MicEvent(12, mType));
        }
        dismiss();
      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onComplete() {

      }
    });


    RxView.clicks(tvQuit).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(Object value) {
        if (mType == TYPE_MUSIC) {
          EventBus.getDefault().post(new SongEvent(2, mBanzou, mMid));
        } else if (isInvited) {
          if (mUser != null) {
            EventBus.getDefault().post(new MicEvent(6, mUser, BaseMessage.ACKType.Refuse, false));
          }
        } else {
          // A non-invited quit cancels the mic request identified by mMid.
          EventBus.getDefault().post(new MicEvent(3, mMid, MicMessage.CannelMicAction.OnLine));
        }
        dismiss();
      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onComplete() {

      }
    });

    // The interval fires at once and then every second. Ticks are counted on an IO scheduler and
    // handled on the main thread, so views can be updated.
    disposable = Observable.interval(
            0,1000,
            TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
              @Override
              public void accept(Long aLong) throws Exception {
                // Tick n shows 15 - n. Ticks 0 to 15 display 15 down to 0, and tick 16, about 16
                // seconds in, gives -1 and ends the countdown.
                int l = (int) (15 - aLong);
                if (l >= 0) {
                  tvCountDown.setText(getResources().getString(R.string.quit_count_down, l));
                } else {
                  // The timer is disposed before dismissing so that no further ticks run against
                  // the closing dialog.
                  CountDownDialog.this.dispose();
                  if (mType == TYPE_MUSIC) {
                    EventBus.getDefault().post(new SongEvent(2, mBanzou, mMid));
                  } else {
                    // For mic types the timeout only shows a toast and posts no cancel event,
                    // unlike the music branch.
                    Toaster.showShortToast(getResources().getString(R.string.req_mic_give_up));
                  }
                  CountDownDialog.this.dismiss();
                }
              }
            });

  }

  /**
   * Safe to call repeatedly. The field is nulled only when a live subscription was actually
   * disposed.
   */
  private void dispose() {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
      disposable = null;
    }
  }
}
