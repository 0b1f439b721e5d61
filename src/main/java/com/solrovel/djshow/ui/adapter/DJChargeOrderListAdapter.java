/*
 * Lists charge orders, one row per OrdersBean, showing its description, paid amount, a status
 * label and a formatted time. The adapter only reads the list it was given. Rows come from one
 * layout, and their views are bound by ButterKnife in the holder constructor.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJChargeOrderListResultBean;
import com.solrovel.djshow.utils.DJUtils;

import java.util.List;

public class DJChargeOrderListAdapter extends RecyclerView.Adapter<DJChargeOrderListAdapter.ChargeOrderListHolder> {
    private List<DJChargeOrderListResultBean.ResultBean.OrdersBean> datas;

    public DJChargeOrderListAdapter(List<DJChargeOrderListResultBean.ResultBean.OrdersBean> datas) {
        this.datas = datas;
    }

    @Override
    public ChargeOrderListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_charge_order_list, null);
        return new ChargeOrderListHolder(view);
    }

    @Override
    public void onBindViewHolder(ChargeOrderListHolder holder, int position) {
        DJChargeOrderListResultBean.ResultBean.OrdersBean bean = datas.get(position);
        holder.orderSubject.setText(bean.desc);
        // The amount is joined as it is: for example, a total_fee of 30 shows 支付金额：30元.
        holder.orderTotalFee.setText("支付金额：" + bean.total_fee + "元");
        holder.orderStatus.setText(getPayStatusStr(bean.statusX));
        // The raw time value is passed to DJUtils.convertTimeTime, and its result is shown as it
        // is.
        holder.orderTime.setText(DJUtils.convertTimeTime(bean.time));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Maps the numeric order status to a label: 1 gives 未支付, 2 gives 支付成功, and any other value,
     * such as 0 or 3, falls through to 处理中.
     */
    private String getPayStatusStr(int status) {
        switch (status) {
            case 1:
                return "未支付";
            case 2:
                return "支付成功";
            default:
                return "处理中";
        }
    }

    public static class ChargeOrderListHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.order_total_fee)
        TextView orderTotalFee;
        @BindView(R.id.order_subject)
        TextView orderSubject;
        @BindView(R.id.order_status)
        TextView orderStatus;
        @BindView(R.id.order_time)
        TextView orderTime;

        ChargeOrderListHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
