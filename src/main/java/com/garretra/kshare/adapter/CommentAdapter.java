/*
 * Shows a list of WeiBo comments, binding each one to an inflated row with the author's portrait,
 * name, time, content, and auth, sex and level badges. getView reuses rows through a ViewHolder
 * stored as the view's tag. It also stores per-row data in child view tags that the click handlers
 * read back. A tapped portrait opens the author's zone from its uid tag, while the reply button
 * gets its position tag and the listener the caller supplied. Whether a comment was already
 * replied to is read from preferences under a key built from its tid.
 */
package com.garretra.kshare.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.emoji.EmojiTextView;
import cn.symetix.gallavia.ui.SendMessageActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Level;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;

import java.util.Map;

public class CommentAdapter extends ArrayListAdapter<WeiBo> {

	/**
	 * Holds the caller's own map, so addTidToName writes into that same map.
	 */
	private Map<String,String> tidToName;
	private Activity context;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private View.OnClickListener replyOnClickListener;
	private static final String TAG = "CommentAdapter"; 
	/**
	 * Counts inflations; it is used only in the log line.
	 */
	int inflateCount;
	public CommentAdapter(final Activity context,Map<String,String> tidToName,View.OnClickListener replyOnClickListener) {
		super(context);
		this.context = context;
		this.tidToName = tidToName;
		loader = ImageLoaderUtil.getInstance();
		options = ImageUtil.getOvalDefaultOption();
		this.replyOnClickListener = replyOnClickListener;
 	}
	
	public void addTidToName(Map<String,String> fixed){
		this.tidToName.putAll(fixed);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
		WeiBo bo = mList.get(position);
		ViewHolder holder = null;
		// A recycled view with no tag carries no holder, so it is inflated anew like a fresh row.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			convertView = mInflater.inflate(R.layout.frag_weibocomment_item, null);
			holder = (ViewHolder) createHolder(convertView);
			convertView.setTag(holder);
			ULog.i(TAG,"convertView:"+(inflateCount++));
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		loader.displayImage(bo.getFace(), holder.mImgPortrait,options);
		holder.mImgPortrait.setOnClickListener(mOnClickListener);
		// This uid tag is what mOnClickListener reads back to open the author's zone.
		holder.mImgPortrait.setTag(bo.uid);
		holder.mTvName.setText(bo.getFullName());
		// The position tag lets the caller's reply listener find which comment was tapped.
		holder.btnReply.setTag(position);
		holder.btnReply.setOnClickListener(replyOnClickListener);
		// When the r_ flag for this tid is set, the time is formatted by converDayTime with a
		// fixed label in front; otherwise converTime formats it. In both cases addtime is parsed
		// as a long.
		if(PreferencesUtils.loadPrefBoolean(mContext, "r_"+bo.tid , false)){
			holder.mTvCommentTime.setText("已回复 "+ DateUtil.converDayTime( Long
					.valueOf(bo.addtime)));
		}else{
			holder.mTvCommentTime.setText(DateUtil.converTime( Long
					.valueOf(bo.addtime)));
		}
		// Comments addressed to one fixed account name are shown without the reply prefix; any
		// other target name is put in front of the content.
		String toName = bo.commentToUserName.equals("爱唱客服")?null:bo.commentToUserName;
		if(toName != null){
			holder.mTvContent.setText("回复"+bo.commentToUserName+":　"+bo.real_content);
		}else{
			holder.mTvContent.setText(bo.real_content);
		}
		
		// Any exception while binding the badges, such as a level that is not a number, is
		// dropped, and the row is still returned.
		try {
			if(!TextUtils.isEmpty(bo.auth_info)){
				ImageLoaderUtil.displayImageBg(holder.mImgAuth, bo.authIcon, ImageUtil.getDefaultLevelOption());
				holder.mImgAuth.setVisibility(View.VISIBLE);	
			}else{
				holder.mImgAuth.setVisibility(View.GONE);	
			}
			setSex(holder.mImgSex, bo);
			loader.displayImage(Level.getLevelStaticImage(Level.ImageSize.SIM, Integer.valueOf(bo.level)), holder.mImgLevel);
		} catch (Exception e) {}
		
		return convertView;
	}
	
	private void setSex(final ImageView sex,WeiBo user){
		// Only gender 1 gets the boy icon; any other value gets the girl icon.
		if (user.gender == 1) {
			sex.setImageResource(R.drawable.zone_image_boy);
		} else {
			sex.setImageResource(R.drawable.zone_image_girl);
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_img_userphoto:
				KShareUtil.hideSoftInputFromActivity(context);
				Account mUser = new Account();
				mUser.uid = (String) v.getTag();
				ZoneActivity.launch(context, mUser);
				break;
			// Reads the position tag back and launches the message screen only while it is still
			// inside mList, which may have shrunk since the row was bound.
			case R.id.comment_reply:
				KShareUtil.hideSoftInputFromActivity(context);
				int p = (Integer) v.getTag();
				if(p < mList.size())
				SendMessageActivity.launch(context, mList.get(p), WeiBo.WeiBoType.WriteComment,null);
			default:
				break;
			}

		}
	};
	
	/**
	 * Looks each child up once, so later binds of a recycled row skip findViewById.
	 */
	private ViewHolder createHolder(View v){
		ViewHolder holder = new ViewHolder();
		holder.mImgPortrait = (ImageView) v.findViewById(R.id.comment_img_userphoto);
		holder.mTvName = (TextView) v.findViewById(R.id.comment_tv_name);
		holder.mTvCommentTime = (TextView)v.findViewById(R.id.comment_tv_time);
		holder.mTvContent = (EmojiTextView)v.findViewById(R.id.comment_tv_content);
		holder.btnReply = (ImageView)v.findViewById(R.id.comment_reply);
		holder.mImgSex = (ImageView) v.findViewById(R.id.comment_sex);
		holder.mImgAuth = (ImageView) v.findViewById(R.id.comment_auth);
		holder.mImgLevel = (ImageView) v.findViewById(R.id.comment_level);
		return holder;
	}
	
	private static class ViewHolder {
		public ImageView mImgPortrait;
		public TextView mTvName;
		public TextView mTvCommentTime;
		public EmojiTextView mTvContent;
		public ImageView btnReply;
		public ImageView mImgSex;
		public ImageView mImgAuth;
		public ImageView mImgLevel;
	}

	
}
