/*
 * Checks permission state for the calling app's own package through
 * PackageManager.checkPermission. isGranted stops at the first permission not granted and returns
 * true only if all pass, which includes an empty argument list. getDeniedPermissions checks every
 * permission and returns those not granted in argument order, so an empty list means all are
 * granted.
 */
package com.gallavia.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static boolean isGranted(Context context, String ... permissions) {
        for (String permission : permissions) {
            int result = context.getPackageManager()
                    .checkPermission(permission, context.getPackageName());
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            int result = context.getPackageManager()
                    .checkPermission(permission, context.getPackageName());
            if (result != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

}
