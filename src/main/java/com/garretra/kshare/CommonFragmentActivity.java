/*
 * Opens a host activity that shows a single fragment. launch passes the fragment's class name and
 * an optional argument bundle as intent extras. On first creation, onCreate reads them back,
 * builds the fragment through the fragment manager's factory and places it in the window's content
 * view.
 */
package com.garretra.kshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A screen that shows one fragment, named by its class, filling the window; the fragment gets the
 * given arguments.
 */
public class CommonFragmentActivity extends FragmentActivity {
    private static final String EXTRA_FRAGMENT = "fragment_class";
    private static final String EXTRA_ARGS = "fragment_args";

    public static void launch(Context context, Class<? extends Fragment> fragmentClass) {
        launch(context, fragmentClass, null);
    }

    public static void launch(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        // A null context or class makes the call do nothing rather than fail.
        if (context == null || fragmentClass == null) {
            return;
        }
        Intent intent = new Intent(context, CommonFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        if (args != null) {
            intent.putExtra(EXTRA_ARGS, args);
        }
        // Starting an activity from a non-activity context, such as the application, requires the
        // new-task flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState != null) {
            return;
        }
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (name == null) {
            finish();
            return;
        }
        // The factory builds the fragment from its class name with the no-argument constructor;
        // launch stores a Fragment subclass name in this extra.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        // The arguments are null when launch got none, and setArguments accepts null.
        fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
