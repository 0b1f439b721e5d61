/*
 * Binds a list of `User` objects to family member rows, in one of two modes chosen by the list
 * type. The member-list mode shows a role badge for the admin or vice member. The apply-list mode
 * shows an application status button. Each row's outer layout, status button and avatar carry
 * their position as a tag. `onClick` reads that position back and forwards the matching user to
 * the registered `UserItemClick`, doing nothing when no callback is set.
 */
package cn.symetix.gallavia.room.farmily;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.widget.IdentityView;

import com.garretra.kshare.GlideApp;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.UIUtil;

public class FarmilyMemberAdapter extends ArrayListAdapter<User> implements View.OnClickListener{
	private static class ViewHolder{
		public ImageView mImgUserPortrait;
		public TextView mUserStatus;
		public View mImgUserView;
		public View itemView;
	}
	
	private Room mRoom;
	/**
	 * When true, positions above 0 get a rank prefix: position 3 shows "3. " plus the full name,
	 * and position 0 shows the name alone.
	 */
	private boolean showPos = false; 
	private boolean hasAdmin = false;
	private FamilyMemberListFragment.UserListType type = FamilyMemberListFragment.UserListType.Farmily_Member_list;
	public FarmilyMemberAdapter(Activity context, Room room,FamilyMemberListFragment.UserListType type) {
		super(context);
		mRoom = room;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	int i = 0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ViewHolder holder = null;
		User mUser = null;
		mUser = (User)getItem(position);
		// A new row is inflated when there is no convertView or it has no tag, and a ViewHolder
		// tag is reused. A view tagged with anything else is returned unbound.
		if(convertView == null || convertView.getTag() == null ){
			v = mInflater.inflate(R.layout.item_farmily_member_v3, null);
			holder = createHolder(v);
			v.setTag(holder);
		}else if(convertView.getTag() instanceof ViewHolder){
			v=convertView;
			holder = (ViewHolder) convertView.getTag();
		}else{
			return convertView;
		}
		String userName = "";
		if(showPos){
			if(position == 0)
				userName = mUser.getFullName();
			else
				userName = position+". "+mUser.getFullName();
		}else
			userName = mUser.getFullName();
		String title = "";
		int bg = 0;
		int bgColor = 0;
		// A 25 dp badge size, converted to pixels and passed to centerTextView.
		int size = UIUtil.getInstance().dp2px(25);
		// In member mode the status button is hidden. An admin gets a red "族长" badge, a vice
		// member a blue-green "副管" badge, and anyone else an empty title with background 0.
		switch (type) {
			case Farmily_Member_list:
				holder.mUserStatus.setVisibility(View.GONE);
				if(mUser.isAdmin){
					title = "族长";
					bg = R.drawable.bb_stroke_bg_red;
					bgColor = mContext.getResources().getColor(R.color.bb_color_red);
				}else if(mUser.isVice){
					title = "副管";
					bg = R.drawable.bb_stroke_bg_blue_green;
					bgColor = mContext.getResources().getColor(R.color.bb_color_blue_green);
				}
				break;
			case Farmily_Apply_For_list:
				holder.mUserStatus.setVisibility(View.VISIBLE);
				// Only status 0 makes the button clickable and tags it with the position. Statuses
				// 1 and 2 show a fixed label and clear the listener, and any other value leaves
				// what a recycled row last showed.
				switch(mUser.applyStatu){
					case 0:
						holder.mUserStatus.setText(R.string.agree);
						holder.mUserStatus.setTag(position);
						holder.mUserStatus.setOnClickListener(this);
						break;
					case 1:
						holder.mUserStatus.setText(R.string.has_agree);
						holder.mUserStatus.setOnClickListener(null);
						break;
					case 2:
						holder.mUserStatus.setText(R.string.has_refuse);
						holder.mUserStatus.setOnClickListener(null);
						break;
				}
				break;
			default:
				break;
		}
		GlideApp.with(mContext).load(mUser.getFace(null)).error(R.drawable.default_ovaled).placeholder(R.drawable.default_ovaled).circleCrop().into(holder.mImgUserPortrait);
		// Positions are stored as Integer tags; onClick unboxes them to find the user.
		holder.mImgUserView.setTag(position);
		holder.mImgUserView.setOnClickListener(this);
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(this);
		// Builds the title row inside ll_title from the user's low-key flags, role badge, name,
		// level, auth icon and noble identity.
		TitleController.getInstance("家族成员", v.findViewById(R.id.ll_title))
				.lowKey(mUser.getExtension().lowkey, mUser.getExtension().peerage_lowkey)
				.centerTextView(title, 10, bgColor, 0, 8, bg, size)
				.title(userName, R.style.bb_medium_medium_dp_text_view)
				.level(mUser.mLevel)
				.auth(mUser.authIcon)
				.identity(IdentityView.SHOW.SHOW_ONLY_NOBLE, mUser, true);
		return v;
	}

	private ViewHolder createHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.mImgUserPortrait = (ImageView)v.findViewById(R.id.useritem_img_usericon);
		holder.itemView = v.findViewById(R.id.item_layout);
		holder.mUserStatus = (TextView)v.findViewById(R.id.mic_process_btn);
		holder.mImgUserView = v.findViewById(R.id.pv);
		return holder;
	}

	/**
	 * Dispatches by view id. The size check skips a tag left from a longer list, so a shrunken
	 * list is not indexed past its end.
	 */
	@Override
	public void onClick(View v) {
		int pos;
		int id = v.getId();
		if (id == R.id.item_layout) {
			pos = (Integer)v.getTag();
			if(pos < mList.size() && mUserItemClick != null)
				mUserItemClick.onItemClick(mList.get(pos),pos);
		} else if (id == R.id.mic_process_btn) {
			pos = (Integer)v.getTag();
			if(pos < mList.size() && mUserItemClick != null)
				mUserItemClick.onUserProcessClick(mList.get(pos),pos);
		} else if (id == R.id.pv) {
			pos = (Integer)v.getTag();
			if(pos < mList.size() && mUserItemClick != null)
				mUserItemClick.onUserIconClick(mList.get(pos),pos);
		}
	}
	/**
	 * Callbacks for avatar, status button and whole-row clicks; each receives the user and its
	 * position.
	 */
	interface UserItemClick{
		public void onUserIconClick(User mUser,int pos);
		public void onUserProcessClick(User mUser,int pos);
		public void onItemClick(User mUser,int pos);
	}
	private UserItemClick mUserItemClick = null;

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
}
