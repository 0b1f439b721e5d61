/*
 * Tests Session's shared account. addAccount keeps the first signed-in user, and deleteAccount
 * makes the account anonymous and drops the token's sig. A later user starts with zero
 * notification counts. A second test signs in with a token the server refuses, then pumps the main
 * looper until the session signs itself out and shows a toast.
 */
package com.garretra.kshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garretra.kshare.requestobjs.Account;
import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The signed-in account of the process: who may replace it, sign-out, and counts per user. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SessionTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts before each test, and deleteAccount makes the session anonymous so
        // that no account carries over between tests.
        server = StandInServer.start();
        Session.getSharedSession().deleteAccount();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signOutForgetsAccountTokenAndCounts() {
        Session.getSharedSession().addAccount(account("2001", "standin-sig-2001"));
        assertTrue(Session.isMe("2001"));
        // This count for 2001 later shows whether it survives a refused takeover and whether the
        // next user sees it.
        Session.getSharedSession().getNotifyNum().notifyMessage = 5;

        // Another user cannot take over while someone is signed in.
        Session.getSharedSession().addAccount(account("2002", "standin-sig-2002"));
        // addAccount for 2002 is ignored here: the uid and the count of 5 both stay.
        assertEquals("2001", Session.getCurrentAccount().uid);
        assertEquals(5, Session.getSharedSession().getNotifyNum().notifyMessage);

        Session.getSharedSession().deleteAccount();
        assertTrue(Session.getCurrentAccount().isAnonymous());
        assertFalse(Session.isMe("2001"));
        // Signing out removes sig from the default API's token.
        assertNull(Session.getDefaultAPI().getToken().get("sig"));

        // The next user starts with its own counts.
        Session.getSharedSession().addAccount(account("2002", "standin-sig-2002"));
        assertEquals("2002", Session.getCurrentAccount().uid);
        assertEquals("standin-sig-2002", Session.getDefaultAPI().getToken().get("sig"));
        // The count is 0, not 5, because the counts belonged to the user who signed out.
        assertEquals(0, Session.getSharedSession().getNotifyNum().notifyMessage);
    }

    @Test
    public void tokenRefusedByTheServerSignsOut() throws Exception {
        // The test expects the server to refuse this token.
        Session.getSharedSession().addAccount(account("2001", "expired-sig"));
        assertTrue(Session.isMe("2001"));

        // Any call with the token will do; the profile refresh is the one made after sign-in.
        Session.getCurrentAccount().refresh();
        long deadline = System.currentTimeMillis() + 20_000;
        while (!Session.getCurrentAccount().isAnonymous()) {
            if (System.currentTimeMillis() > deadline) fail("still signed in; served: " + server.served());
            // idleFor moves the main looper's clock on 50 ms so posted responses run; the sleep
            // gives the network thread real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // This is the exact toast text shown on this sign-out.
        assertEquals("为了您的帐号安全，请再次登录。", ShadowToast.getTextOfLatestToast());
        assertNull(Session.getDefaultAPI().getToken().get("sig"));
    }

    /**
     * userName is set to the uid; the checks read only uid and the token.
     */
    private static Account account(String uid, String token) {
        Account account = new Account();
        account.uid = uid;
        account.userName = uid;
        account.mToken = token;
        return account;
    }
}
