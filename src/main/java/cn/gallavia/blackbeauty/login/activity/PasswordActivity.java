/*
 * Puts the flow type and phone into the intent, and reads them back to build the hosted password
 * fragment.
 */
package cn.gallavia.blackbeauty.login.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;
import cn.gallavia.blackbeauty.login.fragment.PasswordFragment;

/**
 * New password entry for a phone, before the SMS code confirms it.
 */
public class PasswordActivity extends LoginHostActivity {

    public static void launch(Context context, EnterPhoneFragment.Type type, String phone) {
        Intent intent = new Intent(context, PasswordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        start(context, intent);
    }

    @Override
    protected Fragment createFragment() {
        EnterPhoneFragment.Type type = (EnterPhoneFragment.Type) getIntent().getSerializableExtra("type");
        String phone = getIntent().getStringExtra("phone");
        // Without a type, the forgotten-password flow is used. A missing phone becomes an empty
        // string, so the fragment never receives null for it.
        return PasswordFragment.Companion.getInstance(
                type == null ? EnterPhoneFragment.Type.FORGOT_PASSWORD : type, phone == null ? "" : phone);
    }
}
