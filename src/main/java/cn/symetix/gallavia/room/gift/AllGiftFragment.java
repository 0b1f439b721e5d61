/*
 * Shows a web page inside a fragment and decides where each link from that page goes. The title
 * and URL come from the fragment arguments. Links with the custom prefix go to in-app screens or
 * live rooms, other http(s) links load in place, and any other scheme goes to an external
 * activity. Full-screen content is shown by swapping the WebView out of its parent and back again.
 * File uploads are stored as a pending callback, then answered once, either from onActivityResult
 * with the picked or captured image or with null when the choice dialog is cancelled.
 */
package cn.symetix.gallavia.room.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.gallavia.bridge.common.SchemeConfig;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.utils.URLUtils;

import com.solrovel.djshow.utils.AiChangeJumpUtils;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.util.Map;

public class AllGiftFragment extends Fragment {
	private String TAG = AllGiftFragment.class.getSimpleName();
	/**
	 * Argument keys: param1 becomes the title and param2 the URL to load.
	 */
	private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final long ZOOM_CONTROLS_TIMEOUT = ViewConfiguration.getZoomControlsTimeout();
    // 标识此URL是爱唱他们自定义字段，需要从这个字段提取出爱唱自己定义的格式，用于调用爱唱内部
    // 本地函数，比如 敲门参数等。
    public static final String GALLAVIA_HEAD_URL = "gallavia://";
    public static final String REPLACE_HEAD_URL = "http://";
	
    /**
     * Set on the first load, on each page start and on each navigation check, so it holds the most
     * recent URL seen.
     */
    private String currentUrl = null;
    // 当使用者需要用本地图片或者拍照时，网页会回调google的openFileChooser函数，这里start一个处理图片的intent，以显示提示框，提示用户是选择相机还是相册
    private static final int FILECHOOSER_RESULTCODE_PIC=100;
    /**
     * The request codes tell gallery results apart from camera results: a gallery pick returns its
     * URI in the result intent, while a camera capture writes to the URI prepared in
     * mOutPutFileUri.
     */
    private static final int FILECHOOSER_RESULTCODE_IMAGE=101;
    /**
     * Pending upload callback from the older openFileChooser entry points; mUploadMsg5Plus holds
     * the array form used by onShowFileChooser. Each is answered at most once and then set to
     * null.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsg5Plus;
    /**
     * Prepared before the camera starts and handed back on RESULT_OK, because the capture writes
     * to EXTRA_OUTPUT rather than returning data.
     */
    private Uri mOutPutFileUri;
    
    private String title;
    private String url;

	private WebView wv;
	private View view;

    /**
     * Full-screen state: a non-null myView means the WebView has been taken out of its parent and
     * this view put in its place.
     */
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallback = null;
	
