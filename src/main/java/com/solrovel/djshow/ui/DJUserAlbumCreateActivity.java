/*
 * Collects an album name, a description and an optional cover, checks them, and posts them as a
 * multipart request to the URL registered under postor_add_album. Picking a cover takes two
 * results. The gallery pick goes to CameraUtil, which starts a crop and returns the file the crop
 * will write. The crop's result (CameraUtil.PHOTORESOULT) then decodes that file for the preview
 * and adopts it as iconFile. Counters under both fields show the current length against limits of
 * 20 and 100. On a successful response the created album goes back to the caller and the screen
 * closes.
 */
package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.CameraUtil;
import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.utils.LoginUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Creates one of the user's DJ albums from a name, a description and an optional picture
 * ("postor_add_album"). Opened for a result, the new album goes back with result code 2023 under
 * PARAM_USER_ALBUM; opened plainly, the album list reloads when it shows again.
 */
public class DJUserAlbumCreateActivity extends BaseSwipeBackActivity {

    /**
     * Only openWithResult uses this request code.
     */
    private static final int REQUEST_CODE = 2022;
    /**
     * This is not RESULT_OK, so a caller must compare against 2023 to detect a created album.
     */
    private static final int RESULT_CREATED = 2023;
    private static final String RESULT_ALBUM = "PARAM_USER_ALBUM";
    /**
     * The counters only display these limits; create re-checks them on the trimmed text.
     */
    private static final int NAME_MAX_LENGTH = 20;
    private static final int DESC_MAX_LENGTH = 100;

    EditText nameEt;
    TextView nameLengthTv;
    ImageView nameClearIv;
    LinearLayout iconParentLL;
    ImageView iconIv;
    EditText descContentEt;
    TextView descLengthTv;

    /** The cropped picture to upload, null while none was picked. */
    private File iconFile;

    /** The file the running crop step writes, taken as iconFile once the crop succeeds. */
    private File pendingIconFile;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, DJUserAlbumCreateActivity.class));
    }

    public static void openWithResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, DJUserAlbumCreateActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("新建专辑");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
        nameEt = findViewById(R.id.name_et);
        nameLengthTv = findViewById(R.id.name_length_tv);
        nameClearIv = findViewById(R.id.name_clear_iv);
        iconParentLL = findViewById(R.id.icon_parent_ll);
        iconIv = findViewById(R.id.icon_iv);
        descContentEt = findViewById(R.id.desc_content_et);
        descLengthTv = findViewById(R.id.desc_length_tv);
        nameClearIv.setOnClickListener(this);
        iconParentLL.setOnClickListener(this);
        watchLength(nameEt, nameLengthTv, NAME_MAX_LENGTH);
        watchLength(descContentEt, descLengthTv, DESC_MAX_LENGTH);
    }

    private void watchLength(EditText editText, final TextView lengthTv, final int max) {
        // Seeds the counter from the current text, e.g. "0/20" for an empty name.
        lengthTv.setText(editText.length() + "/" + max);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                lengthTv.setText(s.length() + "/" + max);
                // One watcher class serves both fields; comparing the counter view tells which
                // field this is, so only the name field toggles its clear icon.
                if (lengthTv == nameLengthTv) {
                    nameClearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private void create() {
        // When not logged in, returns before any validation or request.
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String name = nameEt.getText().toString().trim();
        String desc = descContentEt.getText().toString().trim();
        // The text is trimmed first, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.toast(this, "请输入专辑名称");
            return;
        }
        // Lengths count UTF-16 chars after trimming, so a 21-char name is rejected even if the
        // field shows it.
        if (name.length() > NAME_MAX_LENGTH || desc.length() > DESC_MAX_LENGTH) {
            ToastUtil.toast(this, "名称不超过" + NAME_MAX_LENGTH + "字，简介不超过" + DESC_MAX_LENGTH + "字");
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_add_album");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        MediaType text = MediaType.parse("text/plain");
        MultipartBody.Part pic = iconFile == null ? null : MultipartBody.Part.createFormData("pic", iconFile.getName(),
                RequestBody.create(MediaType.parse("image/*"), iconFile));
        // The dialog is hidden in both onError and onNext; onCompleted leaves it alone.
        DialogUtils.showLoadingDialog(this);
        Subscription subscription = NetClient.getApi().createUserAlbum(url, RequestBody.create(text, user.getSig()),
                RequestBody.create(text, name), RequestBody.create(text, desc), pic)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.CreateUserAlbum>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.hideLoadingDialog();
                        ToastUtil.toast(DJUserAlbumCreateActivity.this, "网络访问错误");
                    }

                    @Override
                    public void onNext(RespBody.CreateUserAlbum resp) {
                        DialogUtils.hideLoadingDialog();
                        // On a failed response the screen stays open with the user's input kept.
                        if (!BaseResp.isSuccess(DJUserAlbumCreateActivity.this, resp)) {
                            return;
                        }
                        ToastUtil.toast(DJUserAlbumCreateActivity.this, "创建成功");
                        Intent data = new Intent();
                        data.putExtra(RESULT_ALBUM, resp.getResult());
                        // The result is set on both kinds of opening; a caller that used plain
                        // open simply never receives it.
                        setResult(RESULT_CREATED, data);
                        finish();
                    }
                });
        // Kept in the base class's mSubscriptions collection rather than dropped.
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop result is handled first and returns, so CameraUtil.onActivityResult never sees
        // it.
        if (requestCode == CameraUtil.PHOTORESOULT) {
            // A cancelled crop or an undecodable file keeps the previous preview and iconFile.
            if (resultCode == RESULT_OK && pendingIconFile != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(pendingIconFile.getAbsolutePath());
                if (bitmap != null) {
                    iconIv.setImageBitmap(bitmap);
                    iconFile = pendingIconFile;
                }
            }
            return;
        }
        // the album's pick starts the crop step, which names the file it writes (no camera here)
        File f = CameraUtil.onActivityResult(requestCode, resultCode, data, null, this);
        // A null result leaves any earlier pending file in place.
        if (f != null) {
            pendingIconFile = f;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.commit_btn:
                create();
                break;
            case R.id.name_clear_iv:
                // Clearing fires the watcher, which resets the counter to "0/20" and hides the
                // clear icon.
                nameEt.setText("");
                break;
            case R.id.icon_parent_ll:
                // The picked image comes back through onActivityResult, which starts the crop
                // step.
                CameraUtil.gotoSysPic(this);
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_topic_album_create;
    }
}
