/*
 * Turns the preview adapter into a song picker. After the parent bind, each row shows its
 * checkbox, and a tap anywhere on the row toggles it. The checked state is stored in the record's
 * isSelect field. Each change reports the new selected count through CallBack. Records the
 * callback says are already in the song list get a disabled check icon and a visible cover.
 */
package cn.symetix.gallavia.songlist.adapter;

import android.view.View;
import android.widget.CompoundButton;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.songlist.holder.SongListDetailHolder;
import cn.symetix.gallavia.songlist.util.SongListUtil;

import com.garretra.kshare.requestobjs.WeiBo;

public class SongListSongsForSelectAdapter extends SongListSongsForPreviewAdapter implements CompoundButton.OnCheckedChangeListener {
    private CallBack mCallBack;

    @Override
    public void onBindViewHolder(final SongListDetailHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);

        WeiBo item = mWeibos.get(position);

        holder.ll_checkbox.setVisibility(View.VISIBLE);
        holder.btn_sing.setVisibility(View.GONE);
        holder.ll_move.setVisibility(View.GONE);
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.performClick();
            }
        });
        // The listener is detached before the state is restored, so setChecked on a recycled
        // holder does not fire onCheckedChanged. Firing it would write one record's state into
        // another and report a false count.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isSelect);
        holder.checkBox.setOnCheckedChangeListener(this);
        // The tag carries the record, so this one shared listener knows which record changed.
        holder.checkBox.setTag(item);

        // The parent bind may have shown the cover for a private record. It is reset here and
        // shown again only for records already in the song list.
        holder.v_cover.setVisibility(View.GONE);
        holder.v_cover.setOnClickListener(null);

        // Without a callback, the checkbox background is left as the layout sets it and the cover
        // stays hidden.
        if (mCallBack != null) {
            boolean isExist = mCallBack.isTidExistInSonglist(item.tid);
            if (isExist) {
                holder.checkBox.setBackgroundResource(R.drawable.icon_check_disable);
                holder.v_cover.setVisibility(View.VISIBLE);
            }else {
                holder.checkBox.setBackgroundResource(R.drawable.selector_checkbox);
                holder.v_cover.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        WeiBo item = (WeiBo) buttonView.getTag();
        if (item != null) {
            item.isSelect = isChecked;
        }
        buttonView.setChecked(isChecked);
        if (mCallBack != null) {
            // The count is recomputed from the whole list on each change, not adjusted by one.
            mCallBack.onCheckedChanged(SongListUtil.getSelectCount(mWeibos));
        }
    }

    public CallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Implemented by the screen that hosts the picker. It receives selection counts and answers
     * whether a tid is already in the target song list.
     */
    public interface CallBack {
        void onCheckedChanged(int count);

        boolean isTidExistInSonglist(String tid);
    }
}
