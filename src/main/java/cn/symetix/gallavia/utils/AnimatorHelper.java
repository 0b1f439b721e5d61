/*
 * Drives property animations on one target through an AnimatorSet whose child ObjectAnimators, one
 * per property name, all play together. Callers configure a helper with obtain and the setters,
 * then call updateProp, which cancels any previous set, rebuilds the children from PropHolder
 * values and starts them. When the set ends, the helper posts itself to a Handler after stayTime
 * and then runs the optional exit Runnable. LiftManager collects helpers and plain Animators so
 * they can be cleared, paused or restarted as a group.
 */
package cn.symetix.gallavia.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.Interpolator;

import com.gallavia.ksing.view.GLScoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimatorHelper extends GLScoreView.SimpleAnimatorListener implements Runnable {

    /**
     * Cleared at the start of every updateProp, so it only merges holders within a single call.
     */
    private Map<String, ObjectAnimator> mValues = new HashMap<>();

    /**
     * These names go to ObjectAnimator.setPropertyName, so the target must have matching setters
     * such as setScaleX or setAlpha on a View.
     */
    public static final String TYPE_SCALE_X = "scaleX";
    public static final String TYPE_SCALE_Y = "scaleY";

    public static final String TYPE_ROTATE_X = "rotationX";
    public static final String TYPE_ROTATE_Y = "rotationY";

    public static final String TYPE_ROTATE = "rotation";

    public static final String TYPE_TRANSLATE_X = "translationX";
    public static final String TYPE_TRANSLATE_Y = "translationY";

    public static final String TYPE_ALPHA = "alpha";

    public static final String TYPE_PROGRESS = "progress";

    /**
     * Null until the first updateProp, which is why cancel and isRunning check it.
     */
    private AnimatorSet mAnimatorSet;

    private Object target;

    private int duration;

    /**
     * Milliseconds between the set's end and the exit Runnable; zero with the two-argument
     * constructor.
     */
    private int stayTime;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the helper, and that thread must have one.
     */
    private Handler handler = new Handler();

    private Animator.AnimatorListener listener;

    private ValueAnimator.AnimatorUpdateListener updateListener;

    private Interpolator interpolator;

    /**
     * Read when updateProp builds the set, so setDelay, like the listener and interpolator
     * setters, must come before that call.
     */
    private int delay;

    private Runnable exitRun;

    public AnimatorHelper(Object target, int duration) {
        this.target = target;
        this.duration = duration;
    }

    public AnimatorHelper(Object target, int duration, int stayTime, Runnable exitRun) {
        this.target = target;
        this.duration = duration;
        this.stayTime = stayTime;
        this.exitRun = exitRun;
    }

    public static AnimatorHelper obtain(Object target, int duration) {
        AnimatorHelper o = new AnimatorHelper(target, duration);
        return o;
    }

    public static AnimatorHelper obtain(Object target, int duration, int stayTime, Runnable exitRun) {
        AnimatorHelper o = new AnimatorHelper(target, duration, stayTime, exitRun);
        return o;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }

    /**
     * Also runs when the set ends through a cancel, so the helper's own cancel() still schedules
     * the exit; updateProp and LiftManager.clearAnim remove listeners first to avoid that.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        handler.postDelayed(this, stayTime);
    }

    @Override
    public void run() {
        if (exitRun != null) {
            exitRun.run();
        }

        // With the listeners detached, a later start of the same set, as LiftManager.restartAnim
        // does, reaches neither the caller's listener nor this exit.
        if (null != mAnimatorSet) mAnimatorSet.removeAllListeners();
    }

    public AnimatorHelper setAnimatorListener(Animator.AnimatorListener _listener) {
        this.listener = _listener;

        return this;
    }

    public void setUpdateListener(ValueAnimator.AnimatorUpdateListener _listener) {
        this.updateListener = _listener;
    }

    public AnimatorHelper setInterpolator(Interpolator it) {
        this.interpolator = it;
        return this;
    }

    public AnimatorHelper setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public void updateProp(PropHolder... params) {
        // With no holders it returns before touching anything, leaving a running set as it is.
        if (null == params || params.length == 0) return;

        // Listeners come off before cancel because cancelling calls onAnimationEnd, which would
        // post the exit for the set being replaced.
        if (null != mAnimatorSet) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.removeAllListeners();

        if (null != listener) {
            mAnimatorSet.addListener(listener);
        }

        mAnimatorSet.addListener(this);

        mAnimatorSet.setStartDelay(delay);

        // Drops an exit still pending from the previous set, so updating within stayTime of its
        // end keeps exitRun from firing for it.
        handler.removeCallbacks(this);

        mValues.clear();

        for (PropHolder params2 : params) {
            if (null == params2.values || params2.values.length == 0) continue;

            // Two holders with the same type share one animator, so the later holder's values and
            // repeat settings win.
            ObjectAnimator anim = getObjectAnimator(params2.type);
            anim.removeAllUpdateListeners();
            if (null != updateListener) anim.addUpdateListener(updateListener);
            anim.setRepeatMode(params2.repeatMode);
            anim.setRepeatCount(params2.repeatCount);

            // The first value's class chooses float or int keyframes, and every value is converted
            // through its string form: PropHolder(TYPE_ALPHA, 0f, 1) yields 0.0 and 1.0, while an
            // Integer list holding 1.5f throws NumberFormatException from parseInt. A first value
            // of another class, such as Double, sets no values.
            Class<?> TYPE_NAME = params2.values[0].getClass();

            if (TYPE_NAME == float.class || TYPE_NAME == Float.class) {
                float[] values = new float[params2.values.length];
                for (int i = 0; i < params2.values.length; i++) {
                    float temp = Float.parseFloat(String.valueOf(params2.values[i]));
                    // A NaN entry is skipped, so its slot keeps the array default of 0f and the
                    // keyframe count stays the same.
                    if (Float.isNaN(temp)) continue;

                    values[i] = temp;
                }

                anim.setFloatValues(values);
            } else if (TYPE_NAME == int.class || TYPE_NAME == Integer.class) {
                int[] values = new int[params2.values.length];
                for (int i = 0; i < params2.values.length; i++) {
                    values[i] = Integer.parseInt(String.valueOf(params2.values[i]));
                }

                anim.setIntValues(values);
            }
        }

        start();
    }

    private void start() {
        // HashMap order is not fixed, but with() starts every child alongside the first, so the
        // order does not matter.
        List<ObjectAnimator> valuesList = new ArrayList<>(mValues.values());
        AnimatorSet.Builder builder = null;

        for (int i = 0, N = valuesList.size(); i < N; i++) {
            if (i == 0) {
                builder = mAnimatorSet.play(valuesList.get(0));
            } else {
                builder.with(valuesList.get(i));
            }
        }

        mAnimatorSet.setTarget(target);
        // The set's duration is applied to every child, so it decides their length over the one
        // set in getObjectAnimator.
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.setInterpolator(interpolator);
        mAnimatorSet.start();

    }

    public void cancel() {
        if (null != mAnimatorSet) {
            mAnimatorSet.cancel();
        }
    }

    public boolean isRunning() {
        return mAnimatorSet != null ? mAnimatorSet.isRunning() : false;
    }

    private ObjectAnimator getObjectAnimator(String type) {
        if (!mValues.containsKey(type)) {
            ObjectAnimator anim = new ObjectAnimator();
            anim.setPropertyName(type);
            anim.setDuration(duration);
            mValues.put(type, anim);
        }

        return mValues.get(type);
    }

    /**
     * Throws ClassCastException when the target is not a View.
     */
    public View getTarget() {
        return (View) target;
    }

    /**
     * No-op versions of all four callbacks, so a subclass overrides only what it needs.
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }

    public static class PropHolder {
        String type;
        Object[] values;

        int repeatMode;
        int repeatCount;

        public PropHolder(String type, Object... values) {
            this.type = type;
            // REVERSE only matters once repeatCount is above zero; with the default count of 0 the
            // animation plays once.
            this.repeatMode = ValueAnimator.REVERSE;
            this.repeatCount = 0;
            this.values = values;
        }

        public PropHolder setRepeatMode(int repeatMode) {
            this.repeatMode = repeatMode;
            return this;
        }

        public PropHolder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }
    }

    public static class LiftManager {
        private List<AnimatorHelper> helpers = new ArrayList<>();

        private List<Animator> animators = new ArrayList<>();

        /**
         * True while a bulk method walks the lists; anything recorded from a callback during that
         * walk is cancelled instead of added, so the lists never change mid-iteration.
         */
        private boolean animLock = false;

        public void recordAnim(AnimatorHelper helper) {
            if (animLock) {
                helper.cancel();
                return;
            }

            this.helpers.add(helper);
        }

        public void recordAnim(Animator anim) {
            if (animLock) {
                anim.cancel();
                return;
            }

            this.animators.add(anim);
        }

        public void clearAnim() {
            animLock = true;

            for (AnimatorHelper helper : helpers) {
                if (null != helper.getAnimatorSet()) helper.getAnimatorSet().removeAllListeners();
                helper.cancel();
            }

            for (Animator animator : animators) {
                animator.removeAllListeners();
                animator.cancel();
            }

            helpers.clear();
            animators.clear();

            animLock = false;
        }

        /**
         * Helpers that never ran updateProp have no set and are skipped.
         */
        public void restartAnim() {
            animLock = true;

            for (AnimatorHelper helper : helpers) {
                if (null != helper.getAnimatorSet()) helper.getAnimatorSet().start();
            }

            for (Animator animator : animators) {
                animator.start();
            }

            animLock = false;

        }

        /**
         * Nothing here resumes a pause; restartAnim calls start() instead.
         */
        public void pauseAnim() {
            animLock = true;

            for (AnimatorHelper helper : helpers) {
                if (null != helper.getAnimatorSet()) helper.getAnimatorSet().pause();
            }

            for (Animator animator : animators) {
                animator.pause();
            }

            animLock = false;
        }
    }

}
