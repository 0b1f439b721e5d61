/*
 * Shows an image verification code and submits what the user types, completing a sign-in once the
 * server returns a token. onCreate sets up the views, asks Validate for a code image and binds the
 * MessageCenter service. mValidateListener receives every Validate reply and branches on its API
 * key. A successful check stores the token on the session account, tells the message center that
 * the user changed, may open profile editing or phone binding, and then finishes. The static
 * isShow flag blocks a second launch until onDestroy clears it, and backing out deletes the
 * session account after the user confirms.
 */
package cn.symetix.gallavia.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.login.SmsRegisterActivity;
import cn.symetix.gallavia.messagecenter.MessageCenter;
import cn.symetix.gallavia.zone.SimpleEditProfileActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Validate;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtils;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

public class VerificationCodeActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView mValidCode;
	private EditText mValidCodeEdit;
	private Validate mValidate;
	private String title = null;
	private MessageCenter.MessageCenterBinder mMessageCenterBinder;
	private Account currentAccount;
	/**
	 * Set by each launch that passes the guard and cleared in onDestroy, so repeated launch calls
	 * while the screen exists do nothing.
	 */
	public static boolean isShow = false;

	public static void launch(final Context context) {
		launch(context, false);
	}
	
	/**
	 * needclean adds FLAG_ACTIVITY_NEW_TASK, which Android requires when context is not an
	 * Activity.
	 */
	public static void launch(final Context context, final boolean needclean) {

		if (isShow)
			return;

		isShow = true;

		Intent intent = new Intent(context, VerificationCodeActivity.class);
		if (needclean) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Passes the account so that a first third-party login can copy its OAuth profile onto the
	 * session account after validation.
	 */
	public static void launch(final Context context,Account account) {

		if (isShow)
			return;

		isShow = true;

		Intent intent = new Intent(context, VerificationCodeActivity.class);
		intent.putExtra("account", account);
		context.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		// Pairs with the bindService call in onCreate.
		unbindService(mServiceConnection);
		super.onDestroy();


		isShow = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_verification_code);
		initView();
		initData();
		bindService(new Intent(this, MessageCenter.class), mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private void initData() {
		mValidate = new Validate();
		mValidate.setListener(mValidateListener);
		mValidate.getValidCode();
		// currentAccount stays null when the screen is launched without an account, which skips
		// the new-user branch later.
		currentAccount = (Account) getIntent().getSerializableExtra("account");
	}

	private void showValidCode(String img) {
		// A new image makes the typed code stale, so the input is cleared first. A null or empty
		// image blanks the view; otherwise the Base64 text is decoded into a bitmap.
		mValidCodeEdit.setText("");
		if (TextUtils.isEmpty(img)) {
			mValidCode.setImageBitmap(null);
		} else {
			byte[] decodedString = Base64.decode(img, Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			mValidCode.setImageBitmap(decodedByte);
		}
	}

	protected void initView() {
		initHeadView();
		mValidCode = (ImageView) this.findViewById(R.id.validcode_img);
		mValidCode.setOnClickListener(this);
		mValidCodeEdit = (EditText) this.findViewById(R.id.validcode_edit);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	public void initHeadView() {
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
		((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(title);
		((Button) findViewById(com.kuaiyuhudong.djshow.R.id.head_right)).setVisibility(View.VISIBLE);
		((Button) findViewById(com.kuaiyuhudong.djshow.R.id.head_right)).setText(R.string.send);
		findViewById(com.kuaiyuhudong.djshow.R.id.head_right).setOnClickListener(this);
	}

	private void doValidDate() {
		KShareUtil.hideSoftInputFromActivity(this);
		String code = mValidCodeEdit.getText().toString().trim();
		// A code that is empty after trimming is ignored, with no request and no message.
		if (TextUtils.isEmpty(code)) {
			// 验证码为空
			return;
		}
		mValidate.mCode = code;
		mValidate.doValidate();
	}

	/**
	 * The binder is null until the service connects and again after it disconnects, which is why
	 * the success path checks it.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mMessageCenterBinder = (MessageCenter.MessageCenterBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mMessageCenterBinder = null;
		}
	};
	private SimpleRequestListener mValidateListener = new SimpleRequestListener() {

		public void onRequestFinished(RequestObj obj) {
			super.onRequestFinished(obj);
			if (obj instanceof Validate) {
				Validate validate = (Validate) obj;
				// Replies are told apart by API key: a code-image reply draws the image, and a
				// validation reply is handled as a sign-in attempt.
				switch (validate.getAPIKey()) {
				case APIKey_GetValidCode:
					showValidCode(validate.mImage);
					break;
				case APIKey_ValidDate:
					// A validation reply without a token leaves the screen open and does nothing
					// else.
					if (!TextUtils.isEmpty(validate.mToken)) {
						ToastUtils.show(VerificationCodeActivity.this, "登录成功");
						Account acc = Session.getCurrentAccount();
						acc.mToken = validate.mToken;
						Session.getSharedSession().addAccount(acc, true);

						if (mMessageCenterBinder != null) {
							mMessageCenterBinder.ChangeUser();
						}

						// isNewUser equal to 1 marks a first third-party login. In that case OAuth
						// gender, face (only when non-empty), city and the flag are copied onto
						// the session account, and profile editing opens. Otherwise, an account
						// with no phone is sent to SMS binding.
						if (currentAccount != null && currentAccount.isNewUser == 1) {
							// 第一次第三方登录
							if (currentAccount.mOAuthUserInfo != null) {
								acc.gender = currentAccount.mOAuthUserInfo.getGender();
								if (!TextUtils.isEmpty(currentAccount.mOAuthUserInfo.getFace_url()))
									acc.setFace(currentAccount.mOAuthUserInfo.getFace_url());
								acc.city = currentAccount.mOAuthUserInfo.location;
								acc.isNewUser = currentAccount.isNewUser;
							}
								SimpleEditProfileActivity.launch(VerificationCodeActivity.this);
							
						} else if(TextUtils.isEmpty(acc.phone)){
							SmsRegisterActivity.launch(VerificationCodeActivity.this, true, true,
									getResources().getString(R.string.photo_bind_title));
						}
						// Closes the screen after any reply that carries a token, whichever
						// follow-up screen was opened.
						finish();
					}
					break;
				default:
				}
			}
		}

		public void onRequestFailed(RequestObj obj) {
			super.onRequestFailed(obj);

			if (obj instanceof Validate) {
				Validate validate = (Validate) obj;
				switch (validate.getAPIKey()) {
				// A failed validation shows the image carried in the failed reply and clears the
				// typed code; every failed Validate reply also shows the mapped error text.
				case APIKey_ValidDate:
					showValidCode(validate.mImage);
					break;
				default:
					break;
				}
				ToastUtils.show(VerificationCodeActivity.this, ContextError.getErrorString(validate.getErrno(), validate.getErrObj()));
			}
		};
	};

	private SimpleRequestListener mRequest = new SimpleRequestListener() {

		@Override
		public void onRequestFailed(RequestObj obj) {

		}

		@Override
		public void onRequestFinished(RequestObj obj) {

		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case com.kuaiyuhudong.djshow.R.id.head_back:
			backAffirm();
			break;
		case com.kuaiyuhudong.djshow.R.id.head_right:
			doValidDate();
			break;
		// Blanks the image and requests a new one.
		case R.id.validcode_img:
			showValidCode(null);
			mValidate.getValidCode();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		backAffirm();
	}

	/**
	 * Confirming deletes the session account and closes the screen; cancelling keeps the user on
	 * this screen.
	 */
	private void backAffirm() {
		KShareUtil.hideSoftInputFromActivity(this);

		MyDialogFragment dialog = (MyDialogFragment) MyDialogFragment.createBuilder(this, getSupportFragmentManager())

		.setTitle("退出").setMessage(R.string.verfication_code_exit_tip).setNegativeButtonText(R.string.cancel)
				.setPositiveButtonText(R.string.ok).show();
		dialog.setISimpleDialogListener(new ISimpleDialogListener() {
			@Override
			public void onPositiveButtonClicked(int requestCode) {

				Session.getSharedSession().deleteAccount();

				VerificationCodeActivity.this.finish();

			}

			@Override
			public void onNegativeButtonClicked(int requestCode) {
			}
		});
	}

}
