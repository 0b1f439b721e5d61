/*
 * Binds each WeiBo item to a recycled row that shows the author's avatar, name, gender, level and
 * auth badges, the post time and text, plus reply, quoted-comment and song context. getView builds
 * or reuses a ViewHolderV3 kept in the row's tag, then resets and refills its views, so any view
 * that only some branches set must be reset first. The adapter is also its own click listener. The
 * reply marker carries its WeiBo in its tag and hands it to the registered OnWeiBoHuiFuListener,
 * and the avatar carries the author uid and opens that user's zone. List item clicks subtract
 * getOffset() from the position and open the player for that item.
 */
package cn.symetix.gallavia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;

public class WeiBoAdapterV7 extends ArrayListAdapter<WeiBo> implements AdapterView.OnItemClickListener, View.OnClickListener {
	final String TAG = "WeiBoAdapter";
	
	private DisplayImageOptions options = ImageUtil.getOvalDefaultOption();
	private DisplayImageOptions optionsNormal = ImageUtil.getDefaultOption();
	/**
	 * Display options shared by the level badge and the auth badge in showUserIcon.
	 */
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
	
	/**
	 * Set once in the constructor from ImageLoaderUtil and used for the avatar and level images.
	 */
	private ImageLoader loader = null;
	int inflateCount;
	int i;
	public WeiBoAdapterV7(Activity cxt) {
		super(cxt);
		// There is no reply listener until setOnWeiBoHuiFuListener is called, and onClick checks
		// for null before using it.
		mOnWeiBoHuiFuListener = null;
		
		loader = ImageLoaderUtil.getInstance();
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WeiBo data = (WeiBo) getItem(position);
		ViewHolderV3 holder;
		// A recycled view without a tag has no holder to reuse, so a fresh row is inflated and its
		// holder is stored in the tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_weibolist_v7, null);
			holder = createHolderV3(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderV3) convertView.getTag();
		}
		boolean hasForwardWeibo = false;
		// These views are reset because a recycled row may still show another item's quoted
		// comment or selected reply marker.
		holder.mForwardedWeiboContent.setVisibility(View.GONE);
		holder.mHadReply.setSelected(false);
		this.setForTime(holder.mWeiboAddTime, data.addtime);
		holder.mWeiboUserName.setText(data.getFullName());
		showUserIcon(holder.mWeiboUserGender, holder.mWeiboUserGrade, holder.mWeiboUserAuth, data);
		loader.displayImage(data.getFace(), holder.mWeiboUserImage, ImageUtil.getOvaledCornerDefaultOption());
		holder.mWeiboContent.setText(data.real_content);

		// The reply marker is selected when the preference keyed "r_" plus the item's tid is true,
		// so tid 42 reads key r_42; a missing key counts as false.
		if (PreferencesUtils.loadPrefBoolean(mContext, "r_" + data.tid, false)) {
			holder.mHadReply.setSelected(true);
		}
		holder.mHadReply.setOnClickListener(this);
		// The tag carries the item itself, so onClick can pass it to the listener without looking
		// up a position.
		holder.mHadReply.setTag(data);
		
		holder.mWeiboUserImage.setOnClickListener(this);
		// The avatar tag holds the author uid as a String; onClick opens the zone only for a
		// non-empty String.
		holder.mWeiboUserImage.setTag(data.uid);

		// reply starts true only when a replyTo exists and is not deleted, so the next line reads
		// replyTo.uid only in that case.
		boolean reply = data.replyTo == null || data.replyTo.isDeleted() ? false : true;

		// reply stays true only when the item's mToUid differs from the replied-to comment's uid.
		reply = reply && !data.mToUid.equals(data.replyTo.uid);
		// A totid different from roottid makes the quoted-comment view visible, showing the
		// replied-to text or a fixed deleted notice when it is missing or deleted.
		if (!data.totid.equals(data.roottid)) {
			hasForwardWeibo = true;
			holder.mForwardedWeiboContent.setVisibility(View.VISIBLE);
			if (data.replyTo != null && !data.replyTo.isDeleted()) {
				holder.mForwardedWeiboContent.setText(getCommentContent(data.type, data.replyTo.real_content));
			} else {
				holder.mForwardedWeiboContent.setText("原评论已删除~");
			}
		} else {
			holder.mForwardedWeiboContent.setVisibility(View.GONE);
			// For a direct item, the text is prefixed with its target: the current account's uid
			// gets the "me" prefix, and anyone else gets their toNickName.
			if (reply) {
				if (data.mToUid.equals(Session.getCurrentAccount().uid))
					holder.mWeiboContent.setText("回复我: " + data.real_content);
				else
					holder.mWeiboContent.setText("回复" + data.toNickName + ": " + data.real_content);
			}
		}

