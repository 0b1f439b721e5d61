/*
 * Hosts a club page in a WebView and adds a header button that applies to join, quits or deletes
 * the club passed to launch. Which of these it does depends on the account's relation to the club
 * and on whether the account administers the club's room. Link clicks go through
 * shouldOverrideUrlLoading: GALLAVIA_HEAD_URL links become in-app entries or room launches, http
 * links stay in the view, and other schemes go to the system. File choosers opened by the page
 * keep their callback until onActivityResult answers it under FILECHOOSER_RESULTCODE. Posting
 * UploadDialogEvent on EventBus opens a gallery/camera dialog, and a later result with request
 * code 4 uploads the kept file as the club image.
 */
package cn.symetix.gallavia.room.farmily;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.gallavia.bridge.common.SchemeConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.ContainerFragment;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.BaseSwipeBackActivity;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.CameraUtil;
import cn.symetix.gallavia.utils.RoomUtil;
import cn.symetix.gallavia.utils.URLUtils;

import com.gallavia.base.utils.ToastUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.solrovel.djshow.utils.AiChangeJumpUtils;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.tedpark.tedpermission.rx1.TedRxPermission;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Acts as the click listener for the header back and right buttons, and as the dialog listener
 * that receives the delete-confirmation result.
 */
public class FarmilyWebView extends BaseSwipeBackActivity implements View.OnClickListener, ISimpleDialogListener {
    public static final  String TAG = "SimpleWebView";

    /**
     * A link that starts with this prefix has it swapped for REPLACE_HEAD_URL before it is parsed
     * into an item or into query parameters.
     */
    public static final String GALLAVIA_HEAD_URL = "gallavia://";
    public static final String REPLACE_HEAD_URL = "http://";
    private String title = null;
    private String url = null;
    /**
     * Last URL seen by the activity. It is set on the first load, in onPageStarted and in
     * shouldOverrideUrlLoading. The menu's browser entry opens it, and goBack checks it.
     */
    private String currentUrl = null;
    private WebView wv;
    /**
     * Read from the "showtitle" extra, defaulting to true. It decides whether the header is shown
     * in initHeadView and again after a custom view is hidden.
     */
    private boolean showTitle = true;

    private Button applyBtn;
    /**
     * Holds the File returned by CameraUtil.gotoSysCamera once permission is granted. It is handed
     * back to CameraUtil.onActivityResult.
     */
    private File cameraFile;
    /**
     * Holds the last non-null file produced by CameraUtil.onActivityResult. It is uploaded as the
     * club image when request code 4 returns RESULT_OK with a non-empty file.
     */
    private File scrolFile;
    /**
     * Request code for the page's file choosers. onActivityResult matches on it to answer the
     * stored ValueCallback instead of taking the camera path.
     */
    private static final int FILECHOOSER_RESULTCODE = 80;
    private static final int DIALOG_ADD_CLUB_CODE = 0;
    /**
     * Request code set on the delete-club confirmation and matched in onPositiveButtonClicked.
     */
    private static final int DIALOG_DELETE_CLUB_CODE_2 = 0;
    private Club mClub;
    private static final long ZOOM_CONTROLS_TIMEOUT =
            ViewConfiguration.getZoomControlsTimeout();;

    /**
     * Menu entries for showPopupWindow, in the order its switch uses: 0 opens currentUrl with
     * ACTION_VIEW, 1 reloads the page, 2 finishes the activity.
     */
    private String[] items = {"浏览器打开", "刷新","关闭"};

