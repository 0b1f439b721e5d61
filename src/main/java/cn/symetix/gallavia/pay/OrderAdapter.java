/*
 * Binds PayOderInfo records to rows of item_pay_order_v4. getView reuses a row when its tag holds
 * a ViewHolder, and otherwise inflates a new row whose four text views createHolder looks up once.
 * Each row shows the description, the amount written as "支付金额：" plus price plus "元", a status
 * label from getPayStatusStr and payTime as formatted by DateUtil.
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
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ULog;

public class OrderAdapter extends ArrayListAdapter<PayOderInfo> implements AdapterView.OnItemClickListener  {
    
    private static final String TAG = "OrderAdapter";

    public OrderAdapter(Activity context) {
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
        // Item ids are row positions, so an item's id shifts when rows before it are added or
        // removed.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        PayOderInfo info = (PayOderInfo) getItem(index);
        ViewHolder holder;

        // A recycled view whose tag is not a ViewHolder is returned as it is, with nothing bound;
        // a view with no tag is dropped in favour of a newly inflated row.
        if ((null != convertView) && (null != convertView.getTag())) {
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                return convertView;
            }
        } else {
            convertView = mInflater.inflate(R.layout.item_pay_order_v4, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        }
        holder.orderSubject.setText(info.desc);
        holder.orderTotalFee.setText("支付金额：" + info.price+"元");
        holder.orderStatus.setText(getPayStatusStr(info.payStatus));
        holder.orderTime.setText(DateUtil.convertTimeTime(info.payTime));
        
        return convertView;
    }
    
    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        
        holder.orderSubject = (TextView) view.findViewById(R.id.order_subject);
        holder.orderTotalFee = (TextView) view.findViewById(R.id.order_total_fee);
        holder.orderStatus = (TextView) view.findViewById(R.id.order_status);
        holder.orderTime = (TextView) view.findViewById(R.id.order_time);
        
        return holder;
    }

    /**
     * Status 1 gives "未支付" and 2 gives "支付成功"; any other value, including 0 or a negative one,
     * falls to "处理中".
     */
    private String getPayStatusStr(int payStatus) {

        String payStatusnStr = "处理中";
        switch (payStatus) {
            case 1:
                payStatusnStr = "未支付";
                break;
            case 2:
                payStatusnStr = "支付成功";
                break;
            default:
                payStatusnStr = "处理中";
                break;
        }
        return payStatusnStr;
    }

    private static class ViewHolder {
        public TextView orderSubject;
        public TextView orderTotalFee;
        public TextView orderStatus;
        public TextView orderTime;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ULog.d(TAG, "POSITION:" + position + ",id:" + id);
    }

}
