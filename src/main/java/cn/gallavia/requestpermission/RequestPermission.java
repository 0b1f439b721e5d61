/*
 * Shows a screen explaining the requested permissions and, on a button press, asks the system for
 * all of them, then reports GRANTED or DENIED through the activity result. The caller puts the
 * permission names, a parallel array of mandatory flags and an orientation flag in the intent.
 * onCreate reads them and builds one row for each known permission from the parallel Permissions
 * and Resources tables. onClick stamps the request time. onRequestPermissionsResult uses that time
 * and the rationale checks to choose between finishing at once and showing a dialog that leads to
 * the app's settings page.
 */
package cn.gallavia.requestpermission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.symetix.gallavia.R;

public class RequestPermission extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in initData; RequestPermissionUtils fills them when it starts this
     * activity.
     */
    public static String PERMISSION = "permission";
    public static String PERMISSION_MUST = "permission_must";
    public static String PERMISSION_ORIENTATION = "permission_orientation";

    /**
     * Request code for the single system permission request made in onClick.
     */
    private final static int REQUEST_CODE = 0x01;

    /**
     * Row i holds the icon, title and description resources for Permissions[i].
     * findPermissionResource matches by index, so the two tables must keep the same order and
     * length.
     */
    static final int[][] Resources = new int[][]{
            {R.drawable.permission_storage, R.string.storage_title, R.string.storage_des},
            {R.drawable.permission_phone_state, R.string.phone_title, R.string.phone_des},
            {R.drawable.permission_audio, R.string.audio_title, R.string.audio_des},
            {R.drawable.permission_camera, R.string.camera_title, R.string.camera_des}
    };

    class PermissionItemResource {
        int mIcon;
        int mTitle;
        int mDes;

        public PermissionItemResource(int icon, int title, int des) {
            mIcon = icon;
            mTitle = title;
            mDes = des;
        }
    }

    /**
     * Permissions that have a description row. A requested name not listed here gets no row on
     * screen but is still requested in onClick.
     */
    static final String[] Permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    private String[] mPermissions = null;
    /**
     * Mandatory flags read by position, so mMusts[i] belongs to mPermissions[i] and to the i-th
     * entry of the permission results.
     */
    private boolean[] mMusts = null;
    /**
     * When true, initView sets the title's top margin to 8dp.
     */
    private boolean landscape = false;

    /**
     * Wall-clock time of the last button press, used to measure how long the system took to
     * answer.
     */
    private long startCheckTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        // initData may have called finish(); initView would then loop over mPermissions, which may
        // be null.
        if (isFinishing()) return;

        initView();

        // From Lollipop on, the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void initData() {
        mPermissions = getIntent().getStringArrayExtra(PERMISSION);
        // finish() does not return, so a missing or empty array returns here, and onCreate stops
        // once the activity is finishing.
        if (mPermissions == null || mPermissions.length == 0) {
            finish();
            return;
        }
        // Missing flags default to all false, so every permission is optional.
        mMusts = getIntent().getBooleanArrayExtra(PERMISSION_MUST);
        if (mMusts == null) {
            mMusts = new boolean[mPermissions.length];
        }
        // A flags array shorter than the permissions would leave mMusts[i] without an entry for
        // some results. Finishing here without setResult gives the caller RESULT_CANCELED. A
        // longer array is accepted and its extra flags are ignored.
        if (mMusts.length < mPermissions.length) {
            finish();
        }
        landscape = getIntent().getBooleanExtra(PERMISSION_ORIENTATION, false);
    }

    /**
     * Converts dp to whole pixels, rounding to nearest by adding 0.5 before the cast. For example,
     * 8dp at density 1.33 gives 10.64 + 0.5 = 11.14, so 11. A null context gives 0.
     */
    public static int dip2px(Context context, float dip) {
        if (context == null) return 0;
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initView() {
        setContentView(R.layout.activity_request_permission);

        findViewById(R.id.button).setOnClickListener(this);
        if (landscape) {
            TextView title = (TextView) findViewById(R.id.title);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) title.getLayoutParams();
            lp.topMargin = dip2px(this, 8);
            title.setLayoutParams(lp);
        }

        // Rows are rebuilt from scratch, so any children already in the container are dropped
        // first.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.permissionlayouts);
        viewGroup.removeAllViews();

        // One shared params object gives every row full width and a fixed 120dp height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dip2px(this, 120));

        for (int i = 0; i < mPermissions.length; i++) {
            View itemView = initPermissionItemView(mPermissions[i]);
            if (itemView != null) {
                viewGroup.addView(itemView, lp);
            }
        }
    }

    /**
     * Linear search over Permissions by exact name. Returns the matching Resources row, or null
     * when the name is unknown.
     */
    private int[] findPermissionResource(String p) {
        for (int i = 0; i < Permissions.length; i++) {
            if (Permissions[i].equals(p))
                return Resources[i];
        }
        return null;
    }

    /**
     * Returns null for unknown permissions so initView skips them. Inflating without a parent
     * drops the item layout's own root params, which is why initView passes explicit ones.
     */
    private View initPermissionItemView(String p) {
        int[] permissionRes = findPermissionResource(p);

        if (permissionRes == null) {
            return null;
        }

        View view = getLayoutInflater().inflate(R.layout.view_permission_item, null);
        ((ImageView) view.findViewById(R.id.tip_icon)).setImageResource(permissionRes[0]);
        ((TextView) view.findViewById(R.id.tip_title)).setText(permissionRes[1]);
        ((TextView) view.findViewById(R.id.tip_context)).setText(permissionRes[2]);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Stamped before the request so the callback can measure how long the system took to
        // answer.
        startCheckTime = System.currentTimeMillis();
        // Requests every name in mPermissions, including ones that have no row on screen.
        ActivityCompat.requestPermissions(this, mPermissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both flags stay false when the result arrays are empty, and that path ends with a
        // GRANTED result.
        boolean isShow = false;
        boolean isMust = false;

        // mMusts is indexed by result position, so this relies on the results coming back in the
        // same order as mPermissions.
        for (int i = 0; i < permissions.length; i++) {
            Log.d("RequestPermission", permissions[i] + " => " + grantResults[i] + "; time: " + (System.currentTimeMillis() - startCheckTime));
            // Only denials of mandatory permissions matter; denied optional ones leave both flags
            // unchanged.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED && mMusts[i]) {
                isMust = true;
                boolean isS = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                if (isS) {
                    // Has no permission ,and we not selected "not remind me again",
                    // so we can show reapply in this time;
                    isShow = true;
                }
            }
        }

        long time = System.currentTimeMillis() - startCheckTime;
        Log.d("RequestPermission", "time: " + time + "; isMust: " + isMust);

        // The settings dialog appears when a denied mandatory permission can still be asked for,
        // or when a mandatory denial came back in under 500 ms. Example: CAMERA is mandatory,
        // denied, with rationale false; an answer after 300 ms shows the dialog, while the same
        // answer after 2000 ms skips it and reports DENIED.
        if (isShow || (time < 500 && isMust)) {
            // The result is set before the dialog is shown, so either button finishes with DENIED.
            setResult(RequestPermissionUtils.REQUEST_RESULT_DENIED);
            new AlertDialog.Builder(this).setMessage("请到设置开启相关权限")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // Opens this app's details page in system settings; the activity
                            // finishes right after starting it.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create().show();
            // Returning keeps the activity open behind the dialog until a button finishes it.
            return;
        }

        // Reached when every mandatory permission was granted (optional denials still count as
        // GRANTED), or when one was just denied with "don't ask again", which reports DENIED.
        setResult(isMust ? RequestPermissionUtils.REQUEST_RESULT_DENIED : RequestPermissionUtils.REQUEST_RESULT_GRANTED);
        finish();
    }
}
