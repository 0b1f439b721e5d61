/*
 * Binds each Room in the list to a card view and sizes every card from the screen width, measuring
 * once and reusing that size for later binds. Any view lookup in the holder may be null, so
 * binding skips the views a layout lacks. A tap opens the room via LiveRoomShareObject and, for
 * the first four positions, also reports the click with its position.
 */
package cn.gallavia.blackbeauty.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gallavia.blackbeauty.base.bean.Room;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.umeng.JingxuanRecoder;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.ConvertClass;
import com.garretra.kshare.utils.UIUtil;

import java.util.List;

/**
 * Horizontal strip of room cards (cover, name, listener and mic counts); a tap enters the room.
 * Three and a half cards fit across the screen.
 */
public class CardRoomRecyclerAdapter extends RecyclerView.Adapter<CardRoomRecyclerAdapter.ViewHolder> {
    private final Context context;
    private final List<Room> datas;
    /**
     * -1 marks the sizes as not yet measured; the first bind replaces both padding and cardWidth.
     */
    private int padding = -1;
    private int cardWidth;

    public CardRoomRecyclerAdapter(Context context, List<Room> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated without a parent, so the root's XML layout params are lost; each
        // bind sets new ones.
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.bb_item_room_card_item, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Room room = datas.get(position);
        if (holder.tv_name != null) {
            holder.tv_name.setText(room.getName());
        }
        if (holder.iv_icon != null) {
            GlideApp.with(holder.iv_icon.getContext())
                    .load(room.getImg_path_m())
                    .placeholder(R.drawable.default_my)
                    .error(R.drawable.default_my)
                    .into(holder.iv_icon);
        }
        if (holder.tv_person_count != null) {
            holder.tv_person_count.setText(String.valueOf(room.getUsercount()));
        }
        if (holder.tv_mic_count != null) {
            holder.tv_mic_count.setText(String.valueOf(room.getMicnt()));
        }

        // Sizes are worked out on the first bind: the screen less four paddings, over 3.5 cards.
        if (padding < 0) {
            padding = (int) context.getResources().getDimension(R.dimen.bb_all_medium_merge);
            // For example, a 1080 px wide screen with 30 px padding gives (1080 - 120) / 3.5 = 274
            // px per card.
            cardWidth = (int) ((UIUtil.getInstance().getmScreenWidth() - padding * 4) / 3.5f);
        }
        // The root carries the left padding on top of the card width, so cards are one padding apart.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(cardWidth + padding, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(lp);
        // There is left padding only, so the first card also starts one padding from the screen
        // edge.
        holder.itemView.setPadding(padding, 0, 0, 0);
        if (holder.ccl != null) {
            // The cover is square at the card width.
            ViewGroup.LayoutParams cllp = holder.ccl.getLayoutParams();
            cllp.width = cardWidth;
            cllp.height = cardWidth;
            holder.ccl.setLayoutParams(cllp);
        }
        // The position is copied at bind time; only positions 0 to 3 are sent to JingxuanRecoder.
        final int pos = position;
        holder.itemView.setOnClickListener(v -> {
            LiveRoomShareObject.launch(v.getContext(), ConvertClass.convertRoomObj(room));
            if (pos < 4) {
                JingxuanRecoder.on_room_click(v.getContext(), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards. A non-null list is read live, so the caller must notify the
        // adapter after changing it.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Fields are looked up once per inflated view; any of them is null when the layout has no such
     * id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final TextView tv_person_count;
        private final TextView tv_mic_count;
        private final ImageView iv_icon;
        private final View ccl;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_person_count = itemView.findViewById(R.id.tv_person_count);
            tv_mic_count = itemView.findViewById(R.id.tv_mic_count);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            ccl = itemView.findViewById(R.id.ccl);
        }
    }
}
