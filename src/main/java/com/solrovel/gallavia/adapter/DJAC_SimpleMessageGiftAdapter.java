/*
 * Backs a list of received-gift rows held in mList, which clearItem, addItem and refreshUI empty,
 * extend or replace, each asking the list to redraw. getView binds each item to a recycled row
 * through ViewHolder. It loads the sender face and gift icon and picks the reply icon from a saved
 * preference flag. The face and reply views carry their item in the view tag. onClick reads it
 * back, converts it with BeanBridgeUtils and hands it to the registered OnItemClickListener;
 * without a registered listener, clicks do nothing.
 */
package com.solrovel.gallavia.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.gift.GiftUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;

import com.gallavia.base.bean.DJGiftRecordLatelyResultBean;
import com.gallavia.ksing.utils.PreferencesUtils;
import com.solrovel.bridge.BeanBridgeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.GuangChang;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class DJAC_SimpleMessageGiftAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = DJAC_SimpleMessageGiftAdapter.class.getName();
    private Activity activity;
    private ImageLoader imgLoader;

    private List<GuangChang.Item> mList = new ArrayList<GuangChang.Item>();
    private OnItemClickListener mOnItemClickListener;

    private DisplayImageOptions optionsGift = ImageUtil.getDefaultOptionForGift();
    DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
    DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();

    /**
     * Drawable ids looked up once in the constructor and reused on every bind; they stay 0 until
     * the constructor runs.
     */
    private int commentIconRes = 0;
    private int commentDoneIconRes = 0;

    public DJAC_SimpleMessageGiftAdapter(Activity activity) {
        this.activity = activity;
        imgLoader = ImageLoaderUtil.getInstance();
        commentIconRes = AttrsUtils.getValueOfResourceIdAttr(activity, R.attr.icon_comment, R.drawable.bb_icon_comment_normal);
        commentDoneIconRes = AttrsUtils.getValueOfResourceIdAttr(activity, R.attr.icon_comment_done, R.drawable.bb_icon_comment_done);
    }

    public void clearItem() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces; a null or empty list changes nothing and triggers no redraw.
     */
    public void addItem(List<GuangChang.Item> list) {
        if(list == null) return;
        if (list.size() > 0) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the whole contents; a null list keeps the current rows, while an empty list clears
     * them.
     */
    public void refreshUI(List<GuangChang.Item> list) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mList == null) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever clearItem or refreshUI changes
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        GuangChang.Item bean = (GuangChang.Item) getItem(position);
        // The holder lives in the view tag, so a recycled view without a tag is inflated again
        // rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_simple_message_gift_view, null);
            holder = new ViewHolder();
            holder.mFace = (ImageView) convertView.findViewById(R.id.useritem_img_usericon);
            holder.mGift = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.mReply = (TextView) convertView.findViewById(R.id.tv_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The header is rebuilt from the sender (bean.from) on every bind, so each item needs a
        // sender with its extension data.
        TitleController.getInstance("收到礼物", convertView.findViewById(R.id.ll_title)).lowKey(bean.from.getExtension().lowkey, bean.from.getExtension().peerage_lowkey).title(bean.from.mNickname, R.style.bb_medium_medium_dp_text_view)
                .level(bean.from.mLevel).auth(bean.from.authIcon).pendant(convertView.findViewById(R.id.pv), bean.from.getExtension());

        imgLoader.displayImage(bean.from.getFace(null), holder.mFace, ImageUtil.getOvalDefaultOption());

        // Setting the tag again on every bind keeps a recycled row pointing at its current item
        // when onClick reads it back.
        holder.mFace.setOnClickListener(this);
        holder.mFace.setTag(bean);

        // The icon is drawn only when GiftUtils knows the gid; for an unknown gid the image view
        // is left untouched.
        if (GiftUtils.getGift(bean.gid + "") != null) {
            imgLoader.displayImage(GiftUtils.getGift(bean.gid + "").icon, holder.mGift, optionsGift);
        }

        // The plain comment icon is set first on every bind, so a recycled row that showed the
        // done icon is reset before the flag check.
        Drawable drawable = activity.getResources().getDrawable(commentIconRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mReply.setCompoundDrawables(drawable, null, null, null);
        // The key joins the prefix, tid and ts as text, e.g. tid 12 and ts 345 give
        // dj_gift_head_reply_12345; when that flag is true, the done icon replaces the plain one.
        if (PreferencesUtils.loadPrefBoolean(activity, "dj_gift_head_reply_" + bean.tid + bean.ts, false)) {
            Drawable drawable1 = activity.getResources().getDrawable(commentDoneIconRes);
            drawable1.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mReply.setCompoundDrawables(drawable1, null, null, null);
        }


        holder.mDesc.setText(bean.title);
        holder.mTime.setText(DateUtil.converTime(bean.ts));

        holder.mReply.setOnClickListener(this);
        holder.mReply.setTag(bean);

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is inflated.
     */
    private static class ViewHolder {
        ImageView mFace;
        ImageView mGift;
        TextView mTime;
        TextView mDesc;
        TextView mReply;
    }

    @Override
    public void onClick(View v) {
        GuangChang.Item item = (GuangChang.Item) v.getTag();
        DJGiftRecordLatelyResultBean.ResultBean.GiftsBean data = null;
        // Conversion happens before the listener check, so a view with no tag passes null on to
        // the listener.
        if (item != null) {
            data = BeanBridgeUtils.convert(item);
        }
        if (mOnItemClickListener == null) {
            return;
        }
        int id = v.getId();
        // Only the face and reply ids are dispatched; onItemSongGiftClick and
        // onItemGallaViaGiftClick are not called from this method.
        if (id == R.id.useritem_img_usericon) {
            mOnItemClickListener.goUserSpace(data);
        } else if (id == R.id.tv_reply) {
            mOnItemClickListener.replyComment(data);
        }
    }

    public interface OnItemClickListener {
        void onItemSongGiftClick(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean item); // 歌曲礼物点击

        void onItemGallaViaGiftClick(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean item); // 爱唱币或白钻礼物点击

        void goUserSpace(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean entity); // 点击用户头像

        void replyComment(DJGiftRecordLatelyResultBean.ResultBean.GiftsBean item); // 评论
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The activity registers the adapter as the list's item listener, and row taps do nothing
     * here; interaction goes through the face and reply views.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
