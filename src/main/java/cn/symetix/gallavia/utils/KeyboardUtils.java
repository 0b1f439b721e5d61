/*
 * Static helpers that show, hide or toggle the soft keyboard through InputMethodManager, taking
 * the window token from an activity's decor view or from an EditText; two methods only log a hint.
 */
package cn.symetix.gallavia.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * <pre>
 *     desc  : 键盘相关工具类
 * </pre>
 */
public class KeyboardUtils {

    /**
     * Throwing here keeps the class from being instantiated, even through reflection.
     */
    private KeyboardUtils() {
        throw new UnsupportedOperationException("u can't fuck me...");
    }

    /**
     * 隐藏软键盘
     *
     * @param activity 调用该方法的Activity
     */
    public static void hideSoftInput(Activity activity) {
        // peekDecorView returns null before the window's decor view exists; then there is no token
        // and nothing is hidden.
        View peek = activity.getWindow().peekDecorView();
        if (peek != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(peek.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏软键盘
     * @param editText 当软件盘以edittext出现的时候才能使用，单独使用无效
     */
    public static void hideSoftInput(Context context,EditText editText){  
    	// Focus is cleared before hiding, so the field does not keep focus after the keyboard
    	// closes.
    	editText.clearFocus();  
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
    /**
     * 点击屏幕空白区域隐藏软键盘 at ui container root view(1)
     * <p>仅输出提示日志</p>
     */
    public static void clickBlankArea2HideSoftInput0() {
        Log.i("tips", "U should copy the following code.");
    }

    /**
     * 点击屏幕空白区域隐藏软键盘 at ui container root view(2)
     * <p>仅输出提示日志</p>
     */
    public static void clickBlankArea2HideSoftInput1() {
        Log.i("tips", "U should copy the following code.");
    }

    /**
     * 显示软键盘
     *
     * @param editText 输入框
     */
    public static void showSoftInput(Context context,EditText editText) {
        // The field is made focusable and given focus first, because the input method only shows
        // for the view that holds focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm =((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.showSoftInput(editText, 0);
    }

    /**
     * 切换键盘显示与否状态
     *
     * @param editText 输入框
     */
    public static void toggleSoftInput(Context context,EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm =((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            // Toggling flips the current state, opening a hidden keyboard and closing a shown one;
            // the field is focused first so an opening keyboard targets it.
            imm.toggleSoftInput(2, 0);
    }

    /**
     * Hides with HIDE_IMPLICIT_ONLY, so a keyboard the user opened explicitly is not hidden.
     */
    public static void hide(Activity act){
        InputMethodManager m = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
