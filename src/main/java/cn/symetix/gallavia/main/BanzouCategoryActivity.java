package cn.symetix.gallavia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class BanzouCategoryActivity extends BaseFragmentActivity {
    public static void launch(Context context) {
        context.startActivity(new Intent(context, BanzouCategoryActivity.class));
    }

    private int         SETTING_ID      = 49;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every start builds the container, but only a fresh start pushes the fragment; after
        // recreation the restored fragment is reused, so pushing again would stack a duplicate.
        FrameLayout f = new FrameLayout(this);
        // The fragment is pushed into this id, so the container must carry it before the
        // push below.
        f.setId(SETTING_ID);
        this.setContentView(f, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (savedInstanceState == null) {
            KShareUtil.push(this, new BanzouCategoryFragment(), SETTING_ID);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
