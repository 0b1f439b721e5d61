/*
 * Runs a form screen that either creates a new song list or edits an existing one, chosen by the
 * public isCreate flag, which must be set before onCreateView because initView and initData read
 * it there. In edit mode initData fetches the list details into mSongList and fills the name,
 * description and cover when they arrive; in create mode a default cover drawable is shown. A
 * cover picked from the gallery or camera comes back through onActivityResult, is shown and
 * blurred into the background by setCover, and its path is kept in mSongList.uploadImg. The right
 * header button runs create, which copies the form into a fresh SongList, then adds it (only while
 * fewer than three lists exist) or updates it, and finishes the activity on success.
 */
package cn.symetix.gallavia.songlist.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gallavia.blackbeauty.base.ui.BaseFragment;
import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.customer.KeyBoardUtil;
import cn.symetix.gallavia.songlist.activity.SongListDetailActivity;
import cn.symetix.gallavia.utils.CameraUtil;

import com.gallavia.base.utils.ToastUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gun0912.tedpermission.TedPermissionResult;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SongList;
import com.garretra.kshare.requestobjs.SongListList;
import com.garretra.kshare.utils.DrawableGaosi;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.tedpark.tedpermission.rx1.TedRxPermission;
import com.yescpu.keyboardchangelib.KeyboardChangeListener;

import java.io.File;

import rx.functions.Action1;

/**
 * Implements KeyboardListener so the keyboard helper created in onCreateView can call
 * onKeyboardChange to resize the scroll view.
 */
public class NewSongListFragment extends BaseFragment implements KeyboardChangeListener.KeyboardListener {


