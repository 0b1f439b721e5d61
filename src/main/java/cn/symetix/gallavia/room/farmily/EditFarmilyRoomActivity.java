/*
 * Screen for creating or editing a club with a photo and a name. The photo is picked from the
 * system picture picker or the camera and comes back through onActivityResult; once it is cropped,
 * its path is kept in mRoom.uploadImg. That path and the name field together set the save button's
 * selected state. Saving validates both, copies them into mClub and asks for confirmation before
 * the add request is sent. RoomListener, attached in initData, shows a loading dialog during each
 * request, and on success updates the session account, may broadcast a change, and closes the
 * screen.
 */
package cn.symetix.gallavia.room.farmily;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.ContainerFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.utils.CameraUtil;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.gallavia.base.utils.ToastUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.Constants;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.StringUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

/**
 * 创建家族的Activity
 *
 */
public class EditFarmilyRoomActivity extends BaseFragmentActivity implements View.OnClickListener, ISimpleDialogListener {

	private ImageView mRoomPhoto;
	private EditText mFarmilyName;

	/**
	 * Holds the chosen photo path in uploadImg; after a successful request it is replaced by the
	 * returned club's mRoom.
	 */
	private Room mRoom;
	/**
	 * Club used for add, edit and delete requests; replaced by the object each finished request
	 * hands back.
	 */
	private Club mClub;
	/**
	 * Save button, kept selected while either the photo path or the name is empty and unselected
	 * once both are set.
	 */
	private TextView mCreatOrDeleteBtn;

	/**
	 * File handed to the camera; it is only read when a non-crop result arrives in
	 * onActivityResult.
	 */
	private File cameraFile;
	/**
	 * File returned by CameraUtil.onActivityResult for a non-crop result; when the crop result
	 * (request code 4) comes back OK and this file is non-empty, its path becomes mRoom.uploadImg.
	 */
	private File scrolFile;

	
	/**
	 * Shown when a club request starts and dismissed when it finishes or fails, both in
	 * RoomListener.
	 */
	private ProgressLoadingDialog loadingDialog;

