/*
 * Measures the soft keyboard by showing an invisible, zero-width, full-height popup whose window
 * is resized by the keyboard, and reports height changes to a single observer. On each global
 * layout of the popup view, the screen height is compared with the bottom of the visible frame.
 * start must run once the activity's root view is attached, and close detaches the observer before
 * dismissing.
 */
package cn.symetix.gallavia.input;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garretra.kshare.utils.ULog;

public class KeyboardProvider extends PopupWindow {  

	public interface KeyboarObserver {
		void onKeyboardShow(int height, int screenOrientation);
		void onKeyboardHide();
		
	}
	
    private Activity mActivity;
    private View popupView;
    private View rootView;
    
    private KeyboarObserver observer;
    private int preHeight;	// 上一次的键盘高度
    private int specialH;
    
    public KeyboardProvider(Activity activity) {
        super(activity);
        mActivity = activity;
        popupView = new View(activity);
        setContentView(popupView); 
        // Resize mode makes the popup's window shrink when the keyboard opens, and
        // INPUT_METHOD_NEEDED keeps the popup working with the input method.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); 
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); 
        rootView = activity.findViewById(android.R.id.content); 
        // Zero width keeps the popup off the content, while full height lets its visible frame
        // follow the keyboard's top edge.
        setWidth(0);   
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override  
            public void onGlobalLayout() {  
                if (popupView != null) {  
                    handleOnGlobalLayout();  
                }  
            }  
        });  
    }  
  
    public void start() {
    	ULog.out("KeyboardProvider.start.isShowing="+isShowing()+",getWindowToken="+rootView.getWindowToken());
        // Showing needs a window token, so nothing happens while already showing or before the
        // root view is attached.
        if (!isShowing() && rootView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        } 
    }  

    public void close() {  
        // The observer is cleared first, so layouts during dismissal report nothing.
        this.observer = null;
        dismiss();    
    } 
    
    public void setKeyboardObserver(KeyboarObserver mObserver) {  
        this.observer = mObserver;
    }  

    private int getScreenOrientation() {
        return mActivity.getResources().getConfiguration().orientation;
    }
    
    private void handleOnGlobalLayout() {  

        Point screenSize = new Point();  
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);  

        Rect pop_visible_rect = new Rect();  
        popupView.getWindowVisibleDisplayFrame(pop_visible_rect); 
        
        int orientation = getScreenOrientation();
        // E.g. a screen height of 2000 with a visible bottom of 1300 gives 700; a bottom of 2000
        // gives 0.
        int keyboardHeight = screenSize.y - pop_visible_rect.bottom;  

        ULog.out("KeyboardProvider.handleOnGlobalLayout.preHerght="+preHeight+",currHeight="+keyboardHeight+",screenSize="+screenSize+",pop_visible_rect="+pop_visible_rect+",thread="+Thread.currentThread().getName()+",hash="+hashCode());
        // Only changes up to half the screen height are reported; a larger value, such as 1100 on
        // a 2000 screen, is ignored without updating preHeight.
        if(preHeight != keyboardHeight && keyboardHeight <= screenSize.y / 2){
        	preHeight = keyboardHeight;
        	notifyKeyboardHeightChanged(keyboardHeight, orientation);
        }
    }  
    
    /** 
     * 通知键盘高度变化
     */
    private void notifyKeyboardHeightChanged(int height, int orientation) {
    	// A negative height is remembered, and its size is added to each later positive report:
    	// -48 then 700 reports 748. Zero or a negative height reports a hide.
    	if(height<0) {
    		specialH = height;
    	}
        if (this.observer != null) {
        	if(height>0) {
        		this.observer.onKeyboardShow(Math.abs(specialH)+height, orientation);
        	} else {
        		this.observer.onKeyboardHide();
        	}
        }  
    }

}
