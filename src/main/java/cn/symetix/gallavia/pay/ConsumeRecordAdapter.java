/*
 * Renders consumption records as list rows showing a gift-purchase subject, an amount text and a
 * formatted receive time. Each inflated row carries a ViewHolder in its tag so that recycled rows
 * skip the view lookups.
 */
package cn.symetix.gallavia.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.ConsumeRecord;
import com.garretra.kshare.utils.DateUtil;

public class ConsumeRecordAdapter extends ArrayListAdapter<ConsumeRecord> {

	public ConsumeRecordAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow list order rather than record identity.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsumeRecord item = (ConsumeRecord) getItem(position);
		ViewHolder vHolder = null;
		// A new row is inflated when there is nothing to recycle or the recycled view has no
		// holder tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = this.mInflater.inflate(R.layout.item_conmuse_record_v4, null);
			vHolder = createHolder(convertView);
			convertView.setTag(vHolder);
		} else {
			if (convertView.getTag() instanceof ViewHolder) {
				vHolder = (ViewHolder) convertView.getTag();
			} else {
				// A recycled view tagged with some other object is returned as it is, without this
				// position's data.
				return convertView;
			}
		}
		// 开始设置item内容
		vHolder.consume_subject.setText("购买礼物： " + item.giftname + "( " + item.giftcount + ")");
		// desc is shown unchanged as the amount; the subject above reads, for example, "购买礼物：
		// Rose( 3)" for giftname Rose and giftcount 3.
		vHolder.consume_gold .setText(item.desc);
		vHolder.consume_time.setText(DateUtil.convertTimeTime(item.recvtime));

		return convertView;
	}
	
	/**
	 * Looks up the three text views once per inflated row; later binds reuse them through the tag.
	 */
	private ViewHolder createHolder(View convertView){
		ViewHolder holder = new ViewHolder();
		holder.consume_subject = (TextView) convertView.findViewById(R.id.consume_subject);
		holder.consume_gold = (TextView) convertView.findViewById(R.id.consume_gold);
		holder.consume_time = (TextView) convertView.findViewById(R.id.consume_time);
		return holder;
	}

	private static class ViewHolder {
		// 消费项目
		public TextView consume_subject;
		// 金额
		public TextView consume_gold;
		// 时间
		public TextView consume_time;
	}


}
