package cn.gallavia.requestpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionTest {

    /** A mandatory permission the user denies, not to be asked again, is reported denied. */
    @Test
    public void deniedMandatoryPermissionIsReportedDenied() {
        String[] permissions = {Manifest.permission.CAMERA};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestPermission.class)
                .putExtra(RequestPermission.PERMISSION, permissions)
                .putExtra(RequestPermission.PERMISSION_MUST, new boolean[]{true});
        RequestPermission activity = Robolectric.buildActivity(RequestPermission.class, intent).setup().get();
        // answered long after the question, with no rationale to show ("don't ask again")
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(RequestPermissionUtils.REQUEST_RESULT_DENIED, shadowOf(activity).getResultCode());
    }

    /** The helper opens the screen without a permission list when it is given none; the screen just closes. */
    @Test
    public void screenWithoutPermissionsCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(RequestPermissionUtils.RequestPermission(caller, null, null, 1));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        RequestPermission activity = Robolectric.buildActivity(RequestPermission.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
