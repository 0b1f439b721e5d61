/*
 * Base for the login step screens: the subclass supplies one fragment, and onCreate places it in a
 * full-screen FrameLayout that the activity builds in code instead of inflating a layout.
 * Subclasses launch themselves through start.
 */
package cn.gallavia.blackbeauty.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the login step screens: a full-screen container showing the one fragment of the step.
 */
public abstract class LoginHostActivity extends AppCompatActivity {

    /** Starts a step screen, in a new task when the context is not an activity. */
    protected static void start(Context context, Intent intent) {
        // A context that is not an activity has no task to add the screen to, so startActivity
        // needs FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The step's fragment, built from this activity's intent. */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container gets a fixed id so the fragment manager can find it again when the
        // activity is recreated.
        container.setId(com.kuaiyuhudong.djshow.R.id.fragment_container);
        setContentView(container);
        // After a restore, the fragment manager has already put the old fragment back in the
        // container. Replacing it again would build a second instance and throw away the restored
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), createFragment())
                    .commit();
        }
    }
}
