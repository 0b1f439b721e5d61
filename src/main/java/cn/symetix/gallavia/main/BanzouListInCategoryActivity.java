package cn.symetix.gallavia.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.symetix.gallavia.ui.BaseFragmentActivity;

import com.garretra.kshare.utils.KShareUtil;

public class BanzouListInCategoryActivity extends BaseFragmentActivity {

    /**
     * This fixed id lets the pushed fragment find its container.
     */
    private int SETTING_ID = 49;

    public static void launch(Context context, String themeId, String themeName) {
        Intent intent = new Intent(context, BanzouListInCategoryActivity.class);
        intent.putExtra("themeId", themeId);
        intent.putExtra("themeName", themeName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(SETTING_ID);
        setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // On recreation the restored fragment is taken and not pushed again, so it is not doubled.
        BanzouListInCategoryFragment fragment = savedInstanceState == null ? new BanzouListInCategoryFragment()
                : (BanzouListInCategoryFragment) getSupportFragmentManager().findFragmentById(SETTING_ID);
        // Fields are set directly instead of through arguments, so they are set again on the
        // fragment the system restores.
        fragment.themeId = getIntent().getStringExtra("themeId");
        fragment.themeName = getIntent().getStringExtra("themeName");
        if (savedInstanceState == null) {
            KShareUtil.push(BanzouListInCategoryActivity.this, fragment, SETTING_ID);
        }
    }

    /**
     * Only delegates to the parent class.
     */
    @Override
    public void finish() {
        super.finish();
    }

}
