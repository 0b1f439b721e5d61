/*
 * Adapts a list of users into rows of a friend-room list, mixing real users with pseudo-entries
 * whose uid starts with "!splitter!". Two such uids become section headers, and any other splitter
 * uid becomes a "more" row that asks the owning fragment for the next page of friend rooms. Real
 * users get a recycled row whose holder is filled from the user's room: portrait, title
 * decorations, status text, online count, lock and media-type icons. Later steps in getView
 * overwrite earlier ones, so the order of the blocks decides what a row finally shows. Taps on a
 * row's message button come back to onClick, which finds the user by the position stored in the
 * view's tag.
 */
package com.solrovel.djaichang.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.dynamic.MessageActivity;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;

import com.solrovel.djaichang.ui.frgment.DJFriendRoomFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

public class DjFriendHomeRoomAdapter extends ArrayListAdapter<User> implements View.OnClickListener {
	DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
	private ImageLoader imgLoader;
	/**
	 * Starts as the plain lock drawable; the constructor replaces it with the drawable that the
	 * activity's theme gives for the icon_lock attribute, with the plain drawable as fallback.
	 */
	private int lockIcon = R.drawable.bb_icon_lock;

	public DjFriendHomeRoomAdapter(Activity act, DJFriendRoomFragment fragment) {
		super(act);
		this.fragment = fragment;
		imgLoader = ImageLoaderUtil.getInstance();
		lockIcon = AttrsUtils.getValueOfResourceIdAttr(act, R.attr.icon_lock, R.drawable.bb_icon_lock);
	}

