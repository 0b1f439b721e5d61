/*
 * Loads the topic passed in by start, or restored from saved state, shows its text and cover, and
 * saves the changed text plus an optional new picture in one multipart request. The picture flow
 * matches TopicAlbumCreateActivity. The gallery result goes to CameraUtil, which starts a crop and
 * names its output file, and the crop result promotes that file to iconFile when it decodes. On
 * success only the topic's content is updated locally before the topic is returned; the cover URL
 * in the returned topic stays as loaded.
 */
package com.gallavia.yage.ui;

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

import com.bumptech.glide.Glide;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.NetClient;
import com.gallavia.base.net.UrlManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.ksing.utils.CameraUtil;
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
 * Edits one of the user's topics in a topic album: its text (name) and its picture. Saving sends
 * them with "postor_update"; the edited topic goes back to TopicAlbumManagerActivity (request
 * 1001) with result code 2001 under "topic". Views are bound by TopicEditActivity_ViewBinding.
 */
public class TopicEditActivity extends BaseSwipeBackActivity {

    /**
     * One key serves three purposes: the incoming extra, the saved instance state and the returned
     * result.
     */
    private static final String PARAM_TOPIC = "topic";
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_EDITED = 2001;
    /**
     * save checks this limit on trimmed text; the counter shows the raw length.
     */
    private static final int NAME_MAX_LENGTH = 40;

    EditText nameEt;
    TextView nameLengthTv;
    ImageView nameClearIv;
    LinearLayout iconParentLL;
    ImageView iconIv;

    private KTopic topic;
    /** The cropped picture to upload, null while none was picked. */
    private File iconFile;
    /** The file the running crop step writes to, kept until the crop succeeds. */
    private File pendingIconFile;

    /**
     * A null topic starts nothing, since onCreate would finish at once without one.
     */
    public static void start(Activity activity, KTopic topic) {
        if (topic == null) {
            return;
        }
        Intent intent = new Intent(activity, TopicEditActivity.class);
        intent.putExtra(PARAM_TOPIC, topic);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSaveInstanceState writes the topic under this same key, which lets it come back here
        // after recreation.
        topic = (KTopic) getIntentBundleParcelable(savedInstanceState, PARAM_TOPIC);
        if (topic == null) {
            // Without a topic there is nothing to edit, and later methods read topic, so the
            // screen closes.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText("编辑");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.commit_btn).setOnClickListener(this);
        // The watcher is added before the setText below, so the counter and clear icon already
        // reflect the loaded text; for example, a 12-character topic shows 12/40.
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nameLengthTv.setText(s.length() + "/" + NAME_MAX_LENGTH);
                nameClearIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        nameEt.setText(topic.getContent() == null ? "" : topic.getContent());
        // Places the cursor at the end of the loaded text.
        nameEt.setSelection(nameEt.length());
        if (!TextUtils.isEmpty(topic.getCoverImageUrl())) {
            // The stored cover is only displayed; iconFile stays null, so saving without picking a
            // picture sends no pic part.
            Glide.with(this).load(topic.getCoverImageUrl()).into(iconIv);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the topic so that recreation does not lose it.
        outState.putParcelable(PARAM_TOPIC, topic);
    }

    private void save() {
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        // Declared final because onNext writes it into the topic after the request succeeds.
        final String content = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.toast(this, "请输入名称");
            return;
        }
        // Example: 41 characters after trimming is rejected, while 40 passes.
        if (content.length() > NAME_MAX_LENGTH) {
            ToastUtil.toast(this, "名称不能超过" + NAME_MAX_LENGTH + "个字");
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_update");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        MediaType text = MediaType.parse("text/plain");
        MultipartBody.Part pic = iconFile == null ? null : MultipartBody.Part.createFormData("pic", iconFile.getName(),
                RequestBody.create(MediaType.parse("image/*"), iconFile));
        // The loading dialog appears only after validation passes, and each outcome hides it.
        DialogUtils.showLoadingDialog(this);
        // The topic id is sent as text alongside the signature, the new content and the optional
        // picture.
        Subscription subscription = NetClient.getApi().updateTopic(url, RequestBody.create(text, user.getSig()),
                RequestBody.create(text, String.valueOf(topic.getTid())), RequestBody.create(text, content), pic)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.hideLoadingDialog();
                        ToastUtil.toast(TopicEditActivity.this, "网络访问错误");
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        DialogUtils.hideLoadingDialog();
                        // On failure the topic is untouched, nothing local changes and the screen
                        // stays open.
                        if (!BaseResp.isSuccess(TopicEditActivity.this, resp)) {
                            return;
                        }
                        // Updated only after the server accepts the change; the cover URL is not
                        // changed here, even when a picture was sent.
                        topic.setContent(content);
                        ToastUtil.toast(TopicEditActivity.this, "修改成功");
                        Intent data = new Intent();
                        data.putExtra(PARAM_TOPIC, topic);
                        // Set before finish so the caller's onActivityResult receives it.
                        setResult(RESULT_EDITED, data);
                        finish();
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Crop result: the preview and iconFile change only for a successful crop whose output
        // decodes; a failed or cancelled crop keeps the earlier picture.
        if (requestCode == CameraUtil.PHOTORESOULT) {
            if (resultCode == RESULT_OK && pendingIconFile != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(pendingIconFile.getAbsolutePath());
                if (bitmap != null) {
                    iconIv.setImageBitmap(bitmap);
                    iconFile = pendingIconFile;
                }
            }
            // Cleared whatever the outcome, so a stale crop target cannot be picked up by a later
            // crop result.
            pendingIconFile = null;
            return;
        }
        // the album's pick starts the crop step, which names the file it writes (no camera here)
        File f = CameraUtil.onActivityResult(requestCode, resultCode, data, null, this);
        // Only a non-null file replaces the pending target.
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
                save();
                break;
            case R.id.name_clear_iv:
                nameEt.setText("");
                break;
            case R.id.icon_parent_ll:
                CameraUtil.gotoSysPic(this);
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_topic_edit;
    }
}
