/*
 * Starts a StandInServer and registers a local receiver for ACTION_COMMON_NOTIFY before each test.
 * Each test sets or clears the session and calls refresh, which sends ACTION_NOTIFY_REFRESH and
 * builds the service from the intent that was started. awaitNotify then idles the main looper
 * until the first broadcast arrives. Counts are checked in the broadcast extras and in
 * SessionUtil.getStaticInfo(). tearDown destroys the service, stops the server and signs out, so
 * no user carries over into the next test.
 */
package com.gallavia.yage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.SessionUtil;
import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The reminder counts: the main screen sends ACTION_NOTIFY_REFRESH to MessageCenterService, which
 * asks the stand-in's notify address for the signed-in user's counts (users.json "notify") and
 * hands them to the tabs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessageCenterServiceTest {
    private StandInServer server;
    private Application app;
    /**
     * A plain list is enough here, because local broadcasts are delivered through the main looper,
     * which these tests idle from the test thread.
     */
    private final List<Intent> received = new ArrayList<>();
    private ServiceController<MessageCenterService> service;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(MessageCenterService.ACTION_COMMON_NOTIFY));
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        server.stop();
        SessionUtil.logout(app);
    }

    @Test
    public void signedInUserGetsItsCounts() throws Exception {
        KUser user = new KUser();
        user.setUid("2001");
        SessionUtil.save(app, user, 0, "standin-sig-2001", false);

        refresh();
        Intent notify = awaitNotify();
        // The default of -1 makes a missing extra fail in a different way from a real zero.
        assertEquals(3, notify.getIntExtra("PARAM_AMOUNT_FANS", -1));
        assertEquals(0, notify.getIntExtra("PARAM_AMOUNT_INVITE", -1));
        assertEquals(2, notify.getIntExtra("PARAM_AMOUNT_SONG_REPLY", -1));
        assertEquals(4, notify.getIntExtra("PARAM_AMOUNT_FRIEND_TOPIC", -1));
        assertEquals(5, notify.getIntExtra("PARAM_AMOUNT_POSTOR_FRIEND_TOPIC", -1));
        // The tabs read the marks back from the session's counters.
        assertEquals(3, SessionUtil.getStaticInfo().fans);
        assertEquals(2, SessionUtil.getStaticInfo().song_reply);
        assertEquals(4, SessionUtil.getStaticInfo().friend_topic);
    }

    @Test
    public void signedOutClearsTheMarksWithoutAsking() throws Exception {
        SessionUtil.logout(app);
        // The counter is set to 6 first, so the zero checked below shows the service reset it
        // rather than leaving it alone.
        SessionUtil.getStaticInfo().fans = 6;

        refresh();
        Intent notify = awaitNotify();
        assertEquals(0, notify.getIntExtra("PARAM_AMOUNT_FANS", -1));
        assertEquals(0, notify.getIntExtra("PARAM_AMOUNT_SONG_REPLY", -1));
        assertEquals(0, SessionUtil.getStaticInfo().fans);
        // Signed out, no served request may contain the notify path.
        for (String call : server.served()) {
            assertFalse(call, call.contains("/notify/"));
        }
    }

    /** As the main screen does it: the command goes out, the system starts the service with it. */
    private void refresh() {
        // Under Robolectric this only records the start intent; nothing runs until the service is
        // built below.
        MessageCenterService.startCommand(app, MessageCenterService.ACTION_NOTIFY_REFRESH);
        Intent start;
        do {
            // (the application starts its own services first)
            start = shadowOf(app).getNextStartedService();
            // Fails plainly if the queue empties before the service's intent is found, instead of
            // throwing on a null component.
            assertNotNull(start);
        } while (!MessageCenterService.class.getName().equals(start.getComponent().getClassName()));
        // The service is created and then sent the captured intent with flags 0 and startId 1, as
        // the system would deliver it.
        service = Robolectric.buildService(MessageCenterService.class, start).create().startCommand(0, 1);
    }

    private Intent awaitNotify() throws InterruptedException {
        // Each pass advances the main looper by 50 ms so that delayed tasks and broadcasts run,
        // then sleeps 20 ms so background work can finish.
        long deadline = System.currentTimeMillis() + 20_000;
        while (received.isEmpty()) {
            if (System.currentTimeMillis() > deadline) fail("no ACTION_COMMON_NOTIFY; served: " + server.served());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Only the first broadcast is checked; any later ones are ignored.
        return received.get(0);
    }
}
