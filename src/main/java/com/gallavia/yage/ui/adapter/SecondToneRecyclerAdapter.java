/*
 * Shows a list of per-second tone samples, one row per KSecondTone: a time label and twenty bars
 * whose heights come from the entry's tones array. onCreateViewHolder inflates the row layout, and
 * MainViewHolder binds the row's views through ButterKnife. onBindViewHolder then formats the
 * second and resizes each bar. The list given to the constructor is held by reference and read on
 * every bind, so changes to it appear after a notify call.
 */
package com.gallavia.yage.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;

import com.gallavia.base.bean.KAlbum;
import com.gallavia.base.bean.KSecondTone;
import com.gallavia.base.utils.DisplayUtil;
import com.gallavia.base.utils.TimeUtil;

import java.util.List;

public class SecondToneRecyclerAdapter extends RecyclerView.Adapter<SecondToneRecyclerAdapter.MainViewHolder> {

    /**
     * May be null: getItemCount then reports zero rows, so onBindViewHolder is never reached for
     * it.
     */
    private List<KSecondTone> data;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public SecondToneRecyclerAdapter(List<KSecondTone> data) {
        this.data = data;
    }

    public interface OnClickListener {
        void onClick(KAlbum album);
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the row's layout params be applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dj_item_second_tone, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        KSecondTone secondTone = data.get(position);
        // A null entry returns early and leaves the recycled row showing whatever it last
        // displayed.
        if (secondTone == null) {
            return;
        }
        // A negative second blanks the label. Zero and above are formatted.
        if (secondTone.getSecond() >= 0) {
            // The second is scaled by 1000 before formatting; for example, 75 becomes 75000.
            String second = TimeUtil.timeFormat(secondTone.getSecond() * 1000);
            String lastSecond = holder.itemSecondTv.getText().toString();
            // The label is rewritten only when it is empty or differs from the newly formatted
            // text.
            if (TextUtils.isEmpty(lastSecond) || !second.equals(lastSecond)) {
                holder.itemSecondTv.setText(second);
            }
        } else {
            holder.itemSecondTv.setText("");
        }

        // Indices 0 to 19 are read, so tones must hold at least twenty values; a shorter array
        // throws ArrayIndexOutOfBoundsException. Each value passes through DisplayUtil.dp2px
        // before becoming that bar's height.
        setToneHeight(holder.itemTone1, secondTone.getTones()[0]);
        setToneHeight(holder.itemTone2, secondTone.getTones()[1]);
        setToneHeight(holder.itemTone3, secondTone.getTones()[2]);
        setToneHeight(holder.itemTone4, secondTone.getTones()[3]);
        setToneHeight(holder.itemTone5, secondTone.getTones()[4]);
        setToneHeight(holder.itemTone6, secondTone.getTones()[5]);
        setToneHeight(holder.itemTone7, secondTone.getTones()[6]);
        setToneHeight(holder.itemTone8, secondTone.getTones()[7]);
        setToneHeight(holder.itemTone9, secondTone.getTones()[8]);
        setToneHeight(holder.itemTone10, secondTone.getTones()[9]);
        setToneHeight(holder.itemTone11, secondTone.getTones()[10]);
        setToneHeight(holder.itemTone12, secondTone.getTones()[11]);
        setToneHeight(holder.itemTone13, secondTone.getTones()[12]);
        setToneHeight(holder.itemTone14, secondTone.getTones()[13]);
        setToneHeight(holder.itemTone15, secondTone.getTones()[14]);
        setToneHeight(holder.itemTone16, secondTone.getTones()[15]);
        setToneHeight(holder.itemTone17, secondTone.getTones()[16]);
        setToneHeight(holder.itemTone18, secondTone.getTones()[17]);
        setToneHeight(holder.itemTone19, secondTone.getTones()[18]);
        setToneHeight(holder.itemTone20, secondTone.getTones()[19]);

    }

    /**
     * Reuses the bar's existing layout params from the inflated row and changes only the height.
     * Calling setLayoutParams requests a new layout, so the new height shows.
     */
    private void setToneHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = DisplayUtil.dp2px(view.getContext(), height);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return data != null ? data.size() : 0;
    }


    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter. Its view fields
     * are filled by ButterKnife.bind in the constructor.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        /**
         * Context of the RecyclerView the row was created in.
         */
        public Context context;
        @BindView(R.id.item_second_tv)
        TextView itemSecondTv;
        @BindView(R.id.item_tone_1)
        View itemTone1;
        @BindView(R.id.item_tone_2)
        View itemTone2;
        @BindView(R.id.item_tone_3)
        View itemTone3;
        @BindView(R.id.item_tone_4)
        View itemTone4;
        @BindView(R.id.item_tone_5)
        View itemTone5;
        @BindView(R.id.item_tone_6)
        View itemTone6;
        @BindView(R.id.item_tone_7)
        View itemTone7;
        @BindView(R.id.item_tone_8)
        View itemTone8;
        @BindView(R.id.item_tone_9)
        View itemTone9;
        @BindView(R.id.item_tone_10)
        View itemTone10;
        @BindView(R.id.item_tone_11)
        View itemTone11;
        @BindView(R.id.item_tone_12)
        View itemTone12;
        @BindView(R.id.item_tone_13)
        View itemTone13;
        @BindView(R.id.item_tone_14)
        View itemTone14;
        @BindView(R.id.item_tone_15)
        View itemTone15;
        @BindView(R.id.item_tone_16)
        View itemTone16;
        @BindView(R.id.item_tone_17)
        View itemTone17;
        @BindView(R.id.item_tone_18)
        View itemTone18;
        @BindView(R.id.item_tone_19)
        View itemTone19;
        @BindView(R.id.item_tone_20)
        View itemTone20;

        public MainViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            // Must run after super(view) and before any bind, because onBindViewHolder reads these
            // fields directly.
            ButterKnife.bind(this, view);
        }

    }
}
