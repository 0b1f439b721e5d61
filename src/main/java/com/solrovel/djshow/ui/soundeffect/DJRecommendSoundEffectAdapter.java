/*
 * Lists recommended sound effects, each row showing a name and a use button whose look comes from
 * DJSoundEffectManager at bind time. A row appears as in use only when effects are switched on, a
 * current effect exists and that effect's id equals the row's mid. Tapping an in-use row turns
 * effects off in the manager directly. Tapping any other row passes its bean and position to the
 * caller's listener. Rows do not redraw on their own, so the button reflects the manager only as
 * it was when the row was last bound.
 */
package com.solrovel.djshow.ui.soundeffect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.DJRecommendSongEffectBean;

import java.util.List;

public class DJRecommendSoundEffectAdapter extends RecyclerView.Adapter<DJRecommendSoundEffectAdapter.RecommendListHolder> {

    private Context mContext;
    private List<DJRecommendSongEffectBean.ResultBean.ServiceEffectDataBean> datas;

    private OnUseClickListener mOnUseClickListener;

    public DJRecommendSoundEffectAdapter(Context mContext, List<DJRecommendSongEffectBean.ResultBean.ServiceEffectDataBean> datas, OnUseClickListener onUseClickListener) {
        this.mContext = mContext;
        this.datas = datas;
        this.mOnUseClickListener = onUseClickListener;
    }

    @NonNull
    @Override
    public RecommendListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without a parent, and ButterKnife in the holder then fills its
        // fields.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_recommend_sound_effent, null);
        return new RecommendListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendListHolder holder, int position) {
        DJRecommendSongEffectBean.ResultBean.ServiceEffectDataBean bean = datas.get(position);
        holder.tvName.setText(bean.name);

        // The null check comes before .id is read, so an open switch with no current effect falls
        // through to the plain use state.
        if(DJSoundEffectManager.getInstance().isOpenSoundEffect() && DJSoundEffectManager.getInstance().getCurEffectBean() != null && bean.mid.equals(DJSoundEffectManager.getInstance().getCurEffectBean().id)){
            holder.tvUse.setBackgroundResource(R.drawable.dj_bg_recommend_sound_effect_select);
            // This grey text goes with the selected background and marks the row as active.
            holder.tvUse.setTextColor(0xFFA8A8A8);
            holder.tvUse.setText("取消使用");

            holder.tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only turns the switch off, and the listener does not rebind the row.
                    DJSoundEffectManager.getInstance().setIsOpenSoundEffect(false);
                }
            });
        }else{
            holder.tvUse.setBackgroundResource(R.drawable.dj_bg_recommend_sound_effect_normal);
            // The pink text goes with the normal background for rows that are not in use.
            holder.tvUse.setTextColor(0xFFEC2D64);
            holder.tvUse.setText("使用");

            holder.tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the tap does nothing.
                    if(mOnUseClickListener != null){
                        // The position is captured when the row is bound.
                        mOnUseClickListener.onUseClick(bean, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * The fields are filled from tv_name and tv_use by the holder binding class when the
     * constructor calls ButterKnife.bind.
     */
    public static class RecommendListHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_use)
        TextView tvUse;

        RecommendListHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnUseClickListener{
        void onUseClick(DJRecommendSongEffectBean.ResultBean.ServiceEffectDataBean effectBean, int position);
    }
}
