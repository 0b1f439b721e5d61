package cn.symetix.gallavia.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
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
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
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

public class SimplePopupBottomWebView extends DialogFragment {
	private static final String TAG = "SimplePopupBottomWebView";
	/**
	 * Request code for the camera capture; onActivityResult answers it with mOutPutFileUri rather
	 * than the returned Intent.
	 */
	private static final int FILECHOOSER_RESULTCODE_IMAGE = 101;
	/**
	 * Request code for the content picker; its result Uri comes from the returned Intent's data.
	 */
	private static final int FILECHOOSER_RESULTCODE_PIC = 100;
	protected ImmersionBar mImmersionBar;
    /**
     * Single-Uri upload callback stored by the openFileChooser variants; it is answered once in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Target file for the camera photo, set in showOptions before the capture starts, because the
     * camera result Intent carries no data.
     */
    private Uri mOutPutFileUri;
    /**
     * Uri-array upload callback stored by onShowFileChooser; it is answered once and cleared, like
     * mUploadMsg.
     */
    private ValueCallback<Uri[]> mUploadMsg5Plus;
	private ProgressWebView.ScrollType scrollType = ProgressWebView.ScrollType.ALL;
	private String url = null;
	private String currentUrl = null;
	private ProgressWebView wv;
	private SimpleWebCallBack callBack = null;
    /**
     * Popup aspect ratio from the item's viewSize; 0 means no size was given and the WebView keeps
     * its layout size.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Set once a page title arrives and never reset; onPageFinished only forces a transparent
     * background after this.
     */
    private boolean hasReceivedTitle = false;

    public static boolean launch(Context ctx, GuangChang.Item item) {
        return launch(ctx, item, null);
    }

