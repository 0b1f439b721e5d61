/*
 * Renders a list of WeiBo posts as recycled rows and routes taps on rows and avatar heads to other
 * screens. getView resets a cached ViewHolderV3, then branches on the post type: original posts
 * fill the top user line and song card directly, while forwarded, commented or combined posts keep
 * the poster's own line on top and show the source inside a framed card with its own user line.
 * The show methods all share the same holder and expect initHanlder and initFirstUserInfo to have
 * set visibility first. Avatar views carry the user's uid in their tag, which onClick reads to
 * open that user's zone, and row taps open the player for the post's source.
 */
package cn.symetix.gallavia.dynamic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.Toaster;

/**
 * Doubles as the row-click and avatar-click listener, so the hosting list must register the same
 * instance for both roles.
 */
public class WeiBoAdapter extends ArrayListAdapter<WeiBo> implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	final String TAG = "WeiBoAdapter";
	/**
	 * Image loader shared by every row; the constructor initializes it before any row is drawn.
	 */
	ImageLoader loader;

	int inflateCount;
	int i;
	/**
	 * Round avatar style used for every user head, while defaultOptions is used for song cover
	 * posters.
	 */
	private DisplayImageOptions smallOvalOptions = ImageUtil.getOvalDefaultOption();
	private DisplayImageOptions defaultOptions = ImageUtil.getDefaultOption();

	private Fragment fragment;

	/**
	 * Rounded copy of the default invite drawable, built once in the constructor and reused by
	 * every invite row.
	 */
	private Bitmap defaultInviteBitmap;

	/**
	 * Takes the hosting fragment, passing its activity to the base adapter; the list-type argument
	 * is not read here.
	 */
	public WeiBoAdapter(Fragment context, WeiBoList.WeiBoListType type) {
		super(context.getActivity());
		this.fragment = context;
		loader = ImageLoaderUtil.getInstance();
		loader.init(ImageUtil.get200DipConfig());
		// Converts the drawable to a rounded-corner bitmap of the same width and height, so rows
		// do not repeat the work.
		BitmapDrawable default_invite_drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.default_invite);
		defaultInviteBitmap = ImageUtil.getOvaledCornerBitmap(
				default_invite_drawable.getBitmap(), 3, default_invite_drawable
						.getBitmap().getWidth(), default_invite_drawable
						.getBitmap().getHeight());
	}

	/**
	 * Reuses a row only when it already carries a holder tag; a view with no tag is inflated
	 * afresh so the holder cast below cannot fail.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeiBo weibo = (WeiBo) getItem(position);
		ViewHolderV3 holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.new_item_weibolist_v3,
					null);
			holder = createHolderV3(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderV3) convertView.getTag();
		}
		// The resets must run before any show method, otherwise a recycled row that last showed a
		// deleted source would keep its content hidden or its forward frame visible.
		initHanlder(holder);
		initMessage(holder);
		WeiBo.TypeWeibo weibotype = weibo.getWeiBoType();
		// FIRST draws the post as an original; BOTH, FORWARD and COMMENT draw it framed as a
		// forward; any other type leaves only the reset state.
		switch (weibotype) {
		case FIRST:
			showFirstView(weibo, holder);
			break;
		case BOTH:
		case FORWARD:
		case COMMENT:
			showForwardView(weibo, holder);
			break;
		default:
			break;
		}

		holder.mWeiBoUserImage.setOnClickListener(this);
		// The uid tag is what onClick reads, so a head with a missing or empty uid is ignored on
		// tap.
		holder.mWeiBoUserImage.setTag(weibo.uid);

		WeiBo replyWeibo = weibo.getFanchangWeibo();
		WeiBo inviteWeibo = weibo.getInviteWeibo();
		// Reply and combined heads are wired only when the show methods left them visible and the
		// matching source post exists.
		if (holder.mWeiBoReplyUserImage.getVisibility() == View.VISIBLE && replyWeibo != null) {
			holder.mWeiBoReplyUserImage.setOnClickListener(this);
			holder.mWeiBoReplyUserImage.setTag(replyWeibo.uid);
		}

		if (holder.mWeiBoCombinedUserImage.getVisibility() == View.VISIBLE && inviteWeibo != null) {
			holder.mWeiBoCombinedUserImage.setOnClickListener(this);
			holder.mWeiBoCombinedUserImage.setTag(inviteWeibo.uid);
		}
		return convertView;
	}

	/**
	 * An unparsable or null time string falls back to 0, so "abc" is shown as whatever DateUtil
	 * formats for time 0 rather than throwing.
	 */
	private void setForTime(TextView textTime, String addTime) {
		long weiBoAddTime = 0;
		try {
			weiBoAddTime = Long.parseLong(addTime);
		} catch (Exception e) {
		}
		textTime.setText(DateUtil.converTime(weiBoAddTime));
	}

	/**
	 * Fills the top line from the forwarding post itself, then passes forward=true so the branch
	 * methods leave those top fields alone and write the source's user into the framed reply line.
	 */
	private void showForwardView(WeiBo weibo, ViewHolderV3 hold) {
		if (weibo == null)
			return;
		hold.mWeiBoMusicLayout
				.setBackgroundResource(R.drawable.new_weibo_first_forward);
		hold.mWeiBoReplyCombinedLayout.setVisibility(View.VISIBLE);

		hold.mWeiBoMessage.setText(weibo.real_content);
		setForTime(hold.mWeiBoAddTime, weibo.addtime);
		hold.mWeiBoUserName.setText(weibo.getFullName());
		loader.displayImage(weibo.getFace(), hold.mWeiBoUserImage, smallOvalOptions);
		switch (weibo.getFanChangType()) {
		case NORMARE:
			showNorMalFirst(weibo, hold, true);
			break;
		case HECHANG:
			showHeChangFirst(weibo, hold, true);
			break;
		case INVITE:
			showInviteFirst(weibo, hold, true);
			break;
		case NONE:
			showNoneFirst(weibo, hold, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the forward frame and background; the branch methods, called with forward=false, then
	 * write the source's time, text, name and face into the top line.
	 */
	private void showFirstView(WeiBo weibo, ViewHolderV3 hold) {
		hold.mWeiBoMusicLayout.setBackgroundDrawable(null);
		hold.mWeiBoReplyCombinedLayout.setVisibility(View.GONE);

		switch (weibo.getFanChangType()) {
		case NORMARE:
			showNorMalFirst(weibo, hold, false);
			break;
		case HECHANG:
			showHeChangFirst(weibo, hold, false);
			break;
		case INVITE:
			showInviteFirst(weibo, hold, false);
			break;
		case NONE:
			showNoneFirst(weibo, hold, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Swaps the content card for the deleted placeholder; every caller returns right after this,
	 * leaving the card fields untouched.
	 */
	private void showDeleteFirst(ViewHolderV3 hold) {
		hold.mWeiBoDelete.setVisibility(View.VISIBLE);
		hold.mWeiBoContentLayout.setVisibility(View.GONE);
	}

	/**
	 * Handles posts with no song: the content card stays hidden even when the reply exists, and
	 * only the message text changes, wrapped with a prefix chosen by the post type.
	 */
	private void showNoneFirst(WeiBo weibo, ViewHolderV3 hold, boolean forward) {
		WeiBo reply = weibo.replyTo;
		initFirstUserInfo(1, hold);
		hold.mWeiBoReplyCombinedLayout.setVisibility(View.GONE);
		if (!forward) {
			setForTime(hold.mWeiBoAddTime, weibo.addtime);
			hold.mWeiBoUserName.setText(weibo.getFullName());
			loader.displayImage(weibo.getFace(), hold.mWeiBoUserImage, smallOvalOptions);
		}
		if (reply == null || reply.isDeleted()) {
			showDeleteFirst(hold);
			return;
		}
		hold.mWeiBoContentLayout.setVisibility(View.GONE);
		hold.mWeiBoMessage.setText(getCommentContent(weibo.type,
				reply.real_content));
	}

	/**
	 * Invite posts show only the inviter; like and listen counts come from the outer post, while
	 * forward and comment counts come from the invite.
	 */
	private void showInviteFirst(WeiBo weibo, ViewHolderV3 hold, boolean forward) {
		WeiBo invite = weibo.getInviteWeibo();
		initFirstUserInfo(2, hold);
		if (invite == null || invite.isDeleted()) {
			showDeleteFirst(hold);
			return;
		}
		if (!forward) {
			setForTime(hold.mWeiBoAddTime, invite.addtime);
			hold.mWeiBoMessage.setText(invite.real_content);
		}

		loader.displayImage( invite.getCoverImageUrl(),
				hold.mWeiBoMusicPoster, defaultOptions);
		setVideoIconVisibility(invite, hold.videoIcon);
		hold.mWeiBoMusicName.setText(invite.song_name);
		hold.mWeiBoMusicLike.setText(weibo.liked_count);
		hold.mWeiBoMusicListen.setText(weibo.listend_count);
		hold.mWeiBoMusicForward.setText(invite.forwards);
		hold.mWeiBoMusicComment.setText(invite.replys);

		// In forward mode the inviter sits in the reply head and the combined head shows the
		// default invite image; otherwise the inviter takes the top head and the default image
		// goes to the invite head.
		if (forward) {
			loader.displayImage( invite.getFace(),
					hold.mWeiBoReplyUserImage, smallOvalOptions);
			hold.mWeiBoReplyCombinedUsersText.setText(invite.getFullName());
			hold.mWeiBoCombinedUserImage.setImageBitmap(defaultInviteBitmap);
			hold.mWeiBoInviteUserImage.setVisibility(View.GONE);
		} else {
			loader.displayImage( invite.getFace(),
					hold.mWeiBoUserImage, smallOvalOptions);
			hold.mWeiBoUserName.setText(invite.getFullName());
			hold.mWeiBoCombinedUserImage.setVisibility(View.GONE);
			hold.mWeiBoInviteUserImage.setImageBitmap(defaultInviteBitmap);
		}
	}

	/**
	 * A combined post needs its source post to exist; only the invite side may be missing, in
	 * which case its name becomes fixed placeholder text and its head is loaded from an empty URI.
	 */
	private void showHeChangFirst(WeiBo weibo, ViewHolderV3 hold, boolean forward) {
		WeiBo fanchang = weibo.getFanchangWeibo();
		WeiBo invite = weibo.getInviteWeibo();
		initFirstUserInfo(2, hold);
		if (forward) {
			hold.mWeiBoInviteUserImage.setVisibility(View.GONE);
		}
		if (fanchang == null || fanchang.isDeleted()) {
			showDeleteFirst(hold);
			return;
		}

		boolean isInviteDelete = false;
		if (invite == null || invite.isDeleted()) {
			isInviteDelete = true;
		}

		if (!forward) {
			setForTime(hold.mWeiBoAddTime, fanchang.addtime);
			hold.mWeiBoMessage.setText(fanchang.real_content);
		}

		loader.displayImage( fanchang.getCoverImageUrl(),
				hold.mWeiBoMusicPoster, defaultOptions);
		setVideoIconVisibility(fanchang, hold.videoIcon);
		hold.mWeiBoMusicName.setText(fanchang.song_name);
		hold.mWeiBoMusicLike.setText(weibo.liked_count);
		hold.mWeiBoMusicListen.setText(weibo.listend_count);
		hold.mWeiBoMusicForward.setText(fanchang.forwards);
		hold.mWeiBoMusicComment.setText(fanchang.replys);
		// With source user A and invite user B the label becomes "A 和 B"; with B deleted it ends
		// in the fixed placeholder instead.
		String showName = fanchang.getFullName() + " 和 ";
		if (isInviteDelete) {
			showName = showName + "已删除";
		} else {
			showName = showName + invite.getFullName();
		}
		if (forward) {
			loader.displayImage( fanchang.getFace(),
					hold.mWeiBoReplyUserImage, smallOvalOptions);
			hold.mWeiBoReplyCombinedUsersText.setText(showName);
			if (isInviteDelete) {
				loader.displayImage( "",
						hold.mWeiBoCombinedUserImage , smallOvalOptions);
			} else {
				loader.displayImage( invite.getFace(),
						hold.mWeiBoCombinedUserImage, smallOvalOptions);
			}

		} else {
			loader.displayImage( fanchang.getFace(),
					hold.mWeiBoUserImage, smallOvalOptions);
			hold.mWeiBoUserName.setText(showName);
			if (isInviteDelete) {
				loader.displayImage( "",
						hold.mWeiBoInviteUserImage, smallOvalOptions);
			} else {
				loader.displayImage( invite.getFace(),
						hold.mWeiBoInviteUserImage, smallOvalOptions);
			}
		}
	}

	/**
	 * Shows a single source post and its user; a missing or deleted source switches the row to the
	 * deleted placeholder.
	 */
	private void showNorMalFirst(WeiBo weibo, ViewHolderV3 hold,boolean forward) {
		WeiBo replyFanchangWeibo = weibo.getFanchangWeibo();
		initFirstUserInfo(1, hold);
		if (replyFanchangWeibo == null || replyFanchangWeibo.isDeleted()) {
			showDeleteFirst(hold);
			return;
		}

		if (!forward) {
			setForTime(hold.mWeiBoAddTime, replyFanchangWeibo.addtime);
			hold.mWeiBoMessage.setText(replyFanchangWeibo.real_content);
		}

		loader.displayImage(
				replyFanchangWeibo.getCoverImageUrl(), hold.mWeiBoMusicPoster,defaultOptions);
		setVideoIconVisibility(replyFanchangWeibo, hold.videoIcon);
		hold.mWeiBoMusicName.setText(replyFanchangWeibo.song_name);
		hold.mWeiBoMusicLike.setText(weibo.liked_count);
		hold.mWeiBoMusicListen.setText(weibo.listend_count);
		hold.mWeiBoMusicForward.setText(replyFanchangWeibo.forwards);
		hold.mWeiBoMusicComment.setText(replyFanchangWeibo.replys);

		// Forward mode writes the source user into the framed reply line so the top line keeps
		// showing who forwarded it.
		if (forward) {
			loader.displayImage(
					replyFanchangWeibo.getFace(), hold.mWeiBoReplyUserImage, smallOvalOptions);
			hold.mWeiBoReplyCombinedUsersText.setText(replyFanchangWeibo.getFullName());
		} else {
			loader.displayImage( replyFanchangWeibo.getFace(),
					hold.mWeiBoUserImage,smallOvalOptions);
			hold.mWeiBoUserName.setText(replyFanchangWeibo.getFullName());
		}
	}

	/**
	 * The play overlay is visible only for video media; every other media type hides it, which
	 * also clears it on recycled rows.
	 */
	private void setVideoIconVisibility(WeiBo weibo, View video) {
		if (weibo.getMediaType() == WeiBo.MediaType.Video) {
			video.setVisibility(View.VISIBLE);
		} else {
			video.setVisibility(View.GONE);
		}
	}

	/**
	 * Wraps the content only for reply, forward and both; for "reply" and content "hi" the result
	 * is the reply prefix, a quote and space, "hi...", then a quote and space. "first", any other
	 * type and a null type return the content unchanged.
	 */
	private String getCommentContent(String type, String firstContent) {
		StringBuilder builder = new StringBuilder();
		if ("first".equals(type)) {
			return firstContent;
		} else if ("reply".equals(type)) {
			builder.append("回复我的微博:").append("\" ").append(firstContent)
					.append("...").append("\" ");
		} else if ("forward".equals(type)) {
			builder.append("转发我的微博:").append("\" ").append(firstContent)
					.append("...").append("\" ");
		} else if ("both".equals(type)) {
			builder.append("回复并转发我的微博:").append("\" ").append(firstContent)
					.append("...").append("\" ");
		} else {
			return firstContent;
		}
		return builder.toString();
	}

	/**
	 * Restores the default layout a recycled row may have changed: no card background, no forward
	 * frame, no delete placeholder, content card visible.
	 */
	private void initHanlder(ViewHolderV3 hold) {
		hold.mWeiBoMusicLayout.setBackgroundDrawable(null);
		hold.mWeiBoReplyCombinedLayout.setVisibility(View.GONE);
		hold.mWeiBoDelete.setVisibility(View.GONE);
		hold.mWeiBoContentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Multi-line text is restored on every bind, because the message view may be reused from any
	 * earlier row.
	 */
	private void initMessage(ViewHolderV3 hold) {
		hold.mWeiBoMessage.setSingleLine(false);
	}

	// type 1: single user, type 2: user plus invite/combined user heads
	private void initFirstUserInfo(int type, ViewHolderV3 hold) {
		// A null holder is ignored, and a type other than 1 or 2 leaves every head's visibility as
		// it was.
		if (hold == null)
			return;
		switch (type) {
		case 1:
			hold.mWeiBoUserImage.setVisibility(View.VISIBLE);
			hold.mWeiBoUserName.setVisibility(View.VISIBLE);
			hold.mWeiBoInviteUserImage.setVisibility(View.GONE);
			hold.mWeiBoReplyUserImage.setVisibility(View.VISIBLE);
			hold.mWeiBoCombinedUserImage.setVisibility(View.GONE);
			break;
		case 2:
			hold.mWeiBoUserImage.setVisibility(View.VISIBLE);
			hold.mWeiBoUserName.setVisibility(View.VISIBLE);
			hold.mWeiBoInviteUserImage.setVisibility(View.VISIBLE);
			hold.mWeiBoReplyUserImage.setVisibility(View.VISIBLE);
			hold.mWeiBoCombinedUserImage.setVisibility(View.VISIBLE);
			break;
		default:

			break;
		}

	}

	/**
	 * Looks up every child view once per inflated row so later binds reuse the references instead
	 * of searching again.
	 */
	private ViewHolderV3 createHolderV3(View convertView) {
		ViewHolderV3 holder = new ViewHolderV3();
		holder.mWeiBoUserImage = (ImageView) convertView
				.findViewById(R.id.weibo_user_head_first);
		holder.mWeiBoInviteUserImage = (ImageView) convertView
				.findViewById(R.id.weibo_user_head_invite);
		holder.mWeiBoUserName = (TextView) convertView
				.findViewById(R.id.weibo_user_name);
		holder.mWeiBoAddTime = (TextView) convertView
				.findViewById(R.id.weibo_add_time);
		holder.mWeiBoMessage = (TextView) convertView
				.findViewById(R.id.weibo_content_text);
		holder.mWeiBoMessageLayout = convertView
				.findViewById(R.id.weibo_content_message_layout);
		holder.mWeiBoMusicLayout = convertView
				.findViewById(R.id.weibo_song_layout);
		holder.mWeiBoReplyCombinedLayout = convertView
				.findViewById(R.id.weibo_replyto_combined_layout);
		holder.mWeiBoReplyUserImage = (ImageView) convertView
				.findViewById(R.id.weibo_replyto_user_head);
		holder.mWeiBoCombinedUserImage = (ImageView) convertView
				.findViewById(R.id.weibo_combined_user_head);
		holder.mWeiBoReplyCombinedUsersText = (TextView) convertView
				.findViewById(R.id.weibo_replyto_combined_users_text);
		holder.mWeiBoMusicPoster = (ImageView) convertView
				.findViewById(R.id.weibo_song_poster_image);
		holder.videoIcon = (ImageView) convertView
				.findViewById(R.id.weibo_video_icon);
		holder.mWeiBoMusicName = (TextView) convertView
				.findViewById(R.id.weibo_song_name);
		holder.mWeiBoMusicLike = (TextView) convertView
				.findViewById(R.id.weibo_song_like_num);
		holder.mWeiBoMusicListen = (TextView) convertView
				.findViewById(R.id.weibo_song_listen_num);
		holder.mWeiBoMusicForward = (TextView) convertView
				.findViewById(R.id.weibo_song_forward_num);
		holder.mWeiBoMusicComment = (TextView) convertView
				.findViewById(R.id.weibo_song_comment_num);
		holder.mWeiBoDelete = convertView.findViewById(R.id.weibo_first_delete);
		holder.mWeiBoContentLayout = convertView
				.findViewById(R.id.weibo_song_first_layout);
		// The message layout also carries the holder, so code holding only that view can reach the
		// whole row.
		holder.mWeiBoMessageLayout.setTag(holder);
		initMessage(holder);
		return holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// list positions are offset by one relative to mList
		final int index=position-1;
		// With that offset, position 0 gives index -1 and position 3 gives index 2; anything
		// outside the list is ignored.
		if(index<0||index>=mList.size()){
			return;
		}
		WeiBo weibo = mList.get(index);
		WeiBo target = weibo.getFanchangWeibo();
		// A tap whose source post is gone shows a toast instead of opening the player, so the
		// player is launched only when that source exists.
		if (target == null || target.isDeleted()) {
			Toaster.showLong(mContext, R.string.default_weibo_delete);
			return;
		}

		PlayerFragmentActivity.launch(mContext, weibo);

	}

	/**
	 * Caches the views of one inflated row; getView stores it as the row's tag and recovers it
	 * when the row is recycled.
	 */
	private class ViewHolderV3 {
		ImageView mWeiBoUserImage;
		ImageView mWeiBoInviteUserImage;
		ImageView mWeiBoReplyUserImage;
		ImageView mWeiBoCombinedUserImage;
		TextView mWeiBoUserName;
		TextView mWeiBoAddTime;
		TextView mWeiBoMessage;
		View mWeiBoMessageLayout;
		View mWeiBoMusicLayout;
		ImageView mWeiBoMusicPoster;
		ImageView videoIcon;
		TextView mWeiBoMusicName;
		TextView mWeiBoMusicLike;
		TextView mWeiBoMusicListen;
		TextView mWeiBoMusicForward;
		TextView mWeiBoMusicComment;
		View mWeiBoReplyCombinedLayout;
		TextView mWeiBoReplyCombinedUsersText;
		View mWeiBoDelete;
		View mWeiBoContentLayout;
	}

	/**
	 * Only the top, reply and combined heads react, and only when their tag is a non-empty uid
	 * string.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weibo_replyto_user_head:
		case R.id.weibo_user_head_first:
		case R.id.weibo_combined_user_head:
			if(!(v.getTag() instanceof String) || TextUtils.isEmpty((String)v.getTag()))return;
			// The account passed to the zone screen carries just the tapped uid.
			Account user = new Account();
			user.uid = (String) v.getTag();
			ZoneActivity.launch(mContext, user);
		default:
			break;
		}
	}
}
