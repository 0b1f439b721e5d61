/*
 * Nested scroll container that hands vertical scrolling and fling momentum back and forth with the
 * RecyclerView on the current page of a descendant ViewPager (id main_sing_vp). Once attached, it
 * finds that list through the pager adapter's fragment manager and attaches one shared scroll
 * listener, and it attaches the listener again on each page selection. When the list reaches its
 * top and no handoff is in progress, the listener reads the list's fling velocity by reflection
 * and flings this view with it. setNeedScroll(false) does the reverse and passes this view's own
 * scroller velocity to the list. A move is intercepted only when vertical travel beats both
 * horizontal travel and the touch slop while isNeedScroll is true.
 */
package com.gallavia.yage.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.LogUtil;

import java.lang.reflect.Field;

public class KNestedScrollView extends NestedScrollView {

    /**
     * Vertical travel must reach this system touch slop before a move can be intercepted.
     */
    private int scaledTouchSlop;
    /**
     * When false, moves are never intercepted, so they stay with the children; changed through
     * setNeedScroll.
     */
    private boolean isNeedScroll = true;
    /**
     * NestedScrollView's private scroller, read by reflection in the constructor; it stays null if
     * the lookup fails, and then setNeedScroll passes a velocity of 0.
     */
    private OverScroller mReflectScroller;
    /**
     * Absolute X and Y travel summed since the last DOWN, plus the last pointer position used to
     * add each step.
     */
    private float xDistance, yDistance, xLast, yLast;
    /**
     * While true, the next event through dispatchTouchEvent is rewritten to a DOWN; it starts
     * true, so the first event after creation is rewritten as well.
     */
    private boolean reinterceptSwitch = true;
    /**
     * Set once this view has taken over a fling from the list at its top, and cleared when the
     * list can scroll up again, so each arrival at the top triggers at most one successful
     * handoff.
     */
    private boolean isFlinging = false;

