/*
 * Lists a user's song lists by hosting a SongListListFragment in a FrameLayout built in code,
 * either for browsing or for picking one when isAddSong is set. launch always starts it for a
 * result and falls back to the signed-in account when no user id is given. onCreate copies the
 * user id and the mode into the fragment, and results are passed on to it.
 */
package cn.symetix.gallavia.songlist.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.songlist.fragment.SongListListFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.Session;
import com.garretra.kshare.utils.KShareUtil;

public class SongListListActivity extends BaseFragmentActivity {
    /**
     * Used as the request code when launching and also, by SongListListAdapter, as the result code
     * set together with the picked slid, so callers compare against this one value.
     */
    public static final int REQUEST_CODE_ADD_SONG = 1447;

    SongListListFragment sf_new;
    private int SETTING_ID = 0x0031;

    public static void launch(Activity activity, boolean isAddSong) {
        launch(activity, null, isAddSong);
    }

    public static void launch(Activity activity, String uid, boolean isAddSong) {
        Intent intent = new Intent(activity, SongListListActivity.class);
        // An empty or null uid is replaced by the current session account's uid, e.g. launch(a,
        // null, true) lists the signed-in user's lists in pick mode.
        intent.putExtra("uid", TextUtils.isEmpty(uid) ? Session.getCurrentAccount().uid : uid);
        intent.putExtra("isAddSong", isAddSong);
        // The activity is started for a result even when isAddSong is false, so the caller's
        // onActivityResult may run in either mode.
        activity.startActivityForResult(intent, REQUEST_CODE_ADD_SONG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(SETTING_ID);
        setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // On recreation the old fragment is restored and taken as sf_new, with its user and mode
        // set again.
        sf_new = savedInstanceState == null ? new SongListListFragment()
                : (SongListListFragment) getSupportFragmentManager().findFragmentById(SETTING_ID);
        sf_new.uid = getIntent().getStringExtra("uid");
        // The fragment falls back to browse mode when the extra is missing.
        sf_new.isAddSong = getIntent().getBooleanExtra("isAddSong", false);
        if (savedInstanceState == null) {
            KShareUtil.push(this, sf_new, SETTING_ID);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sf_new != null) {
            sf_new.onActivityResult(requestCode, resultCode, data);
        }
    }
}
