/*
 * RecyclerView adapter for the effect list. Row 0 shows the temporary custom effect, and rows 1
 * onward show datas shifted by one. Each bind asks DJSoundEffectManager whether effects are on and
 * which effect is current, then draws the row either as in use with a cancel action or as unused
 * with a use action. Use and name clicks go back to the caller through OnUseClickListener, while
 * cancel turns effects off directly in the manager.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.LogUtil;

import java.util.List;
import java.util.Objects;

public class DJSystemSoundEffectAdapter extends RecyclerView.Adapter<DJSystemSoundEffectAdapter.SystemListHolder> {

    private Context mContext;
    private List<DJSoundEffectBean> datas;
    private OnUseClickListener mOnUseClickListener;
    private DJSoundEffectBean customEffectTemp;
    /**
     * Set during binding to the position of a row drawn as in use; it is not reset when no row is
     * in use.
     */
    private int mCurUseEffectIndex = 0;

    public DJSystemSoundEffectAdapter(Context context, List<DJSoundEffectBean> datas, OnUseClickListener clickListener) {
        this.mContext = context;
        this.datas = datas;
        this.mOnUseClickListener = clickListener;
    }

    @Override
    public SystemListHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dj_item_system_effect, viewGroup, false);
        return new SystemListHolder(v);
    }

    @Override
    public void onBindViewHolder(SystemListHolder holder, int position) {
        DJSoundEffectBean bean;
        if (position == 0) {
            bean = customEffectTemp;
        } else {
            bean = datas.get(position - 1);
        }
        // Row 0 is not bound while no temporary custom effect is set, so the holder keeps whatever
        // it showed before.
        if (bean == null) return;

        if (position == 0) {
            // Only row 0 makes the name clickable; the other rows clear the listener so a recycled
            // holder loses it.
            holder.tvName.setText(customEffectTemp.name + " >");
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnUseClickListener.onNameClick();
                }
            });
        } else {
            holder.tvName.setText(bean.name);
            holder.tvName.setOnClickListener(null);
        }
        if (DJSoundEffectManager.getInstance().isOpenSoundEffect() &&
                (DJSoundEffectManager.getInstance().getCurEffectBean() != null &&
                        Objects.equals(DJSoundEffectManager.getInstance().getCurEffectBean().id, bean.id))) {
            holder.tvUse.setBackgroundResource(R.drawable.dj_bg_recommend_sound_effect_select);
            holder.tvUse.setTextColor(0xffa8a8a8);
            holder.tvUse.setText("取消使用");
            holder.rlItem.setSelected(true);
            // Updated as rows bind, so it holds the last in-use row that was bound.
            mCurUseEffectIndex = position;
            holder.tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DJSoundEffectManager.getInstance().setIsOpenSoundEffect(false);
                }
            });
        } else {
            holder.tvUse.setBackgroundResource(R.drawable.dj_bg_recommend_sound_effect_normal);
            holder.tvUse.setTextColor(0xffec2d64);
            holder.tvUse.setText("使用");
            holder.rlItem.setSelected(false);
            // bean is assigned in two branches, so it is copied to an effectively final local for
            // the listener; position includes the leading custom row.
            DJSoundEffectBean finalBean = bean;
            holder.tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnUseClickListener != null) {
                        mOnUseClickListener.onUseClick(finalBean, position);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // The extra row is the temporary custom effect at position 0.
        return datas.size() + 1;
    }

    public int getCurUseEffectIndex() {
        LogUtil.e("xcsu   bbbbb");
        return mCurUseEffectIndex;
    }

    /**
     * Does not refresh the list; the adapter must be notified before row 0 redraws.
     */
    public void setCustomEffectTemp(DJSoundEffectBean customEffectTemp) {
        this.customEffectTemp = customEffectTemp;
    }

    public interface OnUseClickListener {
        void onUseClick(DJSoundEffectBean effectBean, int position);

        void onNameClick();
    }

    /**
     * ButterKnife.bind in the constructor fills these package-private fields from the row layout.
     */
    public static class SystemListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_system_effect_name)
        TextView tvName;
        @BindView(R.id.tv_effect_status)
        TextView tvUse;
        @BindView(R.id.rl_item)
        RelativeLayout rlItem;

        SystemListHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
