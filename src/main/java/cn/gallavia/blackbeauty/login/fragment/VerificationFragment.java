/*
 * Drives the SMS code step of the login flow. getInstance stores the arguments, and onCreate reads
 * them and builds a LoginPresenter with this fragment as its UI. onViewCreated picks the title for
 * the type and asks for a code at once; the presenter answers through onVerifiResult with the sms
 * id. submit needs that id before it sends the typed code to the presenter call for the type, and
 * a success callback ends in done, which broadcasts and closes the host activity. The resend
 * button is shared state: it is off while a request is pending, counts down after a code is sent,
 * and comes back on failure.
 */
package cn.gallavia.blackbeauty.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.gallavia.blackbeauty.base.bean.LoginResult;
import cn.gallavia.blackbeauty.base.bean.VerifiCodeResult;
import cn.gallavia.blackbeauty.login.presenter.LoginPresenter;
import cn.gallavia.blackbeauty.login.uii.LoginUII;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.input.BaseFragment;

import com.garretra.kshare.utils.Toaster;

import org.dortevel.fastapi.model.Error;

/**
 * SMS code entry: asks for a code for the phone, then completes the step its type names (login,
 * registration, binding, auth, or a password change) with the code the user types. On success it
 * sends the broadcast the earlier login steps close on, and closes.
 */
public class VerificationFragment extends BaseFragment implements LoginUII {

    /**
     * How long the resend button stays off after a code arrives: 60 000 ms, shown as a count of
     * seconds.
     */
    private static final long RESEND_WAIT_MS = 60 * 1000;

    private EnterPhoneFragment.Type type;
    private String phone;
    private String password;

    private LoginPresenter presenter;
    /**
     * Id of the last code sent, filled in by onVerifiResult. It is null until then, and submit
     * refuses to go on without it.
     */
    private String smsId;
    /**
     * Non-null only while a countdown runs. enableResend relies on this to leave the button off in
     * the middle of a countdown.
     */
    private CountDownTimer resendTimer;

    /**
     * These keys must match the ones onCreate reads. The password is used only by the two
     * password-change types.
     */
    public static VerificationFragment getInstance(EnterPhoneFragment.Type type, String phone, String password) {
        VerificationFragment fragment = new VerificationFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putString("phone", phone);
        args.putString("password", password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = (EnterPhoneFragment.Type) args.getSerializable("type");
            phone = args.getString("phone");
            password = args.getString("password");
        }
        // Missing arguments fall back to plain phone login, so the switches below never see null.
        if (type == null) {
            type = EnterPhoneFragment.Type.LOGIN;
        }
        // The presenter reports back through the LoginUII methods below, so it must be given this
        // fragment before any request goes out.
        presenter = new LoginPresenter(getActivity());
        presenter.setUIImpletation(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_verification_code_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.head_title);
        // LOGIN, and any type without a case of its own, gets the phone-login title.
        switch (type) {
            case FORGOT_PASSWORD:
                title.setText(R.string.login_forget_password);
                break;
            case CHANGE_PASSWORD:
                title.setText(R.string.login_change_password);
                break;
            case BIND:
                title.setText(R.string.login_bind_phone);
                break;
            case AUTH:
                title.setText(R.string.login_auth_phone);
                break;
            default:
                title.setText(R.string.login_from_phone);
                break;
        }
        TextView tip = view.findViewById(R.id.tv_tip1);
        tip.setText(phone == null ? "" : phone);
        view.findViewById(R.id.head_back).setOnClickListener(v -> finish());
        view.findViewById(R.id.tv_resend).setOnClickListener(v -> requestCode());
        view.findViewById(R.id.btn_next).setOnClickListener(v -> submit());
        // The first code is asked for as soon as the view exists, with no tap needed.
        requestCode();
    }

    private void requestCode() {
        // With no phone there is nothing to send to. The resend button keeps its state and no
        // request goes out.
        if (TextUtils.isEmpty(phone)) {
            Toaster.showShortToast("手机号不能为空");
            return;
        }
        View view = getView();
        if (view != null) {
            // The button is turned off at once so repeated taps don't send several requests.
            // onVerifiResult then starts the countdown, and onVerifiComplete or onVerfiFaild turn
            // the button back on when no countdown runs.
            view.findViewById(R.id.tv_resend).setEnabled(false);
        }
        presenter.getVerifiCode(phone);
    }

