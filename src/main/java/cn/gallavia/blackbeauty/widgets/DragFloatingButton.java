/*
 * A floating action button that the user can drag inside its parent; on release it snaps to the
 * nearer side edge and saves its position. On down, onTouchEvent records the parent size. On move,
 * it shifts the view and keeps it a margin inside the parent. On up, it animates to the left or
 * right edge and stores the final coordinates in shared preferences. onAttachedToWindow restores
 * those coordinates, defaulting to the right side at half the screen height. Touches that do not
 * drag go to the normal button handling, so taps still click.
 */
package cn.gallavia.blackbeauty.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import cn.symetix.gallavia.utils.SharedPreferencesUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garretra.kshare.utils.UIUtil;

public class DragFloatingButton extends FloatingActionButton {

    private int lastX;
    private int lastY;
    private static final String TAG = "DragFloatingButton";
    private boolean isDrag;
    /**
     * Gap kept between the button and the parent's edges, 16dp.
     */
    private int margin = UIUtil.getInstance().dp2px(16);
    private int parentWidth;
    private int parentHeight;

    /**
     * Preference keys for the saved snapped position.
     */
    private static String LAST_DRAG_X = "last_drag_x";
    private static String LAST_DRAG_Y = "last_drag_y";


    public DragFloatingButton(Context context) {
        super(context);
    }

    public DragFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates keep the deltas correct while the view itself is moving.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                isDrag = false;
                // Keeps the parent, e.g. a scrolling container, from taking over the gesture while
                // the finger is on the button.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                if (getParent() != null) {
                    ViewGroup parent = (ViewGroup) getParent();
                    // The parent size is read only on down, so moves are ignored until a down has
                    // recorded a non-zero size.
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!(parentHeight <= 0 || parentWidth == 0)) {
                    isDrag = true;
                    int dx = rawX - lastX;
                    int dy = rawY - lastY;
                    // Length of this step since the last event. Each step overwrites isDrag, so a
                    // final step under 10 px clears it even after a long drag.
                    int distance = (int) Math.sqrt(dx * dx + dy * dy);
                    if (distance == 0) {
                        isDrag = false;
                    } else {
                        float x = getX() + dx;
                        float y = getY() + dy;
                        // Limits x to the range margin to parentWidth - width - margin; e.g.
                        // parent 1080, width 168, margin 48 gives 48 to 864.
                        x = x < margin ? margin : x > parentWidth - getWidth() - margin ? parentWidth - getWidth() - margin : x;
                        // The y bounds are tested against the position before this step. A view
                        // already above the margin is set to margin; one whose bottom already
                        // passes parentHeight - margin is pinned there; otherwise the new y is
                        // used.
                        y = getY() < margin ? margin : getY() + getHeight() > parentHeight - margin ? parentHeight - getHeight() - margin : y;
                        setX(x);
                        setY(y);
                        lastX = rawX;
                        lastY = rawY;
                        isDrag = Math.abs(distance) >= 10;
                    }
                } else isDrag = false;
                break;
            case MotionEvent.ACTION_UP:
                // Snaps unless the button was not dragged and still rests exactly on an edge.
                if (!isNotDrag()) {
                    setPressed(false);
                    // The screen x of the release point picks the side: at or right of half the
                    // parent width snaps right, otherwise left.
                    if (rawX >= parentWidth / 2) {
                        animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).xBy((parentWidth - getWidth() - margin) - getX()).start();
                        // Saves the target edge position rather than the mid-animation x, together
                        // with the y at release.
                        saveLastPos(parentWidth - getWidth() - margin, (int) getY());
                    } else {
                        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "x", getX(), margin);
                        translationX.setInterpolator(new DecelerateInterpolator());
                        translationX.setDuration(500);
                        translationX.start();
                        saveLastPos(margin, (int) getY());
                    }
                }
                break;
        }
        boolean handled = true;
        // Touches that do not drag reach FloatingActionButton, so taps give press feedback and
        // clicks; drags are consumed here.
        if (isNotDrag()) {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    private boolean isNotDrag() {
        // True only when the last move step was not a drag and the button sits exactly at the left
        // or right snapped x.
        return !isDrag && (getX() == margin || getX() == parentWidth - getWidth() - margin);
    }

    private void saveLastPos(int x, int y) {
        SharedPreferencesUtil.setSimpleValue(getContext(), LAST_DRAG_X, x);
        SharedPreferencesUtil.setSimpleValue(getContext(), LAST_DRAG_Y, y);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int mScreenWidth = UIUtil.getInstance().getmScreenWidth();
        int mScreenHeight = UIUtil.getInstance().getmScreenHeight();
        // The default x puts a 48dp button one margin from the screen's right edge; the default y
        // is half the screen height.
        int lastX = SharedPreferencesUtil.getSimpleValue(getContext(), LAST_DRAG_X, mScreenWidth - (UIUtil.getInstance().dp2px(48) + margin));
        int lastY = SharedPreferencesUtil.getSimpleValue(getContext(), LAST_DRAG_Y, mScreenHeight / 2);
        setX(lastX);
        setY(lastY);
    }
}