	/** 更新UI */
	protected static final int UPDATE_UI_PASSWORD = 0;
	protected static final int UPDATE_UI_MODE = 1;
	protected static final int UPDATE_VEDIO_UI_MODE = 2;
	/**
	 * Request codes given to MyDialogFragment and matched in onPositiveButtonClicked to decide
	 * what a confirmed dialog does.
	 */
	protected static final int DIALOG_ADD_CLUB_CODE = 101;
	protected static final int DIALOG_DELETE_CLUB_CODE_1 = 102;
	protected static final int DIALOG_DELETE_CLUB_CODE_2 = 103;
	protected static final int DIALOG_SAVE_TIP_CODE_2 = 104;
	protected static final int DIALOG_SAVE_TRUE_CODE = 105;
	
	
	/**
	 * 创建页面
	 * 
	 */
	public static void dolaunch(Context context) {
		// No club extra is added, so initData sees null and builds a fresh Club with mRoom.isNew
		// set.
		Intent intent = new Intent(context, EditFarmilyRoomActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 创建/编辑页面
	 * 
	 */
	public static void launch(Context context, Club club) {
		Intent intent = new Intent(context, EditFarmilyRoomActivity.class);
		// A null club leaves the extra out, giving the same create mode as dolaunch; otherwise
		// initData reads it back with getSerializableExtra.
		if (club != null) {
			intent.putExtra(Constants.CLUB, club);
		}
		context.startActivity(intent);
	}

	/**
	 * Offers two choices: index 0 opens the system picture picker, and index 1 goes through the
	 * permission check before starting the camera.
	 */
	private void createUploadDialog() {
		MMAlert.showAlertListView(this, getString(R.string.alert_upload_pic), getResources().getStringArray(R.array.alert_upload_pic_item), null, true, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
					case 0:
						CameraUtil.gotoSysPic(EditFarmilyRoomActivity.this);
						break;

					case 1:
						selectCameraPic();
						break;
				}
			}
		});
	}
	/**
	 * Asks for camera and external storage write permission first. On grant,
	 * CameraUtil.gotoSysCamera returns the file kept in cameraFile, which onActivityResult later
	 * passes back to CameraUtil. On denial only a toast is shown and no camera starts.
	 */
	public void selectCameraPic() {
		// Kept in a local so the anonymous callbacks below can pass the activity along.
		BaseFragmentActivity context=this;
		TedRxPermission.with(this).setDeniedMessage("无访问相机或设备存储权限，请在【设置】中开启")
				.setGotoSettingButtonText("设置")
				.setDeniedCloseButtonText("关闭")
				.setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request().subscribe(new Action1<TedPermissionResult>() {
			@Override
			public void call(TedPermissionResult tedPermissionResult) {
				if (tedPermissionResult.isGranted()) {
					cameraFile = CameraUtil.gotoSysCamera(context);
				} else {
					ToastUtil.toast(context,"权限获取失败");
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {

			}
		});

	}
	public InputFilter emojiFilters[];
	/**
	 * Time of the last emoji warning toast; because it starts at zero, the first rejected input
	 * toasts at once.
	 */
	long preToastTimeMillis;

	/**
	 * Rejects any inserted text that contains a character in the pattern's ranges. Returning an
	 * empty string drops the whole inserted chunk, while null keeps the input unchanged. The
	 * warning toast fires at most once per 2000 ms: for example, matches at 0 ms and 1500 ms give
	 * one toast, and a third at 2100 ms gives another.
	 */
	private InputFilter emojiFilter = new InputFilter() {
		Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
				if (System.currentTimeMillis() - preToastTimeMillis > 2000) {
					Toaster.showLong(EditFarmilyRoomActivity.this, R.string.farmily_name_errer_toast);
					preToastTimeMillis = System.currentTimeMillis();
				}
				return "";
			}
			return null;
		}
	};

	/**
	 * Works in two stages. Any request other than 4 is the picker or camera result: it is handed
	 * to CameraUtil with cameraFile, and a returned file is kept in scrolFile. Request 4 is the
	 * crop result, which on RESULT_OK with a non-empty scrolFile shows the image and sets
	 * mRoom.uploadImg. Both stages end by recomputing the save button state.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 4: 裁剪结果返回
		if (requestCode != 4) {
			File file = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this);
			if (file != null) {
				scrolFile = file;
			}
			ULog.d("=======dowmHOTORESOULT:mRoom.uploadImg====", mRoom.uploadImg+ "=======mFarmilyName.getText().toString()============"+ mFarmilyName.getText().toString());
			// Same rule as the text watcher: for example, a typed name with no cropped photo yet
			// keeps the button selected.
			if(TextUtils.isEmpty(mRoom.uploadImg) || TextUtils.isEmpty(mFarmilyName.getText().toString())){
				mCreatOrDeleteBtn.setSelected(true);
			}else{
				mCreatOrDeleteBtn.setSelected(false);
			}
			
		} else {
			if (scrolFile != null && scrolFile.length() > 0 && (resultCode == Activity.RESULT_OK)) {
				ImageLoaderUtil.getInstance().displayImage("file://" + scrolFile.getPath(), mRoomPhoto);
				// From here on, the photo counts as chosen for entrySavePress and for the button
				// state.
				mRoom.uploadImg = scrolFile.getPath();
				
				// Evicts the cached images stored under the room's pic_mid and pic_small keys, so
				// those cached copies are not reused.
				ImageUtil.removeImageCacheFromMemoryDisk(mRoom.pic_mid);
				ImageUtil.removeImageCacheFromMemoryDisk(mRoom.pic_small);
				
			}
			ULog.d("=======HOTORESOULT:mRoom.uploadImg====", mRoom.uploadImg+ "=======mFarmilyName.getText().toString()============"+ mFarmilyName.getText().toString());
			if(TextUtils.isEmpty(mRoom.uploadImg) || TextUtils.isEmpty(mFarmilyName.getText().toString())){
				mCreatOrDeleteBtn.setSelected(true);
			}else{
				mCreatOrDeleteBtn.setSelected(false);
			}
		}
	}

	

	/**
	 * initView must run before initData, because initData sets text on the button that initView
	 * looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edit_farmily_room);
		initView();
		initData();
	}

	public void initView() {
		((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.farmily_creat);
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);

		loadingDialog = new ProgressLoadingDialog(this, "Loading...");

		mRoomPhoto = (ImageView) findViewById(R.id.edit_room_image);

		// Giving the photo focus at start keeps the name field from taking the initial focus.
		mRoomPhoto.setFocusable(true);
		mRoomPhoto.requestFocus();
		mRoomPhoto.setFocusableInTouchMode(true);
		mRoomPhoto.setOnClickListener(this);
		
		mFarmilyName = (EditText) findViewById(R.id.farmily_name);
		// 设置过滤器
		emojiFilters = new InputFilter[] { emojiFilter };
		// setFilters replaces any filters already on the field, so the emoji filter becomes the
		// only one.
		mFarmilyName.setFilters(emojiFilters);

		mCreatOrDeleteBtn = (TextView) findViewById(R.id.edit_room_save_button);
		// Starts selected because both the photo path and the name are empty.
		mCreatOrDeleteBtn.setSelected(true);
		mCreatOrDeleteBtn.setOnClickListener(this);
		// The watcher reapplies the photo-and-name rule to the button after every edit of the
		// name.
		mFarmilyName.addTextChangedListener(watcher);
	}
	private void initData() {
		// Null when launched without a club extra; that case switches to create mode with a new
		// Club and mRoom.isNew set.
		mClub = (Club) getIntent().getSerializableExtra(Constants.CLUB);
		mRoom = new Room();
		if (mClub == null) {
			mClub = new Club();
			mRoom.isNew = true;
		}
			
		// Every add, edit or delete result on mClub arrives in RoomListener, so this must be set
		// before any request is sent.
		mClub.setListener(new RoomListener());
		mCreatOrDeleteBtn.setText(R.string.farmily_creat);
		
		findViewById(R.id.edit_farmily_name_layout).setOnClickListener(this);
	}

	/**
	 * Checks the photo before the name, so with both missing only the photo toast appears. When
	 * both are present it only fills mClub and asks for confirmation; the add request is sent from
	 * onPositiveButtonClicked under DIALOG_ADD_CLUB_CODE.
	 */
	private void entrySavePress() {
		if (TextUtils.isEmpty(mRoom.uploadImg)) {
			Toaster.showLong(this, "请上传您的家族头像");
		}else if(TextUtils.isEmpty(mFarmilyName.getText().toString())){
			Toaster.showLong(this, "请填写家族名称");
		} else {

				mClub.mName = mFarmilyName.getText().toString();
				mClub.mRoom = mRoom;
				MyDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.farmily_creat).setMessage(R.string.farmily_creat_tip)
						.setNegativeButtonText(R.string.cancel).setRequestCode(DIALOG_ADD_CLUB_CODE).setPositiveButtonText(R.string.farmily_creat_item).show();

		}
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case com.kuaiyuhudong.djshow.R.id.head_back:
				finish();
				KShareUtil.hideSoftInputFromActivity(this);
				break;
			case R.id.edit_room_save_button:
				entrySavePress();
				break;
			case R.id.edit_room_image:
				createUploadDialog();
				break;
			case R.id.edit_farmily_name_layout:
				// Tapping anywhere in the name row opens the keyboard and moves focus into the
				// name field.
				KShareUtil.showSoftInputFromActivity(this);
				mFarmilyName.setFocusable(true);
				mFarmilyName.requestFocus();
				break;
			default:
				break;
		}
	}

	private boolean checkNickname(String nickname) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		if (nickname == null || nickname.length() == 0) {
			mFarmilyName.startAnimation(shake);
			Toaster.showLong(this, getResources().getString(R.string.farmily_name_empty_toast));
			return false;
		} else {
			if (!StringUtils.checkNickname(nickname)) {
				mFarmilyName.startAnimation(shake);
				Toaster.showLong(this, R.string.farmily_name_errer_toast);
				return false;
			}
		}
		return true;
	}
	 private TextWatcher watcher = new TextWatcher() {
		 @Override
		 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		 }

		 @Override
		 public void onTextChanged(CharSequence s, int start, int before, int count) {

		 }

		 @Override
		 public void afterTextChanged(Editable s) {

			 ULog.d("=======TextChangedmRoom.uploadImg====", mRoom.uploadImg+ "=======mFarmilyName.getText().toString()============"+ mFarmilyName.getText().toString());
			 if(TextUtils.isEmpty(mRoom.uploadImg) || TextUtils.isEmpty(mFarmilyName.getText().toString())){
				 mCreatOrDeleteBtn.setSelected(true);
			 }else{
				 mCreatOrDeleteBtn.setSelected(false);
			 }
		 }
	 };
	String newFraimlyName;
	/**
	 * DIALOG_DELETE_CLUB_CODE_1 only opens a second confirmation under DIALOG_DELETE_CLUB_CODE_2,
	 * so a delete needs two positive clicks before delClub runs. DIALOG_SAVE_TIP_CODE_2 re-runs
	 * the save checks, and DIALOG_SAVE_TRUE_CODE closes the screen.
	 */
	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
			case DIALOG_SAVE_TRUE_CODE:
				finish();
				break;
			case DIALOG_SAVE_TIP_CODE_2:
				entrySavePress();
				break;
			case DIALOG_ADD_CLUB_CODE:
				mClub.addClub();
				break;
			case DIALOG_DELETE_CLUB_CODE_1:
				MyDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.farmily_delete).setMessage(R.string.farmily_delete_tip_2)
						.setNegativeButtonText(R.string.cancel).setRequestCode(DIALOG_DELETE_CLUB_CODE_2).setPositiveButtonText(R.string.farmily_delete_item).show();
				break;
			case DIALOG_DELETE_CLUB_CODE_2:
				mClub.delClub();
				break;
			default:
				break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}
	/**
	 * Receives the callbacks of each request made through mClub; every callback calls the
	 * superclass method first.
	 */
	private class RoomListener extends SimpleRequestListener {

		@Override
		public void onRequestStarted(RequestObj obj) {
			super.onRequestStarted(obj);
			// The check keeps a second request start from showing the dialog again while it is
			// already up.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

		@Override
		public void onRequestFinished(RequestObj obj) {
			super.onRequestFinished(obj);
			KShareUtil.dismissAlerDialog(loadingDialog);
			// A toast built from the error number is shown for every finished request, before the
			// success check.
			ToastUtils.show(EditFarmilyRoomActivity.this, ContextError.getErrorString(obj.getErrno()));
			if (obj instanceof Club) {
				// The returned object replaces mClub, so later requests use the updated club.
				mClub = (Club) obj;
				// -1000: 请求成功
				if (mClub.getErrno() == -1000) {
					mRoom = mClub.mRoom;


					// Stored on the current account for every successful request, delete included,
					// before the API-specific handling.
					Session.getCurrentAccount().mClub = mClub;
					// Add and delete also mark ContainerFragment for refresh and broadcast
					// BROADCAST_USERINFO_MODIFY. Add stores the new club id, while delete sets
					// clubId to an empty string. Each of the three cases closes the screen.
					switch (mClub.getAPIKey()) {
						case APIKey_Club_Add:
							Toaster.showLongToast("创建成功");
							Session.getCurrentAccount().mClub = mClub;
							Session.getCurrentAccount().clubId = mClub.mId;
							ContainerFragment.isfresh = true;
							sendBroadcast(new Intent("BROADCAST_USERINFO_MODIFY"));
							finish();
						break;
						case APIKey_Club_Edit:
							Toaster.showLongToast("修改成功");
							finish();
							break;
						case APIKey_Club_Del:
							Toaster.showLongToast("解散家族成功");
							Session.getCurrentAccount().clubId = "";
							ContainerFragment.isfresh = true;
							sendBroadcast(new Intent("BROADCAST_USERINFO_MODIFY"));
							finish();
							break;
					}

				} else {
					// Any other error number shows a second toast built from the number and the
					// error object.
					ToastUtils.show(EditFarmilyRoomActivity.this, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
				}
			}
		}

		/**
		 * Closes the loading dialog and shows the error built from the number and error object;
		 * the screen stays open.
		 */
		@Override
		public void onRequestFailed(RequestObj obj) {
			super.onRequestFailed(obj);
			KShareUtil.dismissAlerDialog(loadingDialog);
			ToastUtils.show(EditFarmilyRoomActivity.this, ContextError.getErrorString(obj.getErrno(), obj.getErrObj()));
		}
	}

}
