package com.solrovel.djshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.gallavia.yage.ui.BaseSwipeBackActivity;
import com.gallavia.yage.ui.fragment.MainMsgSermonFragment;

/**
 * 回复: the replies to the user's songs, shown by the message list of MainMsgSermonFragment, which
 * loads them itself (and asks for a login when there is no session).
 */
public class DJReplyActivity extends BaseSwipeBackActivity {
    /**
     * The fragment is found again by this tag after the screen is recreated.
     */
    private static final String TAG_REPLY = "reply";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("回复");
        findViewById(R.id.iv_back).setOnClickListener(this);
        // A recreated screen gets its fragment back from the fragment manager.
        if (getSupportFragmentManager().findFragmentByTag(TAG_REPLY) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, MainMsgSermonFragment.newInstance(), TAG_REPLY)
                    .commit();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dj_activity_fragment_container;
    }

    @Override
    public void onClick(View v) {
        // Back behaves like the system back key.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, DJReplyActivity.class);
        // Needed when the caller is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
