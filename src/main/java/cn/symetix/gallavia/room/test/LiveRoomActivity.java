/*
 * Runs one live room: it reads a Room from the launching intent, loads its info, shows one of
 * three room fragments chosen by the room class, then fetches the live config and opens the room
 * socket off the main thread. Each step is started by the previous step's listener: room info
 * leads to initUi or changeUi, each entry method pushes a fragment and requests the config, and a
 * live-server config starts ConnectRoomTask. Socket messages reach the processors in
 * messageProcessMap through LiveMessageController. Errors arrive as EventBus events and end in
 * toasts or dialogs that reconnect or leave. Most public methods forward to whichever fragment
 * field is set.
 */
package cn.symetix.gallavia.room.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.gallavia.blackbeauty.login.activity.EnterPhoneActivity;
import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import cn.gallavia.bridge.common.NativeLibManager;
import cn.gallavia.requestpermission.RequestPermissionUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.filter.FilterUtil;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.messagecenter.MessageCenterAction;
import cn.symetix.gallavia.room.SessionFragmentAdapter;
import cn.symetix.gallavia.room.SocketRouter;
import cn.symetix.gallavia.room.agora.LiveRoomAgoraFragment;
import cn.symetix.gallavia.room.agora.LiveRoomBusinessHandler;
import cn.symetix.gallavia.room.agora.data.AgoraLiveRecorderFaceU;
import cn.symetix.gallavia.room.agora.event.AgoraEvent;
import cn.symetix.gallavia.room.agora.event.ChatEvent;
import cn.symetix.gallavia.room.agora.event.KickOutEvent;
import cn.symetix.gallavia.room.agora.event.LiveConfigRefreshEvent;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionBackEvent;
import cn.symetix.gallavia.room.agora.event.permission.RoomPermissionEvent;
import cn.symetix.gallavia.room.agora.listener.OnCommunicationListener;
import cn.symetix.gallavia.room.agora.utils.GlideBlurTransformer;
import cn.symetix.gallavia.room.card.api.CardApi;
import cn.symetix.gallavia.room.card.event.CardEvent;
import cn.symetix.gallavia.room.event.CallRoomChangeEvent;
import cn.symetix.gallavia.room.event.GameSocketMessageErrorEvent;
import cn.symetix.gallavia.room.event.JoinRoomOKEvent;
import cn.symetix.gallavia.room.event.RoomChangeEvent;
import cn.symetix.gallavia.room.event.SocketMessageErrorEvent;
import cn.symetix.gallavia.room.fullshow.FullShowLiveRoomFragment;
import cn.symetix.gallavia.room.gift.SendGiftBottomDialog;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.LiveMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.ReconnectMessage;
import cn.symetix.gallavia.room.message.RoomVersionMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.SocketMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.messagecontroller.GameMessageController;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageController;
import cn.symetix.gallavia.room.messagecontroller.LiveMessageProcessV2;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.SizeChangedRelativeLayout;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;
import cn.symetix.gallavia.widget.RoundProgressDialog;
import cn.symetix.gallavia.widget.SimpleDialog;
import com.gallavia.yage.utils.LooperUtils;

import com.gallavia.yage.App;
import com.gallavia.yage.ui.MainActivity;
import com.bumptech.glide.request.RequestOptions;
import com.bralefen.Accelerometer;
import com.solrovel.bridge.BridgeApplication;
import com.orhanobut.logger.Logger;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Alert;
import com.garretra.kshare.requestobjs.LiveConfig;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomExtends;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.wc.breakpad.BreakpadInit;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.dortevel.fastapi.API;

/**
 * The OnCommunicationListener overrides near the end answer the room fragments' questions (mic
 * state, chat caches, beauty controls) from the Multi fragment. The ISimpleDialogListener
 * callbacks receive button clicks from every MyDialogFragment built here, told apart by the
 * DIALOG_* request codes.
 */
public class LiveRoomActivity extends BaseFragmentActivity implements OnCommunicationListener, ISimpleDialogListener {
     private static final String TAG = "LiveRoomActivity";
     /**
      * Intent extra keys read by initData. ROOM must hold a serializable Room or the activity
      * closes at once; SONG and MEDIA may be absent and are passed on as null to
      * LiveRoomShareObject.
      */
     public static final String ROOM = "room";
     public static final String SONG = "song";
     public static final String MEDIA = "mMedia";
     /**
      * Replaced wholesale by onRoomChangeEvent, so code that keeps a reference can end up holding
      * the previous room. The Room also carries mRoomInfoListener, which drives the whole load
      * path when getRoomInfo answers.
      */
     public Room mRoom;
     /**
      * Created and started in onCreateIdle, started again on every resume and stopped on every
      * pause. It stays null until the UI has first gone idle, which is why onResume and onPause
      * check it.
      */
     public Accelerometer acc;
     private RoomExtends mRoomExtends;
     private Account mUser;
     private Alert mRoomAlert;
     private PowerManager.WakeLock mWakeLock;
     /**
      * mConfig supplies the socket address and port and is the object ConnectRoomTask connects
      * with. mConfigProgram only fetches room params, mainly isEnableHostMic, and is what
      * LiveRoomShareObject exposes as the live config. Both are recreated for each room change.
      */
     private LiveConfig mConfig, mConfigProgram;
     private String mMedia;
     private Song inputSong;

     private LiveMessageController mMessageController = null;
     private GameMessageController mGameMessageController = null;

     /**
      * Latches that keep a second net-error or game-error dialog from stacking on top of the
      * first. Each is set when its dialog is shown and cleared only by that dialog's positive
      * button; the negative button leaves the room instead.
      */
     private boolean isShowNetError = false;
     private boolean isShowGameNetError = false;
     /**
      * Once assigned, showRoomMuted returns early for the rest of this activity's life, because
      * nothing in this class sets the field back to null.
      */
     MyDialogFragment mutedDialog = null;
     private FinishReceiver mFinishReceiver;
     private RefreshReceiver mRefreshReceiver;
     /**
      * Set by a room-mode update or a RoomChangeEvent so that the next room info response calls
      * changeUi instead of initUi; the listener clears it after use.
      */
     private boolean isChangeUI = false;// 是否切换房间UI
     private ImageView mBackground;
     /**
      * Counts how many times the password dialog has been opened. From the second opening on, a
      * wrong-password toast appears first, because a repeat can only come from another 509 join
      * error.
      */
     private int passwordShowNum = 0;
     /**
      * Written by the fragments through setFragmentDestroyed. handleRoomModeChange polls it to
      * know when the old fragment is gone, and showNetError skips fragment calls while it is true.
      */
     private boolean isFragmentDestroyed = false;

     /**
      * Bound to the main looper because the activity is built on the main thread. It carries the
      * delayed room-mode switch, and onDestroy removes all its callbacks so that switch cannot
      * fire after the activity is gone.
      */
     private Handler mHandler = new Handler();

     /**
      * Request codes given to the MyDialogFragment builders; onPositiveButtonClicked and
      * onNegativeButtonClicked switch on them to choose between reconnecting and leaving.
      */
     public static final int DIALOG_EXIT_CODE = 101;
     public static final int DIALOG_MUTED_CODE = 102;
     public static final int DIALOG_NET_ERROR_CODE = 103;
     public static final int DIALOG_GAME_NET_ERROR_CODE = 104;

     /**
      * Passed as the request code to RequestPermissionUtils and matched again in onActivityResult.
      * A HOSTMIC denial closes the room, while the other two only show a toast.
      */
     public static final int REQUEST_PERMISSIONS_CODE = 201;
     public static final int REQUEST_PERMISSIONS_CODE_HOSTMIC = 202;
     public static final int REQUEST_PERMISSIONS_CODE_SECONDMIC = 203;

     /**
      * Set by useFinish before anything else so that the onPause that follows finish() tells the
      * Multi video controller it is not in the background.
      */
     private boolean startQuitRoom = false;
     public PhoneStatReceiver mPhoneStatReceiver;


    @Override
    public boolean isLightTheme() {
        return false;
    }

     /**
      * At most one of these three is non-null: each entry method nulls the other two before it
      * creates its own, and handleRoomModeChange nulls all three during a switch.
      */
     private SimpleLiveRoomFragment mSimpleLiveRoomFragment;
     private LiveRoomAgoraFragment mLiveRoomAgoraFragment;
     private FullShowLiveRoomFragment mFullShowLiveRoomFragment;

     /**
      * Chat caches shared with the fragments through getTalkList and getChatMessageMap. They are
      * cleared on a room-mode switch and in onDestroy, so nothing outlives the room it came from.
      */
     private List<Talk> mTalkList = new ArrayList<>();
     private Map<String, List<Message>> mChatMessageMap = new HashMap<>();

