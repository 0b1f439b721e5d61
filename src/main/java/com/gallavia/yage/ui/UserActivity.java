/*
 * Shows one user's page by placing a fragment built from a user id and a play type into the main
 * frame. The static open methods start this activity with the id, and optionally the type, as
 * intent extras. onCreate reads both values from saved state after recreation, or from the launch
 * intent otherwise. onSaveInstanceState writes them back under the same keys. The back key
 * finishes the activity, and first opens MainActivity when this is the task's only activity.
 */
package com.gallavia.yage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KUser;
import com.solrovel.djaichang.ui.frgment.DJMainMyPagerFragment;

public class UserActivity extends BaseSwipeBackActivity {
    private static final String PARAM_UID = "PARAM_UID";
    private static final String PARAM_PLAY_TYPE = "PARAM_PLAY_TYPE";

    private String uid = null;
    /**
     * The default of 1 applies when no type is supplied, as with the two open overloads that take
     * no type.
     */
    private int playType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the launch intent once the activity has been
        // recreated.
        if (savedInstanceState != null) {
            uid = savedInstanceState.getString(PARAM_UID);
            playType = savedInstanceState.getInt(PARAM_PLAY_TYPE,1);
        }else{
            uid = getIntentBundleString(savedInstanceState, PARAM_UID);
            playType =getIntentBundleInt(savedInstanceState, PARAM_PLAY_TYPE,1);
        }

        // replace swaps out any fragment already in main_frame, so the layout from getContentView
        // must contain that container.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frame, DJMainMyPagerFragment.newInstance(uid, true,playType)).commit();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Writing both values here is what lets the savedInstanceState branch of onCreate restore
        // them.
        outState.putString(PARAM_UID, uid);
        outState.putInt(PARAM_PLAY_TYPE, playType);
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_user;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so the default back handling in super never
            // runs.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    void goBack() {
        // Launching MainActivity first, with CLEAR_TOP, keeps the task from being left empty when
        // this activity finishes.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    public static void open(Context context, String uid) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra(PARAM_UID, uid);
        // NEW_TASK lets a caller whose context is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void open(Context context, KUser kUser) {
        Intent intent = new Intent(context, UserActivity.class);
        // kUser must be non-null, since its uid is read directly.
        intent.putExtra(PARAM_UID, kUser.getUid());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void open(Context context, String uid, int type) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra(PARAM_UID, uid);
        intent.putExtra(PARAM_PLAY_TYPE,type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


}
