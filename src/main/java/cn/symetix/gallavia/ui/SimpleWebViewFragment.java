/*
 * Shows a web page in a fragment under a header bar with back, title and right buttons, and routes
 * the page's links, full-screen video, file uploads and back presses. Arguments arrive as a Bundle
 * through newInstance or init; onCreateView inflates one of two layouts, then initView applies the
 * WebView settings, installs a chrome client and a view client, and loads the url or a bundled
 * about page. The clients share state with the fragment: currentUrl follows navigation for goBack,
 * myView and myCallback hold a full-screen custom view, and mUploadMsg or mUploadMsg5Plus hold a
 * pending upload that showOptions starts and onActivityResult completes. A receiver registered in
 * onCreate and unregistered in onDestroy reloads the page when a charge-success broadcast arrives.
 */
package cn.symetix.gallavia.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.gallavia.blackbeauty.utils.ThemeUtils;
import cn.gallavia.bridge.common.SchemeConfig;
import cn.gallavia.requestpermission.RequestPermissionUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;
import cn.symetix.gallavia.login.LoginByThirdActivity;
import cn.symetix.gallavia.room.agora.event.UIEvent;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.share.OnekeyShare.WebPageShareInfo;
import cn.symetix.gallavia.ui.AndroidBug5497Workaround.KeyboardListener;
import cn.symetix.gallavia.ui.ProgressWebView.ScrollType;
import cn.symetix.gallavia.utils.FileUtils;
import cn.symetix.gallavia.utils.URLUtils;

import com.solrovel.djshow.utils.AiChangeJumpUtils;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.requestobjs.SimpleUserList;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.garretra.kshare.widget.MMAlert.OnAlertSelectId;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.StringTokenizer;

import org.greenrobot.eventbus.EventBus;

@SuppressLint({ "ClickableViewAccessibility", "NewApi", "SetJavaScriptEnabled", "InflateParams", "JavaInterfaceReference", "AddJavascriptInterface" })
public class SimpleWebViewFragment extends BaseFragment implements OnClickListener, KeyboardListener {

	public static final String TAG = "SimpleWebView";
	
	// Request code for the content picker started in showOptions; onActivityResult answers the
	// pending upload with the picked item's data Uri.
	private static final int FILECHOOSER_RESULTCODE_PIC = 100;
	// Request code for the camera capture; onActivityResult answers with mOutPutFileUri rather
	// than the returned intent, because the camera was told to write to that Uri.
	private static final int FILECHOOSER_RESULTCODE_IMAGE = 101;
	
	private static final long ZOOM_CONTROLS_TIMEOUT = ViewConfiguration.getZoomControlsTimeout();

	// Pending callback from the single-Uri openFileChooser overloads; onActivityResult checks it
	// before mUploadMsg5Plus and clears whichever one it answers.
	private ValueCallback<Uri> mUploadMsg;
	// Pending callback from onShowFileChooser, which expects an array; it is answered with a
	// one-element array or with null.
	private ValueCallback<Uri[]> mUploadMsg5Plus;
	// Target of the most recent camera capture, set in showOptions just before the capture
	// activity starts.
	private Uri mOutPutFileUri;
	private String title = null;
	private String url = null;
	protected ProgressWebView wv;
	private boolean showTitle = true;
	// When true, the header keeps the fixed title field, and page titles from onReceivedTitle and
	// onPageFinished are ignored.
	private boolean isMustShow = false;
	private WebPageShareInfo shareInfo;
	// Selects the transparent layout and makes changeTitleAlpha fade the header in as the page
	// scrolls.
	private boolean titleTransparent = false;
	// When true, the top margins of the WebView and the title bar are forced to 0, and closing
	// posts UIEvent(7).
	private boolean existStatusBar = false;
	// When true, back and the header back button pop this fragment instead of finishing the
	// activity, and the container gets the theme background.
	private boolean directFragment = false;
	private View mContainer;
	private boolean hasVScrollBar = true;
	private ScrollType scrollType = ScrollType.ALL;
	// Lets fitBottomMargin reserve room for a navigation bar; when false, no margin is changed.
	private boolean isSetBottomMargin = true;
	ChargeVipReceiver chargeVipReceiver = new ChargeVipReceiver();

	public ImageView head_back;
	public TextView head_title;
	public Button head_right;
	
	// Last URL that was started or intercepted; goBack reads it, while refresh, reload and copy
	// use url instead.
	private String currentUrl = null;
	
