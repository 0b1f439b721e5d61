/*
 * Adds drag-to-reorder on top of the picker. An ItemTouchHelper callback allows vertical drags,
 * plus horizontal drags when the layout is a grid. It moves entries in mWeibos as the row passes
 * others and sets isSort after any move. Long-press dragging on the whole row is turned off, so a
 * drag starts only from a long press on the ll_move handle. The helper returned by
 * getItemTouchHelper must be attached to the RecyclerView before startDrag can take effect.
 */
package cn.symetix.gallavia.songlist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.songlist.holder.SongListDetailHolder;

import com.garretra.kshare.requestobjs.WeiBo;

import java.util.Collections;

public class SongListSongsForSelectSortAdapter extends SongListSongsForSelectAdapter {

    /**
     * Becomes true after the first move and is never reset here, so it records whether the order
     * was changed at any point.
     */
    public boolean isSort;

    private ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        /**
         * 是否处理滑动事件 以及拖拽和滑动的方向 如果是列表类型的RecyclerView的只存在 UP 和 DOWN，如果是网格类RecyclerView则还应该多有LEFT和RIGHT
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Swipe flags are zero in both branches, so rows cannot be swiped away.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }

        /**
         * 拖拽切换时会回调
         *
         * @param source        拖动的ViewHolder
         * @param target            目标位置的ViewHolder
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int sourcePosition = source.getAdapterPosition();
            int targetPostion = target.getAdapterPosition();
            // Adjacent swaps move the dragged entry while keeping the others in order. For
            // example, source 1 and target 3 swap (1,2) and then (2,3): the entry ends at 3 and
            // the old entries 2 and 3 shift up one. This matches what notifyItemMoved displays.
            if (sourcePosition < targetPostion) {
                for (int i = sourcePosition; i < targetPostion; i++) {
                    Collections.swap(mWeibos, i, i + 1);
                }
            } else {
                for (int i = sourcePosition; i > targetPostion; i--) {
                    Collections.swap(mWeibos, i, i - 1);
                }
            }
            // Notifying a single move, rather than refreshing everything, keeps the dragged view
            // under the finger.
            notifyItemMoved(sourcePosition, targetPostion);
            isSort = true;
            return true;
        }

        /**
         *  当用户左右滑动item达到删除条件时会回调
         * @param direction 左右滑动的方向
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // With swipe flags of zero, user swipes never reach this method.
            int position = viewHolder.getAdapterPosition();
            notifyItemRemoved(position);
            mWeibos.remove(position);
        }

        /**
         * 拖拽或侧滑改变item时回调
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Gives the active row a grey highlight. clearView resets it to transparent when the
            // interaction ends.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                //ItemView选中时
                viewHolder.itemView.setBackgroundColor(0xffcccccc);
            }
            super.onSelectedChanged(viewHolder, actionState);

        }

        /**
         * 交互结束后的清除
         */
        @Override
        public void clearView(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            //ItemView的交互结束
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Turned off so that long-pressing the row does not start a drag; only the handle
            // does.
            return false;
        }
    });

    @Override
    public void onBindViewHolder(SongListDetailHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);

        WeiBo item = mWeibos.get(position);

        // The parent disables the move handle, so it is shown again here along with the checkbox.
        holder.ll_checkbox.setVisibility(View.VISIBLE);
        holder.btn_sing.setVisibility(View.GONE);

        holder.ll_move.setVisibility(View.VISIBLE);
        holder.ll_move.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Starts the drag by hand and vibrates for 100 ms as touch feedback. Returning
                // true consumes the long press.
                mItemTouchHelper.startDrag(holder);
                //震动
                Vibrator vibrator = (Vibrator) holder.ll_move.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                return true;
            }
        });
    }

    /**
     * Callers use this to attach the helper to their RecyclerView.
     */
    public ItemTouchHelper getItemTouchHelper() {
        return mItemTouchHelper;
    }
}
