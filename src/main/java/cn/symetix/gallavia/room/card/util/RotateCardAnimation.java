/*
 * Flips a view about its vertical axis with a Camera, pivoting at a point set through setCenter.
 * At the halfway point it fires a callback once, so the caller can swap the card face. reverse
 * toggles the Direction handed to that callback. The listener is cleared after it fires, so it
 * must be set again before each run.
 */
package cn.symetix.gallavia.room.card.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateCardAnimation extends Animation {
    private float mCenterX = 0;
    private float mCenterY = 0;

    private Direction mDirection = Direction.Reverse;

    private DirectionChange directionChange;

    public void reverse() {
        mDirection = mDirection == Direction.Front ? Direction.Reverse : Direction.Front;
    }

    public void setDirectionChange(DirectionChange directionChange) {
        this.directionChange = directionChange;
    }

    public void setDirection(Direction direction) {
        this.mDirection = direction;
    }

    public void setCenter(float x, float y) {
        mCenterX = x;
        mCenterY = y;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();
        Camera camera = new Camera();
        camera.save();
        // First half: t=0.25 gives 45°, reaching 90° (edge-on) at 0.5. The second half starts at
        // 270°, also edge-on, and ends at 360°, so the jump is never visible.
        if (interpolatedTime < 0.5) {
            camera.rotateY(180 * interpolatedTime);
        } else {
            if (directionChange != null) {
                directionChange.onChangeDirection(mDirection);
                // Clearing the listener keeps later frames from firing it again.
                directionChange = null;
            }
            camera.rotateY(180 + 180 * interpolatedTime);
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin and back makes the rotation turn around (mCenterX,
        // mCenterY); the default 0,0 is the view's top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }

    public enum Direction {
        Front, Reverse
    }

    public interface DirectionChange {
        void onChangeDirection(Direction direction);
    }
}
