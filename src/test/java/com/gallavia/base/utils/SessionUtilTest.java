/*
 * Exercises SessionUtil's save, getSession, read, logout and isLogin on Robolectric's application.
 * A new process is imitated by setting memoryCahce to null, which forces the next lookup to use
 * the stored copy.
 */
package com.gallavia.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gallavia.base.bean.KUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The signed-in user of the DJ screens: kept in memory and in preferences, with its token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionUtilTest {

    /**
     * Clears the in-memory user so that one test's session does not answer getSession in the next.
     */
    @After
    public void tearDown() {
        SessionUtil.memoryCahce = null;
    }

    @Test
    public void savedUserAndTokenOutliveTheProcess() {
        Application app = RuntimeEnvironment.getApplication();
        KUser user = new KUser();
        user.setUid("2001");
        user.setNickname("夜听者");
        // The arguments 1, the token and true come back at the asserts below through getNew,
        // getSig and isIs_code_login.
        SessionUtil.save(app, user, 1, "standin-sig-2001", true);
        // assertSame shows that the saved object itself is returned from memory while the cache
        // holds it.
        assertSame(user, SessionUtil.getSession(app));

        // A new process has nothing in memory: the stored copy is read, token and flags included.
        SessionUtil.memoryCahce = null;
        // With memory empty, this user is built from the stored copy.
        KUser read = SessionUtil.getSession(app);
        assertNotNull(read);
        assertEquals("2001", read.getUid());
        assertEquals("standin-sig-2001", read.getSig());
        assertEquals(1, read.getNew());
        assertTrue(read.isIs_code_login());
        assertTrue(SessionUtil.isLogin(app, false));
    }

    @Test
    public void signOutForgetsTheUserAndAsksForSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        KUser user = new KUser();
        user.setUid("2001");
        SessionUtil.save(app, user, 0, "standin-sig-2001", false);

        SessionUtil.logout(app);
        assertNull(SessionUtil.getSession(app));
        SessionUtil.memoryCahce = null;
        // Reading from storage after memory is cleared checks that logout erased the stored copy
        // as well, not only the cached one.
        assertNull(SessionUtil.read(app));

        // The two-argument form with false only answers: it starts nothing, as the null check on
        // the next line confirms.
        assertFalse(SessionUtil.isLogin(app, false));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The single-argument form also prompts sign-in. The toast is read only after the main
        // looper is idled, so it is posted rather than shown inside this call.
        assertFalse(SessionUtil.isLogin(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.gallavia.yage.ui.LoginActivity", login.getComponent().getClassName());
        // The default is true, so this assertion also fails if the extra is missing.
        assertFalse(login.getBooleanExtra("PARAM_LOGIN_GO_MAIN", true));
    }
}
