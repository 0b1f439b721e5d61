/*
 * An InputFilter that drops a whole insertion, and shows a centered toast, when the existing text
 * plus the new text would exceed MAX_EN bytes.
 */
package com.solrovel.djshow.utils;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

public class DJNameLengthFilter implements InputFilter {
    int MAX_EN;

    private Activity activity;

    public DJNameLengthFilter(int mAX_EN, Activity activity) {
        MAX_EN = mAX_EN;
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Lengths are bytes in the platform default charset, so with UTF-8 a CJK character counts
        // 3. For example, with MAX_EN 10, abcd plus one such character is 7 and passes.
        if(dest.toString().getBytes().length + source.toString().getBytes().length > MAX_EN){
            Toast tm = Toast.makeText(activity, "输入字数达到上限", Toast.LENGTH_SHORT);
            tm.setGravity(Gravity.CENTER, 0, 0);
            tm.show();
            // Returning an empty string rejects the insertion entirely rather than truncating it.
            source = "";
        }
        return source;
    }
}
