/*
 * Binds Account objects to list rows, drawing entries whose uid is "user_list_placeholder" as
 * plain text headers instead of user rows. Regular rows show an avatar, a title with pendant, an
 * optional add/delete button wired to the hosting activity, and a follow toggle when both isMe and
 * showRelation are set. The toggle goes through attentionOrCancelAttention, which sends follow or
 * unfollow, re-reads the relationship, copies the new relation to every list entry with the same
 * uid and redraws. Row taps open the tapped user's zone.
 */
package cn.symetix.gallavia.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.room.edit.WhiteListAcitivity;
import cn.symetix.gallavia.ui.SearchCommonActivity;
import cn.symetix.gallavia.utils.DisplayUtils;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.UserRelationship;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.util.List;

/**
 * Registered by the owner as the list's item click listener; onItemClick treats the first list
 * view row as not an item.
 */
public class SimplePeopleHasRecentContactAdapter extends ArrayListAdapter<Account> implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "SimplePeopleAdapter";

	/**
	 * Every regular row is inflated from this layout.
	 */
	private int                          mViewID           = R.layout.item_simple_user_v3;
	private ImageLoader                  imageLoader;

	/**
	 * Keeps the Activity for the instanceof checks on the add button and as the owner of the
	 * unfollow confirmation dialog.
	 */
	public SimplePeopleHasRecentContactAdapter(Activity context) {
		super(context);
		imageLoader = ImageLoaderUtil.getInstance();
		activity = context;
		UIUtil.getInstance().getmScreenWidth();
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
		// The position doubles as the id, so an id follows the row's place rather than the
		// account.
		return position;
	}

	/**
	 * Set by the owner before drawing; the follow toggle needs both isMe and showRelation.
	 */
	public boolean             isShowAllowedMicBtn;
	public boolean             isMe;

	/**
	 * Oval avatar options used for every regular row's displayImage call.
	 */
	DisplayImageOptions        options       = ImageUtil.getOvalDefaultOption();
	DisplayImageOptions        optionsNoDefault = ImageUtil.getNoDefaultOption();

	/**
	 * Copied into each holder on bind; while true, the default drawable replaces the avatar load.
	 */
	private boolean            mBusy              = false;
	private Activity           activity;
	public boolean             showRelation = false;
	int i = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Account acc = (Account) getItem(position);
		ViewHolder holder = null;
		// placeholder entries are shown as plain section headers
		if ("user_list_placeholder".equals(acc.uid)) {
			// A new view is built on every call and given no tag, which is why the recycle check
			// below inflates a fresh row when handed one of these.
			TextView tv = new TextView(mContext);
			tv.setText(acc.getFullName());
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AttrsUtils.getValueOfDimensionAttrDefault(mContext,R.attr.bb_text_size_large_medium,R.dimen.large_medium_text_dp));
			tv.setTextColor(AttrsUtils.getValueOfColorAttrDefault(mContext,R.attr.bb_text_normal_color,R.color.bb_text_normal));
			tv.setPadding(DisplayUtils.dip2px(mContext,24),DisplayUtils.dip2px(mContext,5),0,DisplayUtils.dip2px(mContext,5));
			// The empty listener makes the header clickable, so taps land on it rather than acting
			// as a row click.
			tv.setOnClickListener((v) -> {
			});
			return tv;
		}
		// Covers both a first-time row and a recycled header TextView, neither of which carries a
		// ViewHolder tag.
		if (convertView == null || convertView.getTag() == null) {

			convertView = mInflater.inflate(mViewID, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mBusy = mBusy;

		holder.mImageUrl = acc.getFace();

		if (holder.mBusy) {
			holder.mImgUserPortrait.setImageResource(R.drawable.default_my);
		} else {
			imageLoader.displayImage(acc.getFace(), holder.mImgUserPortrait, options);
		}
		// Rebuilt on each bind because the recycled row may still show another account's title and
		// pendant.
		TitleController.getInstance("粉丝和关注",convertView.findViewById(R.id.ll_title))
				.lowKey(acc.getExtension().lowkey, acc.getExtension().peerage_lowkey)
				.title(acc.getFullName(), R.style.bb_medium_medium_dp_text_view)
				.level(acc.mLevel).auth(acc.authIcon)
				.pendant(convertView.findViewById(R.id.pv),acc.getExtension());

		if (isShowAllowedMicBtn) {
			holder.addBtn.setVisibility(View.VISIBLE);
			// The tag lets the hosting activity's click handler find the account behind the
			// pressed button.
			holder.addBtn.setTag(acc);

			if (activity instanceof SearchCommonActivity) {

				holder.addBtn.setOnClickListener((SearchCommonActivity) activity);
				if (acc.isAddedWhiteList) {
					holder.addBtn.setText(R.string.has_added);
				} else {
					holder.addBtn.setText(R.string.setting_account_add);
				}
			}

			if (activity instanceof WhiteListAcitivity) {
				holder.addBtn.setOnClickListener((WhiteListAcitivity) activity);
				holder.addBtn.setText(R.string.delete);

			}

		} else {
			holder.addBtn.setVisibility(View.GONE);
		}
		// Hidden explicitly otherwise, since a recycled row may still show the toggle from its
		// previous account.
		if (holder.followText != null && showRelation && isMe){
			holder.followText.setVisibility(View.VISIBLE);
			int state = -1;
			// fan and none map to the follow label, follow to followed and friend to mutual; any
			// other string leaves state at -1 and hides the toggle.
			switch (acc.relation) {
				case "fan":
					state = 0;
					break;
				case "none":
					state = 1;
					break;
				case "follow":
					state = 2;
					break;
				case "friend":
					state = 3;
					break;
			}
			switch (state) {
				case 0:
				case 1:
					updateFollowText(holder.followText,0);
					break;
				case 2:
					updateFollowText(holder.followText,1);
					break;
				case 3:
					updateFollowText(holder.followText,2);
					break;
				default:
					holder.followText.setVisibility(View.GONE);
					break;
			}
			holder.followText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read again at click time so a relation written by a finished request is
					// used.
					int state = -1;
					switch (acc.relation) {
						case "fan":
							state = 0;
							break;
						case "none":
							state = 1;
							break;
						case "follow":
							state = 2;
							break;
						case "friend":
							state = 3;
							break;
					}
					switch (state) {
						case 0:
						case 1:
							attentionOrCancelAttention(acc);
							break;
						case 2:
						case 3:
							// unfollowing asks for confirmation first
							MMAlert.showMyAlertDialog(activity,
									activity.getResources().getString(R.string.tip),
									activity.getResources().getString(R.string.dialog_zone_cancel_attention_title),
									R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {
										@Override
										public void onClick(int whichBtn) {
											// Only button id 102 sends the unfollow request; any
											// other id does nothing here.
											switch (whichBtn) {
												case 102:
													attentionOrCancelAttention(acc);
													break;
											}
										}
									});
							break;
					}
				}
			});
		}else if (holder.followText != null){
			holder.followText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * @param type 0:关注 1:已关注 2:互相关注
	 */
	private void updateFollowText(TextView followText, int type) {
		// A type other than 0, 1 or 2 leaves the text view unchanged.
		switch (type) {
			case 0:
				followText.setText(R.string.do_follow);
				followText.setTextColor(mContext.getResources().getColor(R.color.bb_text_normal));
				followText.setBackgroundResource(R.drawable.bb_medium_accent_btn_bg_shape);
				break;
			case 1:
				followText.setText(R.string.isfollowed);
				followText.setTextColor(AttrsUtils.getValueOfColorAttrDefault(mContext, R.attr.bb_text_dark_color, R.color.bb_text_dark));
				followText.setBackgroundResource(R.drawable.bb_medium_dark_circle_btn_bg_shape);
				break;
			case 2:
				followText.setText(R.string.follow_followed);
				followText.setTextColor(AttrsUtils.getValueOfColorAttrDefault(mContext, R.attr.bb_text_dark_color, R.color.bb_text_dark));
				followText.setBackgroundResource(R.drawable.bb_medium_dark_circle_btn_bg_shape);
				break;
		}
	}

	/**
	 * Two requests share one UserRelationship: when follow or unfollow completes,
	 * getRelationShipWithMe is started and a second listener is swapped in to handle its reply,
	 * map it to a relation string, sync duplicates and redraw.
	 */
	private void attentionOrCancelAttention(Account acc) {
		UserRelationship userRelationship = new UserRelationship();
		userRelationship.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj obj) {
				super.onRequestFinished(obj);
				userRelationship.getRelationShipWithMe(acc.uid);
				userRelationship.setListener(new SimpleRequestListener() {
					@Override
					public void onRequestFinished(RequestObj obj) {
						super.onRequestFinished(obj);
						// Both flags true gives friend, both false none, only isFollow gives
						// follow, only isFollowed gives fan; isFollow true with isFollowed false,
						// for example, gives follow.
						if (userRelationship.isFollow && userRelationship.isFollowed) {
							acc.relation = "friend";//互相关注
						} else if (!userRelationship.isFollow && !userRelationship.isFollowed) {
							acc.relation = "none";//你们没有关系
						} else if (userRelationship.isFollow && !userRelationship.isFollowed) {
							acc.relation = "follow";//你已关注
						} else if (userRelationship.isFollowed) {
							acc.relation = "fan";//对方关注了你
						}
						// the same user may appear more than once in the list
						List<Account> list = getList();
						// Matches by uid and copies the relation onto each hit, acc included, so
						// if one uid sits at indexes 1 and 7 both rows show the new state after
						// the redraw.
						for (int j = 0; j < list.size(); j++){
							if (list.get(j).uid.equals(acc.uid)){
								list.get(j).relation = acc.relation;
							}
						}
						notifyDataSetChanged();
					}

				});
			}

			// When the follow or unfollow request fails, a toast built from the response is shown
			// and acc.relation keeps its old value.
			@Override public void onRequestFailed(RequestObj obj) {
				KShareUtil.showToastJsonStatus(KShareApplication.getInstance(),obj);
			}
		});
		ULog.d("====account.relation", acc.relation + "===之前====");
		// fan and none mean the current user does not follow yet, so the call is follow; any other
		// value sends unFollow.
		if (("fan").equals(acc.relation) || ("none").equals(acc.relation)) {
			userRelationship.follow(acc.uid);
		} else {
			userRelationship.unFollow(acc.uid);
		}
	}

	/**
	 * Looks up the three views once per inflated row; getView checks followText for null before
	 * use.
	 */
	private ViewHolder createHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.mImgUserPortrait = (ImageView) convertView.findViewById(R.id.useritem_img_usericon);
		holder.addBtn = (TextView) convertView.findViewById(R.id.useritem_add_or_del_btn);
		holder.followText = (TextView) convertView.findViewById(R.id.tv_follow);

		return holder;
	}

	public static class ViewHolder {

		public String        mImageUrl;
		public boolean       mBusy;
		public ImageView     mImgUserPortrait;
		public TextView      addBtn;
		public TextView followText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 of the list view maps to no account, so position 3 opens index 2 and position 0
		// becomes -1 and is ignored.
		position -= 1;
		if (position > -1 && position < getCount()) {
			Account acc = mList.get(position);
			ZoneActivity.launch(mContext, acc);
		}
	}

}
