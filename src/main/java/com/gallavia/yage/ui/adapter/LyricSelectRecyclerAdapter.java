/*
 * Lists KLyricSentence lines in a RecyclerView and lets the user toggle each one. The selected
 * flag lives on the sentence objects in the caller's list, not in the adapter. onBindViewHolder
 * reads that flag and each tap flips it. getSelectLyricSentence later collects the flagged
 * sentences in list order.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KLyricSentence;

import java.util.ArrayList;
import java.util.List;

public class LyricSelectRecyclerAdapter extends RecyclerView.Adapter<LyricSelectRecyclerAdapter.MainViewHolder> {

    private List<KLyricSentence> data;
    private OnClickListener onClickListener;


    public LyricSelectRecyclerAdapter(List<KLyricSentence> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_lyric_select, null);
        MainViewHolder holder = new MainViewHolder(itemView, parent.getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        final KLyricSentence itemData = data.get(position);
        if (itemData == null) {
            return;
        }
        holder.contentTv.setText(itemData.getContent());
        // Both views mirror the flag through setSelected. Both are set in either branch because
        // rows are recycled.
        if (itemData.isSelected()) {
            holder.checkIv.setSelected(true);
            holder.contentTv.setSelected(true);
        } else {
            holder.checkIv.setSelected(false);
            holder.contentTv.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped and every row redrawn before the listener runs, so the
                // listener sees the new state. The position passed is the one captured at bind
                // time.
                itemData.setSelected(!itemData.isSelected());
                notifyDataSetChanged();
                if (onClickListener != null) {
                    onClickListener.onClick(itemData, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_radio_btn)
        ImageView checkIv;
        @BindView(R.id.item_content_tv)
        TextView contentTv;

        public Context context;

        public MainViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Walks the whole list in order and copies references to the selected sentences; for example,
     * with selections at indices 1 and 4 the result holds those two, in that order. Here data must
     * be non-null and hold no null entries.
     */
    public ArrayList<KLyricSentence> getSelectLyricSentence() {
        ArrayList<KLyricSentence> sentences = new ArrayList<>();
        for (KLyricSentence sentence : data) {
            if (sentence.isSelected()) {
                sentences.add(sentence);
            }
        }
        return sentences;
    }

    /**
     * Tap callback, called after the flag has flipped and the list has been refreshed.
     */
    public interface OnClickListener {
        void onClick(KLyricSentence lyricSentence, int position);
    }

}