    public KNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public KNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here.
     */
    public KNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        scaledTouchSlop = configuration.getScaledTouchSlop();
        try {
            Field mScroller = NestedScrollView.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mReflectScroller = (OverScroller) mScroller.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without a pager of this id, no listener is ever attached.
        ViewPager mainSingVp = findViewById(R.id.main_sing_vp);
        if (null != mainSingVp) {
            // Posted so the lookup runs on a later pass of the main thread, after the pager has
            // had a chance to add its current page's fragment.
            mainSingVp.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView currentRecyclerView = getCurrentRecyclerView();
                    if (currentRecyclerView != null) {
                        // Removing before adding keeps the shared listener from being registered
                        // twice on the same list.
                        currentRecyclerView.removeOnScrollListener(onScrollListener);
                        currentRecyclerView.addOnScrollListener(onScrollListener);
                    }
                }
            });

            mainSingVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    RecyclerView currentRecyclerView = getCurrentRecyclerView();
                    if (currentRecyclerView != null) {
                        currentRecyclerView.removeOnScrollListener(onScrollListener);
                        currentRecyclerView.addOnScrollListener(onScrollListener);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Returns null when the pager is missing, when its adapter is not a FragmentPagerAdapter (the
     * cast fails inside the try), or when the fragment or its view is not found.
     */
    private RecyclerView getCurrentRecyclerView() {
        ViewPager mainSingVp = findViewById(R.id.main_sing_vp);
        FragmentManager manager = null;
        if (null != mainSingVp) {
            int currentItem = mainSingVp.getCurrentItem();
            try {
                FragmentPagerAdapter adapter = (FragmentPagerAdapter) mainSingVp.getAdapter();
                // The adapter's private fragment manager is reached by reflection.
                Field mFragmentManager = FragmentPagerAdapter.class.getDeclaredField("mFragmentManager");
                mFragmentManager.setAccessible(true);
                manager = (FragmentManager) mFragmentManager.get(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == manager) return null;
            // Builds the tag FragmentPagerAdapter gives its fragments; for example, pager id 2131
            // at item 1 gives "android:switcher:2131:1".
            Fragment fragmentByTag = manager.findFragmentByTag("android:switcher:" + mainSingVp.getId() + ":" + currentItem);
            if (null != fragmentByTag) {
                // A fragment found by tag may not have a view yet; getView() returning null is
                // treated as no list.
                View rootView = fragmentByTag.getView();
                if (null == rootView) return null;
                // Null if the fragment's layout has no main_rv.
                RecyclerView recyclerView = rootView.findViewById(R.id.main_rv);
                return recyclerView;
            }
        }
        return null;
    }

    /**
     * One listener is shared by every list it gets attached to, and they all update the same
     * isFlinging flag.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // canScrollVertically(-1) being false means the list sits at its top.
            if (!recyclerView.canScrollVertically(-1)) {
                if (null != recyclerView && !isFlinging) {
                    Class<? extends RecyclerView> recyclerViewClass = RecyclerView.class;
                    Field mViewFlinger = null;
                    try {
                        // The chain RecyclerView.mViewFlinger, then its mScroller, then its
                        // vertical velocity is walked by reflection; if any step throws,
                        // isFlinging stays false and the next onScrolled at the top tries again.
                        mViewFlinger = recyclerViewClass.getDeclaredField("mViewFlinger");
                        mViewFlinger.setAccessible(true);
                        Object mViewFlingerObject = mViewFlinger.get(recyclerView);
                        Class<?> mViewFlingerObjectClass = mViewFlingerObject.getClass();
                        Field mScoller = mViewFlingerObjectClass.getDeclaredField("mScroller");
                        mScoller.setAccessible(true);
                        OverScroller Sc = (OverScroller) mScoller.get(mViewFlingerObject);
                        float totalVelocity = getVelocityYFromOverScroller(Sc);
                        // The list's remaining vertical velocity is passed on, so the motion
                        // carries on in this container.
                        fling((int) totalVelocity);
                        isFlinging = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                isFlinging = false;
            }
        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // After setNeedScroll changes the flag, the next event is turned into a DOWN, so
        // onInterceptTouchEvent resets its distances and drag state and re-evaluates the gesture
        // under the new flag.
        if (reinterceptSwitch) {
            ev.setAction(MotionEvent.ACTION_DOWN);
            reinterceptSwitch = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Super runs first so NestedScrollView still tracks every event; its result is kept only
        // for actions other than DOWN and MOVE.
        boolean intercept = super.onInterceptTouchEvent(e);
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                //每次DOWN的时候,把移动的距离和状态重置
                xDistance = yDistance = 0f;
                xLast = e.getX();
                yLast = e.getY();
                dealIsBeingDraggedField();
                //DOWN的时候父容器不要拦截
                intercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                intercept = false;
                final float curX = e.getX();
                final float curY = e.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // For example, with slop 24 and isNeedScroll true, x 5 and y 30 is intercepted,
                // while x 5 and y 20 is not, and neither is x 40 and y 30.
                if (xDistance >= yDistance || yDistance < scaledTouchSlop || !isNeedScroll) {
                    //当前X距离滚动的距离 不小于 Y滚动的距离 就不拦截
                    //当前Y滚动的距离 小于 touch Slop 就不拦截
                    //当前不是需要滚动 不能拦截
                    intercept = false;
                } else {
                    //xDistance < yDistance && yDistance >= scaledTouchSlop && isNeedScroll 三个条件都满足
                    intercept = true;
                }

                LogUtil.d("xDistance:" + xDistance + " yDistance:" + yDistance + " isNeedScroll:" + isNeedScroll + " "+intercept);
                break;
            default:
                break;

        }

        return intercept;
    }

    /**
     * Sets mIsBeingDragged to false on the direct superclass of the runtime class
     * (NestedScrollView when this class is used as is), so a DOWN starts without any drag state
     * left over from super.
     */
    private void dealIsBeingDraggedField() {
        Class<?> aClass = this.getClass();
        Class<?> superclass = aClass.getSuperclass();
        try {
            Field mIsBeingDragged = superclass.getDeclaredField("mIsBeingDragged");
            mIsBeingDragged.setAccessible(true);
            mIsBeingDragged.set(this,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call with false, changed or not, flings the current list with this view's present
     * velocity, so the momentum carries on inside the list; only an actual change arms the DOWN
     * rewrite.
     */
    public void setNeedScroll(boolean isNeedScroll) {
        boolean changed = isNeedScroll != this.isNeedScroll;
        this.isNeedScroll = isNeedScroll;
        if (!isNeedScroll) {
            RecyclerView currentRecyclerView = getCurrentRecyclerView();
            if (null != currentRecyclerView) {
                float totalVelocity = 0f;
                if (null != mReflectScroller) {
                    totalVelocity = getVelocityYFromOverScroller(mReflectScroller);
                }
                LogUtil.d("velocityY = " + totalVelocity);
                currentRecyclerView.fling(0, (int) totalVelocity);
            }
        }
        if (changed) reinterceptSwitch = true;
    }

    public boolean isNeedScroll() {
        return isNeedScroll;
    }

    /**
     * Reads OverScroller's private mScrollerY.mCurrVelocity by reflection; any failure yields 0.
     */
    private float getVelocityYFromOverScroller(OverScroller overScroller) {
        float velocityY = 0f;
        try {
            Field mScrollerY = overScroller.getClass().getDeclaredField("mScrollerY");
            mScrollerY.setAccessible(true);
            Object mScrollerYObject = mScrollerY.get(overScroller);
            Class<?> SplineOverScrollerClass = mScrollerYObject.getClass();
            Field mCurrVelocity = SplineOverScrollerClass.getDeclaredField("mCurrVelocity");
            mCurrVelocity.setAccessible(true);
            velocityY = (float) mCurrVelocity.get(mScrollerYObject);
        } catch (Exception e) {
        }
        return velocityY;
    }
}
