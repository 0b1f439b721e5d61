/*
 * Shows a list of star zips as a grid of square face icons, one ImageView per cell loaded from
 * each item's icon. Callers put data in with addList, which adopts the caller's list, or
 * refreshUI, which copies it, and can empty it with clearItem; each of these calls
 * notifyDataSetChanged. getView reuses a recycled view only when it carries a ViewHolder tag, and
 * sizes the icon once, when the holder is created.
 */
package cn.symetix.gallavia.record.changeface;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.garretra.kshare.requestobjs.ChangeFaceList.Content.Result.Face.Zip;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchStarAdapter extends BaseAdapter {
	public List<Zip> mList = new ArrayList<Zip>();
	private Activity activity;

	public SearchStarAdapter(Activity activity) {
		this.activity = activity;
	}

	public void addList(List<Zip> list) {
		// Clears the old list only when it is a different object, then adopts the caller's list
		// itself, so later changes the caller makes to that list show up here after the next
		// notify.
		if (mList != list) {
			mList.clear();
		}
		mList = list;
		notifyDataSetChanged();
	}

	public void clearItem() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void refreshUI(List<Zip> list) {
		// Copies the input first, so mList stays independent of the caller's list.
		List<Zip> items = new ArrayList<Zip>(list);
		mList.clear();
		mList.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Zip getItem(int position) {
		// Positions past the end give null instead of throwing, and getView then returns the view
		// unfilled.
		if (position < mList.size()) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Zip item = getItem(position);
		// A recycled view without a ViewHolder tag is treated like a missing one and inflated
		// fresh.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_star, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (item == null) {
			return convertView;
		}
		ImageLoaderUtil.getInstance().displayImage(item.icon, holder.mFace,
				ImageUtil.getDefaultStarOption());
		return convertView;
	}

	public static class ViewHolder {
		public ImageView mFace;
	}

	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.mFace = (ImageView) view.findViewById(R.id.iv_face);
		LayoutParams temp = holder.mFace.getLayoutParams();
		// The difference is cast to int before halving, so an odd value rounds down: with a 1080
		// px screen and 1 dp = 3 px, each side is (1080 - 3) / 2 = 538 px, which fits two squares
		// and the 1 dp gap in one row.
		temp.width = temp.height = (int) (UIUtil.getInstance().getmScreenWidth()-UIUtil.getInstance().dpTopx(1))/2;  //获取屏幕宽度按照间距计算图片的宽度作为正方形的宽度
		return holder;
	}
}
