/*
 * Static helpers for the show screens, with state kept in static fields and so shared by the whole
 * process. A single loading dialog is kept in one field. Three click-debounce checks share one
 * timestamp. Other helpers convert file URIs and paths, save a downloaded image, build URLs that
 * carry the session signature, and format relative times. Most of the code sizes image, GIF and
 * video-cover views from a width/height ratio, classed as long (at most 1/3), landscape (above 1)
 * or portrait. The ratio is parsed from a caller-supplied string, or measured from the bitmap or
 * first GIF frame once Glide delivers it. Glide callbacks change the captured views later, on
 * delivery.
 */
package com.solrovel.djshow.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.aichangkey.ACkey;

import com.gallavia.base.bean.KSong;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.BitmapUtil;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.LogUtil;
import com.gallavia.base.utils.QueryEnCode;
import com.gallavia.base.utils.SdCardUtils;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.base.utils.UUIDUtil;
import com.gallavia.ksing.utils.KURL;
import com.gallavia.yage.App;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovel.djshow.ui.dialog.DJProgressDialog;
import com.solrovel.djshow.ui.view.CustomDouYinVideoLayout;
import com.solrovel.djshow.ui.view.CustomSimpleVideoLayout;
import com.garretra.kshare.GlideApp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class DJUtils {

    /**
     * The one loading dialog currently tracked; showing a new dialog replaces it, and its dismiss
     * listener clears this field only while it still points at that dialog.
     */
    private static DJProgressDialog mDJProgressDialog;

    //加载动画
    public static DJProgressDialog showDJLoadingDialog(final Activity activity, boolean outsideTouchable) {
        // Passes an empty message and no delay, so the dialog's cancelable flag is set only by
        // outsideTouchable and never re-enabled later.
        return showDJLoadingDialog(activity, "", 0, outsideTouchable);
    }


    /**
     * Dismissing fires the listener set in showDJLoadingDialog, which nulls the field, so a later
     * hide call does nothing; any exception from dismiss is logged rather than thrown.
     */
    public static void hideDJLoadingDialog() {
        try {
            if (mDJProgressDialog != null && mDJProgressDialog.isShowing()) {
                mDJProgressDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * show dj loading dialog progress bar.
     *
     * @param activity
     * @param msg
     * @param delayTime       : if > 0, the dialog becomes cancelable after this delay
     * @param outsideTouchable : if true, not canceled on outside touch; otherwise not cancelable at all
     * @return the dialog, or null if the activity is null or finishing
     */
    public static DJProgressDialog showDJLoadingDialog(final Activity activity, final String msg, long delayTime, boolean outsideTouchable) {
        // A null or finishing activity returns null without touching the current dialog.
        if (activity != null && !activity.isFinishing()) {
            try {
                // Dismissing the old dialog runs its listener while the field still refers to it,
                // so the field goes to null and is then replaced on the next line.
                if (mDJProgressDialog != null) {
                    mDJProgressDialog.dismiss();
                }
                WeakReference<Activity> weakFActivity = new WeakReference<>(activity);
                Activity fActivity = weakFActivity.get();
                mDJProgressDialog = new DJProgressDialog(fActivity, msg);
                // new Handler() binds to the calling thread's Looper, so this path must run on a
                // thread that has one, normally the main thread.
                if (delayTime > 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The field is read when the runnable fires, so it acts on whichever
                            // dialog is current after delayTime. If that dialog was dismissed and
                            // nulled, nothing happens.
                            if (mDJProgressDialog != null) {
                                mDJProgressDialog.setCancelable(true);
                            }
                        }
                    }, delayTime);
                }
                mDJProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //self dispose, unless a newer dialog has taken its place
                        if (mDJProgressDialog == dialog) {
                            // Without the identity check, dismissing a replaced dialog later could
                            // wipe the reference to the newer one.
                            mDJProgressDialog = null;
                        }
                    }
                });
                // The finishing check is repeated because the activity may have started finishing
                // since the first test.
                if (!mDJProgressDialog.isShowing() && !activity.isFinishing()) {
                    mDJProgressDialog.show();
                    // setCanceledOnTouchOutside(false) still leaves back-key cancel on, whereas
                    // setCancelable(false) blocks both until the delayed runnable, if any, turns
                    // cancel back on after show.
                    if(outsideTouchable){
                        mDJProgressDialog.setCanceledOnTouchOutside(false);
                    }else{
                        mDJProgressDialog.setCancelable(false);
                    }


                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            // After a caught exception this may return the new dialog unshown, or null, so callers
            // should not assume it is visible.
            return mDJProgressDialog;
        }
        return null;
    }


    /**
     * Held weakly so a destroyed view is not kept alive; only its id is compared against the next
     * click.
     */
    private static WeakReference<View> last_view;

    /**
     * Returns true only when the same view id is clicked again within TIME_DELAY of the last
     * accepted click. A new or collected view, or a different id, resets the pair and returns
     * false. Example: clicks at 1000 and 1300 ms give true, and 1300 is not stored. A click at
     * 1600 is 600 ms after 1000, so it is accepted and stored.
     */
    public static boolean isFastDoubleClick(View v) {
        if (last_view == null || last_view.get() == null) {
            last_view = new WeakReference<>(v);
            lastClickTime = System.currentTimeMillis();
            return false;
        }

        // Views without ids share View.NO_ID, so two such views count as the same target here.
        if (last_view.get().getId() != v.getId()) {
            last_view = new WeakReference<>(v);
            lastClickTime = System.currentTimeMillis();
            return false;
        }

        long time = System.currentTimeMillis();

        long timeD = time - lastClickTime;
        // The lower bound of 0 means equal or backwards timestamps are never treated as a double
        // click.
        if (0 < timeD && timeD < TIME_DELAY) {
            return true;
        }
        // Only accepted clicks move the reference time; rejected ones leave it, so a long burst of
        // rapid taps is measured from the first one.
        lastClickTime = time;
        return false;
    }


    /**
     * Shared by isFastDoubleClick and both isFastClick methods, so a click accepted by one
     * shortens the window the others see.
     */
    private static Long lastClickTime = 0L;
    /**
     * Debounce window in milliseconds used by isFastDoubleClick and isFastClick().
     */
    private final static long TIME_DELAY = 500;

    /**
     * Unlike isFastDoubleClick there is no lower bound, so a clock set backwards makes every call
     * return true until time passes lastClickTime + 500.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < TIME_DELAY) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Same as isFastClick() but with a caller-chosen window in milliseconds; a window of 0 or less
     * never reports a fast click.
     */
    public static boolean isFastClick(long timeinterval) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < timeinterval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * On Android 7.0 (API 24) and above a content URI from FileProvider is returned, because file
     * URIs may not be shared across apps there; older versions get a plain file URI.
     */
    public static Uri getUriForFile(File file, Context context) {
        Uri fileUri;
        // FileProvider.getUriForFile throws IllegalArgumentException when the file is outside the
        // provider's configured paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context,
                    "",
                    file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static boolean isMIUI() {
        return true;
    }

    /**
     * Null input returns null. A URI without a scheme, or a file URI, yields its path. A content
     * URI yields the MediaStore DATA column of the first row, or null if there is no row or
     * column. Any other scheme returns null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        String data = null;
        // A scheme-less URI is taken as a bare filesystem path.
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // A query that returns null, such as an unknown authority, leaves data null; the
            // cursor is closed whenever one is returned.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * The listener is called only when a bitmap arrives and is written; onSuccess receives the PNG
     * file in the picture directory under the given name, which must include any extension the
     * caller wants.
     */
    public static void savePicture(final Context context, final String name, String url, final SavePictureListener savePictureListener) {
        GlideApp.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // A recycled bitmap is skipped with no callback at all.
                if (!resource.isRecycled()) {
                    File file2 = new File(SdCardUtils.getPictureSdDir(context), name);
                    BitmapUtil.saveBitmapPng(resource, file2);
                    Uri fileUri = Uri.fromFile(file2);
                    // The media-scanner broadcast makes the new file show up in gallery apps.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    savePictureListener.onSuccess(file2);
                }
            }
        });
    }

    /**
     * Adds an encoded copy of the session signature as a query parameter when a session with a
     * non-empty sig exists. It then rebuilds the URL through KURL and passes it to
     * ACkey.httpencode. If that call throws, the KURL-built URL is returned unchanged.
     */
    public static String addSigToUrl(Context context, String url){
        Map<String,String> params = new HashMap<>();
        KUser session = SessionUtil.getSession(context);
        if (session != null && !CheckUtil.isEmpty(session.getSig())) {
            params.put("", QueryEnCode.base64_encode_xor(session.getSig(), ""));
        }
        // Without a session or signature the map stays empty, and the URL is still re-encoded
        // through KURL.
        url = URLEncode(url, params);
        try {
            url = ACkey.httpencode(Uri.parse(url));
        }catch (Exception e){
        }
        return url;
    }

    /**
     * Copies the parameters into a fresh KURL and lets it serialise them onto baseUrl; a null map
     * adds nothing.
     */
    public static String URLEncode(String baseUrl, Map<String, String> paraMap) {
        KURL url = new KURL();
        url.baseURL = baseUrl;
        if (paraMap != null) {
            url.getParameter.putAll(paraMap);
        }
        return url.urlEncode();
    }

    /**
     * time is in epoch seconds. The gap is turned into whole minutes: under one minute gives "刚刚"
     * ("just now"), under 60 minutes uses the minute format, and longer gaps give an absolute
     * date. Example: 90 s ago gives t = 1, and 7200 s ago gives t = 120, so the date is printed.
     */
    public static String convertTimeTime(long time) {
        long current_time = System.currentTimeMillis() / 1000;
        // The cast applies to the difference before dividing by 60, and integer division
        // truncates, so 119 s gives 1 minute.
        int t = (int) (current_time - time) / 60;
        // A future time makes t negative, which also lands here and gives "刚刚".
        if (t < 1) {
            return "刚刚";
        } else if (t < 60) {
            return String.format("", String.valueOf(Math.abs(t)));
        } else {
            // Seconds are multiplied by 1000 because SimpleDateFormat takes milliseconds.
            return df.format(time * 1000);
        }
    }

    /**
     * One static formatter shared by all callers, using the default locale and time zone.
     */
    private static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Returns the fixed default name "dj秀custom" when the input is null or empty, or when the
     * replacement leaves nothing.
     */
    public static String replaceSpecialStr(String name) {
        if (CheckUtil.isEmpty(name)) {
            return "dj秀custom";
        }
        String str = name.replaceAll("", "");
        if (CheckUtil.isEmpty(str)) {
            return "dj秀custom";
        } else {
            return str;
        }
    }

    /**
     * Callback for savePicture; within this class only onSuccess is called.
     */
    public interface SavePictureListener {
        void onSuccess(File target);

        void onFail();
    }
    /**
     * 复制
     */
    public static void copyStr(Context context, String str) {
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clip = ClipData.newPlainText("Label", str);
        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clip);
    }


    /**
     *根据原始宽高比例在配置好的view大小限制内，加载图片
     * @param res_url
     * @param iv_res_icon
     * @param iv_long_pic_tag
     * @param ratio_str
     */
    public static void loadPicWithResize(String res_url, ImageView iv_res_icon, ImageView iv_long_pic_tag, String ratio_str) {
        // Without a URL, ratio string or icon view, falls back to the three-argument version. It
        // waits for the bitmap and measures its real size, which is slower but needs no ratio.
        if(TextUtils.isEmpty(res_url) || TextUtils.isEmpty(ratio_str) || iv_res_icon == null){
            loadPicWithResize(res_url, iv_res_icon, iv_long_pic_tag);
            return;
        }
        String []split = ratio_str.split("");
        if(split == null || split.length < 2){
            loadPicWithResize(res_url, iv_res_icon, iv_long_pic_tag);
            return;
        }

        // The first two split parts are parsed as width and height; a non-numeric part throws
        // NumberFormatException, which is not caught here.
        float ratio = Integer.parseInt(split[0]) * 1.0f / Integer.parseInt(split[1]);
        // Example with a 160 dp side: 1:4 gives 0.25, a long image cropped to 160 dp tall and 90
        // dp wide. 16:9 gives 1.78, landscape, 160 dp wide and 90 dp tall. 3:4 gives 0.75,
        // portrait, 160 dp tall and 120 dp wide.
        boolean isLong = ratio <= 1.0f / 3f;

        // Assumes the view already has layout params, meaning it was inflated inside a parent; the
        // params object is changed in place and then reapplied.
        ViewGroup.LayoutParams layoutParams = iv_res_icon.getLayoutParams();
        if (isLong) {//长图，高为160dp,宽按9：16，裁剪
            // The 9:16 width is derived from the already-converted pixel height, so both sides
            // scale with screen density.
            layoutParams.height = DisplayUtil.dp2px(App.getInstance(), 160);
            layoutParams.width = (int) (layoutParams.height * 9.0f / 16);
            iv_res_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_long_pic_tag.setVisibility(View.VISIBLE);
            iv_long_pic_tag.setImageResource(R.drawable.dj_res_long_tag);
        } else {
            if (ratio > 1.0f) {//横图，宽为160dp,高自适应，不裁剪
                layoutParams.width = DisplayUtil.dp2px(App.getInstance(), 160);
                layoutParams.height = (int) (layoutParams.width / ratio);
                iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv_long_pic_tag.setVisibility(View.INVISIBLE);
            } else {//竖图，高为160dp,宽自适应，不裁剪
                layoutParams.height = DisplayUtil.dp2px(App.getInstance(), 160);
                layoutParams.width = (int) (layoutParams.height * ratio);
                iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv_long_pic_tag.setVisibility(View.INVISIBLE);
            }
        }
        // Setting the params again triggers a relayout; changing fields alone would not redraw the
        // view.
        iv_res_icon.setLayoutParams(layoutParams);

        // Loads into the view directly, since the size is already known from the ratio string.
        Glide.with(App.getInstance())
                .load(res_url)
                .fitCenter()
                .placeholder(R.drawable.dj_res_place_holder)
                .into(iv_res_icon);

    }

    /**
     *根据原始宽高比例在配置好的view大小限制内，调整view大小
     * @param iv_long_pic_tag
     * @param ratio_str
     */
    public static void loadGifWithResize(String res_url, ImageView iv_res_icon, int iv_res_icon_max_size_width,
                                           int iv_res_icon_max_size_height, ImageView iv_long_pic_tag, String ratio_str) {
        // Sizes the view and tag only. The icon's parent must be a RelativeLayout because of the
        // cast below. Missing input goes to the variant that measures the first GIF frame.
        if(TextUtils.isEmpty(res_url) || TextUtils.isEmpty(ratio_str) || iv_res_icon == null){
            loadGifWithResize(res_url, iv_res_icon, iv_res_icon_max_size_width, iv_res_icon_max_size_height, iv_long_pic_tag);
            return;
        }
        String []split = ratio_str.split("");
        if(split == null || split.length < 2){
            loadGifWithResize(res_url, iv_res_icon, iv_long_pic_tag);
            return;
        }

        float ratio = Integer.parseInt(split[0]) * 1.0f / Integer.parseInt(split[1]);
        boolean isLong = ratio <= 1.0f / 3f;

        // Throws ClassCastException if the icon is not a direct child of a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_res_icon.getLayoutParams();
        if (isLong) {//长图，高为最大高度,宽按9：16，裁剪
            layoutParams.height = iv_res_icon_max_size_height;
            layoutParams.width = (int) (layoutParams.height * 9.0f / 16);
            iv_res_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_long_pic_tag.setVisibility(View.VISIBLE);
            iv_long_pic_tag.setImageResource(R.drawable.dj_res_long_tag);
        } else {
            // GIF variants always show a tag. Non-long images get the GIF badge, where the
            // still-image methods hide the tag for them.
            if (ratio > 1.0f) {//横图，宽为最大宽度,高自适应，不裁剪
                layoutParams.width = iv_res_icon_max_size_width;
                layoutParams.height = (int) (layoutParams.width / ratio);
                iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv_long_pic_tag.setVisibility(View.VISIBLE);
                iv_long_pic_tag.setImageResource(R.drawable.dj_res_gif_big_tag);
            } else {//竖图，高为最大高度,宽自适应，不裁剪
                layoutParams.height = iv_res_icon_max_size_height;
                layoutParams.width = (int) (layoutParams.height * ratio);
                iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv_long_pic_tag.setVisibility(View.VISIBLE);
                iv_long_pic_tag.setImageResource(R.drawable.dj_res_gif_big_tag);
            }
        }
        iv_res_icon.setLayoutParams(layoutParams);

    }

    /**
     *根据原始宽高比例在160dp的大小限制内，调整view大小
     */
    public static void loadGifWithResize(String res_url, ImageView iv_res_icon, ImageView iv_long_pic_tag, String ratio_str) {
        // The same sizing rules as the six-argument GIF method, with a fixed 160 dp limit instead
        // of caller-given maxima; it does not load the image.
        if(TextUtils.isEmpty(res_url) || TextUtils.isEmpty(ratio_str) || iv_res_icon == null){
            loadGifWithResize(res_url, iv_res_icon, iv_long_pic_tag);
            return;
        }
        String []split = ratio_str.split("");
        if(split == null || split.length < 2){
            loadGifWithResize(res_url, iv_res_icon, iv_long_pic_tag);
            return;
        }

        float ratio = Integer.parseInt(split[0]) * 1.0f / Integer.parseInt(split[1]);
        boolean isLong = ratio <= 1.0f / 3f;

        // Needs a RelativeLayout parent, like the other GIF sizing methods.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_res_icon.getLayoutParams();
        if (isLong) {//长图，高为160dp,宽按9：16，裁剪
            layoutParams.height = DisplayUtil.dp2px(App.getInstance(), 160);
            layoutParams.width = (int) (layoutParams.height * 9.0f / 16);
            iv_res_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_long_pic_tag.setVisibility(View.VISIBLE);
            iv_long_pic_tag.setImageResource(R.drawable.dj_res_long_tag);
        } else {
            if (ratio > 1.0f) {//横图，宽为160dp,高自适应，不裁剪
                layoutParams.width = DisplayUtil.dp2px(App.getInstance(), 160);
                layoutParams.height = (int) (layoutParams.width / ratio);
                iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv_long_pic_tag.setVisibility(View.VISIBLE);
                iv_long_pic_tag.setImageResource(R.drawable.dj_res_gif_big_tag);
            } else {//竖图，高为160dp,宽自适应，不裁剪
                layoutParams.height = DisplayUtil.dp2px(App.getInstance(), 160);
                layoutParams.width = (int) (layoutParams.height * ratio);
                iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv_long_pic_tag.setVisibility(View.VISIBLE);
                iv_long_pic_tag.setImageResource(R.drawable.dj_res_gif_big_tag);
            }
        }
        iv_res_icon.setLayoutParams(layoutParams);

    }

    /**
     *根据原始宽高比例在配置好的view大小限制内，加载图片
     * @param res_url
     * @param iv_res_icon
     * @param iv_long_pic_tag
     */
    public static void loadPicWithResize(String res_url, ImageView iv_res_icon, ImageView iv_long_pic_tag) {
        // Skips the memory cache and waits for the decoded bitmap, so the real width and height
        // drive the same long, landscape or portrait sizing used by the ratio-string variant.
        if(TextUtils.isEmpty(res_url) || iv_res_icon == null){
            return;
        }
        // Because the target is a SimpleTarget, Glide does not size to the view or set the image
        // itself; the callback must call setImageBitmap.
        Glide.with(App.getInstance()).asBitmap()
                .load(res_url).skipMemoryCache(true)
                .fitCenter()
                .placeholder(R.drawable.dj_res_place_holder).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource , Transition<? super Bitmap> transition) {
                // A zero-height bitmap gives an infinite or NaN ratio; NaN fails both comparisons
                // and falls into the portrait branch.
                float ratio = resource.getWidth() * 1.0f / resource.getHeight();
                boolean isLong = ratio <= 1.0f / 3f;

                ViewGroup.LayoutParams layoutParams = iv_res_icon.getLayoutParams();
                if (isLong) {//长图，高为160dp,宽按9：16，裁剪
                    layoutParams.height = DisplayUtil.dp2px(App.getInstance(), 160);
                    layoutParams.width = (int) (layoutParams.height * 9.0f / 16);
                    iv_res_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv_long_pic_tag.setVisibility(View.VISIBLE);
                    iv_long_pic_tag.setImageResource(R.drawable.dj_res_long_tag);
                } else {
                    if (ratio > 1.0f) {//横图，宽为160dp,高自适应，不裁剪
                        layoutParams.width = DisplayUtil.dp2px(App.getInstance(), 160);
                        layoutParams.height = (int) (layoutParams.width / ratio);
                        iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        iv_long_pic_tag.setVisibility(View.INVISIBLE);
                    } else {//竖图，高为160dp,宽自适应，不裁剪
                        layoutParams.height = DisplayUtil.dp2px(App.getInstance(), 160);
                        layoutParams.width = (int) (layoutParams.height * ratio);
                        iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        iv_long_pic_tag.setVisibility(View.INVISIBLE);
                    }
                }
                iv_res_icon.setLayoutParams(layoutParams);
                // The bitmap is set only after the new params, so it never shows at the old size.
                iv_res_icon.setImageBitmap(resource);
            }
        });
    }

    /**
     *根据gif首帧宽高比例在配置好的view大小限制内，调整view大小
     */
    public static void loadGifWithResize(String res_url, ImageView iv_res_icon, int iv_res_icon_max_size_width,
                                         int iv_res_icon_max_size_height, ImageView iv_long_pic_tag) {
        // Downloads the GIF only to measure its first frame and size the view and tag to the
        // caller's maxima; the GifDrawable is not attached to the view here.
        if(TextUtils.isEmpty(res_url) || iv_res_icon == null){
            return;
        }
        // asGif() makes Glide decode as GifDrawable; a resource that is not a GIF fails to load
        // and the callback is not reached.
        Glide.with(App.getInstance()).asGif()
                .load(res_url)
                .skipMemoryCache(true)
                .into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                        // The ratio comes from the first frame only, so later frames of a
                        // different size have no effect.
                        float ratio = resource.getFirstFrame().getWidth() * 1.0f / resource.getFirstFrame().getHeight();
                        boolean isLong = ratio <= 1.0f / 3f;

                        // Captured views are read when the callback fires, which can be after the
                        // view was recycled for other content.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_res_icon.getLayoutParams();
                        if (isLong) {//长图，高为最大高度,宽按9：16，裁剪
                            layoutParams.height = iv_res_icon_max_size_height;
                            layoutParams.width = (int) (layoutParams.height * 9.0f / 16);
                            iv_res_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            iv_long_pic_tag.setVisibility(View.VISIBLE);
                            iv_long_pic_tag.setImageResource(R.drawable.dj_res_long_tag);
                        } else {
                            if (ratio > 1.0f) {//横图，宽为最大宽度,高自适应，不裁剪
                                layoutParams.width = iv_res_icon_max_size_width;
                                layoutParams.height = (int) (layoutParams.width / ratio);
                                iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                iv_long_pic_tag.setVisibility(View.VISIBLE);
                                iv_long_pic_tag.setImageResource(R.drawable.dj_res_gif_big_tag);
                            } else {//竖图，高为最大高度,宽自适应，不裁剪
                                layoutParams.height = iv_res_icon_max_size_height;
                                layoutParams.width = (int) (layoutParams.height * ratio);
                                iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                iv_long_pic_tag.setVisibility(View.VISIBLE);
                                iv_long_pic_tag.setImageResource(R.drawable.dj_res_gif_big_tag);
                            }
                        }
                        // Only layout params and the tag change; the icon keeps whatever drawable
                        // it had before.
                        iv_res_icon.setLayoutParams(layoutParams);

                    }
                });
    }

    /**
     *根据gif首帧宽高比例在160dp的大小限制内，调整view大小
     */
    public static void loadGifWithResize(String res_url, ImageView iv_res_icon, ImageView iv_long_pic_tag) {
        // Measures the first GIF frame and sizes the view within a fixed 160 dp limit, the target
        // that the ratio-string GIF variants fall back to.
        if(TextUtils.isEmpty(res_url) || iv_res_icon == null){
            return;
        }
        Glide.with(App.getInstance()).asGif()
                .load(res_url)
                .skipMemoryCache(true)
                .into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                        // Example: a 320×240 first frame gives 1.33, landscape, so the view
                        // becomes 160 dp wide and 120 dp tall with the GIF badge shown.
                        float ratio = resource.getFirstFrame().getWidth() * 1.0f / resource.getFirstFrame().getHeight();
                        boolean isLong = ratio <= 1.0f / 3f;

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_res_icon.getLayoutParams();
                        if (isLong) {//长图，高为160dp,宽按9：16，裁剪
                            layoutParams.height = DisplayUtil.dp2px(App.getInstance(), 160);
                            layoutParams.width = (int) (layoutParams.height * 9.0f / 16);
                            iv_res_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            iv_long_pic_tag.setVisibility(View.VISIBLE);
                            iv_long_pic_tag.setImageResource(R.drawable.dj_res_long_tag);
                        } else {
                            if (ratio > 1.0f) {//横图，宽为160dp,高自适应，不裁剪
                                layoutParams.width = DisplayUtil.dp2px(App.getInstance(), 160);
                                layoutParams.height = (int) (layoutParams.width / ratio);
                                iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                iv_long_pic_tag.setVisibility(View.VISIBLE);
                                iv_long_pic_tag.setImageResource(R.drawable.dj_res_gif_big_tag);
                            } else {//竖图，高为160dp,宽自适应，不裁剪
                                layoutParams.height = DisplayUtil.dp2px(App.getInstance(), 160);
                                layoutParams.width = (int) (layoutParams.height * ratio);
                                iv_res_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                iv_long_pic_tag.setVisibility(View.VISIBLE);
                                iv_long_pic_tag.setImageResource(R.drawable.dj_res_gif_big_tag);
                            }
                        }
                        iv_res_icon.setLayoutParams(layoutParams);

                    }
                });
    }

    /**
     *根据原始宽高比例在配置好的view大小限制内，加载图片
     */
    public static void loadMvPicWithResize(KSong ksong, ImageView iv_mv_cover,int iv_res_icon_max_size_width,
                                           ImageView iv_blur,RelativeLayout rl_video_layout,
                                           CustomSimpleVideoLayout custom_video_layout) {
        // Without a song, cover URL or cover view nothing is done, and the other views keep their
        // current size.
        if(ksong == null || TextUtils.isEmpty(ksong.getAlbum_cover()) || iv_mv_cover == null){
            return;
        }

        // Clears any earlier cover right away so a reused view does not show the old image while
        // loading.
        iv_mv_cover.setImageResource(R.drawable.dj_res_place_holder);

        Glide.with(App.getInstance()).asBitmap()
                .load(ksong.getAlbum_cover()).skipMemoryCache(true)
                .fitCenter()
                .placeholder(R.drawable.dj_res_place_holder).into(new SimpleTarget<Bitmap>() {


            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The measured ratio is written back into ksong.ratio so other code can reuse it
                // without measuring again.
                float ratio = resource.getWidth() * 1.0f / resource.getHeight();
                // Only the callback sets ksong.ratio here, so it stays unchanged if the load never
                // completes.
                ksong.ratio = ratio;
                ViewGroup.LayoutParams layoutParams1 = iv_mv_cover.getLayoutParams();
                ViewGroup.LayoutParams layoutParams2 = rl_video_layout.getLayoutParams();
                ViewGroup.LayoutParams layoutParams3 = custom_video_layout.getLayoutParams();
                // Landscape: cover, container and video layout all take the full width and
                // width/ratio height. Example: width 1080 at 4:3 gives 1080×810, and no blur
                // backdrop is shown.
                if (ratio > 1.0f) {//横图，宽为最大宽度,高自适应，不裁剪
                    layoutParams1.width = iv_res_icon_max_size_width;
                    layoutParams1.height = (int) (layoutParams1.width / ratio);
                    iv_mv_cover.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    layoutParams2.width = iv_res_icon_max_size_width;
                    layoutParams2.height = (int) (layoutParams1.width / ratio);

                    layoutParams3.width = iv_res_icon_max_size_width;
                    layoutParams3.height = (int) (layoutParams1.width / ratio);

                    iv_blur.setVisibility(View.GONE);
                } else {//竖图，高为最大宽度,宽自适应，不裁剪
                    // Portrait: the cover is limited to a square of the given width, 9:16 at 1080
                    // giving 607×1080. The container and video layout become 1080×1080, leaving
                    // side bars that the blur view fills.
                    layoutParams1.height = iv_res_icon_max_size_width;
                    layoutParams1.width = (int) (layoutParams1.height * ratio);
                    iv_mv_cover.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    // The container and player stay square whatever the portrait ratio, so
                    // neighbouring views do not jump between covers.
                    layoutParams2.width = iv_res_icon_max_size_width;
                    layoutParams2.height = iv_res_icon_max_size_width;

                    layoutParams3.width = iv_res_icon_max_size_width;
                    layoutParams3.height = iv_res_icon_max_size_width;

                    // The blur view gets the same bitmap below, as a backdrop behind the narrower
                    // cover.
                    iv_blur.setVisibility(View.VISIBLE);
                }
                iv_mv_cover.setLayoutParams(layoutParams1);
                rl_video_layout.setLayoutParams(layoutParams2);
                custom_video_layout.setLayoutParams(layoutParams3);
                iv_mv_cover.setImageBitmap(resource);
                // The blur view is given the bitmap even in the landscape branch, where it is
                // GONE.
                iv_blur.setImageBitmap(resource);
            }
        });
    }

    /**
     *根据原始宽高比例在配置好的view大小限制内，加载图片
     */
    public static void loadMvPicWithResize(KSong ksong, ImageView iv_mv_cover,int iv_res_icon_max_size_width,
                                           ImageView iv_blur,RelativeLayout rl_video_layout,
                                           CustomSimpleVideoLayout custom_video_layout,String ratio_str) {
        // Sizes all three views straight away from the ratio string, then loads the cover. Without
        // a usable ratio it falls back to the variant that measures the bitmap first.
        if(ksong == null || TextUtils.isEmpty(ksong.getAlbum_cover()) || iv_mv_cover == null){
            return;
        }

        // An empty ratio string uses the measuring variant, which sizes the views only after the
        // download.
        if(TextUtils.isEmpty(ratio_str)){
            loadMvPicWithResize(ksong, iv_mv_cover, iv_res_icon_max_size_width, iv_blur, rl_video_layout, custom_video_layout);
            return;
        }
        String []split = ratio_str.split("");
        if(split == null || split.length < 2){
            loadMvPicWithResize(ksong, iv_mv_cover, iv_res_icon_max_size_width, iv_blur, rl_video_layout, custom_video_layout);
            return;
        }

        // ksong.ratio is set here before any download, unlike the measuring variant, where it is
        // set in the callback.
        float ratio = Integer.parseInt(split[0]) * 1.0f / Integer.parseInt(split[1]);
        ksong.ratio = ratio;
        ViewGroup.LayoutParams layoutParams1 = iv_mv_cover.getLayoutParams();
        ViewGroup.LayoutParams layoutParams2 = rl_video_layout.getLayoutParams();
        ViewGroup.LayoutParams layoutParams3 = custom_video_layout.getLayoutParams();
        if (ratio > 1.0f) {//横图，宽为最大宽度,高自适应，不裁剪
            layoutParams1.width = iv_res_icon_max_size_width;
            layoutParams1.height = (int) (layoutParams1.width / ratio);
            iv_mv_cover.setScaleType(ImageView.ScaleType.FIT_CENTER);

            layoutParams2.width = iv_res_icon_max_size_width;
            layoutParams2.height = (int) (layoutParams1.width / ratio);

            layoutParams3.width = iv_res_icon_max_size_width;
            layoutParams3.height = (int) (layoutParams1.width / ratio);
            // This variant also tells the video layout its new size through onSizeChange, which
            // the measuring variant does not do.
            custom_video_layout.onSizeChange(iv_res_icon_max_size_width, (int) (layoutParams1.width / ratio));
            iv_blur.setVisibility(View.GONE);
        } else {//竖图，高为最大宽度,宽自适应，不裁剪
            layoutParams1.height = iv_res_icon_max_size_width;
            layoutParams1.width = (int) (layoutParams1.height * ratio);
            iv_mv_cover.setScaleType(ImageView.ScaleType.FIT_CENTER);

            layoutParams2.width = iv_res_icon_max_size_width;
            layoutParams2.height = iv_res_icon_max_size_width;

            layoutParams3.width = iv_res_icon_max_size_width;
            layoutParams3.height = iv_res_icon_max_size_width;
            // In the portrait case the player is told it is square, matching the square params set
            // above.
            custom_video_layout.onSizeChange(iv_res_icon_max_size_width, iv_res_icon_max_size_width);
            iv_blur.setVisibility(View.VISIBLE);
        }
        iv_mv_cover.setLayoutParams(layoutParams1);
        rl_video_layout.setLayoutParams(layoutParams2);
        custom_video_layout.setLayoutParams(layoutParams3);
        // The cover is reset before the load so a recycled view does not show a stale image at the
        // new size.
        iv_mv_cover.setImageResource(R.drawable.dj_res_place_holder);

        // The callback only sets the bitmaps, because all sizing was done above from the ratio
        // string.
        Glide.with(App.getInstance()).asBitmap()
                .load(ksong.getAlbum_cover()).skipMemoryCache(true)
                .fitCenter()
                .placeholder(R.drawable.dj_res_place_holder).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                iv_mv_cover.setImageBitmap(resource);
                iv_blur.setImageBitmap(resource);
            }
        });
    }

    /**
     *根据原始宽高比例在配置好的view大小限制内，加载图片
     */
    public static void loadDouYinMvPicWithResize(KSong ksong, ImageView iv_mv_cover,int iv_res_icon_max_size_width,
                                                 int iv_res_icon_max_size_height,
                                                 CustomDouYinVideoLayout custom_video_layout,String ratio_str) {
        // Requires a song with a cover URL, a cover view and a usable ratio string; unlike the
        // other cover methods, missing input just returns, with no measuring fallback and no load.
        if(ksong == null || TextUtils.isEmpty(ksong.getAlbum_cover()) || iv_mv_cover == null){
            return;
        }
        // An empty ratio string leaves views and ksong.ratio untouched.
        if(TextUtils.isEmpty(ratio_str)){
            return;
        }
        String []split = ratio_str.split("");
        if(split == null || split.length < 2){
            return;
        }

        // A non-numeric ratio part throws NumberFormatException here, after the null checks.
        float ratio = Integer.parseInt(split[0]) * 1.0f / Integer.parseInt(split[1]);
        ksong.ratio = ratio;
        ViewGroup.LayoutParams layoutParams1 = iv_mv_cover.getLayoutParams();
        // Cover height follows the ratio at full width, then snaps to full height when it would
        // fill more than 80% of it. Example: width 1080, max height 1920. 9:16 gives 1920 and
        // snaps, 3:4 gives 1440 (0.75) and stays, 16:9 gives 607 and stays.
        int view_height = (int) (iv_res_icon_max_size_width / ratio);
        // Snapping with CENTER_CROP avoids a thin band above and below nearly full-height covers,
        // at the cost of a slight crop.
        if(view_height*1.0f/iv_res_icon_max_size_height > 0.8f){
            view_height = iv_res_icon_max_size_height;
        }
        layoutParams1.width = iv_res_icon_max_size_width;
        layoutParams1.height = view_height;
        iv_mv_cover.setLayoutParams(layoutParams1);
        iv_mv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The player always gets the full given width and height, whatever the cover ratio.
        custom_video_layout.onSizeChange(iv_res_icon_max_size_width, iv_res_icon_max_size_height);
        iv_mv_cover.setImageResource(R.drawable.dj_shape_black_rect);
        // A black rectangle stands in until the bitmap arrives, so the cropped area is dark rather
        // than a patterned placeholder.
        Glide.with(App.getInstance()).asBitmap()
                .load(ksong.getAlbum_cover()).skipMemoryCache(true)
                .fitCenter()
                .placeholder(R.drawable.dj_shape_black_rect).into(new SimpleTarget<Bitmap>() {


            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                iv_mv_cover.setImageBitmap(resource);
            }
        });
    }

    /**
     * Delegates to UUIDUtil.getUUID with the given context.
     */
    public static UUIDUtil.ID getUUID(Context mContext) {
        return UUIDUtil.getUUID(mContext);
    }
}
