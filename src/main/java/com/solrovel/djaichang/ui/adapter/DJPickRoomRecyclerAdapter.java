/*
 * Shows rooms in a grid with two kinds of cells: recommended rooms drawn as a full-width banner,
 * and ordinary rooms drawn as square half-width tiles. The constructor installs
 * DJPickRoomMultiTypeSupport, which picks the layout for each room and gives recommended rooms two
 * columns. onCreateViewHolder then sizes the root view of each new holder by its type. Binding
 * fills in the cover, name, user and mic counts, a status line with a media icon, and an optional
 * label. It also attaches a click that opens the live room, with a route built from the tab name
 * given to setTabName.
 */
package com.solrovel.djaichang.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.base.bean.Room;
import cn.gallavia.blackbeauty.main.adapter.PickRoomMultiTypeSupport;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.widget.BaseMultiRecyclerAdapter;
import cn.symetix.gallavia.widget.RecyclerViewHolder;

import com.gallavia.base.manager.UmengManager;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.requestobjs.ConvertClass;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.bitmaputil.PlayerImageAminDisplayer;

public class DJPickRoomRecyclerAdapter extends BaseMultiRecyclerAdapter<Room> {

    private String mtableName;


    private DJPickRoomMultiTypeSupport multiTypeSupport;

    public DJPickRoomRecyclerAdapter(Context context) {
        super(context, 0, new DJPickRoomMultiTypeSupport());
        // The base class holds the support as its general interface. The cast restores access to
        // the span lookup and to getItemViewType.
        multiTypeSupport = (DJPickRoomMultiTypeSupport) getMultiItemTypeSupport();
        setCustomerGridSpan(multiTypeSupport.spanSizeLookup);
    }


    /**
     * 设置进入房间时路由中使用的标签名
     */
    public void setTabName(String mtableName) {
        this.mtableName = mtableName;
    }

    @Override
    public void bindData(RecyclerViewHolder recyclerViewHolder, Room data, int position) {
        int viewType = multiTypeSupport.getItemViewType(position, data);
        // The type is derived from the room on each bind. showItem fills the same views for every
        // type, so both layouts need the ids it looks up.
        PickRoomMultiTypeSupport.Type type = PickRoomMultiTypeSupport.Type.parse(viewType);
        showItem(recyclerViewHolder, data, type);
    }

