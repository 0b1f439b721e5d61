/*
 * Shows a web page in a full-window dialog fragment, opened from a feed item through launch.
 * launch builds the URL with room signature parameters and theme encoding, optionally sizes the
 * web view from a width-by-height string, commits the fragment, and can schedule an automatic
 * dismiss. Once the view exists, the web view's clients route custom-scheme links to app actions
 * or closing, keep http pages inside, hand other schemes to the system, and make the background
 * transparent after a page with a title loads. File upload requests park the page's callback in a
 * field until the gallery or camera activity started by showOptions returns through
 * onActivityResult.
 */
package cn.symetix.gallavia.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.gallavia.requestpermission.RequestPermissionUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.interfaces.SimpleWebCallBack;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.ProgressWebView;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.utils.URLUtils;

import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.QueryEnCode;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SimpleDialogWebView extends DialogFragment {

    private final static String TAG = "SimpleDialogWebView";
    private ProgressWebView wv;
    private ProgressWebView.ScrollType scrollType = ProgressWebView.ScrollType.ALL;
    private String url = null, currentUrl = null;
    int theme = R.style.SimpleWebviewDialogFragment;

    protected ImmersionBar mImmersionBar;
    private static final int FILECHOOSER_RESULTCODE_PIC = 100;
    private static final int FILECHOOSER_RESULTCODE_IMAGE = 101;
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsg5Plus;
    private Uri mOutPutFileUri;
    private SimpleWebCallBack callBack = null;

    private int mWidth = 0, mHeight = 0;

    private boolean hasReceivedTitle = false;

    public static boolean launch(final Context context, GuangChang.Item item) {
        return launch(context, item, R.style.SimpleWebviewDialogFragment);
    }

    public static boolean launch(final Context context, GuangChang.Item item, int theme) {
        return launch(context, item, theme, null);
    }

    /**
     * Returns false without showing anything when item or context is null or context is not a
     * FragmentActivity, otherwise true after committing the fragment; a bad viewSize or duration
     * is ignored rather than failing.
     */
    public static boolean launch(final Context context, GuangChang.Item item, int theme, SimpleWebCallBack callBack) {
        if (item == null || context == null || !(context instanceof FragmentActivity))
            return false;
        FragmentActivity activity = (FragmentActivity) context;

        Map<String, String> sig = new HashMap<>();

        // Only inside a room activity are the room id parameters added, once encoded and once
        // plain; elsewhere sig stays empty.
        if (LiveRoomShareObject.isRoomActivity(activity)) {
            sig.put("gallavia", QueryEnCode.base64_encode_xor("rid=" + LiveRoomShareObject.getInstance().getRoom().rid,
                    "YOUR_SIG_XOR_KEY"));
            sig.put("rid", LiveRoomShareObject.getInstance().getRoom().rid);
        }
        String url = UIUtils.addSigToUrl(item.url, sig);
        url = ThemeUtils.getInstance().encoderThemeWebUrl(url);
        ULog.d(TAG, "url: " + url);
        // This constructor also stores the URL in the fragment arguments, so onCreate can restore
        // it after recreation.
        final SimpleDialogWebView simpleDialogWebView = new SimpleDialogWebView(url);
        simpleDialogWebView.setTheme(theme);
        simpleDialogWebView.setCallBack(callBack);

        // viewSize must be two integers split by a lowercase x, e.g. "300x400" gives width 300 and
        // height 400; "300x" fails the length check and "axb" fails parsing, both keeping the
        // default size.
        String viewSize = item.viewSize;
        if (!TextUtils.isEmpty(viewSize)) {
            String[] keyValue = viewSize.split("x");
            try {
                if (keyValue != null && keyValue.length == 2) {
                    int width = Integer.parseInt(keyValue[0]);
                    int height = Integer.parseInt(keyValue[1]);
                    simpleDialogWebView.setViewSize(width, height);
                }
            } catch (Exception e) {
            }
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(simpleDialogWebView, "SimpleDialogWebView");
        transaction.addToBackStack("SimpleDialogWebView");
        // commitAllowingStateLoss does not throw if the activity state is already saved; the
        // transaction may then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
        // duration is in seconds: "5" becomes 5000 ms; a missing or non-numeric value leaves time
        // at -1, and zero or negative values skip the timer.
        int time = -1;
        try {
            time = Integer.valueOf(item.duration) * 1000;
        } catch (Exception e) {
        }

        if (time > 0) {
            // Looper.myLooper() is the caller's looper, so launch must run on a thread with one,
            // normally the main thread; the isVisible check skips dismiss if the dialog is no
            // longer shown.
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (simpleDialogWebView.isVisible()) {
                        simpleDialogWebView.dismiss();
                    }
                }
            }, time);
        }

        return true;
    }

    /**
     * The empty constructor lets the framework recreate the fragment; url then comes back from the
     * arguments in onCreate, but theme, size and callback revert to their defaults.
     */
    public SimpleDialogWebView() {
    }

    public SimpleDialogWebView(String url) {
        this.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        setArguments(args);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setViewSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public void setDuration() {

    }

    public void setCallBack(SimpleWebCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Sets up the immersive status bar with light status-bar text; mImmersionBar is released again
     * in onDestroyView.
     */
    protected void initImmersionBar() {
        boolean darkMode = true;

        if (ThemeUtils.getInstance().isLightTheme()) {
            darkMode = false;
        }
        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            darkMode = ((BaseFragmentActivity) getActivity()).isLightTheme();
        }

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments matters after recreation, when the no-argument constructor left
        // url null.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        // setStyle must run before the dialog is created, which is why it sits here and reads
        // theme as set by launch before the commit.
        setStyle(DialogFragment.STYLE_NORMAL, theme);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stretches the dialog window to the full screen; the web view's own size from initView
        // then sets the visible page area inside it.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path: tap outside, the gallavia close link, or the duration
        // timer.
        if (this.callBack != null) {
            callBack.dialogDismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results of other requests. A cancelled or failed pick still delivers null, so
        // the page's upload request is completed either way.
        if (requestCode != FILECHOOSER_RESULTCODE_PIC && requestCode != FILECHOOSER_RESULTCODE_IMAGE) {
            return;
        }
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            // For the gallery request the picked Uri comes from data; for the camera it is the
            // file Uri prepared in showOptions, where the capture intent was told to write.
            result = requestCode == FILECHOOSER_RESULTCODE_PIC ? (data == null ? null : data.getData()) : mOutPutFileUri;
        }
        // Both callback styles are cleared after one use, so a later result cannot reach an
        // already answered request.
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(result);
            mUploadMsg = null;
        }
        if (mUploadMsg5Plus != null) {
            mUploadMsg5Plus.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadMsg5Plus = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 在fragment销毁的时候,销毁沉浸栏
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initImmersionBar();
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.frag_dialog_webview, null);
        initView(root);
        return root;
    }

    private void initView(final ViewGroup root) {
        // A tap on the root's content view dismisses the dialog.
        root.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        wv = root.findViewById(R.id.webview);
        wv.setScrollType(scrollType == null ? ProgressWebView.ScrollType.ALL : scrollType);

        // With a view size from launch, the web view takes 80% of the display width and keeps the
        // item's aspect ratio: a 1080 display and size 300x400 give 864 by 1152.
        if (mWidth > 0 && mHeight > 0) {
            ViewGroup.LayoutParams lp = wv.getLayoutParams();
            lp.width = (int)(UIUtil.getDisplayWidth(getActivity()) * 0.8);
            lp.height = lp.width * mHeight / mWidth;
            wv.setLayoutParams(lp);
        }

        setUpWebViewDefaults(wv);
        // With no URL, a path from string resources is loaded instead.
        if (TextUtils.isEmpty(url))
            wv.loadUrl(getResources().getString(R.string.setting_about_html_path));
        else
            wv.loadUrl(url);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setHorizontalFadingEdgeEnabled(false);
        wv.setHorizontalScrollbarOverlay(false);
        wv.setVerticalScrollBarEnabled(false);
        wv.setVerticalFadingEdgeEnabled(false);
        wv.setVerticalScrollbarOverlay(false);
        // Fixed at 100% so the system font size setting does not scale page text.
        wv.getSettings().setTextZoom(100);

        wv.setWebChromeClient(new WebChromeClient() {
            private View mCustomView;
            private CustomViewCallback mCustomViewCallback;

            @Override
            public void onHideCustomView() {
                long id = Thread.currentThread().getId();
                // There is nothing to undo unless onShowCustomView stored a view; the stored
                // callback is told afterwards so the content leaves fullscreen.
                if (mCustomView == null) {
                    return;
                }
                ViewGroup parent = (ViewGroup) mCustomView.getParent();
                parent.removeView(mCustomView);
                parent.addView(wv);
                mCustomView = null;
                mCustomViewCallback.onCustomViewHidden();
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                long id = Thread.currentThread().getId();
                // The web view is replaced in its parent by the fullscreen view; onHideCustomView
                // puts it back.
                ViewGroup parent = ((ViewGroup)wv.getParent());
                ULog.d("WidgetChromeClient","kim debug Ex: " + parent.getClass().getName());
                parent.removeView(wv);
                parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mCustomView = view;
                mCustomViewCallback = callback;
            }

            // Each openFileChooser variant stores the single-Uri callback for onActivityResult and
            // opens showOptions; this one and the three-argument form ask for images, the
            // two-argument form for any type, and neither acceptType nor capture is read.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMsg = uploadMsg;
                showOptions("image/*", "File Chooser");

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMsg = uploadMsg;
                showOptions("*/*","File Browser");

            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMsg = uploadMsg;
                showOptions("image/*","File Chooser");
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells WebView the callback is taken; it must later be answered
                // once, which onActivityResult or showOptions does.
                mUploadMsg5Plus = filePathCallback;
                showOptions("image/*","File Chooser");
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ULog.out("onReceivedTitle:" + title);
                // Read by onPageFinished: the transparent background is applied only once some
                // page has reported a title.
                hasReceivedTitle = true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // JavaScript alerts become long toasts; cancel() resolves the alert at once, so
                // page script continues without a dialog.
                Toaster.showLong(getActivity(), message);
                result.cancel();
                return true;
            }

        });
        wv.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                ULog.d(TAG,"onPageFinished: " + url + "; hasReceivedTital: " + hasReceivedTitle);

                if (hasReceivedTitle) {

                    // Clearing both the colour and the background drawable's alpha, then
                    // invalidating, lets the dialog window show through behind the page.
                    SimpleDialogWebView.this.wv.setBackgroundColor(Color.TRANSPARENT);
                    SimpleDialogWebView.this.wv.getBackground().setAlpha(0);
                    SimpleDialogWebView.this.wv.getBackground().invalidateSelf();
                    SimpleDialogWebView.this.wv.invalidate();
                    // 稍后再设置一次透明背景
                    SimpleDialogWebView.this.wv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed run checks the dialog because it may fire after
                            // dismissal.
                            if(getDialog() != null && getDialog().isShowing()) {
                                SimpleDialogWebView.this.wv.setBackgroundColor(Color.TRANSPARENT);
                                SimpleDialogWebView.this.wv.getBackground().setAlpha(0);
                                SimpleDialogWebView.this.wv.getBackground().invalidateSelf();
                                SimpleDialogWebView.this.wv.invalidate();
                            }
                        }
                    }, 200);
                }

            }
            @Override
            public void onPageStarted (WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                ULog.d(TAG,"onPageStarted: " + url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding.
                handler.cancel();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ULog.out("shouldOverrideUrlLoading.url:" + url);

                currentUrl = url;
                // Custom-scheme links are rewritten to http only so URLUtils can parse them into
                // an item: an item flagged isClose closes the dialog, any other item is opened
                // through UIUtils, and an unparseable one does nothing. The web view never loads
                // these URLs.
                if (!TextUtils.isEmpty(url) && url.indexOf("gallavia://") == 0) {
                    // 处理自定义scheme
                    String tmpUrl = url.replaceFirst("gallavia://", "http://");
                    GuangChang.Item item = URLUtils.parseUrlToItem(tmpUrl);
                    if (item != null && item.isClose) {
                        dismiss();
                    } else if (item != null) {
                        UIUtils.GuangChangItemEntry(getActivity(), item, true);
                    }
                    return true;
                }
                // http and https links load in this web view; anything else, such as a tel: link,
                // goes to a browsable activity, and a missing handler is silently ignored.
                // Clearing component and selector keeps the intent from naming a specific app.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        startActivity(intent);
                    }catch (Exception e) {

                    }

                }
                return true;
            }
        });

        wv.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @SuppressLint("NewApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        SimpleDialogWebView.this.wv.getSettings().getDefaultZoom();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void setUpWebViewDefaults(WebView webView) {
        // LOAD_NO_CACHE makes every load fetch from the network instead of the web view cache.
        WebSettings settings = webView.getSettings();
        // Disable cache
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Pages can tell this web view apart by the suffix appended to the default user agent.
        settings.setUserAgentString(settings.getUserAgentString()
                + "I am gallavia");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs get no access to other file or web origins, while general file and content
            // access stays on for loaded pages.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setSupportMultipleWindows(true);
        // Media may autoplay without a tap, and compatibility mode lets https pages load some http
        // subresources such as images.
        settings.setMediaPlaybackRequiresUserGesture(false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Shows a list from alert_upload_pic_item: index 0 opens a content picker for the given MIME
     * type, index 1 the camera. Both choices end in onActivityResult, which answers the callback
     * stored by the chrome client.
     */
    public void showOptions(final String type, final String title) {
        MMAlert.showAlertListView(getActivity(), "请选择:",
                getResources().getStringArray(
                        R.array.alert_upload_pic_item), null, true,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0: {
                                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                i.addCategory(Intent.CATEGORY_OPENABLE);
                                i.setType(type);
                                startActivityForResult(
                                        Intent.createChooser(i, title),
                                        FILECHOOSER_RESULTCODE_PIC);
                            }
                            break;
                            case 1:
                                // Without camera permission it requests it and answers the pending
                                // multi-file callback with null so the page is not left waiting;
                                // the user must pick the camera again once permission is granted.
                                if (!RequestPermissionUtils.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                                    RequestPermissionUtils.RequestPermission(getActivity(),
                                            new String[]{Manifest.permission.CAMERA}, new boolean[]{true}, FILECHOOSER_RESULTCODE_PIC);
                                    if (mUploadMsg5Plus != null) {
                                        mUploadMsg5Plus.onReceiveValue(null);
                                        mUploadMsg5Plus = null;
                                    }
                                    return;
                                }

                                String imgType = "jpg";
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);

                                // The photo goes to a new timestamp-named jpg in a folder on
                                // external storage, and its Uri is kept in mOutPutFileUri for
                                // onActivityResult.
                                String path = Environment.getExternalStorageDirectory()
                                        .toString() + "/aaaa";
                                File filepath = new File(path);
                                if (!filepath.exists()) {
                                    filepath.mkdirs();
                                }
                                File file3 = new File(filepath, System.currentTimeMillis()
                                        + "." + imgType);
                                mOutPutFileUri = FileUtils.getUriForFile(file3);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                                startActivityForResult(intent,
                                        FILECHOOSER_RESULTCODE_IMAGE);
                                break;
                            case 101: {
                                if(mUploadMsg5Plus != null) {
                                    mUploadMsg5Plus.onReceiveValue(null);
                                    mUploadMsg5Plus = null;
                                }
                            } break;
                            default:
                                break;
                        }
                    }
                });
    }

}
