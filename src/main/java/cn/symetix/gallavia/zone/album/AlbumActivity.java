/*
 * Shows a user's photo album in a GridFragment. For the signed-in owner it also offers edit and
 * preview modes and adding photos from the gallery or camera. The account comes from saved state
 * or the intent under KEY_ALBUM_USER. Album data lives in the AlbumShareData singleton, which is
 * cleared on each create and filled by getUserAlbums in onResume when empty. Added photos go from
 * addImageClick through CameraUtil into scrolFile, are uploaded on PHOTORESOULT, and albumListener
 * then updates the grid and broadcasts BROADCAST_ALBUMS_MODIFY. While fragments sit on the back
 * stack, the header shows an "n/total" position.
 */
package cn.symetix.gallavia.zone.album;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.utils.CameraUtil;

import com.gallavia.base.utils.ToastUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserAlbum;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.util.List;

import rx.functions.Action1;

public class AlbumActivity extends BaseFragmentActivity {
	static final String TAG = "AlbumActivity";
	/**
	 * The same key is read from the saved-state bundle and from the intent extras.
	 */
	public static final String KEY_ALBUM_USER = "key_album_user";
	/**
	 * scrolFile holds the picture to upload; cameraFile is the camera target, handed back to
	 * CameraUtil when its result arrives.
	 */
	private File scrolFile, cameraFile;
	Account account = null;

	@BindView(com.kuaiyuhudong.djshow.R.id.head_title)
	TextView headTitle;
	@BindView(com.kuaiyuhudong.djshow.R.id.head_back)
	View headBack;
	@BindView(com.kuaiyuhudong.djshow.R.id.head_right)
	Button headRight;
	@BindView(R.id.fragment_container)
	FrameLayout fragmentContainer;

	private boolean isSessionUser = false;

	GridFragment gridFragment = null;

