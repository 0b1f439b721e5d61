/*
 * Shows SaveMicSettingFragment in a FrameLayout that fills the window, in the same way as the
 * duration screen. launch puts the room id and a LiveGame.DataBM under "rid" and "data". onCreate
 * builds the layout with id 49 and pushes the fragment into it on a fresh start. finish applies
 * the push_down_out exit animation, and activity results go to the fragment if one was created
 * here.
 */
package cn.symetix.gallavia.room.savemic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.LiveGame;
import com.garretra.kshare.utils.KShareUtil;

public class SaveMicSettingActivity extends BaseFragmentActivity {
    public static void launch(Activity context,String keyId,LiveGame.DataBM data) {
        Intent intent = new Intent(context,SaveMicSettingActivity.class);
        // These keys must match the ones onCreate reads back from the intent.
        intent.putExtra("rid",keyId);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }

    SaveMicSettingFragment sf_new;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_no_anim);
        FrameLayout v = new FrameLayout(this);
        // KShareUtil.push uses this id as the fragment's container.
        v.setId(49);
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // After recreation no fragment is created here, so sf_new stays null and results are not
        // forwarded.
        if (savedInstanceState == null) {
            sf_new = SaveMicSettingFragment.getInstance(getIntent().getStringExtra("rid"),(LiveGame.DataBM)getIntent().getSerializableExtra("data"));
            KShareUtil.push(this, sf_new, 49);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This is set right after super.finish, so the closing screen uses this animation pair.
        this.overridePendingTransition(R.anim.push_no_anim, R.anim.push_down_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // sf_new is null when the activity was recreated rather than started fresh.
        if (null != sf_new) {
            sf_new.onActivityResult(requestCode, resultCode, data);
        }
    }
}