    private void submit() {
        View view = getView();
        if (view == null) {
            return;
        }
        // Spaces around the code are trimmed, so a code made only of spaces counts as empty.
        String code = ((EditText) view.findViewById(R.id.et_code)).getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toaster.showShortToast("验证码不能为空");
            return;
        }
        // A code typed before any send has succeeded has no sms id to go with it, so nothing is
        // sent.
        if (TextUtils.isEmpty(smsId)) {
            Toaster.showShortToast("请先获取验证码");
            return;
        }
        switch (type) {
            case BIND:
                presenter.bindPhone(phone, smsId, code);
                break;
            case AUTH:
                presenter.authPhone(phone, smsId, code);
                break;
            case FORGOT_PASSWORD:
            case CHANGE_PASSWORD:
                // Both password types go to the same call, and a null password is sent as an empty
                // string.
                presenter.changePassword(phone, smsId, code, password == null ? "" : password);
                break;
            default:
                presenter.loginByPhone(phone, smsId, code);
                break;
        }
    }

    private void startResendCountDown() {
        final View view = getView();
        if (view == null) {
            return;
        }
        final TextView resend = view.findViewById(R.id.tv_resend);
        // A countdown still running from an earlier send is cancelled, so two timers never write
        // to the same button.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resend.setEnabled(false);
        resendTimer = new CountDownTimer(RESEND_WAIT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down: 59 500 ms shows "59s".
                resend.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                resend.setText(R.string.login_get_code);
                resend.setEnabled(true);
                // Clearing the field marks that no countdown runs, which lets enableResend turn
                // the button on again.
                resendTimer = null;
            }
        };
        resendTimer.start();
    }

    private void enableResend() {
        View view = getView();
        // While a countdown runs the button stays off, even when the request's complete callback
        // comes after onVerifiResult has started the countdown.
        if (view != null && resendTimer == null) {
            view.findViewById(R.id.tv_resend).setEnabled(true);
        }
    }

    /** Tells the earlier steps to close, then closes this one. */
    private void done(String action) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The broadcast is sent before finish, while the activity is still there to send it.
            // The action string tells the listeners which step ended.
            activity.sendBroadcast(new Intent(action));
        }
        finish();
    }

    private void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private static void toast(Error error) {
        // An error without a message shows nothing.
        if (error != null && !TextUtils.isEmpty(error.getMsg())) {
            Toaster.showShortToast(error.getMsg());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer holds the resend view, so it is cancelled here to stop ticks from writing to a
        // view that is gone.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    @Override
    public void onVerifiResult(VerifiCodeResult data) {
        // A new send replaces the stored id, so submit always sends the id of the latest code.
        smsId = data.getSmssid();
        startResendCountDown();
    }

    @Override
    public void onVerifiComplete() {
        enableResend();
    }

    @Override
    public void onVerfiFaild(Error error) {
        enableResend();
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        done("BROADCAST_LOGIN");
    }

    @Override
    public void onLoginFaild(Error error) {
    }

    @Override
    public void onChangePasswordSuccess() {
        Toaster.showShortToast("密码修改成功");
        done("BROADCAST_PASSWORD_CHANGED");
    }

    @Override
    public void onChangePasswordFaild(Error error) {
        toast(error);
    }

    @Override
    public void onBindPhoneSuccess() {
        done("BROADCAST_PHONE_BINDED");
    }

    @Override
    public void onBindPhoneFaild(Error error) {
        toast(error);
    }

    @Override
    public void onAuthPhoneSuccess() {
        done("BROADCAST_PHONE_AUTHED");
    }

    @Override
    public void onAuthPhoneFaild(Error error) {
    }

    @Override
    public void showLoading() {
        // The next button is off while a request runs, so the same code can't be submitted twice
        // at once.
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.btn_next).setEnabled(false);
        }
    }

    @Override
    public void hideLoading() {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.btn_next).setEnabled(true);
        }
    }

    @Override
    public void onError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toaster.showShortToast(msg);
        }
    }
}
