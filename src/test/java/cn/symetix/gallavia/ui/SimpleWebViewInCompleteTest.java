/*
 * Builds SimpleWebViewInComplete with no extras and checks two things: its window carries the
 * dim-behind flag and holds the rl_content view, and a web dialog launched over it comes back
 * after recreation. The dialog test finds the restored fragment by its tag, reaches the WebView
 * inside it and compares the last URL that view was asked to load.
 */
package cn.symetix.gallavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.RoomTestApp;
import cn.symetix.gallavia.widget.SimpleDialogWebView;

import com.garretra.kshare.requestobjs.GuangChang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The web page as a bottom sheet opens with its dialog theme: the screen behind is dimmed. A web page shown as a
 * dialog over a screen shows the same page again when the screen is recreated.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = RoomTestApp.class)
public class SimpleWebViewInCompleteTest {

    @Test
    public void opensAsADimmedSheet() {
        SimpleWebViewInComplete activity = Robolectric.buildActivity(SimpleWebViewInComplete.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.findViewById(R.id.rl_content));
        // The flag is one bit of the window attributes' flags mask, so the test masks it out and
        // checks for non-zero.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
    }

    @Test
    public void webDialogShowsItsPageAgainWhenRecreated() {
        ActivityController<SimpleWebViewInComplete> controller = Robolectric.buildActivity(SimpleWebViewInComplete.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        GuangChang.Item item = new GuangChang.Item();
        item.url = "http://standin/activity.html";
        // launch must report success, or there would be no dialog fragment to restore.
        assertTrue(SimpleDialogWebView.launch(controller.get(), item));
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = controller.get().getSupportFragmentManager().findFragmentByTag("SimpleDialogWebView")
                .getView().findViewById(R.id.webview);
        // Only the part before the first ? or & is compared, so query parameters the dialog may
        // append are ignored; for example page.html?x=1 compares as page.html.
        assertEquals("http://standin/activity.html", shadowOf(page).getLastLoadedUrl().split("[?&]")[0]);
    }
}
