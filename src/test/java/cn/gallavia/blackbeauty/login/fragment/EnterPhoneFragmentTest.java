/*
 * Drives EnterPhoneActivity through its phone field and next button, idling the paused main looper
 * after each click so posted work and toasts land. The checks read which screen was started next.
 * A rejected number starts nothing; otherwise the type extra picks the code screen or the password
 * screen, and the cleaned number goes along as the "phone" extra.
 */
package cn.gallavia.blackbeauty.login.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.gallavia.blackbeauty.login.activity.EnterPhoneActivity;
import cn.gallavia.blackbeauty.login.activity.PasswordActivity;
import cn.gallavia.blackbeauty.login.activity.VerificationActivity;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.LoginSp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The first step of sign-in by code: the phone number screen, as EnterPhoneActivity shows it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EnterPhoneFragmentTest {

    @Test
    public void phoneIsCheckedBeforeTheCodeScreen() {
        EnterPhoneActivity activity = open(EnterPhoneFragment.Type.LOGIN);

        next(activity, "");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so each check sees only what the
        // clicks since the last check started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        next(activity, "12800138000");
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        // A refused number also empties the field.
        assertEquals("", phoneField(activity).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Spaces typed in the number are dropped; the number goes on to the code screen.
        next(activity, "138 0013 8000");
        Intent code = shadowOf(activity).getNextStartedActivity();
        assertNotNull(code);
        assertEquals(VerificationActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("13800138000", code.getStringExtra("phone"));
        assertEquals(EnterPhoneFragment.Type.LOGIN, code.getSerializableExtra("type"));
        // The accepted number is also saved as the last phone in LoginSp.
        assertEquals("13800138000", ISp.BaseSp.getSp(activity, LoginSp.class).getLastPhone());
    }

    @Test
    public void forgottenPasswordGoesToThePasswordScreen() {
        EnterPhoneActivity activity = open(EnterPhoneFragment.Type.FORGOT_PASSWORD);
        next(activity, "13900139000");
        Intent password = shadowOf(activity).getNextStartedActivity();
        assertNotNull(password);
        assertEquals(PasswordActivity.class.getName(), password.getComponent().getClassName());
        assertEquals("13900139000", password.getStringExtra("phone"));
    }

    private static EnterPhoneActivity open(EnterPhoneFragment.Type type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterPhoneActivity.class);
        intent.putExtra("type", type);
        // setup() takes the activity through create, start and resume; the idle then runs work it
        // posted, such as showing its fragment.
        EnterPhoneActivity activity = Robolectric.buildActivity(EnterPhoneActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static EditText phoneField(EnterPhoneActivity activity) {
        return activity.findViewById(R.id.et_phone_num);
    }

    /**
     * Sets the text, clicks next and idles, so the toast or started intent is in place when the
     * helper returns.
     */
    private static void next(EnterPhoneActivity activity, String phone) {
        phoneField(activity).setText(phone);
        activity.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
