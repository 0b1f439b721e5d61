/*
 * Shows MySermonSheet records in a RecyclerView, one row per record, with title, creation time,
 * duration, file size and an icon. Row clicks, long presses and upload-button presses all go to a
 * single listener that the caller sets. The list given to the constructor is held as is, and
 * remove edits that same list in place before telling the RecyclerView which rows moved. Each
 * holder keeps the parent's Context so that binding can load the icon with Glide.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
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

import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.FileUtil;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class MySermonVideoImportRecyclerAdapter extends RecyclerView.Adapter<MySermonVideoImportRecyclerAdapter.MainViewHolder> {
    private List<MySermonSheet> data;

    public MySermonVideoImportRecyclerAdapter(List<MySermonSheet> data) {
        this.data = data;
    }
    /**
     * Callbacks that a host screen implements; each of the three receives the record of the row
     * that was touched.
     */
    public interface OnClickListener{
        void onClick(MySermonSheet localSongSheet, View songView);
        void onUpload(MySermonSheet mySermonSheet);
        void onLongClick(MySermonSheet mySermonSheet);
    }
    /**
     * Null until setOnClickListener is called; every handler checks it for null, so touches before
     * then are ignored.
     */
    private OnClickListener onClickListener;
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_my_sermon_video_import, null);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        MySermonSheet mySongSheet = data.get(position);
        if (mySongSheet == null){
            return;
        }
        holder.titleTv.setText(mySongSheet.getTitle());

        holder.timeTv.setText(TimeUtil.formatMySermonTime(mySongSheet.getCreateAt()));
        // A null duration is shown as 0 instead of being passed through.
        holder.durationTv.setText(TimeUtil.timeFormat(mySongSheet.getDuration() == null ? 0 : mySongSheet.getDuration()));
        // The size is read from the file on disk at bind time; File.length() returns 0 for a path
        // that does not exist, so a missing file shows the text for 0 bytes.
        holder.sizeTv.setText(FileUtil.getStringSizeLengthFile(new File(mySongSheet.getMediaPath()).length()));
        Glide.with(holder.context).load(mySongSheet.getIconPath()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);

        // The handlers capture this bind's record, and each bind replaces the handlers a recycled
        // holder had, so a touch reports the record currently shown in that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null){
                    // The second argument is always null here; no view is handed to the listener.
                    onClickListener.onClick(mySongSheet, null);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null){
                    onClickListener.onLongClick(mySongSheet);
                }
                // Returning true consumes the long press, so a plain click is not also delivered
                // for the same touch.
                return true;
            }
        });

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
        // A null list is reported as empty.
        return data != null ? data.size() : 0;
    }
    /**
     * Finds the first entry equal to sheet by equals, removes it, then signals the removal and
     * rebinds every row after it so their positions stay in step. For example, with 5 rows and
     * index 1, rows 1 to 3 of the new 4-row list are marked changed. A sheet not found in the list
     * changes nothing.
     */
    public void remove(MySermonSheet sheet){
        int index = data.indexOf(sheet);
        if (index >= 0){
            data.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    /**
     * Holds one row's views, filled in by ButterKnife.bind from the inflated item; the fields are
     * package-private so the binding class in this package can assign them.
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
        @BindView(R.id.item_time_tv)
        TextView timeTv;
        @BindView(R.id.item_duration_tv)
        TextView durationTv;
        @BindView(R.id.item_size_tv)
        TextView sizeTv;
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_upload_btn)
        Button uploadBtn;
    }
}
