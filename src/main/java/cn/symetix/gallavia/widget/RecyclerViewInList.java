/*
 * Lets a RecyclerView sit inside a vertically scrolling parent by deciding per gesture who gets
 * the touch. It claims the stream on down, hands it back while movement is mostly vertical, and
 * once horizontal movement wins it keeps the stream until up or cancel.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewInList extends RecyclerView {
    /**
     * Down-point coordinates, not updated on move, so each move is measured from the start of the
     * gesture.
     */
    private float mLastY;
    private float mLastX;
    /**
     * Stays set for the rest of a gesture, so later vertical drift cannot hand the touch back to
     * the parent.
     */
    private boolean isHorizontal;
    boolean lastResult;
    class BaseItem {
    }

    class MiddleItem extends BaseItem {
        MiddleItem() {

        }
    }

    class LeafItem extends MiddleItem{

    }
    private List<? extends MiddleItem> test = new ArrayList<>();


    public RecyclerViewInList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = e.getX();
                mLastY = e.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontal) {
                    //水平分发
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //scrollView中的控件向上滚动
                    float xDistance = Math.abs(mLastX - e.getX());
                    float yDistance = Math.abs(mLastY - e.getY());
                    // E.g. down at (100, 200) and a move to (130, 210) give 30 > 10, so the
                    // gesture locks as horizontal; a tie counts as vertical.
                    if (xDistance > yDistance) {
                        isHorizontal = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        //scrollView滚动
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isHorizontal = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            // Up and cancel both clear the lock so the next gesture is judged afresh.
            case MotionEvent.ACTION_UP:
                isHorizontal = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        ULog.out("RecyclerViewInList.isHorizontal:" + isHorizontal);
        return super.dispatchTouchEvent(e);
    }

    void firstItem(){
        MiddleItem name = this.test.get(0);
    }



}
