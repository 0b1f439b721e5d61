/*
 * Shows FamilyMicRoomFragment full screen: a FrameLayout built in code gets a fixed id and becomes
 * the content view, and KShareUtil.push places the fragment into that container.
 */
package cn.symetix.gallavia.songstudio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class FamilyMicRoomActivity extends BaseFragmentActivity {
    /**
     * Fixed container id; the fragment is pushed into the view with this id, so it must not clash
     * with other view ids in the activity.
     */
    private int id = 1184001;

    public static void launch(Context context){
        Intent intent = new Intent(context, FamilyMicRoomActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout mainContainer = new FrameLayout(this);
        // The container needs the id before the push below targets it.
        mainContainer.setId(id);
        setContentView(mainContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The fragment is added only on first creation; after a restore the fragment manager
        // brings it back.
        if (savedInstanceState == null) {
            KShareUtil.push(FamilyMicRoomActivity.this, FamilyMicRoomFragment.newInstance(), id);
        }
    }
}
