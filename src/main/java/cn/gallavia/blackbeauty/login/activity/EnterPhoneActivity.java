/*
 * Puts the flow type into the intent when launching, and builds the hosted phone fragment from
 * that type.
 */
package cn.gallavia.blackbeauty.login.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.gallavia.blackbeauty.login.fragment.EnterPhoneFragment;

/**
 * Phone number entry, first step of login, registration, binding, auth and forgotten password.
 */
public class EnterPhoneActivity extends LoginHostActivity {

    public static void launch(Context context, EnterPhoneFragment.Type type) {
        Intent intent = new Intent(context, EnterPhoneActivity.class);
        intent.putExtra("type", type);
        start(context, intent);
    }

    @Override
    protected Fragment createFragment() {
        EnterPhoneFragment.Type type = (EnterPhoneFragment.Type) getIntent().getSerializableExtra("type");
        // When the intent carries no type, the screen runs the login flow.
        return EnterPhoneFragment.Companion.getInstance(type == null ? EnterPhoneFragment.Type.LOGIN : type);
    }
}
