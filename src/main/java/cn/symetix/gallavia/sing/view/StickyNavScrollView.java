/*
 * Implements a NestedScrollView whose header scrolls away until a nav view reaches a line near its
 * top, after which vertical drags go to the RecyclerView in the current ViewPager page. init()
 * must be called first. It records that line (topY) after layout, sizes the pager to fill the
 * space left, and routes every scroll change to compute(). compute() compares the nav view's
 * screen position with topY, flips isNeedScroll, notifies the StateListener and passes this view's
 * fling velocity down to the child list. When the child list hits its top during a fling, it
 * passes its velocity back up through fling(). Both scrollers are read through reflection.
 */
package cn.symetix.gallavia.sing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symetix.gallavia.sing.customer.ItemViewListener;
import cn.symetix.gallavia.sing.customer.ItemViewListenerSetter;

import com.kuaiyuhudong.djshow.R;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：带有粘性的嵌套的上下滚动的自定义ScrollView，底部作为填充view，保证了子类可以填满一个屏幕</p>
 */
public class StickyNavScrollView extends NestedScrollView {
    /**
     * Internal OverScrollers read by reflection: mScroller belongs to this view and mChildScroller
     * to the current page's RecyclerView. Their current velocities drive the fling hand-offs.
     */
    private OverScroller mScroller,mChildScroller;

    public StickyNavScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaledTouchSlop =ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Absolute travel per axis since ACTION_DOWN plus the last touch position, used by
     * onInterceptTouchEvent to judge the gesture's direction.
     */
    private float xDistance, yDistance, xLast, yLast;
    private int scaledTouchSlop;
    /**
     * True while the header can still scroll and this view should take vertical drags.
     */
    private boolean isNeedScroll =true;
    /**
     * Set when isNeedScroll flips, so the next dispatched event is rewritten as ACTION_DOWN.
     */
    private boolean modifyNextEvent;

    private RecyclerView currRecylerView;

    /**
     * Rewriting the action in place makes this view and its children treat the next event as the
     * start of a new gesture after ownership of the drag has changed.
     */
    public boolean dispatchTouchEvent(MotionEvent ev){
        if (modifyNextEvent){
            ev.setAction(MotionEvent.ACTION_DOWN);
            modifyNextEvent =false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                // Steps are summed as absolute values, not as net offset, so back-and-forth motion
                // still counts. For example, 3 px down then 2 px up adds 5 to yDistance.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                ULog.out("xDistance ："+xDistance+"---yDistance:"+yDistance);
                // A gesture that is mostly horizontal so far is never intercepted, which leaves
                // sideways swipes to the ViewPager.
                if (yDistance<xDistance){
                    return false;
                }else if (yDistance>scaledTouchSlop&&isNeedScroll){
                    return true;
                }else {
                    return false;
                }
        }

        // ACTION_DOWN and any other action fall through to NestedScrollView so it sets up its own
        // drag tracking.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Only a real change arms modifyNextEvent; setting the same value again leaves the event
     * stream untouched.
     */
    public void setNeedScroll(boolean scroll){
        if (scroll!= isNeedScroll){
            modifyNextEvent = true;
        }
        isNeedScroll = scroll;
    }


    /**
     * Keeps the two most recent values: the first two puts append, and later puts shift index 1 to
     * index 0 and store the new value at index 1. For example, after putting 5, 8 and 3 it holds
     * [8, 3] and getBeforeLastValue returns 8. On an empty queue, get(0) throws.
     */
    class MQueue<T>{
        List<T> recorder;

        public MQueue(){
            recorder = new ArrayList<>();
        }

        public void put(T value){
            int size = recorder.size();
            switch (size){
                case 0:
                case 1:
                    recorder.add(value);
                    break;
                case 2:
                    recorder.set(0,recorder.get(1));
                    recorder.set(1,value);
                    break;
            }
        }
        public T getBeforeLastValue(){
            return recorder.get(0);
        }
    }

    /**
     * Velocities of this view's scroller, recorded on each compute(); the one before the last is
     * what goes to the child list.
     */
    private MQueue<Float> mQueue = new MQueue<>();

    /**
     * Marks that the current fling started on this view. It is cleared after the velocity reaches
     * the child list, or right after the child list flings this view.
     */
    private boolean isSelfFling;
    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        ULog.out("sing.fling.startVelocity:"+velocityY);
        isSelfFling = true;
    }

