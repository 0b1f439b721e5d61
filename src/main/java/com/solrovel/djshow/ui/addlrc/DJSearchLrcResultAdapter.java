/*
 * Shows search results as rows of song name and singer, and reports the tapped row's bean to a
 * listener. It renders a list supplied by the caller rather than owning one. Content changes made
 * by the caller, followed by notifyDataSetChanged, are what refresh it. Each holder finds its
 * views through ButterKnife when it is created, so binding a row only sets text and a click
 * listener.
 */
package com.solrovel.djshow.ui.addlrc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.net.resp.RespBody;

import java.util.List;

public class DJSearchLrcResultAdapter extends RecyclerView.Adapter<DJSearchLrcResultAdapter.SearchResultHolder> {
    /**
     * The caller's list is stored by reference, so changes made by the activity appear here
     * directly.
     */
    private List<RespBody.DJGetSearchLrcListBean.SearchLrcBean> datas;
    private OnItemClickListener mOnItemClickListener;


    public DJSearchLrcResultAdapter(List<RespBody.DJGetSearchLrcListBean.SearchLrcBean> datas, OnItemClickListener listener) {
        this.datas = datas;
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RespBody.DJGetSearchLrcListBean.SearchLrcBean searchLrcBean);
    }

    @Override
    public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_search_edit_lrc, null);
        SearchResultHolder holder = new SearchResultHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchResultHolder holder, int position) {
        // The position must index into the shared list, so the list must not shrink without a
        // matching notify.
        RespBody.DJGetSearchLrcListBean.SearchLrcBean listBean = datas.get(position);
        holder.nameTv.setText(listBean.name);
        holder.singernameTv.setText(listBean.singername);
        // The listener is replaced on every bind and captures this position's bean. A recycled row
        // therefore reports its current item, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(listBean);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Returns zero before the first search, when the shared list is empty.
        return datas.size();
    }


    public static class SearchResultHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name_tv)
        TextView nameTv;
        @BindView(R.id.singername_tv)
        TextView singernameTv;

        SearchResultHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