	// The params' Bundle becomes the fragment's arguments, which Android restores when it
	// re-creates the fragment.
	public static SimpleWebViewFragment newInstance(SimpleWebView.SimpleWebViewParams params) {
		SimpleWebViewFragment fragment = new SimpleWebViewFragment();
		fragment.setArguments(params.arguments);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registVipChargeBroadcast();
		SimpleUserList.initServiceUids();
		ULog.d(TAG, "onCreate: " + this );
		
		// Rewrites url through the theme encoder before any view exists; onCreateView runs after
		// onCreate, so initView loads the rewritten value.
		url = ThemeUtils.getInstance().encoderThemeWebUrl(url);
		if (getActivity() instanceof BaseFragmentActivity) {
			((BaseFragmentActivity)getActivity()).switchBarDark(ThemeUtils.getInstance().isLightTheme());
		}
	}

	// Registered on the activity rather than the fragment, so it must be paired with
	// unRegistVipChargeBroadcast in onDestroy; with no activity attached, nothing is registered.
	private void registVipChargeBroadcast(){
		if(getActivity() != null){
			getActivity().registerReceiver(chargeVipReceiver, new IntentFilter("BROADCAST_CHARGE_VIP_SUCCESS"));
		}
	}
	
	private void unRegistVipChargeBroadcast(){
		if(getActivity() != null){
			getActivity().unregisterReceiver(chargeVipReceiver);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Transparent mode needs its own layout so the header can overlap the page and have its
		// background alpha changed.
		if (titleTransparent) {
			mContainer = inflater.inflate(R.layout.frag_webview_transprent, null);
		}else {
			mContainer = inflater.inflate(R.layout.frag_webview, null);

		}
		// initView looks every view up in mContainer, so it must run after the inflate above.
		initView();
		
		fitThemeBarDark();
		return mContainer;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Undoes the bar styling applied by fitThemeBarDark when the view was created.
		resetBarDark();
	}



	// Packs the options into arguments under fixed keys; shareinfo goes in through
	// putSerializable, so WebPageShareInfo must be Serializable.
	public void init(String title, String url,boolean showTitle,boolean isMustShow,WebPageShareInfo shareinfo,boolean titleTransparent) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		bundle.putBoolean("showTitle", showTitle);
		bundle.putBoolean("isMustShow", isMustShow);
		bundle.putSerializable("shareInfo", shareinfo);
		bundle.putBoolean("titleTransparent", titleTransparent);
		this.setArguments(bundle);
	}
	
	// A null bundle is ignored and any earlier arguments stay in place.
	public void init(Bundle bundle) {
		if (bundle != null) {
			this.setArguments(bundle);
		}
	}
	