    /**
     * Runs on every scroll change and returns early until init() has found this view's scroller.
     * The nav counts as stuck when its screen top is above topY: with topY 200, a nav at 150 shows
     * the floating nav and stops interception. The listener's onScrollChange and the velocity
     * hand-off run only on the pass where isNeedScroll flips.
     */
    public void compute(){
        if (mScroller == null){
            return;
        }

        mQueue.put(mScroller.getCurrVelocity());
        int[] location = new int[2];
        navView.getLocationOnScreen(location);
        int tempY = location[1];
        boolean lastIsNeedScroll = isNeedScroll;
        // onFloatNavNeedShow and onFloatNavNeedHide fire on every pass, not only when the state
        // changes.
        if (tempY<topY){
            if (null!=mCallBack){
                mCallBack.onFloatNavNeedShow();
            }
            setNeedScroll(false);
        }else {
            if (null!=mCallBack){
                mCallBack.onFloatNavNeedHide();
            }
            setNeedScroll(true);
        }


        if (lastIsNeedScroll==isNeedScroll){
            return;
        }

        if (null!=mCallBack){
            mCallBack.onScrollChange(isNeedScroll);
        }
        ULog.out("sing.fling.child.lastVelocity="+mQueue.getBeforeLastValue()+",isSelfFling="+isSelfFling);
        // Only a fling that began on this view is forwarded. If no page list is known yet, the
        // flag stays set for a later flip.
        if (isSelfFling){
            if (null==currRecylerView){
                return;
            }
            currRecylerView.fling(0,mQueue.getBeforeLastValue().intValue());
            isSelfFling =false;
        }
    }


