/*
 * Shows a list of MySermonSheet entries, one row each, with title, creation time, duration, icon
 * and a publish button whose label and visibility follow the entry's status. Tapping a row marks
 * its entry as previewing, clears the flag on the previously tapped entry, redraws that entry's
 * row, and records the new one in preMySermonSet. Long presses and the button report to the
 * OnClickListener. remove deletes an entry and rebinds the rows after it.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.storage.db.sheets.MySermonSheet;
import com.gallavia.base.utils.GlideUtil;
import com.gallavia.base.utils.TimeUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class MySermonRecyclerAdapter extends RecyclerView.Adapter<MySermonRecyclerAdapter.MainViewHolder> {


    private List<MySermonSheet> data;
    /**
     * Holds the last tapped entry, so its preview panel can be switched off when a different entry
     * is tapped.
     */
    private MySermonSheet preMySermonSet;

    public MySermonRecyclerAdapter(List<MySermonSheet> data) {
        this.data = data;
    }

    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mainView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_my_sermon, null);
        return new MainViewHolder(mainView, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // A null list makes getItemCount return 0, so binding only runs when data is present.
        final MySermonSheet item = data.get(position);
        if(item == null){
            return;
        }

        holder.titleTv.setText(item.getTitle());
        holder.timeTv.setText(TimeUtil.formatMySermonTime(item.getCreateAt()));
        // A null duration is formatted as 0.
        holder.durationTv.setText(TimeUtil.timeFormat(item.getDuration() == null ? 0 : item.getDuration()));
        Glide.with(holder.context).load(item.getIconPath()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
        // The previewing flag lives on the entry, not the holder, so the panel state survives
        // rebinding.
        holder.previewLL.setVisibility(item.isPreviewing ? View.VISIBLE : View.GONE);
        // Status 2 disables the button and labels it as published; a null or any other status
        // leaves it enabled.
        if(item.getStatus() != null && item.getStatus() == 2){
            holder.uploadBtn.setEnabled(false);
            holder.uploadBtn.setText("已发布");
        }else{
            holder.uploadBtn.setEnabled(true);
            holder.uploadBtn.setText("发布");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    // The old preview is cleared only when the ids differ, so tapping the same
                    // entry again keeps it previewing. Ids decide the comparison, while indexOf
                    // below locates the row via equals.
                    if (preMySermonSet != null && preMySermonSet.getId() != null && item.getId() != null && !preMySermonSet.getId().equals(item.getId())) {
                        int len = data.indexOf(preMySermonSet);
                        // If the old entry is no longer in the list, indexOf gives -1 and neither
                        // its flag nor any row is touched.
                        if(len >= 0 && len < data.size()){
                            preMySermonSet.isPreviewing = false;
                            notifyItemChanged(len);
                        }
                    }
                    item.isPreviewing = true;
                    // Shows the panel on this holder at once instead of waiting for a rebind.
                    holder.previewLL.setVisibility(View.VISIBLE);
                    onClickListener.onClick(item, holder.previewLL, holder.itemView);
                    preMySermonSet = item;
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(item);
                }
                // Returning true consumes the long press.
                return true;
            }
        });

        // Status 0 shows the button as 发布, 1 hides it, and 2 shows it as 已发布. A null status shows
        // it as 发布.
        if(item.getStatus() != null) {
            int status = item.getStatus();
            switch (status) {
                case 0:
                    holder.uploadBtn.setVisibility(View.VISIBLE);
                    holder.uploadBtn.setText("发布");
                    break;
                case 1:
                    holder.uploadBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.uploadBtn.setVisibility(View.VISIBLE);
                    holder.uploadBtn.setText("已发布");
                    break;

            }
        }else{
            holder.uploadBtn.setVisibility(View.VISIBLE);
            holder.uploadBtn.setText("发布");
        }
        holder.uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onUpload(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_time_tv)
        TextView timeTv;
        @BindView(R.id.item_duration_tv)
        TextView durationTv;
        @BindView(R.id.item_upload_btn)
        Button uploadBtn;
        @BindView(R.id.item_preview_ll)
        LinearLayout previewLL;

        public Context context;

        public MainViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Looks the entry up by equals, then rebinds every row from that index to the end. For
     * example, removing index 2 from 6 entries leaves 5 and rebinds positions 2 to 4.
     */
    public void remove(MySermonSheet item){
        int len = data.indexOf(item);
        if(len >= 0){
            data.remove(len);
            notifyItemRemoved(len);
            notifyItemRangeChanged(len, data.size() - len);
        }
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Callbacks for a row tap (with the preview panel and the row view), a long press, and the
     * publish button.
     */
    public interface OnClickListener {
        public void onClick(MySermonSheet item, View previewView, View itemView);

        public void onLongClick(MySermonSheet item);

        public void onUpload(MySermonSheet item);
    }
}
