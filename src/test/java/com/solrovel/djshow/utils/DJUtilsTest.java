/*
 * Each test starts the app through AppHost and closes it afterwards, then calls DJUtils on views
 * from the current activity. One test checks how an MV resolution string sets the song's ratio and
 * the cover width. The other checks which dialog the hide call closes when two loading dialogs are
 * shown. The looper is paused, so posted work runs only when the test idles it.
 */
package com.solrovel.djshow.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallavia.base.bean.KSong;
import com.kuaiyuhudong.djshow.start.AppHost;
import com.solrovel.djshow.ui.dialog.DJProgressDialog;
import com.solrovel.djshow.ui.view.CustomSimpleVideoLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** 视频 list covers: an MV's resolution string sizes its cover and gives the song's width/height ratio. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DJUtilsTest {
    private AppHost host;

    /**
     * host is null when a test fails before startApp, so there is nothing to close then.
     */
    @After
    public void close() throws Exception {
        if (host != null) host.close();
    }

    @Test
    public void mvResolutionGivesWidthOverHeight() throws Exception {
        host = AppHost.startApp();
        Activity activity = host.current();
        KSong song = new KSong();
        song.setAlbum_cover("https://res.musicsvc.example/cover/mv.jpg");
        // Every view gets 0×0 layout params first, so the width asserted at the end is one the
        // method set.
        ImageView cover = sized(new ImageView(activity));
        // the string is read a digit each: width 3, height 4
        DJUtils.loadMvPicWithResize(song, cover, 400, sized(new ImageView(activity)),
                sized(new RelativeLayout(activity)), sized(new CustomSimpleVideoLayout(activity)), "34");
        // With width 3 and height 4 the ratio is 3 / 4 = 0.75, and the expected cover width is 400
        // × 0.75 = 300.
        assertEquals(0.75f, song.ratio, 0.001f);
        assertEquals(300, cover.getLayoutParams().width);
    }

    @Test
    public void hideClosesALoadingDialogShownOverAnother() throws Exception {
        host = AppHost.startApp();
        Activity activity = host.current();
        // A second dialog is shown while the first is still up, and the returned second one is the
        // one checked.
        DJUtils.showDJLoadingDialog(activity, false);
        DJProgressDialog second = DJUtils.showDJLoadingDialog(activity, false);
        shadowOf(Looper.getMainLooper()).idle(); // the first dialog's dismiss is told
        // Because the queue was idled first, this call runs after the first dialog's dismissal has
        // been handled, and the test expects it to close the second dialog.
        DJUtils.hideDJLoadingDialog();
        assertFalse(second.isShowing());
    }

    /**
     * Views built in code have no layout params, and getLayoutParams() on them returns null until
     * some are set.
     */
    private static <T extends View> T sized(T view) {
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        return view;
    }
}
