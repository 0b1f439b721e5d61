/*
 * Stand-in for TedPermission (com.gun0912.tedpermission / com.tedpark.tedpermission.rx1), which Maven
 * Central does not serve. Only the members the app calls; behaviour written from those callers.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;
import java.util.List;

/** Outcome of a permission request: granted when no permission was denied. */
public class TedPermissionResult {

    private final boolean granted;
    private final ArrayList<String> deniedPermissions;

    public TedPermissionResult(List<String> deniedPermissions) {
        this.deniedPermissions = deniedPermissions != null ? new ArrayList<>(deniedPermissions) : new ArrayList<String>();
        this.granted = this.deniedPermissions.isEmpty();
    }

    public boolean isGranted() {
        return granted;
    }

    public ArrayList<String> getDeniedPermissions() {
        return deniedPermissions;
    }
}