    private static final int HEAD_HEIGHT = 220;//推荐的banner高度
    private static final int HEAD_WIDTH = 343;//推荐的banner宽度


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder recyclerViewHolder = super.onCreateViewHolder(parent, viewType);
        PickRoomMultiTypeSupport.Type type = PickRoomMultiTypeSupport.Type.parse(viewType);
        // Types that match neither branch are returned without resizing.
        if (type == PickRoomMultiTypeSupport.Type.ITEM) {
            resize(recyclerViewHolder);
            return recyclerViewHolder;
        } else if (type == PickRoomMultiTypeSupport.Type.RECOMMEND) {
            resizeTopView(recyclerViewHolder);
            return recyclerViewHolder;
        }
        return recyclerViewHolder;
    }

    private void showItem(RecyclerViewHolder holder, Room data, PickRoomMultiTypeSupport.Type type) {
        GlideApp.with(getContext())
                .load(data.getImg_path_m())
                .transform(new PlayerImageAminDisplayer())
                .into((ImageView) holder.getView(R.id.hot_item_image_01));

        holder.setText(R.id.hot_item_text_01, data.getName());
        // Appending an empty string turns the counts into text for setText.
        holder.setText(R.id.hot_item_num_01, data.getUsercount() + "");
        holder.setText(R.id.tv_micnt_num_01, data.getMicnt() + "");

        showRoomType(data, (ImageView) holder.getView(R.id.hot_item_type_01), (TextView) holder.getView(R.id.tv_status_01));
        showRoomTypeTextView(data, (TextView) holder.getView(R.id.tv_room_type_01));
        holder.itemView.setTag(data);

        // A fresh listener is attached on every bind, so a recycled row always opens the room it
        // now shows.
        holder.itemView.setOnClickListener(view -> {

            if (view.getTag() instanceof Room) {
                // The route is built at click time, so it uses whatever tab name is set when the
                // row is tapped.
                data.setRoute("直播-" + mtableName);
                LiveRoomShareObject.launch(getContext(), ConvertClass.convertRoomObj(data));
                UmengManager.get().onEvent("DJ_AC_ROOM_PAGE_ENTRY");
            }
        });
        data.setHasDrawing(true);
    }

    private void resizeTopView(RecyclerViewHolder recyclerViewHolder) {
        View view = recyclerViewHolder.getView(R.id.hot_item_01);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int padding = UIUtil.getInstance().dp2px(16f);
        int width = UIUtil.getInstance().getmScreenWidth() - padding * 2;
        // At 1080 px wide with dp2px(16) = 48, width is 1080 - 96 = 984, and height is 984 * 220 /
        // 343 = 631 after integer division. Only the height is changed.
        int height = width * HEAD_HEIGHT / HEAD_WIDTH;
        params.height = height;
        view.setLayoutParams(params);
    }

    private void resize(RecyclerViewHolder recyclerViewHolder) {
        View view = recyclerViewHolder.getView(R.id.hot_item_01);
        ViewGroup.LayoutParams params = view.getLayoutParams();

        Resources resources = getContext().getResources();
        int padding = (int) resources.getDimension(R.dimen.bb_all_medium_merge);
        // Three gaps are removed: one on each side and one between the two columns. With a 1080 px
        // screen and 30 px gaps that leaves 990, so each tile is a 495 px square.
        int screenWidth = UIUtil.getInstance().getmScreenWidth() - padding * 3;
        int width = screenWidth / 2;
        params.height = params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * 显示房间状态
     */
    private void showRoomType(Room data, ImageView imageView, TextView textView) {
        if (data == null || imageView == null || textView == null)
            return;
        // The icon starts out visible, and the switch below hides it only for audio rooms.
        imageView.setVisibility(View.VISIBLE);
        com.garretra.kshare.requestobjs.Room.RoomOnMicMediaType type = com.garretra.kshare.requestobjs.Room.RoomOnMicMediaType.getType(data.getOnmic_media_type());
        //显示房间状态
        if (data.getAnchor() != null && data.getAnchor().getBanzou() != null) {
            // The default status is "在唱:" plus the song name, and the checks below may override
            // it. The multi-mic check runs last, so it wins. For example, a room that is not
            // long-mic with song name "未知" first becomes "在唱:手机伴奏"; if it is also Multi_Mic, it
            // ends as "聊天中".
            textView.setText("在唱:" + data.getAnchor().getBanzou().getName());
            if (data.isLongMic()) {
                if ("直播中".equals(data.getAnchor().getBanzou().getName())) {
                    textView.setText("聊天中");
                }
            }
            if (!data.isLongMic()) {
                if ("未知".equals(data.getAnchor().getBanzou().getName())) {
                    textView.setText("在唱:手机伴奏");
                }
            }
            if (type == com.garretra.kshare.requestobjs.Room.RoomOnMicMediaType.Multi_Mic) {
                if ("直播中".equals(data.getAnchor().getBanzou().getName()) || "未知".equals(data.getAnchor().getBanzou().getName())) {
                    textView.setText("聊天中");
                }
            }
        } else if (data.getMics() != null && data.getMics().size() != 0) {
            textView.setText("聊天中");
        } else {
            textView.setText("无人唱歌");
        }
        switch (type) {
            case Audio:
                imageView.setVisibility(View.GONE);
                break;
            case Video:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_online_video);
                break;
            case Multi_Mic:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.icon_online_mic);
                break;
            case Multi_Call:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.multi_call);
                break;
            // Other media types keep the icon visible, as set above.
            default:
                break;
        }
    }

    /**
     * 显示房间标签
     */
    private void showRoomTypeTextView(Room data, TextView textView) {
        if (data == null || textView == null) {
            return;
        }
        // An empty or null label hides the label view. Otherwise the view is shown with that text.
        if (TextUtils.isEmpty(data.getLabel())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(data.getLabel());
        }


    }
}
