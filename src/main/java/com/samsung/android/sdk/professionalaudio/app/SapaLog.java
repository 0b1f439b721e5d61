/*
 * Records a usage event for the library by broadcasting a feature-survey intent, but only on
 * devices whose feature flag turns survey mode on. insertLog first asks getFloatingFeature, then
 * checks the survey write permission, then packs the library's package name, the caller's package
 * plus version code, and an optional extra into ContentValues sent to one target package.
 */
package com.samsung.android.sdk.professionalaudio.app;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.samsung.android.sdk.professionalaudio.Sapa;

import java.lang.reflect.Method;

class SapaLog {
	
	static void insertLog(Sapa sapa, Context context, String extra) {
		
		if(!getFloatingFeature()) {
			return;
		}
		
        final String permission = "com.samsung.android.providers.context.permission.WRITE_USE_APP_FEATURE_SURVEY";
        // Without the permission this throws rather than returning quietly, so callers such as
        // activateApp receive the SecurityException.
        if(context != null && context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException();
        }
        final ContentValues cv = new ContentValues();
        String appId = sapa.getClass().getPackage().getName();
        // For example, caller package "com.example.app" with version code 3 gives
        // "com.example.app#3".
        String feature = context.getPackageName() + "#" + sapa.getVersionCode();
        cv.put("app_id", appId);
        cv.put("feature", feature);
        if(extra != null) {
            cv.put("extra", extra);
        }
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
        intent.putExtra("data", cv);
        // Setting the package limits delivery of the broadcast to that one package.
        intent.setPackage("com.samsung.android.providers.context");
        context.sendBroadcast(intent);
		
	}
	
	private static boolean getFloatingFeature() {
		
		boolean ret = false;
		
		final String SEMFloatingFeature_CLASSNAME 		= "com.samsung.android.feature.SemFloatingFeature";

		// Reflection lets this run where the flag class does not exist; any failure, such as a
		// missing class or method or a null result, leaves ret false, so no log is sent.
		try {
			
			Class<?> mSEMFloatingFeature_Class 			= Class.forName(SEMFloatingFeature_CLASSNAME);
			
			Method mGetInstance_METHOD 					= mSEMFloatingFeature_Class.getMethod("getInstance");
			Object mSEMFloatingFeature_Instance 		= mGetInstance_METHOD.invoke(null);
			
			final String SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE = "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE";
			
			Method getEnableStatus_METHOD 				= mSEMFloatingFeature_Class.getMethod("getBoolean", String.class);
			ret = (Boolean) getEnableStatus_METHOD.invoke(mSEMFloatingFeature_Instance, SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE);
		} catch (Exception e) {	
		}
		return ret;
	}

}