    private View navView;
    private ViewPager pagerView;
    /**
     * spaceY moves the sticking line below this view's screen top; for example, a view top at 120
     * with spaceY 80 gives topY 200.
     */
    public void init(View navView, ViewPager pagerView, int spaceY){
        this.navView = navView;
        this.pagerView = pagerView;
        mScroller = findScroller(this);
        this.spaceY = spaceY;

        // Posted so that the screen position and measured height are read after layout; topY stays
        // 0 until this runs.
        post(() -> {
            int[] location = new int[2];
            StickyNavScrollView.this.getLocationOnScreen(location);
            topY = location[1]+spaceY;

            initPagerViewHeight();
        });

        setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                compute();
            }
        });

        // Every new adapter that implements ItemViewListenerSetter gets a listener that follows
        // the page RecyclerView with id rcv as pages change.
        pagerView.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                ULog.out("sing.onAdapterChanged");
                if (newAdapter instanceof ItemViewListenerSetter){
                    ItemViewListenerSetter listenerSetter = (ItemViewListenerSetter)newAdapter;
                    listenerSetter.setItemViewListener(new ItemViewListener() {
                        @Override
                        public void onItemViewChanged(View view, int pos) {
                            if (null==view){
                                return;
                            }
                            // The child list and its scroller are looked up again on each page
                            // change, so the hand-offs always act on the visible page.
                            currRecylerView = view.findViewById(R.id.rcv);
                            mChildScroller = findScroller(currRecylerView);
                            ULog.out("sing.onItemViewChanged.pos="+pos+",currRecylerView="+currRecylerView);

                            // Removing before adding keeps the shared scroll listener from being
                            // registered twice on a list that was shown before.
                            currRecylerView.removeOnScrollListener(mChildOnScrollListener);
                            currRecylerView.addOnScrollListener(mChildOnScrollListener);

                            currRecylerView.setOnFlingListener(mChildOnFlingListener);
                        }
                    });
                }
            }
        });
    }

    /**
     * When the child list can no longer scroll up during a child fling, its remaining speed
     * becomes an upward fling of this view, negated because getCurrVelocity is a magnitude. That
     * brings the header back into view. Both flags are cleared so the velocity is not passed back
     * down again.
     */
    private RecyclerView.OnScrollListener mChildOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            ULog.out("sing.child recyclerview scroll:getCurrVelocity()="+(null==mChildScroller?0f:mChildScroller.getCurrVelocity())+",canScrollVertically="+recyclerView.canScrollVertically(-1));
            if (!recyclerView.canScrollVertically(-1)&&isChildFling&&null!=mChildScroller){
                ULog.out("sing.parent.fling!!!");
                StickyNavScrollView.this.fling(-(int) mChildScroller.getCurrVelocity());
                isSelfFling = false;
                isChildFling = false;
            }
        }
    };

    private boolean isChildFling;
    /**
     * Only records that a fling started on the child; returning false lets RecyclerView run the
     * fling itself.
     */
    private RecyclerView.OnFlingListener mChildOnFlingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            ULog.out("sing.child recyclerview onFling:getCurrVelocity()="+(null==mChildScroller?0f:mChildScroller.getCurrVelocity())+",velocityY"+velocityY);
            isChildFling = true;
            return false;
        }
    };

    /**
     * topY is the screen y where the nav sticks.
     */
    private int topY;
    /**
     * bottomDis is the gap between this view's bottom and the screen bottom.
     */
    private int bottomDis;
    private int spaceY;

    /**
     * Sizes the pager so that, once the nav is stuck, nav plus pager fill this view's visible
     * area, plus 1 px. For example, screen 1920, topY 200 and measured height 1600 give bottomDis
     * 120. With a nav of 100, the pager becomes 1920-100-200-120+1 = 1501.
     */
    public void initPagerViewHeight(){
        bottomDis = UIUtil.getInstance().getmScreenHeight()-(topY+StickyNavScrollView.this.getMeasuredHeight());
        int navHeight = navView.getHeight();
        ViewGroup.LayoutParams layoutParams = pagerView.getLayoutParams();
        layoutParams.height = UIUtil.getInstance().getmScreenHeight()-navHeight-topY-bottomDis+1;
        pagerView.setLayoutParams(layoutParams);
        ULog.out("sing.pagerView:navView.getHeight="+navHeight+",topInScreen="+topY+",getMeasuredHeight="+StickyNavScrollView.this.getMeasuredHeight()+",bottomDis="+bottomDis+",height="+layoutParams.height);
    }

    /**
     * Reads the private OverScroller through reflection: for a RecyclerView from the mOverScroller
     * of its mViewFlinger object, and for a NestedScrollView from mScroller. It returns null for
     * any other view, or when a field is missing or inaccessible, after printing the stack trace.
     */
    private OverScroller findScroller(View view){
        OverScroller scroller = null;
        try {
           if (view instanceof RecyclerView){
               Field mViewFlingField = RecyclerView.class.getDeclaredField("mViewFlinger");
               mViewFlingField.setAccessible(true);
               Object mViewFlingObj = mViewFlingField.get(view);
               Class viewFlingCls = mViewFlingObj.getClass();
               Field mScrollerField = viewFlingCls.getDeclaredField("mOverScroller"); // its name in recyclerview 1.1
               mScrollerField.setAccessible(true);
               scroller = (OverScroller) mScrollerField.get(mViewFlingObj);
           }else if (view instanceof NestedScrollView){
               Field mScrollerField = NestedScrollView.class.getDeclaredField("mScroller");
               mScrollerField.setAccessible(true);
               scroller = (OverScroller) mScrollerField.get(view);
           }
           ULog.out("sing.findScroller("+View.class.getSimpleName()+"):"+scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return scroller;
    }

    /**
     * Optional listener; every use in compute() checks it for null first.
     */
    private StateListener mCallBack;
    public void setCallBack(StateListener mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * onScrollChange gets the new isNeedScroll value only when it flips, while show and hide are
     * sent on every compute() pass.
     */
    public interface StateListener{
        void onScrollChange(boolean isNeedScroll);
        void onFloatNavNeedShow();
        void onFloatNavNeedHide();
    }
}
