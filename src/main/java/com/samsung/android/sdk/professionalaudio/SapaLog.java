/*
 * Sends a usage survey broadcast when the platform's survey mode flag is on; Sapa.initialize calls
 * it on first initialization. getFloatingFeature reads that flag by reflection. insertLog then
 * builds ContentValues and broadcasts them to the context provider package.
 */
package com.samsung.android.sdk.professionalaudio;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

class SapaLog {

    static void insertLog(Sapa sapa, Context context, String str) {
        if(getFloatingFeature()) {
            // A missing survey write permission throws SecurityException, which Sapa.initialize
            // rethrows with a message naming the permission.
            if((context != null) && (context.checkCallingOrSelfPermission("com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY") != PackageManager.PERMISSION_GRANTED)) {
                throw new SecurityException();
            }

            ContentValues values = new ContentValues();
            String pkgName = sapa.getClass().getPackage().getName();
            // For example, caller "com.example.app" with Sapa's version code 11 gives
            // "com.example.app#11". app_id is the package of the Sapa class.
            String message = context.getPackageName() + "#" + sapa.getVersionCode();
            values.put("app_id", pkgName);
            values.put("feature", message);
            if(str != null) {
                values.put("extra", str);
            }
            Intent contextIntent = new Intent();
            contextIntent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
            contextIntent.putExtra("data", values);
            contextIntent.setPackage("com.samsung.android.providers.context");
            context.sendBroadcast(contextIntent);
        }
    }

    /**
     * Any reflection failure, such as the class being absent on a device, leaves the flag false,
     * so nothing is logged.
     */
    private static boolean getFloatingFeature() {
        boolean enabled = false;
        try {
            Class SemFloatingFeature = Class.forName("com.samsung.android.feature.SemFloatingFeature");
            Object semFF = SemFloatingFeature.getMethod("getInstance").invoke(null);
            enabled = (boolean) (SemFloatingFeature.getMethod("getBoolean", String.class).invoke(semFF, "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE"));
        } catch(Exception e) {}
        return enabled;
    }
}
