/*
 * Opens a screen that holds a single fragment. It builds a full-size FrameLayout with a fixed id
 * and hands that id to KShareUtil.push along with a new NobleServiceFragment. launch starts the
 * activity from any Context.
 */
package cn.symetix.gallavia.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class NobleServiceActivity extends BaseFragmentActivity {

    /**
     * One id is used both for the container frame and as the push target, so the two always agree.
     */
    private int id = 554832129;

    public static void launch(Context context) {
        Intent intent = new Intent(context, NobleServiceActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(id);
        setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The push happens only on first creation; when the activity is recreated with saved
        // state, it is skipped.
        if (savedInstanceState == null) {
            KShareUtil.push(this, NobleServiceFragment.newInstance(), id);
        }
    }
}
