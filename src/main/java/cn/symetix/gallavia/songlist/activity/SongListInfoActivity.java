/*
 * Shows information about a whole SongList object passed through the intent, hosting a
 * SongListInfoFragment in a FrameLayout built in code. The list travels as an extra, and onCreate
 * reads it back and gives it to the fragment on every creation. onActivityResult forwards results
 * to the fragment.
 */
package cn.symetix.gallavia.songlist.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.songlist.fragment.SongListInfoFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.SongList;
import com.garretra.kshare.utils.KShareUtil;

public class SongListInfoActivity extends BaseFragmentActivity {
    SongListInfoFragment sf_new;
    private int SETTING_ID = 0x0031;

    /**
     * The list is put as an extra and read back with getSerializableExtra in onCreate, so both
     * ends rely on SongList being Serializable.
     */
    public static void launch(Context context, SongList songList) {
        Intent intent = new Intent(context, SongListInfoActivity.class);
        intent.putExtra("songList", songList);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(SETTING_ID);
        setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the first creation builds the fragment; after a restore sf_new is the restored one,
        // with its list set again, so onActivityResult forwards to it.
        sf_new = savedInstanceState == null ? new SongListInfoFragment()
                : (SongListInfoFragment) getSupportFragmentManager().findFragmentById(SETTING_ID);
        // A missing extra yields null, which is handed to the fragment as is.
        sf_new.setSongList((SongList) getIntent().getSerializableExtra("songList"));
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
        // Results are passed on to the fragment once the base class has seen them.
        super.onActivityResult(requestCode, resultCode, data);
        if (sf_new != null) {
            sf_new.onActivityResult(requestCode, resultCode, data);
        }
    }
}
