/*
 * A TextView that, after each text change, narrows itself so that it and the visible siblings in
 * its LinearLayout parent fit the parent's measured width. fixWidth adds up each visible sibling's
 * width and start and end margins, adds the painted width of the text, and takes any overflow off
 * the text width.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AutoWidthTextView extends TextView {

    public AutoWidthTextView(Context context) {
        super(context);
    }

    public AutoWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Posted so fixWidth runs after the current change, when the parent and the siblings can
        // have been measured.
        post(new Runnable() {
            @Override
            public void run() {
                fixWidth();
            }
        });
    }

    public void fixWidth() {
        ViewParent parent = getParent();

        if (!(parent instanceof LinearLayout)) {
            throw new RuntimeException("AutoWidthTextView必须装在LinearLayout中!!!");
        }

        LinearLayout parentView = (LinearLayout) parent;

        // An unmeasured parent gives nothing to compare against, so the width is left as it is.
        if (parentView.getMeasuredWidth() == 0) {
            return;
        }

        int sumWidth = 0;

        // 其他所有View的横向布局空间+view宽度
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);

            if (child == this) {
                continue;
            }

            // This changes the sibling for good: an INVISIBLE sibling becomes GONE and is then not
            // counted.
            if (child.getVisibility() == View.INVISIBLE) {
                // 重置View状态
                child.setVisibility(View.GONE);
            }
            if (child.getVisibility() == View.VISIBLE) {

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();

                // A sibling that has not been measured yet counts with its declared layout width
                // instead.
                int width = child.getMeasuredWidth() == 0 ? params.width : child.getMeasuredWidth();

                sumWidth += width;
                // 加上margin宽度
                sumWidth += params.getMarginStart();
                sumWidth += params.getMarginEnd();
            }
        }

        // 加上自身宽度，与测量宽度比较
        int willWidth = (int) (getPaint().measureText(getText().toString()));
        int countWidth = sumWidth + willWidth;
        int parentWidth = parentView.getMeasuredWidth();
        // Example: parent 300, siblings 120 and text 220 give 340, which is 40 over, so the width
        // becomes 180.
        if (countWidth - parentWidth > 0) {
            int overWidth = countWidth - parentWidth;

            setWidth(willWidth - overWidth);
        } else {
            setWidth(willWidth);
        }
    }
}