	/**
	 * Stores both strings as arguments so they survive the fragment being recreated; they are read
	 * back in onCreateView.
	 */
	public static AllGiftFragment newInstance(String param1, String param2) {
		AllGiftFragment fragment = new AllGiftFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are optional; without them url stays null and initView falls back to the about
		// page resource.
		if (getArguments() != null) {
            title = getArguments().getString(ARG_PARAM1);
            url = getArguments().getString(ARG_PARAM2);
            // The URL is passed through ThemeUtils before any load, so the loaded address can
            // differ from the one given.
            url = ThemeUtils.getInstance().encoderThemeWebUrl(url);
        }
		view = inflater.inflate(R.layout.fragment_all_gift, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes are left to the superclass.
		if (requestCode != FILECHOOSER_RESULTCODE_PIC && requestCode != FILECHOOSER_RESULTCODE_IMAGE) {
			return;
		}
		Uri result = null;
		if (resultCode == Activity.RESULT_OK) {
			// Gallery with OK gives data.getData() (null if there is no intent), camera with OK
			// gives mOutPutFileUri, and any other result code gives null.
			result = requestCode == FILECHOOSER_RESULTCODE_PIC ? (data == null ? null : data.getData()) : mOutPutFileUri;
		}
		// Only one of the two callbacks is normally set, depending on which chooser entry point
		// ran. Clearing it lets the page open another chooser later.
		if (mUploadMsg != null) {
			mUploadMsg.onReceiveValue(result);
			mUploadMsg = null;
		}
		if (mUploadMsg5Plus != null) {
			// When nothing was picked, null is passed rather than an empty array.
			mUploadMsg5Plus.onReceiveValue(result == null ? null : new Uri[]{result});
			mUploadMsg5Plus = null;
		}
	}
	
	/**
	 * Must run after inflation; setUpWebViewDefaults calls getActivity on older platforms, so the
	 * fragment must be attached.
	 */
	protected void initView(View v) {
		wv = (WebView) v.findViewById(R.id.webview);
		wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		setUpWebViewDefaults(wv);
        ULog.d(TAG, "load url: " + url);
        
		// A null or empty URL loads the about page string resource instead.
		if (TextUtils.isEmpty(url)) {
			wv.loadUrl(getResources().getString(R.string.setting_about_html_path));
			currentUrl = getResources().getString(R.string.setting_about_html_path);
		} else {
            wv.loadUrl(url);
			currentUrl = url;
		}

        wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onHideCustomView(){
                long threadId = Thread.currentThread().getId();
                ULog.d(TAG, "alex debug in hideCustom Ex: " + threadId);
                ULog.d(TAG, "myView view: " + myView);
                // Undoes onShowCustomView: it notifies the page, removes the custom view and
                // re-adds the WebView to the same parent. addView appends the WebView at the end
                // of the parent's children.
                if (myView != null) {
                    if (myCallback != null) {
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }
                    ViewGroup vp = (ViewGroup)myView.getParent();
                    vp.removeView(myView);
                    vp.addView(wv);

                    myView = null;
                }
            }

            /**
             * 当WebView进入全屏模式的时候调用
             * @param view        加载出来的视图，竟然可以是一个自定义的视图
             * @param callback    为了保证控制权可在WebView和APP之间转换而设置的回调接口
             */
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
              // If a custom view is already held, this call only ends that one and returns, so the
              // new view is not shown.
              if (myCallback != null) {
                  myCallback.onCustomViewHidden();
                  myCallback = null;
                  return;
              }
                long threadId = Thread.currentThread().getId();
                ULog.d(TAG, "alex debug in showCustomView Ex: " + threadId);
                // The WebView is swapped for the custom view inside the same parent, and the
                // custom view fills the parent.
                ViewGroup vp = (ViewGroup)wv.getParent();
                ULog.d("WidgetChromeClient", "alex debug Ex: " + vp.getClass().getName());
                vp.removeView(wv);
                vp.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                myView = view;
								myCallback = callback;

								// Hides the title bar layout inside the custom view if the view
								// contains one.
								View titleView = view.findViewById(R.id.view_title_layout);
								if (titleView != null) {
									titleView.setVisibility(View.GONE);
								}
            }
		
		// For Android < 3.0
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
	        ULog.d(TAG, "openFileChooser 001");
	        mUploadMsg = uploadMsg;  
	        showOptions("image/*", "File Chooser");
	    }

		// For Android  > 4.1.1  
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {  
			ULog.d(TAG, "openFileChooser 002");

	        mUploadMsg = uploadMsg;  
	        showOptions("*/*", "File Browser");
	    }

		//For Android  > 4.1.1  
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {  
			ULog.d(TAG, "openFileChooser 003");

	        mUploadMsg = uploadMsg;  
	        showOptions("image/*", "File Chooser");
	    }


		// For Android  >= 5.0  
		@Override
		public boolean onShowFileChooser(WebView webView,  
		        ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {  
			ULog.d(TAG, "onShowFileChooser 001");
			// Returning true tells WebView the callback will be answered, either in
			// onActivityResult or by ReOnCancelListener.
			mUploadMsg5Plus = uploadMsg;

			// 相册和相机同时存在
			showOptions("image/*", "File Chooser");
			return true;
	    }

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		
		wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                ULog.d(TAG, "shouldOverrideUrlLoading onPageStarted url: " + url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                							SslError error) {
                // Any SSL error cancels the load, so the page is not shown.
                handler.cancel();
            }

			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ULog.d(TAG, "shouldOverrideUrlLoading url: " + url);
                currentUrl = url;
                // 判断是否是爱唱自己定义的URL，如果是，则进行自己定制的解析，并判断是否是爱唱可以处理的跳转
                if (!TextUtils.isEmpty(url) && url.indexOf(GALLAVIA_HEAD_URL) == 0) {
                    GuangChang.Item item = URLUtils.parseUrlToItem(url.replaceFirst(GALLAVIA_HEAD_URL, REPLACE_HEAD_URL));
                    // If is Item, entry it.
                    if (item == null || !UIUtils.GuangChangItemEntry(getActivity(), item, false)) {
                        // 如果是爱唱定制的URL，进入爱唱内部，不进行处理
                        if (!enterNew(url)) {
                            Toaster.showLongAtCenter(getActivity(), getString(R.string.not_suport_type_for_ac));
                            AiChangeJumpUtils.universalJumpGallaVia(getActivity(), url);
                        }
                    }
                    // 当这里返回FALSE的时候，webkit会继续处理此url
                    return true;
                }

                if (SchemeConfig.entryScheme(getActivity(), url)) {
                    return true;
                }

                // The "http" prefix also covers https; loading through view keeps the navigation
                // inside this WebView.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    return true;
                }

