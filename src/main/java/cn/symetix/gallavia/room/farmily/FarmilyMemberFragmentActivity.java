/*
 * Hosts `FamilyMemberListFragment` for a club. `launch` stores the `Club` and the list type as
 * extras. onCreate builds a full-screen FrameLayout with a fixed id and, only on first creation,
 * pushes a fragment built from the club's room, the club, the type and the value 1.
 */
package cn.symetix.gallavia.room.farmily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.utils.KShareUtil;

/**
 * 点击成员界面
 *
 */
public class FarmilyMemberFragmentActivity extends BaseFragmentActivity {
	private int id = 1184001;

	public static void launch(Context context,Club club,FamilyMemberListFragment.UserListType type) {
        Intent intent = new Intent(context, FarmilyMemberFragmentActivity.class);
        intent.putExtra("club", club);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout v = new FrameLayout(this);
        v.setId(id);
        setContentView(v, new ViewGroup.LayoutParams( 
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if(savedInstanceState == null) {
            // Both extras are read back with getSerializableExtra. `Club` must therefore arrive as
            // a Serializable, and the type enum is Serializable by language rule.
            Club club = (Club)getIntent().getSerializableExtra("club");
            KShareUtil.push(this, FamilyMemberListFragment.newInstance(club.mRoom, club,(FamilyMemberListFragment.UserListType)getIntent().getSerializableExtra("type"),1), id);
        }
    }

}
