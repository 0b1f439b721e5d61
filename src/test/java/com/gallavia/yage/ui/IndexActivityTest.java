/*
 * Starts the app through AppHost with a deep link asking it to open a web page on a site outside
 * the app, and checks that it ends on MainActivity and not H5Activity. The privacy confirmation is
 * stored first, and the host is closed after the test.
 */
package com.gallavia.yage.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.gallavia.ksing.utils.SharedPreferencesUtil;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * Deep links (djshow://host/…) that IndexActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class IndexActivityTest {
    /**
     * Limit in milliseconds for the pumpUntil that covers the app's whole start.
     */
    private static final long TIMEOUT_MS = 60_000;

    private AppHost host;

    @After
    public void stopHost() {
        if (host != null) {
            host.close();
        }
    }

    /** A web link to a page on no host of the app starts the app to its main screen without opening that page. */
    @Test
    public void webLinkToAnotherSiteOpensNoPage() throws Exception {
        SharedPreferencesUtil.setPrivacyConfirmed(RuntimeEnvironment.getApplication());
        host = AppHost.startWith(webLink("https://www.example.com/"));
        // Waiting for either screen lets the assertion tell which one was reached, instead of
        // timing out when the page is opened.
        host.pumpUntil(() -> host.current() instanceof MainActivity || host.current() instanceof H5Activity, TIMEOUT_MS);
        assertTrue("the other site is not opened", host.current() instanceof MainActivity);
    }

    private static Intent webLink(String page) {
        // Uri.encode keeps the page address's own characters inside the url parameter; the
        // BROWSABLE category marks the intent as one a browser may send.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("djshow://host/webview?url=" + Uri.encode(page)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
    }
}