                // Other schemes become a browsable ACTION_VIEW intent. Clearing the component and
                // selector means the URL is resolved only by intent filters.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setComponent(null);
                i.setSelector(null);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    ULog.d(TAG, "no activity for url: " + url);
                }
                return true ;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
            
        });
		
		// Focus changes only read and log the default zoom. Exceptions thrown by the settings call
		// are caught so focus handling continues.
		wv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean ishasFocus) {
				ULog.d(TAG, "onFocusChange 001");
				if (ishasFocus) {
					try {
						WebSettings.ZoomDensity zoom = wv.getSettings().getDefaultZoom();
						ULog.d(TAG, "onFocusChange "+zoom);
					} catch (java.lang.SecurityException e) {
		                e.printStackTrace();
		            } catch (java.lang.IllegalArgumentException e) {
		                e.printStackTrace();
		            }
				}
				
			}
		});
		
	}

	@SuppressLint("SetJavaScriptEnabled")
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();
        // Enable Javascript
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // 在使用WEBVIEW的时候给UA 添加标志
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(ua + "I am gallavia");

        // Both branches turn on built-in zoom and turn off wide viewport and overview mode. The
        // older branch shows zoom controls only above Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Use builtin zoom controls
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setDisplayZoomControls(true);
            settings.setUseWideViewPort(false);
            settings.setLoadWithOverviewMode(false);
        } else {
            // Use builtin zoom controls
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                settings.setDisplayZoomControls(true);
            }

            settings.setUseWideViewPort(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int dpi = metrics.densityDpi;
                settings.setLoadWithOverviewMode(false);
            }
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setAllowContentAccess(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From Jelly Bean on, scripts in file URLs cannot read other file URLs.
            settings.setAllowFileAccessFromFileURLs(false);
        }

        settings.setSupportMultipleWindows(true);

        // 解决WEB 中 https与HTTP的跳转 问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets https pages load some http content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
	
	private boolean enterNew(String url) {
        if (!TextUtils.isEmpty(url) && (url.indexOf("gallavia://") == 0 || url.indexOf("aichangliveshow://") == 0)) {
            String url_replace = url.replaceFirst("gallavia://", "http://");
            // Parse URL
            GuangChang.Item item = URLUtils.parseUrlToItem(url_replace);
            // If is not Item, enter new module.
            if (item == null || !UIUtils.GuangChangItemEntry(getActivity(), item, false)) {

                // Check if room url, enter room if true
                Map<String, String> params = URLUtils.URLRequest(url_replace);
                String roomid = params.get("roomid");
                if (TextUtils.isEmpty(roomid)) {
                    roomid = params.get("rid");
                }

                if (!TextUtils.isEmpty(roomid)) {
                    Room room = new Room();
                    room.rid = roomid;
                    LiveRoomShareObject.launch(getActivity(), room);

                    ULog.d("WelcomeActivity", "rid = " + roomid);
                    return true;
                }
            }
        }

        return false;
    }
	
	/**
	 * Dismissing the dialog without a choice answers any pending callback with null, so the page
	 * is not left waiting for a file.
	 */
	private class ReOnCancelListener implements DialogInterface.OnCancelListener{

		@Override
		public void onCancel(DialogInterface dialog) {
			if (mUploadMsg != null) {  
	            mUploadMsg.onReceiveValue(null);  
	            mUploadMsg = null;  
	        }

	        if (mUploadMsg5Plus != null) {  
	            mUploadMsg5Plus.onReceiveValue(null);  
	            mUploadMsg5Plus = null;  
	        } 
		}
		
	}
	
	/**
	 * Index 0 of the dialog is the gallery and index 1 is the camera. Picking an item starts an
	 * activity, and the callback is answered later in onActivityResult.
	 */
	public void showOptions(final String fileType, final String chooserTitle)  
    {  
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new ReOnCancelListener());                 
        builder.setTitle("请选择:");  
        String[] items = { "相册", "相机" };  
        builder.setItems(items, new AlertDialog.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which)  
            {  
                switch (which)  
                {  
            case 0:  
            {  
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
                i.addCategory(Intent.CATEGORY_OPENABLE);  
                i.setType(fileType);  
                startActivityForResult(Intent.createChooser(i,chooserTitle), FILECHOOSER_RESULTCODE_PIC);  
                break;  
            }  
            case 1:  
            {  
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                
                // The capture folder under external storage is created if missing, and each photo
                // is named from the current time in milliseconds plus ".jpg".
                String fileFolder = Environment.getExternalStorageDirectory().toString() + "/aaaa";
                File f = new File(fileFolder);
                if (!f.exists()) {
                    f.mkdirs();
                }
                File file = new File(f, System.currentTimeMillis() + ".jpg");
                // Stored before the camera starts so onActivityResult can return it once the
                // capture succeeds.
                mOutPutFileUri = FileUtils.getUriForFile(file);
                i.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);  
                startActivityForResult(i, FILECHOOSER_RESULTCODE_IMAGE);  
                break;  
            }                      
                }             
            }  
        });  
        builder.show();
    }
	
}
