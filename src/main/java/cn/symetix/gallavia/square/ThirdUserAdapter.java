/*
 * Lists third-party accounts, one row each, with the name, a gender icon, the app nickname, a
 * portrait and a left strip coloured from a five-colour cycle. Each row's attention button follows
 * or unfollows its account through one shared UserRelationship request. A progress dialog shows
 * while the request runs. The request's result decides the button text.
 */
package cn.symetix.gallavia.square;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.dialog.ProgressLoadingDialog;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ULog;

public class ThirdUserAdapter extends ArrayListAdapter<Account> {
	private static final String TAG = "PeopleAdapter";

	private ImageLoader imgLoader;

	private UserRelationship userRelationship;
	private ProgressLoadingDialog loadingDialog;

	DisplayImageOptions options = ImageUtil.getDefaultOption();

	public ThirdUserAdapter(Activity c) {
		super(c);
		loadingDialog = new ProgressLoadingDialog(c, "处理关注");
		imgLoader = ImageLoaderUtil.getInstance();
	}

	/**
	 * Five ARGB values. Rows take them in turn by position.
	 */
	int[] colorvalues = { 0xFFFE8595, 0xFFF7D072, 0xFF8EE1C9, 0xFFB3E954, 0xFFE5A1E3 };

	int i = 0;

	/**
	 * The position is taken modulo the array length, so for example position 7 gives index 2,
	 * 0xFF8EE1C9.
	 */
	private int getColor(int position) {
		return colorvalues[position % colorvalues.length];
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
		// Ids are just positions, so they do not stay with an account when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Account account = (Account) getItem(position);
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			// mInflater comes from ArrayListAdapter. The holder is cached in the tag so recycled
			// rows skip the findViewById lookups.
			convertView = mInflater.inflate(R.layout.item_third_user_v3, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTvThirdNickname.setText(account.getFullName());

		ULog.d(TAG, "color: " + getColor(position));
		holder.mLeftView.setBackgroundColor(getColor(position));
		// Only gender 1 gets the boy icon. Every other value, including 0, gets the girl icon.
		if (account.gender == 1) {
			holder.mImgGender.setImageResource(R.drawable.zone_image_boy);
		} else {
			holder.mImgGender.setImageResource(R.drawable.zone_image_girl);
		}

		if (!TextUtils.isEmpty(account.gallavia_nickname)) {
			holder.mTvGallaViaNickname
					.setText(convertView.getContext().getString(R.string.gallavia_nick) + account.gallavia_nickname);
		}

		imgLoader.displayImage(account.getFace(), holder.mImgUserPortrait, options);

		// The listener is set again on every bind, so a recycled row acts on the account it
		// currently shows.
		holder.mBtnAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attentionOrCancelAttention(account, (TextView) v);
			}

		});

		return convertView;
	}

	private void showLBS(ViewHolder holder, Account account) {
		// 距离地址显示
		boolean needLbs = false;
		if (TextUtils.isEmpty(account.distance)) {
			holder.mTvUserDistance.setVisibility(View.GONE);
		} else {
			holder.mTvUserDistance.setText(account.distance);
			needLbs = true;
		}
		if (TextUtils.isEmpty(account.address)) {
			holder.mTvUserAddress.setVisibility(View.GONE);
		} else {
			holder.mTvUserAddress.setText(account.address);
			needLbs = true;
		}

		if (needLbs) {
			holder.mLbsLayout.setVisibility(View.VISIBLE);
		} else {
			holder.mLbsLayout.setVisibility(View.GONE);
		}
		holder.mLbsLayout.setVisibility(View.VISIBLE);
	}

	private static class ViewHolder {
		/** 用户头像 */
		public ImageView mImgUserPortrait;

		/** 用户性别 */
		public ImageView mImgGender;

		/** 第三方用户昵称 */
		public TextView mTvThirdNickname;

		/** 爱唱昵称 */
		public TextView mTvGallaViaNickname;

		/** 地址,和距离的总布局 */
		public View mLbsLayout;

		/** 距离 */
		public TextView mTvUserDistance;

		/** 地址 */
		public TextView mTvUserAddress;

		/** 关注按钮 */
		public TextView mBtnAttention;

		/**
		 * The coloured strip, filled from getColor for each position.
		 */
		public View mLeftView;
	}

	/**
	 * The layout must contain every id looked up here. A missing id leaves its field null, and
	 * binding that field throws.
	 */
	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.mLeftView = view.findViewById(R.id.item_left_back);
		holder.mImgUserPortrait = (ImageView) view.findViewById(R.id.useritem_img_usericon);
		holder.mImgGender = (ImageView) view.findViewById(R.id.useritem_img_gender);
		holder.mTvThirdNickname = (TextView) view.findViewById(R.id.useritem_tv_username);
		holder.mTvGallaViaNickname = (TextView) view.findViewById(R.id.useritem_tv_gallavia_nick);
		holder.mLbsLayout = view.findViewById(R.id.useritem_tv_lbs);
		holder.mTvUserDistance = (TextView) view.findViewById(R.id.useritem_tv_user_distance);
		holder.mTvUserAddress = (TextView) view.findViewById(R.id.useritem_tv_user_address);
		holder.mBtnAttention = (TextView) view.findViewById(R.id.useritem_attention_btn);
		return holder;
	}

	/**
	 * All rows share one UserRelationship, and each click replaces its listener. Follow or
	 * unfollow is chosen from the clicked row's button text, not the shared isFollow.
	 */
	private void attentionOrCancelAttention(final Account account, final TextView btn) {
		if (userRelationship == null) {
			userRelationship = new UserRelationship();
		}

		userRelationship.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj request) {
				// The dialog is dismissed on both success and failure, so it never stays open
				// after the request ends.
				KShareUtil.dismissAlerDialog(loadingDialog);
				// The button text follows the server's isFollow result, not the action that was
				// requested.
				if (!((UserRelationship) request).isFollow) {
					btn.setText(btn.getContext().getString(R.string.zone_attention));
				} else {
					btn.setText(btn.getContext().getString(R.string.zone_has_attention));
				}
			}

			@Override
			public void onRequestFailed(RequestObj request) {
				KShareUtil.dismissAlerDialog(loadingDialog);
			}
		});

		// Any text other than the followed string, including a blank one, counts as not followed
		// and leads to a follow call.
		if (!btn.getContext().getString(R.string.zone_has_attention).equals(btn.getText().toString())) {
			loadingDialog.setTitle("处理关注");
			loadingDialog.show();
			userRelationship.follow(account.uid, "", "");
		} else {
			loadingDialog.setTitle("取消关注");
			loadingDialog.show();
			userRelationship.unFollow(account.uid);
		}
	}
}
