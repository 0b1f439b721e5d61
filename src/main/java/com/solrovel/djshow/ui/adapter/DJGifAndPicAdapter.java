/*
 * Shows a grid of picture and GIF entries described by ResMetaInfo, with taps reported to a
 * KeyboardListener. The type given to the constructor is passed to every holder, where it sets the
 * cell size, and is read again on bind to decide whether the selection mark appears. Entries of
 * the empty type show an add placeholder. Pictures load normally, and other types load as a static
 * bitmap through Glide.
 */
package com.solrovel.djshow.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.yage.App;
import com.solrovel.djshow.ui.bean.ResMetaInfo;
import com.solrovel.djshow.ui.listener.KeyboardListener;
import com.garretra.kshare.GlideApp;

import java.util.List;

public class DJGifAndPicAdapter extends RecyclerView.Adapter<DJGifAndPicAdapter.GifAndPicViewHolder> {


    private List<ResMetaInfo> list;
    private KeyboardListener listener;
    private int type;// GifAndPicViewHolder.TYPE_NORMAL or TYPE_EDIT

    public DJGifAndPicAdapter(List<ResMetaInfo> list, KeyboardListener listener, int type) {
        this.list = list;
        this.listener = listener;
        this.type = type;
    }
    /**
     * Once hideGif is called, later binds no longer show the GIF badge. Nothing turns it back on,
     * and cells already bound keep their badge until they are rebound.
     */
    boolean showGif=true;
    public void hideGif(){
        showGif=false;
    }
    @Override
    public GifAndPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        GifAndPicViewHolder viewHolder = new GifAndPicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_gif_and_pic_info, null),type);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GifAndPicViewHolder holder, int position) {
        final ResMetaInfo info = list.get(position);
        if (info.getType()==ResMetaInfo.TYPE_EMPTY){
            holder.iv_res_icon.setImageResource(R.drawable.dj_res_edit_add);
        }else {
            if (info.getType() == ResMetaInfo.TYPE_LOCAL_PIC || info.getType() == ResMetaInfo.TYPE_NET_PIC){
                GlideApp.with(App.getInstance())
                        .load(info.getPath()).into(holder.iv_res_icon);
            }else {
                // Entries that are neither empty nor pictures, such as the GIF types, load with
                // asBitmap, so the cell shows a still image instead of an animation.
                String url = info.getPath();
                GlideApp.with(App.getInstance())
                        .asBitmap()
                        .load(url).into(holder.iv_res_icon);
            }
        }
        // The selection mark is hidden in normal mode and for the empty placeholder. Otherwise its
        // selected state mirrors info.isSelect.
        holder.iv_select.setVisibility(type==GifAndPicViewHolder.TYPE_NORMAL||info.getType()==ResMetaInfo.TYPE_EMPTY?View.GONE:View.VISIBLE);
        holder.iv_select.setSelected(info.isSelect);
        // INVISIBLE rather than GONE keeps the badge's space reserved, so the cell layout does not
        // shift when the badge is off.
        holder.iv_gif_tag.setVisibility(showGif&&(info.getType()==ResMetaInfo.TYPE_LOCAL_GIF || info.getType() == ResMetaInfo.TYPE_NET_GIF)?View.VISIBLE:View.INVISIBLE);
        // The click handler reads the entry back from the tag at click time, so a recycled view
        // reports the entry it was last bound to.
        holder.itemView.setTag(info);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResMetaInfo tag = (ResMetaInfo) v.getTag();
                listener.onResMetaInfoSelect(tag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public static class GifAndPicViewHolder extends RecyclerView.ViewHolder {
        public static final int TYPE_NORMAL=1;
        public static final int TYPE_EDIT=2;

        @BindView(R.id.iv_res_icon)
        public ImageView iv_res_icon;
        @BindView(R.id.iv_select)
        public ImageView iv_select;
        @BindView(R.id.iv_gif_tag)
        public ImageView iv_gif_tag;
        @BindView(R.id.rl_container)
        public RelativeLayout rl_container;

        public GifAndPicViewHolder(View v,int type) {
            super(v);
            ButterKnife.bind(this, v);
            ViewGroup.LayoutParams layoutParams = rl_container.getLayoutParams();
            // Normal cells divide the screen width minus 14 dp into four squares. On a 1080 px
            // screen at 3x density that is (1080 − 42) / 4 = 259 px after truncation. Edit cells
            // use a plain quarter of the width, and any other type keeps the layout's own size.
            if (type==TYPE_NORMAL){
                layoutParams.width = (DisplayUtil.getScreenWidth(App.getInstance())
                        - DisplayUtil.dp2px(App.getInstance(), 14)) / 4;
                layoutParams.height = layoutParams.width;
            } else if (type == TYPE_EDIT) {
                layoutParams.width = (DisplayUtil.getScreenWidth(App.getInstance()))/4;
                layoutParams.height = layoutParams.width;
            }
            rl_container.setLayoutParams(layoutParams);
        }

    }
}
