/*
 * Backs a list of recent visitors. It keeps GuangChang.Item entries in an in-memory list, and each
 * of clearItem, addItem (append) and refreshUI (replace) notifies the list view so it re-reads
 * getCount and getView. getView reuses rows through a ViewHolder kept in the row tag. It then
 * binds the visitor's face, a description capped at half the screen width, a converted timestamp
 * and a title bar that TitleController builds from the visitor's extension data. Row taps reach
 * onItemClick, which shifts the position down by one before opening the item through UIUtils.
 */
package cn.symetix.gallavia.dynamic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.ui.UIUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SimpleMessageFangWenAdapter extends BaseAdapter implements View.OnClickListener,AdapterView.OnItemClickListener {
	private static final String TAG = SimpleMessageFangWenAdapter.class.getName();
	
	/**
	 * Items are copied in with addAll, so later changes to a list the caller passed in do not
	 * reach the adapter.
	 */
	private List<GuangChang.Item> mList = new ArrayList<GuangChang.Item>();
	private Activity activity;

	private ImageLoader imgLoader;
	
	DisplayImageOptions options;
	DisplayImageOptions levelOptions;
	
	
	public SimpleMessageFangWenAdapter(Activity activity) {
		options = ImageUtil.getOvalDefaultOption();
		levelOptions = ImageUtil.getDefaultLevelOption();
		this.activity = activity;
		imgLoader = ImageLoaderUtil.getInstance();
	}
	

	public void clearItem() {
		
		mList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current rows; null or empty input returns without notifying, so no redraw
	 * happens.
	 */
	public void addItem(List<GuangChang.Item> itemList) {
		if(itemList == null) {
			return;
		}
		if  (itemList.size() > 0) {
			mList.addAll(itemList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces all current rows: an empty list clears the adapter and still notifies, while null
	 * leaves the rows untouched.
	 */
	public void refreshUI(List<GuangChang.Item> itemList) {
		if(itemList == null) {
			return;
		}
		mList.clear();
		mList.addAll(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if(mList == null) {
			return null;
		}
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a row's id changes when items are added or removed ahead of
		// it.
		return position;
	}
	
	private static class ViewHolder {
		ImageView mFace;
		TextView mTime;
		TextView mDesc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		GuangChang.Item item = (GuangChang.Item) getItem(position);
		// A recycled row that has a holder in its tag is reused; otherwise a fresh row is
		// inflated, and its child views are looked up once and cached in the tag.
		if(convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_simple_message_fanwen_view, null);
			vh = new ViewHolder();	
			vh.mFace = (ImageView) convertView.findViewById(R.id.useritem_img_usericon);
			vh.mTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(vh);
		}
		imgLoader.displayImage(item.from.getFace(null), vh.mFace, ImageUtil.getOvalDefaultOption());
		// Caps the description at half the screen width, e.g. 540 px on a screen 1080 px wide.
		vh.mDesc.setMaxWidth((int) (UIUtil.getInstance().getmScreenWidth() * 0.5));
		vh.mDesc.setText(item.title);
		vh.mTime.setText(DateUtil.converTime(item.ts));

		// Each call in this chain configures the row's title area for this item's sender; it runs
		// on every bind, so recycled rows are set up again each time.
		TitleController.getInstance("最近访问", convertView.findViewById(R.id.ll_title))
			.lowKey(item.from.getExtension().lowkey,item.from.getExtension().peerage_lowkey)
			.title(item.from.mNickname,R.style.bb_medium_medium_dp_text_view)
			.level(item.from.mLevel).auth(item.from.authIcon)
			.pendant(convertView.findViewById(R.id.pv), item.from.getExtension());

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.useritem_img_usericon) {
			MobclickAgent.onEvent(activity, "ClickUserIconInRecentVisit");
			// The row position is read from the view's tag, and the item opens only when that
			// position is within the list bounds.
			int pos = (Integer) v.getTag();
			if (pos >= 0 && pos < mList.size()) {
				GuangChang.Item item = mList.get(pos);
				if (item == null) {
					return;
				}
				UIUtils.GuangChangItemEntry(activity, item, true);
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one from the list position, so the first adapter item is expected at list
		// position 1.
		GuangChang.Item item = mList.get(position-1);
		if(item == null) {
			return;
		}
		UIUtils.GuangChangItemEntry(activity, item, true);
	}

}
