/*
 * Hosts a UserListFragment of type Fans for the uid given to open, in fragment_container below a
 * title bar with a back button.
 */
package com.gallavia.yage.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garretra.kshare.fragments.UserListFragment;
import com.garretra.kshare.requestobjs.UserList;

/**
 * 粉丝: the fans of the user whose uid it is opened with, with the follow state of each.
 */
public class FansListActivity extends BaseSwipeBackActivity {
    /**
     * Tag shared by the add and the lookup in onCreate.
     */
    private static final String TAG_CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("粉丝");
        findViewById(R.id.iv_back).setOnClickListener(this);
        // A recreated screen gets its page back from the fragment manager.
        if (getSupportFragmentManager().findFragmentByTag(TAG_CONTENT) == null) {
            // The uid comes straight from the intent, which a recreated screen still has; a null
            // uid is passed on as it is.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, UserListFragment.newInstance(UserList.UserListType.Fans, getIntent().getStringExtra(PARAM_UID), true), TAG_CONTENT)
                    .commit();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_fragment_container;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Key written by open and read in onCreate.
     */
    private static final String PARAM_UID = "PARAM_UID";

    /**
     * Any context may open the screen; one that is not an activity starts it in a new task, as
     * Android requires.
     */
    public static void open(Context context, String uid) {
        Intent intent = new Intent(context, FansListActivity.class);
        intent.putExtra(PARAM_UID, uid);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
