/*
 * Shows a horizontal strip of avatars for a room's top gift senders and opens a user dialog when
 * one of them is tapped. The constructor finds the RecyclerView inside the given layout and
 * attaches a self-listening adapter. It then builds a GiftList request whose listener feeds
 * results into updateUserList. The strip stays hidden until refreshUserList copies the room's rid
 * into the request and refreshes it. updateUserList sizes the strip at 36dp per entry, capped at
 * maxWidth, and hands the list to the adapter, which binds rank badges and avatars and throttles
 * clicks to one per second.
 */
package cn.symetix.gallavia.room.fullshow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.jakewharton.rxbinding2.view.RxView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.GiftList;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.BgImageViewAware;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

///////////////////////////////////////////////////////////////////////////
// 全屏 直播间 --- 送礼物用户列表
///////////////////////////////////////////////////////////////////////////

public class FullLiveTopUserListController {
    private Room mRoom;
    private Activity mContext;
    /**
     * Created once in initData and reused by every refresh. Its listener is registered only that
     * one time.
     */
    private GiftList giftList = null;
    private TopUserListAdapter mAdapter;
    private RecyclerView recyclerView;

    private LinearLayout mRootLinearLayout;
    /**
     * Upper limit in pixels on the strip width, compared against the dp2px result in
     * updateUserList.
     */
    private int maxWidth = 0;

    public FullLiveTopUserListController(Activity context, LinearLayout linearLayout, Room room, int mMaxWidth) {
        mRootLinearLayout = linearLayout;
        mRoom = room;
        maxWidth = mMaxWidth;
        mContext = context;

        // initView must run first, because initData calls updateUserList, which uses recyclerView
        // and mAdapter.
        initView();
        initData();
    }

    private void initView() {
        recyclerView = mRootLinearLayout.findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TopUserListAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        // Has to be set before any ViewHolder exists, because the ViewHolder constructor
        // subscribes to clicks only if a listener is already present. No holders exist yet at this
        // point because there is no data yet.
        mAdapter.setOnItemClickListener(mAdapter);
    }

    private void initData() {
        giftList = new GiftList(GiftList.GiftListType.RoomTopGiftUserList);

        giftList.setListener(new SimpleRequestListener() {
            @Override
            public void onRequestFinished(RequestObj obj) {
                super.onRequestFinished(obj);
                // Only GiftList results are used, and their mGiftList goes straight to
                // updateUserList, including null or empty lists.
                if ( obj != null && obj instanceof GiftList) {
                    GiftList c = (GiftList)obj;
                    updateUserList(c.mGiftList);
                }
            }
        });

        // Hides the strip until the first response comes back.
        updateUserList(null);
    }

    private void updateUserList(List<Gift> gift) {
        // A null or empty list hides the layout with GONE, so it takes no space, and leaves the
        // adapter's previous data in place.
        if (gift == null || gift.size() == 0) {
            mRootLinearLayout.setVisibility(View.GONE);
            return;
        } else {
            mRootLinearLayout.setVisibility(View.VISIBLE);
        }

        int num = gift.size();

        ViewGroup.LayoutParams layoutParams = mRootLinearLayout.getLayoutParams();
        // For example, 5 entries give dp2px(36) * 5, about 180dp in pixels. If that is more than
        // maxWidth, the strip is capped and the recycler scrolls horizontally to reach the rest.
        int width = UIUtil.getInstance().dp2px(36.0F) * num;
        if (width > maxWidth) {
            width = maxWidth;
        }
        layoutParams.width = width;
        mRootLinearLayout.setLayoutParams(layoutParams);

        // The recycler gets the same width as its parent layout, so the two stay the same size.
        ViewGroup.LayoutParams recyclerParams = recyclerView.getLayoutParams();
        recyclerParams.width = width;
        recyclerView.setLayoutParams(recyclerParams);


        // Passes the list reference itself. The adapter then uses that list for counting and
        // binding.
        mAdapter.setDataList(gift);

    }

