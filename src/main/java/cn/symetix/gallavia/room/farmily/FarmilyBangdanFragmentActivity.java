/*
 * Hosts the family ranking fragment. `launch` passes the family id as the "fid" extra. onCreate
 * makes a full-screen FrameLayout with a fixed id as the container and pushes the fragment only on
 * first creation, since a saved state means the fragment manager restores it.
 */
package cn.symetix.gallavia.room.farmily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

/**
 * 家族勋章榜单
 */
public class FarmilyBangdanFragmentActivity extends BaseFragmentActivity{
	/**
	 * The same value is used as the container's view id and as the push target, so the two must
	 * stay equal.
	 */
	private int id = 1184001;
    public static void launch(Context context,String fid) {
        Intent intent = new Intent(context, FarmilyBangdanFragmentActivity.class);
        intent.putExtra("fid", fid);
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
            KShareUtil.push(this, FarmilyBangdanFragment.newInstance(getIntent().getStringExtra("fid")), id);
        }
    }
}
