/*
 * Hosts the star face page fragments in a plain FragmentActivity and checks that each one produces
 * a view. faces supplies two empty Face objects. host adds a page under the tag "page" and drains
 * the paused main looper. The recreate test looks the page up again by that tag because the
 * restored fragment is a new instance.
 */
package cn.symetix.gallavia.record.changeface;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.LooperMode.Mode.PAUSED;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.room.RoomTestApp;

import com.garretra.kshare.requestobjs.ChangeFaceList.Content.Result.Face;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;

/**
 * The star face pages: a star page opens with its faces, and a star category page comes back with
 * its faces when its screen is recreated (a rotation).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RoomTestApp.class)
@LooperMode(PAUSED)
public class StarFacePagesTest {

    private static ArrayList<Face> faces() {
        ArrayList<Face> faces = new ArrayList<Face>();
        faces.add(new Face());
        faces.add(new Face());
        return faces;
    }

    /**
     * setup brings the activity to resumed first, and commitNow then adds the page at once into
     * the content view rather than on a later pass.
     */
    private static ActivityController<FragmentActivity> host(androidx.fragment.app.Fragment page) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page, "page").commitNow();
        // In paused looper mode, work posted while the page is created runs only when the main
        // looper is idled, so this must happen before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void starPageOpensWithFaces() {
        // A non-null view below means the fragment got through onCreateView with these arguments.
        ChangeFacePageStar page = ChangeFacePageStar.newInstance(1, faces(), -1, 0, new ArrayList<File>());
        host(page);
        assertNotNull(page.getView());
    }

    @Test
    public void categoryPageSurvivesRecreatedScreen() {
        ActivityController<FragmentActivity> controller = host(StarAssortmentPageFragment.newInstance(1, faces()));

        // recreate destroys the activity and builds a new one whose fragment manager restores the
        // page, so the second idle lets the restored page finish its posted work.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("page").getView());
    }
}
