/*
 * Wraps one list item view so callers can bind data through chained setters. Each setter finds its
 * child through getView, which searches the item view once per id and then serves the view from a
 * SparseArray cache. Holders come from get(context, parent, layoutId), which inflates a new item,
 * or from get(convertView), which wraps an existing one.
 */
package cn.symetix.gallavia.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache of views found by id, filled lazily by getView, so repeated binds on a recycled holder
     * skip the view-tree search.
     */
    private SparseArray<View>    mViews;
    //记录“条目”视图
    private View                 mConvertView;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        //SparseArray集合用它优化了HashMap
        mViews = new SparseArray<View>();
    }

    /**
     * Inflates with attachToRoot false so the parent's layout params apply while the RecyclerView,
     * not the inflater, adds the item to the parent.
     */
    public static RecyclerViewHolder get(Context context, ViewGroup parent, int layoutId) {
        //获取ItemView
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(itemView);
        return holder;
    }

    public static RecyclerViewHolder get(View convertView) {
        RecyclerViewHolder holder = new RecyclerViewHolder(convertView);
        return holder;
    }

    /**
     * 获取条目中某一个View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {

        //当viewId=0时，我们把条目的项层布局返回出去
        if (viewId == 0) return (T) mConvertView;

        //根据ViewId 直接取出控件
        View view = mViews.get(viewId);
        // A miss searches only inside this item's view and stores the result under that id, so
        // later calls for a found id skip the search.
        if (view == null) {
            //如果map中没有存储过
            //去条目布局中根据viewId 查找控件
            view = mConvertView.findViewById(viewId);
            //存储一份 到map 中
            mViews.put(viewId, view);
        }
        return (T) view;
    }



    /**
     * 给文本控件设置内容=========================================================================
     */
    public RecyclerViewHolder setText(int viewId, String text) {
        // Every setter returns this so calls chain, e.g. holder.setText(a, s).setVisible(b, true);
        // an id naming a view that is not a TextView fails here with ClassCastException.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 给ImageView 设置图片
     */
    public RecyclerViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    /**
     * 点击事件
     */
    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * 设置控件是否显示
     */
    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // false uses GONE, so the view also gives up its layout space; setInVisible uses INVISIBLE
        // instead.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }


    public RecyclerViewHolder setInVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // The flag is the reverse of setVisible: true hides the view with INVISIBLE and keeps its
        // space, false shows it.
        view.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        return this;
    }

    /**
     * 判断是否可见
     */
    public boolean isVisible(int viewId) {
        View view = getView(viewId);
        // Only VISIBLE counts, so INVISIBLE and GONE both report false.
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 设置字体颜色
     */
    public RecyclerViewHolder setColor(int viewId, int colorResId) {
        TextView tv = getView(viewId);
        tv.setTextColor(colorResId);
        return this;
    }

    /**
     * 设置控件可点击
     */
    public RecyclerViewHolder setEnabled(int viewId, boolean flag) {
        View view = getView(viewId);
        view.setEnabled(flag);
        return this;
    }

    /**
     * 设置背景颜色
     */
    public RecyclerViewHolder setBackground(int viewId, int colorResId) {
        View view = getView(viewId);
        view.setBackgroundColor(colorResId);
        return this;
    }

    /**
     * 获取内容视图
     */
    public View getRootView() {
        // Same view as the item view and as getView(0).
        return mConvertView;
    }
}
