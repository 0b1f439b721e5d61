/*
 * Lets a user set a new password by phone. The user enters a phone number and requests an SMS code
 * through a Validate request, then submits the code and a new password through the session's
 * current Account. When the code request finishes, the Validate listener starts a 60-second resend
 * countdown on a Handler. Text watchers on the three fields keep the clickable and selected state
 * of the resend and submit buttons in step. Submission uses the phone and SMS sid held by
 * mValidate, so a code request must complete before a submit carries them. MessageCenter stays
 * bound for the activity's lifetime so that a successful phone change can switch the active user.
 */
package cn.symetix.gallavia.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.messagecenter.MessageCenter;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.SimpleWebView;
import cn.symetix.gallavia.zone.SimpleEditProfileActivity;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.requestobjs.Validate;
import com.garretra.kshare.service.UpdateNotifyService;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.MD5;
import com.garretra.kshare.utils.Toaster;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

	protected static final int UPDATE_BTN = 0;
	/**
	 * Both flags are read from the launch intent. force is copied onto the Account before
	 * submitting, and isBind chooses the mode passed to settingPassword.
	 */
	private boolean force = false;
	private boolean isBind = false;
	/**
	 * TIME is the countdown length in seconds. time counts down from it, and the resend button may
	 * be enabled again once time reaches 0. The phone watcher only looks at time after handler
	 * exists.
	 */
	private int TIME = 60;
	private int time = TIME;
	/**
	 * Created on demand by nextLayout. While it is null no countdown has ever run, and the phone
	 * watcher treats that as resend allowed.
	 */
	private Handler handler;
	private Validate mValidate;
	private EditText mPhoneEdit;
	private Button mReGetSmsCode;
	private MessageCenter.MessageCenterBinder mMessageCenterBinder;
	/**
	 * Same as the four-argument launch with isBind false.
	 */
	public static void launch(Context context, boolean force, String title) {
		launch(context, force,false, title);
	}
	/**
	 * These extra keys must match the ones read in onCreate and initHeadView.
	 */
	public static void launch(Context context, boolean force, boolean isBind, String title) {
		Intent intent = new Intent(context, FindPasswordActivity.class);
		intent.putExtra("force", force);
		intent.putExtra("isBind", isBind);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		force = getIntent().getBooleanExtra("force", false);
		isBind = getIntent().getBooleanExtra("isBind", false);
		initView();
		initData();
		// Bound with BIND_AUTO_CREATE and released in onDestroy. mMessageCenterBinder stays null
		// until onServiceConnected runs, so users of it check for null first.
		bindService(new Intent(this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	protected void initView() {
		initHeadView();
		mPhoneEdit = (EditText)findViewById(R.id.phone_edit);
		mPhoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// The resend button is enabled only while the phone field has text and no countdown
			// is running. This runs on every edit.
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(mPhoneEdit.getText()) && (handler == null || time <= 0)) {
					mReGetSmsCode.setClickable(true);
					mReGetSmsCode.setSelected(true);
				} else {
					mReGetSmsCode.setClickable(false);
					mReGetSmsCode.setSelected(false);
				}
				isClickedNext();
			}
		});
		EditText smsCodeEdit = (EditText)findViewById(R.id.sms_code_edit);
		smsCodeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				isClickedNext();
			}
		});
		EditText passwordEdit = (EditText)findViewById(R.id.password_edit);
		passwordEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				isClickedNext();
			}
		});
		mReGetSmsCode = (Button)findViewById(R.id.re_get_sms_code_btn);
		mReGetSmsCode.setOnClickListener(this);
		// The resend button starts disabled. Later the phone watcher or the end of a countdown
		// enables it.
		mReGetSmsCode.setClickable(false);
		mReGetSmsCode.setSelected(false);
		findViewById(com.kuaiyuhudong.djshow.R.id.clean_input).setOnClickListener(this);
		findViewById(R.id.register_yanzheng_1).setOnClickListener(this);
		// The submit button starts selected, which matches the state isClickedNext gives when all
		// fields are blank.
		findViewById(R.id.register_yanzheng_1).setSelected(true);
		findViewById(R.id.show_password).setOnClickListener(this);
		findViewById(R.id.layout_help).setOnClickListener(this);
	}

	public void initHeadView(){
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		((TextView)findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(getIntent().getStringExtra("title"));
	}
	
	/**
	 * Starts the resend countdown after a code request succeeds. It resets time to 60 and posts
	 * the first tick one second later. Any pending tick from an earlier countdown is removed
	 * first, so only one chain runs.
	 */
	protected void nextLayout() {
		time = TIME;
		if (handler == null) {
			handler = new Handler();
		}
		handler.removeCallbacks(mUpdateTimeTask);
		handler.postDelayed(mUpdateTimeTask, 1000);
		mReGetSmsCode.setText(TIME + "s后重新获取");
		mReGetSmsCode.setClickable(false);
		mReGetSmsCode.setSelected(false);
	}

	private void initData() {
		mValidate = new Validate();
		mValidate.setListener(mValidateListener);
	}

	/**
	 * Selects the submit button while any of phone, password or SMS code is blank after trimming,
	 * and clears it once all three have text. This only changes its look and does not block
	 * clicks, because settingPassword checks the code and password itself.
	 */
	private void isClickedNext() {
		String phone = mPhoneEdit.getText().toString().trim();
		String passwd = ((EditText)findViewById(R.id.password_edit)).getText().toString().trim();
		String sms = ((EditText)findViewById(R.id.sms_code_edit)).getText().toString().trim();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(passwd) || TextUtils.isEmpty(sms)) {
			findViewById(R.id.register_yanzheng_1).setSelected(true);
		} else {
			findViewById(R.id.register_yanzheng_1).setSelected(false);
		}
	}
	
	/**
	 * Checks the phone number before asking the server. An empty entry, or any length other than
	 * 11 characters, shows a toast and sends nothing; for example, a 10-digit entry is refused. An
	 * accepted phone is stored on mValidate, which later gives it and the returned smssid to
	 * settingPassword.
	 */
	private void getSmsCode() {
        KShareUtil.hideSoftInputFromActivity(this);
		String phone = mPhoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toaster.showLongAtCenter(this, R.string.phone_edit_hint);
			return;
		}
		if (phone.length() != 11) {
			Toaster.showLongAtCenter(this, R.string.phone_error);
			return;
		}
		mValidate.phone = phone;
		mValidate.getSmsCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:
			finish();
			break;
		case com.kuaiyuhudong.djshow.R.id.clean_input:
			mPhoneEdit.setText("");
			mPhoneEdit.requestFocus();
			break;
		case R.id.re_get_sms_code_btn:
			getSmsCode();
			break;
		case R.id.register_yanzheng_1:
			setttingPassword(isBind);
			break;
		case R.id.show_password:
			EditText editText = (EditText)findViewById(R.id.password_edit);
			if (editText == null) return;
			// The toggle's selected state records whether the password is currently shown. After
			// the input type changes, the cursor is placed at the end of the text.
			if (!v.isSelected()) {
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				v.setSelected(true);
			} else {
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				v.setSelected(false);
			}
			editText.setSelection(editText.length());
			break;
		case R.id.layout_help:
			// The help page URL is the configured endpoint for this API key plus a fixed aid query
			// parameter.
			String url = UrlConfig.urlForApiKey(APIKey.APIKey_USE_DEAL_WITH) + "?aid=22";
			SimpleWebView.launch(this, new SimpleWebView.SimpleWebViewParams().title(getResources().getString(R.string.setting_help)).url(url).showTitle(true));
			break;

		default:
			break;
		}
	}

	/**
	 * Requires a non-empty SMS code and a password of at least 6 characters after trimming, so
	 * "12345" is refused with a toast. It then fills the current Account and sends the request.
	 * The password itself is not put on the account: its MD5 and the phone go into opentoken as a
	 * JSON object. The result arrives in requestListener.
	 */
	public void setttingPassword(boolean isBind) {
		EditText smsCodeEdit = (EditText)findViewById(R.id.sms_code_edit);
		String smscode = smsCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(smscode)) {
			Toaster.showLongAtCenter(this, R.string.sms_code_edit_hint);
			return;
		}
		String password = ((EditText)findViewById(R.id.password_edit)).getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			Toaster.showLongAtCenter(this, R.string.password_edit_hint);
			return;
		}
		
		if (password.length() < 6) {
            Toaster.showLongAtCenter(this, R.string.password_no_allow_tip);
			return;
		}
        KShareUtil.hideSoftInputFromActivity(this);
		// The session's shared current Account object is reused, so its listener is replaced with
		// this activity's listener before the request.
		Account account = Session.getCurrentAccount();
		account.setListener(requestListener);
		account.smsCode = smscode;
		account.sid = mValidate.smssid;
		account.phone = mValidate.phone;
		account.force = force;
		JSONObject jObj = new JSONObject();
		
		try {
			jObj.put("token",MD5.md5sum(password));
			jObj.put("phone", mValidate.phone);
			account.opentoken = jObj.toString();
			account.settingPassword(isBind);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each tick shows the remaining seconds, decrements time and posts itself again. With time at
	 * 60, the first tick shows 60 a second after nextLayout already showed 60. Later ticks show 59
	 * down to 1, and the tick after 1 re-enables and relabels the button. Nothing is posted again
	 * once time is 0, which ends the chain.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if (handler != null && mReGetSmsCode != null) {
				if (time > 0) {
					mReGetSmsCode.setText(time + "s后重新获取");
					time--;
					handler.postDelayed(mUpdateTimeTask, 1000);
				} else {
					mReGetSmsCode.setClickable(true);
					mReGetSmsCode.setSelected(true);
					mReGetSmsCode.setText(R.string.sms_code_re_get_text);
				}
			}
		};
	};
	/**
	 * Among finished Validate requests, only APIKey_GetSmsCode does anything: it starts the resend
	 * countdown through nextLayout.
	 */
	private SimpleRequestListener mValidateListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj request) {
			super.onRequestFinished(request);
			if (isFinishing() && mReGetSmsCode == null) return;
			if (request instanceof Validate) {
				Validate validate = (Validate)request;
				switch (validate.getAPIKey()) {
				case APIKey_GetSmsCode:
					nextLayout();
					break;
				default:
					break;
				}
			}
		}
		
		@Override
		public void onRequestFailed(RequestObj request) {
			super.onRequestFailed(request);
			if (isFinishing() && mReGetSmsCode == null) return;
			if (request instanceof Validate) {
				Validate validate = (Validate)request;
				switch (validate.getAPIKey()) {
				default:
					break;
				}
	        	Toaster.showLongAtCenter(FindPasswordActivity.this, ContextError.getErrorString(validate.getErrno(), validate.getErrObj()));
			}
		}
	};

	public String smsCode = "";
	public String sid = "";
	public String phone = "";
	public String opentoken = "";

	@Override
	public void onDestroy() {
        KShareUtil.hideSoftInputFromActivity(this);
		// Pairs with the bindService call in onCreate.
		unbindService(mServiceConnection);
		super.onDestroy();
	}

    /**
     * Holds the MessageCenter binder only while it is connected; a disconnect sets it back to
     * null.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMessageCenterBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
        }
    };
    
    /**
     * Receives the Account request sent by settingPassword and branches on which API it used.
     */
    private SimpleRequestListener requestListener = new SimpleRequestListener() {

        @Override
        public void onRequestFinished(RequestObj request) {  
        	if (isFinishing()) return;
            Account account = (Account) request;
            switch (request.getAPIKey()) {
            // In bind mode, errno -10 shows its own error toast. After that the success toast is
            // shown and the screen closes.
            case APIKey_Bind_Phone:
            	if (account.getErrno() == -10) {
            		Toaster.showLongAtCenter(FindPasswordActivity.this, ContextError.getErrorString(-10));
            	}
				Toaster.showLongAtCenter(FindPasswordActivity.this, "设置成功");
				finish();
            	break;
            // In phone-change mode, the returned account is added to the shared session and
            // MessageCenter is told to change user if it is bound. A new user (isNewUser == 1)
            // goes to profile editing. Otherwise, errno -1000 with a non-null passwordMd5 runs
            // loginSuccess. In any other case the activity stays open.
            case APIKey_Change_Phone:
            	if (account.getErrno() == -10) {
            		Toaster.showLongAtCenter(FindPasswordActivity.this, ContextError.getErrorString(-10));
            	
            	}
            	Session.getSharedSession().addAccount(account, true);
                if (mMessageCenterBinder != null) {
                    mMessageCenterBinder.ChangeUser();
                }
                if (account.isNewUser == 1) {
                    SimpleEditProfileActivity.launch(FindPasswordActivity.this);
                    finish();
                } else if (account.getErrno() == -1000 && account.passwordMd5 != null) {
                	loginSuccess();
                	Toaster.showLongAtCenter(FindPasswordActivity.this, "设置成功");
                }
				break;
			default:
				break;
			}
        }
         
        @Override
        public void onRequestFailed(RequestObj request) {
            // A failure from either API shows the error text, and the activity stays open so the
            // user can retry.
            Toaster.showLongAtCenter(FindPasswordActivity.this, ContextError.getErrorString(request.getErrno(), request.getErrObj()));
        }
    };
    
    /**
     * Broadcasts the LOGIN action. If the current account is not anonymous, it also starts
     * UpdateNotifyService with the application context and calls ThirdConfig.updateGetuiId. The
     * activity closes either way.
     */
    public void loginSuccess() {
        sendBroadcast(new Intent("LOGIN"));
        if (!Session.getCurrentAccount().isAnonymous()) {
            KShareApplication.getInstance().startService(new Intent(KShareApplication.getInstance(), UpdateNotifyService.class));
            ThirdConfig.updateGetuiId(this);
        }
        finish();
    }
}
