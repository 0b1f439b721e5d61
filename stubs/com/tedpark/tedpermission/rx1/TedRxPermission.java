/*
 * Stand-in for TedPermission (com.gun0912.tedpermission / com.tedpark.tedpermission.rx1), which Maven
 * Central does not serve. Only the members the app calls; behaviour written from those callers.
 */
package com.tedpark.tedpermission.rx1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.TedPermissionResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Checks runtime permissions and emits one TedPermissionResult. The ones the app does not hold are
 * asked for through TedPermissionActivity; when some stay denied and a denied message is set, an
 * activity context shows it with a button to the app's settings page.
 */
public class TedRxPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String[] permissions = new String[0];
        private CharSequence deniedMessage;
        private CharSequence deniedTitle;
        private CharSequence gotoSettingButtonText = "Settings";
        private CharSequence deniedCloseButtonText = "Close";

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setDeniedTitle(CharSequence deniedTitle) {
            this.deniedTitle = deniedTitle;
            return this;
        }

        public Builder setGotoSettingButtonText(CharSequence text) {
            this.gotoSettingButtonText = text;
            return this;
        }

        public Builder setDeniedCloseButtonText(CharSequence text) {
            this.deniedCloseButtonText = text;
            return this;
        }

        public Observable<TedPermissionResult> request() {
            return Observable.create(new Observable.OnSubscribe<TedPermissionResult>() {
                @Override
                public void call(final Subscriber<? super TedPermissionResult> subscriber) {
                    List<String> lacking = new ArrayList<>();
                    for (String p : permissions) {
                        if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                            lacking.add(p);
                        }
                    }
                    if (lacking.isEmpty()) {
                        subscriber.onNext(new TedPermissionResult(lacking));
                        subscriber.onCompleted();
                        return;
                    }
                    // As the library does: its screen asks the system, and the answer comes back here.
                    TedPermissionActivity.startActivity(context, lacking, new TedPermissionActivity.Listener() {
                        @Override
                        public void onResult(List<String> denied) {
                            // The library shows the denied dialog on its own screen and answers
                            // only after the dialog is closed, checking again on return from
                            // settings. This stub emits the result at once, so a permission
                            // granted later in settings is not reported to the subscriber.
                            if (!denied.isEmpty()) {
                                showDeniedDialog();
                            }
                            subscriber.onNext(new TedPermissionResult(denied));
                            subscriber.onCompleted();
                        }
                    });
                }
            });
        }

        private void showDeniedDialog() {
            // A context that is not an Activity, or one that is finishing, gets no dialog here.
            // The library shows the dialog from its own screen whatever context it was given.
            if (TextUtils.isEmpty(deniedMessage) || !(context instanceof Activity)
                    || ((Activity) context).isFinishing()) {
                return;
            }
            new AlertDialog.Builder(context)
                    .setTitle(deniedTitle)
                    .setMessage(deniedMessage)
                    .setCancelable(false)
                    .setNegativeButton(deniedCloseButtonText, null)
                    .setPositiveButton(gotoSettingButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        }
                    })
                    .show();
        }
    }
}
