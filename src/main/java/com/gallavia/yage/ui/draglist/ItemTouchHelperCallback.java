/*
 * Lets a RecyclerView reorder rows by vertical drag and reports each move to an
 * OnItemSortListener. ItemTouchHelper calls getMovementFlags to allow only up and down drags,
 * onMove for every swap step while a row is dragged, onSelectedChanged when the drag starts and
 * clearView when it ends. isFirst, startPosition and endPosition carry state across one drag, so
 * the listener gets each step through onItemMove and the whole drag's start and end through
 * moveOver. Rows whose holder implements ItemTouchHelperViewHolder are told when they are picked
 * up and dropped.
 */
package com.gallavia.yage.ui.draglist;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gallavia.yage.ui.adapter.SongSheetManagerRecyclerAdapter;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * True until the first onMove of a drag, so the listener can tell the opening step apart;
     * clearView sets it back to true.
     */
    private boolean isFirst = true;

    private SongSheetManagerRecyclerAdapter.OnItemSortListener mOnItemSortListener;

    /**
     * startPosition is the adapter position where the drag began and endPosition the target of the
     * latest step; clearView passes both to moveOver and then resets them to 0.
     */
    int startPosition;
    int endPosition;

    public ItemTouchHelperCallback(SongSheetManagerRecyclerAdapter.OnItemSortListener onItemSortListener){
        mOnItemSortListener = onItemSortListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 上下拖动标志
        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

        // Swipe flags are 0, so swiping is disabled and onSwiped is left empty.
        return makeMovementFlags(dragFlag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        // Example: dragging row 2 down to row 4 gives onMove(2→3) with isFirst true, then
        // onMove(3→4) with isFirst false, leaving startPosition 2 and endPosition 4 for
        // moveOver(2, 4).
        if (isFirst){
            startPosition = viewHolder.getAdapterPosition();
        }
        endPosition = target.getAdapterPosition();

        mOnItemSortListener.onItemMove(isFirst, viewHolder.getAdapterPosition(), target.getAdapterPosition());
        isFirst = false;
        // Returning true accepts the move, so ItemTouchHelper continues the drag from the new
        // position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag or swipe reaches the holder here; the drop is handled in
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE){
            if (viewHolder instanceof ItemTouchHelperViewHolder){
                ItemTouchHelperViewHolder helperViewHolder = (ItemTouchHelperViewHolder)viewHolder;
                helperViewHolder.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // The moveOver report and the reset run only for holders implementing
        // ItemTouchHelperViewHolder; with any other holder the positions and isFirst carry into
        // the next drag.
        if (viewHolder instanceof ItemTouchHelperViewHolder){
            isFirst = true;
            mOnItemSortListener.moveOver(startPosition, endPosition);
            startPosition = 0;
            endPosition = 0;
            ItemTouchHelperViewHolder helperViewHolder = (ItemTouchHelperViewHolder)viewHolder;
            helperViewHolder.onItemClear();
        }
    }
}