    /**
     * Without a room this does nothing. Otherwise it reads mRoom.rid on every call before
     * refreshing, so the request follows the room object's current rid.
     */
    public void refreshUserList() {
        if (this.mRoom == null)
            return;

        giftList.rid = mRoom.rid;
        giftList.refresh();
    }

    class TopUserListAdapter extends RecyclerView.Adapter<TopUserListAdapter.ViewHolder>
            implements OnItemClickListener {
        /**
         * Null until setDataList is called. Until then getItemCount reports 0.
         */
        private List<Gift> giftList;
        private OnItemClickListener onItemClickListener;
        private ImageLoader loader = ImageLoaderUtil.getInstance();
        private Activity mContext;

        public TopUserListAdapter(Activity context) {
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
            // Inflated without a parent. The recycler attaches the view itself.
            View v = View.inflate(mContext, R.layout.view_room_top_user, null);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Gift item = getItem(position);
            // A position that getItem cannot resolve hides the image, so a recycled holder does
            // not show an old avatar.
            if (item == null) {
                holder.imageView.setVisibility(View.INVISIBLE);
                return;
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
            }

            // The adapter position is stored as the tag. The click handlers read it back with an
            // int cast, so the tag must always be an Integer.
            holder.itemView.setTag(position);

            // Positions 0 to 2 get a rank badge as the image. Later positions clear it, so a
            // recycled holder does not keep a badge.
            switch (position) {
                case 0:
                    holder.imageView.setImageResource(R.drawable.weiboliu_gift_one_icon);
                    break;
                case 1:
                    holder.imageView.setImageResource(R.drawable.weiboliu_gift_two_icon);
                    break;
                case 2:
                    holder.imageView.setImageResource(R.drawable.weiboliu_gift_three_icon);
                    break;
                default:
                    holder.imageView.setImageDrawable(null);
                    break;
            }

            if (item.user != null) {
                // The avatar URL goes through the image loader wrapped in BgImageViewAware,
                // separately from the badge set above. An entry with no user keeps only the badge.
                setImageViewFaceIsBackground(holder.imageView, item.user.face);
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        private void setImageViewFaceIsBackground(ImageView imageView, String iconUrlString) {
            this.loader.displayImage(iconUrlString, new BgImageViewAware(imageView), ImageUtil.getOvaledCornerDefaultOptionBackground());
        }

        @Override
        public int getItemCount() {
            return giftList != null ? giftList.size() : 0;
        }

        private Gift getItem(int position) {
            // Returns null when there is no list or the position is out of range. For example,
            // position 3 in a three-entry list gives null.
            return giftList != null && position > -1 && giftList.size() > position ?
                    giftList.get(position) : null;
        }

        public void setDataList(List<Gift> giftList) {
            this.giftList = giftList;
            this.notifyDataSetChanged();
        }

        @Override
        public void onItemClick(View view, int position) {
            // The position comes from the tag, so it refers to the list as it was when the item
            // was bound.
            Gift item = getItem(position);
            if (item != null) {
                User user = Gift.getUser(item.user);

                // Taps on the current session user's own entry open no dialog.
                if (!Session.isMe(user.mUid))
                    LiveDialogUtil.showUserDialog(mContext, user, mRoom);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            public ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageView);

                // Each holder subscribes to its own item's clicks. throttleFirst passes the first
                // click and drops any others within the next 1000 ms.
                if (onItemClickListener != null) {
                    RxView.clicks(itemView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object obj) {
                            // The tag is read at click time, so the position follows the holder's
                            // latest binding after recycling.
                            int pos = (int) itemView.getTag();
                            onItemClickListener.onItemClick(itemView, pos);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }

            @Override
            public void onClick(View v) {
                // The position is captured now, and a new throttled stream is subscribed on v.
                // onItemClick fires from later click events on that stream, always with this
                // captured position, not from this call.
                final int position = (int) v.getTag();
                if (onItemClickListener != null) {
                    RxView.clicks(v).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Observer<Object>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object obj) {
                            onItemClickListener.onItemClick(v, position);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        }
    }

    /**
     * Callback for taps on the strip. The position is the adapter index taken from the item's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
