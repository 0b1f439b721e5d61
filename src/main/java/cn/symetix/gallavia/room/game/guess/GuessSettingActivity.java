/*
 * Hosts a GuessSettingFragment for the Room given to launch, inside a full-screen FrameLayout
 * created in code, with a slide-up entrance and a slide-down exit. Activity results are passed on
 * to the fragment it created.
 */
package cn.symetix.gallavia.room.game.guess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.KShareUtil;

public class GuessSettingActivity extends BaseFragmentActivity {

    private static final String EXTRA_ROOM = "extra_room";

    private GuessSettingFragment mGuessSettingFragment;

    public static void launch(Context context, Room room) {
        Intent intent = new Intent(context, GuessSettingActivity.class);
        intent.putExtra(EXTRA_ROOM, room);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 进入用底向上动效
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_no_anim);
        FrameLayout frameView = new FrameLayout(this);
        // The same id 49 is the container the fragment is pushed into.
        frameView.setId(49);
        setContentView(frameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // After re-creation the fragment manager restores the fragment itself, so a new one is
        // made only on first creation.
        if (savedInstanceState == null) {
            mGuessSettingFragment = GuessSettingFragment.newInstance((Room) getIntent().getSerializableExtra(EXTRA_ROOM));
            KShareUtil.push(this, mGuessSettingFragment, 49);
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
        // Results are forwarded only to a fragment created by this instance, since the field is
        // not set after re-creation.
        if (mGuessSettingFragment != null) {
            mGuessSettingFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
