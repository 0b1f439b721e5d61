/*
 * Stand-in for XRefreshView (com.andview.refreshview), which Maven Central does not serve.
 * Only the members the app calls; behaviour written from those callers.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

/**
 * Vertical container of a header and one content view: pulling the content down at its top shows the
 * header and, past the header's height, refreshes; scrolling a RecyclerView content to its end loads
 * more through the adapter's footer.
 */
public class XRefreshView extends LinearLayout {

    /** Refresh and load-more callbacks. */
    public interface XRefreshViewListener {
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /** Listener with empty callbacks, to override only the wanted ones. */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onRelease(float direction) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private View mHeaderView;
    private IHeaderCallBack mHeaderCallBack;
    private View mContentView;
    private XRefreshViewListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    private boolean mMoveForHorizontal = false;
    private int mPinnedTime;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private int mOffset;
    private final int mTouchSlop;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            setContentView(getChildAt(0));
        }
    }

    private void setContentView(View content) {
        mContentView = content;
        // Load-more is hooked up only for RecyclerView content in this stub, and only when a
        // downward scroll reaches the end; the XRefreshView library also handles other content,
        // such as a ListView or a ScrollView.
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).removeOnScrollListener(mScrollListener);
            ((RecyclerView) content).addOnScrollListener(mScrollListener);
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /** Sets the header; it must implement IHeaderCallBack to be driven. */
    public void setCustomHeaderView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        if (headerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        mHeaderView = headerView;
        mHeaderCallBack = headerView instanceof IHeaderCallBack ? (IHeaderCallBack) headerView : null;
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mContentView == null && getChildCount() > 1) {
            setContentView(getChildAt(1));
        }
        setHeaderOffset(0);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        IFooterCallBack footer = footer();
        if (footer != null) {
            footer.show(enable);
        }
    }

    /** How long the finished header stays shown after stopRefresh. */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /** Lets horizontal drags pass to the content (e.g. a horizontal pager inside). */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    private int headerHeight() {
        if (mHeaderView == null) {
            return 0;
        }
        if (mHeaderView.getMeasuredHeight() == 0) {
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return mHeaderView.getMeasuredHeight();
    }

    private void setHeaderOffset(int offset) {
        mOffset = offset;
        if (mHeaderView != null) {
            LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
            lp.topMargin = offset - headerHeight();
            mHeaderView.setLayoutParams(lp);
        }
    }

    private IFooterCallBack footer() {
        if (mContentView instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) mContentView).getAdapter();
            if (adapter instanceof BaseRecyclerAdapter) {
                View v = ((BaseRecyclerAdapter<?>) adapter).getCustomLoadMoreView();
                if (v instanceof IFooterCallBack) {
                    return (IFooterCallBack) v;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mMoveForHorizontal && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                if (!mRefreshing && mPullRefreshEnable && mHeaderView != null && dy > mTouchSlop
                        && mContentView != null && !mContentView.canScrollVertically(-1)) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return onInterceptTouchEvent(ev);
                }
                int deltaY = (int) ((ev.getY() - mLastY) / 1.8f);
                mLastY = ev.getY();
                int offset = Math.max(0, mOffset + deltaY);
                setHeaderOffset(offset);
                int h = headerHeight();
                double percent = h > 0 ? offset / (double) h : 0;
                if (mHeaderCallBack != null) {
                    mHeaderCallBack.onHeaderMove(percent, offset, deltaY);
                    if (percent >= 1) {
                        mHeaderCallBack.onStateReady();
                    } else {
                        mHeaderCallBack.onStateNormal();
                    }
                }
                if (mListener != null) {
                    mListener.onHeaderMove(percent, offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mListener != null) {
                        mListener.onRelease(1f);
                    }
                    if (mOffset >= headerHeight() && headerHeight() > 0) {
                        startRefresh();
                    } else {
                        setHeaderOffset(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Shows the header in its refreshing state and calls the listener. */
    public void startRefresh() {
        if (mRefreshing || !mPullRefreshEnable) {
            return;
        }
        mRefreshing = true;
        setHeaderOffset(headerHeight());
        if (mHeaderCallBack != null) {
            mHeaderCallBack.onStateRefreshing();
        }
        if (mListener != null) {
            mListener.onRefresh();
            mListener.onRefresh(true);
        }
    }

    public void stopRefresh() {
        stopRefresh(true);
    }

    public void stopRefresh(boolean success) {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        if (mHeaderCallBack != null) {
            mHeaderCallBack.onStateFinish(success);
            mHeaderCallBack.setRefreshTime(System.currentTimeMillis());
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshing) {
                    setHeaderOffset(0);
                    if (mHeaderCallBack != null) {
                        mHeaderCallBack.onStateNormal();
                    }
                }
            }
        }, mPinnedTime);
    }

    private void startLoadMore() {
        if (mLoading || mRefreshing || !mPullLoadEnable) {
            return;
        }
        mLoading = true;
        IFooterCallBack footer = footer();
        if (footer != null) {
            footer.onStateRefreshing();
        }
        if (mListener != null) {
            mListener.onLoadMore(false);
        }
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    public void stopLoadMore(boolean hideFooter) {
        mLoading = false;
        IFooterCallBack footer = footer();
        if (footer != null) {
            footer.onStateFinish(hideFooter);
        }
    }

    /** Marks that everything is loaded: the footer shows its complete state and loading stops. */
    public void setLoadComplete(boolean complete) {
        mPullLoadEnable = !complete;
        mLoading = false;
        IFooterCallBack footer = footer();
        if (footer != null && complete) {
            footer.onStateComplete();
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }
}
