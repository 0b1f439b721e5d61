/*
 * Goes from the 我的 tab through settings into the network check and waits for the report. It checks
 * two lines of the report and uploads it, then confirms the upload through the request log of
 * AppHost's server.
 */
package com.garretra.kshare;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gallavia.yage.ui.SettingsActivity;
import com.kuaiyuhudong.djshow.R;
import com.kuaiyuhudong.djshow.start.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * 设置 -> 网络检测: the check asks the stand-in for its command, diagnoses the name it is given and
 * shows the report, which is then sent back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkCheckActivityTest {
    /**
     * Each wait may take up to a minute of real time while the check does its work.
     */
    private static final long WAIT_MS = 60_000;
    private AppHost host;

    @After
    public void close() throws Exception {
        if (host != null) host.close();
    }

    @Test
    public void networkCheckShowsAndSendsItsReport() throws Exception {
        host = AppHost.startApp();
        host.tapText("我的");
        // findViewById returns null until the tab's page is inflated, so this wait guards the
        // click below.
        host.pumpUntil(() -> host.current().findViewById(R.id.setting_rl) != null, WAIT_MS);
        host.current().findViewById(R.id.setting_rl).performClick();
        host.pumpUntil(() -> host.current() instanceof SettingsActivity && host.screenTexts().contains("网络检测"), WAIT_MS);
        host.tapText("网络检测");
        host.pumpUntil(() -> host.current() instanceof NetworkCheckActivity, WAIT_MS);
        TextView report = host.current().findViewById(R.id.tv_content);
        // The upload button appearing is taken as the end of the check, and the report is read
        // only after that.
        host.pumpUntil(() -> host.current().findViewById(R.id.upload_btn).isShown(), WAIT_MS);
        String text = report.getText().toString();
        assertTrue(text, text.contains("Command: ping -c 3 api.netcheck.example"));
        assertTrue(text, text.contains("TCP connect :80 ok"));
        host.current().findViewById(R.id.upload_btn).performClick();
        // The served log, joined into one string, must contain the put request the upload sends.
        host.pumpUntil(() -> host.server().served().toString().contains("detect.php?cmd=put"), WAIT_MS);
    }
}
