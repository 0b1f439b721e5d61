/*
 * Shows whether a phone number and the sina, qq_login and weixin account types are bound to the
 * session account, and lets the user bind or unbind each one. Status comes from two requests. The
 * first is a BindInfo query, rerun on every resume. The second is an Account refresh whose
 * auth_string lists the bound platforms. Both paths end in handleMessage, which posts to mHandler
 * so settingTieStatus updates a row's text, color and selected flag; addOrunbindAccount then reads
 * that flag to choose between unbinding and starting a third-party login, whose results come back
 * through the shared listener.
 */
package cn.symetix.gallavia.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.gallavia.blackbeauty.base.ui.BaseActivity;
import cn.gallavia.blackbeauty.login.activity.EnterPhoneActivity;
import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.messagecenter.MessageCenter;
import cn.symetix.gallavia.ui.SimpleWebView;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.BindInfo;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.thirdblog.OAuthUserInfo;
import com.garretra.kshare.thirdblog.SnsService;
import com.garretra.kshare.thirdblog.ThirdLoginHandler;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.widget.MMAlert;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Loading dialog shown while a third-party bind runs; the listener dismisses it when a request
	 * finishes or fails.
	 */
	private ProgressLoadingDialog dialog;
	protected ImmersionBar mImmersionBar;
	@BindView(R.id.add_qq_account_text)
	TextView account_qq;
	@BindView(R.id.add_weixin_account_text)
	TextView account_weixin;
	@BindView(R.id.add_sina_account_text)
	TextView account_sina;
	@BindView(R.id.account_phone_change_btn)
	TextView account_phone;

	/**
	 * Set by mServiceConnection once the MessageCenter service connects, reset to null on
	 * disconnect, and null before the first connection.
	 */
	private MessageCenter.MessageCenterBinder mMessageCenterBinder;

	public static void launch(Activity context) {
		Intent intent = new Intent(context, AccountManagerActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Dark status-bar text is requested exactly when isLightTheme() is true; onDestroy calls
	 * destroy() on the bar.
	 */
	protected void initImmersionBar() {
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarDarkFont(isLightTheme());
		mImmersionBar.init();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frag_account_management_view);
		// Binding must follow setContentView so the annotated TextViews exist before initBindInfo
		// and initData write to them.
		ButterKnife.bind(this);
		initImmersionBar();
		// May be null; initData checks for that before attaching the listener and refreshing.
		account = Session.getCurrentAccount();

		dialog = new ProgressLoadingDialog(AccountManagerActivity.this, "loading...");
		// initBindInfo attaches the BindInfo listener before initData sends the first getBindInfo
		// request, so that first response has a handler to reach.
		initView();
		initBindInfo();
		initData();

		// Paired with unbindService in onDestroy; BIND_AUTO_CREATE creates the service if it is
		// not running.
		bindService(new Intent(this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);
		KShareUtil.hideSoftInputFromActivity(AccountManagerActivity.this);
	}

	protected void initView() {
		initHeadView();
		findViewById(R.id.rl_account_phone).setOnClickListener(this);
		findViewById(R.id.rl_account_weibo).setOnClickListener(this);
		findViewById(R.id.rl_account_qq).setOnClickListener(this);
		findViewById(R.id.rl_account_weixin).setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	public void clearWebViewCache() {
		// createInstance is required before CookieManager on older platforms; only session cookies
		// are removed, and persistent ones stay.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeSessionCookie();
	}

	/**
	 * Target of the refresh, bind and unbind calls; inside listener.onRequestFinished a local of
	 * the same name shadows it.
	 */
	Account account;

	/**
	 * The selected state doubles as the bound flag, because addOrunbindAccount reads isSelected()
	 * on the same view, so this call sets both the shown status and what the next tap on the row
	 * does.
	 */
	private void settingTieStatus(TextView mTextView, boolean hasTie) {
		mTextView.setSelected(hasTie);
		if (hasTie) {
			mTextView.setTextColor(getValueOfColorAttr(R.attr.bb_text_normal_color, R.color.bb_text_normal));
			mTextView.setText(R.string.account_bounded);
		} else {
			mTextView.setText(R.string.account_no_bound);
			mTextView.setTextColor(getValueOfColorAttr(R.attr.bb_text_dark_color, R.color.bb_text_dark));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-queries bind state whenever the screen returns, for example from the phone screens
		// opened in onClick; on first start this repeats the request sent by initData.
		bindInfo.getBindInfo();
	}

	/**
	 * Header ids come from a different module's R class; the right button leads to showPopupWindow
	 * through onClick.
	 */
	public void initHeadView() {
		// 设置标题
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);

		((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.account_manager);
		Button btnright = (Button) findViewById(com.kuaiyuhudong.djshow.R.id.head_right);
		btnright.setBackgroundResource(R.drawable.btn_more);
		btnright.setVisibility(View.VISIBLE);
		btnright.setOnClickListener(this);
	}

	/**
	 * The cached auth_string is shown at once; refresh() then fetches new data, which returns to
	 * the listener under APIKey_GetUserInfo and is shown again.
	 */
	protected void initData() {
		bindInfo.getBindInfo();
		showAccountStatus(account);
		if (account != null) {
			account.setListener(listener);
			account.refresh();
		}
	}

	/**
	 * Holds the latest bind query result; its phone field also decides in onClick whether the
	 * phone row opens binding or changing.
	 */
	private BindInfo bindInfo = new BindInfo();

	private void initBindInfo() {
		bindInfo.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj obj) {
				// Unlike showAccountStatus, this handler sets each row to true or false, so it can
				// also clear a row that is no longer bound.
				if (bindInfo.hasBindPhone) {
					if (!TextUtils.isEmpty(bindInfo.phone)) {
						// Keeps the first three and the last four digits of an 11-digit run and
						// masks the middle four, so 12345678901 becomes 123****8901; a string
						// without such a run is shown unchanged.
						String phoneNumMri = bindInfo.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
						account_phone.setText(phoneNumMri);
						account_phone.setTextColor(getValueOfColorAttr(R.attr.bb_text_normal_color, R.color.bb_text_normal));
					} else {
						account_phone.setText(getResources().getString(R.string.bind_phone));
						account_phone.setTextColor(getValueOfColorAttr(R.attr.bb_text_dark_color, R.color.bb_text_dark));
					}
				} else {
					account_phone.setText(getResources().getString(R.string.bind_phone));
					account_phone.setTextColor(getValueOfColorAttr(R.attr.bb_text_dark_color, R.color.bb_text_dark));
				}
				if (bindInfo.hasBindWeChat) {
					handleMessage(UPDATE_WEIXIN_ACCOUNT_STATUS, true);
				}else{
					handleMessage(UPDATE_WEIXIN_ACCOUNT_STATUS, false);
				}if (bindInfo.hasBindQQ) {
					handleMessage(UPDATE_QQ_ACCOUNT_STATUS, true);
				}else{
					handleMessage(UPDATE_QQ_ACCOUNT_STATUS, false);
				}if (bindInfo.hasBindSina) {
					handleMessage(UPDATE_SINA_ACCOUNT_STATUS, true);
				}else{
					handleMessage(UPDATE_SINA_ACCOUNT_STATUS, false);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		unbindService(mServiceConnection);
		if (mImmersionBar != null)
			mImmersionBar.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			finish();
			break;
		case com.kuaiyuhudong.djshow.R.id.head_right:
			showRightBtn();
			break;
		case R.id.rl_account_phone:
        	// Before the first bind query answers, phone is null, which TextUtils.isEmpty treats
        	// as empty, so the bind flow opens.
        	if(TextUtils.isEmpty(bindInfo.phone)){
        		EnterPhoneActivity.launch(this,EnterPhoneFragment.Type.BIND);
        	}
        	else{
        		ChangePhoneActivity.launch(this);
        	}
			break;
		case R.id.rl_account_weibo:
			// The last argument is the platform passed to doLoginByThird (1 here, 2 for qq_login,
			// 3 for weixin); the type string is what unbindSNS sends.
			addOrunbindAccount(account.sinaOAuthUserInfo, account_sina, "sina", 1);
			break;
		case R.id.rl_account_qq:
			addOrunbindAccount(account.qqOAuthUserInfo, account_qq, "qq_login", 2);
			break;
		case R.id.rl_account_weixin:
			addOrunbindAccount(account.weixinOAuthUserInfo, account_weixin, "weixin", 3);
			break;
		}
	}

	/**
	 * A single menu entry; its index 0 is the only value the showPopupWindow callback acts on.
	 */
	private String[] items = { "账号注销" };

	public void showPopupWindow() {

		if (items == null) {
			return;
		}

		MMAlert.showAlertListView(AccountManagerActivity.this, null, items, null, true, new MMAlert.OnAlertSelectId() {
			@Override
			public void onClick(int whichButton) {
				// Entry 0 opens the account-deletion page in a web view with its title bar shown.
				if (whichButton == 0) {
					SimpleWebView.launch(AccountManagerActivity.this,
							new SimpleWebView.SimpleWebViewParams().title(getResources().getString(R.string.delete_account)).url("http://web.example/apiv5/web/delete_account/zhzx.html").showTitle(true));
				}
			}
		});
	}

	private void showRightBtn() {
		showPopupWindow();
	}

	/**
	 * Shared by the Account requests and ThirdLoginHandler. It dismisses the loading dialog first
	 * and then dispatches on the request's API key; an errno of -1000 counts as success in every
	 * branch.
	 */
	private SimpleRequestListener listener = new SimpleRequestListener() {

		@Override
		public void onRequestFinished(RequestObj obj) {
			KShareUtil.dismissAlerDialog(dialog);
			// This cast assumes every request that finishes on this listener is an Account.
			Account account = (Account) obj;
			switch (obj.getAPIKey()) {
			case APIKey_GetUserInfo:
				showAccountStatus(account);
				break;
			case APIKey_BindSNS:
				if (account.getErrno() == -1000) {// 添加成功
					// Both weixin and weixin_code update the weixin row, while qq and qq_login
					// post different status codes.
					if ("sina".equals(account.account_type)) {// 绑定新浪
						handleMessage(UPDATE_SINA_ACCOUNT_STATUS, true);
					} else if ("qq_login".equals(account.account_type)) {// 绑定登录qq
						handleMessage(UPDATE_QQ_ACCOUNT_STATUS, true);
					} else if ("qq".equals(account.account_type)) {// 绑定微博qq
						handleMessage(UPDATE_QQWEIBO_ACCOUNT_STATUS, true);
					} else if("weixin".equals(account.account_type)){
						handleMessage(UPDATE_WEIXIN_ACCOUNT_STATUS, true);
					}else if("weixin_code".equals(account.account_type)){
						handleMessage(UPDATE_WEIXIN_ACCOUNT_STATUS, true);
					}
				} else {
					KShareUtil.showToastJsonStatus(AccountManagerActivity.this, obj);
				}
				break;
			case APIKey_UNBindSNS:
				if (account.getErrno() == -1000) {// 解绑成功
					if ("sina".equals(account.account_type)) {
						handleMessage(UPDATE_SINA_ACCOUNT_STATUS, false);
					} else if ("qq_login".equals(account.account_type)) {
						handleMessage(UPDATE_QQ_ACCOUNT_STATUS, false);
					} else if ("qq".equals(account.account_type)) {
						handleMessage(UPDATE_QQWEIBO_ACCOUNT_STATUS, false);
					} else if ("weixin".equals(account.account_type)) {
						handleMessage(UPDATE_WEIXIN_ACCOUNT_STATUS, false);
					} else if("weixin_code".equals(account.account_type)){
						handleMessage(UPDATE_WEIXIN_ACCOUNT_STATUS, false);
					}
				} else {
					KShareUtil.showToastJsonStatus(AccountManagerActivity.this, obj);
				}
				break;
			case APIKey_Exchange:// 三方登录跳转
				// Errno 114 ends silently and -10 shows the mapped error text; -1000 closes the
				// screen only when the response carries passwordMd5.
				if (account.getErrno() == 114) {
					break;
				} else if (account.getErrno() == -10) {
					KShareUtil.showToast(AccountManagerActivity.this, ContextError.getErrorString(-10, obj.getErrObj()));
					break;
				} else if (account.getErrno() == -1000) {
					if (account.passwordMd5 != null) {
						loginSuccess();
						KShareUtil.showToast(AccountManagerActivity.this, "登录成功");
					}
				}
				break;
			case APIKey_Login:
				if (account.getErrno() == -1000) {
					loginSuccess();
				} else {
					KShareUtil.showToastJsonStatus(AccountManagerActivity.this, obj);
				}
				break;
			default:

				break;
			}
		}

		@Override
		public void onRequestFailed(RequestObj obj) {
			// The dialog is cancelled only if it is open. A failed user-info refresh then redraws
			// the rows from the field account, meaning the cached data.
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			KShareUtil.showToastJsonStatus(AccountManagerActivity.this, obj);
			if (obj.getAPIKey() == APIKey.APIKey_GetUserInfo) {
				showAccountStatus(account);
			}
		}

		@Override
		public void onRequestStarted(RequestObj obj) {
		}
	};

	/**
	 * Values for Message.what, posted by handleMessage and switched on in mHandler.
	 */
	protected static final int UPDATE_QQ_ACCOUNT_STATUS = 0;
	protected static final int UPDATE_SINA_ACCOUNT_STATUS = 1;
	protected static final int UPDATE_QQWEIBO_ACCOUNT_STATUS = 2;
	protected static final int UPDATE_WEIXIN_ACCOUNT_STATUS = 3;

	/**
	 * 第三方绑定操作
	 */
	private void addOrunbindAccount(final OAuthUserInfo mOAuthUserInfo, View textView, final String account_type, final int mPlatForm) {
		// A bound row without a known openId does nothing, and any other bound row asks for
		// confirmation before unbindSNS. An unbound row shows the loading dialog and starts the
		// third-party login with the given platform number.
		if (textView.isSelected()) {// 已经绑定
			if (mOAuthUserInfo == null || mOAuthUserInfo.getOpenId() == null) {
				return;
			}
			MMAlert.showMyAlertDialog(this, getString(R.string.alert), getString(R.string.alert_ubind_title), R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {

				@Override
				public void onClick(int whichButton) {
					// Only the choice reported as 102 sends the unbind; any other choice does
					// nothing here.
					if (whichButton == 102) {
						account.unbindSNS(mOAuthUserInfo.getOpenId(), account_type);
					}
				}
			});
		} else {// 未绑定去登录授权
			if (!dialog.isShowing()) {
				dialog.show();
			}
			// The same listener is given to the handler and set again on account, so bind and
			// login results from both reach one place.
			ThirdLoginHandler thirdLoginHandler = new ThirdLoginHandler(this, account, listener, 100011);
			account.setListener(listener);
			thirdLoginHandler.doLoginByThird(mPlatForm);
		}
	}

	/**
	 * Only ever marks rows as bound: a key present in auth_string sets its row, an absent key
	 * leaves the row unchanged, and malformed JSON is logged and skipped. For example, an object
	 * with keys sina and weixin marks those two bound.
	 */
	private void showAccountStatus(Account account) {
		try {
			if (!TextUtils.isEmpty(account.auth_string)) {
				JSONObject obj = new JSONObject(account.auth_string);

				if (obj.has("sina")) {
					handleMessage(UPDATE_SINA_ACCOUNT_STATUS, true);
				}
				if (obj.has("qq")) {
					handleMessage(UPDATE_QQWEIBO_ACCOUNT_STATUS, true);
				}
				if (obj.has("qq_login")) {
					handleMessage(UPDATE_QQ_ACCOUNT_STATUS, true);
				}
				if (obj.has("weixin")) {
					handleMessage(UPDATE_WEIXIN_ACCOUNT_STATUS, true);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void loginSuccess() {
		finish();
		// After finishing, the screen broadcasts the LOGIN action for any registered receiver.
		sendBroadcast(new Intent("LOGIN"));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consuming ACTION_DOWN hides the keyboard and claims the gesture for the view; other
		// actions return false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			KShareUtil.hideSoftInputFromActivity(AccountManagerActivity.this);
			return true;
		}
		return false;
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMessageCenterBinder = null;
		}
	};

	/**
	 * Built during construction on the main thread, so messages run there and only after the
	 * current callback returns.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Unboxing assumes msg.obj is a Boolean, which every handleMessage call in this class
			// passes.
			boolean data = (Boolean) msg.obj;
			switch (what) {
			case UPDATE_QQ_ACCOUNT_STATUS:
				settingTieStatus(account_qq, data);
				break;
			case UPDATE_SINA_ACCOUNT_STATUS:
				settingTieStatus(account_sina, data);
				break;
			case UPDATE_WEIXIN_ACCOUNT_STATUS:
				settingTieStatus(account_weixin, data);
				break;

			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Despite its name this only posts: it packs the code and value into a pooled Message for
	 * mHandler.
	 */
	private void handleMessage(int what, Object data) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = data;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also handed to SnsService together with this activity.
		SnsService.onActivityResult(requestCode, resultCode, data,this);
	}

}
