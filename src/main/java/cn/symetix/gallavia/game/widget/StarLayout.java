/*
 * A LinearLayout that shows a row of star icons, one ImageView per level.
 */
package cn.symetix.gallavia.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.symetix.gallavia.R;

public class StarLayout extends LinearLayout {
    public StarLayout(Context context) {
        super(context);
        init();
    }

    public StarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * Appends stars after any existing children and removes none, so setLevel(2) then setLevel(3)
     * leaves five stars. Zero or a negative level adds nothing.
     */
    public void setLevel(int level) {
        if (level > 0) {
            for (int i = 0; i < level; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.ic_star);
                addView(imageView);
            }
        }
    }
}
