/*
 * Shows the senders of gift records as list rows (avatar, description text and a title line) and
 * sends taps on a row or its avatar either to a profile screen or to an in-room user dialog.
 * getView stores the row position as the tag of the avatar and of the row layout.
 * itemImageClickListener reads that tag back, looks up the Gift and branches on whether a Room was
 * given to the constructor. Without a room it launches ZoneActivity with an Account built from the
 * sender. With a room, showUserDialog copies the sender into a User and shows a dialog suited to
 * the room class. The same mRoom null check also picks which title layout getView builds.
 */
package cn.symetix.gallavia.room.gift;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.LiveDialogUtil;
import cn.symetix.gallavia.room.agora.ui.dialog.UserInfoDialog;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.LiveRoomActivity;
import cn.symetix.gallavia.room.test.RoomUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.widget.IdentityView;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;

public class ConsumerAdapter extends ArrayListAdapter<Gift> {
	private DisplayImageOptions options = ImageUtil.getOvalDefaultOption(); // 加载头像
    private DisplayImageOptions optionsLevel = ImageUtil.getDefaultLevelOption();
	private ImageLoader imgLoader;
	private Activity activity;
	/**
	 * Null means personal-space mode and non-null means room mode; getView, the click listener and
	 * showUserDialog all branch on this one field.
	 */
	private Room mRoom;
	private FragmentManager mFragmentManager;
    /**
     * Casts the clicked view's tag to User, so any view given this listener must carry a User tag
     * or null; onSendMessageClick returns early on null.
     */
    View.OnClickListener sendMessgeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onSendMessageClick((User)v.getTag());
        }
    };

	View.OnClickListener itemImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Account account = new Account();
			// The tag is the row position set in getView, so this works only on views bound there.
			int position = (Integer) v.getTag();
			Gift gift = (Gift)getItem(position);
			Gift.SimpleUser user = gift.user;
			if(user != null) {
				// Without a room a profile opens only when the uid is non-empty; nickname and face
				// are copied only when non-empty, so the Account keeps its own defaults otherwise.
				if(mRoom == null) {
					if (!TextUtils.isEmpty(user.uid)) {
                        account.uid = user.uid;
                        if(!TextUtils.isEmpty(user.nickname)){
                        	account.nickname = user.nickname;
                        }
                        if(!TextUtils.isEmpty(user.face)){
                        	account.setFace(user.face);
                        }
                        account.setFullName(user.getFullName());
                        ZoneActivity.launch(activity, account);
                    }
				} else {
					showUserDialog(user);
				}
			}
		}
	};

	/**
	 * room may be null; manager is used only to show UserInfoDialog for Multi rooms.
	 */
	public ConsumerAdapter(Activity context, Room room, FragmentManager manager) {
		super(context);
		mRoom = room;
		this.activity = context;
		imgLoader = ImageLoaderUtil.getInstance();
		mFragmentManager = manager;
	}

	public View.OnLongClickListener mOnItemLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder = null;
		Gift gift = (Gift) getItem(position);

		// A recycled view is reused only if it already carries a holder tag; otherwise a fresh row
		// is inflated and tagged.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_consumer_user_v4, null);
			holder = this.createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // The right image is hidden in both modes; only room mode also wires it to
        // sendMessgeClickListener.
        if(mRoom != null) {
            holder.right.setVisibility(View.GONE);
            holder.right.setOnClickListener(sendMessgeClickListener);
        } else {
            holder.right.setVisibility(View.GONE);
        }
		// Rows whose gift has no user skip every binding and listener below.
		if(gift.user != null) {
			if (!TextUtils.isEmpty(gift.user.face)) {
                imgLoader.displayImage(gift.user.face,
                        holder.left, options);
            }
            // The avatar and the whole row carry the position so itemImageClickListener can find
            // the Gift again.
            holder.left.setTag(position);
            holder.left.setOnClickListener(itemImageClickListener);

			holder.gift_item_layout.setTag(position);
			holder.gift_item_layout.setOnClickListener(itemImageClickListener);

            // Stays empty when the user has no full name, so in personal-space mode the title for
            // position 2 reads just "3.".
            String fullName = "";
			if(!TextUtils.isEmpty(gift.user.getFullName())){
                imgLoader.displayImage(gift.user.face,
                    holder.left, options);
                fullName = gift.user.getFullName();
			}
            holder.consumer.setVisibility(View.VISIBLE);
            holder.consumer.setText(gift.desc);
			// Personal-space titles are numbered from 1 (position 0 gives "1.Name") and show the
			// level; room titles have no number, add the room VIP lowkey and noble identity, and
			// pass RoomUtils.isVipUser to the pendant.
			if(mRoom == null) {
				TitleController.getInstance("个人空间礼物(贡献)", convertView.findViewById(R.id.ll_title))
						.lowKey(gift.user.getExtension().lowkey, gift.user.getExtension().peerage_lowkey)
						.title((position + 1) + "." + fullName, R.style.bb_medium_medium_dp_text_view)
                        .level(gift.user.level)
						.auth(gift.user.icon)
						.pendant(convertView.findViewById(R.id.pv), gift.user.getExtension());
			} else {
                TitleController.getInstance("房间更多(富豪榜)", convertView.findViewById(R.id.ll_title))
						.lowKey(gift.user.getExtension().lowkey, gift.user.getExtension().peerage_lowkey, gift.user.getExtension().roomvip_lowkey)
						.title(fullName, R.style.bb_medium_medium_dp_text_view)
						.auth(gift.user.icon)
						.identity(IdentityView.SHOW.SHOW_ONLY_NOBLE, Gift.getUser(gift.user), true)
						.pendant(convertView.findViewById(R.id.pv),
								gift.user.getExtension(),
								RoomUtils.isVipUser(mRoom, gift.user != null ? gift.user.uid : null), false);
            }
        }
		return convertView;
	}

    /**
     * Checks run in order: no user or uid, the current account itself, an anonymous session (shows
     * the login prompt), and finally the message is sent only when the host activity is a
     * LiveRoomActivity.
     */
    public void onSendMessageClick(User user) {
        if (user == null || user.mUid == null) {
            return;
        }

        if(user.mUid != null && user.mUid.equals(Session.getCurrentAccount().uid)) {
            return;
        }

        if(Session.getCurrentAccount().isAnonymous()) {
            KShareUtil.tipLoginDialog(activity);
            return;
        }

        if(activity != null && activity instanceof LiveRoomActivity) {
            ((LiveRoomActivity)activity).sendMessage(user, true);
        }
    }

	/**
	 * Does nothing for the signed-in user's own entry or when there is no room. Multi rooms add a
	 * UserInfoDialog with commitAllowingStateLoss so the add still goes through after state is
	 * saved; other room classes use LiveDialogUtil.
	 */
	private void showUserDialog(Gift.SimpleUser simpleUser) {
        if(simpleUser.uid != null && simpleUser.uid.equals(Session.getCurrentAccount().uid)) {
            return;
        }

        User user = new User();
        user.mUid = simpleUser.uid;
        user.mNickname = simpleUser.nickname;
        user.mGender = simpleUser.gender;
        user.setFace(simpleUser.face);
        user.setFullName(simpleUser.mFullName);
        user.mLevel = simpleUser.level;
        user.authIcon = simpleUser.icon;
        user.auth_info = simpleUser.auth_info;
        user.mLevelImage = simpleUser.mLevelImage;
        if(mRoom != null) {
            if (mRoom.getRoomClass() == Room.RoomClass.Multi) {
                UserInfoDialog userInfoDialog = UserInfoDialog.newInstance(user, mRoom);
                if(null != mFragmentManager) {
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    ft.add(userInfoDialog, UserInfoDialog.TAG);
                    ft.commitAllowingStateLoss();
                }
            } else {
                LiveDialogUtil.showUserDialog(mContext, user, mRoom);
            }
        }


    }

    /**
     * Caches the row's views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
		View gift_item_layout;
		ImageView left;
		ImageView right;
		TextView consumer;
	}

	private ViewHolder createViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.gift_item_layout = convertView.findViewById(R.id.gift_item_layout);
		holder.left = (ImageView) convertView.findViewById(R.id.gift_item_image_left);
		holder.right = (ImageView) convertView.findViewById(R.id.gift_item_image_right);
		holder.consumer = (TextView) convertView.findViewById(R.id.gift_item_text);

		return holder;
	}
}
