/*
 * Lets the user write a share message about a room or picture and posts it to Sina Weibo, Tencent
 * Weibo, QQ or WeChat. launch passes a ShareObject in the intent, and onCreate reads it, builds
 * the views, fills the edit box with its shareContent and then selects the Sina toggle. Each
 * toggle's selected state records whether that target is chosen, and the three OAuthUserInfo
 * fields cache tokens read from SnsService. Token checks and share results arrive in callbacks
 * that post to handler, which updates toggles, shows toasts or asks the user to reauthorize. The
 * send button checks the login and the text, then sendMessageToThird posts to each selected Weibo
 * with the room URL appended.
 */
package cn.symetix.gallavia.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.gallavia.blackbeauty.base.ui.BaseActivity;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.customer.KeyBoardUtil;
import cn.symetix.gallavia.utils.DialogUtil;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.StringUtil;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.thirdblog.OAuthUserInfo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.thirdblog.ThirdLoginHandler;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareRoomActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RequestListener{
	public static final String room_share_pic = "room_share_pic";
	private static final String TAG = ShareRoomActivity.class.getName();

	private TextView mTitle;
	private Button btnConfirmSend;

	private EditText editSendMessage;

	public OAuthUserInfo qqOAuthUserInfo = null;

	public OAuthUserInfo sinaOAuthUserInfo = null;

	public OAuthUserInfo qqWeiBoOAuthUserInfo = null;

	/**
	 * Text budget in weighted units, where each Chinese character counts twice (length plus
	 * StringUtil.getChineseCount). initView lowers it by the weighted length of the share URL
	 * before the input filter is built.
	 */
	private int MAX_TEXT_LENGTH = 280;

	/**
	 * What codes for handler. Callbacks post them through handleMessage so that view and toast
	 * work runs on the handler's thread.
	 */
	private final int MESSAGE_TV_TIPS = 401;
	private final int MESSAGE_HIDE_SOFT = 402;
	private final int TOAST_SHARE_SUCCESS = 403;
	private final int TOAST_SHARE_FAIL = 404;
	private final int SHOW_DIALOG = 405;
	private final int SELECT_TV = 406;
	private TextView tvTips;

	private ImageView tvSina;
	private ImageView tvQQ;
	private ImageView tvQQWeiBo;

	private ImageView sharePicIV;
	public ShareObject mShareObject;

	public Bitmap shareBitmap = null;

	private ProgressLoadingDialog dialog;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_HIDE_SOFT:
				KShareUtil.hideSoftInputFromActivity(ShareRoomActivity.this);
				break;
			case TOAST_SHARE_SUCCESS:
				// Only a String payload is shown here, while TOAST_SHARE_FAIL casts msg.obj
				// directly.
				if(msg.obj instanceof String) {
					Toaster.showLong(ShareRoomActivity.this, (String)msg.obj);
				}
				break;
			case TOAST_SHARE_FAIL:
				Toaster.showLong(ShareRoomActivity.this, (String) msg.obj);
				break;

			case SHOW_DIALOG:
				showAlertListView((String) msg.obj, msg.arg1);
				 break;
			// arg1 of 1 selects the toggle and 0 clears it. All three OAuth infos are then
			// reloaded from SnsService, so a token obtained by a finished login is used by the
			// next send.
			case SELECT_TV:
				ImageView view = (ImageView)msg.obj;
				view.setSelected(msg.arg1 == 1);
				qqOAuthUserInfo = SnsService.getQQAuthUserInfo(qqOAuthUserInfo);
				qqWeiBoOAuthUserInfo = SnsService
						.getWeiBoQQAuthUserInfo(qqWeiBoOAuthUserInfo);
				sinaOAuthUserInfo = SnsService.getSinaAuthUserInfo(sinaOAuthUserInfo);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The ShareObject travels as the "mShareObject" extra, which onCreate reads back, so it must
	 * be Serializable or Parcelable for putExtra to accept it.
	 */
	public static void launch(Context context, ShareObject shareObj) {
		Intent intent = new Intent(context, ShareRoomActivity.class);
		intent.putExtra("mShareObject", shareObj);
		context.startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != mShareObject)
			outState.putSerializable("mShareObject", mShareObject);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A saved ShareObject is restored before super.onCreate. The intent extra is then read
		// without a condition, so after that line the intent's value is what the screen uses.
		if (null == mShareObject && null != savedInstanceState) {
					mShareObject = (ShareObject) savedInstanceState
							.get("mShareObject");
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_room_v4);
		mShareObject = (ShareObject) getIntent().getExtras().get("mShareObject");
		
		// One dialog serves the whole screen. doLogin retitles and shows it, and loginListener
		// cancels it.
		dialog = new ProgressLoadingDialog(ShareRoomActivity.this, "发送中...");
		initView();
		initData();
		
		editSendMessage.setFocusable(true);
		editSendMessage.setFocusableInTouchMode(true);
		editSendMessage.requestFocus();
		editSendMessage.setSelection(editSendMessage.getText().length());
		
		// Anonymous users are prompted to log in; the send button checks this again.
		if(Session.getCurrentAccount().isAnonymous()) {
			KShareUtil.tipLoginDialog(ShareRoomActivity.this);
		}
		
		// The click is posted so that it runs after onCreate returns. It goes through onClick,
		// which either selects Sina and checks its token, or starts a Sina login through
		// doLogin(1).
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				if(!tvSina.isSelected()) {
					tvSina.performClick();
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Any cached Sina token selects the Sina toggle on each resume and starts an asynchronous
		// check that may deselect it again.
		sinaOAuthUserInfo = SnsService.getSinaAuthUserInfo(sinaOAuthUserInfo);
		if(sinaOAuthUserInfo != null) {
			canUsedSinaToken(sinaOAuthUserInfo);
			tvSina.setSelected(true);
		}
	}

	@Override
	public void onPause() {
		KShareUtil.hideSoftInputFromActivity(ShareRoomActivity.this);
		super.onPause();
	}

	protected void initView() {
		final ViewGroup send_rl = (ViewGroup) findViewById(R.id.sendmessage_btn);
		// The listener only resets the send bar's bottom margin to 0 when the keyboard hides; it
		// does nothing when the keyboard shows.
		KeyBoardUtil.getInstance().addOnSoftKeyBoardVisibleListener(this, new KeyBoardUtil.IKeyBoardVisibleListener() {
			public void onSoftKeyBoardVisible(boolean shown, int h) {
				ULog.out("IKeyBoardVisibleListener:visible" + shown + "---height:" + h);
				android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) send_rl.getLayoutParams();
					if (!shown) {
						layoutParams.bottomMargin = 0;
						send_rl.setLayoutParams(layoutParams);
					}
			}
		});


		String share_room_url = SnsService.getShareRoomUrl(mShareObject.id, ThirdConfig.ThirdType.QQWeiBo, mShareObject.mInfoType);
		// Example: a 40-character ASCII URL has a Chinese count of 0, so the budget falls from 280
		// to 240. A URL longer than the budget would make it negative, hence the clamp to 0.
		MAX_TEXT_LENGTH -= share_room_url.length() + StringUtil.getChineseCount(share_room_url);
		if (MAX_TEXT_LENGTH < 0) {
			MAX_TEXT_LENGTH = 0;
		}
		initHeadView();
		sharePicIV = (ImageView) findViewById(R.id.sendmessage_pic);
		// The preview image appears only when there is a picture path. Tapping it opens a
		// full-size view through the sendmessage_pic case in onClick.
		if (!TextUtils.isEmpty(mShareObject.picPath) ) {
			sharePicIV.setVisibility(View.VISIBLE);
			sharePicIV.setOnClickListener(this);
			String uri ;
				uri = "file://" + mShareObject.picPath;
			
			ImageLoaderUtil.getInstance().displayImage(uri, sharePicIV);
		}
		editSendMessage = (EditText) this
				.findViewById(R.id.sendmessage_edittext_edit);
		tvTips = (TextView) this.findViewById(R.id.sendmessage_words_tips);

		// The filter copies MAX_TEXT_LENGTH when it is built, so this must come after the URL
		// adjustment above.
		InputFilter[] filters = { new NameLengthFilter(MAX_TEXT_LENGTH) };
		editSendMessage.setFilters(filters);

		tvSina = (ImageView) findViewById(R.id.sendmessage_tv_sina);
		tvQQ = (ImageView) findViewById(R.id.sendmessage_tv_qq);
		tvQQWeiBo = (ImageView) findViewById(R.id.sendmessage_tv_qqweibo);
		tvSina.setOnClickListener(this);
		tvQQ.setOnClickListener(this);
		tvQQWeiBo.setOnClickListener(this);
		// A share with a picture also offers the WeChat and QQ targets. A room share, which has no
		// picture, offers only the two Weibo targets.
		if(!isShareToRoom()) {
			findViewById(R.id.sendmessage_tv_weixin).setVisibility(View.VISIBLE);
			findViewById(R.id.sendmessage_tv_weixin).setOnClickListener(this);
			tvQQ.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Whether this is a room share depends only on picPath being null or empty.
	 */
	private boolean isShareToRoom() {
		return TextUtils.isEmpty(mShareObject.picPath);
	}

	public void initHeadView() {
		View head = findViewById(R.id.title_layout_rel);
		android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) head.getLayoutParams();
		layoutParams.topMargin = 0;
		
		mTitle = (TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title);
		mTitle.setText(R.string.share);
		btnConfirmSend = (Button) findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
		btnConfirmSend.setVisibility(View.VISIBLE);
		btnConfirmSend.setText(R.string.public_send);
		btnConfirmSend.setTextColor(ContextCompat.getColor(this, R.color.bb_accent));
		btnConfirmSend.setOnClickListener(this);
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
	}

	protected void initData() {
		editSendMessage.setText(mShareObject.shareContent);
		editSendMessage.setSelection(editSendMessage.getText().length());
	}

	/**
	 * Limits the edit box to MAX_EN weighted units and writes the remaining room to tvTips after
	 * each accepted edit.
	 */
	private class NameLengthFilter implements InputFilter {
		int MAX_EN; // 最大英文/数字长度 一个汉字算作2个字母

		public NameLengthFilter(int mAX_EN) {
			super();
			MAX_EN = mAX_EN;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Example: dest "ab你" counts 3 characters plus 1 Chinese, which is 4 units.
			int destCount = dest.toString().length()
					+ StringUtil.getChineseCount(dest.toString());
			int sourceCount = source.toString().length()
					+ StringUtil.getChineseCount(source.toString());
			// An insertion that would pass the limit is dropped whole, not cut down, by returning
			// the empty string. The user gets a toast instead.
			if (destCount + sourceCount > MAX_EN) {
				Toaster.showLong(ShareRoomActivity.this, "输入字数达到上限");
				return "";
			} else {
				// The remaining units are halved, so the tip counts Chinese characters. Example:
				// MAX_EN 240, dest 4 and source 2 give (240-4-2)/2 = 117.
				String remain = String.valueOf((MAX_EN - destCount - sourceCount) / 2);
				tvTips.setText(remain);
				return source;
			}
		}

	}

	private void sendMessageToThird() {
		try {
			String contents = editSendMessage.getText().toString();
			// Tencent Weibo is posted only when its toggle is selected and a token is cached. Its
			// result comes back through qqWeiboListener.
			if (tvQQWeiBo.isSelected() && qqWeiBoOAuthUserInfo != null) {
				String url = SnsService.getShareRoomUrl(mShareObject.id, ThirdConfig.ThirdType.QQWeiBo, mShareObject.mInfoType);
				SnsService.doRoomShareToQQWeibo( this, mShareObject, qqWeiBoOAuthUserInfo, qqWeiboListener, contents + url);
			
			}
			// Each target gets its own URL built for that platform type. The Sina result arrives
			// at this activity's onComplete or onWeiboException.
			if (tvSina.isSelected() && sinaOAuthUserInfo != null) {
				String url = SnsService.getShareRoomUrl(mShareObject.id, ThirdConfig.ThirdType.SINA, mShareObject.mInfoType);
				SnsService.doRoomShareToSina(this, this, mShareObject, sinaOAuthUserInfo, contents + url);
			} else if(isShareToRoom()){
				tvSina.performClick();
				return ;
			}

			// The screen closes right after the posts are sent, so their result callbacks can
			// arrive after finish.
			finish();
		} catch (Exception e) {
			ULog.d(TAG,e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			KShareUtil
					.hideSoftInputFromActivity(ShareRoomActivity.this);
			finish();
			break;
		case com.kuaiyuhudong.djshow.R.id.head_right:
			KShareUtil
					.hideSoftInputFromActivity(ShareRoomActivity.this);
			if(Session.getCurrentAccount().isAnonymous()) {
				KShareUtil.tipLoginDialog(ShareRoomActivity.this);
				return ;
			}
			String msgContent = editSendMessage.getText().toString();
			if (!TextUtils.isEmpty(msgContent)) {
				// The edited text is stored in the ShareObject because the SnsService share calls
				// receive the whole object.
				mShareObject.shareContent = msgContent;
				sendMessageToThird();
			} else {
				Toaster.showLongAtCenter(this, "转发内容不能为空");
			}
			break;

		case R.id.sendmessage_pic:
			String uri ;
				uri = "file://" + mShareObject.picPath;
			// Loads the full picture and shows it in a dialog. A failed or cancelled load does
			// nothing.
			ImageLoaderUtil.getInstance().loadImage(uri, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ImageView imageview = new ImageView(ShareRoomActivity.this);
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setImageBitmap(loadedImage);
					DialogUtil.showMyAlertDialog(ShareRoomActivity.this, imageview, null);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
			break;
		case R.id.sendmessage_tv_sina:
			// Selecting needs a cached token; that token is then checked asynchronously by
			// canUsedSinaToken. Without a token, login type 1 starts. Clicking a selected toggle
			// just clears it.
			if (!tvSina.isSelected()) {
				if(sinaOAuthUserInfo == null) {
					sinaOAuthUserInfo = SnsService.getSinaAuthUserInfo(sinaOAuthUserInfo);
				}
				if(sinaOAuthUserInfo != null) {
					canUsedSinaToken(sinaOAuthUserInfo);
					tvSina.setSelected(true);
				}else {
					doLogin(1);
				}
			} else {
				tvSina.setSelected(false);

			}
			break;
		case R.id.sendmessage_tv_qq:
			// The QQ share uses request code 100001, and its result reaches SnsService through
			// onActivityResult.
			SnsService.doShareShareObjectToQQSso(mShareObject, this, 100001);
			break;
		case R.id.sendmessage_tv_weixin:
			shareToWechat(1);
			break;

		default:
			break;
		}

	}
	
	
	public void shareToWechat(int type) {
		IWXAPI api;
		// A WeChat API object is created and registered with the app id on every share.
		api = WXAPIFactory.createWXAPI(KShareApplication.getInstance(), SnsService.WEIXIN_APP_ID , true);
		api.registerApp(SnsService.WEIXIN_APP_ID);
		
		
		String picuri;
		Bitmap bitmap = null;
			picuri = mShareObject.picPath;
			if(!TextUtils.isEmpty(picuri)) {
				// With no picture, bitmap stays null and is passed to doShareRoomToWeiXin as is.
				bitmap = ImageUtil.loadFromFile(picuri);
			}
		
		
		SnsService.doShareRoomToWeiXin(this, mShareObject, api, bitmap, type, mShareObject.shareContent);
		
	}

	/**
	 * Receives the result of a third-party login or bind started by doLogin and selects the toggle
	 * that matches the returned account type.
	 */
	private SimpleRequestListener loginListener = new SimpleRequestListener() {

		@Override
		public void onRequestStarted(RequestObj requestObj) {

		}

		@Override
		public void onRequestFinished(RequestObj requestObj) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			Account account = (Account) requestObj;
			switch (requestObj.getAPIKey()) {
			case APIKey_Exchange:
			case APIKey_BindSNS:

				// Only errno -1000 selects a toggle, found from account_type: "sina", "qq_login"
				// or "qq". Any other errno shows the status toast from the request object.
				if (account.getErrno() == -1000) {

					if ("sina".equals(account.account_type)) {
						handleMessage(SELECT_TV, 1, tvSina);
					} else if ("qq_login".equals(account.account_type)) {
						handleMessage(SELECT_TV, 1, tvQQ);
					} else if ("qq".equals(account.account_type)) {
						handleMessage(SELECT_TV, 1, tvQQWeiBo);
					}

				} else {
					KShareUtil
							.showToastJsonStatus(ShareRoomActivity.this, requestObj);
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onRequestFailed(RequestObj requestObj) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			KShareUtil.showToastJsonStatus(ShareRoomActivity.this,
					requestObj);
		}
	};

	/**
	 * The same loginListener is given to both the ThirdLoginHandler (request code 100011) and the
	 * current Account, so either path ends in onRequestFinished or onRequestFailed.
	 */
	private void doLogin(int type) {
		if (!dialog.isShowing()) {
			dialog.setTitle("加载中");
			dialog.show();
		}
		Account account = Session.getCurrentAccount();
		ThirdLoginHandler handler = new ThirdLoginHandler(
				ShareRoomActivity.this, account, loginListener,
				100011);

		account.setListener(loginListener);
		handler.doLoginByThird(type);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * qq weibo
	 */
	private SimpleRequestListener qqWeiboListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj requestObj) {
			// The message text alone tells success from failure; both go through the same handler
			// case.
			handleMessage(TOAST_SHARE_SUCCESS, 0, "分享到腾讯微博成功");
		}

		@Override
		public void onRequestFailed(RequestObj requestObj) {
			handleMessage(TOAST_SHARE_SUCCESS, 0, "分享到腾讯微博失败");
		}
	};

	/**
	 * Lets callbacks on any thread hand their work to handler's thread.
	 */
	private void handleMessage(int what, int arg1, Object obj) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.arg1 = arg1;
		message.obj = obj;
		handler.sendMessage(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SnsService.onActivityResult(requestCode, resultCode, data, this);
		// A result code of 101 carries an "account" extra. "@name " is inserted at the cursor, and
		// the edit box's filters still apply to that insert.
		if (resultCode == 101) {
			Account atAccount = (Account) data.getExtras().getSerializable("account");
			String atStr = "@" + atAccount.getFullName() + " ";
			int start = editSendMessage.getSelectionStart();
			editSendMessage.getText().insert(start, atStr);
		}
	}

	/**
	 * 新浪微博分享成功时的回调。
	 */
	@Override
	public void onComplete(String response) {
		// On Sina success, an analytics event is logged, a toast is shown, "share_chenggong" is
		// broadcast and "sina_last_share_result" is saved as true.
		MobclickAgent.onEvent(ShareRoomActivity.this,
				"sharetosina _success");
		OnekeyShare.shareLog("SINA_SUCCESS");
		handleMessage(TOAST_SHARE_SUCCESS, 0, "成功分享到新浪微博");
		sendBroadcast(new Intent("share_chenggong"));
		PreferencesUtils.savePrefBoolean(KShareApplication.getInstance(),
				"sina_last_share_result", true);
	}

	/**
	 * 新浪微博分享失败时的回调。
	 */
	@Override
	public void onWeiboException(WeiboException e) {
		MobclickAgent
				.onEvent(ShareRoomActivity.this, "sharetosina _error",
						e.getMessage()
								+ mShareObject.picUrl
								+ mShareObject.shareNikeName);
		// Failure saves "sina_last_share_result" as false, the key other code can read to see how
		// the last Sina share ended.
		handleMessage(TOAST_SHARE_FAIL, 0, "分享到新浪微博失败");
		PreferencesUtils.savePrefBoolean(KShareApplication.getInstance(),
				"sina_last_share_result", false);
	}

	// Access Token
	public void canUsedSinaToken(OAuthUserInfo info) {
		// Checks the cached Sina token by calling getUid. Success is ignored, and only the error
		// path acts.
		AccountAPI am = new AccountAPI(ShareRoomActivity.this,
				SnsService.SINA_APP_KEY, new Oauth2AccessToken(
						info.token, String.valueOf(info.expire_in)));
		am.getUid(new RequestListener() {

			@Override
			public void onWeiboException(WeiboException e) {
				ULog.d(TAG,"canUsedSinaToken onError"+e.toString());
				try {
					// The error text after its first 37 characters is parsed as JSON. A parse
					// failure only prints the stack trace and leaves the toggle unchanged.
					JSONObject jUid = new JSONObject(e.toString().substring(37));
					int errCode = jUid.optInt("error_code");
					// Error codes 21314 to 21327, and 21332, deselect Sina and post a
					// reauthorization dialog with login type 1.
					if ((errCode <= 21327 && errCode >= 21314)
							|| errCode == 21332) {
						KShareUtil
								.hideSoftInputFromActivity(ShareRoomActivity.this);
						handleMessage(SELECT_TV, 0, tvSina);
						handleMessage(SHOW_DIALOG, 1,
								getString(R.string.alert_authorization_sina_title));
						MobclickAgent.onEvent(ShareRoomActivity.this,
								"sina_request_to_authorize", e.getMessage());
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onComplete(String response) {

			}
		});
	}

	public void canUsedQQWeiboToken(OAuthUserInfo info) {

		UserAPI userAPI = new UserAPI(new AccountModel(info.getToken()));
		// The user query runs only when the SDK reports expiry, the token expires within two days,
		// or the last Tencent share failed. A missing preference counts as success.
		if (userAPI.isAuthorizeExpired(this) || isExpired(info)
				|| !PreferencesUtils.loadPrefBoolean(this,
						"qqweibo_last_share_result", true)) {
			userAPI.getUserInfo(this, "json", new HttpCallback() {
				@Override
				public void onResult(Object object) {
					ModelResult result = null;

					if (null == object) {
						return;
					}
					result = (ModelResult) object;

					if (result != null && result.isSuccess()) {
						JSONObject jObj = (JSONObject) result.getObj();
						int ret = (Integer) jObj.opt("ret");
						// A ret of 36 to 38, or 3, deselects Tencent Weibo and posts a
						// reauthorization dialog with type 0.
						if ((ret >= 36 && ret <= 38) || ret == 3) {
							KShareUtil
									.hideSoftInputFromActivity(ShareRoomActivity.this);
							handleMessage(SELECT_TV, 0, tvQQWeiBo);
							handleMessage(SHOW_DIALOG, 0,
									getString(R.string.alert_authorization_qq_weibo_title));
							MobclickAgent.onEvent(ShareRoomActivity.this,
									"qqweibo_request_to_authorize",
									jObj.optString("msg"));
						}
					}
				}
			}, null, 4);
		}
	}

	private boolean isExpired(OAuthUserInfo info) {
		// expire_in is compared with the current time in seconds as an absolute expiry. Example:
		// 100000 seconds left is at most 172800, so the token counts as expired.
		long remainTime = info.getExpire_in()
				- (System.currentTimeMillis() / 1000);
		// 两天到期时
		if (remainTime <= 3600 * 24 * 2) {// 到期两天前
			ULog.d(TAG,"Expire_in = "
					+ remainTime);
			return true;
		}
		return false;
	}

	public void showAlertListView(String messgage, final int type) {
		KShareUtil.hideSoftInputFromActivity(this);
		final String msg = messgage;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Button id 102 starts doLogin with the type given here, so the type passed to
				// SHOW_DIALOG decides which platform's login runs. Any other button only closes
				// the dialog.
				MMAlert.showMyAlertDialog(ShareRoomActivity.this,
						getString(R.string.alert_authorization_title), msg,
						R.string.alert_authorization_btn, R.string.cancel,
						new MMAlert.OnAlertSelectId() {

							@Override
							public void onClick(int whichButton) {
								if (whichButton == 102) {
									doLogin(type);
								}
							}
						});
			}
		});

	}

}
