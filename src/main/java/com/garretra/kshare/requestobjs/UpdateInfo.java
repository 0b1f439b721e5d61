/*
 * Asks the server for update information and, when its version code is higher than the installed
 * one, shows a dialog with the change log. checkUpdateInfo reads the installed version, prepares
 * the dialogs, registers a listener and then calls doUpdate. The listener reads serverVersionCode,
 * changeLog and appUrl on the same UpdateInfo object it reports. Confirming the dialog opens the
 * package link in a viewer app, or queues it with DownloadManager into a fixed public folder and
 * file name when no viewer can be started.
 */
package com.garretra.kshare.requestobjs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.utils.PreferencesUtils;

public class UpdateInfo extends RequestObj {
    
    public static final String DOWNLOAD_FOLDER_NAME = "gallavia";
    public static final String DOWNLOAD_FILE_NAME = "gallavia.apk";
    public String platform = "android";
    public String currentVersion = "";
    public String currentVersionCode = "";
    public String serverVersion = "";
    public String serverVersionCode = "";
    public String changeLog = "";
    public String appUrl = "";
    public boolean error = false;
    public boolean update = false;

    public UpdateInfo(String version, String vcode) {
        currentVersion = version;
        currentVersionCode = vcode;
    }

    public void doUpdate() {
        this.doAPI(APIKey.APIKey_GetUpdateInfo);
    }

    /**
     * Returns without any request if the package info cannot be read.
     */
    public static void checkUpdateInfo(final Activity activity) {
        String version = "";
        String vcode = "";
        try {
            // versionCode is an int, stored as a decimal string, e.g. 41 becomes "41".
            int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            version = versionName;
            vcode = versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        final ProgressDialog mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(activity.getResources().getString(R.string.downloading));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mProgressDialog.dismiss();
            }
        });

        final AlertDialog.Builder updateDialog = new AlertDialog.Builder(activity);
        updateDialog.setTitle(R.string.findupdate);
        updateDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The same object is captured by the dialog button and read by the listener, so the button
        // opens the appUrl returned in the reply.
        final UpdateInfo updateInfo = new UpdateInfo(version, vcode);
        updateDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.appUrl)));
                } catch (Exception e) {
                    // no app can open the link, download the package directly
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
                        DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request lRequest = new DownloadManager.Request(Uri.parse(updateInfo.appUrl));
                        lRequest.setTitle(activity.getString(com.qq.e.R.string.app_name));
                        lRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                        lRequest.setVisibleInDownloadsUi(false);
                        lRequest.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
                        long id = mgr.enqueue(lRequest);
                        // The queued download id is stored under "download_id" in the app
                        // preferences.
                        PreferencesUtils.savePrefLong(activity, "download_id", id);
                    }

                }

            }
        });

        updateInfo.setListener(new RequestListener() {

            @Override
            public void onRequestStarted(RequestObj req) {

            }

            @Override
            public void onRequestFinished(RequestObj req) {
                // Acts only on a finished UpdateInfo whose errno is -1000; any other errno and the
                // failure and cancel callbacks show nothing.
                if (req.getClass() == UpdateInfo.class && req.getErrno() == -1000) {
                    UpdateInfo result = (UpdateInfo) req;
                    // Both codes must be decimal integer strings, since Integer.parseInt throws on
                    // anything else, including the empty default. For example, server "42" against
                    // current "41" shows the dialog, while "41" against "41" does not.
                    if (Integer.parseInt(result.serverVersionCode) > Integer.parseInt(result.currentVersionCode)) {
                        String log = result.changeLog;
                        LayoutInflater layoutInflater = activity.getLayoutInflater();
                        View layout = layoutInflater.inflate(R.layout.updatelog, null);
                        TextView htmltext = (TextView) (layout.findViewById(R.id.leastupdatelog));
                        // The change log is rendered as HTML into the updatelog layout before that
                        // layout is attached to the builder and the dialog is created.
                        htmltext.setText(Html.fromHtml(log));
                        updateDialog.setView(layout);
                        AlertDialog dialog = updateDialog.create();
                        dialog.show();
                    }
                }
            }

            @Override
            public void onRequestFailed(RequestObj req) {

            }

            @Override
            public void onRequestCancel(RequestObj req) {

            }

            @Override
            public void onRequesting(RequestObj req) {

            }
        });
        updateInfo.doUpdate();

    }
}