     /**
      * Attached to the native-library download dialog. It swallows the first press of Back (repeat
      * count 0) so the dialog cannot be closed by that key; other keys and repeated Back events go
      * on to the default handling.
      */
     DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
               if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
               {
                    return true;
               }
               return false;
          }
     };

     /**
      * Handles every room info response, both the first load and each reload after a reconnect, a
      * mode switch or a room change. It fills LiveRoomShareObject, starts the room param request
      * and then builds or rebuilds the fragment.
      */
     private SimpleRequestListener mRoomInfoListener = new SimpleRequestListener() {
          @Override
          public void onRequestFinished(RequestObj obj) {
               super.onRequestFinished(obj);
               // A response that arrives while the activity is finishing, or before a LiveConfig
               // exists, is dropped so that no fragment is pushed into a closing screen.
               if (obj instanceof Room) {
                    if (isFinishing()) {
                         return;
                    }
                    if (mConfig == null) {
                         return;
                    }
                    mRoom = (Room) obj;
                    // The server response is forced to the Default type whatever it contained,
                    // matching what onCreateIdle sets before the request.
                    mRoom.mType = Room.RoomType.Default;
                    // Loads the room picture into the full-screen background with a blur
                    // transform; the image is replaced on every room info response, so a room
                    // change also changes the background.
                    GlideApp.with(LiveRoomActivity.this).load(mRoom.pic_mid).centerCrop().apply(RequestOptions.bitmapTransform(new GlideBlurTransformer(LiveRoomActivity.this, 25, 8))).into(mBackground);

                    // Shares the new room with the fragments. The optional parts (hanhua list,
                    // gift icon) are added only when present and non-empty, so an empty list
                    // leaves the shared values as they were.
                    LiveRoomShareObject.getInstance().setRoom(mRoom);
                    if (mRoom.mHanhuas != null && mRoom.mHanhuas.size() > 0) {
                         LiveRoomShareObject.getInstance().addToHanHua(mRoom.mHanhuas);
                    }
                    mRoomExtends = mRoom.mRoomExtends;
                    if (mRoomExtends != null && mRoomExtends.mZhuBo != null && !TextUtils.isEmpty(mRoomExtends.mZhuBo.gifticon)) {
                         LiveRoomShareObject.getInstance().setGiftIcon(mRoomExtends.mZhuBo.gifticon);
                    }
                    LiveRoomShareObject.getInstance().setRoomExtends(mRoom.mRoomExtends);
                    LiveRoomShareObject.getInstance().copyLiveConfig(mRoom);
                    // mRoomAlert ends up equal to mRoom.alert, null included; onRoomJoinOKEvent
                    // shows it as a dialog only when it is non-null.
                    if (mRoom.alert != null) {
                         mRoomAlert = mRoom.alert;
                    } else {
                         mRoomAlert = null;
                    }
                    // The room param request runs alongside the fragment setup below; its answer
                    // lands in mRoomParamListener, which copies isEnableHostMic into the room.
                    mConfigProgram.mRid = mRoom.rid;
                    mConfigProgram.setListener(mRoomParamListener);
                    mConfigProgram.getRoomparam();
                    // 初始化家族信息
                    LiveRoomShareObject.getInstance().initClubRelation(mRoom);
                    LiveRoomShareObject.getInstance().getClubRelation();
                    // The first load, or any reload not caused by a mode change, builds the UI
                    // through initUi; a pending mode change goes through changeUi, which also
                    // makes the hidden container visible again, and the flag is then cleared.
                    if (!isChangeUI) {
                         initUi();
                    } else {
                         changeUi(mRoom.getRoomClass());
                         isChangeUI = false;
                    }
               }
          }

          // A failed room info request opens the network error dialog; its Reconnect button calls
          // reconnect(), which repeats this same request.
          @Override
          public void onRequestFailed(RequestObj obj) {
               super.onRequestFailed(obj);
               showNetError(getResources().getString(R.string.network_error));
          }

          // A cancelled request leaves the room entirely through useFinish.
          @Override
          public void onRequestCancel(RequestObj obj) {
               super.onRequestCancel(obj);
               Logger.d("room info request cancel");
               useFinish();
          }

     };

     /**
      * Receives live config responses. Only an answer whose API key is APIKey_LiveServer starts a
      * socket connection, so other config answers only update mConfig.
      */
     private SimpleRequestListener mLiveConfigListener = new SimpleRequestListener() {

          @Override
          public void onRequestFinished(RequestObj obj) {
               super.onRequestFinished(obj);
               if (obj instanceof LiveConfig) {
                    // mConfig is replaced before the finishing check, so even a late answer
                    // updates the field, but no connection is started for a closing activity.
                    mConfig = (LiveConfig) obj;
                    if (isFinishing()) {
                         return;
                    }

                    if (obj.getAPIKey() == APIKey.APIKey_LiveServer) {
                         // Connecting runs in AsyncTask's background method because it does
                         // network work; ConnectRoomTask reads mConfig and mRoom when it runs, not
                         // when it is created.
                         new ConnectRoomTask().execute();
                    }
               }
          }

          @Override
          public void onRequestFailed(RequestObj obj) {
               super.onRequestFailed(obj);
               if (obj != null) {
                    // Codes 503 and 533 open the non-cancelable muted dialog whose buttons both
                    // leave the room, code 21 is ignored without any message, and every other code
                    // shows a toast and closes the activity. A null request object does nothing.
                    if (obj.getErrno() == 503 || obj.getErrno() == 533) {
                         // This message text comes from the room-message ContextError class, while
                         // the other branch uses the imported http ContextError.
                         showRoomMuted(cn.symetix.gallavia.room.message.ContextError.getErrorString(obj.getErrno()));
                    } else if (obj.getErrno() != 21){
                         ToastUtils.show(LiveRoomActivity.this, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
                         finish();
                    }
               }
          }
     };
     /**
      * Copies isEnableHostMic from the room param answer into this activity's room and into the
      * shared room, and publishes mConfigProgram as the shared live config. Nothing is copied if
      * either object is null.
      */
     private SimpleRequestListener mRoomParamListener = new SimpleRequestListener() {
          @Override
          public void onRequestFinished(RequestObj obj) {
               super.onRequestFinished(obj);
               if(mRoom != null && mConfigProgram != null) {
                    mRoom.isEnableHostMic = mConfigProgram.isEnableHostMic;
                    LiveRoomShareObject.getInstance().setLiveConfig(mConfigProgram);
                    if(LiveRoomShareObject.getInstance().mRoom != null) {
                         LiveRoomShareObject.getInstance().mRoom.isEnableHostMic = mConfigProgram.isEnableHostMic;
                    }
               }
          }
     };

     /**
      * finish() only schedules the close, so when initData fails the rest of onCreate still runs
      * with a null mRoom; onCreateIdle checks for that case.
      */
     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // With ADJUST_NOTHING the soft keyboard neither resizes nor pans the room layout; the
          // fragments place their input views themselves.
          getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
          setContentView(R.layout.activity_live_room);
          if (!initData()) {
               Toaster.showShortToast(R.string.room_info_error);
               finish();
          }
          mBackground = (ImageView) findViewById(R.id.ivBackground);
          // Registered before the controllers are created so no event is missed; onDestroy
          // unregisters it.
          EventBus.getDefault().register(this);
          // Must run before any ConnectRoomTask can start, because doInBackground calls
          // mMessageController without checking it for null.
          createMessageController();
          // The room info request, receivers and crash setup wait for the first idle UI moment so
          // the first frame is drawn before this work starts.
          LooperUtils.delayRunWhenUiIdle(new Runnable() {
               @Override
               public void run() {
                    onCreateIdle();
               }
          });
          getWindow().setFormat(PixelFormat.TRANSLUCENT);
          // Marks the app as being inside a room; onDestroy sets it back to false.
          LiveRoomShareObject.setIsInRoom(true);
          // Mic resources are prepared only when the application object is a BridgeApplication,
          // and only when an instance exists.
          if (App.getInstance() != null && App.getInstance() instanceof BridgeApplication) {
               App.getInstance().initAndDownloadMicRes();
          }
     }

     /**
      * Starts the load chain by requesting room info, then registers the five receivers, the
      * accelerometer and native crash dumps, and stops any player the application is running so
      * its audio does not overlap the room.
      */
     private void onCreateIdle() {
          if (mRoom != null) {
               if (!TextUtils.isEmpty(mRoom.rid)) {
                    mRoom.mType = Room.RoomType.Default;
               }
               mRoom.getRoomInfo();
               // Stores the room id through TempSp, even when the rid is empty.
               ISp.BaseSp.getSp(this, TempSp.class).saveRoomId(mRoom.rid);
          }
          registerPhoneStatReceiver();
          registerJumpToMainReceiver();
          registerMessageCenterReceiver(this);
          registerRefreshReceiver();
          registerFinishReceiver();
          acc = new Accelerometer(getApplicationContext());
          acc.start();
          KShareApplication.getInstance().stopPlayer();
          ((SizeChangedRelativeLayout) findViewById(R.id.container)).setSizeChanged(new SizeChangedRelativeLayout.onSizeChangedListener() {
               @Override
               public void onSizeChanged() {
                    ULog.d("LiveRoomActivityonSizeChanged", "onSizeChanged");
               }
          });
          // Prepares SimpleUserList, which isMyFollow later queries when filtering private
          // messages.
          SimpleUserList.initSimpleUids();
          // Must come before initBreakPad: with the external dump folder already set, initBreakPad
          // uses it and skips its fallback folder under the app files directory.
          initExternalReportPath();
          initBreakPad();
     }

     /**
      * The UI-idle task handles account changes; the wake lock and the video foreground flag are
      * handled at once.
      */
     @Override
     public void onResume() {
          super.onResume();
          LooperUtils.delayRunWhenUiIdle(() -> onResumeIdle());
          // A new wake lock is made on each resume because onPause releases the old one and sets
          // the field to null. FULL_WAKE_LOCK keeps the screen on, and without reference counting
          // a single release frees it however many times it was acquired.
          if (mWakeLock == null) {
               PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
               if (pm != null) {
                    mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "gallavia:wakelock");
                    mWakeLock.setReferenceCounted(false);
                    // 最长保持3小时
                    mWakeLock.acquire(10800000L);
               }
          }
          if (null != acc) {
               acc.start();
          }
          // Tells the Multi fragment's video controller that the app is in the foreground again,
          // undoing what onPause set.
          if (null != mLiveRoomAgoraFragment) {
               mLiveRoomAgoraFragment.getAgoraLiveObjectController().setInBackground(false);
          }
     }

     /**
      * The first run only records the current account. Later runs compare uids without regard to
      * case, and a different uid, for example after logging in on a screen opened from the room,
      * reloads the room info. An anonymous account is refreshed first so the comparison sees the
      * latest uid.
      */
     private void onResumeIdle() {
          if (Session.getCurrentAccount().isAnonymous()) {
               Session.getSharedSession().updateAccount();
          }
          Account account = Session.getCurrentAccount();
          if (mUser == null) {
               mUser = account;
          }
          // 账号切换后重新获取房间信息
          if (!account.uid.equalsIgnoreCase(mUser.uid)) {
               mRoom.getRoomInfo();
          }
          mUser = account;
     }

     /**
      * Releases the wake lock and stops the accelerometer. The video controller is marked as in
      * the background only when the user leaves without quitting; during useFinish, startQuitRoom
      * keeps it in the foreground state.
      */
     @Override
     public void onPause() {
          super.onPause();
          if (null != mWakeLock) {
               mWakeLock.release();
               mWakeLock = null;
          }
          if (null != acc) {
               acc.stop();
          }
          if (mLiveRoomAgoraFragment != null) {
               Logger.d("background on pause");
               // The controller getter called with false is only used to check that a controller
               // exists before the no-argument getter is called.
               if (mLiveRoomAgoraFragment.getAgoraLiveObjectController(false) != null) {
                    if (!startQuitRoom) {
                         mLiveRoomAgoraFragment.getAgoraLiveObjectController().setInBackground(true);
                    } else {
                         mLiveRoomAgoraFragment.getAgoraLiveObjectController().setInBackground(false);
                    }
               }
          }
     }

     /**
      * If this activity is the last one in its task, MainActivity is opened so leaving the room
      * does not drop the user out of the app.
      */
     @Override
     public void onDestroy() {
          super.onDestroy();
          if (isTaskRoot()) {
               startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
          }
          // Clears the stored "is_paimai" flag whenever the room closes.
          PreferencesUtils.savePrefBooleanWriteable(this, "is_paimai", false);
          EventBus.getDefault().unregister(this);
          // Stops any mode-switch polling first, then runs exitClean again; its null checks make a
          // second run after useFinish do nothing.
          waitDispose();
          exitClean();
          LiveRoomShareObject.setIsInRoom(false);
          LiveRoomShareObject.getInstance().onDestory();
          ((KShareApplication) getApplication()).deInitWorkerThread();
          if (null != mTalkList) {
               mTalkList.clear();
          }
          if (null != mChatMessageMap) {
               mChatMessageMap.clear();
          }
          if (null != mHandler) {
               mHandler.removeCallbacksAndMessages(null);
          }
          if (null != mWakeLock) {
               mWakeLock.release();
               mWakeLock = null;
          }
          // Detaching the listeners keeps room info and config answers that arrive after
          // destruction from calling into this activity.
          if (null != mConfig) {
               mConfig.setListener(null);
          }
          if (null != mRoom) {
               mRoom.setListener(null);
          }
          if (null != mConfigProgram) {
               mConfigProgram.setListener(null);
          }
          if (null != progressDialog) {
               progressDialog.dismiss();
               progressDialog = null;
          }
     }

     /**
      * Only doInBackground does work here: it opens the room socket through LiveMessageController
      * with the address and port from mConfig, and does nothing if mConfig is null.
      */
     private class ConnectRoomTask extends AsyncTask<Void, Void, Void> {
          @Override
          protected void onPreExecute() {
               super.onPreExecute();
          }

          @Override
          protected void onPostExecute(Void result) {
               super.onPostExecute(result);
          }

          @Override
          protected Void doInBackground(Void... params) {
               if (mConfig != null) {
                    mMessageController.connectRoom(mConfig, mRoom, mConfig.addr, mConfig.port);
               }
               return null;
          }
     }

     /**
      * Any of its broadcasts closes the room through useFinish, so the mic is cancelled and
      * receivers are unregistered before the activity finishes.
      */
     public class JumpToMainBroadCastReceiver extends BroadcastReceiver {
          @Override
          public void onReceive(Context context, Intent intent) {
               useFinish();
          }
     }

     /**
      * Returns false only when the intent carries no Room. Both LiveConfigs are keyed to the room
      * id, and the room listener is attached before any getRoomInfo call so the first answer is
      * not lost.
      */
     private boolean initData() {
          mMedia = this.getIntent().getStringExtra(MEDIA);
          inputSong = (Song) this.getIntent().getSerializableExtra(SONG);
          mRoom = (Room) this.getIntent().getSerializableExtra(ROOM);
          if (mRoom == null) {
               return false;
          }

          mConfig = new LiveConfig(mRoom.rid);
          mConfigProgram = new LiveConfig(mRoom.rid);
          mRoom.setListener(mRoomInfoListener);

          LiveRoomShareObject.getInstance().mMedia = mMedia;
          LiveRoomShareObject.getInstance().inputSong = inputSong;

          // The fragments read the room and live config from LiveRoomShareObject, so these must be
          // set before any fragment is pushed.
          LiveRoomShareObject.getInstance().setRoom(mRoom);
          LiveRoomShareObject.getInstance().setLiveConfig(mConfigProgram);
          return true;
     }

     /**
      * Any LiveMessage posted on EventBus is sent over the room socket. BACKGROUND mode keeps the
      * socket write off the main thread even when the post comes from it.
      */
     @Subscribe(threadMode = ThreadMode.BACKGROUND)
     public void willSendSocketMessage(LiveMessage msg) {
          sendSocketMessage(msg);
     }

     /**
      * Does nothing when no controller exists.
      */
     public void sendSocketMessage(LiveMessage msg) {
          if (null != mMessageController) {
               mMessageController.sendMessage(msg, false);
          }
     }


     /**
      * Fetches the card config for the current room through the API, then connects the game socket
      * on a new thread. On success the retry counter goes back to zero before the caller's
      * callback runs.
      */
     public void connectGameServer(GameMessageController.GameConnected connected) {
          API.get(this, CardApi.class)
                  .getConfig(getRoom().rid)
                  .success(config -> new Thread(() -> mGameMessageController.connectGame(config, cfg -> {
                       retryCount = 0;
                       connected.onGameConnected(cfg);
                  })).start());
     }

     /**
      * Counts game reconnect attempts made by retryConnectGameServer; only a successful
      * connectGameServer resets it.
      */
     private int retryCount = 0;

     /**
      * Disconnects on a new thread so the socket close does not block the caller's thread.
      */
     public void disconnectGameServer() {
          new Thread(() -> mGameMessageController.disconnectGame()).start();
     }

     /**
      * The quit flag is set first so the onPause caused by finish() sees it. The mic is then
      * cancelled, the controllers and receivers are cleaned up, and finish() comes last.
      */
     public void useFinish() {
          Logger.d("useFinish");
          startQuitRoom = true;

          if (mLiveRoomAgoraFragment != null) {
               Logger.d("useFinish setInBackground");
               if(mLiveRoomAgoraFragment.getAgoraLiveObjectController(false) != null) {
                    mLiveRoomAgoraFragment.getAgoraLiveObjectController().setInBackground(false);
               }
          }

          if(mLiveRoomAgoraFragment != null) {
               mLiveRoomAgoraFragment.cancelMic();
          }

          exitClean();

          finish();
     }

     /**
      * The guarded unregister calls make repeats do nothing, which matters because this runs from
      * both useFinish and onDestroy. Cleaning the controllers also empties messageProcessMap, so a
      * new controller built afterwards would have no processors.
      */
     private void exitClean() {
          cleanMessageController();
          unregisterPhoneStatReceiver();
          unregisterJumpToMainReceiver();
          // 注销消息盒子广播
          unregisterMessageCenterReceiver(this);
          unRegisterRefreshReceiver();
          unRegisterFinishReceiver();
     }

     /**
      * Registered as not exported, so only broadcasts from this app reach it; its intent asks the
      * active fragment's gift dialog to refresh.
      */
     private void registerRefreshReceiver() {
          mRefreshReceiver = new RefreshReceiver();
          IntentFilter mFilter = new IntentFilter();
          mFilter.addAction("BROADCAST_GIFT_DIALOG_REFRESH");
          ContextCompat.registerReceiver(this, mRefreshReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
     }

     private void unRegisterRefreshReceiver() {
          if (null != mRefreshReceiver) {
               unregisterReceiver(mRefreshReceiver);
               mRefreshReceiver = null;
          }
     }

     /**
      * Same as the refresh receiver but closes the room. FinishReceiver calls finish() directly
      * without useFinish, so cleanup waits for onDestroy.
      */
     private void registerFinishReceiver() {
          mFinishReceiver = new FinishReceiver();
          IntentFilter mFilter = new IntentFilter();
          mFilter.addAction("BROADCAST_LIVEROOM_FINISH");
          ContextCompat.registerReceiver(this, mFinishReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
     }

     private void unRegisterFinishReceiver() {
          if (null != mFinishReceiver) {
               unregisterReceiver(mFinishReceiver);
               mFinishReceiver = null;
          }
     }

     /**
      * Refreshes the gift dialog of the plain or FullShow fragment; the Multi fragment has no gift
      * dialog here and is skipped.
      */
     private class RefreshReceiver extends BroadcastReceiver {
          @Override
          public void onReceive(Context context, Intent intent) {
               if (null != mSimpleLiveRoomFragment) {
                    if (null != mSimpleLiveRoomFragment.getGiftDialog()) {
                         mSimpleLiveRoomFragment.getGiftDialog().refresh();
                    }
               }

               if (null != mFullShowLiveRoomFragment) {
                    if (null != mFullShowLiveRoomFragment.getGiftDialog()) {
                         mFullShowLiveRoomFragment.getGiftDialog().refresh();
                    }
               }
          }
     }

     private class FinishReceiver extends BroadcastReceiver {
          @Override
          public void onReceive(Context context, Intent intent) {
               finish();
          }
     }

     // 第二版的拓展
     private HashMap<MessageKey, LiveMessageProcessV2> messageProcessMap = new HashMap<MessageKey, LiveMessageProcessV2>() {
          {
               // 对于一般信息的处理
               put(MessageKey.Message_Toast, new ToastMessage());
               // createMessageController registers every entry of this map with the
               // LiveMessageController. Adding a handled message type means adding a key and a
               // processor here before the controller is built.
               put(MessageKey.Message_FAMILY_DISSOLVE, new FamilyDisMessage());
               put(MessageKey.Message_KickUser, new KickUserMessage());
               put(MessageKey.Message_MuteRoom, new MuteRoomMessage());
               put(MessageKey.Message_RoomUpdate, new RoomUpdateMessage());
               put(MessageKey.Message_Reconnect, new ReconnectProcess());
               put(MessageKey.Message_Room_Version, new RoomVersionMessageProcess());
          }
     };

     /**
      * Messages with empty text are ignored; otherwise the text is shown in a short toast in the
      * middle of the screen.
      */
     private class ToastMessage extends LiveMessageProcessV2<SimpleMessage> {
          @Override
          public void onCommonProcess(SimpleMessage data) {
               if (!TextUtils.isEmpty(data.mMsg)) {
                    Toaster.showShortAtCenter(LiveRoomActivity.this, data.mMsg);
               }
          }

     }

     /**
      * Shows the same leave-the-room dialog as a muted room, so either button closes the activity.
      */
     private class FamilyDisMessage extends LiveMessageProcessV2<LiveMessage> {
          @Override
          public void onCommonProcess(LiveMessage data) {
               showRoomMuted("家族已解散");
          }
     }

     /**
      * The ack hook confirms to the user who kicked. The server hook reacts only when the kicked
      * uid matches the current account, ignoring case, and then opens the leave-the-room dialog.
      */
     private class KickUserMessage extends LiveMessageProcessV2<SimpleMessage> {
          @Override
          public void onAckMsg(SimpleMessage data) {
               Toaster.showLongAtCenter(LiveRoomActivity.this, getResources().getString(R.string.kick_out_success));
          }

          @Override
          public void onServerMsg(SimpleMessage data) {
               if(data.mUser.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)){
               showRoomMuted(getResources().getString(R.string.kick_out_by_admin));
               }
          }
     }

     /**
      * A mute-room message always opens the leave-the-room dialog, whatever its contents.
      */
     private class MuteRoomMessage extends LiveMessageProcessV2<LiveMessage> {
          @Override
          public void onCommonProcess(LiveMessage data) {
               showRoomMuted("房间被封");
          }
     }

     /**
      * A room Type property change counts as a mode switch when Multi or FullShow appears on
      * either side; for example, old Multi to new Normal switches, but a change between two other
      * classes does not. A switch hides the container and rebuilds the UI one second later; every
      * other update is forwarded to the fragments.
      */
     private class RoomUpdateMessage extends LiveMessageProcessV2<SimpleMessage> {
          @Override
          public void onCommonProcess(SimpleMessage data) {
               Logger.t("RoomClass").d(data.toString());
               if (null != data.mPropertys && data.mPropertys.size() > 0) {
                    for (int i = 0; i < data.mPropertys.size(); i++) {
                         SimpleMessage.Property property = data.mPropertys.get(i);
                         if (property.getType() == SimpleMessage.PropertyType.Type) {
                              // 当类型为房间类型是判断，房间是否变为了多人模式或者从多人模式跳转出去
                              Logger.t("RoomClass old value").d(property.getOldValue());
                              Logger.t("RoomClass new value").d(property.getNewValue());
                              if (Room.RoomClass.Multi == Room.RoomClass.getType(property.getNewValue()) || Room.RoomClass.Multi == Room.RoomClass.getType(property.getOldValue())
                                      || Room.RoomClass.FullShow == Room.RoomClass.getType(property.getNewValue())
                                      || Room.RoomClass.FullShow == Room.RoomClass.getType(property.getOldValue())) {
                                   // The new class is stored before the room info reload, so
                                   // changeUi sees the target mode.
                                   mRoom.setRoomClass(Room.RoomClass.getType(property.getNewValue()));
                                   isChangeUI = true;
                                   if (mRoom != null) {
                                        findViewById(R.id.container).setVisibility(View.INVISIBLE);
                                        mHandler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                  handleRoomModeChange();
                                             }
                                        }, 1000);
                                        // Returning here ends the loop and keeps this update from
                                        // reaching the fragments being replaced.
                                        return;
                                   }
                              }
                         }
                    }
               }
               // Since at most one fragment is set, at most one of these calls runs.
               if (mSimpleLiveRoomFragment != null) {
                    mSimpleLiveRoomFragment.roomUpdate(data);
               }
               if (mLiveRoomAgoraFragment != null) {
                    mLiveRoomAgoraFragment.roomUpdate(data);
               }
               if (mFullShowLiveRoomFragment != null) {
                    mFullShowLiveRoomFragment.roomUpdate(data);
               }
          }
     }

     /**
      * Shows the server's optional text and closes the active fragment's input. It then posts a
      * RoomChangeEvent for a new Room with only the current rid, which makes onRoomChangeEvent
      * reload the room info as a UI change.
      */
     private class ReconnectProcess extends LiveMessageProcessV2<ReconnectMessage> {
          @Override
          public void onCommonProcess(ReconnectMessage data) {
               if (!TextUtils.isEmpty(data.text)) {
                    Toaster.showLong(LiveRoomActivity.this, data.text);
               }
               if (mRoom.getRoomClass() == Room.RoomClass.Multi) {
                    if (mLiveRoomAgoraFragment != null) {
                         mLiveRoomAgoraFragment.closeInput();
                    }
               } else {
                    if (mSimpleLiveRoomFragment != null) {
                         mSimpleLiveRoomFragment.closeInput();
                    }
                    if (mFullShowLiveRoomFragment != null) {
                         mFullShowLiveRoomFragment.closeInput();
                    }
               }
               // 需要换线路的逻辑
               Room mRoom = new Room();
               // This local Room hides the mRoom field; only its rid is copied, so every other
               // room field comes from the reload.
               mRoom.rid = getRoom().rid;
               EventBus.getDefault().post(new RoomChangeEvent(mRoom));
          }
     }

     /**
      * When RoomVersionMessage.check rejects the server's pvmin, onRoomVersionTooLow shows the
      * server's text and closes the room.
      */
     private class RoomVersionMessageProcess extends LiveMessageProcessV2<RoomVersionMessage> {
          @Override
          public void onServerMsg(RoomVersionMessage data) {
               if (!RoomVersionMessage.check(data.pvmin)) {
                    onRoomVersionTooLow(data.mMsg);
               }
          }
     }

     /**
      * Builds the live socket controller with every processor from messageProcessMap, and the game
      * controller that connectGameServer and the Multi fragment use.
      */
     private void createMessageController() {
          mMessageController = new LiveMessageController(this);
          for (Map.Entry<MessageKey, LiveMessageProcessV2> entry : messageProcessMap.entrySet()) {
               mMessageController.registerMessageProcess(entry.getKey(), entry.getValue());
          }
          mGameMessageController = new GameMessageController(this);
     }

     /**
      * Either controller may be null; the processor map is cleared in any case.
      */
     public void cleanMessageController() {
          if (null != mMessageController) {
               mMessageController.clean();
          }

          if(null != mGameMessageController) {
               mGameMessageController.clean();
          }

          messageProcessMap.clear();
     }

     /**
      * Registered with the plain registerReceiver call because ACTION_PHONE_STATE_CHANGED is a
      * system broadcast, unlike the app broadcasts the other receivers listen for.
      */
     public void registerPhoneStatReceiver(){
          mPhoneStatReceiver = new PhoneStatReceiver();
          IntentFilter intentFilter = new IntentFilter();
          intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
          intentFilter.setPriority(Integer.MAX_VALUE);
          registerReceiver(mPhoneStatReceiver, intentFilter);
     }

     public void unregisterPhoneStatReceiver(){
          if(null != mPhoneStatReceiver){
               unregisterReceiver(mPhoneStatReceiver);
               mPhoneStatReceiver = null;
          }
     }

     /**
      * When the phone state is ringing the room is left through useFinish; other call states are
      * ignored.
      */
     public class PhoneStatReceiver extends BroadcastReceiver {
          @Override
          public void onReceive(Context context, Intent intent) {
               TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
               // 来电响铃时退出房间
               if (tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                    useFinish();
               }
          }
     }

     /**
      * Only the first call shows anything. backToCurrentActivity runs first so the dialog can come
      * to the front; the dialog cannot be cancelled, and both of its buttons leave the room.
      */
     public void showRoomMuted(String msg) {
          if (mutedDialog != null) {
               return;
          }
          backToCurrentActivity();

          MyDialogFragment.SimpleDialogBuilder builder = MyDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle("通知").setMessage(msg).setCancelable(false)
                    .setRequestCode(DIALOG_MUTED_CODE).setPositiveButtonText(R.string.ok);

          mutedDialog = (MyDialogFragment) builder.show();
     }

     /**
      * Called only from the room info listener after a mode change, with mRoom.getRoomClass(), so
      * the parameter and the field read the same value. It makes the container visible again,
      * since the room update hid it.
      */
     public void changeUi(Room.RoomClass roomClass) {

          findViewById(R.id.container).setVisibility(View.VISIBLE);
          if (roomClass == Room.RoomClass.Multi) {
               checkNativeLib(true);
          } else if (mRoom.getRoomClass() == Room.RoomClass.FullShow) {
               entryFullShowRoom(true);
          } else {
               entryNormalRoom(true);
          }
     }

     /**
      * Must run before the Multi fragment is pushed; onDestroy undoes it.
      */
     private void initAgoraWorkThread() {
          ((KShareApplication) getApplication()).initWorkerThread();
     }

     /**
      * Same three-way choice as changeUi, but with isChangeMode false and without touching the
      * container's visibility.
      */
     private void initUi() {
          if (mRoom.getRoomClass() == Room.RoomClass.Multi) {
               checkNativeLib(false);
          } else if (mRoom.getRoomClass() == Room.RoomClass.FullShow) {
               entryFullShowRoom(false);
          } else {
               entryNormalRoom(false);
          }
     }

     /**
      * The Multi room needs native libraries. A result of 0 enters the room and any other result
      * only shows a toast. A download in progress shows a non-cancelable progress dialog that
      * Downloading updates and CheckResult dismisses. Every callback returns early once the
      * activity is finishing.
      */
     private void checkNativeLib(boolean isChangeMode) {
          NativeLibManager.getInstance().Check(false, new NativeLibManager.CheckLibsListener() {
               @Override
               public void CheckResult(int result) {
                    if (isFinishing()) {
                         return;
                    }
                    Log.d("NativeLib", "CheckResult " + result);
                    if (progressDialog != null) {
                         progressDialog.dismiss();
                    }
                    if (result == 0) {

                         entryMultiRoom(isChangeMode);

                    } else {
                         Toast.makeText(LiveRoomActivity.this, "房间模块检测失败", Toast.LENGTH_LONG).show();
                    }
               }

               @Override
               public void BeginDownload() {
                    Log.d("NativeLib", "BeginDownload ");

                    if (isFinishing()) {
                         return;
                    }

                    Toast.makeText(LiveRoomActivity.this, "开始下载房间模块", Toast.LENGTH_LONG).show();

                    // Stored in the field so CheckResult and onDestroy can dismiss it; a second
                    // download replaces the reference.
                    progressDialog = new RoundProgressDialog(LiveRoomActivity.this);
                    progressDialog.setTitle("下载房间模块");
                    progressDialog.setTips("下载房间模块");
                    progressDialog.setOnKeyListener(keylistener);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

               }

               @Override
               public void Downloading(int size) {
                    if (isFinishing()) {
                         return;
                    }
                    if (progressDialog != null) {
                         progressDialog.setProgress(size);
                    }
               }

          });
     }

     /**
      * The worker thread starts before the fragment is created. The fragment gets both socket
      * controllers, is pushed into the container, and then the live config request starts the
      * socket connection.
      */
     private void entryMultiRoom(boolean isChangeMode) {
          initAgoraWorkThread();
          mSimpleLiveRoomFragment = null;
          mFullShowLiveRoomFragment = null;
          mLiveRoomAgoraFragment = LiveRoomAgoraFragment.newInstance(isChangeMode);
          mLiveRoomAgoraFragment.setMessageController(mMessageController);
          mLiveRoomAgoraFragment.setGameMessageController(mGameMessageController);
          KShareUtil.push(this, mLiveRoomAgoraFragment, R.id.container);
          getLiveConfig();
     }

     /**
      * The native library check runs here without a listener, so the room opens without waiting
      * for its result.
      */
     private void entryFullShowRoom(boolean isChangeMode) {
          mSimpleLiveRoomFragment = null;
          mLiveRoomAgoraFragment = null;
          mFullShowLiveRoomFragment = FullShowLiveRoomFragment.newInstance(false, mRoomExtends);
          mFullShowLiveRoomFragment.setMessageController(mMessageController);
          KShareUtil.push(this, mFullShowLiveRoomFragment, R.id.container);

          getLiveConfig();
          NativeLibManager.getInstance().Check(false, null);
     }

     /**
      * Same setup as the FullShow entry with the plain fragment; only the Multi entry shares the
      * game controller.
      */
     private void entryNormalRoom(boolean isChangeMode) {
          mLiveRoomAgoraFragment = null;
          mFullShowLiveRoomFragment = null;
          mSimpleLiveRoomFragment = SimpleLiveRoomFragment.newInstance(isChangeMode, mRoomExtends);
          mSimpleLiveRoomFragment.setMessageController(mMessageController);
          KShareUtil.push(this, mSimpleLiveRoomFragment, R.id.container);

          getLiveConfig();
          NativeLibManager.getInstance().Check(false, null);
     }

     /**
      * The rid and listener are set again each time because mConfig may have been recreated or
      * mRoom replaced since the last request.
      */
     private void getLiveConfig() {
          mConfig.mRid = mRoom.rid;
          mConfig.setListener(mLiveConfigListener);
          mConfig.getLiveConfig();
     }

     /**
      * These getters return null whenever a different room mode is active.
      */
     public SimpleLiveRoomFragment getSimpleLiveRoomFragment() {
          return mSimpleLiveRoomFragment;
     }

     public LiveRoomAgoraFragment getLiveRoomAgoraFragment() {
          return mLiveRoomAgoraFragment;
     }

     public FullShowLiveRoomFragment getFullShowLiveRoomFragment() {
          return mFullShowLiveRoomFragment;
     }

     /**
      * Asks for the live config again; an answer with the live-server key starts a fresh
      * ConnectRoomTask through mLiveConfigListener.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onLiveConfigRefreshEvent(LiveConfigRefreshEvent event){
          if(null != mConfig) {
               mConfig.getLiveConfig();
          }
     }

     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onSocketMessageErrorEvent(SocketMessageErrorEvent event) {
          if (event.message.mError != null) {
               Logger.t("SocketError").d("error code: " + event.message.mError.getError());
               processErrorSocketMessage(event.message);
          }

     }

     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onGameSocketMessageErrorEvent(GameSocketMessageErrorEvent event){
          if (event.message.mError != null) {
               switch (event.message.mError.getError()) {
                    case 100404:
                    case 100405:
                         retryConnectGameServer();
                         break;
                    default:
                         Toaster.showLongAtCenter(LiveRoomActivity.this, event.message.mError.getErrorString());
                         break;
               }
          }
     }

     /**
      * Works in two passes. The first depends on whether the message was parsed and can open the
      * network dialog or stop early for the Multi fragment. The second looks at the message key,
      * and any error not handled there ends as a toast. For example, a parsed join with code 509
      * opens the password dialog and skips the toast.
      */
     private void processErrorSocketMessage(SocketMessage message){


          // 如果认证错误，会弹认证框，且不提示错误原因
          if (message != null && message.mError != null &&  message.mError.getError() == 564) {
               showAuthDialog(this);
               return;
          }

          boolean processResult = true;
          // A parsed message with 100404 or 100405 opens the network dialog but still goes on to
          // the second pass, where it can also raise a toast.
          if (message != null && message.mResult != null && message.mResult.mParseResult != null) {
               if (message.mError != null) {
                    switch (message.mError.getError()) {
                         case 100404:
                         case 100405:
                              showNetError(message.mError.getErrorString());
                              break;

                         default:
                              break;
                    }
               }
               // In a Multi room, LiveRoomBusinessHandler sees the error first, and codes 529,
               // 517, 519 and 553 end processing there so no generic toast follows.
               if (mLiveRoomAgoraFragment != null) {
                    LiveRoomBusinessHandler.processErrorSocketMessage(LiveRoomActivity.this, message);

                    if (message.mError != null && message.mError.getError() == 529) {
                         return;
                    }

                    if (message.mError != null && message.mError.getError() == 517) {
                         return;
                    }

                    if (message.mError != null && message.mError.getError() == 519) {
                         return;
                    }

                    if (message.mError != null && message.mError.getError() == 553) {
                         return;
                    }
               }

          } else {
               // An unparsed message has no key, so this branch handles it completely: 100404 or
               // 100405 opens the network dialog, and any other code becomes a toast.
               boolean showMsgInToast = true;
               if (message != null && message.mError != null) {
                    switch (message.mError.getError()) {
                         case 100404:
                         case 100405:
                              Logger.t("SocketError").d("ShowNetError");
                              showNetError(message.mError.getErrorString());
                              showMsgInToast = false;
                              break;

                         default:
                              break;
                    }
               }

               if (showMsgInToast) {
                    if (message != null && message.mError != null) {
                         Toaster.showLongAtCenter(this, message.mError.getErrorString());
                    }
               }
          }
          // Second pass for parsed messages. processResult stays true unless a case below has
          // already shown something, and a true value lets the generic error toast appear.
          if (message != null && message.mResult != null && message.mResult.mParseResult != null) {

               MessageKey key = null;

               if (message.mResult.mParseResult.getKey() instanceof MessageKey) {
                    key = (MessageKey) message.mResult.mParseResult.getKey();
               }
               if (key != null) switch (key) {
                    case Message_Join:
                         if (message.mError != null) {
                              switch (message.mError.getError()) {
                                   // Codes 533, 534, 535 and 503 on a join open the leave-the-room
                                   // dialog, and 509 opens the password dialog.
                                   case 534:
                                   case 535:
                                   case 533:
                                        showRoomMuted(message.mError.getErrorString());
                                        processResult = false;
                                        break;
                                   case 509:
                                        // 房间加密
                                        showRoomPassword();
                                        processResult = false;
                                        break;
                                   case 503:
                                        showRoomMuted(message.mError.getErrorString());
                                        processResult = false;
                                        break;
                                   default:
                                        break;
                              }
                         }
                         break;
                    case Message_ServerError:
                         if (message.mError != null) {
                              switch (message.mError.getError()) {
                                   // On a server error, 534 and 535 open the leave-the-room dialog
                                   // and close the input of the plain or FullShow fragment.
                                   case 534:
                                   case 535:
                                        showRoomMuted(message.mError.getErrorString());
                                        if (mSimpleLiveRoomFragment != null) {
                                             mSimpleLiveRoomFragment.closeInputFragment();
                                        }
                                        if (mFullShowLiveRoomFragment != null) {
                                             mFullShowLiveRoomFragment.closeInputFragment();
                                        }
                                        processResult=false;
                                        break;
                                   default:
                                        break;
                              }
                         }
                         break;
                    case Message_ReqMic:
                         // Code 529 on a mic request only gets the fixed toast when the shared
                         // room is a long-mic room; otherwise the generic error toast follows.
                         if (message.mError != null && message.mError.getError() == 529) {
                              // 已经排过麦
                              if (LiveRoomShareObject.getInstance().mRoom != null && LiveRoomShareObject.getInstance().mRoom.isLongMic()) {
                                   Toaster.showLongAtCenter(this, "不能重复排麦");
                                   processResult = false;
                              }
                         }
                         break;
                    default:
                         break;
               }
               if (processResult) {
                    if (message.mError != null) {
                         Toaster.showLongAtCenter(this, message.mError.getErrorString());
                    }
               }
          }
     }

     /**
      * A null or finishing context shows nothing. Only the callback value 102 opens
      * EnterPhoneActivity in AUTH mode. Both buttons are recolored after creation and
      * null-checked, since the dialog layout might not contain those ids.
      */
     private void showAuthDialog(final Activity context) {
          if (context == null || context.isFinishing())
               return;
          Dialog dlg = MMAlert.showMyAlertDialog(context, context.getResources().getString(R.string.tip), "根据相关规定,需要通过手机号检验您的个人身份,认证后才可上麦", R.string.auth_now, R.string.cancel_upmic,
                    new MMAlert.OnAlertSelectId() {

                         @Override
                         public void onClick(int whichButton) {
                              if (whichButton == 102) {
                                   EnterPhoneActivity.launch(context, EnterPhoneFragment.Type.AUTH);
                              }
                         }
                    }, false, false, false);

          // 找到按钮
          Button auth = (Button) dlg.findViewById(R.id.button1);
          Button cancel = (Button) dlg.findViewById(R.id.button2);
          if (auth != null) {
               auth.setTextColor(ContextCompat.getColor(context, R.color.color_8b8b8b));
          }
          if (cancel != null) {
               cancel.setTextColor(ContextCompat.getColor(context, R.color.tag_invite));
          }

          dlg.show();
     }

     /**
      * Only one network dialog is shown at a time. Fragments that still exist are told first, and
      * the Multi fragment's child back stack is cleared. The dialog's positive button reconnects
      * and its negative button leaves the room. The flag is set only when the dialog is actually
      * shown, so a call made while finishing sets nothing.
      */
     public void showNetError(String msg) {
          if (isShowNetError == true) {
               Logger.t("SocketError").d("NetErrorDialog exist");
               return;
          }
          Logger.t("SocketError").d("NetErrorDialog not exist");
          if (null != mLiveRoomAgoraFragment && !isFragmentDestroyed) {
               mLiveRoomAgoraFragment.handleNetError();
               mLiveRoomAgoraFragment.resetUI();
          }

          if (null != mSimpleLiveRoomFragment && !isFragmentDestroyed) {
               mSimpleLiveRoomFragment.showNetError(msg);
          }

          if (null != mFullShowLiveRoomFragment && !isFragmentDestroyed) {
               mFullShowLiveRoomFragment.showNetError(msg);
          }

          backToCurrentActivity();
          closeFragment(this);
          if (!isFinishing()) {
               Logger.t("SocketError").d("NetErrorDialog show");
               isShowNetError = true;
               MyDialogFragment.SimpleDialogBuilder builder = MyDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(getResources().getString(R.string.error))
                         .setMessage(getResources().getString(R.string.network_error_reconnect)).setNegativeButtonText(R.string.cancel).setCancelable(false).setRequestCode(DIALOG_NET_ERROR_CODE)
                         .setPositiveButtonText(getResources().getString(R.string.reconnect));
               Logger.t("SocketError").d("NetErrorDialog show start");
               builder.show();
               Logger.t("SocketError").d("NetErrorDialog show end");
          }
     }

     /**
      * Nothing is shown while the main network dialog is up, while a game dialog is already up, or
      * while finishing. Positive reconnects the game socket through the Multi fragment; negative
      * leaves the room.
      */
     public void showGameNetError() {
          if(isShowNetError || isShowGameNetError || isFinishing()) {
               return;
          }

          isShowGameNetError = true;

          MyDialogFragment.SimpleDialogBuilder builder = MyDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(getResources().getString(R.string.error))
                  .setMessage(getResources().getString(R.string.game_network_error_reconnect)).setNegativeButtonText(R.string.cancel).setCancelable(false).setRequestCode(DIALOG_GAME_NET_ERROR_CODE)
                  .setPositiveButtonText(getResources().getString(R.string.reconnect));
          builder.show();
     }

     /**
      * Each call counts as one attempt, even without a Multi fragment. Attempts 1 to 20 reconnect
      * and post the attempt number; from attempt 21 on, a CardRetryConnectEvent of -1 is posted
      * until a successful connection resets the count.
      */
     private void retryConnectGameServer() {
          retryCount ++;
          if(retryCount <= 20) {
               LiveRoomAgoraFragment fragment = getLiveRoomAgoraFragment();
               if(fragment != null) {
                    fragment.connectGameServerIfNeed();
                    EventBus.getDefault().post(new CardEvent.CardRetryConnectEvent(retryCount));
               }
          } else {
               EventBus.getDefault().post(new CardEvent.CardRetryConnectEvent(-1));
          }
     }

     /**
      * Exit and muted both leave the room. The network dialog clears its latch and reloads room
      * info, and the game dialog clears its latch and asks the Multi fragment to reconnect.
      */
     @Override
     public void onPositiveButtonClicked(int requestCode) {
          switch (requestCode) {
               case DIALOG_EXIT_CODE:
                    useFinish();
                    break;
               case DIALOG_MUTED_CODE:
                    useFinish();
                    break;
               case DIALOG_NET_ERROR_CODE:
                    isShowNetError = false;
                    reconnect();
                    break;
               case DIALOG_GAME_NET_ERROR_CODE:
                    isShowGameNetError = false;
                    if(getLiveRoomAgoraFragment() != null) {
                         getLiveRoomAgoraFragment().connectGameServerIfNeed();
                    }
                    break;
               default:
                    break;
          }
     }

     /**
      * Negative on the exit dialog just closes it and the user stays; negative on every other
      * dialog leaves the room.
      */
     @Override
     public void onNegativeButtonClicked(int requestCode) {
          switch (requestCode) {
               case DIALOG_EXIT_CODE:
                    break;
               case DIALOG_MUTED_CODE:
                    useFinish();
                    break;
               case DIALOG_NET_ERROR_CODE:
                    useFinish();
                    break;
               case DIALOG_GAME_NET_ERROR_CODE:
                    useFinish();
                    break;
               default:
                    break;
          }

     }

     /**
      * Reruns the whole load path. With isChangeUI normally false, the room info listener calls
      * initUi, which pushes a new fragment and requests the live config, leading to a new socket
      * connection.
      */
     private void reconnect() {
          if (mRoom != null) {
               mRoom.getRoomInfo();
          }
     }

     public Room getRoom() {
          return mRoom;
     }

     /**
      * Only the Multi fragment has video mics, so any other mode returns false.
      */
     public boolean isOnVideoMic() {
          if (null != mLiveRoomAgoraFragment) {
               return mLiveRoomAgoraFragment.isOnVideoMic();
          }
          return false;
     }

     /**
      * The max user count and the info are given to the controller before the surface so it is set
      * up with them. Nothing happens outside Multi mode.
      */
     @Override
     public void onCameraSurfaceChanged(SurfaceView surfaceView) {
          if (mLiveRoomAgoraFragment != null) {
               mLiveRoomAgoraFragment.getAgoraLiveObjectController().setMaxUser(mLiveRoomAgoraFragment.getRoom().maxuser);
               mLiveRoomAgoraFragment.getAgoraLiveObjectController().setAgoraInfo(mLiveRoomAgoraFragment.getAgoraInfo());
               mLiveRoomAgoraFragment.getAgoraLiveObjectController().initLiveSurface(surfaceView);
          }
     }

     @Override
     public void onCameraStop() {
          if (null != mLiveRoomAgoraFragment) {
               mLiveRoomAgoraFragment.getAgoraLiveObjectController().stopVideo();
          }
     }

     /**
      * Only action 0 is handled; other values are ignored.
      */
     @Override
     public void onCameraAction(int action) {
          if (action == 0) {
               // 翻转本地摄像头
               if (null != mLiveRoomAgoraFragment) {
                    mLiveRoomAgoraFragment.getAgoraLiveObjectController().switchCamera();
               }
          }

     }

     /**
      * The answer event is saved first so onActivityResult can post it again after a permission
      * prompt. Then the native libraries are checked. If RequestPermission returns true it has
      * taken over and the answer waits for onActivityResult; otherwise the answer is posted at
      * once.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onRoomPermissionEvent(RoomPermissionEvent event) {
          if (null != mLiveRoomAgoraFragment) {
               if (event.code == REQUEST_PERMISSIONS_CODE) {
                    // Multi mode builds the answer with position and mic mode for the two Multi
                    // codes; plain and FullShow modes build it with the intent instead.
                    mPermissionBackEvent = new RoomPermissionBackEvent(event.simpleMessage, event.pos, event.code, event.upMicMode);
               } else if (event.code == REQUEST_PERMISSIONS_CODE_HOSTMIC) {
                    mPermissionBackEvent = new RoomPermissionBackEvent(event.micMessage, event.pos, event.code, event.upMicMode);
               }
          } else if (null != mSimpleLiveRoomFragment || null != mFullShowLiveRoomFragment) {
               mPermissionBackEvent = new RoomPermissionBackEvent(event.micMessage, event.intent, event.code);
          }

          NativeLibManager.getInstance().Check(false, new NativeLibManager.CheckLibsListener() {
               @Override
               public void CheckResult(int result) {
                    if (isFinishing()) {
                         return;
                    }
                    Log.d("NativeLib", "CheckResult " + result);
                    if (progressDialog != null) {
                         progressDialog.dismiss();
                    }
                    if (result == 0) {
                         if (LiveRoomActivity.this == null || LiveRoomActivity.this.isFinishing()) {
                              return;
                         }
                         // check权限
                         if (RequestPermissionUtils.RequestPermission(LiveRoomActivity.this, mPermissions, mPermissionsMusts, event.code)) {
                              return;
                         }

                         if (null != mLiveRoomAgoraFragment) {
                              if (event.code == REQUEST_PERMISSIONS_CODE) {
                                   EventBus.getDefault().post(new RoomPermissionBackEvent(event.simpleMessage, event.pos, event.code, event.upMicMode));
                              } else if (event.code == REQUEST_PERMISSIONS_CODE_HOSTMIC) {
                                   EventBus.getDefault().post(new RoomPermissionBackEvent(event.micMessage, event.pos, event.code, event.upMicMode));
                              }
                         } else if (null != mSimpleLiveRoomFragment || null != mFullShowLiveRoomFragment) {
                              EventBus.getDefault().post(new RoomPermissionBackEvent(event.micMessage, event.intent, event.code));
                         }

                    } else {
                         Toast.makeText(LiveRoomActivity.this, "房间模块检测失败", Toast.LENGTH_LONG).show();
                    }
               }

               @Override
               public void BeginDownload() {
                    if (isFinishing()) {
                         return;
                    }
                    Log.d("NativeLib", "BeginDownload ");

                    Toast.makeText(LiveRoomActivity.this, "开始下载房间模块", Toast.LENGTH_LONG).show();

                    progressDialog = new RoundProgressDialog(LiveRoomActivity.this);
                    progressDialog.setTitle("下载房间模块");
                    progressDialog.setTips("下载房间模块");
                    progressDialog.setOnKeyListener(keylistener);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

               }

               @Override
               public void Downloading(int size) {
                    if (isFinishing()) {
                         return;
                    }
                    if (progressDialog != null) {
                         progressDialog.setProgress(size);
                    }
               }

          });

     }

     // 申请权限
     private RoomPermissionBackEvent mPermissionBackEvent;
     private RoundProgressDialog progressDialog;

     /**
      * Audio and camera are both listed and both marked as required, which the
      * RequestPermissionUtils calls get as parallel arrays.
      */
     private String[] mPermissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
     private boolean[] mPermissionsMusts = new boolean[]{true,true};

     /**
      * A true result from checkPermission is treated as permissions still missing and shows the
      * denied toast; a false one posts the saved answer again. For the host-mic code a denial also
      * closes the room. The first code posts at once on a granted result without checking.
      */
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          if (requestCode == REQUEST_PERMISSIONS_CODE) {
               if (resultCode == RequestPermissionUtils.REQUEST_RESULT_GRANTED) {
                    // 用户授权成功，重新发布
                    EventBus.getDefault().post(mPermissionBackEvent);
               } else {
                    if (RequestPermissionUtils.checkPermission(this, mPermissions, mPermissionsMusts)) {
                         Toaster.showShortToast(R.string.room_permission_denied);
                    } else {
                         // 用户授权成功，重新发布
                         EventBus.getDefault().post(mPermissionBackEvent);
                    }
               }
          } else if (requestCode == REQUEST_PERMISSIONS_CODE_HOSTMIC) {
               if (RequestPermissionUtils.checkPermission(this, mPermissions, mPermissionsMusts)) {
                    Toaster.showShortToast(R.string.room_permission_denied);
                    finish();
               } else {
                    // 用户授权成功，重新发布
                    EventBus.getDefault().post(mPermissionBackEvent);
               }

          } else if (requestCode == REQUEST_PERMISSIONS_CODE_SECONDMIC) {
               if (RequestPermissionUtils.checkPermission(this, mPermissions, mPermissionsMusts)) {
                    Toaster.showShortToast(R.string.room_permission_denied);
               } else {
                    // 用户授权成功，重新发布
                    EventBus.getDefault().post(mPermissionBackEvent);
               }
          }
     }

     /**
      * Only when the base class's isRunningInBg flag is set, a finish_activity_broadcast is sent
      * so the room's dialogs can come to the front; otherwise this does nothing.
      */
     public void backToCurrentActivity() {
          if (isRunningInBg) {
               Intent intent = new Intent("finish_activity_broadcast");
               sendBroadcast(intent);
          }
     }

     /**
      * Pops the Multi fragment's child back stack down to and including its first entry, removing
      * every child screen. popBackStack throws IllegalStateException after the state has been
      * saved, and that case is silently skipped.
      */
     public void closeFragment(FragmentActivity slidingMenuActivity) {

          if (mLiveRoomAgoraFragment != null && mLiveRoomAgoraFragment.isAdded()) {
               FragmentManager manager = mLiveRoomAgoraFragment.getChildFragmentManager();
               if (manager.getBackStackEntryCount() > 0) {
                    try {
                         String tag = manager.getBackStackEntryAt(0).getName();
                         manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } catch (IllegalStateException e) {
                    }
               }
          }
     }

     /**
      * The positive button joins again with the typed text as the key, and the answer comes back
      * through the socket error path, where another 509 reopens this dialog. The negative button
      * leaves the room. Both hide the keyboard through runOnUiThread.
      */
     private void showRoomPassword(){
          passwordShowNum ++;
          if(passwordShowNum > 1){
               Toaster.showLongAtCenter(this, getResources().getString(R.string.password_error));
          }
          final MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment.createBuilder(this, getSupportFragmentManager())
                                            .setTitle(getResources().getString(R.string.input_room_password))
                                            .setLayoutId(R.layout.inputdialog).setNegativeButtonText(R.string.cancel)
                                            .setCancelable(false).setPositiveButtonText(R.string.ok).show();
          dialog.setInputEnable(true);
          dialog.setISimpleDialogListener(new ISimpleDialogListener() {
               @Override
               public void onPositiveButtonClicked(int requestCode) {
                         String key = ((EditText)dialog.getDialog().findViewById(R.id.dialog_input)).getText().toString();
                         if(mMessageController != null){
                              mMessageController.joinRoom(mConfig,mRoom,key, false);
                         }
                         runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                   KShareUtil.hideSoftInputFromWindow(LiveRoomActivity.this, dialog.getDialog().findViewById(R.id.dialog_input));
                              }
                         });
               }
               @Override
               public void onNegativeButtonClicked(int requestCode) {
                    runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                              KShareUtil.hideSoftInputFromWindow(LiveRoomActivity.this, dialog.getDialog().findViewById(R.id.dialog_input));
                         }
                    });
                    useFinish();
               }
          });
     }

     private JumpToMainBroadCastReceiver jumpMainReceiver;

     /**
      * Not exported. Either of its two actions leaves the room through useFinish.
      */
     private void registerJumpToMainReceiver() {
          jumpMainReceiver = new JumpToMainBroadCastReceiver();
          IntentFilter intentFilter = new IntentFilter();
          intentFilter.addAction("BROADCAST_REGION_SELECT_RESULT");
          intentFilter.addAction("jump_main_page_jingxuan");
          ContextCompat.registerReceiver(this, jumpMainReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
     }

     private void unregisterJumpToMainReceiver() {
          if(jumpMainReceiver != null) {
               unregisterReceiver(jumpMainReceiver);
               jumpMainReceiver = null;
          }
     }

     /**
      * Only type 2 is handled: the Multi fragment reports the error and the network dialog opens
      * with no message text.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onAgoraEvent(AgoraEvent event) {
          if (event.type == 2) {
               Logger.t("AgoraError").d("showNetError");
               if (mLiveRoomAgoraFragment != null) {
                    mLiveRoomAgoraFragment.reportAgoraErrorMsg(event.error);
               }

               showNetError(null);
          }
     }

     /**
      * The field below is only checked, never set back to null, so the room alert is shown at most
      * once per activity, and only when the last room info had one.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onRoomJoinOKEvent(JoinRoomOKEvent event) {
          if (null != dialog) {
               return;
          }
          if (mRoomAlert != null) {
               dialog = new SimpleDialog.Builder(this).setTitle(mRoomAlert.getTitle()).setContent(mRoomAlert.getText())
                         .setButton2(mRoomAlert.getAction(), (dlg, v) -> dialog.dismiss()).create();

               dialog.show();
          }

     }

     SimpleDialog dialog = null;


     /**
      * Called one second after a mode-changing room update. It removes every fragment, clears the
      * chat caches, and then waits for the old fragment to report that it is destroyed before
      * reloading room info; the reload then calls changeUi because isChangeUI is set.
      */
     private void handleRoomModeChange() {
          Logger.t("RoomClass").d("get room info");
          if (null != mSimpleLiveRoomFragment) {
               KShareUtil.remove(mSimpleLiveRoomFragment);
               mSimpleLiveRoomFragment = null;
          }

          if (null != mLiveRoomAgoraFragment) {
               // The Multi fragment is told before it is removed.
               mLiveRoomAgoraFragment.reportErrorMsg(2);
               KShareUtil.remove(mLiveRoomAgoraFragment);
               mLiveRoomAgoraFragment = null;
          }

          if (null != mFullShowLiveRoomFragment) {
               KShareUtil.remove(mFullShowLiveRoomFragment);
               mFullShowLiveRoomFragment = null;
          }

          if (null != mTalkList) {
               mTalkList.clear();
          }

          if (null != mChatMessageMap) {
               mChatMessageMap.clear();
          }

          waitDispose();
          // 等待旧的fragment销毁后再重新获取房间信息
          mWaitDisposable = Observable.interval(0, 50, TimeUnit.MILLISECONDS)
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(new Consumer<Long>() {
                                           @Override
                                           public void accept(Long l) throws Exception {
                                                // Polls every 50 ms on the main thread. Once the
                                                // fragment is destroyed, it reloads at once if the
                                                // song studio is also gone; otherwise it waits until
                                                // tick 61, about 3,050 ms after the start. If the
                                                // fragment never reports itself destroyed, polling
                                                // goes on until onDestroy disposes it.
                                                if (isFragmentDestroyed) {
                                                     Logger.t("RoomChange").d("fragment destroyed");
                                                     if (LiveRoomShareObject.getInstance().isSongStudioDestroyed()) {
                                                          Logger.t("RoomChange").d("Room mode final change");
                                                          mRoom.getRoomInfo();
                                                          waitDispose();
                                                     } else {
                                                          if (l > 60) {
                                                               Logger.t("RoomChange").d("Room mode final change 2");
                                                               mRoom.getRoomInfo();
                                                               waitDispose();
                                                          }
                                                     }
                                                }
                                           }
                                      });

     }

     /**
      * Shows the server's reason and closes without useFinish; cleanup happens in onDestroy.
      */
     public void onRoomVersionTooLow(String reason) {
          Toaster.showLong(this, reason);
          finish();
     }

     /**
      * Starts the load path again for the event's room: new configs, the room listener, then a
      * room info request whose answer calls changeUi. A null room leaves mRoom null and makes no
      * request.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onRoomChangeEvent(RoomChangeEvent event) {
          mRoom = event.room;
          isChangeUI = true;
          if (mRoom != null) {
               mConfig = new LiveConfig(mRoom.rid);
               mConfigProgram = new LiveConfig(mRoom.rid);
               mRoom.setListener(mRoomInfoListener);
               mRoom.getRoomInfo();
          }
     }

     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onRoomChangeEvent(CallRoomChangeEvent event) {
          if (null != event && !TextUtils.isEmpty(event.rid)) {
               // 如果是同一个房间，不再重复
               if (getRoom() != null && getRoom().rid.equals(event.rid)) {
                    Toaster.showLongToast("您已在此房间了");
                    return;
               }
               changeRoom(event.rid);
          }
     }

     /**
      * Handing off to a fragment keeps this class from switching rooms directly; in Multi mode
      * only the Multi fragment's changeRoom runs.
      */
     public void changeRoom(String rid) {
          if (null != mSimpleLiveRoomFragment) {
               mSimpleLiveRoomFragment.changeRoom(rid);
          }

          if (null != mFullShowLiveRoomFragment) {
               mFullShowLiveRoomFragment.changeRoom(rid);
          }

          if (null != mLiveRoomAgoraFragment) {
               mLiveRoomAgoraFragment.changeRoom(rid);
          }
     }

     /**
      * Only the plain and FullShow fragments have a recording controller; Multi mode and no
      * fragment give false.
      */
     public boolean isRecordController() {
          if (null != mSimpleLiveRoomFragment) {
               return mSimpleLiveRoomFragment.mController.isRecordController();
          } else if (null != mFullShowLiveRoomFragment) {
               return mFullShowLiveRoomFragment.mController.isRecordController();
          } else {
               return false;
          }
     }

     /**
      * The gift dialog and gift count exist only in plain and FullShow modes; otherwise they
      * return null and 0.
      */
     public SendGiftBottomDialog getGiftDialog() {
          if (null != mSimpleLiveRoomFragment) {
               return mSimpleLiveRoomFragment.getGiftDialog();
          }

          if (null != mFullShowLiveRoomFragment) {
               return mFullShowLiveRoomFragment.getGiftDialog();
          }
          return null;
     }

     public int getGiftNum() {
          if (null != mSimpleLiveRoomFragment) {
               return mSimpleLiveRoomFragment.getGiftNum();
          }

          if (null != mFullShowLiveRoomFragment) {
               return mFullShowLiveRoomFragment.getGiftNum();
          }
          return 0;
     }

     /**
      * The Multi fragment is asked second here, so its game helper is used only when no plain
      * fragment exists; getRoomGameHelper below uses the Multi fragment's private helper instead.
      */
     public RoomGameHelper getGameHelper() {
          if (null != mSimpleLiveRoomFragment) {
               return mSimpleLiveRoomFragment.getGameHelper();
          }

          if (null != mLiveRoomAgoraFragment) {
               return mLiveRoomAgoraFragment.getGameHelper();
          }

          if (null != mFullShowLiveRoomFragment) {
               return mFullShowLiveRoomFragment.getGameHelper();
          }
          return null;
     }

     @Override
     public RoomGameHelper getRoomGameHelper() {
          if (null != mLiveRoomAgoraFragment) {
               return mLiveRoomAgoraFragment.getPrivateGameHelper();
          } else {
               return null;
          }
     }

     public void removeSendGiftTipMsg() {
          if (null != mSimpleLiveRoomFragment) {
               mSimpleLiveRoomFragment.removeSendGiftTipMsg();
          }

          if (null != mFullShowLiveRoomFragment) {
               mFullShowLiveRoomFragment.removeSendGiftTipMsg();
          }

     }

     /**
      * Mic user lookups go only to plain and FullShow fragments, while isInMic also asks the Multi
      * fragment through its isOnMic.
      */
     public LiveObjectController.LiveObjectIndex findMicUser(String uid) {
          if (null != mSimpleLiveRoomFragment) {
               return mSimpleLiveRoomFragment.findMicUser(uid);
          }

          if (null != mFullShowLiveRoomFragment) {
               return mFullShowLiveRoomFragment.findMicUser(uid);
          }

          return null;
     }

     public boolean isInMic(String uid) {
          if (null != mSimpleLiveRoomFragment) {
               return mSimpleLiveRoomFragment.isInMic(uid);
          }

          if (null != mLiveRoomAgoraFragment) {
               return mLiveRoomAgoraFragment.isOnMic(uid);
          }

          if (null != mFullShowLiveRoomFragment) {
               return mFullShowLiveRoomFragment.isInMic(uid);
          }

          return false;
     }

     public LiveObject findLiveObj(LiveObjectController.LiveObjectIndex index) {
          if (null != mSimpleLiveRoomFragment) {
               return mSimpleLiveRoomFragment.findLiveObj(index);
          }

          if (null != mFullShowLiveRoomFragment) {
               return mFullShowLiveRoomFragment.findLiveObj(index);
          }

          return null;
     }

     public void sendMultiReqMessage() {
          if (null != mSimpleLiveRoomFragment) {
               mSimpleLiveRoomFragment.sendMultiReqMessage();
          }

          if (null != mFullShowLiveRoomFragment) {
               mFullShowLiveRoomFragment.sendMultiReqMessage();
          }
     }

     /**
      * Only the plain fragment has a session adapter; every other mode returns null.
      */
     public SessionFragmentAdapter getSessionAdapter() {
          if (null != mSimpleLiveRoomFragment) {
               return mSimpleLiveRoomFragment.mAdapter;
          }
          return null;
     }

     /**
      * Returns null once there is no controller, so callers must handle the null.
      */
     public SocketRouter getSocketRouter() {
          if (null != mMessageController) {
               return mMessageController.getSocketRouter();
          }
          return null;
     }

     /**
      * With notDialogTip the kick happens at once; otherwise it needs a confirm click (callback
      * value 102). Either way the kick time is 24 * 3600 = 86400.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
     public void onKickOutEvent(KickOutEvent event) {
          if (event.notDialogTip) {
               kickOut(event.user, 24 * 3600);
          } else {

               final String message = getResources().getString(R.string.is_sure_to_kick_out);
               MMAlert.showMyAlertDialog(this, getResources().getString(R.string.ensure), message, R.string.ensure, R.string.cancel, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                         if (whichButton == 102) {
                              kickOut(event.user, 24 * 3600);
                         }
                    }
               }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
               });
          }
     }

     /**
      * A null user or the current user, matched by uid without regard to case, is ignored. An
      * errno of -1000 counts as success in both callbacks: success shows the kick toast, and any
      * other errno shows its error text.
      */
     public void kickOut(User user, long mKickTime) {
          if (user == null) {
               return;
          }

          if (user.mUid.equalsIgnoreCase(Session.getCurrentAccount().uid)) {
               return;
          }
          UserRelationship relationship = new UserRelationship();
          relationship.setListener(new SimpleRequestListener() {
               @Override
               public void onRequestFinished(RequestObj reqObj) {
                    if (reqObj.getErrno() == -1000) {
                         Toaster.showLongAtCenter(LiveRoomActivity.this, getResources().getString(R.string.kick_out_success));
                    } else {
                         Toaster.showLongAtCenter(LiveRoomActivity.this, ContextError.getErrorString(reqObj.getErrno()));
                    }
               }

               @Override
               public void onRequestFailed(RequestObj reqObj) {
                    if(reqObj.getErrno() != -1000) {
                         Toaster.showLongAtCenter(LiveRoomActivity.this, ContextError.getErrorString(reqObj.getErrno()));
                    }
               }

          });
          relationship.kickUser(user.mUid, mRoom.rid, mKickTime);

     }

     /**
      * Club relation, apply count and apply notices exist only on the plain or FullShow fragment,
      * the plain one first; the Multi fragment answers its own counts through the overrides below.
      */
     public void getRelation() {
          if (null != mSimpleLiveRoomFragment) {
               if (mSimpleLiveRoomFragment.mGetRelation != null) {
                    mSimpleLiveRoomFragment.mGetRelation.getRelation();
               }
          } else if (null != mFullShowLiveRoomFragment) {
               if (null != mFullShowLiveRoomFragment.mGetRelation) {
                    mFullShowLiveRoomFragment.mGetRelation.getRelation();
               }
          }
     }

     public void setClubUserApply(int clubUserApply) {
          if (null != mSimpleLiveRoomFragment) {
               mSimpleLiveRoomFragment.mClubUserApply = clubUserApply;
          } else if (null != mFullShowLiveRoomFragment) {
               mFullShowLiveRoomFragment.mClubUserApply = clubUserApply;
          }
     }

     public int getClubUserApply() {
          if (null != mSimpleLiveRoomFragment) {
               return mSimpleLiveRoomFragment.mClubUserApply;
          } else if (null != mFullShowLiveRoomFragment) {
               return mFullShowLiveRoomFragment.mClubUserApply;
          } else {
               return 0;
          }
     }

     @Override
     public int getClubApplyNum() {
          if (null != mLiveRoomAgoraFragment) {
               return mLiveRoomAgoraFragment.getClubApplyNum();
          } else {
               return 0;
          }
     }

     @Override
     public int getGiftRecordNum(){
          if (null != mLiveRoomAgoraFragment) {
               return mLiveRoomAgoraFragment.getGiftRecordNum();
          } else {
               return 0;
          }
     }

     public void updateClubApplyNotify(int clubApplyNum) {
          if (null != mSimpleLiveRoomFragment) {
               mSimpleLiveRoomFragment.updateClubApplyNotify(clubApplyNum);
          } else if (null != mFullShowLiveRoomFragment) {
               mFullShowLiveRoomFragment.updateClubApplyNotify(clubApplyNum);
          }
     }

     /**
      * The plain fragment handles this directly. The Multi and FullShow fragments get a ChatEvent
      * of type 4 on EventBus instead, and the notify flag is not passed on.
      */
     public void sendMessage(User user, boolean notify) {
          if (null != mSimpleLiveRoomFragment) {
               mSimpleLiveRoomFragment.sendMessage(user, notify);
          } else if (null != mLiveRoomAgoraFragment) {
               EventBus.getDefault().post(new ChatEvent(4, user));
          } else if (null != mFullShowLiveRoomFragment) {
               EventBus.getDefault().post(new ChatEvent(4, user));
          }
     }

     /**
      * Mic calls, jump-room dialogs and invite disconnects go to the plain fragment, or else to
      * the FullShow one; Multi mode ignores them.
      */
     public void callDownMic() {
          if (null != mSimpleLiveRoomFragment) {
               mSimpleLiveRoomFragment.callDownMic();
          } else if (null != mFullShowLiveRoomFragment) {
               mFullShowLiveRoomFragment.callDownMic();
          }
     }

     public void showJumpRoomDialog(String userName, String nick) {
          if (null != mSimpleLiveRoomFragment) {
               mSimpleLiveRoomFragment.showJumpRoomDialog(userName, nick);
          } else if (null != mFullShowLiveRoomFragment) {
               mFullShowLiveRoomFragment.showJumpRoomDialog(userName, nick);
          }
     }

     public void dissConnectInviteRoom() {
          if (null != mSimpleLiveRoomFragment) {
               mSimpleLiveRoomFragment.dissConnectInviteRoom();
          } else if (null != mFullShowLiveRoomFragment) {
               mFullShowLiveRoomFragment.dissConnectInviteRoom();
          }
     }

     /**
      * Both gift checks give false when neither the plain nor the FullShow fragment exists.
      */
     public boolean canSendTiGift() {
          if (null != mSimpleLiveRoomFragment) {
               return mSimpleLiveRoomFragment.canSendTiGift();
          } else if (null != mFullShowLiveRoomFragment) {
               return mFullShowLiveRoomFragment.canSendTiGift();
          } else {
               return false;
          }
     }

     public boolean canSendBaoGift() {
          if (null != mSimpleLiveRoomFragment) {
               return mSimpleLiveRoomFragment.canSendBaoGift();
          } else if (null != mFullShowLiveRoomFragment) {
               return mFullShowLiveRoomFragment.canSendBaoGift();
          } else {
               return false;
          }
     }

     /**
      * Set by initExternalReportPath under the app's root folder; initBreakPad replaces it with a
      * folder in internal storage only if it is still null.
      */
     private File externalReportPath;// external 崩溃文件存储
     private void initExternalReportPath() {
          externalReportPath = new File(CommonUtil.getKshareRootPath() + File.separator + "crash", "nativeCrashDump");
          if (!externalReportPath.exists())
               externalReportPath.mkdirs();
     }

     /**
      * The dump folder is created first because initBreakpad receives only its absolute path.
      */
     private void initBreakPad() {
          if (externalReportPath == null) {
               externalReportPath = new File(getFilesDir(), "crashDump");
               if (!externalReportPath.exists())
                    externalReportPath.mkdirs();
          }
          BreakpadInit.initBreakpad(externalReportPath.getAbsolutePath());
     }

     /**
      * Rebuilds a live SocketMessage from the "extends" string extra and does nothing without one.
      * The optional error extra is only logged. Only private message-center actions are processed.
      */
     private class MessageCenterReceiver extends BroadcastReceiver {
          @Override
          public void onReceive(Context context, Intent intent) {
               MessageCenterAction action = MessageCenterAction.createCenterAction(intent.getAction());
               SocketMessage.MessageError error = null;
               if (intent.hasExtra("extend_error")) {
                    error = (SocketMessage.MessageError) intent.getSerializableExtra("extend_error");
               }
               SocketMessage message = null;
               if (intent.hasExtra("extends")) {
                    String msg = intent.getStringExtra("extends");
                    message = SocketMessage.createMessage(msg, SocketRouter.MsgType.LIVE);
               }
               if (message == null) {
                    return;
               }
               ULog.out("roommsg.收到消息：" + message.getSocketMessageValue());
               if (error != null) {
                    ULog.d(TAG, "messageCenterReceiver: error: " + error.getErrorString() + "; code: " + error.getError());
               }
               switch (action) {
                    case MessageCenter_Private:
                         processMessageCenterMessage(message);
                         break;
                    default:
                         break;
               }

          }
     }

     private MessageCenterReceiver mMessageCenterReceiver = null;

     /**
      * A receiver already registered is removed first, so repeat calls never leave two receivers
      * listening.
      */
     public void registerMessageCenterReceiver(Context context) {
          if (mMessageCenterReceiver != null) {
               unregisterMessageCenterReceiver(context);
          }
          mMessageCenterReceiver = new MessageCenterReceiver();
          IntentFilter filter = new IntentFilter();
          filter.addAction(MessageCenterAction.MessageCenter_Private.getValue());
          ContextCompat.registerReceiver(context, mMessageCenterReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
     }

     public void unregisterMessageCenterReceiver(Context context) {
          if (mMessageCenterReceiver != null) {
               context.unregisterReceiver(mMessageCenterReceiver);
               mMessageCenterReceiver = null;
          }
     }

     /**
      * Private chat acks are dropped. A private chat passes only when its sender is the one fixed
      * uid in the code or a followed user. Chats with no sender and every other message key pass
      * unchanged.
      */
     private void processMessageCenterMessage(SocketMessage message) {
          boolean isfollow = true;
          if (message != null && message.mResult != null && message.mResult.mParseResult != null && message.mResult.mParseResult.getKey() != null) {
               MessageKey key = null;
               if (message.mResult.mParseResult.getKey() instanceof MessageKey) {
                    key = (MessageKey) message.mResult.mParseResult.getKey();
               }
               if (key != null) switch (key) {
                    case Message_STalk:
                         ChatMessage chat = (ChatMessage) message.mResult.mParseResult;
                         if (chat.mFlag == BaseMessage.Message_Flag.Message_ACK) {
                              return;
                         }
                         // 只处理指定账号和关注用户的私聊
                         if (chat.mFrom != null) {
                              if (!"1452915".equals(chat.mFrom.mUid)) {
                                   if (isMyFollow(chat.mFrom.mUid))
                                        isfollow = (true);
                                   else {
                                        isfollow = false;
                                   }
                              }
                         }
                         break;
                    default:
                         break;
               }
          }
          if (isfollow) {
               processCenterMessage(message);
          }
     }

     /**
      * Messages with a non-zero error go down the socket error path. Others are handled only when
      * they parse to a LiveMessage that checkMessage does not reject. The begin time is stamped on
      * it before the plain and FullShow fragments get it, while the Multi fragment only gets chat
      * messages.
      */
     public void processCenterMessage(SocketMessage message) {

          if (message != null && message.mResult != null && message.mResult.mParseResult != null && message.mResult.mParseResult.getKey() != null) {
               if (message.mError != null && message.mError.getError() != 0) {
                    processErrorSocketMessage(message);
                    return;
               } else {
                    if(!(message.mResult.mParseResult instanceof LiveMessage)) {
                         return;
                    }

                    LiveMessage liveMessage = (LiveMessage) message.mResult.mParseResult;
                    if (!mMessageController.checkMessage(liveMessage)) {
                         message.mResult.mParseResult.mBegin = message.mBeginTime;
                         if (mSimpleLiveRoomFragment != null) {
                              mSimpleLiveRoomFragment.chooseMessageProcess(liveMessage);
                         }

                         if (mFullShowLiveRoomFragment != null) {
                              mFullShowLiveRoomFragment.chooseMessageProcess(liveMessage);
                         }

                         if(mLiveRoomAgoraFragment != null) {
                              if(message.mResult.mParseResult instanceof ChatMessage) {
                                   mLiveRoomAgoraFragment.chooseMessageProcess((ChatMessage) message.mResult.mParseResult);
                              }
                         }
                    }
               }
          }
     }

     /**
      * Depends on the list SimpleUserList.initSimpleUids prepares in onCreateIdle.
      */
     private boolean isMyFollow(String uid) {
          return SimpleUserList.isMyFollow(uid);
     }

     private Disposable mWaitDisposable;

     /**
      * Disposing an already disposed or absent subscription does nothing, so this can be called
      * from the poll itself, from a new mode switch and from onDestroy.
      */
     private void waitDispose() {
          if (null != mWaitDisposable && !mWaitDisposable.isDisposed()) {
               mWaitDisposable.dispose();
               mWaitDisposable = null;
          }
     }

     /**
      * The fragments call this so handleRoomModeChange knows when the old fragment is gone.
      */
     public void setFragmentDestroyed(boolean isDestroyed) {
          isFragmentDestroyed = isDestroyed;
     }

     /**
      * Mic, silence and singing state come only from the Multi fragment; any other mode gives
      * false or 0.
      */
     @Override
     public boolean isOnMic(User user) {
          if (null != mLiveRoomAgoraFragment) {
               return mLiveRoomAgoraFragment.isOnMic(user.mUid);
          }
          return false;
     }

     @Override
     public int getSilent(User user) {
          if (null != mLiveRoomAgoraFragment) {
               return mLiveRoomAgoraFragment.getUserSilent(user.mUid);
          }
          return 0;
     }

     @Override
     public boolean isSinging(User user) {
          if (null != mLiveRoomAgoraFragment) {
               return mLiveRoomAgoraFragment.isSinging(user);
          }
          return false;
     }

     /**
      * Returns the live lists themselves, so fragments share and change the same caches this
      * activity clears.
      */
     @Override
     public List<Talk> getTalkList() {
          return mTalkList;
     }

     @Override
     public Map<String, List<Message>> getChatMessageMap() {
          return mChatMessageMap;
     }

     /**
      * Routes beauty and filter controls by the view id that raised them, and only the Multi
      * fragment's video controller receives them. Cheek and jaw seekbars both send a face
      * position; the big-eye and skin controls send an int; the face-slimming control sends three
      * values.
      */
     @Override
     public void onMessageToHandle(EventMessage message) {
          switch (message.mViewId) {
               case R.id.btn_seekbar_cheek:
                    if (message.mObject != null) {
                         AgoraLiveRecorderFaceU.FacePositionObject position = (AgoraLiveRecorderFaceU.FacePositionObject) message.mObject;
                         if (null != mLiveRoomAgoraFragment) {
                              mLiveRoomAgoraFragment.getAgoraLiveObjectController().changeFacePoint(position);
                         }
                    }
                    break;
               case R.id.btn_seekbar_jew:
                    if (message.mObject != null) {
                         AgoraLiveRecorderFaceU.FacePositionObject position = (AgoraLiveRecorderFaceU.FacePositionObject) message.mObject;
                         if (null != mLiveRoomAgoraFragment) {
                              mLiveRoomAgoraFragment.getAgoraLiveObjectController().changeFacePoint(position);
                         }
                    }
                    break;
               case R.id.buttom_btn_dayan:
                    if (message.mObject != null) {
                         int value = (Integer) message.mObject;
                         if (null != mLiveRoomAgoraFragment) {
                              mLiveRoomAgoraFragment.getAgoraLiveObjectController().changeDayan(value);
                         }
                    }
                    break;
               case R.id.buttom_btn_nenfu:
                    if (message.mObject != null) {
                         int value = (Integer) message.mObject;
                         if (null != mLiveRoomAgoraFragment) {
                              mLiveRoomAgoraFragment.getAgoraLiveObjectController().changeBeautiful(value);
                         }
                    }
                    break;
               case R.id.buttom_btn_shoulian:
                    if (message.mObject != null) {
                         AgoraLiveRecorderFaceU.ShouLianObject shouLian = (AgoraLiveRecorderFaceU.ShouLianObject) message.mObject;
                         if (null != mLiveRoomAgoraFragment) {
                              mLiveRoomAgoraFragment.getAgoraLiveObjectController().changeShouLian(shouLian.mDefaultValue, shouLian.mCheek, shouLian.mJaw);
                         }
                    }
                    break;
               // A null object is passed on as a null face rather than skipped.
               case R.id.change_face_parent: {
                    String face = null;
                    if (message.mObject != null) {
                         face = (String) message.mObject;
                    }
                    if (null != mLiveRoomAgoraFragment) {
                         mLiveRoomAgoraFragment.getAgoraLiveObjectController().changeFace(face);
                    }
                    break;
               }
               case R.id.record_filter_layout:
                    // A null object selects the null filter and a FilterClass is applied; any
                    // other object type is ignored.
                    if (message.mObject == null) {
                         changeFilter(FilterUtil.getNullFilter());
                    }
                    if (message.mObject instanceof FilterUtil.FilterClass) {
                         changeFilter((FilterUtil.FilterClass) message.mObject);
                    }
                    break;
               default:
                    break;
          }
     }

     /**
      * Filters apply only in Multi mode; with no Multi fragment the call does nothing.
      */
     private void changeFilter(FilterUtil.FilterClass filter) {
          if (null != mLiveRoomAgoraFragment) {
               mLiveRoomAgoraFragment.getAgoraLiveObjectController().changeFilter(filter);
          }
     }

}
