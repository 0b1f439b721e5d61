/*
 * Shows one user's profile screen (avatar, nickname, gender and profile text) and, when that user
 * is the signed-in session user, lets them change each of these. onCreate reads the user and
 * profile text from the launching intent or saved state. updateUserUI then decides ownership
 * against the session and fills the views, and getUserProfile fetches the latest profile text from
 * the server. Nickname and gender edits go from dialogs to updateUserInfoToServer, the profile
 * text comes back from another activity through onActivityResult, and avatar images return from
 * the album or camera into onActivityResult before updateUserFaceToServer uploads them. Every
 * network call is an RxJava subscription added to mSubscriptions, with results observed on the
 * main thread.
 */
package com.gallavia.yage.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.SystemUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.ksing.utils.StringUtil;
import com.gallavia.yage.utils.LoginUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.solrovel.djshow.ui.DJEditUserProfileActivity;
import com.solrovel.djshow.utils.CheckUtil;
import com.garretra.kshare.GlideApp;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import java.io.File;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserInfoActivity extends BaseSwipeBackActivity {
    /**
     * Extra keys shared by open and onCreate: open puts a Parcelable KUser and a String under
     * them, and onCreate reads them back through the base-class helpers, which also receive
     * savedInstanceState.
     */
    private static final String PARAM_CURRENT_USER = "PARAM_CURRENT_USER";
    private static final String PARAM_USER_PROFILE = "PARAM_USER_PROFILE";

    //viewBind
    @BindView(R.id.user_icon_iv) ImageView iconIv;
    @BindView(R.id.user_nickname_tv) TextView nicknameTv;
    @BindView(R.id.user_sex_tv) TextView sexTv;
    @BindView(R.id.user_sign_tv) TextView signTv;

    //data
    private KUser currentUser;
    /**
     * True only when the shown user is the session user; it gates every edit path and the chevron
     * icons. It starts false, and updateUserUI leaves it unchanged when both users exist but their
     * uids differ.
     */
    private boolean isOwner;
    /**
     * Starts as the intent value, then is replaced by the server response in getUserProfile and by
     * the edit result under request code 2029.
     */
    private String userProfile;

    //camera
    private File cameraFile;
    /**
     * cameraFile holds what CameraUtil.gotoSysCamera returned and is passed back into
     * CameraUtil.onActivityResult. scrolFile holds the last non-null file that call returned, and
     * is decoded and uploaded when request code 4 arrives.
     */
    private File scrolFile;

    @Override
    public int getContentView() {
        return R.layout.dj_activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent data must be loaded before updateUserUI, which may call finish.
        // getUserProfile still runs afterwards, but it returns at once when currentUser is null.
        currentUser = (KUser) getIntentBundleParcelable(savedInstanceState,PARAM_CURRENT_USER);
        userProfile = getIntentBundleString(savedInstanceState,PARAM_USER_PROFILE);
        updateUserUI();
        getUserProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resolves currentUser and isOwner, then fills the views. If both the intent user and the
     * session user are null, the screen finishes. If the uids are equal and non-empty, the user is
     * the owner and is shown from the session copy. With no intent user, the session user is shown
     * as owner. With no session user, the user is not the owner. This method runs again after a
     * successful modify so the newly saved session user is shown.
     */
    private void updateUserUI(){
        KUser sessionUser =  SessionUtil.getSession(this);
        if(currentUser==null && sessionUser==null){
            finish();
            return;
        }else if(currentUser!=null
                && sessionUser!=null
                && !CheckUtil.isEmpty(currentUser.getUid())
                && currentUser.getUid().equals(sessionUser.getUid())){
            isOwner = true;
            // Swapping in the session object means the screen shows the locally saved copy, which
            // updateUserInfoToServer refreshes through SessionUtil.save before calling back here.
            currentUser = sessionUser;
        }else if(currentUser==null){
            isOwner = true;
            currentUser = sessionUser;
        }else if(sessionUser==null){
            isOwner = false;
        }

        if(currentUser!=null){
            nicknameTv.setText(currentUser.getNickname());
            // Gender "1" shows 男 (male); any other value, null included, shows 女 (female).
            sexTv.setText("1".equals(currentUser.getGender())?"男":"女");
            signTv.setText(CheckUtil.isEmpty(userProfile)?"":userProfile);
            GlideApp.with(getActivity())
                    .load(currentUser.getFace())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(iconIv);
            // A right-hand chevron marks the three rows as editable only for the owner; the else
            // branch clears all four drawable slots.
            if(isOwner){
                nicknameTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.dj_ic_action_chevron_right,0);
                sexTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.dj_ic_action_chevron_right,0);
                signTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.dj_ic_action_chevron_right,0);
            }else{
                nicknameTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                sexTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                signTv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }else{
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles the four setting rows. Every edit branch returns early unless isOwner, so a
     * non-owner can only view the avatar.
     */
    @Override
    @OnClick({R.id.setting_icon_ll,R.id.setting_nickname_ll,R.id.setting_sex_ll, R.id.setting_sign_ll})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.setting_icon_ll:
                String[] menus;
                // The owner gets album, camera and view-original; others get only view-original.
                // Because of this, the same `which` index means different things in the two lists.
                if(isOwner){
                    menus = new String[]{"相册","相机","查看原图"};
                }else{
                    menus = new String[]{"查看原图"};
                }
                new AlertDialog.Builder(this)
                        .setItems(menus, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A non-owner's list has a single item, so any choice shows the
                                // full avatar URL and the index switch is skipped.
                                if(!isOwner){
                                    if(currentUser!=null
                                            && !TextUtils.isEmpty(currentUser.getFace())){
                                        DialogUtils.showImageUrl(UserInfoActivity.this,currentUser.getFace());
                                    }
                                    return;
                                }

                                switch (which){
                                    case 0:
                                        selectAlbumPic();
                                        break;
                                    case 1:
                                        selectCameraPic();
                                        break;
                                    case 2:
                                        if(currentUser!=null
                                                && !TextUtils.isEmpty(currentUser.getFace())){
                                            DialogUtils.showImageUrl(UserInfoActivity.this,currentUser.getFace());
                                        }
                                        break;
                                }
                            }
                        }).setTitle("请选择")
                        .create().show();
                break;

            case R.id.setting_nickname_ll:
                if(!isOwner){
                    return;
                }
                // When the network is unreachable, no dialog opens at all, so no edit can start
                // offline.
                if (!SystemUtil.isNetworkReachable(UserInfoActivity.this, false)) {
                    return;
                }
                View inflate = LinearLayout.inflate(this, com.gallavia.base.R.layout.dj_base_dialog_edittext, null);
                final EditText nickNameEditText = (EditText ) inflate.findViewById(com.gallavia.base.R.id.dialog_et);
                nickNameEditText.setHint("输入昵称...");
                nickNameEditText.setText(currentUser.getNickname());
                // Placing the selection at the text length puts the cursor after the prefilled
                // nickname.
                nickNameEditText.setSelection(currentUser.getNickname().length());
                nickNameEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Validating on every change gives immediate shake and toast feedback
                        // while typing; the save button validates again.
                        checkNickname(nickNameEditText.getText().toString(),nickNameEditText);
                    }
                });

                // The positive button is created with a null listener and replaced in onShow. An
                // AlertDialog button dismisses its dialog on click, so attaching a plain View
                // listener after show keeps the dialog open when validation fails or a request is
                // running. The dialog closes only on success, on result code 23, or when the
                // nickname is unchanged.
                final AlertDialog nicknameDialog = new AlertDialog.Builder(this)
                        .setView(inflate)
                        .setTitle("更改昵称")
                        .setPositiveButton("保存", null)
                        .setNegativeButton("取消", null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Toggles the keyboard that SOFT_INPUT_STATE_VISIBLE opened with
                                // the dialog.
                                InputMethodManager cm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                cm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            }
                        })
                        .create();
                nicknameDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {

                        // getButton returns the button only once the dialog has been shown, which
                        // is why this lookup sits in onShow rather than after create.
                        final Button b = nicknameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (b != null) {
                            b.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    String nickname = nickNameEditText.getText().toString();
                                    if (!checkNickname(nickname,nickNameEditText))
                                        return;
                                    // An unchanged nickname sends no request and simply closes the
                                    // dialog.
                                    if (!nickname.equals(currentUser.getNickname())) {
                                        updateUserInfoToServer(nickname,null,null, nicknameDialog);
                                    } else {
                                        nicknameDialog.dismiss();
                                    }
                                }
                            });
                        }
                    }
                });
                // Set before show so the keyboard opens together with the dialog.
                nicknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                nicknameDialog.show();
                break;

            case R.id.setting_sex_ll:
                if(!isOwner){
                    return;
                }
                if (!SystemUtil.isNetworkReachable(UserInfoActivity.this, false)) {
                    return;
                }
                new AlertDialog.Builder(this)
                        .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Compares against the session's gender rather than currentUser
                                // and sends only a real change. For example, with a session gender
                                // of "2", choosing 男 (index 0) sends "1", while choosing 女 sends
                                // nothing. A list dialog dismisses itself, so no dialog is passed
                                // on.
                                KUser sessionUser =  SessionUtil.getSession(UserInfoActivity.this);
                                if(sessionUser==null){
                                    return;
                                }
                                switch (which) {
                                    case 0:
                                        if (!"1".equals(sessionUser.getGender())) {
                                            updateUserInfoToServer(null,null,"1",null);
                                        }
                                        break;
                                    case 1:
                                        if (!"2".equals(sessionUser.getGender())) {
                                            updateUserInfoToServer(null,null,"2",null);
                                        }
                                        break;
                                }
                            }
                        }).setTitle("性别").create().show();
                break;

            case R.id.setting_sign_ll:
                if(!isOwner){
                    return;
                }
                // The edited text is read back in onActivityResult under request code 2029 from
                // the extra DJ_EDIT_USER_PROFILE_KEY.
                DJEditUserProfileActivity.open(this,userProfile);
                break;
        }
    }

    /**
     * Asks for camera and storage permission together. When granted, it opens the system camera
     * and keeps the returned file in cameraFile for the default branch of onActivityResult. When
     * denied, it shows 权限获取失败 (permission failed). The error action does nothing.
     */
    public void selectCameraPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无访问相机或设备存储权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
            @Override
            public void call(TedPermissionResult tedPermissionResult) {
                if(tedPermissionResult.isGranted()){
                    cameraFile = CameraUtil.gotoSysCamera(UserInfoActivity.this);
                }else{
                    ToastUtil.toast(UserInfoActivity.this, "权限获取失败");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Needs only storage permission; the picked image comes back through the default branch of
     * onActivityResult, where CameraUtil handles it.
     */
    public void selectAlbumPic() {
        TedRxPermission.with(this)
                .setDeniedMessage("无设备存储权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
            @Override
            public void call(TedPermissionResult tedPermissionResult) {
                if(tedPermissionResult.isGranted()){
                    CameraUtil.gotoSysPic(UserInfoActivity.this);
                }else{
                    ToastUtil.toast(UserInfoActivity.this, "权限获取失败");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Runs three checks in order and returns true only if all pass: empty input, then
     * StringUtil.checkNickname, then a weighted length limit of 60. The first two shake the input
     * view and toast a string resource, while the length check only toasts. The save button and
     * the text watcher both call it.
     */
    private boolean checkNickname(String nickname,View inputView) {
		final Animation shakeAnimation = AnimationUtils.loadAnimation(this,R.anim.dj_shake);
		if (nickname == null || nickname.length() == 0) {
            inputView.startAnimation(shakeAnimation);
            ToastUtil.toast(UserInfoActivity.this, getResources().getString(R.string.dj_ksing_nickname_empty_toast));
			return false;
		}
		if (!StringUtil.checkNickname(nickname)) {
            inputView.startAnimation(shakeAnimation);
            ToastUtil.toast(UserInfoActivity.this, getResources().getString(R.string.dj_ksing_confirm_info_error_tip2));
			return false;
		}
		// 中文算2个
		if (nickname.length() + StringUtil.getChineseCount(nickname) > 60) {
            ToastUtil.toast(UserInfoActivity.this, "昵称长度最大为60字符");
			return false;
		}
		return true;
	}

    //相册、相机选择成功
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes by request code. 2029 carries the edited profile text. 4 uploads scrolFile, but
        // only if an earlier result in the default branch has stored it. Every other code goes to
        // CameraUtil.onActivityResult together with cameraFile.
        switch (requestCode){
            case 2029://修改个人介绍
                // Both RESULT_OK and non-null data are needed before reading the extra; otherwise
                // the old profile text stays.
                if (resultCode == Activity.RESULT_OK&&data!=null) {
                    userProfile = data.getStringExtra("DJ_EDIT_USER_PROFILE_KEY");
                    signTv.setText(CheckUtil.isEmpty(userProfile)?"":userProfile);
                }
                break;
            case 4://相机、相册选择

                if (scrolFile != null && !TextUtils.isEmpty(scrolFile.getAbsolutePath())) {
                    if (resultCode == Activity.RESULT_OK) {
                        // Decoding shows the new image at once as a local preview. The upload
                        // below runs whether or not the decode succeeded.
                        Bitmap bitmap = BitmapFactory.decodeFile(scrolFile.getAbsolutePath());
                        if (bitmap != null && bitmap.isRecycled() == false) {
                            iconIv.setImageBitmap(bitmap);
                        }
                        // Uri.fromFile(...).getPath() gives back the file's path for the upload.
                        updateUserFaceToServer(Uri.fromFile(scrolFile).getPath());
                    }
                }
                break;

            default:
                // A null return leaves scrolFile at its previous value rather than clearing it.
                File f = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile,this);
                if (f != null) {
                    scrolFile = f;
                }
                break;
        }

    }

    /**
     * Needs a non-empty uid and a URL registered under "user_get_profile"; otherwise it returns,
     * toasting only when the URL is missing. The request runs on a new thread and is observed on
     * the main thread.
     */
    private void getUserProfile(){
        if(currentUser==null || CheckUtil.isEmpty(currentUser.getUid())){
            return;
        }
        final String getNewsUrl = UrlManager.get().getUrlByKey("user_get_profile");
        if (TextUtils.isEmpty(getNewsUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi().DJGetUserProfile(getNewsUrl,currentUser.getUid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.DJGetUserProfile>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e!=null){
                            ToastUtil.toast(getActivity(), "网络错误");
                        }
                    }

                    @Override
                    public void onNext(RespBody.DJGetUserProfile djGetUserProfil) {
                        if(djGetUserProfil!=null
                                && djGetUserProfil.getResult()!=null){
                            // The field takes any returned value, null included, but the text view
                            // changes only for a non-empty one. So a server reply without a
                            // profile keeps the intent text on screen.
                            userProfile = djGetUserProfil.getResult().profile;
                            if(!CheckUtil.isEmpty(userProfile)){
                                signTv.setText(userProfile);
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Sends only the changed field; the others are null, so a gender change passes (null, null,
     * "1", null). The login check and the URL lookup run before the loading dialog is shown. The
     * dialog argument is the nickname dialog, or null for gender.
     */
    private void updateUserInfoToServer(String nickname, String profile, String gender,final AlertDialog dialog){
        KUser sessionUser =  SessionUtil.getSession(this);
        if(!LoginUtil.isLogin(this,true)){
            return;
        }
        final String updateUrl = UrlManager.get().getUrlByKey("user_modify");
        if (TextUtils.isEmpty(updateUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            DialogUtils.hideLoadingDialog();
            return;
        }
        DialogUtils.showLoadingDialog(this);
        Subscription subscription = NetClient.getApi().modifyUser(updateUrl,sessionUser.getSig(),nickname,profile,gender)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.ModifyUser>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e!=null){
                            ToastUtil.toast(getActivity(), "修改失败");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.ModifyUser result) {
                        DialogUtils.hideLoadingDialog();
                        if(!BaseResp.isSuccess(UserInfoActivity.this, result)){
                            // When BaseResp.isSuccess reports failure, code 23 closes any nickname
                            // dialog and finishes the screen; any other code just returns.
                            if(result!=null && result.getCode()==23){
                                if(dialog!=null){
                                    dialog.dismiss();
                                }
                                finish();
                            }
                            return;
                        }
                        if(result!=null
                                && result.getResult()!=null){
                            // The returned user gets the sig and is_code_login copied from the
                            // current session before it is saved, so both values carry over.
                            // updateUserUI then shows the saved copy, because the owner path reads
                            // the session.
                            KUser sessionUser = SessionUtil.getSession(UserInfoActivity.this);
                            KUser tempUser = result.getResult();
                            tempUser.setSig(sessionUser.getSig());
                            tempUser.setIs_code_login(sessionUser.isIs_code_login());
                            SessionUtil.save(UserInfoActivity.this,tempUser);
                            updateUserUI();
                            ToastUtil.toast(getActivity(), "修改成功");
                            if(dialog!=null){
                                dialog.dismiss();
                            }
                        }else{
                            ToastUtil.toast(getActivity(), "修改失败");
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    //上传头像
    private void updateUserFaceToServer(String filePath){
        // Uploads the file at filePath as the multipart part "img_path", with a URL-encoded file
        // name, alongside the session sig sent as a text/plain part. It needs login and a URL
        // registered under "user_modifyface".
        KUser sessionUser =  SessionUtil.getSession(this);
        if(!LoginUtil.isLogin(this,true)){
            return;
        }
        final String updateUrl = UrlManager.get().getUrlByKey("user_modifyface");
        if (TextUtils.isEmpty(updateUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        File f = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), f);
        MultipartBody.Part imgPath = MultipartBody.Part.createFormData("img_path", URLEncoder.encode(f.getName()),requestBody);
        Subscription subscription = NetClient.getApi().modifyFace(updateUrl,RequestBody.create(MediaType.parse("text/plain"), sessionUser.getSig()),imgPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.ModifyFace>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e!=null){
                            ToastUtil.toast(getActivity(), "头像修改失败");
                            LogUtil.exception(e);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.ModifyFace result) {
                        DialogUtils.hideLoadingDialog();
                        // A null or failed response ends here, and code 23 also finishes the
                        // screen. A successful response changes nothing further, so the preview
                        // set in onActivityResult stays on screen.
                        if(result==null || !result.isSuccess(UserInfoActivity.this)){
                            if(result!=null && result.getCode()==23){
                                finish();
                            }
                            return;
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Starts this screen for the given user and profile text. A null user makes updateUserUI show
     * the session user as owner, or finish when there is no session.
     */
    public static void open(Context context,KUser user,String profile){
        Intent intent = new Intent(context,UserInfoActivity.class);
        intent.putExtra(PARAM_CURRENT_USER,user);
        intent.putExtra(PARAM_USER_PROFILE,profile);
        context.startActivity(intent);
    }
}
