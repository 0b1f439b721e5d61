/*
 * Shows SaveMicDurationFragment in a FrameLayout that fills the window. launch puts the room id
 * and a LiveGame.DataBM into the intent under "rid" and "data". onCreate reads them back and
 * pushes the fragment into that layout. finish applies the push_down_out exit animation, and
 * activity results are passed on to the fragment created here.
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

public class SaveMicDurationActivity extends BaseFragmentActivity {

    public static void launch(Activity context,String keyId, LiveGame.DataBM data) {
        Intent intent = new Intent(context,SaveMicDurationActivity.class);
        // These keys must match the ones onCreate reads back with getStringExtra and
        // getSerializableExtra.
        intent.putExtra("rid",keyId);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }

    SaveMicDurationFragment sf_new;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_no_anim);
        FrameLayout v = new FrameLayout(this);
        // KShareUtil.push below uses this same id as the fragment's container.
        v.setId(49);
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A fragment is created only on a fresh start; after recreation sf_new stays null, so
        // onActivityResult forwards nothing.
        if (savedInstanceState == null) {
            sf_new = SaveMicDurationFragment.getInstance(getIntent().getStringExtra("rid"),(LiveGame.DataBM)getIntent().getSerializableExtra("data"));
            KShareUtil.push(this, sf_new, 49);
        }
    }

    @Override
    public void finish() {
        // The transition is set right after super.finish, so the closing screen uses this
        // animation pair instead of the default one.
        super.finish();
        this.overridePendingTransition(R.anim.push_no_anim, R.anim.push_down_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != sf_new) {
            sf_new.onActivityResult(requestCode, resultCode, data);
        }
    }
}
