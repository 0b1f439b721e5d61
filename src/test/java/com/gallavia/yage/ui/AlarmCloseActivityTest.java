/*
 * Opens AlarmCloseActivity, taps the custom-minutes row to show its bottom dialog and then
 * recreates the activity as a configuration change does. The dialog is then looked up again by its
 * tag in the new activity's fragment manager, and its minutes field is checked. The main looper is
 * idled after each step because the looper is paused, and both the fragment transaction and the
 * rebuild wait for it.
 */
package com.gallavia.yage.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.kuaiyuhudong.djshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The sleep timer screen: the custom minutes dialog stays up through a rotation. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AlarmCloseActivityTest {
    @Test
    public void customMinutesDialogOutlivesARotation() {
        ActivityController<AlarmCloseActivity> controller = Robolectric.buildActivity(AlarmCloseActivity.class).setup();
        controller.get().findViewById(R.id.alarm_custom_ll).performClick();
        // The dialog fragment's transaction runs only once the paused looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate tears the activity down and builds a new one. The dialog is found afterwards
        // only if the fragment manager restored it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("AlarmCustomBottomDialog");
        // If the fragment or its view was not restored, the test ends with an exception here.
        assertNotNull(dialog.getView().findViewById(R.id.minutes_et));
    }
}
