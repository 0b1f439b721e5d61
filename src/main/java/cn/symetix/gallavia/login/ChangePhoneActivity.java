/*
 * Screen with two account actions and a back button. Changing the password first refreshes the
 * current account and continues only if the refreshed phone number is present. Changing the phone
 * opens a web page whose address comes from the API URL config.
 */
package cn.symetix.gallavia.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.gallavia.blackbeauty.login.activity.PasswordActivity;
import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;
import cn.symetix.gallavia.ui.SimpleWebView;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.KShareUtil;

public class ChangePhoneActivity extends BaseFragmentActivity implements View.OnClickListener {

	public static void launch(Context context) {
		Intent intent = new Intent(context, ChangePhoneActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		initView();
	}

	@Override
	public void onDestroy() {
		// The keyboard is hidden before super.onDestroy runs.
		KShareUtil.hideSoftInputFromActivity(ChangePhoneActivity.this);
		super.onDestroy();
	}

	protected void initView() {
		findViewById(R.id.rl_change_password).setOnClickListener(this);
		findViewById(R.id.rl_change_phone).setOnClickListener(this);
		((TextView) findViewById(com.kuaiyuhudong.djshow.R.id.head_title)).setText(R.string.title_change_phone);
		findViewById(com.kuaiyuhudong.djshow.R.id.head_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.kuaiyuhudong.djshow.R.id.head_back:// 返回按钮
			finish();
			break;
		case R.id.rl_change_password:
			// The listener is attached after refresh() is called. PasswordActivity opens only when
			// the refreshed phone is non-empty and at least eight characters long; otherwise this
			// handler does nothing.
			Session.getCurrentAccount().refresh();
			Session.getCurrentAccount().setListener(new SimpleRequestListener() {

				@Override
				public void onRequestFinished(RequestObj obj) {
					if(!TextUtils.isEmpty(Session.getCurrentAccount().phone) && Session.getCurrentAccount().phone.length()>=8){
						PasswordActivity.launch(ChangePhoneActivity.this, EnterPhoneFragment.Type.CHANGE_PASSWORD, Session.getCurrentAccount().phone);
					}
				}
			});

			break;

		case R.id.rl_change_phone:
			String url = null;
			// aid=23 is added as the first query parameter with ?, and the page opens in a web
			// view under the phone-change title.
			url = UrlConfig.urlForApiKey(APIKey.APIKey_USE_DEAL_WITH);
			url += "?aid=23";
			SimpleWebView.launch(this, new SimpleWebView.SimpleWebViewParams().title(getResources().getString(R.string.account_phone_change)).url(url).showTitle(true));
			break;

		default:
			break;

		}

	}
}
