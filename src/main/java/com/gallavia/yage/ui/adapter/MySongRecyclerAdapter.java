/*
 * Shows MySongSheet records in a RecyclerView and reports row clicks, long presses and
 * upload-button presses to one listener. Each bind fills in the title, singer, creation time,
 * duration and grade. It then picks the icon source and the MV tag from the media type, and the
 * upload button's label from the status. The constructor's list is held as given, and remove edits
 * it in place before notifying the RecyclerView.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.sheets.MySongSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.TimeUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class MySongRecyclerAdapter extends RecyclerView.Adapter<MySongRecyclerAdapter.MainViewHolder> {
    private List<MySongSheet> data;

    public MySongRecyclerAdapter(List<MySongSheet> data) {
        this.data = data;
    }
    /**
     * Host callbacks; each receives the record of the touched row, and onUpload fires from the
     * row's button rather than from the row itself.
     */
    public interface OnClickListener{
        void onClick(MySongSheet localSongSheet);
        void onUpload(MySongSheet localSongSheet);
        void onLongClick(MySongSheet mySongSheet);
    }
    /**
     * Stays null until set; every handler checks it, so touches before then do nothing.
     */
    private OnClickListener onClickListener;
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_my_song, null);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        MySongSheet mySongSheet = data.get(position);
        if (mySongSheet == null){
            return;
        }
        holder.titleTv.setText(mySongSheet.getName());
        holder.albumTv.setText(mySongSheet.getSinger());

        holder.timeTv.setText(TimeUtil.formatMySongTime(mySongSheet.getCreateAt()));
        holder.durationTv.setText(TimeUtil.timeFormat(mySongSheet.getDuration()));
        // A null or empty grade clears the text explicitly, because a recycled holder may still
        // show the grade of an earlier row.
        if (!TextUtils.isEmpty(mySongSheet.getGrade())){
            holder.gradeTv.setText(mySongSheet.getGrade());
        }else {
            holder.gradeTv.setText("");
        }
        // Video rows show the MV tag and a thumbnail from the local icon file, falling back to a
        // bundled default image when that file is absent. Every other media type hides the tag and
        // loads the singer picture instead. Both branches set the tag's visibility, so a reused
        // holder never keeps the previous row's tag state.
        switch (mySongSheet.getMediaTypeEnum()){
            case Video:
                holder.mvTagTv.setVisibility(View.VISIBLE);
                if (FileUtil.exists(mySongSheet.getLocalIconPath())){
                    Glide.with(holder.context).load(new File(mySongSheet.getLocalIconPath())).into(holder.iconIv);
                }else {
                    holder.iconIv.setImageResource(com.gallavia.yage.push.R.drawable.dj_share_ic_default);
                }
                break;
            default:
                holder.mvTagTv.setVisibility(View.GONE);
                Glide.with(holder.context).load(mySongSheet.getSingerpic()).into(holder.iconIv);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.onClick(mySongSheet);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null){
                    onClickListener.onLongClick(mySongSheet);
                }
                return true;
            }
        });
        // Status 0, status 1 and a null status all show the button with the same label; status 2
        // shows it with the other label.
        if (mySongSheet.getStatus() != null){
            switch (mySongSheet.getStatus()){
                case 0:
                        holder.uploadBtn.setVisibility(View.VISIBLE);
                        holder.uploadBtn.setText("发布");
                    break;
                case 1:
                        holder.uploadBtn.setVisibility(View.VISIBLE);
                        holder.uploadBtn.setText("发布");
                    break;
                case 2:
                        holder.uploadBtn.setVisibility(View.VISIBLE);
                        holder.uploadBtn.setText("转发");
                    break;
            }
        }else {
            holder.uploadBtn.setVisibility(View.VISIBLE);
            holder.uploadBtn.setText("发布");
        }
        // The same onUpload callback serves both button labels, so the listener can tell them
        // apart only through the record's status.
        holder.uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    onClickListener.onUpload(mySongSheet);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }
    /**
     * Removes the first entry equal to sheet, then notifies the removal and rebinds every later
     * row so their bound positions stay current. For 6 rows and index 2, the 3 rows now at
     * positions 2 to 4 are rebound. Nothing changes if the sheet is absent.
     */
    public void remove(MySongSheet sheet){
        int index = data.indexOf(sheet);
        if (index >= 0){
            data.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    /**
     * Row views set by ButterKnife.bind from the inflated item; the context is the parent's and is
     * used for the Glide loads.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_mv_tag_tv)
        TextView mvTagTv;
        @BindView(R.id.item_grade_tv)
        TextView gradeTv;
        @BindView(R.id.item_time_tv)
        TextView timeTv;
        @BindView(R.id.item_duration_tv)
        TextView durationTv;
        @BindView(R.id.item_album_tv)
        TextView albumTv;
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_upload_btn)
        Button uploadBtn;
    }
}
