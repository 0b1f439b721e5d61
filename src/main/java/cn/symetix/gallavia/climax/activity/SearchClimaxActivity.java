/*
 * Hosts the song search screen. onCreate builds a full-screen FrameLayout with a fixed view id.
 * Only on a fresh start does it push a SearchClimaxFragment into that container, so a restored
 * activity does not receive a second fragment.
 */
package cn.symetix.gallavia.climax.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.climax.fragment.SearchClimaxFragment;
import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class SearchClimaxActivity extends BaseFragmentActivity {

    /**
     * Id given to the content container. KShareUtil.push receives the same value to find where the
     * fragment goes.
     */
    private int SETTING_ID = 49;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SearchClimaxActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = new FrameLayout(this);
        // The id has to be set before push, because the container is created in code and would
        // otherwise have none.
        frameLayout.setId(SETTING_ID);
        setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        if (savedInstanceState == null) {
            KShareUtil.push(this,  new SearchClimaxFragment(),SETTING_ID);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

}