	// Menu entries for showPopupWindow; their positions 0, 1 and 2 are the cases handled in its
	// switch.
	private String[] items = new String[]{"浏览器打开", "刷新", "关闭"};
	public void showPopupWindow() {
		if (items == null) return;
		MMAlert.showAlertListView(getActivity(), null, items, null, true, new OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:// 浏览器打开
					String newUrl = "";
					if (url.contains("sig")) {
						StringTokenizer st = new StringTokenizer(url, "&");
						String[] strs = new String[st.countTokens()];
						int j = 0;
						while (st.hasMoreTokens()) {
							strs[j++] = new String(st.nextToken());
						}
						for (int i=0;i<strs.length;i++) {
							if (strs[i].contains("sig=")) {
								continue;
							}
							if (i != 0) {
								
								newUrl += "&";
							}
							newUrl += strs[i];
						}
					}else {
						newUrl = url;
					}
					
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(newUrl));
					SimpleWebViewFragment.this.startActivity(intent);
					break;
				case 1://刷新
					// Refresh reloads the url given at start, not the page currently shown.
					wv.loadUrl(url);
					break;
				// Close takes no further action in this handler.
				case 2://关闭
					break;
				}
			}
		});
	}
	
	// Visible: the WebView bottom margin goes to 0. Hidden: onHide sets it to the navigation bar
	// height.
	@Override
	public void onShow() {
		fitBottomMargin(true);
	}
	
	@Override
	public void onHide() {
		fitBottomMargin(false);
	}
	
	// Acts only when a navigation bar is detected and isSetBottomMargin is true. Inside
	// SimpleWebViewInComplete it sets the rl_content margin to the bar height whatever show is.
	// Elsewhere it sets the WebView margin to 0 when show is true, or to the bar height when it is
	// false, then requests a new layout.
	protected void fitBottomMargin(boolean show){
		
		
		if(null == getActivity()){
			return;
		}
		boolean hasNav = false;
		try {
			// Any exception from the detection counts as no navigation bar, so no margin is
			// changed.
			hasNav = isShowNavBar(getContext());
		} catch (Exception e) {
			hasNav = false;
		}
		ULog.out("hasNav:hasNav=" + hasNav);
		if( hasNav && isSetBottomMargin){
	        if (getActivity() instanceof SimpleWebViewInComplete) {
				View frameLayout = getActivity().findViewById(R.id.rl_content);
				if (frameLayout != null) {
					ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams)frameLayout.getLayoutParams();
					if (lp instanceof RelativeLayout.LayoutParams) {
						((RelativeLayout.LayoutParams)lp).bottomMargin = getNavigationBarHeight(getActivity());
					}
					if (lp instanceof LinearLayout.LayoutParams) {
						((LinearLayout.LayoutParams)lp).bottomMargin = getNavigationBarHeight(getActivity());
					}
					
				}
			}else {
				
				ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams)wv.getLayoutParams();
				if (lp instanceof LinearLayout.LayoutParams) {
					((LinearLayout.LayoutParams)lp).bottomMargin = show ? 0 : getNavigationBarHeight(getActivity());
					ULog.out("hasNav.LinearLayout.navigationBarHeight=" + getNavigationBarHeight(getActivity()));
					wv.requestLayout();
				}
				if (lp instanceof RelativeLayout.LayoutParams) {
					((RelativeLayout.LayoutParams)lp).bottomMargin = show ? 0 :  getNavigationBarHeight(getActivity());
					ULog.out("hasNav.RelativeLayout.navigationBarHeight=" + getNavigationBarHeight(getActivity()));
					wv.requestLayout();
				}
				
			}
        	
        }
        
	}
	
	protected void initView() {
		if (directFragment  && getActivity() != null) {
			mContainer.setBackgroundColor(AttrsUtils.getValueOfColorAttrDefault(getActivity(), R.attr.bb_background, R.color.bb_background));
		}
		initHeadView();
		wv = (ProgressWebView) mContainer.findViewById(R.id.webview);

		// Drops the top margin whether the WebView sits in a RelativeLayout or a LinearLayout; any
		// other parent type is left alone.
		if (existStatusBar) {
			ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams)wv.getLayoutParams();
			if (lp instanceof RelativeLayout.LayoutParams) {
				((RelativeLayout.LayoutParams)lp).topMargin = 0;
			}else if (lp instanceof LinearLayout.LayoutParams) {
				((LinearLayout.LayoutParams)lp).topMargin = 0;
			}
		}
		
		
		wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Passes the vertical scroll offset t to changeTitleAlpha on every scroll change.
		wv.setOnScrollChangedCallback((l,t,oldl,oldt) -> {
			changeTitleAlpha(t);
		});
		wv.setVerticalScrollBarEnabled(hasVScrollBar);
		// A null scrollType falls back to ALL.
		wv.setScrollType(scrollType == null ? ScrollType.ALL : scrollType);
		
		setUpWebViewDefaults(wv);

		ULog.d(TAG, "load url: " + url);

		// A null or empty url loads the bundled about page, and currentUrl records that path.
		if(TextUtils.isEmpty(url))
		{
			wv.loadUrl(getResources().getString(R.string.setting_about_html_path));
			currentUrl = getResources().getString(R.string.setting_about_html_path);
		} else {
			wv.loadUrl(url);
			currentUrl = url;
		}

		// Re-applies the navigation-bar margin one second after setup; if the fragment has lost
		// its activity by then, fitBottomMargin returns at once.
		new Handler().postDelayed(() -> fitBottomMargin(false), 1000);
		// A fixed text zoom of 100 percent keeps page text from following the system font scale.
		wv.getSettings().setTextZoom(100);

		// A transparent WebView lets the container background show through.
		wv.setBackgroundColor(Color.TRANSPARENT);

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onHideCustomView() {

				ULog.d(TAG, "rong debug in hideCustom Ex: " + Thread.currentThread().getId());
				ULog.d(TAG, "myView view: " + myView);

				
				
				// Tells the page the full-screen view is gone, puts the WebView back into the
				// parent that held the custom view, then restores the header according to
				// showTitle.
				if (myView != null) {
					if (myCallback != null) {
						myCallback.onCustomViewHidden();
						myCallback = null;
					}

					ViewGroup parent = (ViewGroup) myView.getParent();
					parent.removeView(myView);
					parent.addView(wv);
					myView = null;
				}
				
				if (showTitle) {
					mContainer.findViewById(R.id.view_title_layout).setVisibility(View.VISIBLE);
				}else {
					mContainer.findViewById(R.id.view_title_layout).setVisibility(View.GONE);

				}

			}

			public void onShowCustomView(View view, CustomViewCallback callback) // 动态填充需要全屏显示的View
			{
				// While a custom view callback is pending, a new request closes the old callback
				// and returns without showing the new view.
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
					return;
				}

				ULog.d(TAG, "rong debug in showCustomView Ex: " + Thread.currentThread().getId());
				// Swaps the WebView for the full-screen view inside the same parent, filling it,
				// and keeps both references so hide or back can reverse the swap.
				ViewGroup parent = (ViewGroup) wv.getParent();
				ULog.d("WidgetChromeClient", "rong debug Ex: " + parent.getClass().getName());
				parent.removeView(wv);
				parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				myView = view;
				myCallback = callback;

				mContainer.findViewById(R.id.view_title_layout).setVisibility(View.GONE);

			}

			// openFileChooser 仅是Android 内部预留的方法，并非JavaScript标准接口函数
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				mUploadMsg = valueCallback;
				ULog.d(TAG, "openFileChooser 001");
				showOptions("image/*", "File Chooser");
			}

			public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType) {
				ULog.d(TAG, "openFileChooser 002");
				mUploadMsg = uploadMsg;
				showOptions("*/*", "File Browser");
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback,
					String acceptType, String capture) {
				ULog.d(TAG, "openFileChooser 003");
				mUploadMsg = valueCallback;
				showOptions("image/*", "File Chooser");
			}

			// Returning true means the fragment owns filePathCallback, and it must later be
			// answered through onActivityResult, the camera-permission branch or a cancel
			// listener.
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
			{
				ULog.d(TAG, "onShowFileChooser 001");
				mUploadMsg5Plus = filePathCallback;

				showOptions("image/*", "File Chooser");
				return true;
			}
			
			@Override
            public void onReceivedTitle(WebView view, String titl) {
                super.onReceivedTitle(view, titl);
                ULog.out("onReceivedTitle:" + titl);
                if(isMustShow)
                	return;
                ((TextView)mContainer.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(titl);
            }
            
            // Shows the alert text as a long toast and cancels the JsResult, so the script
            // continues without a dialog; returning true suppresses WebView's own dialog.
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            	Toaster.showLong(getActivity(), message);
            	result.cancel();
                return true;
            }
		});
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url)
			{
				if(isMustShow)
				return;
				((TextView)mContainer.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(wv.getTitle());
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Updated on every page start, so redirects are tracked as well as intercepted
				// links.
				currentUrl = url;
				ULog.d(TAG, "shouldOverrideUrlLoading onPageStarted url: " + url);
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// A certificate error cancels the load.
				handler.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urll)
			{
				ULog.out("shouldOverrideUrlLoading.url:" + urll);
				ULog.d(TAG, "shouldOverrideUrlLoading url: " + urll);
				
				// On the page titled "意见反馈" the link is passed through URLUtils.URLEncode before
				// routing.
				if ("意见反馈".equals(title)) {
					String result = URLUtils.URLEncode(urll, null);
					urll = result;
				}
				currentUrl = urll;
				
				// 判断是否是 gallavia:// 协议路径
				if (!TextUtils.isEmpty(urll) && urll.indexOf("gallavia://") == 0) {
					GuangChang.Item item = URLUtils.parseUrlToItem(urll.replaceFirst("gallavia://", "http://"));
					if (item != null && item.isClose){
						return true;
					}
					
					if (item==null || !UIUtils.GuangChangItemEntry(getActivity(), item, true)) {
						if (!SimpleWebView.enterNew(getActivity(), urll)) {
								if (url.startsWith(UrlConfig.suggestUrl)) {
									Intent intent_ = new Intent(getActivity(), LoginByThirdActivity.class);
									startActivityForResult(intent_, 102);
								}else {
									// 未知跳转
									Toaster.showLongAtCenter(getActivity(), getString(R.string.not_suport_type_for_ac));
									AiChangeJumpUtils.universalJumpGallaVia(getActivity(), urll);
								}
						}
					}
					return true;
				}
				
				//判断是否是 SchemeConfig 可处理的调用路径
				if(SchemeConfig.entryScheme(getActivity(), urll)){
					return true;
				}
				
				//加载其他URL
				if(urll.startsWith("http") == true){
					//继续加载
					view.loadUrl(urll);
				}else{
					//否则交给系统打开
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(urll));
					try {
						SimpleWebViewFragment.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}

				// Always returning true means the WebView never navigates on its own; http links
				// are reissued through loadUrl above.
				return true;
			}
		});
		
		// On focus the handler only logs the default zoom; the two catches keep that settings read
		// from propagating.
		wv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ULog.d(TAG, "onFocusChange 001");
				if (hasFocus) {
					
					try {
						ULog.d(TAG, "onFocusChange " + wv.getSettings().getDefaultZoom());
					} catch (java.lang.SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				
			}
		});

	}
	
	// Reloads the original url; a null WebView is skipped and load exceptions are only logged.
	public void refreshData() {
		ULog.d(TAG, "refreshData");
		if (wv != null) {
			try {
				wv.loadUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ULog.d(TAG, "refreshData end");
	}
	
	// Compares the height of the visible window frame with the real screen height minus the status
	// bar. For example, a 2340-pixel screen with an 80-pixel status bar expects 2260; a visible
	// frame of 2130 differs, so the result is true. Any difference counts, not only a navigation
	// bar. A null context, or one that is not an Activity, gives false.
	public static boolean isShowNavBar(Context context) {
	    if (context == null) return false;
	    final Rect rect = new Rect();
	    
	    try {
			((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		} catch (ClassCastException e) {
			e.printStackTrace();
			return false;
		}
	    
	    final int height = rect.height();
	    int statusBarHeight = getStatusBarHeight();
	    return height != (getRealHeight()-statusBarHeight);
	}
	
	// On API 17+ getRealSize includes the system bars, while the older getSize path gives the
	// usable area; isShowNavBar depends on the former.
	public static int getRealHeight() {
	    final WindowManager windowManager = (WindowManager) KShareApplication.getInstance()
	            .getSystemService(Context.WINDOW_SERVICE);
	    final Point point = new Point();
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        windowManager.getDefaultDisplay().getRealSize(point);
	    } else {
	        windowManager.getDefaultDisplay().getSize(point);
	    }

	    return point.y;
	}
	// Looks up the system status_bar_height dimension and returns 0 when it is not found.
	public static int getStatusBarHeight() {  
	    int statusBarHeight = 0;
	    int resourceId = KShareApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {  
	    	statusBarHeight = KShareApplication.getInstance().getResources().getDimensionPixelSize(resourceId);  
	    }  
	    return statusBarHeight;
	}  
	
	// Reads the system navigation_bar_height dimension in pixels from the activity's resources.
	public static int getNavigationBarHeight(Activity activity){
	    Resources resources = activity.getResources();
	    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
	    //获取NavigationBar的高度
	    return resources.getDimensionPixelSize(resourceId);
	}
	
	// Builds the shared WebView setup: no cache, JavaScript and pop-up windows on, file and
	// content access allowed, file-URL cross access off, zoom with controls, normal layout,
	// autoplay without a gesture, and mixed content in compatibility mode.
	private void setUpWebViewDefaults(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Enable Javascript
		settings.setJavaScriptEnabled(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
		
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        String orgUA = settings.getUserAgentString();
        settings.setUserAgentString(orgUA + "I am gallavia");

        // Both branches enable zoom with controls and turn off wide viewport and overview mode;
        // the older branch applies setDisplayZoomControls only above Honeycomb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
        	settings.setBuiltInZoomControls(true); //支持缩放  
            settings.setSupportZoom(true);  //支持缩放
            settings.setDisplayZoomControls(true); 
            settings.setUseWideViewPort(false);
            settings.setLoadWithOverviewMode(false);
        } else {
        	settings.setBuiltInZoomControls(true); //支持缩放  
            settings.setSupportZoom(true);  //支持缩放
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                settings.setDisplayZoomControls(true);
            }
            settings.setUseWideViewPort(false);
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.ECLAIR_MR1){
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int mDensity = metrics.densityDpi;
                settings.setLoadWithOverviewMode(false);
            }     
        }

		settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setAllowContentAccess(true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		
		settings.setSupportMultipleWindows(true);
		
		settings.setMediaPlaybackRequiresUserGesture(false);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	}
	
	@SuppressLint("NewApi")
	private void changeTitleAlpha(int t) {
		if (!titleTransparent) {
			return;
		}
		
		int alpha = 0;
		
		if (Math.abs(t) >= 0) {
			alpha = (int)((float) t / UIUtil.getInstance().getmScreenHeight() * 1024);
		}
		if (alpha > 255) {
			alpha = 255;
		}
		
		if (alpha <= 20) {
			alpha = 0;
		}
		
		updateHeadStatus(alpha < 20 ? true : false);
		
		// mutate() keeps the alpha change from reaching other drawables that share the same
		// resource state.
		mContainer.findViewById(R.id.view_title_layout).getBackground().mutate().setAlpha(alpha);;
		
		
	}
	
	// Theme icons and colors are resolved on the first updateHeadStatus call; iconBack equal to 0
	// marks them as not yet loaded.
	private int iconBack = 0;
	private int iconSecondBack = 0;
	private int iconMore = 0;
	private int iconSecondMore = 0;
	private int titleColor = 0;
	private int titleSecondColor = 0;
	private int iconShare = 0;
	private int iconSecondShare = 0;
	private boolean isTransparent = false;
	// Transparent state uses the "second" icons and title color and hides the divider; opaque
	// state uses the normal set and shows it. The right button shows a share icon when shareInfo
	// exists, otherwise a more icon. The head views must already be bound by initHeadView.
	private void updateHeadStatus(boolean isTransparent) {
		this.isTransparent = isTransparent;
		if (iconBack == 0) {
			iconBack = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_back, R.drawable.btn_back);
			iconSecondBack = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_second_back, R.drawable.btn_back);
			
			iconMore = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_more, R.drawable.btn_more);
			iconSecondMore = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_second_more, R.drawable.btn_more);
			
			iconShare = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_share, R.drawable.bb_icon_share);
			iconSecondShare = AttrsUtils.getValueOfResourceIdAttr(getContext(), R.attr.icon_second_share, R.drawable.bb_icon_share);
			
			titleColor = AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.bb_text_normal_color, R.color.bb_text_normal);
			titleSecondColor = AttrsUtils.getValueOfColorAttrDefault(getContext(), R.attr.second_text_normal_color, R.color.bb_text_normal);
			
		}
		
		if (isTransparent) {
	    	head_back.setImageResource(iconSecondBack);
	    	
	    	head_title.setTextColor(titleSecondColor);
	    	
	    	if (shareInfo == null) {
	    		head_right.setBackgroundResource(iconSecondMore);
			}else {
				head_right.setBackgroundResource(iconSecondShare);
			}
	    	head_line.setVisibility(View.GONE);
	     }else {
	    	 head_title.setTextColor(titleColor);
	    	 head_back.setImageResource(iconBack);
	    	 if (shareInfo == null) {
	    		 head_right.setBackgroundResource(iconMore);
			 }else {
				 head_right.setBackgroundResource(iconShare);
			 }
	    	 
	    	 head_line.setVisibility(View.VISIBLE);
	     }
	}
	
	private View head_line;
	// Binds the header views from mContainer, so it runs only after inflation. When showTitle is
	// false the whole bar is hidden and no listeners are attached.
	public void initHeadView() {
		head_back = (ImageView) mContainer.findViewById(com.kuaiyuhudong.djshow.R.id.head_back);
		head_title = (TextView) mContainer.findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		head_right = (Button) mContainer.findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
		head_line = mContainer.findViewById(com.kuaiyuhudong.djshow.R.id.head_line);
		if (showTitle) {
			mContainer.findViewById(R.id.view_title_layout).setVisibility(View.VISIBLE);
			if (existStatusBar) {
				// This cast requires title_layout_rel to sit in a RelativeLayout.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mContainer.findViewById(R.id.title_layout_rel).getLayoutParams();
				lp.topMargin = 0;
			}
			mContainer.findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
			if(isMustShow)
			{
				((TextView)mContainer.findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(title);
			}
			head_right.setVisibility(View.VISIBLE);
			head_right.setOnClickListener(this);
			if (titleTransparent) {
				// The transparent header starts at alpha 0 and changeTitleAlpha fades it in as the
				// page scrolls.
				mContainer.findViewById(R.id.view_title_layout).getBackground().mutate().setAlpha(0);
				
				
				
			}
			updateHeadStatus(titleTransparent);

		}else {
			mContainer.findViewById(R.id.view_title_layout).setVisibility(View.GONE);

		}
		
		
	}
	
	// Returns true when back was consumed. A currentUrl containing "dingceng" returns false at
	// once, so the caller closes the page. Otherwise page history is tried first, then leaving the
	// full-screen custom view.
	private boolean goBack() {

		if (currentUrl != null && currentUrl.contains("dingceng")) {
			return false;
		}
		if(wv.canGoBack() == true)
		{
			wv.goBack();
			return true;
		} else {
			ULog.d(TAG, "goback myView view: " + myView);
			if (myView != null) {

				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(wv);
				myView = null;
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}
				return true;
			}
			
		}
		return false;
	}

	// Always reports the press as handled. In direct-fragment mode it posts UIEvent(6), pops this
	// fragment, and posts UIEvent(7) when existStatusBar is set. Otherwise the activity finishes
	// once goBack has nothing left to undo.
	@Override
	public boolean onBackPressed() {
		if (directFragment) {
			EventBus.getDefault().post(new UIEvent(6));
			KShareUtil.pop(this, getFragmentManager());
			if (existStatusBar) {
				EventBus.getDefault().post(new UIEvent(7));
			}
			return true;
		}
		if (!goBack()) {
			if (getActivity() != null) {
				getActivity().finish();
			}
			
		}
		return true;
	}

	// Ends the analytics page timing keyed "webView"+title, which onResume started, then calls the
	// WebView's onPause by reflection; any failure is only logged.
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("webView" + title);
		MobclickAgent.onPause(getActivity());

		try
		{
			wv.getClass().getMethod("onPause").invoke(wv, (Object[])null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ULog.d(TAG, "onPause");
	}

	// Mirrors onPause: starts page timing under the same key and resumes the WebView by
	// reflection.
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("webView" + title);
		MobclickAgent.onResume(getActivity());

		try
		{
			wv.getClass().getMethod("onResume").invoke(wv, (Object[])null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ULog.d(TAG, "onResume");
	}

	@Override
	public void onDestroy()
	{
		// Unregisters the charge receiver, which pairs with its registration in onCreate, and
		// hides the WebView.
		super.onDestroy();

		unRegistVipChargeBroadcast();
		wv.setVisibility(View.GONE);

		ULog.d(TAG, "onDestroy  time: " + ZOOM_CONTROLS_TIMEOUT);
	}

	// Non-null only while a full-screen custom view replaces the WebView; set in onShowCustomView
	// and cleared by onHideCustomView or goBack.
	private View myView = null;
	private CustomViewCallback myCallback = null;

	// Picker results: a cancel answers the pending callback with null. Success passes
	// intent.getData() to mUploadMsg, while mUploadMsg5Plus is answered only with a non-empty Uri.
	// Camera results answer with mOutPutFileUri. Code 102 reloads the suggest page with a
	// signature after login. If no upload is pending, picker and camera results are dropped.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE_PIC) { 
			  
			if (null == mUploadMsg && null == mUploadMsg5Plus) 
			    return;  
			if (resultCode != Activity.RESULT_OK)
			{  
			    if(mUploadMsg != null)
			    { 
			        mUploadMsg.onReceiveValue(null);  
			        mUploadMsg = null;
			    }
			    else if (null != mUploadMsg5Plus)
			    {
			    	mUploadMsg5Plus.onReceiveValue(null);
			    	mUploadMsg5Plus = null;
				}
			    return;  
			}
			
			Uri result = null;
			if(intent != null && resultCode == Activity.RESULT_OK)
			{
				result = intent.getData();
			}
			
			if(mUploadMsg != null)
			{
				mUploadMsg.onReceiveValue(result);
				result = null;
				mUploadMsg = null;
			}
			else
			{
				if(mUploadMsg5Plus != null)
				{
					ULog.d(TAG, "uploadmsg 5plus result: " + result);
					if (null != result && !TextUtils.isEmpty(result.toString())) 
					{
						mUploadMsg5Plus.onReceiveValue(new Uri[]{result});
						mUploadMsg5Plus = null;
					}					
				}				
			}
			return;
		}

		if (requestCode == FILECHOOSER_RESULTCODE_IMAGE) {
			if (null == mUploadMsg && null == mUploadMsg5Plus) 
			    return;  
			if (resultCode != Activity.RESULT_OK)
			{  
				if(mUploadMsg != null)
				{
			        mUploadMsg.onReceiveValue(null);  
					mUploadMsg = null;
				}
				else
				{
					if(null != mUploadMsg5Plus)
					{
						mUploadMsg5Plus.onReceiveValue(null);
						mUploadMsg5Plus = null;
					}
				}			    
			    return;  
			}

			if(mUploadMsg != null)
			{
				mUploadMsg.onReceiveValue(mOutPutFileUri);
				mUploadMsg = null;
			}
			else
			{
				if(null != mUploadMsg5Plus)
				{
					mUploadMsg5Plus.onReceiveValue(new Uri[]{mOutPutFileUri});
					mUploadMsg5Plus = null;
				}
			}
			return;
		}
		// Runs after LoginByThirdActivity started from shouldOverrideUrlLoading; it rebuilds the
		// suggest url's access form, adds a sig, and loads it here.
		if (requestCode == 102) {
			GuangChang.Item item = new GuangChang.Item();
			item.url = UrlConfig.suggestUrl;
			String url = item.getAccessUrl();
			String sig_url = UIUtils.addSigToUrl(url);
			wv.loadUrl(sig_url);
		}
		
		// Reached for every code except the two picker codes, which return earlier.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	// Reloads the original url on a charge-success broadcast, but only while the activity is
	// attached and not finishing; load errors are only logged.
	private class ChargeVipReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context,Intent intent){
			if(getActivity() != null && !getActivity().isFinishing()){
				ULog.out("onReceive:charge vip success,reload url...");
				try
				{
					wv.loadUrl(url);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	// Item 0 opens a system chooser filtered by acceptType. Item 1 checks the camera permission
	// first; without it, the permission is requested and mUploadMsg5Plus is answered with null.
	// With the permission, a capture starts only when an SD card is present.
	public void showOptions(final String acceptType,final String info) {
		MMAlert.showAlertListView(getActivity(), "请选择:", getResources().getStringArray(R.array.alert_upload_pic_item), null, true, new OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
				case 0:
					Intent i = new Intent(Intent.ACTION_GET_CONTENT);
					i.addCategory(Intent.CATEGORY_OPENABLE);
					i.setType(acceptType);
					SimpleWebViewFragment.this.startActivityForResult(Intent.createChooser(i, info), FILECHOOSER_RESULTCODE_PIC);
					break;
				case 1:
					if (!RequestPermissionUtils.hasPermission(getContext(), Manifest.permission.CAMERA)) {
						RequestPermissionUtils.RequestPermission(getActivity(), new String[]{Manifest.permission.CAMERA},
							new boolean[]{true}, 100);
						
						if (mUploadMsg5Plus != null) {
							mUploadMsg5Plus.onReceiveValue(null);
							mUploadMsg5Plus = null;
						}
						return;
					}
					if (CommonUtil.checkSdCard()) {
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						String imgPath = Environment.getExternalStorageDirectory().toString() + "/aaaa";
						// Try to create the directory if it doesn't exist
						File file = new File(imgPath);
						if (!file.exists()) {
							file.mkdirs();
						}
						
						// Each capture gets a new file named from System.currentTimeMillis() plus
						// ".jpg", and its Uri is kept in mOutPutFileUri for the result handler.
						File outPutFile = new File(file, System.currentTimeMillis()+".jpg"); 
						mOutPutFileUri = FileUtils.getUriForFile(outPutFile);;
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
						SimpleWebViewFragment.this.startActivityForResult(intentFromCapture, FILECHOOSER_RESULTCODE_IMAGE);
					}
					break;
				case 101:
					if (mUploadMsg5Plus != null) {
						mUploadMsg5Plus.onReceiveValue(null);
						mUploadMsg5Plus = null;
					}
					break;
				default:
					break;
				}
			}
		});
	}

	// On dialog cancel, answers both pending upload callbacks with null and clears them.
	private class ReOnCancelListener implements DialogInterface.OnCancelListener
	{
		@Override
		public void onCancel(DialogInterface dialog)
		{
			if(mUploadMsg != null)
			{
				mUploadMsg.onReceiveValue(null);
				mUploadMsg = null;
			}

			if(mUploadMsg5Plus != null)
			{
				mUploadMsg5Plus.onReceiveValue(null);
				mUploadMsg5Plus = null;
			}
		}
	}
	
	// Copies the original url with the label "web_url"; the toast appears only when a clipboard
	// service was returned.
	public void copyUrl() {
		if (getActivity() != null) {
			//获取剪贴板管理器 　　
			ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			//创建一个剪贴对象 　　　　
			ClipData mClipData = ClipData.newPlainText("web_url", url);
			// 将ClipData内容放到系统剪贴板里。
			if (cm != null) {
				cm.setPrimaryClip(mClipData);
				Toaster.showShort(getActivity(), getResources().getString(R.string.copy_tip));
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Follows the same path as onBackPressed, except that direct-fragment mode posts no
		// UIEvent(6).
		case com.kuaiyuhudong.djshow.R.id.head_back:
			if (directFragment) {
				KShareUtil.pop(this, getFragmentManager());
				if (existStatusBar) {
					EventBus.getDefault().post(new UIEvent(7));
				}
				return;
			}
			if (!goBack()) {
				if (getActivity() != null) {
					getActivity().finish();
				}
				
			}
			break;
		case com.kuaiyuhudong.djshow.R.id.head_right:
			showRightBtn();
			break;
		default:
			break;
		}
		
	}
	
	// With no shareInfo, the right button opens the browser, refresh and close menu; otherwise it
	// opens the share panel for that info.
	private void showRightBtn() {
		if (shareInfo == null) {
			showPopupWindow();
		}else {
			OnekeyShare oks = new OnekeyShare(shareInfo, getActivity());
			oks.setWeiboLiuStyle(true);
			oks.show();
			ULog.out("shareinfo:" + shareInfo);
		}
	}
}
