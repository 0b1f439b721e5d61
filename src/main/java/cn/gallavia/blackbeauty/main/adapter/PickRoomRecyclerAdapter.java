/*
 * Shows rooms in a grid, drawing pinned rooms as wide banner cells and the rest as square cells,
 * and opens a room's live page on tap. The constructor hands a PickRoomMultiTypeSupport to the
 * base adapter and reads it back to register its span lookup, so row kind, layout and span width
 * all come from one object. Cell sizes are set once, when a holder is created for its view type.
 * Binding then fills the image, name, counts, status line, media icon and label.
 */
package cn.gallavia.blackbeauty.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gallavia.blackbeauty.base.bean.Room;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.widget.BaseMultiRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.ConvertClass;
import com.garretra.kshare.requestobjs.Room.RoomOnMicMediaType;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.bitmaputil.PlayerImageAminDisplayer;

public class PickRoomRecyclerAdapter extends BaseMultiRecyclerAdapter<Room> {

    private PickRoomMultiTypeSupport multiTypeSupport;

    public PickRoomRecyclerAdapter(Context context) {
        super(context, 0, new PickRoomMultiTypeSupport());
        multiTypeSupport = (PickRoomMultiTypeSupport) getMultiItemTypeSupport();
        setCustomerGridSpan(multiTypeSupport.spanSizeLookup);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, Room data, int position) {
        // The kind is worked out again from the room with the same top test used at creation, not
        // read from the holder.
        PickRoomMultiTypeSupport.Type type = PickRoomMultiTypeSupport.Type.parse(multiTypeSupport.getItemViewType(position, data));
        showItem(holder, data, type);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = super.onCreateViewHolder(parent, viewType);
        PickRoomMultiTypeSupport.Type type = PickRoomMultiTypeSupport.Type.parse(viewType);
        // Sizing here rather than in bindData sets each view's size once; RecyclerView pools
        // holders by view type, so a recycled holder keeps the size that fits its kind.
        if (type == PickRoomMultiTypeSupport.Type.ITEM) {
            resize(holder);
        } else if (type == PickRoomMultiTypeSupport.Type.RECOMMEND) {
            resizeTopView(holder);
        }
        return holder;
    }

    private static final int HEAD_WIDTH = 343;
    private static final int HEAD_HEIGHT = 220;

    private void showItem(RecyclerViewHolder holder, Room room, PickRoomMultiTypeSupport.Type type) {
        GlideApp.with(getContext())
                .load(room.getImg_path_m())
                .transform(new PlayerImageAminDisplayer())
                .into((ImageView) holder.getView(R.id.hot_item_image_01));
        holder.setText(R.id.hot_item_text_01, room.getName());
        holder.setText(R.id.hot_item_num_01, room.getUsercount() + "");
        holder.setText(R.id.tv_micnt_num_01, room.getMicnt() + "");
        showRoomType(room, (ImageView) holder.getView(R.id.hot_item_type_01), (TextView) holder.getView(R.id.tv_status_01));
        showRoomTypeTextView(room, (TextView) holder.getView(R.id.tv_room_type_01));
        // The tag only gates the click; the launch uses the room captured by the listener set in
        // this bind.
        holder.itemView.setTag(room);

        holder.itemView.setOnClickListener(view -> {
            if (view.getTag() instanceof Room) {
                LiveRoomShareObject.launch(getContext(), ConvertClass.convertRoomObj(room));
            }
        });
    }

    private void resizeTopView(RecyclerViewHolder holder) {
        RelativeLayout view = (RelativeLayout) holder.getView(R.id.hot_item_01);
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // Keeps a 343:220 banner over the screen width less 16dp on each side. For example, 1080px
        // wide with 16dp as 48px gives (1080 − 96) × 220 / 343 = 631px high; multiplying before
        // dividing avoids losing precision early.
        p.height = (UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(16.0F)*2) * HEAD_HEIGHT / HEAD_WIDTH;
        view.setLayoutParams(p);
    }

    private void resize(RecyclerViewHolder holder) {
        View view = holder.getView(R.id.hot_item_01);
        ViewGroup.LayoutParams p = view.getLayoutParams();
        int padding = (int) getContext().getResources().getDimension(R.dimen.bb_all_medium_merge);
        // Square cell for two per row with three gaps (both edges and the middle); a 1080px screen
        // with a 30px gap gives (1080 − 90) / 2 = 495px each way.
        p.width = p.height = (UIUtil.getInstance().getmScreenWidth() - (padding * 3)) / 2;
        view.setLayoutParams(p);
    }

    /**
     * 显示直播间类型
     *
     * @param room
     * @param imageViewtype
     * @param textView
     */
    private void showRoomType(Room room, ImageView imageViewtype, TextView textView) {
        if (room == null || imageViewtype == null || textView == null) {
            return;
        }
        imageViewtype.setVisibility(View.VISIBLE);
        RoomOnMicMediaType type = RoomOnMicMediaType.getType(room.getOnmic_media_type());
        // With no anchor accompaniment the line shows chatting or nobody singing, depending on
        // whether any mic is taken; a null mic list counts as empty.
        if (null == room.getAnchor() || null == room.getAnchor().getBanzou()) {
            if (null != room.getMics() && room.getMics().size() != 0) {
                textView.setText("聊天中");
            } else {
                textView.setText("无人唱歌");
            }
        } else {
            // The checks below run in order and each may overwrite the text, so the last match
            // wins. For example, a multi-mic room whose accompaniment is named "直播中" or "未知" ends
            // as "聊天中" even after the phone-accompaniment text was set.
            textView.setText("在唱:" + room.getAnchor().getBanzou().getName());
            if (room.isLongMic() && "直播中".equals(room.getAnchor().getBanzou().getName())) {//长麦房间name = 直播中
                textView.setText("聊天中");
            }

            if (!room.isLongMic() && "未知".equals(room.getAnchor().getBanzou().getName())) {
                textView.setText("在唱:手机伴奏");
            }

            if (type == RoomOnMicMediaType.Multi_Mic && ("直播中".equals(room.getAnchor().getBanzou().getName()) || "未知".equals(room.getAnchor().getBanzou().getName()))) {//多人房直播中和未知
                textView.setText("聊天中");
            }
        }

        // Only the icon depends on media type: audio rooms hide it, and the other listed types
        // show their own drawable.
        switch (type) {
            case Video:
                imageViewtype.setVisibility(View.VISIBLE);
                imageViewtype.setImageResource(R.drawable.icon_online_video);
                break;
            case Audio:
                imageViewtype.setVisibility(View.GONE);
                break;
            case Multi_Mic:
                imageViewtype.setVisibility(View.VISIBLE);
                imageViewtype.setImageResource(R.drawable.icon_online_mic);
                break;
            case Multi_Call:
                imageViewtype.setVisibility(View.VISIBLE);
                imageViewtype.setImageResource(R.drawable.multi_call);
                break;
        }
    }

    /**
     * 显示直播间标签
     *
     * @param room
     * @param textView
     */
    private void showRoomTypeTextView(Room room, TextView textView) {
        if (room == null || textView == null) {
            return;
        }

        // isEmpty treats null and "" alike, so a room without a label has its tag set GONE and
        // taking no space.
        if (TextUtils.isEmpty(room.getLabel())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(room.getLabel());
        }

    }
}
