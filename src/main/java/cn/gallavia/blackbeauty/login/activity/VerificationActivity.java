/*
 * Carries the flow type, phone and optional new password through the intent, and hands all three
 * to the code-entry fragment.
 */
package cn.gallavia.blackbeauty.login.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import cn.gallavia.blackbeauty.login.fragment.VerificationFragment;

/**
 * SMS code entry, the step that completes login, registration, binding, auth or a password
 * change.
 */
public class VerificationActivity extends LoginHostActivity {

    /**
     * Flows without a password store a null extra, which getStringExtra later reads back as null.
     */
    public static void launch(Context context, EnterPhoneFragment.Type type, String phone) {
        launch(context, type, phone, null);
    }

    /**
     * password: the new password, for the password-change types.
     */
    public static void launch(Context context, EnterPhoneFragment.Type type, String phone, String password) {
        // A null context starts nothing, so this returns quietly instead of failing on the Intent.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VerificationActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        intent.putExtra("password", password);
        start(context, intent);
    }

    @Override
    protected Fragment createFragment() {
        // No defaults are applied here, unlike the other login hosts: a missing type, phone or
        // password reaches the fragment as null.
        return VerificationFragment.getInstance(
                (EnterPhoneFragment.Type) getIntent().getSerializableExtra("type"),
                getIntent().getStringExtra("phone"),
                getIntent().getStringExtra("password"));
    }
}
