/*
 * Opens UserInfoActivity for a saved user that has only a uid and nickname, picks the first item
 * of the sex chooser, and checks the screen stays open. setUp initialises the app config, saves
 * the session, then starts StandInServer. tearDown stops the server and removes the session, so
 * each test starts from no saved user.
 */
package com.gallavia.yage.ui;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.gallavia.base.utils.SessionUtil;
import com.gallavia.yage.App;
import com.kuaiyuhudong.djshow.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The owner's own info screen: a user who never set a gender picks one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserInfoActivityTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ((App) app).initConfig();
        // No sex is set on this user, which is the case under test.
        KUser me = new KUser();
        me.setUid("2001");
        me.setNickname("夜听者");
        SessionUtil.save(app, me, 0, "standin-sig-2001", false);
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        SessionUtil.remove(app);
    }

    @Test
    public void ownerWithoutGenderPicksOne() {
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, new Intent(app, UserInfoActivity.class)).setup().get();
        screen.findViewById(R.id.setting_sex_ll).performClick();
        // Idling the paused main looper lets the chooser dialog show before ShadowDialog returns
        // it.
        ShadowLooper.idleMainLooper();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks through the ListView as a row tap would, choosing the first item. The assertion
        // below requires that the pick does not finish the screen.
        items.performItemClick(items.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
    }
}