	/**
	 * True only while the back stack is non-empty; updateHeadTitle writes the position title only
	 * then.
	 */
	boolean showHeadPosition = false;


	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// Cleared before the account loads, so no earlier album's data is shown and initData
		// fetches again.
		AlbumShareData.getInstance().cleanData();
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ALBUM_USER)) {
			account = (Account) savedInstanceState.getSerializable(KEY_ALBUM_USER);
		} else {
			account = (Account) getIntent().getSerializableExtra(KEY_ALBUM_USER);
		}
		if (account == null) {
			Toaster.showShortToast(R.string.entry_program_error);
			finish();
			return;
		}
		AlbumShareData.getInstance().initAccount(account);
		// Each position change refreshes the title, which takes effect only while showHeadPosition
		// is set.
		AlbumShareData.getInstance().setOnPositionChange(position -> {
			updateHeadTitle();
		});
		// Owner means signed in and the same account as the album's; only owners see the edit
		// button.
		if (!Session.getCurrentAccount().isAnonymous() &&
				Session.getCurrentAccount().isSame(AlbumShareData.getInstance().getCurrentAccount())) {
			isSessionUser = true;
		} else {
			isSessionUser = false;
		}

		initView();
	}

	private void initView() {
		ButterKnife.bind(this);
		headTitle.setText(R.string.album);
		FragmentManager manager = getSupportFragmentManager();
		// After recreation the fragment is found by its tag and reused, and a new one is added
		// only when none exists. Its callbacks are set either way so that they point at this
		// activity.
		GridFragment restored = (GridFragment) manager.findFragmentByTag(GridFragment.class.getSimpleName());
		gridFragment = restored != null ? restored : new GridFragment();
		gridFragment.setOnAddImageClick(() -> addImageClick());
		// When a delete reports changed data, the activity leaves edit mode through changeMod.
		gridFragment.setOnDeleteListener(isDataChange -> {
			if (isDataChange) {
				changeMod();
			}
		});
		if (restored == null) {
			manager.beginTransaction().add(R.id.fragment_container, gridFragment, GridFragment.class.getSimpleName()).commit();
		}
		// Back closes a detail fragment first and finishes the activity only when the back stack
		// is empty.
		headBack.setOnClickListener(v -> {
			FragmentManager mng = getSupportFragmentManager();
			ULog.d(TAG, "head back: " + mng.getBackStackEntryCount());
			if (mng.getBackStackEntryCount() > 0) {
				mng.popBackStack();
			} else {
				finish();
			}
		});
		headRight.setText(R.string.album_edit);
		if (isSessionUser) {
			headRight.setVisibility(View.VISIBLE);
			headRight.setOnClickListener(v -> {
				changeMod();
			});
		} else {
			headRight.setVisibility(View.GONE);
		}

		// Entering the back stack shows the position title and hides the edit button. Returning to
		// zero restores the album title and shows the button for the owner only.
		manager.addOnBackStackChangedListener(() -> {
			FragmentManager mng = getSupportFragmentManager();
			if (mng.getBackStackEntryCount() > 0) {
				showHeadPosition = true;
				updateHeadTitle();
				headRight.setVisibility(View.GONE);
			} else {
				showHeadPosition = false;
				headTitle.setText(R.string.album);
				if (isSessionUser) {
					headRight.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void addImageClick() {
		MMAlert.showAlertListView(AlbumActivity.this,
				getString(R.string.alert_upload_pic),
				getResources().getStringArray(R.array.alert_upload_pic_item),
				null, true, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {

						// Item 0 of alert_upload_pic_item opens the gallery and item 1 the camera.
						if (whichButton == 0) {
							// 系统图库
							CameraUtil.gotoSysPic(AlbumActivity.this);
						} else if (whichButton == 1) {
							// 系统拍照
							selectCameraPic();
						}
					}
				});
	}

	public void selectCameraPic() {
		final AlbumActivity context = this;
		// Both camera and storage permission are needed; when granted, cameraFile records the file
		// the camera will write so onActivityResult can pass it back.
		TedRxPermission.with(this)
				.setDeniedMessage("无访问相机或设备存储权限，请在【设置】中开启")
				.setGotoSettingButtonText("设置")
				.setDeniedCloseButtonText("关闭")
				.setPermissions(Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.request()
				.subscribe(new Action1<TedPermissionResult>() {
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

	/**
	 * Toggles between edit and preview; any other grid mode leaves things unchanged.
	 */
	private void changeMod() {
		if (gridFragment == null) {
			return;
		}
		if (gridFragment.getGridMod() == GridAdapter.GridMod.EDIT) {
			previewAlbum();
		} else if (gridFragment.getGridMod() == GridAdapter.GridMod.PREVIEW) {
			editAlbum();
		}
	}

	private void editAlbum() {
		if (gridFragment != null) {
			gridFragment.changeEditMode();
		}
		// While editing, back is hidden and the right button reads cancel; previewAlbum restores
		// both.
		headBack.setVisibility(View.GONE);
		headRight.setText(R.string.cancel);
	}


	private void previewAlbum() {
		if (gridFragment != null) {
			gridFragment.changePreviewMode();
		}
		headBack.setVisibility(View.VISIBLE);
		headRight.setText(R.string.album_edit);
	}

	private void updateHeadTitle() {
		if (showHeadPosition) {
			// The position is 1-based, so index 2 of 10 albums shows "3/10".
			headTitle.setText(String.format("%d/%d", AlbumShareData.getInstance().getCurrentPosition() + 1, AlbumShareData.getInstance().getAlbumSize()));
		}
	}

	private SimpleRequestListener albumListener = new SimpleRequestListener() {
		@Override
		public void onRequestStarted(RequestObj obj) {
			super.onRequestStarted(obj);
			ULog.d(TAG, "开始获取相册");
		}

		@Override
		public void onRequesting(RequestObj obj) {
			super.onRequesting(obj);
		}

		@Override
		public void onRequestCancel(RequestObj obj) {
			super.onRequestCancel(obj);
			ULog.d(TAG, "退出请求");
		}

		@Override
		public void onRequestFinished(RequestObj obj) {
			ULog.d(TAG, "获取相册成功");
			switch (obj.getAPIKey()) {
				case APIKEY_UploadUserAlbums:
					Toaster.showLong(AlbumActivity.this, R.string.success_upload_pic);
					AlbumActivity.this.sendBroadcast(new Intent("BROADCAST_ALBUMS_MODIFY"));

                    if (scrolFile != null) {
                        if (account != null && account.albums != null && account.albums.size() > 0) {
                            int index = account.albums.size() - 1;
                            account.albums.get(index).image = "file://" + scrolFile.getPath();
                            account.albums.get(index).simage = "file://" + scrolFile.getPath();
                        }
                        updateImageListView(false);
                    }
					break;
				// A full fetch replaces the shared list and the grid contents.
				case APIKEY_GetUserAlbums:
					updateImageListView(true);
					break;
				default:
					break;
			}
		}

		@Override
		public void onRequestFailed(RequestObj obj) {
			Toaster.showLongToast(R.string.error);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		// CAMERA_PIC and ALBUM_PIC come back from the gallery or camera through CameraUtil and give the file to
		// upload. PHOTORESOULT uploads that file, but only if it is non-empty.
		switch (requestCode) {
			case CameraUtil.CAMERA_PIC:
			case CameraUtil.ALBUM_PIC:
				File f = CameraUtil.onActivityResult(requestCode, resultCode, data,
						cameraFile, AlbumActivity.this);
				// A null file keeps any earlier scrolFile.
				if (f != null)
					scrolFile = f;
				break;
			case CameraUtil.PHOTORESOULT:
				if (scrolFile != null && scrolFile.length() > 0 && resultCode == RESULT_OK) {
                    ULog.d(TAG, "size: " + account.albums.size());
					account.uploadImg = scrolFile.getPath();
					account.uploadUserAlbums();
				}
				break;
			default:
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();

	}

	private void initData() {
		// 加载相册
		if (AlbumShareData.getInstance().getAlbumSize() > 0) {
			return;
		}
		// The listener is attached before the request so that its callbacks reach albumListener.
		account.setListener(albumListener);
		account.getUserAlbums();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void updateImageListView(boolean getAll) {
		ULog.d(TAG, "updateImageListView: " + getAll);
		if (account == null || account.albums == null) {
			return;
		}
		if (getAll) {
			// getAll replaces the whole shared list with account.albums and pushes that list to
			// the grid.
			AlbumShareData.getInstance().cleanAlbumList();
			AlbumShareData.getInstance().addAllToAlbum(account.albums);
			if (gridFragment != null) {
				gridFragment.updatePicList(AlbumShareData.getInstance().getCurrentAlbumList());
			}
		} else {
			// Otherwise only the last album is inserted at index 0 of both the shared data and the
			// grid; with 5 albums, subList(4, 5) holds just the fifth.
			int len = account.albums.size();
			if (len > 0) {
				List<UserAlbum> list = account.albums.subList(len - 1, len);
				AlbumShareData.getInstance().addAllToAlbum(0, list);
				if (gridFragment != null) {
					ULog.d(TAG, "add New : " + list.get(0).image);
					gridFragment.addNewPicList(0, list);
				}
			}
		}
	}


}
