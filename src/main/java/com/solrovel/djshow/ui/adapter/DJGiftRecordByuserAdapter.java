/*
 * Shows a list of gift records, one row per GiftsBean, each with the sender's avatar, a numbered
 * nickname and a description. The constructor takes the list and a click listener. For each
 * position, onBindViewHolder either fills the row and hooks a click that hands the bean to the
 * listener, or blanks the row when uid is empty. The list is stored as given, so the caller must
 * call the adapter's notify methods after changing it.
 */
package com.solrovel.djshow.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJGiftRecordByuserResultBean;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.yage.ui.view.CircleImageView;
import com.solrovel.djshow.utils.CheckUtil;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class DJGiftRecordByuserAdapter extends RecyclerView.Adapter<DJGiftRecordByuserAdapter.GiftRecordByuserHolder> {

    /**
     * Backing list shared with the caller; it must not be null, since getItemCount and
     * onBindViewHolder read it directly.
     */
    private List<DJGiftRecordByuserResultBean.ResultBean.GiftsBean> datas;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(DJGiftRecordByuserResultBean.ResultBean.GiftsBean bean);

    }

    /**
     * Receives the bean of a clicked row; it may be null, in which case clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public DJGiftRecordByuserAdapter(Context context, List<DJGiftRecordByuserResultBean.ResultBean.GiftsBean> datas,
                                     OnItemClickListener mOnItemClickListener) {
        this.mContext = context;
        this.datas = datas;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public GiftRecordByuserHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflated without a parent, so the row is not attached here; RecyclerView attaches it
        // when it lays the holder out.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_gift_record_by_user, null);
        GiftRecordByuserHolder holder = new GiftRecordByuserHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GiftRecordByuserHolder holder, int position) {
        // The position comes from RecyclerView and is within 0 to getItemCount() - 1, so this get
        // stays in range as long as the list is not changed without a notify call.
        final DJGiftRecordByuserResultBean.ResultBean.GiftsBean bean = datas.get(position);
        // Rows with an empty uid are shown blank, with no avatar, text or click listener.
        if (!CheckUtil.isEmpty(bean.uid)) {
            GlideApp.with(mContext).load(bean.face).apply(GlideUtil.defaultRequestOption()).into(holder.giftItemImageLeft);
            // The rank is 1-based: at position 0 with nickname "nick", the text is "1.nick".
            holder.nameTv.setText((position + 1) + "." + bean.nickname);
            holder.giftItemText.setText(bean.desc);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean is captured per bind, so a recycled holder's click always reports
                    // the bean of its latest bind.
                    if (null != mOnItemClickListener && null != bean) {
                        mOnItemClickListener.onItemClick(bean);
                    }
                }
            });
        } else {
            // Clearing the Glide request and the drawable stops an earlier load for a recycled
            // holder from placing another user's avatar into this blank row.
            GlideApp.with(mContext).clear(holder.giftItemImageLeft);
            holder.giftItemImageLeft.setImageDrawable(null);
            holder.nameTv.setText("");
            holder.giftItemText.setText("");
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time, so it reflects changes the caller has
        // made to it.
        return datas.size();
    }

    /**
     * Holds one row's views. ButterKnife.bind fills the annotated fields through the class named
     * after this holder with a _ViewBinding suffix, so the fields must not be private and each id
     * must exist in the row layout.
     */
    public static class GiftRecordByuserHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.gift_item_image_left)
        CircleImageView giftItemImageLeft;
        @BindView(R.id.ll_title)
        LinearLayout llTitle;
        @BindView(R.id.gift_item_text)
        TextView giftItemText;
        @BindView(R.id.gift_item_layout)
        LinearLayout giftItemLayout;
        @BindView(R.id.gift_item_image_right)
        ImageView giftItemImageRight;
        @BindView(R.id.right_layout)
        LinearLayout rightLayout;
        @BindView(R.id.name_tv)
        TextView nameTv;

        GiftRecordByuserHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
