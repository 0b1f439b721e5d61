/*
 * Adapter base for Message lists. getView hands each row to a helper that gets a MessageViewHolder
 * built from the subclass's getItemLayout. The helper then lets the subclass fill that holder in
 * onBindHolder and returns the holder's item view.
 */
package cn.symetix.gallavia.dynamic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.gallavia.message.model.Message;

import com.garretra.kshare.adapter.ArrayListAdapter;

public abstract class BaseMessageAdapter extends ArrayListAdapter<Message> {

	public BaseMessageAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemListView(position, convertView, parent);
	}

	private View getItemListView(int position, View convertView,
			ViewGroup parent) {
		// getItemLayout is evaluated as an argument on every call, even when a convertView is
		// passed in, so subclasses build a layout for every row request.
		MessageViewHolder holder = MessageViewHolder.get(this.mContext,
				convertView, parent, getItemLayout(position, parent));
		onBindHolder(holder, position, parent);
		return holder.getItemView();
	}

	protected abstract View getItemLayout(int position, ViewGroup parent);

	public abstract void onBindHolder(MessageViewHolder holder, int position,
			ViewGroup parent);
}