		// With a root topic the label names its song; otherwise direct items get the same reply
		// prefix whether or not reply is set.
		if (data.root_topic != null) {
			holder.mSongName.setText("评论给《" + data.root_topic.song_name + "》");
		} else {
			if (!hasForwardWeibo) {
				if (data.mToUid.equals(Session.getCurrentAccount().uid))
					holder.mWeiboContent.setText("回复我: " + data.real_content);
				else
					holder.mWeiboContent.setText("回复" + data.toNickName + ": " + data.real_content);
			}
			// The roottid "19960561" gets its own label instead of the deleted-song string.
			if("19960561".equals(data.roottid)){
				holder.mSongName.setText("来自于意见反馈");
			}else{
				holder.mSongName.setText(R.string.song_have_delete);
			}
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is shifted by getOffset() and ignored unless the result indexes mList; for
		// example, offset 1 and position 0 give -1, and nothing happens.
		if (position - getOffset() > -1 && position - getOffset() < mList.size()) {
			WeiBo weibo = mList.get(position - getOffset());
			PlayerFragmentActivity.launch(mContext, weibo);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id because this one listener serves both the reply marker and the
		// avatar of every row.
		switch (v.getId()) {
		case R.id.weibo_had_reply:
			if (mOnWeiBoHuiFuListener != null) {
				mOnWeiBoHuiFuListener.onHuiFu((WeiBo) v.getTag());
			}
			break;
		case R.id.weibo_user_head:
			if(v.getTag() instanceof String && !TextUtils.isEmpty((String)v.getTag())){
				Account account = new Account();
				account.uid = (String)v.getTag();
				// The soft keyboard is hidden before the zone screen is launched.
				KShareUtil.hideSoftInputFromActivity(mContext);
				ZoneActivity.launch(mContext, account);
			}
			break;
		}

	}

	/**
	 * Prefixes the quoted comment according to type: "first", unknown or null types return content
	 * unchanged, while "reply", "forward" and "both" each put a fixed label and a colon before it.
	 */
	private String getCommentContent(String type, String content) {
		String ret = content;
		StringBuilder displayName = new StringBuilder();
		if ("first".equals(type)) {
			ret = content;
		} else if ("reply".equals(type)) {
			displayName.append("我: ").append(content).append("");
			ret = displayName.toString();
		} else if ("forward".equals(type)) {
			displayName.append("转发我的歌曲: ").append(content).append("");
			ret = displayName.toString();
		} else if ("both".equals(type)) {
			displayName.append("回复并转发我的歌曲: ").append(content).append("");
			ret = displayName.toString();
		}
		return ret;
	}

	/**
	 * Caches a row's child views so getView looks them up only once per inflated row.
	 */
	private class ViewHolderV3 {
		ImageView mWeiboUserGender, mWeiboUserGrade, mWeiboUserAuth;
		ImageView mWeiboUserImage;
		TextView mWeiboUserName;
		TextView mWeiboContent;
		TextView mWeiboAddTime;
		TextView mHadReply;
		TextView mForwardedWeiboContent;
		TextView mSongName;
	}

	/**
	 * Gender 1 shows one image and any other value shows the other. The level image comes from
	 * Level for the level parsed as an Integer. The auth badge is shown only when auth_info is
	 * non-empty and is otherwise hidden, so a recycled row does not keep it.
	 */
	private void showUserIcon(ImageView userGender, ImageView userGrade, ImageView userAuth, WeiBo weibo) {
		if (weibo.gender == 1) {
			userGender.setImageResource(R.drawable.zone_image_boy);
		} else {
			userGender.setImageResource(R.drawable.zone_image_girl);
		}
		
		loader.displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, Integer.valueOf(weibo.level)), userGrade,
				levelOptions);

		if (!TextUtils.isEmpty(weibo.auth_info)) {
			ImageLoaderUtil.displayImageBg(userAuth, weibo.authIcon, levelOptions);
			userAuth.setVisibility(View.VISIBLE);
		} else {
			userAuth.setVisibility(View.GONE);
		}
	}

	/**
	 * An addtime that does not parse as a long, including null, falls back to 0 before
	 * DateUtil.converTime formats it.
	 */
	private void setForTime(TextView addTime, String addTimeStr) {
		long time = 0;
		try {
			time = Long.parseLong(addTimeStr);
		} catch (Exception e) {

		}
		addTime.setText(DateUtil.converTime(time));
	}

	/**
	 * The avatar and reply ids looked up here are also the cases that onClick switches on.
	 */
	private ViewHolderV3 createHolderV3(View view) {
		ViewHolderV3 holder = new ViewHolderV3();

		holder.mWeiboUserImage = (ImageView) view.findViewById(R.id.weibo_user_head);
		holder.mWeiboUserName = (TextView) view.findViewById(R.id.weibo_user_name);
		holder.mWeiboUserGender = (ImageView) view.findViewById(R.id.weibo_img_gender);
		holder.mWeiboUserGrade = (ImageView) view.findViewById(R.id.weibo_img_grade);
		holder.mWeiboUserAuth = (ImageView) view.findViewById(R.id.weibo_img_auth);
		holder.mWeiboContent = (TextView) view.findViewById(R.id.weibo_content);
		holder.mWeiboAddTime = (TextView) view.findViewById(R.id.weibo_add_time);
		holder.mHadReply = (TextView) view.findViewById(R.id.weibo_had_reply);
		holder.mForwardedWeiboContent = (TextView) view.findViewById(R.id.forwarded_weibo_content);
		holder.mSongName = (TextView) view.findViewById(R.id.forwarded_weibo_song_name);

		return holder;
	}

	private OnWeiBoHuiFuListener mOnWeiBoHuiFuListener;

	/**
	 * Only one listener is kept, and setting a new one replaces the old one.
	 */
	public void setOnWeiBoHuiFuListener(OnWeiBoHuiFuListener l) {
		this.mOnWeiBoHuiFuListener = l;
	}

	/**
	 * Receives the WeiBo of a row whose reply marker was tapped.
	 */
	public interface OnWeiBoHuiFuListener {
		public void onHuiFu(WeiBo weibo);
	}
}
