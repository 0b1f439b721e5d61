/*
 * Tells DiffUtil how two User lists differ. Rows are matched by mUid, and a matched row counts as
 * unchanged while its full name is equal. A null list counts as size 0.
 */
package cn.symetix.gallavia.room.game.tibao.util;

import androidx.recyclerview.widget.DiffUtil;

import cn.symetix.gallavia.room.message.User;

import java.util.List;

public class DiffUserCallBack extends DiffUtil.Callback {


    /**
     * 旧数据集合
     */
    private List<User> mOldData;
    /**
     * 新数据集合
     */
    private List<User> mNewData;

    public DiffUserCallBack(List<User> oldData, List<User> newData) {
        this.mOldData = oldData;
        this.mNewData = newData;
    }

    @Override
    public int getOldListSize() {
        return mOldData != null ? mOldData.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewData != null ? mNewData.size() : 0;
    }

    /**
     * 判断是否是同一个item
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is the uid alone, so the same uid found at another index is treated as a moved
        // row, not a new one.
        return mOldData.get(oldItemPosition).mUid.equals(mNewData.get(newItemPosition).mUid);
    }

    /**
     * 当是同一个item时，再判断内容是否发生改变
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        User oldUser = mOldData.get(oldItemPosition);
        User newUser = mNewData.get(newItemPosition);
        // The full name is the only field compared, so a user whose other data changed but whose
        // name did not is reported as unchanged and its row is not rebound.
        if (!oldUser.getFullName().equals(newUser.getFullName())) {
            return false;//如果有内容不同，就返回false
        }
        return true;
    }
}
