/*
 * Draws a copy of a section header pinned to the top of a RecyclerView while its items scroll. In
 * each frame, onDraw checks the adapter and finds the nearest header at or above the first visible
 * item, using creators registered per view type. It rebuilds the header view when that position
 * changes and computes the header's top offset and clip. onDrawOver then draws the copy over the
 * items at that offset. Drawing happens only when the adapter is a ScurryBaseAdapter and the
 * header's view type was added through setPinnedTypeHeader; getHeadRect gives the header's current
 * bounds.
 */
package com.solrovel.djshow.ui.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrovel.djshow.ui.adapter.ScurryBaseAdapter;
import com.solrovel.djshow.ui.holder.ScurryInfoViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * recycleview悬浮 自定义
 */
public class DJSongListRecycleDecoration extends RecyclerView.ItemDecoration {
    private static final String                    TAG                          = "PinnedHeaderDecoration";
    /**
     * Creators keyed by view type; a type with no creator is never treated as a header.
     */
    private final        SparseArray<PinnedHeaderCreator> mTypePinnedHeaderFactories   = new SparseArray<>();
    /**
     * Only whole-data onChanged notifications set the flag; range notifications do not.
     */
    private final        RecyclerView.AdapterDataObserver mAdapterDataObserver  = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mIsAdapterDataChanged = true;
        }
    };
    /**
     * View types whose header may be drawn; repeated calls append, so duplicates are kept.
     */
    private              List<Integer>             pinnedTypeHeader             = new ArrayList<>();
    private              RecyclerView.Adapter      mAdapter                     = null;
    /**
     * Adapter position of the built header, compared each frame so the view is rebuilt only when
     * it changes.
     */
    private              int                       mHeaderPosition              = RecyclerView.NO_POSITION;
    private              View                      mPinnedHeaderView            = null;
    /**
     * 0 when the header shows fully, negative when it is pushed up or hidden above.
     */
    private              int                       mPinnedHeaderTop             = 0;
    private              boolean                   mIsAdapterDataChanged        = false;
    /**
     * Taken in onDraw and reused in onDrawOver; RecyclerView calls onDraw before the children and
     * onDrawOver after them.
     */
    private              Rect                      mClipBounds                  = null;
    /**
     * View type of the built header, checked against pinnedTypeHeader before drawing.
     */
    private              int                       viewType;
    /**
     * Header bounds within the list: left and right are set when the header is built, while top
     * and bottom follow mPinnedHeaderTop.
     */
    private              Rect                      headRect                     = new Rect();

    public Rect getHeadRect() {
        return headRect;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        createPinnedHeader(parent);
        if (mPinnedHeaderView != null && pinnedTypeHeader.contains(viewType)) {
            // Probes the child at the horizontal middle of the top edge.
            View view = parent.findChildViewUnder(c.getWidth() / 2, 0);
            boolean isPinnedView = isHeaderView(parent, view);
            // With a header 120 tall, a header item at the top with top −50 and height 150 ends at
            // 100 < 120, so the pinned top is 100 − 120 = −20. With top 0 it ends at 150 ≥ 120, so
            // the top is 0. When the top item is no header, the top is −120 and the copy sits
            // fully above the list.
            if (isPinnedView && view.getTop() + view.getMeasuredHeight() >= mPinnedHeaderView.getMeasuredHeight()) {
                mPinnedHeaderTop = 0;
            } else if (isPinnedView) {
                mPinnedHeaderTop = view.getTop() + view.getMeasuredHeight() - mPinnedHeaderView.getMeasuredHeight();
            } else {
                mPinnedHeaderTop = -mPinnedHeaderView.getMeasuredHeight();
            }
            // The clip's top is moved to the header's top and stored for onDrawOver.
            mClipBounds = c.getClipBounds();
            mClipBounds.top = mPinnedHeaderTop;
            c.clipRect(mClipBounds);
            headRect.top = mPinnedHeaderTop;
            headRect.bottom = mPinnedHeaderTop + mPinnedHeaderView.getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPinnedHeaderView != null && pinnedTypeHeader.contains(viewType)) {
            c.save();
            // From Android O the clip intersects with the current one; older versions combine it
            // with UNION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                c.clipRect(mClipBounds);
            } else {
                c.clipRect(mClipBounds, Region.Op.UNION);
            }
            // The header was laid out at the origin, so translating places it at the computed top.
            c.translate(0, mPinnedHeaderTop);
            mPinnedHeaderView.draw(c);
            c.restore();
        }
    }

    private void createPinnedHeader(RecyclerView parent) {
        // Adapter changes are handled first so mAdapter matches the list before positions are
        // read.
        updatePinnedHeader(parent);
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null || layoutManager.getChildCount() <= 0) {
            return;
        }
        if (!(mAdapter instanceof ScurryBaseAdapter)) {
            return;
        }
        // Adapter position of the first child in layout order.
        final int firstVisualPosition = ((RecyclerView.LayoutParams) layoutManager.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
        final int position = findPinnedHeaderPosition(parent, firstVisualPosition);
        // A negative result keeps the old header; an unchanged position skips the costly rebuild.
        if (position >= 0 && mHeaderPosition != position) {
            mHeaderPosition = position;
            viewType = mAdapter.getItemViewType(position);
            // A fresh holder, not one of the list's own, is bound at the header position. Its
            // nested list and empty text are hidden so only the header row shows, and the opaque
            // background keeps items behind it from showing through.
            final ScurryInfoViewHolder pinnedHeaderViewHolder = (ScurryInfoViewHolder) mAdapter.createViewHolder(parent, viewType);
            mAdapter.bindViewHolder(pinnedHeaderViewHolder, position);
            pinnedHeaderViewHolder.rv_scurry_list.setVisibility(View.GONE);
            pinnedHeaderViewHolder.tv_scurry_empty.setVisibility(View.GONE);
            pinnedHeaderViewHolder.itemView.setBackgroundColor(0xFF1B222D);
            mPinnedHeaderView = pinnedHeaderViewHolder.itemView;
            ViewGroup.LayoutParams lp = mPinnedHeaderView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPinnedHeaderView.setLayoutParams(lp);
            }
            // The mode and size come from lp.height; for lp.height 200 the mode bits are zero
            // (UNSPECIFIED), which turns into EXACTLY 200, and the size is capped at the list's
            // inner height.
            int heightMode = View.MeasureSpec.getMode(lp.height);
            int heightSize = View.MeasureSpec.getSize(lp.height);
            if (heightMode == View.MeasureSpec.UNSPECIFIED) {
                heightMode = View.MeasureSpec.EXACTLY;
            }
            int maxHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
            if (heightSize > maxHeight) {
                heightSize = maxHeight;
            }
            // The width is exactly the list's width minus its horizontal padding.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);
            mPinnedHeaderView.measure(widthSpec, heightSpec);
            mPinnedHeaderView.layout(0, 0, mPinnedHeaderView.getMeasuredWidth(), mPinnedHeaderView.getMeasuredHeight());
            headRect.set(0, 0, mPinnedHeaderView.getMeasuredWidth(), mPinnedHeaderView.getMeasuredHeight());
        }
    }

    public int findPinnedHeaderPosition(RecyclerView parent, int fromPosition) {
        // An empty adapter or an out-of-range start returns NO_POSITION.
        if (mAdapter.getItemCount() == 0 || fromPosition > mAdapter.getItemCount() || fromPosition < 0) {
            return RecyclerView.NO_POSITION;
        }
        // Walking backwards returns the closest header at or above the start.
        for (int position = fromPosition; position >= 0; position--) {
            final int viewType = mAdapter.getItemViewType(position);
            if (isPinnedViewType(parent, position, viewType)) {
                return position;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public DJSongListRecycleDecoration setPinnedTypeHeader(Integer... viewTypes) {
        pinnedTypeHeader.addAll(Arrays.asList(viewTypes));
        return this;
    }

    private boolean isPinnedViewType(RecyclerView parent, int position, int viewType) {
        final PinnedHeaderCreator factory = mTypePinnedHeaderFactories.get(viewType);
        // The creator decides per position, so one view type can be a header at some positions
        // only.
        return factory != null && factory.create(parent, position);
    }

    private boolean isHeaderView(RecyclerView parent, View view) {
        // no child under the probe point, e.g. inside the top padding
        if (view == null) {
            return false;
        }
        final int position = parent.getChildAdapterPosition(view);
        // A child without an adapter position is not treated as a header.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        final int viewType = mAdapter.getItemViewType(position);
        return isPinnedViewType(parent, position, viewType);
    }

    private void updatePinnedHeader(RecyclerView parent) {
        final RecyclerView.Adapter adapter = parent.getAdapter();
        // A new adapter or a flagged change drops the built header and moves the observer to the
        // list's current adapter.
        if (mAdapter != adapter || mIsAdapterDataChanged) {
            resetPinnedHeader();
            if (mAdapter != null) {
                mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            }
            mAdapter = adapter;
            if (mAdapter != null) {
                mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
            }
        }
    }

    private void resetPinnedHeader() {
        mHeaderPosition = RecyclerView.NO_POSITION;
        mPinnedHeaderView = null;
    }

    public void registerTypePinnedHeader(int viewType, PinnedHeaderCreator factory) {
        // Registering the same view type again replaces the earlier creator.
        mTypePinnedHeaderFactories.put(viewType, factory);
    }

    public interface PinnedHeaderCreator {
        boolean create(RecyclerView parent, int adapterPosition);
    }
}
