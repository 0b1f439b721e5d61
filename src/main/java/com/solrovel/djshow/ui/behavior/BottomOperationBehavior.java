/*
 * A CoordinatorLayout behavior that ties a bottom operation bar inside its child to the view with
 * id ll_bottom_content. On the first change callback it looks up the bar and the comment field,
 * records the parent's bottom edge and a 240 dp offset, and places the bar 49 dp above that edge.
 * On every callback it subtracts the offset from the dependency's translationY and compares the
 * result with the parent's bottom. When they are exactly equal the bar turns transparent and the
 * comment field is marked selected; otherwise the bar gets a solid color.
 */
package com.solrovel.djshow.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.yage.App;

public class BottomOperationBehavior extends CoordinatorLayout.Behavior {

    private LinearLayout ll_bottom_operation_container;
    private TextView et_comment;
    private float screenHeightWithStatusBar = 0.0f;
    //最中间的高度
    private float userInfoMiddleHeight = 0.0f;


    /**
     * This two-argument constructor lets a layout XML attribute name the behavior.
     */
    public BottomOperationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Only a view with this id triggers onDependentViewChanged.
        return dependency.getId() == R.id.ll_bottom_content;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // These fields are null until the first callback, so the lookups and measurements run only
        // once. A later change to the parent's size is not picked up.
        if (ll_bottom_operation_container == null) {
            ll_bottom_operation_container = child.findViewById(R.id.ll_bottom_operation_container);
            et_comment = child.findViewById(R.id.et_comment);
            screenHeightWithStatusBar = parent.getBottom();
            userInfoMiddleHeight = DisplayUtil.dp2px(App.getInstance(), 240f);
            ll_bottom_operation_container.setTranslationY(screenHeightWithStatusBar - DisplayUtil.dp2px(App.getInstance(), 49f));
        }
        // Suppose the parent's bottom is 2000 px and 240 dp comes to 720 px. The bar is
        // transparent only when translationY is exactly 2720. Because this is float equality, any
        // other value, even 2719.5, gives the solid color.
        ll_bottom_operation_container.setBackgroundColor(dependency.getTranslationY() - userInfoMiddleHeight == screenHeightWithStatusBar
                ? App.getInstance().getResources().getColor(R.color.tt_transparent)
                : App.getInstance().getResources().getColor(com.gallavia.base.R.color.dj_base_color_FF060912));
        et_comment.setSelected(dependency.getTranslationY() - userInfoMiddleHeight == screenHeightWithStatusBar);

        // Returning true tells CoordinatorLayout that the child was changed.
        return true;
    }


}
