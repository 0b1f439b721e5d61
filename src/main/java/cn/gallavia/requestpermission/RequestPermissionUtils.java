/*
 * Decides whether any needed permission is missing and, if so, starts the RequestPermission
 * activity for a result, with the permission names and mandatory flags in its intent. Each starter
 * returns true when it launched the activity; the caller's onActivityResult then receives the
 * given request code with REQUEST_RESULT_GRANTED or REQUEST_RESULT_DENIED. hasPermission is the
 * one check every path uses. The settings helpers open the app details page or the general
 * settings screen.
 */
package cn.gallavia.requestpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.Arrays;

public class RequestPermissionUtils {
    public static final String TAG = "RequestPermission";
    /**
     * The denied value -1 equals Activity.RESULT_OK, and the granted value 1 equals
     * Activity.RESULT_FIRST_USER.
     */
    public static final int REQUEST_RESULT_GRANTED = 1;
    public static final int REQUEST_RESULT_DENIED = -1;

    public static boolean hasPermission(Context context, String permission) {
        // These two PermissionChecker results only feed the log line; the returned answer comes
        // from ActivityCompat below.
        int check = PermissionChecker.checkSelfPermission(context, permission);
        int check2 = PermissionChecker.checkCallingOrSelfPermission(context, permission);
        Log.d(TAG, "sdk: " + Build.VERSION.SDK_INT + "; check: " + check + "; check2: " + check2 + "; permission: " + permission);
        // Below Android 6.0 permissions are granted at install time, so every permission counts as
        // held. From 6.0 on, an exception during the check counts as not held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean result = ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                Log.d(TAG, "checkpermission: " + result);
                return result;
            } catch (Exception e) {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns true when at least one mandatory permission is missing. Null arrays or arrays of
     * different lengths give false.
     */
    public static boolean checkPermission(Activity activity, String[] permissions, boolean[] musts) {
        boolean permissionRequirdChecked = false;
        if (permissions != null && musts != null && permissions.length == musts.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (musts[i] && !hasPermission(activity, permissions[i])) {
                    permissionRequirdChecked = true;
                }
            }
        }
        return permissionRequirdChecked;
    }

    public static boolean RequestPermission(Activity activity, String[] permissions, boolean[] musts, int request) {
        boolean permissionRequirdChecked = false;
        // Unlike checkPermission, invalid arrays count as needing the screen. The activity then
        // finishes at once when permissions is null or empty or musts is shorter, which leaves
        // RESULT_CANCELED. A null musts is treated as all optional.
        if (permissions == null || musts == null || permissions.length != musts.length) {
            permissionRequirdChecked = true;
        } else {
            // Example: {CAMERA, RECORD_AUDIO} with flags {true, false} launches only if CAMERA is
            // missing; a missing RECORD_AUDIO alone returns false.
            for (int i = 0; i < permissions.length; i++) {
                if (musts[i] && !hasPermission(activity, permissions[i])) {
                    permissionRequirdChecked = true;
                }
            }
        }
        if (permissionRequirdChecked) {
            Intent intent = new Intent(activity, RequestPermission.class);
            intent.putExtra(RequestPermission.PERMISSION, permissions);
            intent.putExtra(RequestPermission.PERMISSION_MUST, musts);
            // The result arrives in the caller's onActivityResult under this request code.
            activity.startActivityForResult(intent, request);
            return true;
        }

        return false;
    }

    /**
     * Every listed permission counts as required here, and PERMISSION_MUST marks each one as
     * mandatory, so the screen treats all of them as mandatory.
     */
    public static boolean RequestPermissionDialog(Activity activity, String[] permissions, int request) {
        boolean permissionRequirdChecked = false;
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (!hasPermission(activity, permissions[i])) {
                    permissionRequirdChecked = true;
                }
            }
        } else {
            permissionRequirdChecked = true;
        }
        // A null list still launches the activity, with no flags extra. The activity finishes
        // immediately because its permission extra is null.
        if (permissionRequirdChecked) {
            Intent intent = new Intent(activity, RequestPermission.class);
            intent.putExtra(RequestPermission.PERMISSION, permissions);
            if (permissions != null) {
                boolean[] musts = new boolean[permissions.length];
                Arrays.fill(musts, true);
                intent.putExtra(RequestPermission.PERMISSION_MUST, musts);
            }
            activity.startActivityForResult(intent, request);
            return true;
        }

        return false;
    }

    /**
     * Same checks and extras as RequestPermission, plus the orientation flag that sets the title's
     * top margin to 8dp.
     */
    public static boolean RequestPermissionLandscape(Activity activity, String[] permissions, boolean[] musts, int request) {
        boolean permissionRequirdChecked = false;
        if (permissions == null || musts == null || permissions.length != musts.length) {
            permissionRequirdChecked = true;
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (musts[i] && !hasPermission(activity, permissions[i])) {
                    permissionRequirdChecked = true;
                }
            }
        }
        if (permissionRequirdChecked) {
            Intent intent = new Intent(activity, RequestPermission.class);
            intent.putExtra(RequestPermission.PERMISSION, permissions);
            intent.putExtra(RequestPermission.PERMISSION_MUST, musts);
            intent.putExtra(RequestPermission.PERMISSION_ORIENTATION, true);
            activity.startActivityForResult(intent, request);
            return true;
        }

        return false;
    }

    public static void toPermissionSetting(Activity activity) {
        // 6.0以下的版本直接跳转到系统的配置界面，
        // 6.0及以上的版本跳转到应用程序的详细界面，失败时再跳转到系统的配置界面
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            toSystemConfig(activity);
        } else {
            try {
                // Any exception from starting the details page, such as no activity handling the
                // intent, falls back to the general settings screen.
                toApplicationInfo(activity);
            } catch (Exception e) {
                e.printStackTrace();
                toSystemConfig(activity);
            }
        }
    }

    /**
     * 跳转到手机的应用程序详细界面
     *
     * @param activity 当前activity
     */
    public static void toApplicationInfo(Activity activity) {
        Intent intent = new Intent();
        // NEW_TASK starts the settings page in its own task rather than on top of the caller's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 跳转到手机系统的配置界面
     *
     * @param activity 当前activity
     */
    public static void toSystemConfig(Activity activity) {
        // A failure to open settings is only printed, and the method returns normally.
        try {
            Intent systemIntent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(systemIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
