/*
 * Holds the tag layout's data items and has the subclass build one view per item; a null list or
 * array becomes an empty list, so getCount gives 0.
 */
package cn.symetix.gallavia.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout: one view for each data item.
 */
public abstract class TagAdapter<T> {

	private final List<T> mTagDatas;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas == null ? new ArrayList<T>() : datas;
	}

	public TagAdapter(T[] datas) {
		this(datas == null ? null : new ArrayList<T>(Arrays.asList(datas)));
	}

	public int getCount() {
		return mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
