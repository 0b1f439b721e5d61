/*
 * Lists suggestion strings in a RecyclerView and colours the start of each one, over a length set
 * by the current query. The tapped string is passed to an optional OnClickListener. Callers set
 * queryStr through setQueryStr before rows are bound; a change affects only rows bound after it.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.utils.LogUtil;

import java.util.List;

public class AutoCompleteRecyclerAdapter extends RecyclerView.Adapter<AutoCompleteRecyclerAdapter.MainViewHolder> {

    private List<String> data;
    private OnClickListener onClickListener;
    /**
     * May be null or empty, in which case no highlighting is applied.
     */
    private String queryStr;

    public AutoCompleteRecyclerAdapter(List<String> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public String getQueryStr() {
        return queryStr;
    }

    public void setQueryStr(String queryStr) {
        this.queryStr = queryStr;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_auto_complete, parent, false);
        MainViewHolder holder = new MainViewHolder(view, parent.getContext());
        return holder;

    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final String value = data.get(position);
        // A null or empty suggestion returns early, so a recycled row keeps its previous text and
        // listener.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SpannableString spannableString = new SpannableString(value);
        // Highlighting needs a non-empty query that is no longer than the suggestion.
        if(!TextUtils.isEmpty(getQueryStr()) && queryStr.length() <= value.length()) {
            try{
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(holder.context.getResources().getColor(com.gallavia.base.R.color.dj_base_default_red));
                // The span always starts at index 0 and ends at the trimmed query length, so the
                // query "ab " on "abcd" colours "ab" whether or not the suggestion begins with
                // those letters.
                spannableString.setSpan(colorSpan, 0, queryStr.trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e){
                // A failure here, such as a missing colour resource, is logged and the row still
                // shows the plain text.
                LogUtil.exception(e);
            }

        }


        holder.nameTv.setText(spannableString);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(value);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data != null ? data.size() : 0;
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        @BindView(R.id.item_name_tv)
        TextView nameTv;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {
        void onClick(String value);
    }

}
