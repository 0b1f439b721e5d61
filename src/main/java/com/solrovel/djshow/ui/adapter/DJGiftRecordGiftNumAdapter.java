/*
 * Shows how many of each gift were received, one row per GiftsNumBean, with the gift's small icon,
 * its name and its count. onCreateViewHolder inflates the row and binds its views through
 * ButterKnife. onBindViewHolder fills the row from the bean at that position. Rows have no click
 * handling, and the list is stored as given, so changes to it need a notify call.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJGiftRecordGiftNumResultBean;
import com.gallavia.base.utils.GlideUtil;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class DJGiftRecordGiftNumAdapter extends RecyclerView.Adapter<DJGiftRecordGiftNumAdapter.GiftRecordGiftNumHolder> {

    /**
     * Shared with the caller and read directly by getItemCount and onBindViewHolder, so it must
     * not be null.
     */
    private List<DJGiftRecordGiftNumResultBean.ResultBean.GiftsNumBean> datas;
    private Context mContext;

    public DJGiftRecordGiftNumAdapter(Context context, List<DJGiftRecordGiftNumResultBean.ResultBean.GiftsNumBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public GiftRecordGiftNumHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_gift_record_gift_num, null);
        GiftRecordGiftNumHolder holder = new GiftRecordGiftNumHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GiftRecordGiftNumHolder holder, int position) {
        final DJGiftRecordGiftNumResultBean.ResultBean.GiftsNumBean bean = datas.get(position);
        // Glide applies the common default request options to the icon load; a recycled holder
        // gets a new load into the same view on each bind.
        GlideApp.with(mContext).load(bean.iconpath_s).apply(GlideUtil.defaultRequestOption()).into(holder.giftItemImage);
        holder.giftItemName.setText(bean.name);
        // The count is followed by a fixed suffix with no space: giftcount 3 gives "3" plus that
        // suffix.
        holder.giftItemValue.setText(bean.giftcount + "个");
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Binds its three views through ButterKnife, so the fields stay non-private and the ids must
     * be present in the row layout.
     */
    public static class GiftRecordGiftNumHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.gift_item_image)
        ImageView giftItemImage;
        @BindView(R.id.gift_item_name)
        TextView giftItemName;
        @BindView(R.id.gift_item_value)
        TextView giftItemValue;

        GiftRecordGiftNumHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
