/*
 * A RecyclerView whose init wires a pinned-header decoration to a ScurryBaseAdapter, so that a tap
 * on the pinned header closes the adapter's open list. Two listeners share touch state through
 * flag and downArr. On each event, the item touch listener checks whether the point lies in the
 * header rect and whether the open position matches the pinned one. On ACTION_UP or ACTION_CANCEL
 * the list is closed when those checks held and all state is reset. None of this exists until init
 * is called with the adapter; the constructors set nothing up.
 */
package com.solrovel.djshow.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavia.base.bean.ISong;
import com.solrovel.djshow.ui.adapter.DJMainSongListRecycleAdapter;
import com.solrovel.djshow.ui.adapter.ScurryBaseAdapter;

import java.util.List;

public class ScurryRecycleView extends RecyclerView {

    /**
     * Whether the latest intercepted event lay inside the pinned header while the open position
     * matched the pinned one; cleared on up or cancel.
     */
    private boolean flag = false;
    /**
     * downArr[0] marks that the gesture's first down or move was seen; downArr[1] records whether
     * that first point was inside the header rect.
     */
    private boolean[] downArr = new boolean[2];

    public ScurryRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public ScurryRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScurryRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * dataList bounds the pinned-header check, and scurryBaseAdapter receives the close and
     * location calls.
     */
    public void init(List<? extends ISong> dataList, ScurryBaseAdapter scurryBaseAdapter) {
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        // Adds, changes and moves last 1 ms and removals 0 ms, so items settle almost at once.
        defaultItemAnimator.setAddDuration(1);
        defaultItemAnimator.setRemoveDuration(0);
        defaultItemAnimator.setChangeDuration(1);
        defaultItemAnimator.setMoveDuration(1);
        setItemAnimator(defaultItemAnimator);
        DJSongListRecycleDecoration decoration = new DJSongListRecycleDecoration();
        decoration.setPinnedTypeHeader(0);
        // Items of view type 0 can pin; a position counts as a header only inside dataList and
        // when the adapter reports it as a scurry item.
        decoration.registerTypePinnedHeader(0, (parent, pairItemPosition) -> {
            if (pairItemPosition >= dataList.size()) {
                return false;
            }
            ScurryBaseAdapter scurryAdapter = (ScurryBaseAdapter) parent.getAdapter();
            return scurryAdapter.isScurryType(pairItemPosition);
        });
        ScurryRecycleView.this.addItemDecoration(decoration);

        // Returns false, so it never consumes events; it repeats the first-point tracking and
        // closes the open list on release when both flag and downArr[1] are set.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                final int actionCode = action & MotionEvent.ACTION_MASK;
                if (actionCode == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_MOVE) {
                    if (!downArr[0]) {
                        downArr[0] = true;

                        Rect headRect = decoration.getHeadRect();
                        downArr[1] = headRect.contains((int) event.getX(), (int) event.getY());
                    }
                }
                if (flag && ScurryRecycleView.this.downArr[1]) {
                    if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
                        // The first attached child gives the adapter position at the top of the
                        // list, from which the open index and pinned header position are looked
                        // up; isPinnedHeader is true when the open index is at or before the
                        // pinned position.
                        LayoutParams params = (LayoutParams) getLayoutManager().getChildAt(0).getLayoutParams();
                        int adapterPos = params.getViewAdapterPosition();
                        int openPos = scurryBaseAdapter.getOpenIndex(adapterPos);
                        boolean isPinnedHeader = openPos <= (decoration.findPinnedHeaderPosition(ScurryRecycleView.this, adapterPos));
                        scurryBaseAdapter.closeScurryList(isPinnedHeader, openPos);
                    }
                }
                // Reset at every gesture end so the next gesture starts tracking afresh.
                if (actionCode == MotionEvent.ACTION_CANCEL || actionCode == MotionEvent.ACTION_UP) {
                    flag = false;
                    downArr[0] = false;
                    downArr[1] = false;
                }
                return false;
            }
        });
        addOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Interception happens only while the adapter has an open list.
                if (!scurryBaseAdapter.hasOpen()) {
                    return false;
                }
                Rect headRect = decoration.getHeadRect();
                // Recomputed on every event that reaches this method.
                flag = headRect.contains((int) e.getX(), (int) e.getY());

                final int action = e.getAction();
                final int actionCode = action & MotionEvent.ACTION_MASK;
                if (actionCode == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_MOVE) {
                    if (!downArr[0]) {
                        downArr[0] = true;

                        Rect downHeadRect = decoration.getHeadRect();
                        downArr[1] = downHeadRect.contains((int) e.getX(), (int) e.getY());
                    }
                }

                // Stays -1 when no child is attached and is passed on to the adapter and
                // decoration unchanged.
                int adapterPos = -1;
                if (rv.getLayoutManager().getChildAt(0) != null) {
                    LayoutParams params = (LayoutParams) rv.getLayoutManager().getChildAt(0).getLayoutParams();
                    adapterPos = params.getViewAdapterPosition();
                }
                int openPos = scurryBaseAdapter.getOpenIndex(adapterPos);
                int pinnedPos = decoration.findPinnedHeaderPosition(rv, adapterPos);
                // Interception requires the open list to be the one whose header is currently
                // pinned.
                if (openPos != pinnedPos) {
                    flag = false;
                }

                if ((actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL)) {
                    flag = false;
                    downArr[0] = false;
                    downArr[1] = false;
                }
                // Returning true makes RecyclerView send the rest of the gesture to onTouchEvent
                // below instead of scrolling or passing it to items.
                return flag;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                if (!scurryBaseAdapter.hasOpen()) {
                    return;
                }
                final int action = e.getAction();
                final int actionCode = action & MotionEvent.ACTION_MASK;
                // Closing happens only on release, and only when the intercepted gesture began
                // inside the header.
                if (flag) {
                    if (downArr[1] && getLayoutManager() != null) {
                        if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
                            LayoutParams params = (LayoutParams) rv.getLayoutManager().getChildAt(0).getLayoutParams();
                            int adapterPos = params.getViewAdapterPosition();
                            int openPos = scurryBaseAdapter.getOpenIndex(adapterPos);
                            boolean isPinnedHeader = openPos <= (decoration.findPinnedHeaderPosition(rv, adapterPos));
                            scurryBaseAdapter.closeScurryList(isPinnedHeader, openPos);
                            flag = false;
                            downArr[0] = false;
                            downArr[1] = false;
                        }
                    }
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // When the adapter reports a position, the list jumps to it without smooth scrolling.
        scurryBaseAdapter.setOnLocationListener(new DJMainSongListRecycleAdapter.OnLocationListener() {
            @Override
            public void onLoacation(int location) {
                scrollToPosition(location);
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }
}