    @BindView(R.id.ll_cover)
    public ViewGroup ll_cover;
    @BindView(R.id.iv_bg)
    public ImageView iv_bg;
    @BindView(R.id.iv_cover)
    public ImageView iv_cover;
    @BindView(R.id.tv_cover)
    public TextView tv_cover;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_title)
    public TextView head_title;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_back)
    public ImageView head_back;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_right)
    public Button head_right;
    @BindView(com.kuaiyuhudong.djshow.R.id.head_line)
    public View head_line;
    @BindView(R.id.head_layout)
    public ViewGroup head_layout;

    @BindView(R.id.et_name)
    public EditText et_name;
    @BindView(R.id.tv_name_length)
    public TextView tv_name_length;

    @BindView(R.id.et_desc)
    public EditText et_desc;
    @BindView(R.id.tv_desc_length)
    public TextView tv_desc_length;
    @BindView(R.id.scrollview_content_layout)
    public ScrollView mScrollView;
    /**
     * The list being edited: filled by the detail request in edit mode and given uploadImg by
     * onActivityResult; create copies its slid, songs and uploadImg.
     */
    private SongList mSongList = new SongList();
    /**
     * Read in onCreateView and again in create and its result callback, so changing it after the
     * view exists mixes the two modes.
     */
    public boolean isCreate;
    /**
     * File handed back by CameraUtil.gotoSysCamera, passed later to CameraUtil.onActivityResult to
     * read the captured photo.
     */
    private File cameraFile;
    /**
     * Latest image file produced by CameraUtil.onActivityResult; the PHOTORESOULT branch reuses
     * it, so it must be set before that result arrives.
     */
    private File scrolFile;
    /**
     * Created on first use and reused, so each call to showProgressDialog only changes its title.
     */
    private ProgressLoadingDialog dialog;
    /**
     * Used only for the delayed finish after an update that uploads a new cover.
     */
    private Handler mHandler = new Handler();

    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * Returns the live object this form edits, so a caller sees uploadImg and loaded details as
     * they change.
     */
    public SongList getSongList() {
        return mSongList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.frg_new_song_list, null);
        ButterKnife.bind(this, v);

        mKeyboardChangeListener = KeyboardChangeListener.create(getActivity());
        mKeyboardChangeListener.setKeyboardListener(this);
        initView();
        initData();
        return v;
    }

    /**
     * Only edit mode loads details. When they arrive songs is cleared to null, so create later
     * copies null songs into the update request; the cursor is moved to the end of each loaded
     * text.
     */
    private void initData() {
        if (!isCreate) {
            mSongList.getSongListDetail();
            mSongList.setListener(new SimpleRequestListener() {
                public void onRequestFinished(RequestObj obj) {
                    super.onRequestFinished(obj);
                    mSongList.songs = null;
                    et_name.setText(mSongList.name);
                    et_desc.setText(mSongList.desc);
                    et_name.setSelection(et_name.length());
                    et_desc.setSelection(et_desc.length());
                    setCover(mSongList.pic);
                }
            });
        }
    }

    /**
     * Sets titles and button text per mode, makes the header see-through, applies theme colours
     * and installs the counters, the no-space filter on the name and the keyboard listener that
     * moves the cover.
     */
    private void initView() {
        head_right.setVisibility(View.VISIBLE);
        if (isCreate) {
            head_title.setText("新建歌单");
            tv_cover.setText("添加封面");
            head_right.setText("创建");

            setCover(R.drawable.bg_songlist);
        } else {
            head_title.setText("编辑歌单");
            tv_cover.setText("修改封面");
            head_right.setText("完成");
        }
        // mutate gives this view its own drawable state, so setting alpha 0 hides only this header
        // background and not others sharing the drawable.
        head_layout.getBackground().mutate().setAlpha(0);
        head_line.setVisibility(View.GONE);
        if (getContext() != null) {
            // Each value comes from the current theme attribute, with the given resource used when
            // the theme has none.
            head_back.setImageResource(AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_second_back, R.drawable.btn_back));
            head_title.setTextColor(AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.second_text_normal_color, R.color.bb_text_normal));
            head_right.setTextColor(AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.second_text_normal_color, R.color.bb_text_normal));
        }
        et_name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counter text is the current length over 20, e.g. typing "abcd" shows "4/20".
                tv_name_length.setText(s.length() + "/20");
            }
        });
        // Only the name field gets the space filter; the description keeps spaces and line breaks.
        setEditTextInputSpace(et_name);
        et_desc.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Same counter for the description, e.g. 35 characters shows "35/140".
                tv_desc_length.setText(s.length() + "/140");
            }
        });

        if (getActivity() != null) {
            // While the name field has focus nothing moves. Otherwise a shown keyboard gives the
            // cover a negative top margin equal to the description height, e.g. a 120 px field
            // gives a margin of -120, and a hidden one restores 0.
            KeyBoardUtil.getInstance().addOnSoftKeyBoardVisibleListener(getActivity(), new KeyBoardUtil.IKeyBoardVisibleListener() {
                @Override
                public void onSoftKeyBoardVisible(boolean visible, int height) {
                    ULog.out("IKeyBoardVisibleListener:visible" + visible + "---height:" + height);
                    if (et_name.isFocused()) {
                        return;
                    }
                    if (visible) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_cover.getLayoutParams();
                        int top = -et_desc.getHeight();
                        layoutParams.setMargins(0, top, 0, 0);
                        ll_cover.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_cover.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        ll_cover.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }


    @OnClick(com.kuaiyuhudong.djshow.R.id.head_back)
    public void close() {
        getActivity().finish();
    }

    @OnClick(R.id.iv_cover)
    public void selectCover() {
        String[] items = getResources().getStringArray(R.array.alert_upload_pic_item);
        MMAlert.showAlertListView(getActivity(), getString(R.string.set_cover), items, null, true, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0: {
                        CameraUtil.gotoSysPic(getActivity());
                    }
                    break;
                    case 1: {
                        selectCameraPic();
                    }
                    break;
                }
            }
        });
    }

    /**
     * Asks for camera and storage permission first; only when both are granted is the camera
     * launched and its target file kept in cameraFile for onActivityResult, otherwise a failure
     * toast is shown.
     */
    public void selectCameraPic() {
        final Context context = getContext();

        TedRxPermission.with(context)
                .setDeniedMessage("无访问相机或设备存储权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if (tedPermissionResult.isGranted()) {
                            cameraFile = CameraUtil.gotoSysCamera(context);
                        } else {
                            ToastUtil.toast(context, "权限获取失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Returning "" drops the inserted text and null keeps it. Only an insertion that is exactly
     * one space or one newline is dropped, so a pasted "a b" is kept whole; create later strips
     * all whitespace from the name.
     */
    public void setEditTextInputSpace(EditText editText) {
        // Rejects typed spaces and line breaks
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ") || source.toString().contentEquals("\n"))
                    return "";
                else
                    return null;
            }
        };
        // The new filter is appended after the field's existing filters, so any already set on the
        // field keep working.
        InputFilter[] filters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        int len = filters.length;
        if (len > 0)
            System.arraycopy(filters, 0, newFilters, 0, len);
        newFilters[len] = filter;
        editText.setFilters(newFilters);
    }

    @OnClick(com.kuaiyuhudong.djshow.R.id.head_right)
    public void create() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            com.garretra.kshare.utils.ToastUtil.showLong(getString(R.string.songlist_create_err));
            return;
        }
        showProgressDialog(getString(isCreate ? R.string.songlist_create_now : R.string.songlist_update_now));
        final SongList songList = new SongList();
        songList.slid = mSongList.slid;
        songList.songs = mSongList.songs;
        songList.uploadImg = mSongList.uploadImg;
        songList.name = et_name.getText().toString().trim();
        songList.desc = et_desc.getText().toString().trim();
        // Removes every whitespace character from the name, e.g. " My  List " becomes "MyList";
        // the description is only trimmed at both ends.
        songList.name = songList.name.replaceAll("\\s*", "");
        ULog.out("SongList.create(isCreate=" + isCreate + "):" + songList);
        // Create mode first fetches the user's existing lists: with three or more it shows the
        // limit message and stops, otherwise it sends addSongList; the dialog is dismissed before
        // that add starts.
        if (isCreate) {
            final SongListList songlistList = new SongListList();
            songlistList.getSongList();
            songlistList.setListener(new SimpleRequestListener() {
                @Override
                public void onRequestFinished(RequestObj obj) {
                    super.onRequestFinished(obj);
                    dismissProgressDialog();
                    if (songlistList.songlistLists.size() >= 3) {
                        com.garretra.kshare.utils.ToastUtil.showLong(getString(R.string.songlist_max));
                    } else {
                        songList.addSongList();
                    }
                }

                @Override
                public void onRequestFailed(RequestObj obj) {
                    dismissProgressDialog();
                    KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
                }
            });
        } else {
            songList.updateSongList();
        }
        // Handles the add or update result and does nothing if the activity is gone or finishing.
        songList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                ULog.out("songlist.create.result:" + obj);
                // After a create the detail screen is opened with the slid held by songList after
                // the request, then this activity finishes.
                if (isCreate) {
                    dismissProgressDialog();
                    com.garretra.kshare.utils.ToastUtil.showShort(getString(R.string.songlist_create_success));
                    SongListDetailActivity.launch(getContext(), songList.slid);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    if (songList.uploadImg == null) {
                        dismissProgressDialog();
                        com.garretra.kshare.utils.ToastUtil.showShort(getString(R.string.songlist_update_success));
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        // An update that carries a new cover image waits 3000 ms before dismissing
                        // the dialog, showing success and finishing; an update without one does
                        // this at once.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                com.garretra.kshare.utils.ToastUtil.showShort(getString(R.string.songlist_update_success));
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }, 3000);
                    }
                }
            }

            @Override
            public void onRequestFailed(RequestObj obj) {
                dismissProgressDialog();
                ULog.out("songlist.create.result:" + obj);
                KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ULog.d("songlist", "requestCode: " + requestCode + "; resultCode: " + resultCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request code PHOTORESOULT delivers the processed image into scrolFile. That file is used only when
        // it exists with a non-zero length.
        if (requestCode == CameraUtil.PHOTORESOULT) {
            if (scrolFile != null && scrolFile.length() > 0 && resultCode == Activity.RESULT_OK) {
                setCover(scrolFile);
                mSongList.uploadImg = scrolFile.getPath();
            }
        } else {
            // Other request codes go to CameraUtil with the pending cameraFile and this fragment;
            // a non-null file becomes scrolFile and the new cover.
            File file = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this);
            if (file != null) {
                scrolFile = file;
                setCover(scrolFile);
                mSongList.uploadImg = scrolFile.getPath();
            }
        }
        // uploadImg is cleared when its file no longer exists, so create copies only a path that
        // existed when the last result arrived.
        mSongList.uploadImg = mSongList.uploadImg != null && new File(mSongList.uploadImg).exists() ? mSongList.uploadImg : null;
    }

    /**
     * res may be a drawable id, a File or the loaded pic value; nothing happens once the fragment
     * has no context. The loaded drawable is used as a bitmap for the cover and passed to the blur
     * task for the background.
     */
    private void setCover(Object res) {
        if (getContext() != null) {
            GlideApp.with(getContext()).load(res).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    BitmapDrawable drawable = (BitmapDrawable) resource;
                    iv_cover.setImageDrawable(drawable);
                    new CreateBlurImageTask(drawable.getBitmap(), iv_bg).execute();
                }
            });
        }
    }

    /**
     * The dialog cannot be cancelled by touch or back, so it stays until a result callback
     * dismisses it.
     */
    private void showProgressDialog(String title) {
        if (dialog == null) {
            dialog = new ProgressLoadingDialog(getContext(), title);
        } else {
            dialog.setTitle(title);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is hidden, so each result path may call it without
     * checks.
     */
    private void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Static so it holds only the bitmap and target view, not the fragment. The work runs off the
     * UI thread; onPostExecute sets the result on the UI thread.
     */
    public static class CreateBlurImageTask extends AsyncTask<Void, Void, Drawable> {
        private Bitmap mBitmap;
        private ImageView iv_bg;

        public CreateBlurImageTask(Bitmap bitmap, ImageView imageView) {
            this.mBitmap = bitmap;
            this.iv_bg = imageView;
        }

        @Override
        protected Drawable doInBackground(Void... voids) {
            if (mBitmap != null) {
                Bitmap newBitmap = ImageUtil.cutReflectImage(mBitmap, 2);
                return DrawableGaosi.blurBitmap(newBitmap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            if (drawable != null) {
                iv_bg.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void onKeyboardChange(boolean visible, int height) {
        RelativeLayout.LayoutParams mRlLp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        if (visible) {
            mRlLp.bottomMargin = height;
        } else {
            mRlLp.bottomMargin = 0;
        }
        mScrollView.setLayoutParams(mRlLp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("BROADCAST_MINE_SONGLIST_CHANGED"));
        }
        mKeyboardChangeListener.destroy();
    }

    /**
     * Empty TextWatcher, so the counters in initView need to override only afterTextChanged.
     */
    private class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
