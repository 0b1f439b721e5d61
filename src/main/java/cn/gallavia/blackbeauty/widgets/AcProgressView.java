/*
 * A ProgressBar whose count-named setters forward directly to setMax and setProgress.
 */
package cn.gallavia.blackbeauty.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AcProgressView extends ProgressBar {
    public AcProgressView(Context context) {
        super(context);
    }

    public AcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Progress is shown against this maximum, e.g. max 10 with current 3 fills 30%.
     */
    public void setMaxCount(int max){
        setMax(max);
    }

    public void setCurrentCount(int current){
        setProgress(current);
    }
}
