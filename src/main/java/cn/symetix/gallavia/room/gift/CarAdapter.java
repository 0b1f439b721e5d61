/*
 * Renders rows of owned vehicles, giving each Gift its icon, name, an expiry or origin text and a
 * received time. getView recycles rows through a ViewHolder kept in the view tag. The two
 * setForTime overloads turn numeric strings into text, falling back to zero when parsing fails.
 * The in-use marker depends on isShowInuse, which defaults to false.
 */
package cn.symetix.gallavia.room.gift;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;

public class CarAdapter extends ArrayListAdapter<Gift>{

    private ImageLoader imgLoader;
    /**
     * Package-private and false by default; the right-hand in-use icon is shown only when this is
     * true and the gift's inuse equals 1.
     */
    boolean isShowInuse;
    private Activity context;
    /**
     * Built once per adapter and shared by every icon load.
     */
    DisplayImageOptions giftoptions =ImageUtil.getDefaultOptionForGift();
    
    public CarAdapter(Activity context) {
        super(context);
        this.context = context;
        imgLoader = ImageLoaderUtil.getInstance();
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
       Gift giftInUser = (Gift) getItem(position);
       ViewHolder holder = null;
       // A recycled view without a tag is treated like no view and inflated again, so the tag read
       // in the else branch is always a ViewHolder.
       if(view == null || view.getTag() == null) {
           view = LayoutInflater.from(mContext).inflate(R.layout.item_car_gift, null);
           holder = createViewHolder(view);
           view.setTag(holder);
       } else {
           holder = (ViewHolder) view.getTag();
       }
       // Null or empty icons start no image load.
       if(!TextUtils.isEmpty(giftInUser.icon))
           imgLoader.displayImage(giftInUser.icon, holder.left,giftoptions);
      
       if(giftInUser.inuse == 1 && isShowInuse)
    	   holder.right.setVisibility(View.VISIBLE);
       else 
    	   holder.right.setVisibility(View.GONE);
      
       holder.name.setText(giftInUser.name);
       // time shows how the gift was obtained or when it expires; buyTime shows recvtime converted
       // by DateUtil.
       setForTime(holder.time,giftInUser);
       setForTime(holder.buyTime,giftInUser.recvtime);
       return view;
    }
    
    /**
     * A null or unparseable time leaves starttime at 0, which is still passed to
     * DateUtil.converTime; the view is made visible either way.
     */
    private void setForTime(TextView view,String time){
	long starttime=0;
	 try {
	    starttime=Long.parseLong(time);
	} catch (Exception e) {
	}
	   
	view.setVisibility(View.VISIBLE);
	view.setText(DateUtil.converTime(starttime));
    }
    
    /**
     * An endTime that is 0 or fails to parse means no expiry is shown; the text instead names who
     * supplied the gift and for how many days.
     */
    private void setForTime(TextView view, Gift gift) {
	//首先在这里处理有效期
	long endtime=0;
	try {
	    endtime=Long.parseLong(gift.endTime);
	} catch (Exception e) {
	}
	
	if(endtime==0){
	    // A non-null gift.user whose uid differs from the current account's marks a gift from that
	    // user; a null current uid or null gift.user falls to the self-purchase text.
	    if(Session.getCurrentAccount().uid != null && gift.user!=null && !Session.getCurrentAccount().uid.equals(gift.user.uid)){
		String time = gift.user.nickname+" "+"赠送"+gift.days+"天";
		view.setText(time);
	    }else{
		String time = "我"+" "+"购买"+gift.days+"天";
		view.setText(time);
	    }
	}else{
	    // endTime is multiplied by 1000 before DateUtil.getZhongWenTime, e.g. 86400 becomes
	    // 86400000.
	    view.setText("有效期至"+DateUtil.getZhongWenTime(endtime*1000));
	}
    }
    
    /**
     * Each child is looked up once per inflated row, so getView can reuse them without further
     * lookups.
     */
    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.gift_item_layout = view.findViewById(R.id.gift_item_layout);
        holder.left = (ImageView)view.findViewById(R.id.gift_item_image_left);
        holder.right = (ImageView)view.findViewById(R.id.gift_item_image_right);
        holder.name = (TextView)view.findViewById(R.id.gift_item_name);
        holder.time = (TextView)view.findViewById(R.id.gift_item_text);
        holder.buyTime = (TextView)view.findViewById(R.id.tv_time);
        return holder;
    }
    
    class ViewHolder {
        View gift_item_layout;
        ImageView left;
        ImageView right;
        TextView name;
        TextView time;
        TextView buyTime;
    }
}
