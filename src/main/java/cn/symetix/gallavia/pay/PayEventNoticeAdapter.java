/*
 * Binds PayOderInfo records to rows of charge_listview_item, each showing the record's amount and
 * subject. Rows are recycled as in OrderAdapter: a view tagged with a ViewHolder is reused, a view
 * with some other tag is returned unbound, and a view with no tag is replaced by a newly inflated
 * row.
 */
package cn.symetix.gallavia.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.symetix.gallavia.R;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.PayOderInfo;
import com.garretra.kshare.utils.ULog;

public class PayEventNoticeAdapter extends ArrayListAdapter<PayOderInfo> implements AdapterView.OnItemClickListener  {
    
    private static final String TAG = "PayEventNoticeAdapter";

    public PayEventNoticeAdapter(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int index) {
        return mList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are row positions, so they shift when rows before them change.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        PayOderInfo item = (PayOderInfo) getItem(index);
        ViewHolder holder;
        if ((null != convertView) && (null != convertView.getTag())) {
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                return convertView;
            }
        } else {
            convertView = mInflater.inflate(R.layout.charge_listview_item, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        }
        // The amount and subject fields go to the text views unformatted, unlike the price line in
        // OrderAdapter.
        holder.orderAmount.setText(item.amount);
        holder.orderText.setText(item.subject);
        
        return convertView;
    }
    
    /**
     * Looks up both text views once per inflated row, so getView binds recycled rows without
     * searching the view tree again.
     */
    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        
        holder.orderAmount = (TextView) view.findViewById(R.id.crash_amount);
        holder.orderText = (TextView) view.findViewById(R.id.crash_text);
        
        return holder;
    }

    private static class ViewHolder {
        public TextView orderAmount;
        public TextView orderText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only logs the tapped position and id; nothing else reacts to the click here.
        ULog.d(TAG, "POSITION:" + position + ",id:" + id);
    }

    int colorvalues[] = { 0xFFFE8595, 0xFFF7D072, 0xFF8EE1C9, 0xFFB3E954, 0xFFE5A1E3 };

    private int getColor(int index) {
        return colorvalues[index % colorvalues.length];
    }
}
