/*
 * Turns a list of room users into rows for a live-room mic queue or audience list. The
 * constructor's mode flags and setters decide each row's title badge, media icon, avatar style,
 * signature line and action buttons. getView reads these flags on every bind, so setter changes
 * show on the next redraw. A placeholder User whose mUid equals INVITE_USER_HOLDER_ID is drawn as
 * an invite-to-mic footer instead of a user row. addInviteFooterIfNeed appends that placeholder
 * after checks on the hosting LiveRoomActivity and an async request. Row buttons carry their
 * position as a tag, and onClick maps it back to mList and forwards it to UserItemClick.
 */
package cn.symetix.gallavia.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.gallavia.blackbeauty.utils.RxViewUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.agora.utils.ColorFilterTransformation;
import cn.symetix.gallavia.room.message.Banzou;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveObject;
import cn.symetix.gallavia.room.test.LiveObjectController;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.widget.IdentityView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.http.KHttpRequest;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.RoomUserList;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.Iterator;
import java.util.List;

/**
 * Acts as the adapter and also as the shared click listener for the avatar, row, message and
 * connect-mic views of every user row.
 */
public class PeopleRoomAdapter extends ArrayListAdapter<User> implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "PeopleAdapter";
	/**
	 * When true and the user has mBanzou, the signature line shows name and singer and row 0 gets
	 * the animated status icon; it also switches badge selection to the VIP-only branch.
	 */
	public boolean mShowBanzou = true;
	/**
	 * Set by the four-argument constructor; hides the VIP badge and, when LiveRoomShareObject
	 * allows it, shows the agree button in place of the message button.
	 */
	private boolean mIsConnectMic = false;
	private boolean isInvite = false;
	private boolean isSimple = false;
	/**
	 * True when the video constructor gets isVideo; shows the position number and left layout and
	 * hides the send-message button.
	 */
	private boolean showPos = false;
	private boolean hasAdmin = false;
	public boolean showIdentity;
	/**
	 * Defaults to Watcher_List. It decides whether vice admins get their badge forced, whether
	 * friends count as online, and whether the costs text is drawn.
	 */
	private SimpleUserListFragment.UserListType mType = SimpleUserListFragment.UserListType.Watcher_List;
	private int mWOnPlayIcon, mWNoTitle, mWWithTitle;

	/**
	 * 贵宾标题Icon不显示
	 */
	public boolean notShowGuibinTitleIcon;

	private UserItemClick mUserItemClick = null;

	/**
	 * Works as a sentinel uid on the placeholder user and also as the tag of footer views, so
	 * getView can tell a recycled footer from a user row.
	 */
	private String INVITE_USER_HOLDER_ID = "InviteUserHolder";

	public enum FromPage {
		MicList, UserList
	}

	/**
	 * MicList and UserList pick different title builders; only MicList shows the audio icon, and
	 * only UserList greys offline avatars.
	 */
	FromPage fromPage;

	/**
	 * Created lazily and then reused, so removeItem can find the same instance before it is
	 * re-added and repeated calls leave one footer.
	 */
	private User inviteUser;

	private boolean hasInviteFooter;

	public void setHasInviteFooter(boolean hasInviteFooter) {
		this.hasInviteFooter = hasInviteFooter;
	}

	/**
	 * Delegates to the five-argument constructor, then enables the invite footer.
	 */
	public PeopleRoomAdapter(FromPage from, Activity context, boolean isVideo,
			Room room, boolean showBanzou, boolean showInviteFooter) {
		this(from, context, isVideo, room, showBanzou);
		this.hasInviteFooter = showInviteFooter;
	}

	private Room mRoom;

	/**
	 * Returns early when the footer is off, the context is not a LiveRoomActivity, the current
	 * account is not on the primary mic, the room class is not a show room, mic 1 has no video,
	 * mic 2 is taken, or the room needs a password. Otherwise it requests the invite-user list.
	 * The footer is added only if that list contains the primary mic user.
	 */
	public void addInviteFooterIfNeed() {
		ULog.out("addInviteFooterIfNeed");
		if (!hasInviteFooter) {
			return;
		}

		if (inviteUser == null) {
			inviteUser = new User();
			inviteUser.mUid = INVITE_USER_HOLDER_ID;
		}

		if (mContext instanceof LiveRoomActivity) {

			LiveObject primary = ((LiveRoomActivity) mContext)
					.findLiveObj(LiveObjectController.LiveObjectIndex.Primary);
			LiveObject seconadry = ((LiveRoomActivity) mContext)
					.findLiveObj(LiveObjectController.LiveObjectIndex.Secondary);

			if (((LiveRoomActivity) mContext).findMicUser(
					Session.getCurrentAccount().uid) != LiveObjectController.LiveObjectIndex.Primary) { // 用户没上主麦
				return;
			}

			if (!((LiveRoomActivity) mContext).mRoom.getRoomClass().isShow()) { // 房间没开视频
				return;
			}

			if (primary == null || !primary.isVideo()) { // 麦1没有视频
				return;
			}

			if (seconadry != null) { // 麦2已有人
				return;
			}

			if (((LiveRoomActivity) mContext).mRoom.needpwd) { // 私密房间
				return;
			}

			// Skips the cache so the result reflects who can be invited right now.
			RoomUserList roomUserList = new RoomUserList(RoomUserList.UserListType.InviteUsers);

			roomUserList.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_NeverUseCache);

			roomUserList.setListener(new SimpleRequestListener() {

				@Override
				public void onRequestFinished(RequestObj request) {

					// primary is captured when the request starts. The uid match ignores case, and
					// nothing is added when no user matches.
					for (User user : roomUserList.mUserList) {
						boolean isFind = user.mUid.equalsIgnoreCase(primary.getUser().mUid);
						if (isFind) {
							// Removing before adding keeps a single footer at the end of the list
							// even if this runs more than once.
							removeItem(inviteUser, false);
							addItem(inviteUser, true);
							return;
						}

					}
				}
			});

			roomUserList.refreshPage();
		}

	}

	/**
	 * isVideo drives showPos, which adds position numbers and hides the message button.
	 */
	public PeopleRoomAdapter(FromPage from, Activity context, boolean isVideo,
			Room room, boolean showBanzou) {
		super(context);
		this.fromPage = from;
		this.showPos = isVideo;
		mRoom = room;
		mShowBanzou = showBanzou;
		initUserNameMaxWidth();
	}

	/**
	 * Connect-mic lists show neither positions nor accompaniment info.
	 */
	public PeopleRoomAdapter(FromPage from, Activity context,
			Room room, boolean isConnectMic) {

		super(context);
		this.fromPage = from;
		showPos = false;
		mRoom = room;
		mShowBanzou = false;
		this.mIsConnectMic = isConnectMic;

		initUserNameMaxWidth();
	}

	/**
	 * Width example: on a 1080-pixel-wide screen at density 3.0, mWOnPlayIcon is 75, mWNoTitle is
	 * 1080 - 480 = 600 and mWWithTitle is 1080 - 495 = 585.
	 */
	private void initUserNameMaxWidth() {

		int width = UIUtil.getInstance().getmScreenWidth();
		mWOnPlayIcon = (int) (UIUtil.getInstance().getDensity() * 25);
		mWNoTitle = (int) (width - UIUtil.getInstance().getDensity() * 160);

		mWWithTitle = (int) (width - UIUtil.getInstance().getDensity() * 165);
	}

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

	private int getColor(int color) {
		return mContext.getResources().getColor(color);
	}

	int i = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		User userItem = (User) getItem(position);

		// The footer is inflated fresh on every bind instead of reusing convertView, and it has
		// its own click handler that opens InviteMicListFragment.
		if (INVITE_USER_HOLDER_ID.equalsIgnoreCase(userItem.mUid)) {

			convertView = View.inflate(mContext, R.layout.footter_invite_mic, null);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ULog.out("addInviteFooterIfNeed.footerView click");

					if (mContext instanceof LiveRoomActivity) {

						LiveRoomActivity act = (LiveRoomActivity) mContext;

						SocketRouter socketRouter = ((LiveRoomActivity) mContext).getSocketRouter();
						InviteMicListFragment frag = new InviteMicListFragment(socketRouter, mRoom);

						if (act.getSimpleLiveRoomFragment() != null) {
							KShareUtil.pushFromBottom(act.getSimpleLiveRoomFragment().getChildFragmentManager(), frag, R.id.container);
						}
					}
				}
			});

			// Tagging with the sentinel makes a later user row re-inflate this view instead of
			// binding user data into the footer layout.
			convertView.setTag(INVITE_USER_HOLDER_ID);

			return convertView;
		}

		// Inflates a user row when there is nothing to recycle, no tag, or a recycled footer.
		if (convertView == null
				|| convertView.getTag() == null
				|| convertView.getTag().equals(INVITE_USER_HOLDER_ID)) {
			convertView = mInflater.inflate(
					R.layout.item_simple_people_room,
					null);

			convertView.setTag(createHolder(convertView));
		}

		ViewHolder holder;
		if (convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Tag was replaced by something other than a holder
			return convertView;
		}

		// The holder is rebuilt by looking up the views again. The tag read above only decides
		// whether this is a user row.
		ViewHolder tag = createHolder(convertView);
		holder = tag;

		// Positions are shown zero-based, so the first row reads 0.
		if (showPos) {
			holder.mTvPaiming.setVisibility(View.VISIBLE);
			holder.mTvPaiming.setText(String.valueOf(position));
		}

		String name = userItem.getFullName();

		holder.mUserStatus.setVisibility(View.GONE);

		// In position mode the avatar's left margin is 0dp; otherwise it is 14dp.
		if (showPos) {
			holder.mLeftLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) convertView
					.findViewById(R.id.pv).getLayoutParams();
			params1.leftMargin = DisplayUtils.dip2px(mContext, 0);
			holder.mSendMessage.setVisibility(View.GONE);
		} else {
			holder.mLeftLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) convertView
					.findViewById(R.id.pv).getLayoutParams();
			params1.leftMargin = DisplayUtils.dip2px(mContext, 14);
			holder.mSendMessage.setVisibility(View.VISIBLE);
		}

		// The theme attribute gives the nickname colour, with a fallback colour; offline users are
		// switched to the dark text colour below.
		int nicknameColor = AttrsUtils.getValueOfColorAttrDefault(mContext,R.attr.bb_text_normal_color, R.color.bb_text_normal);
		int iconRes = 0;
		int txtColor = 0;
		int stroke = 0;

		// If no badge rule below matches, idTitle stays empty and iconRes, txtColor and stroke
		// stay 0.
		int strokeRadius = 8;
		Banzou bb = userItem.mBanzou;
		String idTitle = "";
		int textSize = 16;

		// With no accompaniment or banzou mode off, position mode still shows the signature line
		// (the song name, or empty) at 14sp. Other modes hide it.
		if ((bb == null) || (!mShowBanzou) ){
			if (showPos) {
				holder.mTvSignature.setVisibility(View.VISIBLE);
				holder.mTvSignature.setText(bb != null ? bb.name : "");

				// In position mode, row 0 and multi-mic users get the animated online indicator in
				// place of their position number.
				if (position == 0 || userItem.mIsMultiMic){
					holder.mUserStatus.setVisibility(View.VISIBLE);
					holder.mTvPaiming.setVisibility(View.GONE);
					holder.mUserStatus.setImageResource(R.drawable.room_online);
					((AnimationDrawable) holder.mUserStatus.getDrawable())
							.start();
					((AnimationDrawable) holder.mUserStatus.getDrawable())
							.start();
				}

				textSize = 14;
			}else {

				holder.mTvSignature.setVisibility(View.GONE);
			}

		} else {
			holder.mTvSignature.setVisibility(View.VISIBLE);
			holder.mTvSignature.setText(bb.name + "-" + bb.singer);
			textSize =14;
		}

		ULog.d("mMedia", "mMedia =" + userItem.mMedia);
		// mMedia must be non-null because equalsIgnoreCase is called on it. Both "video" and "V"
		// count as video in any list, while the audio icon appears only in the mic list.
		if (userItem.mMedia.equalsIgnoreCase("video")
				|| userItem.mMedia.equalsIgnoreCase("V")) {
			holder.mImgVideoIcon
					.setImageResource(R.drawable.icon_online_video);
			holder.mImgVideoIcon.setVisibility(View.VISIBLE);
		} else if (fromPage == FromPage.MicList) {
			if (userItem.mMedia.equalsIgnoreCase("audio")) {
				holder.mImgVideoIcon
						.setImageResource(R.drawable.icon_online_audio);
				holder.mImgVideoIcon.setVisibility(View.VISIBLE);
			} else
				holder.mImgVideoIcon.setVisibility(View.GONE);
		} else {
			holder.mImgVideoIcon.setVisibility(View.GONE);
		}


		// Banzou mode puts the same animated indicator on row 0, and multi-mic users get it in any
		// mode.
		if ((mShowBanzou && position == 0) || userItem.mIsMultiMic) {
			holder.mUserStatus.setVisibility(View.VISIBLE);
			holder.mTvPaiming.setVisibility(View.GONE);
			holder.mUserStatus.setImageResource(R.drawable.room_online);
			((AnimationDrawable) holder.mUserStatus.getDrawable())
					.start();
		}

		// The friends list marks every user as online by changing the User object itself, which
		// then affects colour and avatar below.
		if (mType == SimpleUserListFragment.UserListType.Watcher_Friends_List)
			userItem.onLine = true;

		// Badge height is 25dp, converted to pixels.
		int h = UIUtil.getInstance().dp2px(25);


		if (!userItem.onLine) {
			nicknameColor = ContextCompat.getColor(mContext,R.color.bb_text_dark);
		}

		// Without banzou mode the owner title wins over VIP, and VIP wins over vice admin. A VIP
		// user in connect-mic mode without position mode gets no badge.
		if (!mShowBanzou) {
			if (userItem.isAdmin) {
				idTitle = "房主";
				iconRes = R.drawable.room_manager_online;
				txtColor = getColor(R.color.bb_color_red);
				stroke = R.drawable.bb_stroke_bg_red;

			}else if (userItem.isVip
					|| RoomUtils.isVipUser(mRoom, userItem.mUid)) {
				if (showPos) {
					idTitle = "贵宾";
					iconRes = R.drawable.room_indentity_online;
					txtColor = getColor(R.color.bb_color_yellow);
					stroke = R.drawable.bb_stroke_bg_yellow;
				}else if (!mIsConnectMic) {
					if (userItem.onLine)
						iconRes = R.drawable.room_indentity_online;
					else
						iconRes = R.drawable.room_indentity_offline;

					idTitle = "贵宾";
					txtColor = getColor(R.color.bb_color_yellow);
					stroke = R.drawable.bb_stroke_bg_yellow;
				}
			} else if (userItem.isVice) {
				idTitle = "副管";
				iconRes = R.drawable.room_vice_online;

				if (userItem.onLine) {
					txtColor = getColor(R.color.bb_color_blue_green);
					stroke = R.drawable.bb_stroke_bg_blue_green;
				} else {
					txtColor = getColor(R.color.bb_text_dark);
					stroke = R.drawable.bb_stroke_bg_text_dark;
				}
			}
		} else {
			// In banzou mode only VIP users get a badge, and not in connect-mic mode.
			if (userItem.isVip
					|| RoomUtils.isVipUser(mRoom, userItem.mUid))
				if (!mIsConnectMic) {
					idTitle = "贵宾";
					iconRes = R.drawable.room_indentity_online;
					txtColor = getColor(R.color.bb_color_yellow);
					stroke = R.drawable.bb_stroke_bg_yellow;
				}

		}

		// For Watcher_List and Watcher_Admin this overrides earlier picks. For example, a user
		// flagged both isAdmin and isVice ends up with the vice-admin title, coloured blue-green
		// when online and dark when offline.
		if (mType != SimpleUserListFragment.UserListType.VIP_List) {
			if (mType == SimpleUserListFragment.UserListType.Watcher_List
					|| mType == SimpleUserListFragment.UserListType.Watcher_Admin) {
				if (userItem.isAdmin || userItem.isVice) {
					if (userItem.isVice) {
						iconRes = R.drawable.room_vice_online;
						if (userItem.onLine) {
							txtColor = getColor(R.color.bb_color_blue_green);
							idTitle = "副管";
							stroke = R.drawable.bb_stroke_bg_blue_green;
						} else {
							txtColor = getColor(R.color.bb_text_dark);
							idTitle = "副管";
							stroke = R.drawable.bb_stroke_bg_text_dark;
						}
					}
				}
			}
		}

		// Clears only the VIP title text; the colour and stroke chosen for it stay set.
		if (notShowGuibinTitleIcon && idTitle.equals("贵宾"))
			idTitle = "";

		// Offline users in the audience list get a circle crop plus a colour cover filter; every
		// other case gets a plain circle crop.
		if (fromPage == FromPage.UserList) {
			if (userItem.onLine)
				GlideApp.with(mContext).load(userItem.getFace(null)).circleCrop().into(holder.mImgUserPortrait);
			else
			{
				RequestOptions requestOptions = RequestOptions.bitmapTransform(
						new MultiTransformation<>(
								new CircleCrop(),
								new ColorFilterTransformation(ContextCompat.getColor(mContext,R.color.bb_avatar_cover))
						));
				GlideApp.with(mContext).load(userItem.getFace(null)).apply(requestOptions).into(holder.mImgUserPortrait);
			}
		} else {
			GlideApp.with(mContext).load(userItem.getFace(null)).circleCrop().into(holder.mImgUserPortrait);
		}

		// The position tag is read back by onClick to find the user.
		holder.mImgPv.setTag(position);

		// Avatar clicks are throttled by RxViewUtils and then routed to this adapter's onClick
		// under the R.id.pv case.
		RxViewUtils.throttleClick(holder.mImgPv, new RxViewUtils.OnClickListener() {
			@Override
			public void OnClick(View v) {
				PeopleRoomAdapter.this.onClick(v);
			}
		});
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(this);

		holder.mSendMessage.setTag(position);
		holder.mSendMessage.setOnClickListener(this);

		// When both connect-mic and invite modes are on, the invite block runs later, so the
		// button ends up reading the invite text.
		if (mIsConnectMic &&
				LiveRoomShareObject.getInstance().canDoConnectMic()) {
			holder.mSendMessage.setVisibility(View.GONE);
			holder.mConnectMic.setText("同意");
			holder.mConnectMic.setVisibility(View.VISIBLE);
			holder.mConnectMic.setTag(position);
			holder.mConnectMic.setOnClickListener(this);
		}

		if (isInvite) {
			holder.mSendMessage.setVisibility(View.GONE);
			holder.mConnectMic.setText("邀请");
			holder.mConnectMic.setVisibility(View.VISIBLE);
			holder.mConnectMic.setTag(position);
			holder.mConnectMic.setOnClickListener(this);
		}

		// The mic list colours the name with the normal text colour whether or not the user is
		// online. The audience list uses nicknameColor, and with showIdentity it also shows noble
		// identity and pendant.
		switch (fromPage) {
		case MicList: {

			int textColor = getColor(R.color.bb_text_normal);

			TitleController.getInstance("房间麦序",convertView.findViewById(R.id.ll_title))
					.lowKey(userItem.getExtension().lowkey,userItem.getExtension().peerage_lowkey)
					.centerTextView(idTitle, 10, txtColor,0,strokeRadius, stroke, h).title(name,textSize, textColor)
					.level(userItem.mLevel);

			holder.mTvSignature.setTextColor(textColor);
		}

			break;

		case UserList:
			if (showIdentity) {
				TitleController.getInstance("房间观众列表(贵族)",convertView.findViewById(R.id.ll_title))
						.lowKey(userItem.getExtension().lowkey,userItem.getExtension().peerage_lowkey)
						.centerTextView(idTitle, 10, txtColor,0,strokeRadius, stroke, h).title(name,textSize, nicknameColor)
						.level(userItem.mLevel).auth(userItem.authIcon)
						.identity(IdentityView.SHOW.SHOW_ONLY_NOBLE, userItem, true)
						.pendant(convertView.findViewById(R.id.pv),userItem.getExtension());
			}
			else
			{
				TitleController.getInstance("房间观众列表(全部,贵宾,歌友)",convertView.findViewById(R.id.ll_title))
						.lowKey(userItem.getExtension().lowkey,userItem.getExtension().peerage_lowkey)
						.centerTextView(idTitle, 10, txtColor,0,strokeRadius, stroke, h).title(name,textSize, nicknameColor)
						.level(userItem.mLevel).auth(userItem.authIcon);
			}
			RelativeLayout rl_content = (RelativeLayout)convertView.findViewById(R.id.rl_content);
			// Fills the costs area of audience rows; the mic list leaves it as inflated.
			setContentDesc(rl_content,convertView.getContext(),userItem.costs,userItem.mUid);
			break;
		}

		return convertView;
	}

	/**
	 * Clears the container on every bind because rows are recycled. It then adds a 14dp
	 * dark-coloured costs text only when costs is non-empty and the list type is Watcher_List.
	 */
	private void setContentDesc(RelativeLayout rl_content, Context context,String costs,String uid){
		rl_content.removeAllViews();
		if(!TextUtils.isEmpty(costs)&&mType==SimpleUserListFragment.UserListType.Watcher_List){
			TextView tvDesc = new TextView(context);
			tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			int textColor = context.getResources().getColor(R.color.bb_text_dark);
			tvDesc.setTextColor(textColor);
			tvDesc.setText(costs);
			rl_content.addView(tvDesc);
		}
	}

	/**
	 * mImgUserView and mImgPv both refer to the same R.id.pv view.
	 */
	private ViewHolder createHolder(View tag) {
		ViewHolder holder = new ViewHolder();
		holder.mLeftLayout = tag.findViewById(R.id.item_left_layout);
		holder.mImgUserView = tag.findViewById(R.id.pv);
		holder.mImgUserPortrait = (ImageView) tag
				.findViewById(R.id.useritem_img_usericon);
		holder.mImgPv = (ViewGroup) tag
				.findViewById(R.id.pv);
		holder.mTvSignature = (TextView) tag
				.findViewById(R.id.useritem_tv_signature);
		holder.itemView = tag.findViewById(R.id.item_layout);
		holder.mUserStatus = (ImageView) tag
				.findViewById(R.id.mic_process_btn);
		holder.mImgVideoIcon = (ImageView) tag
				.findViewById(R.id.icon_video);
		holder.mSendMessage = (ImageView) tag
				.findViewById(R.id.room_tv_send_message);

		holder.mConnectMic = (Button) tag
				.findViewById(R.id.room_tv_connect_mic_btn);

		holder.mTvPaiming = (TextView) tag
				.findViewById(R.id.useritem_tv_paiming);
		holder.rl_content = (RelativeLayout)tag.findViewById(R.id.rl_content);
		return holder;
	}

	private static class ViewHolder {
		public ViewGroup mImgPv;
		public TextView mTvSignature;
		public TextView mTvPaiming;
		public ImageView mImgUserPortrait;
		public View mLeftLayout;
		public View itemView;
		public ImageView mUserStatus, mImgVideoIcon, mSendMessage;
		public View mImgUserView;
		public Button mConnectMic;
		public RelativeLayout rl_content;
	}

	/**
	 * Only logs the position and id; row clicks are handled through onClick.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ULog.d("PeopleAdapter", "POSITION:" + position + ",id:" + id);

	}

	/**
	 * Each case reads the position from the view's tag and checks it against the current list
	 * size, since the list can shrink after a row was bound. The click is dropped when no
	 * UserItemClick is set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pv: {

			final int pos = Integer.parseInt(String.valueOf(v.getTag()));

			if (pos < mList.size()) {
				if (mUserItemClick != null) {
					mUserItemClick.onUserIconClick(mList.get(pos), pos);
				}
			}

			break;
		}
		case R.id.item_layout: {

			int pos = Integer.parseInt(String.valueOf(v.getTag()));
			if (pos < mList.size()) {
				if (mUserItemClick != null) {
					mUserItemClick.onUserProcessClick(mList.get(pos), pos);
				}
			}
			break;
		}
		case R.id.room_tv_send_message: {
			int pos = Integer.parseInt(String.valueOf(v.getTag()));
			if (pos < mList.size()) {
				if (mUserItemClick != null) {
					mUserItemClick.onSendMessageClick(mList.get(pos), pos);
				}
			}
			break;
		}
		case R.id.room_tv_connect_mic_btn: {
			int pos = Integer.parseInt(String.valueOf(v.getTag()));
			if (pos < mList.size()) {
				if (mUserItemClick != null) {
					mUserItemClick.onConnectMicClick(mList.get(pos), pos);
				}
			}
			break;
		}

		default:
			break;
		}
	}

	public UserItemClick getUserItemClick() {
		return mUserItemClick;
	}

	public void setUserItemClick(UserItemClick mUserItemClick) {
		this.mUserItemClick = mUserItemClick;
	}

	public boolean isHasAdmin() {
		return hasAdmin;
	}

	public void setHasAdmin(boolean hasAdmin) {
		this.hasAdmin = hasAdmin;
	}

	public SimpleUserListFragment.UserListType getType() {
		return mType;
	}

	public void setType(SimpleUserListFragment.UserListType type) {
		this.mType = type;
	}

	public void setInvite(boolean isInvite) {
		this.isInvite = isInvite;
	}

	/**
	 * Removes offline users in place from the list passed in, not from the adapter's own list. A
	 * null or empty list is left untouched.
	 */
	public void filterUnOnLineManager(List<User> nlist) {
		if (nlist == null || nlist.size() <= 0)
			return;

		Iterator<User> it = nlist.iterator();

		if (it != null) {
			while (it.hasNext()) {
				User nu = it.next();
				if (!nu.onLine)
					it.remove();
			}
		}

	}

}
