/*
 * Stand-in for TedPermission (com.gun0912.tedpermission / com.tedpark.tedpermission.rx1), which Maven
 * Central does not serve. Only the members the app calls; behaviour written from those callers.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The library's own screen without a face: it asks the system for the permissions the app lacks
 * and hands the ones still denied to the waiting request, then closes.
 */
public class TedPermissionActivity extends Activity {

    /** Told the permissions still denied once the system answered. */
    public interface Listener {
        void onResult(List<String> denied);
    }

    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQ_CODE_PERMISSION_REQUEST = 10;
    private static final Deque<Listener> listeners = new ArrayDeque<>();

    public static void startActivity(Context context, List<String> permissions, Listener listener) {
        listeners.push(listener);
        Intent intent = new Intent(context, TedPermissionActivity.class)
                .putExtra(EXTRA_PERMISSIONS, permissions.toArray(new String[0]))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the system straight away with no rationale dialog; TedPermission can show one first
        // when a message is set.
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS),
                REQ_CODE_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        finish();
        Listener listener = listeners.poll();
        if (listener != null) {
            listener.onResult(denied);
        }
    }
}
