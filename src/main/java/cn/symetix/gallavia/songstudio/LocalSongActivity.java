/*
 * Gives LocalSongFragment a full-screen FrameLayout container with a fixed id and pushes the
 * fragment into it through KShareUtil.push. The push happens only on a fresh start; after
 * recreation savedInstanceState is non-null and the fragment restored by the fragment manager is
 * kept, so no second copy is added.
 */
package cn.symetix.gallavia.songstudio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class LocalSongActivity extends BaseFragmentActivity {
    private int id = 4387;
    
    public static void launch(Context context) {
		context.startActivity(new Intent(context, LocalSongActivity.class));
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout fl = new FrameLayout(this);
        fl.setId(this.id);
        setContentView(fl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (savedInstanceState == null) {

            Fragment firstFragment = LocalSongFragment.newInstance();
            KShareUtil.push(this, firstFragment, this.id);
        }
    }
}
