/*
 * Shows RoomUserStatus entries as a RecyclerView grid shaped by the entry count. initViewContainer
 * builds or reuses the adapter, sets a grid and spacing for 4, 6 or 8 entries, then attaches the
 * adapter. The notify helpers, getItem and destroy all act on that one adapter.
 */
package cn.symetix.gallavia.room.agora.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.danmaku.SpacingDecoration;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.utils.DisplayUtils;

import com.garretra.kshare.utils.UIUtil;

import java.util.List;

public class GridVideoViewContainer extends RecyclerView {
    private GridVideoViewContainerAdapter mGridVideoViewContainerAdapter;

    private ItemDecoration mSpacingDecoration;

    public GridVideoViewContainer(Context context) {
        super(context);
    }

    public GridVideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Entry counts 4, 6 and 8 get 4, 3 and 4 columns. Any other count leaves the layout manager
     * and spacing as an earlier call set them.
     */
    public void initViewContainer(Context context, List<RoomUserStatus> mUidList, boolean createNewAdapter) {
        initAdapter(mUidList, createNewAdapter);

        if (mUidList.size() == 4) {
            this.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
            setDecoration(mUidList);
        } else if (mUidList.size() == 6) {
            this.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
            setDecoration(mUidList);
        } else if (mUidList.size() == 8) {
            this.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
            setDecoration(mUidList);
        }

        this.setAdapter(mGridVideoViewContainerAdapter);
    }

    private void initAdapter(List<RoomUserStatus> mUidList, boolean createNewAdapter) {
        // An existing adapter is reused unless a new one is requested. A reused adapter is not
        // given mUidList, so it keeps the list it was built with.
        if (mGridVideoViewContainerAdapter == null || createNewAdapter) {
            int itemWidth = UIUtil.getInstance().dp2px(105);
            int icHeight;

            int size = mUidList.size();

            // Four-column grids of 4 or 8 entries get 80dp-high items; other counts, such as 6 in
            // three columns, get 90dp.
            if (size == 4 || size == 8) {
                icHeight = UIUtil.getInstance().dp2px(80);
            } else {
                icHeight = UIUtil.getInstance().dp2px(90);
            }

            mGridVideoViewContainerAdapter = new GridVideoViewContainerAdapter(getContext(), mUidList, icHeight, itemWidth);
            // Set before setAdapter, since RecyclerView refuses this change once the adapter has
            // observers.
            mGridVideoViewContainerAdapter.setHasStableIds(true);
        }
    }

    public void notifyItemChanged(int position, String payloads) {
        if (mGridVideoViewContainerAdapter != null) {
            mGridVideoViewContainerAdapter.notifyItemChanged(position, payloads);
        }
    }

    public void notifyItemChanged(int position) {
        if (mGridVideoViewContainerAdapter != null) {
            // Always asks for a partial rebind with the fixed payload "payload_user_view".
            mGridVideoViewContainerAdapter.notifyItemChanged(position, "payload_user_view");
        }
    }

    public void notifyDataSetChanged() {
        if (mGridVideoViewContainerAdapter != null) {
            mGridVideoViewContainerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs initViewContainer to have run first, since the adapter is used without a null check.
     */
    public RoomUserStatus getItem(int pos) {
        return mGridVideoViewContainerAdapter.getItem(pos);
    }

    @Override
    public GridVideoViewContainerAdapter getAdapter() {
        return mGridVideoViewContainerAdapter;
    }

    private void setDecoration(List<RoomUserStatus> mUidList) {
        // The previous decoration is removed first so that repeated calls do not stack spacing. A
        // count of 4 or 8 gets an 8dp top, 6 gets 16dp, and others get 0.
        this.removeItemDecoration(mSpacingDecoration);
        int top;
        switch (mUidList.size()) {
            case 4:
                top = DisplayUtils.dip2px(getContext(), 8);
                break;
            case 5:
                top = 0;
                break;
            case 6:
                top = DisplayUtils.dip2px(getContext(), 16);
                break;
            case 7:
                top = 0;
                break;
            case 8:
                top = DisplayUtils.dip2px(getContext(), 8);
                break;
            default:
                top = 0;
                break;
        }

        mSpacingDecoration = new SpacingDecoration(top, 2, false);
        this.addItemDecoration(mSpacingDecoration);
    }

    public void destroy() {
        if (mGridVideoViewContainerAdapter != null) {
            mGridVideoViewContainerAdapter.destroy();
        }
    }
}
