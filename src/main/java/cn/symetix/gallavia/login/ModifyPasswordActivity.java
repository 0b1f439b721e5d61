/*
 * Runs a two-step password change for the current session account. Step one hashes the old
 * password into the account and sends a login request through the shared requestListener, keeping
 * the previous hash in mSavedPasswordMd5 so it can be put back. The listener shows step two only
 * when the login reply has errno -1000. Step two checks the new password fields, packs the new
 * hash and phone into the account's opentoken and sends a modify request, and that reply closes
 * the screen.
 */
package cn.symetix.gallavia.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cn.symetix.gallavia.ui.BaseFragmentActivity;
import com.gallavia.ksing.utils.TextUtil;

import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.Session;
import com.garretra.kshare.dialog.MyDialogFragment;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.MD5;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseFragmentActivity {
    /**
     * Its selected state only changes its look; the click handler below runs even when the button
     * is unselected.
     */
    @BindView(R.id.btn_next)
    public View mBtnNext;
    @BindView(cn.symetix.gallavia.R.id.tv_complete)
    public View mTvComplete;
    /**
     * Index 0 is the old-password step and index 1 is the new-password step, the order showSteps
     * and backAffirm rely on.
     */
    @BindViews({cn.symetix.gallavia.R.id.step_one, cn.symetix.gallavia.R.id.step_two})
    public List<ViewGroup> mStepList;
    /**
     * Old, new and repeated password fields, in the same order as the toggles in mShowPasswordList
     * so initView can pair them by index.
     */
    @BindViews({cn.symetix.gallavia.R.id.password_old_edit, cn.symetix.gallavia.R.id.password_edit,
            cn.symetix.gallavia.R.id.password_edit_again})
    public List<EditText> mPasswordEditList;
    @BindViews({cn.symetix.gallavia.R.id.show_password_1, cn.symetix.gallavia.R.id.show_password_2,
            cn.symetix.gallavia.R.id.show_password_3})
    public List<View> mShowPasswordList;
    public String phone = "";
    public String opentoken = "";
    /**
     * Account hash held while a check login is in flight. It is null when nothing needs restoring,
     * and the listener clears it after putting it back or keeping the new one.
     */
    private String mSavedPasswordMd5;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ModifyPasswordActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.symetix.gallavia.R.layout.activity_modify_password);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        // Closes the keyboard before super.onDestroy() runs.
        KShareUtil.hideSoftInputFromActivity(this);
        super.onDestroy();
    }

    private void showSteps(int step) {
        // The modulo keeps any step inside the list, so with two groups step 1 shows index 1 and
        // step 2 would wrap back to index 0.
        int index = step % mStepList.size();
        for (int i = 0; i < mStepList.size(); i++) {
            if (i == index) {
                mStepList.get(i).setVisibility(View.VISIBLE);
            } else {
                mStepList.get(i).setVisibility(View.GONE);
            }
        }
    }

    private void initStepOne() {
        showSteps(0);
    }

    private void initStepTwo() {
        showSteps(1);
    }

    private void initPasswordEdit(EditText editText, View showPassword) {
        // The toggle's selected flag records whether the text is currently shown in plain form.
        // Each click flips both the flag and the field's input type.
        showPassword.setOnClickListener(v -> {
            if (!v.isSelected()) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                v.setSelected(true);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                v.setSelected(false);
            }
            // Moves the cursor back to the end of the text after the input type changes.
            editText.setSelection(editText.length());
        });
        // Two watchers per field: mTextWatcher drops a disallowed last character, and
        // MyTextWatcher updates the complete button.
        editText.addTextChangedListener(mTextWatcher);
        editText.addTextChangedListener(new MyTextWatcher());
    }

    protected void initView() {
        findViewById(R.id.head_back).setOnClickListener(v -> backAffirm());
        ((TextView) findViewById(R.id.head_title)).setText(cn.symetix.gallavia.R.string.password_setting_title);
        findViewById(R.id.head_right).setVisibility(View.GONE);
        // Loops over the toggle list's size, so each toggle gets the edit field at the same index.
        for (int i = 0; i < mShowPasswordList.size(); i++) {
            initPasswordEdit(mPasswordEditList.get(i), mShowPasswordList.get(i));
        }
        mBtnNext.setSelected(false);
        mBtnNext.setOnClickListener(v -> checkOldPassword());

        mTvComplete.setSelected(false);
        mTvComplete.setOnClickListener(v -> modifyPassword());
        initStepOne();
    }

    /**
     * 校验旧密码
     */
    public void checkOldPassword() {
        String oldPassword = mPasswordEditList.get(0).getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.show(this, cn.symetix.gallavia.R.string.password_edit_hint);
            return;
        }
        if (oldPassword.length() < 6) {
            ToastUtils.show(this, cn.symetix.gallavia.R.string.password_no_allow_tip);
            return;
        }
        // Checks the old password by logging in with its hash, not by comparing hashes on the
        // device.
        Account account = Session.getCurrentAccount();
        // The hash is saved only when no check is pending, so a second click before the reply does
        // not overwrite the real hash with a candidate.
        if (mSavedPasswordMd5 == null) {
            mSavedPasswordMd5 = account.passwordMd5;
        }
        // The candidate hash is md5(userName + md5(password)) and replaces the stored hash until
        // the listener restores it.
        account.passwordMd5 = MD5.md5sum(account.userName + MD5.md5sum(oldPassword));
        account.setListener(requestListener);
        account.login();
    }

    public void modifyPassword() {
        String oldPassword = mPasswordEditList.get(0).getText().toString().trim();
        String password = mPasswordEditList.get(1).getText().toString().trim();
        String passwordAgain = mPasswordEditList.get(2).getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.show(this, cn.symetix.gallavia.R.string.password_edit_hint);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, cn.symetix.gallavia.R.string.password_edit_hint);
            return;
        }
        if (TextUtils.isEmpty(passwordAgain)) {
            ToastUtils.show(this, cn.symetix.gallavia.R.string.password_edit_again_hint);
            return;
        }
        // The minimum length of 6 here matches checkOldPassword.
        if (oldPassword.length() < 6 || password.length() < 6 || passwordAgain.length() < 6) {
            ToastUtils.show(this, cn.symetix.gallavia.R.string.password_no_allow_tip);
            return;
        }
        if (!password.equals(passwordAgain)) {
            ToastUtils.show(this, cn.symetix.gallavia.R.string.password_error_tip);
            return;
        }
        Account account = Session.getCurrentAccount();
        account.setListener(requestListener);
        JSONObject jObject = new JSONObject();
        try {
            // The server gets a single md5 of the new password, wrapped with the phone as JSON in
            // opentoken. The old password goes separately in editOldPasswordMd5, also hashed once.
            jObject.put("token", MD5.md5sum(password));
            jObject.put("phone", account.phone);
            account.opentoken = jObject.toString();
            account.editOldPasswordMd5 = MD5.md5sum(oldPassword);
            account.modifyPassword();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        backAffirm();
    }

    private void backAffirm() {
        // On step two, back returns to step one and keeps the typed text. Only on step one does
        // back ask whether to leave.
        if (mStepList.get(1).getVisibility() == View.VISIBLE) {
            initStepOne();
        } else {
            KShareUtil.hideSoftInputFromActivity(this);
            MyDialogFragment dialogFragment = (MyDialogFragment) MyDialogFragment.createBuilder(ModifyPasswordActivity.this,
                    getSupportFragmentManager()).setTitle("退出")
                    .setMessage(cn.symetix.gallavia.R.string.verfication_code_exit_tip)
                    .setNegativeButtonText(cn.symetix.gallavia.R.string.cancel)
                    .setPositiveButtonText(cn.symetix.gallavia.R.string.ok).show();
            dialogFragment.setISimpleDialogListener(new ISimpleDialogListener() {
                @Override
                public void onPositiveButtonClicked(int requestCode) {
                    // Only the positive button closes the screen. The negative button just
                    // dismisses the dialog.
                    ModifyPasswordActivity.this.finish();
                }

                @Override
                public void onNegativeButtonClicked(int requestCode) {
                }
            });
        }
    }

    private void initData() {

    }

    /**
     * One listener handles both the login check and the modify request, and tells them apart by
     * API key.
     */
    private SimpleRequestListener requestListener = new SimpleRequestListener() {
        @Override
        public void onRequestFinished(RequestObj request) {
            // The account is restored before the isFinishing check, so a closing screen never
            // leaves the candidate hash in the account. The hash is kept only when errno is -1000.
            if (mSavedPasswordMd5 != null) {
                if (request.getErrno() != -1000) {
                    Session.getCurrentAccount().passwordMd5 = mSavedPasswordMd5;
                }
                mSavedPasswordMd5 = null;
            }
            if (isFinishing()) return;
            switch (request.getAPIKey()) {
                // A finished modify request closes the screen and does not check errno.
                case APIKey_Modify_PassWord:
                    Toaster.showLong(ModifyPasswordActivity.this, "密码更改成功");
                    finish();
                    break;
                case APIKey_Login:
                    // A login reply with any other errno leaves the user on step one, and no
                    // message is shown here.
                    if (request.getErrno() == -1000) {
                        initStepTwo();
                    }
                    break;
            }
        }

        @Override
        public void onRequestFailed(RequestObj request) {
            // On failure the real hash is always restored when one was saved, and the error text
            // is built from the errno and error object.
            if (mSavedPasswordMd5 != null) {
                Session.getCurrentAccount().passwordMd5 = mSavedPasswordMd5;
                mSavedPasswordMd5 = null;
            }
            Toaster.showLong(ModifyPasswordActivity.this, ContextError.getErrorString(request.getErrno(),
                    request.getErrObj()));
        }
    };

    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int oldPassword = mPasswordEditList.get(0).getText().toString().length();
            int password = mPasswordEditList.get(1).getText().toString().length();
            int passwordAgain = mPasswordEditList.get(2).getText().toString().length();
            // The complete button looks active only when all three fields hold at least one
            // character. Length and match checks stay in modifyPassword.
            if (oldPassword > 0 && password > 0 && passwordAgain > 0) {
                mTvComplete.setSelected(true);
            } else {
                mTvComplete.setSelected(false);
            }
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the last character is checked, so this watcher only acts when the newest
            // character is missing from TextUtil.editAbleString.
            if (s.length() > 0) {
                char temp = s.charAt(s.length() - 1);
                if (TextUtil.editAbleString.indexOf(temp) == -1) {
                    Editable editable = s;
                    int tempSelection = s.length() - 1;
                    // Deleting inside afterTextChanged fires this watcher again. After the
                    // deletion the new last character is checked on that call.
                    editable.delete(tempSelection, tempSelection + 1);
                    Toaster.showLong(ModifyPasswordActivity.this, "密码不能有非法的特殊字符");
                }
            }
        }
    };
}