    /**
     * 启动webview
     */
    public static boolean launch(Context ctx, GuangChang.Item item, SimpleWebCallBack callBack) {
        // Returns false without showing anything when the item or context is null, or when the
        // context is not a FragmentActivity, which the fragment transaction requires.
        if (item == null || ctx == null || !(ctx instanceof FragmentActivity)) {
            return false;
        }
        FragmentActivity context = (FragmentActivity) ctx;
        Map<String, String> header = new HashMap<String, String>();
        // Inside a live room, the room id goes into the header map twice, encoded and in plain
        // form, before the map and item.url go to addSigToUrl.
        if (LiveRoomShareObject.isRoomActivity(context)) {
            header.put("gallavia",
                    QueryEnCode.base64_encode_xor("rid=" + LiveRoomShareObject.getInstance().getRoom().rid,
                            "YOUR_XOR_KEY"));
            header.put("rid", LiveRoomShareObject.getInstance().getRoom().rid);
        }
        String url = UIUtils.addSigToUrl(item.url, header);
        // 皮肤处理
        url = ThemeUtils.getInstance().encoderThemeWebUrl(url);
        ULog.d(TAG, "url: " + url);
        final SimplePopupBottomWebView simplePopupBottomWebView = new SimplePopupBottomWebView(url);
        simplePopupBottomWebView.setCallBack(callBack);

        // 这行代码仅仅用来处理弹出框内容的宽高，如果没有宽高，设置会全屏显示
        String viewSize = item.viewSize;
        if (!TextUtils.isEmpty(viewSize)) {
            // Expects "widthxheight": for example, "750x400" gives 750 and 400. Text without
            // exactly one "x", or with a part that is not a number, leaves the size unset.
            String[] ss = viewSize.split("x");
            if (ss.length == 2) {
                try {
                    simplePopupBottomWebView.setViewSize(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]));
                } catch (Exception e) {
                }
            }
        }
        FragmentTransaction transaction = context.getSupportFragmentManager()
                .beginTransaction();
        // The back stack entry lets the Back key pop the popup. commitAllowingStateLoss still
        // commits after the activity's state was saved, but the transaction may then be lost if
        // that state is restored.
        transaction.add(simplePopupBottomWebView, TAG);
        transaction.addToBackStack(TAG);
        transaction.commitAllowingStateLoss();
        int duration = -1;
        try {
            // item.duration is in seconds. For example, "5" gives 5000 ms. Text that is not a
            // number, or that is null, leaves -1, so no auto-dismiss is scheduled.
            duration = Integer.valueOf(item.duration) * 1000;
        } catch (Exception e) {
        }
        if (duration > 0) {
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Dismisses only if the fragment is still visible, so a popup the user already
                    // closed is not dismissed a second time.
                    if (simplePopupBottomWebView.isVisible()) {
                        simplePopupBottomWebView.dismiss();
                    }
                }
            }, duration);
        }
        return true;
    }
	
	/**
	 * The URL is only kept in a field here and is loaded later in initView. An empty URL loads the
	 * built-in page path instead.
	 */
	public SimplePopupBottomWebView(String url) {
		this.url = url;
	}

    public void setViewSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
	
	public void setCallBack(SimpleWebCallBack callBack) {
		this.callBack = callBack;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom style is applied in onCreate, before the dialog is created, so the dialog is
        // built with it.
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.SimpleWebviewPopupFragment;

        setStyle(style, theme);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored, so result codes used elsewhere in the activity don't
		// answer the page's upload callback.
		if (requestCode != FILECHOOSER_RESULTCODE_PIC && requestCode != FILECHOOSER_RESULTCODE_IMAGE) {
			return;
		}
		Uri result = null;
		if (resultCode == Activity.RESULT_OK) {
			// A cancelled or failed pick leaves result null. The callbacks below are still
			// answered with null so the page stops waiting.
			result = requestCode == FILECHOOSER_RESULTCODE_PIC ? (data == null ? null : data.getData()) : mOutPutFileUri;
		}
		if (mUploadMsg != null) {
			mUploadMsg.onReceiveValue(result);
			mUploadMsg = null;
		}
		if (mUploadMsg5Plus != null) {
			// The Uri-array callback wants an array, so a single result is wrapped and null stays
			// null.
			mUploadMsg5Plus.onReceiveValue(result == null ? null : new Uri[]{result});
			mUploadMsg5Plus = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mImmersionBar != null)
			mImmersionBar.destroy();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // 处理尺寸
        if (getDialog().getWindow() != null) {
			// The dialog window fills the screen and is made transparent, so only the WebView is
			// drawn and the rest of the screen is the clickable content area.
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT ));
            getDialog().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }

	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if(callBack != null) {
			callBack.dialogDismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initImmersionBar();
		
		ViewGroup parentView = (ViewGroup)inflater.inflate(R.layout.frag_popup_bottom_webview, null);
		initView(parentView);
		return parentView;
	}

	protected void initImmersionBar() {
	}
	
	public void setDuration() {
	}
	
	private void initView(ViewGroup parent) {
        // A tap on the content area around the WebView closes the popup.
        parent.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
		wv = (ProgressWebView) parent.findViewById(R.id.webview);

        // Only when both sizes are positive, the WebView takes the full display width and a height
        // that keeps the ratio. For example, a 1080 px display with viewSize 750x400 gives 1080 *
        // 400 / 750 = 576.
        if (mWidth > 0 && mHeight > 0) {
            ViewGroup.LayoutParams lp = wv.getLayoutParams();
            lp.width = UIUtil.getDisplayWidth(getActivity());
            lp.height = lp.width * mHeight / mWidth;
            wv.setLayoutParams(lp);
        }

		wv.setScrollType(scrollType == null ? ProgressWebView.ScrollType.ALL : scrollType);
		// Settings are applied before loadUrl so the first load already uses them.
		setUpWebViewDefaults(wv);
		if(TextUtils.isEmpty(url)) {
			wv.loadUrl(getResources().getString(R.string.setting_about_html_path));
		} else {
			wv.loadUrl(url);
		}
		wv.setHorizontalScrollBarEnabled(false);
		wv.setHorizontalFadingEdgeEnabled(false);
		wv.setHorizontalScrollbarOverlay(false);

		wv.setVerticalScrollBarEnabled(false);
		wv.setVerticalFadingEdgeEnabled(false);
		wv.setVerticalScrollbarOverlay(false);
		//设置字体大小不受影响
		wv.getSettings().setTextZoom(100);

		wv.setWebChromeClient(new WebChromeClient() {
			private View mCustomView;
			private CustomViewCallback mCustomViewCallback;

			// Reverses onShowCustomView: the full-screen view is swapped out for the WebView in
			// the same parent, and the WebView is told the custom view is gone.
			@Override
			public void onHideCustomView() {
				if (mCustomView == null) {
					return;
				}
				ViewGroup parent2 = (ViewGroup) mCustomView.getParent();
				parent2.removeView(mCustomView);
				parent2.addView(wv);
				mCustomView = null;
				mCustomViewCallback.onCustomViewHidden();
			}
			
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				ViewGroup parent2 = (ViewGroup) wv
						.getParent();
				ULog.d("WidgetChromeClient", "rong debug Ex: "
						+ parent2.getClass().getName());
				// The WebView is replaced by the page's full-screen view, such as a video, which
				// fills the parent.
				parent2.removeView(wv);
				parent2.addView(view, new ViewGroup.LayoutParams(
						-1, -1));
				mCustomView = view;
				mCustomViewCallback = callback;
			}

            // None of the openFileChooser variants carries @Override, because WebChromeClient
            // declares none of them. Each one stores the single-Uri callback and opens the same
            // gallery-or-camera choice.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMsg = uploadMsg;
                showOptions("image/*", "File Chooser");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMsg = uploadMsg;
                showOptions("*/*", "File Browser");

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMsg = uploadMsg;
                showOptions("image/*", "File Chooser");
            }

            // Returning true tells the WebView that this code will call filePathCallback;
            // onActivityResult or showOptions later does that.
            public boolean onShowFileChooser( WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
                mUploadMsg5Plus = filePathCallback;
                showOptions("image/*", "File Chooser");
                return true;
            }
			
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				ULog.out("onReceivedTitle:" + title);
				hasReceivedTitle = true;
			}
			
			@Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Toaster.showLong(getActivity(), message);
				// The message is shown as a toast instead of a dialog. Cancelling the result and
				// returning true lets the page's script go on.
				result.cancel();
                return true;
            }
		});
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view,  String url) {
				ULog.d(TAG, "onPageFinished: " + url);
					// Nothing changes until a title has arrived. The background is then made fully
					// transparent, and again once after 200 ms while the dialog is still showing,
					// so the view is not touched after the popup closes.
					if (hasReceivedTitle) {
                        wv.setBackgroundColor(Color.TRANSPARENT);
                        wv.getBackground().setAlpha(0);// 设置填充透明度 范围：0-255
                        wv.getBackground().invalidateSelf();
						wv.invalidate();
						wv.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (getDialog() != null && getDialog().isShowing()) {
									wv.setBackgroundColor(Color.TRANSPARENT);
									wv.getBackground().setAlpha(0);// 设置填充透明度 范围：0-255
									wv.getBackground().invalidateSelf();
									wv.invalidate();
								}
							}
						}, 200);
					}
            }
			
            public void onPageStarted(WebView view,  String url, Bitmap favicon) {
            	super.onPageStarted(view, url, favicon);
                // The page's current address is kept up to date on each page start and redirect.
                currentUrl = url;
            	ULog.d(TAG, "onPageStarted: " + url);
			}

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Never load pages with an invalid certificate
                handler.cancel();
            }
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ULog.out("shouldOverrideUrlLoading.url:" + url);
                currentUrl = url;
				if(!TextUtils.isEmpty(url) && (url.indexOf("gallavia://") == 0)) {
                    String url1 = url.replaceFirst("gallavia://", "http://");
                    GuangChang.Item item = URLUtils.parseUrlToItem(url1);
                    // An item with isClose set closes the popup. Any other parsed item opens an
                    // app entry, and the popup stays open.
                    if (item != null && item.isClose) {
                        dismiss();
                        return true;
                    }

					if (item != null) {
						UIUtils.GuangChangItemEntry(getActivity(), item, true);
					}
					return true;
				}
                // http and https links load inside this WebView. Any other scheme goes to the
                // system as a view Intent, and if no app handles it the error is ignored. Every
                // path returns true, so the WebView never loads the URL itself.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {}
                }
                return true;
            }
			
		});
		wv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		            try {
		            	android.webkit.WebSettings.ZoomDensity s = wv.getSettings().getDefaultZoom();
		            } catch (java.lang.SecurityException e) {
		                e.printStackTrace();
		            } catch (java.lang.IllegalArgumentException e) {
		                e.printStackTrace();
		            }
		        }
		    }
		});
		
	}
	
	@SuppressWarnings("deprecation")
	private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();
		// LOAD_NO_CACHE makes every load go to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Enable Javascript
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	settings.setPluginState(PluginState.ON);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAllowFileAccess(true);
        
        settings.setDefaultTextEncodingName("UTF-8");
		
		String ua = settings.getUserAgentString();
		// A marker is added to the default user agent so pages can tell they run inside the app.
		settings.setUserAgentString(ua + "I am " + "gallavia");
		
		settings.setUseWideViewPort(true);
		// Set to false for full screen view, true for normal mode
		settings.setLoadWithOverviewMode(false);

		settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // API 11 
			settings.setAllowContentAccess(true); 
		}
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
        }
        
        settings.setSupportMultipleWindows(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, some HTTP content may load inside HTTPS pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
	}

    /**
     * @param mType MIME type for the picker, e.g. "*&#47;*" or "image/*"
     */
    public void showOptions(final String mType, final String title) {
        // Option 0 opens the content picker and option 1 opens the camera. Either result returns
        // through onActivityResult.
        MMAlert.showAlertListView(getActivity(), "\u8bf7\u9009\u62e9:", getResources().getStringArray(R.array.alert_upload_pic_item), null, true, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton){
                    case 0:
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType(mType);
                        startActivityForResult(
                                Intent.createChooser(i, title),
                                FILECHOOSER_RESULTCODE_PIC);
                        break;

                    case 1:
                        if (!RequestPermissionUtils.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                            // Without camera permission, the permission is asked for and the
                            // Uri-array callback is answered with null right away. The user has to
                            // choose again once the permission is granted.
                            RequestPermissionUtils.RequestPermission(getActivity(), new String[]{Manifest.permission.CAMERA}, new boolean[]{true}, FILECHOOSER_RESULTCODE_PIC);
                            if (mUploadMsg5Plus != null) {
                                mUploadMsg5Plus.onReceiveValue(null);
                                mUploadMsg5Plus = null;
                            }
                            return;
                        }
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        String mImageFolder = Environment.getExternalStorageDirectory()
                                .toString() + "/aaaa";

                        File dir = new File(mImageFolder);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File imageFile = new File(dir, System.currentTimeMillis() + ".jpg");
                        // The Uri is kept before the camera starts because onActivityResult needs
                        // it and the capture result Intent does not contain it. The file name uses
                        // the current time in milliseconds, so each capture gets its own file.
                        mOutPutFileUri = FileUtils.getUriForFile(imageFile);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,mOutPutFileUri);
                        startActivityForResult(captureIntent, FILECHOOSER_RESULTCODE_IMAGE);
                        break;
                    // An id of 101 answers the Uri-array callback with null and clears it.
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

}