	/**
	 * Fragment whose getNextFriendRoom is called when the "more" row is tapped.
	 */
	DJFriendRoomFragment fragment;

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int index = 0;

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		User ur = (User) getItem(position);
		// Splitter rows are inflated anew on every call and never get a tag, so the tag check
		// further down will not try to reuse one as a user row.
		if (ur.mUid.startsWith("!splitter!")) {
			if (ur.mUid.equals("!splitter!-online") || ur.mUid.equals("!splitter!-recommed")) {
				view = mInflater.inflate(R.layout.dj_item_room_head, null);
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				if (ur.mUid.equals("!splitter!-online")) {
					tvName.setText("在线好友");
				} else if (ur.mUid.equals("!splitter!-recommed")) {
					tvName.setText("为您推荐");
				}
				// Every header except one at the top of the list gets a 10dp top margin, which
				// separates it from the section above; the layout params are changed in place on
				// the inflated view.
				if (position != 0) {
					LinearLayout ll = (LinearLayout) ((ViewGroup) view).getChildAt(0);
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) ll.getLayoutParams();
					p.setMargins(0,DisplayUtils.dip2px(mContext,10),0,0);
				}
			} else {
				view = mInflater.inflate(R.layout.item_room_more, null);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fragment.getNextFriendRoom();
					}
				});
			}
			return view;
		} else {
			ViewHolder holder = null;
			// Only views carrying a holder are reused, because header and "more" views arrive here
			// untagged.
			if (view != null && view.getTag() != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.dj_item_home_room_friend, null);
				holder = createHolder(view);
				view.setTag(holder);
			}
			// Decorates the title area with the user's low-key flags, full name, level, auth icon
			// and pendant, each taken from the user and its extension.
			TitleController titleControl = TitleController.getInstance("首页在线", view.findViewById(R.id.ll_test));
			titleControl.lowKey(ur.getExtension().lowkey, ur.getExtension().peerage_lowkey).title(ur.getFullName(), R.style.bb_medium_medium_dp_text_view).level(ur.mLevel).auth(ur.authIcon)
					.pendant(view.findViewById(R.id.pv), ur.getExtension());
			Room rm = ur.mRoom;
			// Without a room, the row's portrait, tags, lock icon, room name and count are reset, so a
			// recycled view shows nothing of the user it last showed.
			if (ur.mRoom == null) {
				imgLoader.displayImage(ur.getFace(null), holder.mImgUserPortrait, options);
				holder.mImgUserPortrait.setTag(position);
				holder.mSendMessage.setTag(position);
				holder.mTvRoomName.setText("");
				holder.mTvRoomUserNum.setText("");
				holder.mRoomIsNeedPassword.setImageDrawable(null);
				return view;
			}

			imgLoader.displayImage(ur.getFace(null), holder.mImgUserPortrait, options);
			holder.mImgUserPortrait.setTag(position);

			// The online count gets the "人" suffix, so 12 online users show as "12人".
			holder.mTvRoomUserNum.setText(rm.onlineusers + "人");

			if (rm.needpwd) {
				holder.mRoomIsNeedPassword.setImageResource(lockIcon);
			} else {
				holder.mRoomIsNeedPassword.setImageDrawable(null);
			}

			holder.mSendMessage.setTag(position);
			holder.mSendMessage.setOnClickListener(this);

			// When the user is the room's mic holder, the status text comes from the
			// accompaniment: its name with the music icon, "聊天中" without the icon for "直播中" or an
			// empty name, and "手机伴奏" for "未知". With no accompaniment the text is "聊天中". Anyone not
			// on the mic shows "正在 " plus the room name.
			if (ur.mRoom.micUser != null && ur.mUid.equals(ur.mRoom.micUser.mUid)) {
				ULog.out("******************1");
				if (rm.micUser != null && rm.micUser.mBanzou != null) {
					ULog.out("******************3");
					holder.iv_music_icon.setVisibility(View.VISIBLE);
					holder.mTvRoomName.setText(rm.micUser.mBanzou.name);
					if ("直播中".equals(rm.micUser.mBanzou.name)
							|| TextUtils.isEmpty(rm.micUser.mBanzou.name)) {
						holder.iv_music_icon.setVisibility(View.GONE);
						holder.mTvRoomName.setText("聊天中");
					}
					if ("未知".equals(rm.micUser.mBanzou.name)) {
						holder.mTvRoomName.setText("手机伴奏");
					}
				} else {
					ULog.out("******************4");
					holder.iv_music_icon.setVisibility(View.GONE);
					holder.mTvRoomName.setText("聊天中");
				}
			} else {
				ULog.out("******************2");
				holder.iv_music_icon.setVisibility(View.GONE);
				holder.mTvRoomName.setText("正在 " + rm.name);
			}
			try {
				// The media type is picked by priority, with later checks winning: audio or video
				// from the mic user, then Multi_Mic when there are two or more mics, then
				// Multi_Call for a multi room. If the mic user or its media is null, the exception
				// is caught and the type icon stays hidden.
				if (rm.micUser.mMedia.equalsIgnoreCase("audio")) {
					rm.mOnMicMediaType = Room.RoomOnMicMediaType.Audio;
				} else {
					rm.mOnMicMediaType = Room.RoomOnMicMediaType.Video;
				}
                if (null != rm.mics && rm.mics.size() > 1) rm.mOnMicMediaType = Room.RoomOnMicMediaType.Multi_Mic;
                if (rm.isMultiRoom()) rm.mOnMicMediaType = Room.RoomOnMicMediaType.Multi_Call;
				switch (rm.mOnMicMediaType) {
					case Audio:
						holder.iv_type.setVisibility(View.GONE);
						break;
					case Video:
						holder.iv_type.setVisibility(View.VISIBLE);
						holder.iv_type.setImageResource(R.drawable.icon_online_video);
						break;
					case Multi_Mic:
						holder.iv_type.setVisibility(View.VISIBLE);
						holder.iv_type.setImageResource(R.drawable.icon_online_mic);
						break;
					case Multi_Call:
						//视频通话
						holder.iv_type.setVisibility(View.VISIBLE);
						holder.iv_type.setImageResource(R.drawable.multi_call);
						break;
				}
			} catch (Exception e) {
				holder.iv_type.setVisibility(View.GONE);
			}

			// The tag holds the API key of the list the user came from. Friend rows show the count
			// and message button and hide the label. Recommended rows hide both and show the label
			// only when it is non-empty. Any other key leaves visibility as it was.
			if (ur.tag != null) {
				APIKey apiKey = (APIKey) ur.tag;
				switch (apiKey) {
					case APIKey_Friends_ROOM:
						holder.ll_label.setVisibility(View.GONE);
						holder.mSendMessage.setVisibility(View.VISIBLE);
						holder.mTvRoomUserNum.setVisibility(View.VISIBLE);
						break;
					case APIKey_Friends_Recommend_ROOM:
						holder.mSendMessage.setVisibility(View.GONE);
						holder.mTvRoomUserNum.setVisibility(View.GONE);
						if (TextUtils.isEmpty(ur.label)) {
							holder.ll_label.setVisibility(View.GONE);
						} else {
							holder.ll_label.setVisibility(View.VISIBLE);
							holder.tv_label.setText(ur.label);
						}
						break;
				}
			}
            // Runs last, so for a password room it overrides the status text, count, music and
            // type icons. It also decides the message button for every room with one, making it
            // visible only for password rooms, whatever the tag switch set.
            if (rm.needpwd) {
                holder.iv_music_icon.setVisibility(View.GONE);
                holder.mTvRoomName.setText("正在 " + "私密房间");
                holder.mTvRoomUserNum.setVisibility(View.GONE);
                holder.mSendMessage.setVisibility(View.VISIBLE);
                holder.iv_type.setVisibility(View.GONE);
            }
            else{
                holder.mSendMessage.setVisibility(View.GONE);
            }
		}

		return view;
	}

	/**
	 * Looks up each row widget once per inflated view. The room-name width is capped at the screen
	 * width minus 186dp, so on a 1080px screen with a density of 3 the cap is 1080 − 558 = 522px.
	 */
	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.mImgUserPortrait = (ImageView) view.findViewById(R.id.room_img_usericon);
		holder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
		holder.mRoomIsNeedPassword = (ImageView) view.findViewById(R.id.room_is_need_password);
		holder.mRoomIsNeedPassword.setVisibility(View.VISIBLE);
		holder.mTvRoomName = (TextView) view.findViewById(R.id.room_tv_room_name);
		holder.mTvRoomName.setMaxWidth(UIUtil.getInstance().getmScreenWidth() - UIUtil.getInstance().dp2px(186));
		holder.mTvRoomUserNum = (TextView) view.findViewById(R.id.room_tv_user_num);
		holder.mSendMessage = view.findViewById(R.id.room_tv_send_message);

		holder.ll_label = (LinearLayout) view.findViewById(R.id.ll_label);
		holder.tv_label = (TextView) view.findViewById(R.id.tv_label);

		holder.iv_music_icon = (ImageView) view.findViewById(R.id.iv_music_icon);
		return holder;
	}

	private static class ViewHolder {
		public ImageView mImgUserPortrait;
		public TextView mTvRoomName;
		public TextView mTvRoomUserNum;
		public View mSendMessage;
		public ImageView mRoomIsNeedPassword;
		public ImageView iv_type;
		public LinearLayout ll_label;
		public TextView tv_label;
		public ImageView iv_music_icon;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.room_img_usericon:
				int pos = (Integer) v.getTag();
				if(pos < mList.size()) {
				}
				break;
			// Anonymous accounts get a login prompt instead of a conversation. Otherwise the
			// position read from the tag is checked against the current list bounds before the
			// user at that position is messaged.
			case R.id.room_tv_send_message:
				if (Session.getCurrentAccount().isAnonymous()) {
					KShareUtil.tipLoginDialog(mContext);
					return;
				}
				pos = (Integer) v.getTag();
				if(pos < mList.size() && pos > -1) {
					User user = mList.get(pos);
					MessageActivity.launch(mContext, user.getAccount());
				}
				break;
		}

	}

}
