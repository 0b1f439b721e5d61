/*
 * Binds Gift items into grid cells that show an icon, a name and a count. Each cell keeps a
 * ViewHolder in its tag, so views can be reused. getView inflates item_gift_v3 and calls
 * createHolder only when it has no tagged view to reuse; otherwise it takes the stored holder and
 * rebinds it.
 */
package cn.symetix.gallavia.room.gift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.ImageUtil;

public class GiftAdapter extends ArrayListAdapter<Gift> {

    /**
     * One set of display options shared by every cell's icon load.
     */
    DisplayImageOptions options = ImageUtil.getDefaultOptionForGift();
    private ImageLoader imgLoader;

    public GiftAdapter(Activity activity) {
        super(activity);
        imgLoader = ImageLoaderUtil.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a tag would give no holder, so it is treated like a missing view
        // and inflated afresh.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_gift_v3, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Gift media = (Gift)getItem(position);
        holder.mGiftName.setText(media.name);
        // A giftcount of 3 shows as "3个".
        holder.mGiftValue.setText(media.giftcount + "个");
        imgLoader.displayImage(media.icon, holder.mGiftIcon, options);

        return convertView;
    }

    private static class ViewHolder {
        public ImageView mGiftIcon;
        public TextView mGiftName;
        public TextView mGiftValue;
    }

    private ViewHolder createHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.mGiftIcon = (ImageView)convertView.findViewById(R.id.gift_item_image);
        holder.mGiftName = (TextView)convertView.findViewById(R.id.gift_item_name);
        holder.mGiftValue = (TextView)convertView.findViewById(R.id.gift_item_value);
        return holder;
    }

}