    /**
     * Sets the "title", "url" and "club" extras that onCreate reads back. "showtitle" is not set
     * here, so onCreate falls back to true and the header is shown.
     */
    public static void launch(Context context, String title, String url, Club club){
        Intent intent = new Intent(context, FarmilyWebView.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("club", club);
        context.startActivity(intent);
    }

    protected boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_about_view);
        EventBus.getDefault().register(this);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // The raw extra is replaced by the result of ThemeUtils before initView loads it.
        url = ThemeUtils.getInstance().encoderThemeWebUrl(url);
        showTitle = getIntent().getBooleanExtra("showtitle", true);
        mClub = (Club) getIntent().getSerializableExtra("club");
        // Hands the club, which may be null when none was passed, to the LiveRoomShareObject
        // singleton.
        LiveRoomShareObject.getInstance().setClub(mClub);
        // initView must run first because initHeadView assigns applyBtn. Without it,
        // setApplyBtnStatu would see a null button and leave the label unset.
        initView();
        setApplyBtnStatu();
    }

    /**
     * Posting an instance on the default EventBus makes this registered activity show the upload
     * dialog.
     */
    public static class UploadDialogEvent {}

    /**
     * MAIN thread mode runs the dialog on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadDialogEvent(UploadDialogEvent event) {
        createUploadDialog();
    }

    public void createUploadDialog() {
        // Item 0 opens the system picture picker. Item 1 goes through the permission request
        // before the camera. Any other index does nothing.
        MMAlert.showAlertListView(this, getString(R.string.alert_upload_pic),
                getResources().getStringArray(R.array.alert_upload_pic_item), null, true,new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        CameraUtil.gotoSysPic(FarmilyWebView.this);
                        break;
                    case 1:
                        selectCameraPic();
                        break;
                }
            }
        });
    }

    public void selectCameraPic() {
        final Context context = this;
        // Asks for CAMERA and WRITE_EXTERNAL_STORAGE together. Only when both are granted does the
        // camera start; otherwise a toast is shown.
        TedRxPermission.with(this)
                .setDeniedMessage("无访问相机或设备存储权限，请在【设置】中开启")
                .setGotoSettingButtonText("设置")
                .setDeniedCloseButtonText("关闭")
                .setPermissions(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Action1<TedPermissionResult>() {
                    @Override
                    public void call(TedPermissionResult tedPermissionResult) {
                        if(tedPermissionResult.isGranted()){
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

    @Override
    public void onClick(View v) {
        // Back first tries goBack, which handles web history and custom-view teardown, and
        // finishes only when goBack reports it did nothing. The right button runs the
        // apply/quit/delete flow.
        int id = v.getId();
        if (id == com.kuaiyuhudong.djshow.R.id.head_back) {
            if(!goBack()){
                finish();
            }
        } else if (id == com.kuaiyuhudong.djshow.R.id.head_right) {
            farmilyApplyOrQuit();
        }
    }

    private void showRightBtn(){
            showPopupWindow();
    }

    public void showPopupWindow() {
        if(null==items){
            return ;
        }
        MMAlert.OnAlertSelectId listId = new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        // Opens whatever page currentUrl last recorded in an external app.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(currentUrl));
                        startActivity(intent);
                        break;
                    case 1:
                        wv.reload();
                        break;
                    case 2:
                        finish();
                        break;
                }
            }
        };
        MMAlert.showAlertListView(FarmilyWebView.this, null, items, null, true,
                listId);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    protected void initView() {
        // The header is set up before the WebView, so applyBtn exists when onCreate calls
        // setApplyBtnStatu.
        initHeadView();
        wv = (WebView) findViewById(R.id.webview);

        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setUpWebViewDefaults(wv);
        ULog.d(TAG, "load url: " + url);
        // A null or empty url falls back to the setting_about_html_path string resource.
        // currentUrl mirrors whichever URL was actually loaded.
        if (TextUtils.isEmpty(url)) {
            wv.loadUrl(getResources().getString(R.string.setting_about_html_path));
            currentUrl = getResources().getString(R.string.setting_about_html_path);
        } else {
            wv.loadUrl(url);
            currentUrl = url;
        }

        wv.setBackgroundColor(Color.TRANSPARENT);

        // Handles custom views (the page's content is swapped with wv inside wv's parent) and
        // file-chooser requests from both current and older WebView versions.
        wv.setWebChromeClient(new WebChromeClient(){

            @TargetApi(21)
            @Override
            public void onHideCustomView() {
                ULog.d(TAG, "rong debug in hideCustom Ex: " + Thread.currentThread().getId());
                ULog.d(TAG, "myView view: " + myView);
                // Undoes the swap made in onShowCustomView: the callback is told first, then the
                // custom view is replaced by wv in the same parent. The header is then restored
                // according to showTitle.
                if(myView != null){
                    if(myCallback != null){
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }

                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    // wv is appended as the parent's last child, keeping the layout params it had
                    // before it was removed.
                    parent.addView(wv);
                    myView = null;
                }
                if(showTitle){
                    findViewById(R.id.view_title_layout).setVisibility(View.VISIBLE);
                }
                else{
                    findViewById(R.id.view_title_layout).setVisibility(View.GONE);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // While an earlier callback is still held, a new show request only releases that
                // callback and returns; the new view is not attached.
                if(myCallback != null){
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }

                ULog.d(TAG, "rong debug in showCustomView Ex: " + Thread.currentThread().getId());
                // wv is taken out of its parent, and the custom view fills the same parent. myView
                // and myCallback record the swap so that onHideCustomView or goBack can reverse
                // it.
                ViewGroup parent = (ViewGroup) wv.getParent();
                ULog.d("WidgetChromeClient", "rong debug Ex: " + parent.getClass().getName());
                parent.removeView(wv);
                parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                myView = view;
                myCallback = callback;
                findViewById(R.id.view_title_layout).setVisibility(View.GONE);
            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells WebView that the app will answer filePathCallback. That
                // happens in onActivityResult under FILECHOOSER_RESULTCODE.
                mFilePathCallback = filePathCallback;
                openImageChooser();
                return true;
            }

            private void openImageChooser() {
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the chooser to images that can
                // be opened as streams.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }

            // These openFileChooser overloads carry no @Override. Older WebView versions that
            // predate onShowFileChooser look them up by signature; each stores the single-Uri
            // callback in mUploadMessage.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                ULog.d(TAG, "openFileChooser 001");
                mUploadMessage = uploadMsg;
                openImageChooser();
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                ULog.d(TAG, "openFileChooser 002");
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Unlike the other two overloads, this one accepts any MIME type rather than
                // images only.
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                ULog.d(TAG, "openFileChooser 003");
                mUploadMessage = uploadMsg;
                openImageChooser();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is not used, so the header keeps the title from the intent.
                super.onReceivedTitle(view, title);

            }

        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updating here also records redirects and back/forward navigation, not only
                // clicked links.
                currentUrl = url;
                ULog.d(TAG, "shouldOverrideUrlLoading onPageStarted url: " + url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with an invalid certificate are not loaded
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                ULog.d(TAG, "shouldOverrideUrlLoading url: " + url);
                currentUrl = url;
                if (!TextUtils.isEmpty(url) && url.indexOf(GALLAVIA_HEAD_URL) == 0) {
                    final GuangChang.Item item = URLUtils.parseUrlToItem(url.replaceFirst(GALLAVIA_HEAD_URL, REPLACE_HEAD_URL));
                    // An item flagged isClose closes the activity. When there is no item, or the
                    // entry call refuses it, enterNew tries a room launch. If that also fails, a
                    // not-supported toast is shown and the original link is handed to the
                    // universal jump.
                    if (item != null && item.isClose) {
                        finish();
                        return true;
                    } else if (item == null || !UIUtils.GuangChangItemEntry(FarmilyWebView.this, item, false)) {
                        if (!enterNew(url)) {
                            Toaster.showLongAtCenter(FarmilyWebView.this, getString(R.string.not_suport_type_for_ac));
                            AiChangeJumpUtils.universalJumpGallaVia(FarmilyWebView.this,url);
                        }
                    }

                    return true;
                }


                // Other app schemes get a chance through SchemeConfig next; returning true means
                // that class consumed the link.
                if (SchemeConfig.entryScheme(FarmilyWebView.this, url)) {
                    return true;
                }
                // startsWith("http") matches both http and https. These links are loaded into the
                // same view rather than an external browser.
                if(url.startsWith("http")){
                    view.loadUrl(url);
                    return true;
                }
                // Any other scheme is handed to the system. With no app to handle it,
                // the link is ignored.
                final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Only logs the default zoom when focus is gained; the catches keep a failing settings
        // call from reaching the UI thread.
        wv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ULog.d(TAG, "onFocusChange 001");
                if(hasFocus){
                    try {
                        ULog.d(TAG, "onFocusChange " + wv.getSettings().getDefaultZoom());
                    } catch (SecurityException e) {

                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns true only after it has launched a room and finished this activity. Both accepted
     * prefixes pass the check, but only GALLAVIA_HEAD_URL's literal is rewritten to http before
     * parsing.
     */
    private boolean enterNew(String url) {
        if (!TextUtils.isEmpty(url)
                && (url.indexOf("gallavia://") == 0 || url.indexOf("aichangliveshow://") == 0)) {
            url = url.replaceFirst("gallavia://", "http://");
            GuangChang.Item item = URLUtils.parseUrlToItem(url);
            if (item == null || !UIUtils.GuangChangItemEntry(this, item, false)) {
                // When the item entry fails, the room id is taken from the parsed parameters under
                // "roomid", falling back to "rid" if that is empty. With no id in either, the
                // method returns false.
                Map<String, String> params = URLUtils.URLRequest(url);
                String rid = params.get("roomid");
                if (TextUtils.isEmpty(rid))
                    rid = params.get("rid");
                if (!TextUtils.isEmpty(rid)) {
                    Room room = new Room();
                    room.rid = rid;
                    LiveRoomShareObject.launch(this,room);
                    ULog.d("WelcomeActivity","rid = "+rid);
                    finish();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Single-Uri callback from the legacy openFileChooser overloads. It is held until
     * onActivityResult answers it and clears it.
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * Uri-array callback from onShowFileChooser, answered and cleared the same way.
     */
    ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Set only by the file-chooser branch of onActivityResult, so that the next onResume skips its
     * reload.
     */
    private boolean keepPageOnResume = false;

    @SuppressLint("NewApi")
    @SuppressWarnings({"deprecation", "unused"})
    private void setUpWebViewDefaults(WebView webView) {

        WebSettings settings = webView.getSettings();

        // LOAD_NO_CACHE makes every load, including the reload in onResume, go to the network
        // rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");

        // A fixed suffix is appended straight onto the default user agent, which pages can match
        // on to recognise this app.
        String newUserAgent = settings.getUserAgentString();
        String addUserAgent = newUserAgent + "I am gallavia";
        settings.setUserAgentString(addUserAgent);
        // Both branches turn zoom on and wide viewport off. The pre-KITKAT branch shows the
        // on-screen zoom controls only above HONEYCOMB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setDisplayZoomControls(true);

            settings.setUseWideViewPort(false);
            settings.setLoadWithOverviewMode(false);
        } else {
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) {
                settings.setDisplayZoomControls(true);
            }

            settings.setUseWideViewPort(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay()
                        .getMetrics(dm);
                int mDensity = dm.densityDpi;

                settings.setLoadWithOverviewMode(false);

            }
        }


        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }
        // From JELLY_BEAN on, pages loaded from file URLs can read neither other files nor other
        // origins, even though file access itself is allowed above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setSupportMultipleWindows(true);

        // Compatibility mode lets an https page load some insecure subresources, such as images,
        // and blocks others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * When the header is hidden, applyBtn stays null and no click listeners are set, so
     * setApplyBtnStatu does nothing. The right button's label is filled in later by
     * setApplyBtnStatu.
     */
    public void initHeadView() {
        if (showTitle) {
            findViewById(R.id.view_title_layout).setVisibility(View.VISIBLE);
            findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
            if (!TextUtils.isEmpty(title)) {
                TextView txtTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
                txtTitle.setText(title);
            }
            applyBtn = (Button) findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
            applyBtn.setTextSize(16);
            applyBtn.setVisibility(View.VISIBLE);
            applyBtn.setOnClickListener(this);

        } else {
            findViewById(R.id.view_title_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when it used up the back action. A currentUrl containing "dingceng" returns
     * false at once, even with history. Otherwise web history comes first, then tearing down a
     * custom view.
     */
    private boolean goBack() {
        if(null!=currentUrl&&currentUrl.contains("dingceng")){
            return false;
        }
        if (wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        ULog.d(TAG, "goback myView view: " + myView);
        if(myView != null){
            ViewGroup parent = (ViewGroup) myView.getParent();
            parent.removeView(myView);
            parent.addView(wv);
            myView = null;
            if(myCallback != null){
                myCallback.onCustomViewHidden();
                myCallback = null;
            }
            return true;
        }

        return false;
    }

    /**
     * Needs both mClub and applyBtn. An admin of the club's room sees the delete label whatever
     * the relation. Otherwise Normal and NO_GET show apply, Member shows exit, Apply shows the
     * pending label, and HAS_FAMILY hides the button.
     */
    private void setApplyBtnStatu(){
        if(null!=mClub&&null!=applyBtn){
            if(mClub.mRoom != null&&RoomUtil.isAdminUser(mClub.mRoom,Session.getCurrentAccount().uid)){
                applyBtn.setText(R.string.farmily_delete);
            }else {
                switch (mClub.mRelation){
                    case Normal:
                        applyBtn.setText(R.string.farmily_apply_for);
                        break;
                    case Member:
                        applyBtn.setText(R.string.farmily_exit);
                        break;
                    case Apply:
                        applyBtn.setText(R.string.farmily_apply_for_ing);
                        break;
                    case NO_GET:
                        applyBtn.setText(R.string.farmily_apply_for);
                        break;
                    case HAS_FAMILY:
                        applyBtn.setVisibility(View.GONE);
                        break;
                }
            }
        }

    }
    /**
     * Shared by the apply, quit and delete requests. It changes mClub.mRelation locally and
     * relabels the button without refetching the club. Quit and delete also send
     * BROADCAST_USERINFO_MODIFY.
     */
    private SimpleRequestListener listener = new SimpleRequestListener(){
        @Override
        public void onRequestFinished(RequestObj requestObj) {
            switch (requestObj.getAPIKey()){
                case APIKey_Club_Apply_Add:
                    mClub.mRelation = Club.ClubRelation.Apply;
                    ToastUtils.show(FarmilyWebView.this,R.string.apply_for_success);
                    setApplyBtnStatu();
                    break;
                case APIKey_Quit_Club:
                    mClub.mRelation = Club.ClubRelation.Normal;
                    ToastUtils.show(FarmilyWebView.this,R.string.farmily_exit_success);
                    setApplyBtnStatu();
                    sendBroadcast(new Intent("BROADCAST_USERINFO_MODIFY"));
                    break;
                case APIKey_Club_Del:
                    Toaster.showLongToast("解散家族成功");
                    // Delete also clears the account's clubId and sets ContainerFragment.isfresh
                    // before closing this screen.
                    Session.getCurrentAccount().clubId = "";
                    ContainerFragment.isfresh = true;
                    sendBroadcast(new Intent("BROADCAST_USERINFO_MODIFY"));
                    finish();
                    break;
            }
        }
        @Override
        public void onRequestFailed(RequestObj requestObj) {
            // Any failed request shows the error text derived from its errno and error object.
            Toaster.showLongToast(ContextError.getErrorString(requestObj.getErrno(), requestObj.getErrObj()));
        }
    };

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode){
            case DIALOG_DELETE_CLUB_CODE_2:
                // A fresh Club built from mClub's id carries the delete request, and its outcome
                // arrives in listener under APIKey_Club_Del.
                Club club = new Club(mClub.mId);
                club.setListener(listener);
                club.delClub();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    /**
     * Anonymous users are sent to log in first. Nothing happens when no club was passed.
     */
    private void farmilyApplyOrQuit(){
        if (Session.getCurrentAccount().isAnonymous()) {
            KShareUtil.tipLoginDialog(this);
            return;
        }
        // The admin check comes first, so an admin always gets the delete confirmation, whatever
        // mClub.mRelation is.
        if(mClub != null&&mClub.mRoom != null&&RoomUtil.isAdminUser(mClub.mRoom,Session.getCurrentAccount().uid)){
            MyDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle(R.string.farmily_delete)
                    .setMessage(R.string.farmily_delete_tip)
                    .setNegativeButtonText(R.string.cancel)
                    .setRequestCode(DIALOG_DELETE_CLUB_CODE_2)
                    .setPositiveButtonText(R.string.farmily_delete_item).show();
        }else if (mClub!=null){
            // Normal applies at once with no confirmation, and Member quits only after the alert
            // reports 102. Any other relation does nothing here.
            switch (mClub.mRelation){
                case Normal:
                    Club club = new Club(mClub.mId);
                    club.setListener(listener);
                    club.applyAdd(Session.getCurrentAccount().uid);
                    break;
                case Member:
                    MMAlert.showMyAlertDialog(this, getString(R.string.alert), getString(R.string.farmily_exit_tip), R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            if (whichButton == 102) {
                                Club club = new Club(mClub.mId);
                                club.setListener(listener);
                                club.quitClub();
                            }
                        }
                    });
                    break;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ULog.d(TAG, "onKeyDown 01");
        // wv is null before initView runs. If goBack does not consume the back key, super handles
        // it and by default finishes the activity.
        if (wv != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (goBack()) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // WebView.onPause is found and called by name through reflection, and any failure is
            // only printed. onResume does the same with WebView.onResume.
            Method method = wv.getClass().getMethod("onPause");
            method.invoke(wv, (Object[])null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ULog.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Method method = wv.getClass().getMethod("onResume");
            method.invoke(wv, (Object[])null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every resume reloads the page, except returning from the file picker. That includes
        // returning from the camera, and the direct onResume call after an image upload.
        if (keepPageOnResume) {
            // Cleared at once, so only the first resume after the picker skips the reload.
            keepPageOnResume = false;
        } else {
            wv.reload();
        }
        ULog.d(TAG, "onResume");
    }
    /**
     * Non-null only while a custom view has replaced wv in its parent. onHideCustomView and goBack
     * clear both fields when they put wv back.
     */
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallback = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Hiding wv is the only WebView cleanup done here; EventBus is unregistered to match the
        // registration in onCreate.
        wv.setVisibility(View.GONE);
        ULog.d(TAG, "onDestroy  time: " + ZOOM_CONTROLS_TIMEOUT);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @TargetApi(21)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ULog.d("=====TrequestCode",requestCode+"");
        ULog.d("=====GresultCode",resultCode+"");
        // The result is null when the picker was cancelled or returned no intent. Even a null
        // answer completes the request, which WebView needs before it will open another chooser.
        // This branch returns before super.onActivityResult runs.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            keepPageOnResume = true;
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (null != mFilePathCallback) {
                mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                mFilePathCallback = null;
            }
            if (null == mUploadMessage)
                return;
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
            return;
        } else{
            // Any code but 4 goes to CameraUtil with cameraFile. A null result leaves the previous
            // scrolFile in place.
            if(requestCode!=4){
                ULog.d("=====xiangji","xiangji");
                File result = CameraUtil.onActivityResult(requestCode, resultCode, intent, cameraFile, this);
                if(result != null) {
                    scrolFile = result;
                }
            }else{
                if (null != scrolFile&&scrolFile.length()>0&&resultCode == RESULT_OK) {
                    Room room = new Room();
                    room.uploadImg = scrolFile.getPath();
                    ImageUtil.removeImageCacheFromMemoryDisk(room.pic_mid);
                    ImageUtil.removeImageCacheFromMemoryDisk(room.pic_small);
                    ULog.d("=====TexstscrolFile.getPath()",scrolFile.getPath());
                    // The kept file becomes the club's upload image, the cached copy at
                    // familyimg_path_m is evicted, and editClub sends the change.
                    mClub.uploadImg = scrolFile.getPath();
                    ImageUtil.removeImageCacheFromMemoryDisk(mClub.familyimg_path_m);
                    mClub.editClub();
                    mClub.setListener(new SimpleRequestListener() {
                        @Override
                        public void onRequestFinished(RequestObj requestObj) {
                            super.onRequestFinished(requestObj);
                        }
                        @Override
                        public void onRequestFailed(RequestObj requestObj) {
                            KShareUtil.showToastJsonStatus(FarmilyWebView.this, requestObj);
                        }
                    });
                }
                // Calling onResume directly re-invokes the WebView's own onResume and, since
                // keepPageOnResume is false on this path, reloads the page.
                onResume();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void entrySavePress(){

    }
}
