/*
 * Shows a full-screen preview of a local image file, opened by path with a request code. Non-GIF
 * images are checked for aspect ratio: tall ones go to the BigView, the rest to the DragPhotoView,
 * sized to the screen height with width from the ratio. GIFs show their first frame in the
 * DragPhotoView and then play the animation. Close just finishes, sure returns RESULT_OK with the
 * "select" extra set to true, and dragging the photo out finishes without an exit animation.
 */
package com.gallavia.yage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.ToastUtil;
import com.gallavia.yage.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovel.djshow.ui.view.BigView;
import com.solrovel.djshow.ui.view.DragPhotoView;
import com.garretra.kshare.GlideApp;

import java.io.File;

public class GIfAndImagePreviewActivity extends BaseSwipeBackActivity implements DragPhotoView.OnExitListener {

    @BindView(R.id.bv_show)
    BigView bv_show;
    @BindView(R.id.iv_show)
    DragPhotoView iv_show;
    /**
     * Intent extra key for the absolute file path of the image.
     */
    public static final String PARAM_PATH = "PARAM_PATH";

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra(PARAM_PATH);
        // A null, empty or nonexistent path shows a toast and finishes; the early return keeps
        // initView from running with no file.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            ToastUtil.toast(App.getInstance(), "图片资源不存在");
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        // A plain case-sensitive suffix check: only paths ending in lowercase ".gif" take the
        // animated branch.
        if (!path.endsWith(".gif")) {
            Glide.with(App.getInstance()).asBitmap().load(path).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // Width over height; for example 1080x1920 gives 0.5625, which counts as tall,
                    // while 1080x1080 gives 1.0 and goes to the drag view.
                    float bmpScale = resource.getWidth() * 1.0f / resource.getHeight();
                    // tall images go to the large-image view
                    boolean isLonger = bmpScale <= 0.5625f;
                    if (isLonger) {
                        iv_show.setVisibility(View.INVISIBLE);
                        bv_show.setVisibility(View.VISIBLE);
                        // The BigView receives a bitmap decoded again from the file, not the Glide
                        // resource.
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        bv_show.setImage(bitmap);
                    } else {
                        iv_show.setVisibility(View.VISIBLE);
                        bv_show.setVisibility(View.INVISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_show.getLayoutParams();
                        // Height is pinned to the screen height and width follows the ratio: on a
                        // 2000-pixel screen a 0.75 ratio gives width 1500.
                        params.height = DisplayUtil.getScreenHeight(App.getInstance());
                        params.width = (int) (params.height * bmpScale);
                        iv_show.setLayoutParams(params);
                        iv_show.setImageDrawable(new BitmapDrawable(resource));
                    }
                }
            });

        } else {
            // GIFs are always shown in iv_show, never in the BigView.
            bv_show.setVisibility(View.INVISIBLE);
            Glide.with(App.getInstance()).asGif().load(path).skipMemoryCache(true).into(new SimpleTarget<GifDrawable>() {
                @Override
                public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                    float bmpScale = resource.getFirstFrame().getWidth() * 1.0f / resource.getFirstFrame().getHeight();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_show.getLayoutParams();
                    params.height = DisplayUtil.getScreenHeight(App.getInstance());
                    params.width = (int) (params.height * bmpScale);
                    iv_show.setLayoutParams(params);
                    // The still first frame fills the view at once; the next request then loads
                    // the animated GIF into the same view.
                    iv_show.setImageDrawable(new BitmapDrawable(resource.getFirstFrame()));
                    GlideApp.with(App.getInstance()).asGif().load(path).into(iv_show);
                }
            });
        }
        // Runs right after the loads are started, before either callback, so dragging is active
        // even while the image is still loading.
        iv_show.enable();
        iv_show.setOnExitListener(this);
    }

    @OnClick({R.id.app_res_image_close, R.id.app_res_image_sure})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_res_image_close) {
            finish();
        } else if (v.getId() == R.id.app_res_image_sure) {
            Intent intent = new Intent();
            // The caller reads "select" in onActivityResult to learn that the preview was
            // confirmed.
            intent.putExtra("select", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_image_preview_show;
    }

    public static void open(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, GIfAndImagePreviewActivity.class);
        intent.putExtra(PARAM_PATH, path);
        // The result returns to the caller's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onExit(DragPhotoView view, float moveX, float moveY, float ratio, float alpha) {
        finish();
        // Called after finish so the activity closes with no exit animation, since the drag
        // gesture already moved the photo away.
        overridePendingTransition(0, 0);
    }
}
