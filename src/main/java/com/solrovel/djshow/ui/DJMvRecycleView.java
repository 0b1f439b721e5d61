/*
 * A RecyclerView that passes every touch event to an optional listener before normal dispatch. The
 * listener only observes: it returns nothing, and the event still goes through the standard
 * RecyclerView handling.
 */
package com.solrovel.djshow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class DJMvRecycleView extends RecyclerView {

    public MotionEventListener listener;

    public DJMvRecycleView(Context context) {
        super(context);
    }

    public DJMvRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJMvRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // With no listener set, touches behave as they would in a plain RecyclerView.
        if (listener != null){
            listener.onEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    public void setMotionEventListener(MotionEventListener listener){
        this.listener = listener;

    }

    public interface MotionEventListener{
        void onEvent(MotionEvent motionEvent);
    }

}
