/*
 * Hosts the box setting fragment for the room id given to launch, in a full-screen container built
 * in code, with a slide-in animation on entry and a matching slide-out on finish.
 */
package cn.symetix.gallavia.room.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.game.box.BoxSettingFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class BoxSettingActivity extends BaseFragmentActivity{
    public static void launch(Context context, String rid) {
        Intent i = new Intent(context, BoxSettingActivity.class);
        i.putExtra("rid", rid);
        context.startActivity(i);
    }

    BoxSettingFragment sf_new;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_no_anim);
        int id = 49;
        FrameLayout ff = new FrameLayout(this);
        ff.setId(id);
        setContentView(ff, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The fragment is pushed only on first creation; after a recreation the fragment manager
        // restores the one already added to container 49.
        if(savedInstanceState == null) {
            sf_new = BoxSettingFragment.getInstance(getIntent().getStringExtra("rid"));
            KShareUtil.push(this, sf_new, id);
        }

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_no_anim, R.anim.push_down_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the fragment created by this instance.
        if(sf_new != null){
            sf_new.onActivityResult(requestCode,resultCode,data);
        }
    }


}
