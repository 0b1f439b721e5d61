/*
 * Lets the user complete a profile by choosing a nickname, a gender and an optional face photo,
 * then submitting or skipping. The finish button runs save. When a face photo is pending, save
 * first uploads it through the session Account with accountListener, and an upload result of errno
 * -1000 continues into modifyMyInfo; with no photo, save goes straight to modifyMyInfo.
 * modifyMyInfo validates the nickname, writes nickname and gender into the Account and submits
 * with changeInfoListener. That listener logs timed events, records counters, then either closes
 * the screen or shows an error tip. Photos come in through onActivityResult, which keeps the
 * returned file in scrolFile and turns it into faceUploadImg on a PHOTORESOULT result.
 */
package cn.symetix.gallavia.zone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.login.LoginPostEvent;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.umeng.RegistRecoder;
import cn.symetix.gallavia.utils.CameraUtil;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.gallavia.base.utils.ToastUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.TimeEvent;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.StringUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;

import rx.functions.Action1;

public class SimpleEditProfileActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Set only when a PHOTORESOULT result brings a non-empty scrolFile; while it is non-null, save
	 * uploads the face before the profile info.
	 */
	private Uri faceUploadImg;
	private EditText nikeNameTV;
	private View editprofile_man, editprofile_woman;

	/**
	 * Applied as an InputFilter on the nickname field, so typed or pasted text is cut off at 20
	 * characters.
	 */
	private int MAX_TEXT_LENGTH = 20;
	private ImageView btnUserPic;

	public static final int PHOTORESOULT = 4;

	private Account currentAccount;
	private ProgressLoadingDialog dialog;

	private DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	/**
	 * The file handed to the system camera in selectCameraPic, passed back to
	 * CameraUtil.onActivityResult when the camera returns.
	 */
	private File cameraFile;

	/**
	 * Latest file returned by CameraUtil.onActivityResult; it persists across results so the later
	 * PHOTORESOULT branch can display and adopt it.
	 */
	private File scrolFile;

	SimpleRequestListener accountListener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj requestObj) {
			KShareUtil.showToastJsonStatus(SimpleEditProfileActivity.this,
					requestObj, R.string.success_edituser);
			Account account = (Account) requestObj;
			// On errno -1000 the cached copy of the old face is deleted, the upload path is copied
			// to the account and the chain continues into modifyMyInfo; any other errno stops
			// after the toast.
			if (account.getErrno() == -1000) {
				File oldFile = new File(CommonUtil.getImageCacheDir(),
						ImageUtil.ImageSaveNameGenerator.getFileName(currentAccount
								.getFace()));
				if (oldFile.exists()) {
					oldFile.delete();
				}

				// Clearing the pending photo means a second save without a new photo skips the
				// upload.
				if (faceUploadImg != null) {
					currentAccount.uploadImg = faceUploadImg.getPath();
					faceUploadImg = null;
				}
				modifyMyInfo();
			}
		}

		@Override
		public void onRequestFailed(RequestObj requestObj) {
			KShareUtil.showToastJsonStatus(SimpleEditProfileActivity.this,
					requestObj);
		}
	};

	SimpleRequestListener changeInfoListener = new SimpleRequestListener() {

		@Override
		public void onRequestStarted(RequestObj requestObj) {
			// dialog is always built in initViews during onCreate, before any request can start.
			dialog.show();
			RegistRecoder
					.on_modify_userinfo(SimpleEditProfileActivity.this);

		}

		@Override
		public void onRequestFinished(RequestObj requestObj) {
			KShareUtil.dismissAlerDialog(dialog);
			Account account = (Account) requestObj;
			if (account.getErrno() == -1000) {
				KShareUtil.showToastJsonStatus(SimpleEditProfileActivity.this,
						requestObj, R.string.success_editinfo);

				ULog.out("modify_userinfo.success:existed_nickname="
						+ account.existed_nickname);
				// An existed_nickname of 1 is logged as "repeat nickname" and any other value as
				// "ok"; both paths then post the queued events and close the screen.
				if (account.existed_nickname == 1) {
					LoginPostEvent.shareInstance().addEvent(
							new TimeEvent("re_profile", "finish",
									"repeat nickname"));
					RegistRecoder
							.on_modify_userinfo_result_success_repeat(SimpleEditProfileActivity.this);
				} else {
					LoginPostEvent.shareInstance().addEvent(
							new TimeEvent("re_profile", "finish", "ok"));
					RegistRecoder
							.on_modify_userinfo_result_success_no_repeat(SimpleEditProfileActivity.this);
				}
				// Sends the queued events, including the "begin" event added when finish was
				// tapped.
				LoginPostEvent.shareInstance().postEvents();
				finish();
			} else {
				// A result whose errno is not -1000 takes the same error path as a failed request.
				showErrnoTip(requestObj);
			}
		}

		@Override
		public void onRequestFailed(RequestObj requestObj) {
			KShareUtil.dismissAlerDialog(dialog);
			showErrnoTip(requestObj);
		}
	};

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, SimpleEditProfileActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editprofile_simple);
		currentAccount = Session.getCurrentAccount();
		initViews();
	}

	/**
	 * 初始化各个控件
	 */
	private void initViews() {
		dialog = new ProgressLoadingDialog(SimpleEditProfileActivity.this,
				"加载中...");
		((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText("完善个人资料");
		TextView tv_back = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setVisibility(View.GONE);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setText("跳过");
		tv_back.setTextAppearance(this, R.style.send_text);
		tv_back.setOnClickListener(this);

		btnUserPic = (ImageView) findViewById(R.id.editprofile_img_user);
		nikeNameTV = (EditText) findViewById(R.id.editprofile_name);

		findViewById(R.id.editprofile_finish).setOnClickListener(this);
		// The finish button starts selected, and afterTextChanged keeps it selected only while the
		// nickname field is empty.
		findViewById(R.id.editprofile_finish).setSelected(true);
		findViewById(R.id.editprofile_upload_face).setOnClickListener(this);

		editprofile_man = findViewById(R.id.editprofile_man);
		editprofile_man.setOnClickListener(this);
		editprofile_woman = findViewById(R.id.editprofile_woman);
		editprofile_woman.setOnClickListener(this);
		// Female is preselected, so modifyMyInfo sends gender 2 unless the man option is tapped.
		editprofile_woman.setSelected(true);

		InputFilter[] filters = { new InputFilter.LengthFilter(MAX_TEXT_LENGTH) };
		nikeNameTV.setFilters(filters);
		nikeNameTV.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence paramCharSequence, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence paramCharSequence,
					int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable paramEditable) {
				// Runs on every edit, so each change that leaves an empty or rejected name shakes
				// the field and shows a long toast.
				checkNickname(nikeNameTV.getText().toString(),
						nikeNameTV);
				if (TextUtils.isEmpty(nikeNameTV.getText())) {
					findViewById(R.id.editprofile_finish).setSelected(true);
				} else {
					findViewById(R.id.editprofile_finish).setSelected(false);
				}
			}

		});
	}

	/**
	 * Returns false after a shake and a toast when the name is null or empty, or when
	 * StringUtils.checkNickname rejects it; callers decide whether to stop.
	 */
	private boolean checkNickname(String nickname, View v) {
		Animation mShakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.shake);

		if (nickname == null || nickname.length() == 0) {
			v.startAnimation(mShakeAnimation);
			Toaster.showLong(SimpleEditProfileActivity.this, getResources()
					.getString(R.string.nickname_empty_toast));
			return false;
		}

		if (!StringUtils.checkNickname(nickname)) {
			v.startAnimation(mShakeAnimation);
			Toaster.showLong(SimpleEditProfileActivity.this,
					getResources().getString(R.string.confirm_info_error_tip2));
			return false;
		}

		return true;
	}

	private void save() {
		// A pending photo makes the info update wait for the upload result; the cached images for
		// the current face, original and small URLs are removed so the new face is loaded fresh.
		if (faceUploadImg != null) {
			currentAccount.uploadImg = faceUploadImg.getPath();

			currentAccount.setListener(accountListener);
			currentAccount.modifyMyFace();

			ImageUtil.removeImageCacheFromMemoryDisk(Session
					.getCurrentAccount().getFace());
			ImageUtil.removeImageCacheFromMemoryDisk(Session
					.getCurrentAccount().face_original);
			ImageUtil.removeImageCacheFromMemoryDisk(Session
					.getCurrentAccount().face_small);
		} else {
			modifyMyInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.editprofile_finish:
			LoginPostEvent.shareInstance().addEvent(
					new TimeEvent("re_profile", "finish", "begin"));
			this.save();
			break;
		case R.id.editprofile_man:
			editprofile_man.setSelected(true);
			editprofile_woman.setSelected(false);
			break;
		case R.id.editprofile_upload_face:
			createUploadDialog();
			break;
		case R.id.editprofile_woman:
			editprofile_woman.setSelected(true);
			editprofile_man.setSelected(false);
			break;
		// Skip saves nothing; it only records its own event, posts the queue and closes the
		// screen.
		case com.kuaiyuhudong.djshow.R.id.head_right:// 跳过
			RegistRecoder.on_modify_userinfo_skip(this);
			LoginPostEvent.shareInstance().addEvent(
					new TimeEvent("re_profile", "skip", ""));
			LoginPostEvent.shareInstance().postEvents();
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 修改个人信息
	 */
	private void modifyMyInfo() {
		// Validates the trimmed text, so a name made only of spaces trims to empty and is rejected
		// here.
		boolean bool = checkNickname(nikeNameTV.getText().toString().trim(),
				nikeNameTV);
		if (!bool) {
			return;
		}
		currentAccount.nickname = nikeNameTV.getText().toString().trim();
		// Gender is 2 when the woman option is selected, otherwise 1.
		currentAccount.gender = editprofile_woman.isSelected() ? 2 : 1;

		currentAccount.setListener(changeInfoListener);
		// Set on every submit together with the nickname just written.
		currentAccount.needCommitNickName = true;
		currentAccount.modifyMyInfo();
	}

	private void createUploadDialog() {
		MMAlert.showAlertListView(this, getString(R.string.alert_upload_pic),
				getResources().getStringArray(R.array.alert_upload_pic_item),
				null, true, new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// Item 0 opens the gallery and item 1 opens the camera after a permission
						// check; any other index does nothing.
						switch (whichButton) {
						case 0:
							CameraUtil.gotoSysPic(SimpleEditProfileActivity.this);
							break;
						case 1:
							selectCameraPic();
							break;
						default:
							break;
						}
					}
				});
	}

	public void selectCameraPic() {
		SimpleEditProfileActivity context = this;
		TedRxPermission.with(this).setDeniedMessage("无访问相机或设备存储权限，请在【设置】中开启")
				.setGotoSettingButtonText("设置").setDeniedCloseButtonText("关闭")
				.setPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").request().subscribe(new Action1<TedPermissionResult>() {
			@Override public void call(TedPermissionResult permissionResult) {
				// Both camera and storage permissions are requested together; if the result is not
				// granted, a toast is shown and the camera never opens.
				if(permissionResult.isGranted()) {
					cameraFile = CameraUtil.gotoSysCamera(context);
				} else {
					ToastUtil.toast(context, "权限获取失败");
				}
			}
		}, new Action1<Throwable>() {
			@Override public void call(Throwable throwable) {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Needs RESULT_OK and a non-empty scrolFile; a cancelled result, for example, leaves
		// faceUploadImg as it was.
		if (requestCode == PHOTORESOULT) {
			if (scrolFile != null && scrolFile.length() > 0
					&& resultCode == RESULT_OK) {
				ImageLoaderUtil.getInstance().displayImage(
						"file://" + scrolFile.getPath(), btnUserPic,
						options);
				faceUploadImg = Uri.fromFile(scrolFile);

			}
		} else {
			// Every other request code goes to CameraUtil together with cameraFile; a null return
			// keeps the previous scrolFile.
			File scrolFileTmp = CameraUtil.onActivityResult(requestCode,
					resultCode, data, cameraFile, SimpleEditProfileActivity.this);
			if (scrolFileTmp != null) {
				scrolFile = scrolFileTmp;
			}
		}
	}

	private void showErrnoTip(RequestObj requestObj) {
		ULog.out("modify_userinfo.errorNum:" + requestObj.getErrno());
		LoginPostEvent.shareInstance().addEvent(
				new TimeEvent("re_profile", "error", "code: "
						+ requestObj.getErrno()));
		// Errno -9, -8 and -7 keep the screen open with a specific tip, and -8 shows the message
		// from the error object; any other code shows the generic status toast and closes the
		// screen.
		if (requestObj.getErrno() == -9) {
			Toaster.showLong(SimpleEditProfileActivity.this,
					R.string.confirm_info_error_tip);
			RegistRecoder
					.on_modify_userinfo_result_faild_repeat_nickname(SimpleEditProfileActivity.this);
		} else if (requestObj.getErrno() == -8) {
			Toaster.showLong(SimpleEditProfileActivity.this, requestObj
					.getErrObj().mErrorMsg);
			RegistRecoder
					.on_modify_userinfo_result_faild_invalid_nickname(SimpleEditProfileActivity.this);
		} else if (requestObj.getErrno() == -7) {
			Toaster.showLong(SimpleEditProfileActivity.this,
					R.string.confirm_info_error_tip2);
			RegistRecoder
					.on_modify_userinfo_result_faild_invalid_word(SimpleEditProfileActivity.this);
		} else {
			KShareUtil.showToastJsonStatus(SimpleEditProfileActivity.this,
					requestObj);
			finish();
			RegistRecoder
					.on_modify_userinfo_result_faild_other(SimpleEditProfileActivity.this);

		}
	}

}
