/*
 * Runs the screen that creates or edits a live room, or the room of a club, and saves the result
 * through the Room and Club request objects. onCreate registers with EventBus and wires the views,
 * then initData either refreshes the club's info or calls createRoom; RoomListener receives every
 * reply and calls showResultView to fill the form from mRoom. The dialogs opened from the rows
 * report back through the OnEditOperationListener callbacks, which change mRoom or the labels.
 * Saving goes saveSetting, then an optional mode-change warning, then entrySavePress, which
 * validates the form, copies it into mRoom and calls editRoom or editClub. Both checkboxes are
 * inverted: checked means no password, or marquee off.
 */
package cn.symetix.gallavia.room.edit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.emoji.EmojiTextView;
import cn.symetix.gallavia.room.agora.event.VipChargeSuccessEvent;
import cn.symetix.gallavia.room.bean.RoomMode;
import cn.symetix.gallavia.room.message.LiveGameMessage;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.utils.LiveGameUtil;
import cn.symetix.gallavia.share.ShareObject;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.CameraUtil;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.gallavia.base.utils.ToastUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.TiBaoSetting;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class EditRoomActivity extends BaseEditRoomActivity implements View.OnClickListener, ISimpleDialogListener, OnEditOperationListener {
    private static final String TAG = EditRoomActivity.class.getName();

    /**
     * Opens the screen with no room extra, so initData builds a new Room and calls createRoom on
     * it. A null context is ignored.
     */
    public static void launch(Context context) {
        if (context == null)
            return;

        Intent intent = new Intent(context, EditRoomActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the room as a Serializable extra, which initData reads back with
     * getSerializableExtra. If the room carries a club, the screen loads that club's info instead
     * of creating a room.
     */
    public static void launch(Context context, Room room) {
        if (context == null)
            return;

        Intent intent = new Intent(context, EditRoomActivity.class);
        intent.putExtra("room", room);
        context.startActivity(intent);
    }

    private TextView mTitle, clubDel;

    private ImageView mRoomPhoto;
    /**
     * Holds the file returned by CameraUtil.gotoSysCamera. onActivityResult hands it to
     * CameraUtil.onActivityResult so the camera result can be picked up.
     */
    private File cameraFile;
    /**
     * Holds the file that CameraUtil.onActivityResult returned for a non-crop request code.
     * Request code 4 later displays it and stores its path in mRoom.uploadImg.
     */
    private File scrolFile;

    private TextView mRoomId;

    private EmojiTextView mRoomName;
    private TextView mRoomPass;

    /**
     * Checked means the room has no password; entrySavePress stores needpwd as the negation. The
     * box is not clickable itself, so only its row toggles it.
     */
    private CheckBox mNeedPass;
    private EditText mRoomMarqueeText;
    /**
     * Checked means the marquee is off; entrySavePress sets marquee_enable to 1 only when the box
     * is unchecked.
     */
    private CheckBox mMarqueeMode;

    private ProgressLoadingDialog loadingDialog;

    /**
     * Request codes for MyDialogFragment, which onPositiveButtonClicked dispatches on: 105 is the
     * exit confirmation and 104 is the warning before saving a changed mode.
     */
    protected static final int DIALOG_SAVE_TRUE_CODE = 105, DIALOG_SAVE_TIP_CODE_2 = 104;
    /**
     * CODE_3 tags the club delete confirmation and CODE_VIP the offer dialog shown by multiVip.
     */
    private final static int CODE_3 = 106, CODE_VIP = 1;

    private TextView tvMode, tvModePermission, tvSelectedPermission;
    private EmojiTextView mRoomNotice;
    private TextView mTvTiBaoLimit;

    /**
     * Set by showResultView when the loaded room is new. A successful save or a confirmed exit
     * then calls shareToSns; after a save it also launches LiveRoomShareObject.
     */
    private boolean isEnterLiveRoom = false;
    /**
     * Room class recorded when the room loads. saveSetting compares the current class with it to
     * decide whether to show the warning.
     */
    private Room.RoomClass initMode = Room.RoomClass.Normal;
    /**
     * Options passed to EditModeDialog. The list starts with Normal, Show and FullShow;
     * showResultView appends Multi once when multi_enabled is set, and updateRoomMode keeps the
     * isSelect flags.
     */
    private ArrayList<RoomMode> mRoomModeList = new ArrayList<RoomMode>();

    /**
     * Item 0 opens the system picture picker and item 1 goes through the permission check to the
     * camera. Any other index does nothing.
     */
    private void createUploadDialog() {
        MMAlert.showAlertListView(this, getString(R.string.alert_upload_pic), getResources().getStringArray(R.array.alert_upload_pic_item), null, true,
                new MMAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                        case 0:
                            CameraUtil.gotoSysPic(EditRoomActivity.this);
                            break;
                        case 1:
                            selectCameraPic();
                            break;
                        }

                    }
                });
    }

    public void selectCameraPic() {
        // A local context is used because inside the anonymous Action1, "this" refers to the
        // action and not to the activity.
        Context context = this;
        TedRxPermission.with(this).setDeniedMessage("无访问相机或设备存储权限，请在【设置】中开启").setGotoSettingButtonText("设置").setDeniedCloseButtonText("关闭").
                setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request().subscribe(new Action1<TedPermissionResult>() {
            @Override
            public void call(TedPermissionResult tedPermissionResult) {
                // On grant, the camera file is kept in cameraFile for onActivityResult; on denial,
                // only a toast is shown.
                if (tedPermissionResult.isGranted())
                    cameraFile = CameraUtil.gotoSysCamera(context);
                else
                    ToastUtil.toast(context, "权限获取失败");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Any request code other than 4 goes to CameraUtil.onActivityResult together with cameraFile;
     * a non-null file it returns becomes scrolFile. Request code 4 then shows that file and marks
     * it for upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file;
        switch (requestCode) {
        // crop result
        case 4:
            // Accepts only RESULT_OK with a non-empty scrolFile. Otherwise the shown photo and
            // mRoom.uploadImg are left unchanged.
            if (scrolFile != null && scrolFile.length() > 0 && resultCode == RESULT_OK) {
                ImageLoaderUtil.getInstance()
                        .displayImage("file://" + scrolFile.getPath(), mRoomPhoto);
                // Only the local path is stored on the room here; nothing is uploaded in this
                // method.
                mRoom.uploadImg = scrolFile.getPath();

                // Evicts the cached images for the room's current mid and small picture URLs so
                // that later loads of those URLs do not show the old picture.
                ImageUtil.removeImageCacheFromMemoryDisk(mRoom.pic_mid);
                ImageUtil.removeImageCacheFromMemoryDisk(mRoom.pic_small);
            }
            break;

        default:
            if ((file = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this)) != null) {
                scrolFile = file;
            }
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView's findViewById calls. Registering with EventBus
        // before initData starts any request means a VIP event is received from the start;
        // onDestroy unregisters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_room);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        clubDel = (TextView) findViewById(R.id.edit_room_delete_button);
        // The header views use ids from a different R class than the rest of this layout.
        mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
        findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
        // RoomListener shows this dialog when a request starts and dismisses it when the request
        // finishes or fails.
        loadingDialog = new ProgressLoadingDialog(this, "Loading...");

        mRoomPhoto = (ImageView) findViewById(R.id.edit_room_image);
        // Making the photo focusable in touch mode lets it hold focus instead of the marquee
        // EditText. CheckListener moves this focusability back to the photo whenever the marquee
        // row is hidden.
        mRoomPhoto.setFocusable(true);
        mRoomPhoto.setFocusableInTouchMode(true);
        mRoomPhoto.setOnClickListener(this);

        findViewById(R.id.edit_room_image_layout).setOnClickListener(this);

        mRoomId = (TextView) findViewById(R.id.edit_room_id);
        mRoomName = (EmojiTextView) findViewById(R.id.edit_room_name);
        // Type code 1 routes the dialog's result to the name branch of onGetInput. The current
        // name is passed as the starting text.
        findViewById(R.id.edit_room_name_layout).setOnClickListener(v -> {
            EditInputDialog editInputDialog = EditInputDialog.newInstance(1,
                    getResources().getString(R.string.str_room_name), mRoomName.getText().toString(), 100);
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(editInputDialog, EditInputDialog.TAG);
            fm.addToBackStack(EditInputDialog.TAG);
            // commitAllowingStateLoss does not throw if the activity state has already been saved,
            // but the dialog may then be lost.
            fm.commitAllowingStateLoss();
        });

        mRoomPass = (TextView) findViewById(R.id.edit_room_passward);
        findViewById(R.id.edit_room_passward_text_layout).setOnClickListener(v -> {
            // The password dialog (type 3) always starts empty rather than showing the current
            // password.
            EditInputDialog editInputDialog = EditInputDialog.newInstance(3,
                    getResources().getString(R.string.room_password), "", 20);
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(editInputDialog, EditInputDialog.TAG);
            fm.addToBackStack(EditInputDialog.TAG);
            fm.commitAllowingStateLoss();
        });

        mNeedPass = (CheckBox) findViewById(R.id.edit_room_passward_check);
        // The listener is attached before setChecked(true) so that CheckListener runs and hides
        // the password text row. The state after loading is posted later by showResultView.
        mNeedPass.setOnCheckedChangeListener(new CheckListener());
        mNeedPass.setChecked(true);
        mNeedPass.setClickable(false);

        mRoomMarqueeText = (EditText) findViewById(R.id.edit_room_marquee_notice);
        mMarqueeMode = (CheckBox) findViewById(R.id.edit_room_marquee_mode);
        mMarqueeMode.setOnCheckedChangeListener(new CheckListener());
        mMarqueeMode.setChecked(true);
        mMarqueeMode.setClickable(false);

        mRoomNotice = (EmojiTextView) findViewById(R.id.edit_room_notice);
        // Type 2 sends the edited announcement back to onGetInput's notice branch.
        findViewById(R.id.edit_room_notice_layout).setOnClickListener(v -> {
            EditInputDialog editInputDialog = EditInputDialog.newInstance(2,
                    getResources().getString(R.string.room_announcement), mRoomNotice.getText().toString(), 256);
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(editInputDialog, EditInputDialog.TAG);
            fm.addToBackStack(EditInputDialog.TAG);
            fm.commitAllowingStateLoss();
        });

        findViewById(R.id.edit_room_passward_layout).setOnClickListener(this);
        findViewById(R.id.edit_room_marquee_mode_layout).setOnClickListener(this);

        tvMode = findViewById(R.id.tvMode);
        tvModePermission = findViewById(R.id.tvModePermission);
        tvSelectedPermission = findViewById(R.id.tvSelectedPermission);

        mTvTiBaoLimit = findViewById(R.id.tvTiBaoLimit);
        findViewById(R.id.tiBaoSettingLayout).setOnClickListener(this);
        // Hidden until initData finds a TB game among the room's live games.
        findViewById(R.id.tiBaoSettingLayout).setVisibility(View.GONE);

    }

    private void initData() {
        // The base mode list; Multi is added only after loading, if the room allows it.
        mRoomModeList.add(new RoomMode(Room.RoomClass.Normal, getResources().getString(R.string.mode_normal), 0));
        mRoomModeList.add(new RoomMode(Room.RoomClass.Show, getResources().getString(R.string.mode_show), 0));
        mRoomModeList.add(new RoomMode(Room.RoomClass.FullShow, getResources().getString(R.string.mode_full_show), 0));

        final Intent intent = getIntent();
        mRoom = (Room) intent.getSerializableExtra("room");
        // Club path: the club is set to Info type with id "-1", and both the room and the club get
        // a RoomListener. refresh() should answer as APIKey_Get_Club_Info, whose handler replaces
        // mRoom with the club's room.
        if (mRoom != null && mRoom.mClub != null) {
            mRoom.mClub.mType = Club.ClubType.Info;
            mRoom.mClub.mId = "-1";
            mRoom.setListener(new RoomListener());
            mRoom.mClub.setListener(new RoomListener());
            mRoom.mClub.refresh();
        } else {
            if (mRoom == null) {
                mRoom = new Room();
            }
            mRoom.setListener(new RoomListener());

            mRoom.createRoom();
        }

        // The account's face is shown as the photo until showResultView calls showRoomPic, which
        // loads pic_mid.
        if (!TextUtils.isEmpty(Session.getCurrentAccount().getFace())) {
            ImageLoaderUtil.getInstance().displayImage(Session.getCurrentAccount().getFace(), mRoomPhoto, ImageUtil.getDefaultOption());
        }
        // Both this request and the TB check use mRoom as it is now, before the asynchronous load
        // has replaced it.
        refreshMaxGift();
        if (LiveGameUtil.find(mRoom.liveGames, LiveGameMessage.GameType.TB) != null) {
            findViewById(R.id.tiBaoSettingLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the max-gift setting for mRoom.rid and writes maxgift into the limit label. It runs
     * again from onSetMaxGiftFinish after EditTiBaoDialog changes the setting; a failure leaves
     * the label unchanged.
     */
    private void refreshMaxGift() {
        if (mRoom != null) {
            TiBaoSetting tiBaoSetting = new TiBaoSetting();
            tiBaoSetting.rid = mRoom.rid;
            tiBaoSetting.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj object) {
                    super.onRequestFinished(object);
                    if (object instanceof TiBaoSetting) {
                        // Skips updating the view if the reply arrives while the activity is
                        // closing.
                        if (!EditRoomActivity.this.isFinishing()) {
                            mTvTiBaoLimit.setText(String.valueOf(((TiBaoSetting) object).maxgift));
                        }
                    }
                }

                @Override
                public void onRequestFailed(RequestObj object) {
                    super.onRequestFailed(object);
                }
            });
            tiBaoSetting.getMaxGift();
        }
    }

    /**
     * Fills the form from mRoom after a create or club-info reply. It can run more than once, for
     * example after a type-2 VIP event triggers createRoom again.
     */
    @Override
    public void showResultView() {
        super.showResultView();

        if (mRoom.multi_enabled) {
            // Multi is added at most once, so repeated calls do not duplicate it in the mode list.
            boolean hasMulti = false;
            for (RoomMode mode : mRoomModeList) {
                if (mode.roomClass == Room.RoomClass.Multi) {
                    hasMulti = true;
                }
            }
            if (!hasMulti) {
                mRoomModeList.add(new RoomMode(Room.RoomClass.Multi, getResources().getString(R.string.mode_multi), 0));
            }
            findViewById(R.id.tvNew).setVisibility(View.VISIBLE);
        }

        if (mTitle != null) {
            // A new room gets the unopened-room title and will share on save or exit. An existing
            // room shows the header's right button as its save button.
            if (mRoom.isNew) {
                mTitle.setText(R.string.zone_room_noopen_my);
                isEnterLiveRoom = true;
            } else {
                mTitle.setText(R.string.room_edit);
                Button right = (Button)findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
                right.setOnClickListener(this);
                right.setVisibility(View.VISIBLE);
                right.setText("  保存  ");
            }

            mRoomId.setText(mRoom.rid);
            mRoomName.setText(mRoom.name);
            mRoomNotice.setText(mRoom.welcome);
            setAllowMicType(mRoom.allowmic);
            updateSongAllowMic(mRoom.allowmic);

            // The password text row is shown only when a password is set; the posted
            // UPDATE_UI_PASSWORD message below also drives its visibility.
            if (mRoom.needpwd) {
                findViewById(R.id.edit_room_passward_text_layout).setVisibility(View.VISIBLE);
                mRoomPass.setText(mRoom.passward);
            }
            mRoomMarqueeText.setText(mRoom.marquee_text);
            mRoomMarqueeText.setSelection(mRoomMarqueeText.getText().length());
            if (mRoom.marquee_enable == 1) {
                findViewById(R.id.edit_room_marquee_notice_layout).setVisibility(View.VISIBLE);
            }
            // The flag is passed inverted: marquee_enable 1 gives false, which unchecks the box,
            // and CheckListener then shows the notice row. The change is applied when the handler
            // message is processed, not immediately.
            handleMessage(UPDATE_MARQUEE_UI_MODE, mRoom.marquee_enable == 0);

            ULog.d(TAG, "mRoom.needpwd = " + mRoom.needpwd);
            // needpwd true posts false, which unchecks the box so that CheckListener shows the
            // password text row.
            handleMessage(UPDATE_UI_PASSWORD, !mRoom.needpwd);

            ULog.d(TAG, "mRoom.mClass = " + mRoom.getRoomClass());
            switch (mRoom.getRoomClass()) {
            case Show:
                handleMessage(UPDATE_UI_MODE, false);
                break;
            default:
                break;
            }
            // Recording the class here means any later mode pick that differs makes saveSetting
            // ask for confirmation.
            initMode = mRoom.getRoomClass();
            updateRoomMode(initMode);

            mRoomPhoto.setFocusable(true);
            mRoomPhoto.setFocusableInTouchMode(true);
            showRoomPic();
            // The delete row appears only for a club's room, and the title is replaced with the
            // family-manager text, overriding the title set above.
            if (mRoom.mClub == null) {
                clubDel.setVisibility(View.GONE);
                findViewById(R.id.edit_room_delete_layout).setVisibility(View.GONE);
            } else {
                clubDel.setVisibility(View.VISIBLE);
                findViewById(R.id.edit_room_delete_layout).setVisibility(View.VISIBLE);
                clubDel.setOnClickListener(this);
                mTitle.setText(R.string.farmily_manager);
            }

            updateMultiStatus(mRoom.status);
            setModeAndPermission(initMode);
            // The mode and permission rows become clickable only after a load, because their
            // handlers need the loaded mRoom.
            findViewById(R.id.selectModeLayout).setOnClickListener(this);
            findViewById(R.id.permissionLayout).setOnClickListener(this);
        }
    }

    /**
     * Message codes for mHandler; UPDATE_UI_MODE is accepted but changes nothing.
     */
    protected static final int UPDATE_UI_MODE = 1, UPDATE_UI_PASSWORD = 0;
    private static final int UPDATE_MARQUEE_UI_MODE = 2;

    /**
     * Wraps the flag in Message.obj as a Boolean. The checkbox change is then applied on a later
     * pass of the looper rather than inside the calling method.
     */
    private void handleMessage(int what, boolean flag) {
        Handler handler = this.mHandler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            message.obj = flag;
            this.mHandler.sendMessage(message);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, which is the main thread, so checkbox changes run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int code = msg.what;
            // The cast requires obj to be a Boolean; handleMessage(int, boolean) is the only
            // sender shown.
            boolean flag = (Boolean) msg.obj;
            switch (code) {
            case UPDATE_UI_MODE:
                break;
            case UPDATE_MARQUEE_UI_MODE:
                mMarqueeMode.setChecked(flag);
                break;
            case UPDATE_UI_PASSWORD:
                mNeedPass.setChecked(flag);
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shared by both checkboxes and dispatched by view id. An unchecked box shows its input row
     * and a checked box hides it.
     */
    private class CheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
            case R.id.edit_room_passward_check:
                ULog.d(TAG, "mRoom.needpwd = " + isChecked);
                // Unchecked means a password is required, so the text row is shown.
                if (!isChecked) {
                    findViewById(R.id.edit_room_passward_text_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.edit_room_passward_text_layout).setVisibility(View.GONE);
                }
                break;
            case R.id.edit_room_marquee_mode:
                if (!isChecked) {
                    findViewById(R.id.edit_room_marquee_notice_layout).setVisibility(View.VISIBLE);
                    // While the marquee row is visible its EditText may take focus; once hidden,
                    // focusability moves back to the photo.
                    mRoomMarqueeText.setFocusable(true);
                    mRoomMarqueeText.setFocusableInTouchMode(true);
                } else {
                    findViewById(R.id.edit_room_marquee_notice_layout).setVisibility(View.GONE);
                    mRoomPhoto.setFocusable(true);
                    mRoomPhoto.setFocusableInTouchMode(true);
                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * One listener handles every Room and Club request on this screen and dispatches on the API
     * key of the finished request.
     */
    private class RoomListener extends SimpleRequestListener {
        @Override
        public void onRequestStarted(RequestObj object) {
            super.onRequestStarted(object);
            // The show call is skipped if the dialog is already up, for example when two requests
            // overlap.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        public void onRequestFinished(RequestObj object) {
            super.onRequestFinished(object);
            // Returns before dismissing the dialog or touching any view when the activity is
            // closing.
            if (isFinishing())
                return;
            KShareUtil.dismissAlerDialog(loadingDialog);
            ULog.d(TAG, "stop loadingDialog");
            // Any errno other than -1000 is shown as an error toast, and handling stops there.
            if (object.getErrno() != -1000) {
                ToastUtils.show(EditRoomActivity.this, ContextError.getErrorString(object.getErrno(), object.getErrObj()));
                return;
            }
            // Any successful Room reply becomes the account's current room before the switch runs.
            if (object instanceof Room)
                Session.getCurrentAccount().mRoom = (Room) object;
            switch (object.getAPIKey()) {
            case APIKey_Get_Club_Info:
                // The club's room replaces mRoom and is linked back to the club, so later saves go
                // through editClub.
                mRoom = ((Club) object).mRoom;
                mRoom.mClub = (Club) object;
                Session.getCurrentAccount().mClub = (Club) object;
                // falls through to show the loaded room
            case APIKey_Room_Create:
                showResultView();
                break;
            case APIKey_Club_Edit:
            // After either save succeeds, the screen always finishes, after the toast and, for a
            // new room, the share and the room launch.
            case APIKey_Room_Edit:
                showEditResultView();
                if (isEnterLiveRoom) {
                    shareToSns();
                    LiveRoomShareObject.launch(EditRoomActivity.this, (Room) object);
                }
                finish();
                break;
            case APIKey_Club_Del:
                Toaster.showLongToast("解散家族成功");
                // The broadcast tells other screens listening for this action that the user info
                // changed.
                sendBroadcast(new Intent("BROADCAST_USERINFO_MODIFY"));
                finish();
                break;
            default:
                break;
            }

        }

        @Override
        public void onRequestFailed(RequestObj object) {
            super.onRequestFailed(object);
            if (isFinishing())
                return;
            KShareUtil.dismissAlerDialog(loadingDialog);
            ULog.d(TAG, "stop loadingDialog");
            ToastUtils.show(EditRoomActivity.this, ContextError.getErrorString(object.getErrno(), object.getErrObj()));
        }

    }

    /**
     * Loads the room's mid-size picture over whatever the photo view currently shows, including
     * the account face.
     */
    private void showRoomPic() {
        if (mRoom != null) {
            ImageLoaderUtil.getInstance().displayImage(mRoom.pic_mid, mRoomPhoto, ImageUtil.getDefaultOption());
        }
    }

    private void showEditResultView() {
        ToastUtils.show(this, "修改成功");
    }

    /**
     * Stores the mic mode in selectMicMode, a field not declared in this class.
     */
    private void setAllowMicType(int a) {
        selectMicMode = a;
    }

    /**
     * Builds a default share text from the room name and id. For the QQWeiBo and SINA types it
     * then shares either the formatted ThirdInfo message or that default, with the type's room URL
     * appended.
     */
    private void shareToSns() {
        Room mRoom = this.mRoom;
        if (Session.getCurrentAccount() != null) {
            String shareText = String.format("xxxxxxx 我正在爱唱现场秀K歌(房间名： %s,房间ID：%s)！小伙伴们快来一起唱歌吧！", mRoom.name, mRoom.rid);

            String url = SnsService.getShareRoomUrl(mRoom.rid, ThirdConfig.ThirdType.QQ, ThirdConfig.ThirdInfoType.RoomNew);
            ThirdConfig.ThirdInfo thirdInfo = ThirdConfig.getThirdInfo(ThirdConfig.ThirdType.QQ, ThirdConfig.ThirdInfoType.RoomNew);
            // Both shares below run only when the QQ entry exists; without it nothing is shared.
            if (thirdInfo != null) {
                thirdInfo.formatMsg(mRoom, null);
                String qqimgurl = thirdInfo.imgurl;

                url = SnsService.getShareRoomUrl(mRoom.rid, ThirdConfig.ThirdType.QQWeiBo, ThirdConfig.ThirdInfoType.RoomNew);
                thirdInfo = ThirdConfig.getThirdInfo(ThirdConfig.ThirdType.QQWeiBo, ThirdConfig.ThirdInfoType.RoomNew);
                String qqWeiboText = "";
                if (thirdInfo != null) {
                    qqWeiboText = thirdInfo.formatMsg(mRoom, null);
                }
                // If the QQWeiBo entry is missing or formats to an empty string, the share uses
                // shareText plus the URL; otherwise it uses the formatted text plus the URL and a
                // ShareObject tagged QQWeiBo.
                if (TextUtils.isEmpty(qqWeiboText)) {
                    SnsService.doRoomShareToQQWeibo(this, new ShareObject(mRoom, ThirdConfig.ThirdInfoType.RoomNew, shareText), null, null, (shareText + url));
                } else {
                    SnsService.doRoomShareToQQWeibo(this, new ShareObject(mRoom, ThirdConfig.ThirdInfoType.RoomNew, qqWeiboText,
                            ThirdConfig.ThirdType.QQWeiBo, null), null, null, (qqWeiboText + url));
                }

                url = SnsService.getShareRoomUrl(mRoom.rid, ThirdConfig.ThirdType.SINA, ThirdConfig.ThirdInfoType.RoomNew);
                thirdInfo = ThirdConfig.getThirdInfo(ThirdConfig.ThirdType.SINA, ThirdConfig.ThirdInfoType.RoomNew);
                String msg = "";
                if (thirdInfo != null) {
                    msg = thirdInfo.formatMsg(mRoom, null);
                }
                // Same fallback rule for SINA, with that type's own URL.
                if (TextUtils.isEmpty(msg)) {
                    SnsService.doRoomShareToSina(this, null, new ShareObject(mRoom, ThirdConfig.ThirdInfoType.RoomNew, shareText), null, (shareText + url));
                } else {
                    SnsService.doRoomShareToSina(this, null, new ShareObject(mRoom, ThirdConfig.ThirdInfoType.RoomNew, msg, ThirdConfig.ThirdType.SINA, null), null, (msg + url));
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Validates the form, copies it into mRoom and sends the save. The password rules apply only
     * while the box is unchecked: "12a4" fails isDigitsOnly and shows the hint, while "1234"
     * passes. An empty name stops the save first.
     */
    private void entrySavePress() {
        if (TextUtils.isEmpty(mRoomName.getText().toString())) {
            Toaster.showLong(this, "请填写名称");
            return;
        }
        if (!mNeedPass.isChecked() && TextUtils.isEmpty(mRoomPass.getText().toString())) {
            Toaster.showLong(this, getResources().getString(R.string.room_passward_hint));
            return;
        }
        //判断字符类型
        if (!mNeedPass.isChecked() && !TextUtils.isEmpty(mRoomPass.getText().toString())) {
            if (!TextUtils.isDigitsOnly(mRoomPass.getText().toString())) {
                Toaster.showLong(this, getResources().getString(R.string.room_passward_hint));
                return;
            }
        }

        mRoom.name = mRoomName.getText().toString();
        mRoom.needpwd = !mNeedPass.isChecked();
        // The password is copied even when none is required, and it is trimmed only after the
        // digit check.
        mRoom.passward = mRoomPass.getText().toString().trim();
        mRoom.welcome = mRoomNotice.getText().toString();
        mRoom.marquee_enable = !mMarqueeMode.isChecked() ? 1 : 0;
        mRoom.marquee_text = mRoomMarqueeText.getText().toString().trim();
        // A club's room is saved through editClub after the club's mRoom is pointed at this room.
        // Any other room uses editRoom, and both replies arrive in RoomListener.
        if (mRoom.mClub != null) {
            mRoom.mClub.mRoom = mRoom;
            mRoom.mClub.setListener(new RoomListener());
            mRoom.mClub.editClub();
        } else {
            mRoom.setListener(new RoomListener());
            mRoom.editRoom();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch below covers only this screen's
        // ids.
        super.onClick(v);
        switch (v.getId()) {
        case com.kuaiyuhudong.djshow.R.id.head_back:
            backAffirm();
            break;
        case com.kuaiyuhudong.djshow.R.id.head_right:
            saveSetting();
            break;
        // The row toggles the box because the box itself is not clickable; CheckListener then
        // updates the rows.
        case R.id.edit_room_passward_layout:
            if (mNeedPass.isChecked()) {
                mNeedPass.setChecked(false);
            } else {
                mNeedPass.setChecked(true);
            }
            break;
        case R.id.edit_room_marquee_mode_layout:
            if (mMarqueeMode.isChecked()) {
                mMarqueeMode.setChecked(false);
            } else {
                mMarqueeMode.setChecked(true);
            }
            break;
        case R.id.edit_room_image:
        case R.id.edit_room_image_layout:
            createUploadDialog();
            break;
        case R.id.edit_room_delete_button:
            // Positive on this dialog arrives as CODE_3 and calls delClub.
            MyDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.farmily_delete).setMessage(R.string.farmily_delete_tip_2)
                    .setNegativeButtonText(R.string.cancel).setRequestCode(CODE_3).setPositiveButtonText(R.string.farmily_delete_item).show();
            break;
        case R.id.permissionLayout:
            // The permission row depends on the mode: Normal or Match opens the song-choose
            // dialog, answered in onSongChooseMode. Show classes open the white list, and Multi
            // opens the status dialog, answered in onMultiStatus. Any other class does nothing.
            if (mRoom.getRoomClass() == Room.RoomClass.Normal || mRoom.getRoomClass() == Room.RoomClass.Match) {
                SongChooseModeDialog songChooseModeDialog = SongChooseModeDialog.newInstance(getResources().getString(R.string.mode_permission_normal));
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                fm.add(songChooseModeDialog, SongChooseModeDialog.TAG);
                fm.addToBackStack(SongChooseModeDialog.TAG);
                fm.commitAllowingStateLoss();

            } else if (mRoom.getRoomClass().isShow()) {
                WhiteListAcitivity.launch(EditRoomActivity.this, mRoom);
            } else if (mRoom.getRoomClass() == Room.RoomClass.Multi) {
                MultiStatusDialog multiStatusDialog = MultiStatusDialog.newInstance(getResources().getString(R.string.mode_permission_multi));
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                fm.add(multiStatusDialog, MultiStatusDialog.TAG);
                fm.addToBackStack(MultiStatusDialog.TAG);
                fm.commitAllowingStateLoss();
            }
            break;
        case R.id.selectModeLayout:
            if (mRoom != null) {
                // The dialog receives the shared mode list with its isSelect flags; the chosen
                // mode comes back through onSelectMode.
                EditModeDialog editModeDialog = EditModeDialog.newInstance(mRoomModeList, mRoom);
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                fm.add(editModeDialog, EditModeDialog.TAG);
                fm.addToBackStack(EditModeDialog.TAG);
                fm.commitAllowingStateLoss();
            }
            break;
        case R.id.tiBaoSettingLayout: {
            // A change made in this dialog comes back through onSetMaxGiftFinish, which refetches
            // the limit.
            EditTiBaoDialog editTiBaoDialog = EditTiBaoDialog.newInstance(mRoom);
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(editTiBaoDialog, EditTiBaoDialog.TAG);
            fm.addToBackStack(EditTiBaoDialog.TAG);
            fm.commitAllowingStateLoss();
            break;
        }
        }

    }

    /**
     * When the mode differs from initMode, the save waits for the warning's positive button (code
     * 104). Choosing cancel does nothing, so the room stays unsaved.
     */
    private void saveSetting() {
        if (mRoom.getRoomClass() != initMode) {
            MyDialogFragment.createBuilder(EditRoomActivity.this, getSupportFragmentManager()).setTitle("警告").setMessage("切换模式后，所有排麦将被清空").setNegativeButtonText(R.string.cancel)
                    .setRequestCode(DIALOG_SAVE_TIP_CODE_2).setPositiveButtonText(R.string.ok).show();
        } else {
            entrySavePress();
        }
    }

    /**
     * Used by both the system back key and the header back button. Confirming finishes without
     * saving, sharing first if the room is new.
     */
    private void backAffirm() {
        MyDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle("退出").setMessage(R.string.room_edit_dialog_tip).setNegativeButtonText(R.string.cancel)
                .setRequestCode(DIALOG_SAVE_TRUE_CODE).setPositiveButtonText(R.string.ok).show();
    }

    @Override
    public void onBackPressed() {
        backAffirm();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
        case DIALOG_SAVE_TRUE_CODE:
            if (isEnterLiveRoom)
                shareToSns();
            finish();
            break;
        case DIALOG_SAVE_TIP_CODE_2:
            entrySavePress();
            break;
        case CODE_3:
            if (mRoom.mClub != null) {
                mRoom.mClub.setListener(new RoomListener());
                mRoom.mClub.delClub();
            }
            break;
        case CODE_VIP: {
            // Builds the VIP detail URL, signs it with addSigToUrl, then appends the uid after the
            // signature has been added.
            String vipUrl = UrlConfig.urlForApiKey(APIKey.APIKey_Vip_Detail);
            vipUrl = UIUtils.addSigToUrl(vipUrl);
            vipUrl = vipUrl + "&uid=" + Session.getCurrentAccount().uid;
            SimpleWebView.launch(this, new SimpleWebView.SimpleWebViewParams().url(vipUrl));
        }
           break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    /**
     * Sets the mode and permission labels for a room class. Normal, Match and any unlisted class
     * read songModeList at index allowmic, so allowmic must be a valid index. Show and FullShow
     * clear the selection label.
     */
    private void setModeAndPermission(Room.RoomClass roomClass) {
        if (roomClass == Room.RoomClass.Normal || roomClass == Room.RoomClass.Match) {
            tvMode.setText(getResources().getString(R.string.mode_normal));
            tvModePermission.setText(getResources().getString(R.string.mode_permission_normal));
            tvSelectedPermission.setText(songModeList.get(mRoom.allowmic).name);
        } else if (roomClass == Room.RoomClass.Show) {
            tvMode.setText(getResources().getString(R.string.mode_show));
            tvModePermission.setText(getResources().getString(R.string.mode_permission_show));
            tvSelectedPermission.setText("");
        } else if (roomClass == Room.RoomClass.Multi) {
            tvMode.setText(getResources().getString(R.string.mode_multi));
            tvModePermission.setText(getResources().getString(R.string.mode_permission_multi));
            // Status is 1-based: status 2 reads multiStatusList index 1. A status below 1 leaves
            // the previous label in place.
            if (mRoom.status >= 1) {
                tvSelectedPermission.setText(multiStatusList.get(mRoom.status - 1).name);
            }
        } else if (roomClass == Room.RoomClass.FullShow) {
            tvMode.setText(getResources().getString(R.string.mode_full_show));
            tvModePermission.setText(getResources().getString(R.string.mode_permission_show));
            tvSelectedPermission.setText("");
        } else {
            tvMode.setText(getResources().getString(R.string.mode_normal));
            tvModePermission.setText(getResources().getString(R.string.mode_permission_normal));
            tvSelectedPermission.setText(songModeList.get(mRoom.allowmic).name);
        }
    }

    @Override
    public void onSelectMode(RoomMode roomMode) {
        // The new class is set on mRoom immediately but sent only at save, and saveSetting warns
        // because it now differs from initMode.
        mRoom.setRoomClass(roomMode.roomClass);
        updateRoomMode(roomMode.roomClass);
        setModeAndPermission(roomMode.roomClass);
    }

    @Override
    public void onSongChooseMode(int position) {
        // The position is both the stored allowmic value and the index into songModeList.
        mRoom.allowmic = position;
        updateSongAllowMic(position);
        tvSelectedPermission.setText(songModeList.get(mRoom.allowmic).name);
    }

    @Override
    public void onMultiStatus(int status) {
        mRoom.status = status;
        updateMultiStatus(mRoom.status);
        // Status 0 updates the flags, so none is selected, but leaves the label unchanged.
        if (mRoom.status >= 1) {
            tvSelectedPermission.setText(multiStatusList.get(mRoom.status - 1).name);
        }
    }

    @Override
    public void onSetMaxGiftFinish() {
        refreshMaxGift();
    }

    @Override
    public void onGetInput(int type, String value) {
        // The type codes match those passed to EditInputDialog.newInstance in initView; any other
        // type is ignored. Values stay in the views until entrySavePress copies them into mRoom.
        switch (type) {
            case 1:
                mRoomName.setText(value);
                break;
            case 2:
                mRoomNotice.setText(value);
                break;
            case 3:
                mRoomPass.setText(value);
                break;
        }
    }

    @Override
    public void onRoomLimit(int type, String value) {
        // Each type stores the limit both as an int and as the raw string. Integer.valueOf throws
        // NumberFormatException unless value is a decimal integer. "0" shows the no-limit text;
        // for example "5" is formatted with the levels or seconds string.
        switch (type) {
            case 1:
                mRoom.talk_level = Integer.valueOf(value);
                mRoom.setting_talk_level = value;
                if ("0".equalsIgnoreCase(value)) {
                    tvTalkGrade.setText(R.string.room_talk_frequency_no_limit);
                } else {
                    tvTalkGrade.setText(getResources().getString(R.string.how_many_levels, value));
                }
                break;
            case 2:
                mRoom.talk_fre_time = Integer.valueOf(value);
                mRoom.setting_talk_fre_time = value;
                if ("0".equalsIgnoreCase(value)) {
                    tvTalkFre.setText(R.string.room_talk_frequency_no_limit);
                } else {
                    tvTalkFre.setText(getResources().getString(R.string.how_many_seconds, value));
                }
                break;
            case 3:
                mRoom.send_flower_fre_time = Integer.valueOf(value);
                mRoom.setting_send_flower_fre_time = value;
                if ("0".equalsIgnoreCase(value)) {
                    tvFlowerFre.setText(R.string.room_talk_frequency_no_limit);
                } else {
                    tvFlowerFre.setText(getResources().getString(R.string.how_many_seconds, value));
                }
                break;
        }
    }

    /**
     * Matches by the getValue() of the room class, so each list entry whose value equals the given
     * class is flagged 1 and all others 0.
     */
    private void updateRoomMode(Room.RoomClass roomClass) {
        for (RoomMode roomMode : mRoomModeList) {
            if (roomMode.roomClass.getValue().equals(roomClass.getValue())) {
                roomMode.isSelect = 1;
            } else {
                roomMode.isSelect = 0;
            }
        }
    }

    private void updateSongAllowMic(int position) {
        // Exactly the entry at index position is flagged; a position outside the list clears every
        // flag.
        for (int i = 0; i < songModeList.size(); i++) {
            if (position == i) {
                songModeList.get(i).isSelect = 1;
            } else {
                songModeList.get(i).isSelect = 0;
            }
        }
    }

    private void updateMultiStatus(int position) {
        // status values start at 1, list indexes at 0
        position -= 1;
        for (int i = 0; i < multiStatusList.size(); i++) {
            if (position == i) {
                multiStatusList.get(i).isSelect = 1;
            } else {
                multiStatusList.get(i).isSelect = 0;
            }
        }
    }


    /**
     * Runs on the main thread. Type 1 offers VIP through multiVip, type 2 repeats createRoom so
     * that its reply refreshes the form through showResultView, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChargeSuccessEvent(VipChargeSuccessEvent event) {
        if (event.type == 1) {
            if (mRoom != null) {
                multiVip();
            }
        } else if (event.type == 2) {
            if (mRoom != null) {
                mRoom.createRoom();
            }
        }
    }

    /**
     * Shows the room's multi message, if it is non-empty, in a non-cancelable dialog. The dialog's
     * listener is set explicitly to this activity so that its positive button reaches CODE_VIP and
     * opens the VIP page.
     */
    private void multiVip() {
        if (isFinishing())
            return;
        if (!TextUtils.isEmpty(mRoom.mMultiMessage)) {
            ((MyDialogFragment) MyDialogFragment.createBuilder(EditRoomActivity.this, getSupportFragmentManager()).setTitle(getResources().getString(R.string.tip)).setMessage(mRoom.mMultiMessage)
                    .setNegativeButtonText(R.string.cancel).setCancelable(false).setRequestCode(CODE_VIP)
                    .setPositiveButtonText(getResources().getString(R.string.be_vip)).show()).setISimpleDialogListener(this);
        }

    }
}
