/*
 * Lays out a list of WeiBo entries as a two-column grid, where the first list entry is kept out of
 * the grid and each row shows two of the remaining entries. getView inflates or reuses a row and
 * createHolder finds its child views and sizes it. showWeibos then picks the row's two entries
 * through getWeibo's shifted index and fills in the title, cover image, song text and type icon.
 * Covers load through Glide, and the four-argument displaySongBg falls back to a second URL
 * through the shared Handler. Tapping a cover reads the object tagged on it and opens a matching
 * screen.
 */
package cn.symetix.gallavia.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.room.test.LiveRoomShareObject;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.TitleController;
import cn.symetix.gallavia.utils.VideoUtils;
import cn.symetix.gallavia.widget.AlignedImageView;
import cn.symetix.gallavia.widget.AlignedImageView.AlignType;
import cn.symetix.gallavia.zone.ZoneActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.GlideApp;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Account;
import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBo.MediaType;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.utils.bitmaputil.PlayerImageAminDisplayer;

/**
 * Registers itself as the click listener on every cover image it fills, so one onClick serves all
 * rows.
 */
public class HotWeiboAdapter extends ArrayListAdapter<WeiBo> implements
		OnClickListener {
	private static final String TAG = "HotWeiboAdapter";
	private ImageLoader imgLoader;
	DisplayImageOptions options = ImageUtil.getDefaultPlayerImageAminOption(1);
	// 等级显示
	DisplayImageOptions levelOptions = ImageUtil.getDefaultLevelOption();
	// 是否显示Item 0 返回层
	private boolean showback = false;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * the adapter; displaySongBg uses it to run the fallback load outside Glide's failure
	 * callback.
	 */
	private final Handler mHandler = new Handler();
	private Activity activity;
	private WeiBoList.WeiBoListType mWeiBoListType;
	private static final  int ITEM_MARGE = 20;
	/**
	 * Row height in pixels; -1 means not yet computed, and initHolderHeight fills it in once from
	 * the screen width.
	 */
	private int item_height = -1;
	/**
	 * Entries per grid row; getCount divides by it and showWeibos sizes its slot array with it.
	 */
	private static final int ITEMS = 2;

	public HotWeiboAdapter(Activity context) {
		super(context);
		activity = context;
		imgLoader = ImageLoaderUtil.getInstance();
	}
	
	/**
	 * Only this constructor sets the list type, so with the others the rank prefix in the song
	 * text never appears.
	 */
	public HotWeiboAdapter(Activity context,WeiBoList.WeiBoListType type) {
		super(context);
		activity = context;
		mWeiBoListType = type;
		imgLoader = ImageLoaderUtil.getInstance();
	}
	
	/**
	 * With showb true, row 0 leaves its left slot empty and every later entry shifts one slot to
	 * the right.
	 */
	public HotWeiboAdapter(Activity context, boolean showb) {
		super(context);
		activity = context;
		imgLoader = ImageLoaderUtil.getInstance();
		showback = showb;
	}

	class ViewHolder {
		public TextView peopleNum1;
		public TextView peopleNum2;
		public ImageView videoIcon1;
		public ImageView videoIcon2;
		AlignedImageView image01;
		AlignedImageView image02;
		View item1;
		View item2;
		ViewGroup ll_title1;
		ViewGroup ll_title2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view is reused only if it carries a ViewHolder tag; anything else is replaced
		// by a fresh inflation.
		if (convertView == null || convertView.getTag() == null
						|| !(convertView.getTag() instanceof ViewHolder)) {
			convertView = mInflater.inflate(R.layout.item_hot_weibo_v4, null);
			holder = createHolder(convertView, true);
			convertView.setTag(holder);
			
			// The 5dp side padding is applied only at inflation, and recycled rows keep it.
			View v = convertView.findViewById(R.id.hot_item_layout_top);
			int marge = UIUtil.getInstance().dp2px(5.0F);
			v.setPadding(marge, 0, marge, 0);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//显示图片和文字
		showWeibos(holder, position);
		return convertView;
	}
	
	@Override
	public int getCount() {
		ULog.d(TAG, "mList.size() = " + mList.size());
		// Two entries per row, using integer division, so an odd leftover entry gets no row. For
		// example, 6 elements give a list size of 5 and 2 rows.
		// With showback, row 0 gives up its left slot, so one extra slot is counted and the count
		// rounds up, giving the last entry a half-filled row when needed.
		return (showback && getListSize() > 0 ? getListSize() + 2 : getListSize()) / ITEMS;
	}
	/**
	 * Counts the entries after the first one, since index 0 of mList is kept out of the grid; an
	 * empty list gives 0 instead of -1.
	 */
	public int getListSize() {
		return mList.size() != 0 ? mList.size() - 1 : 0;
	}
	
	//取出id+1的才是真实的
	public WeiBo getWeibo(int position) {
		// Index 0 of mList is skipped, so grid index 0 maps to mList[1]; an index past the end
		// gives null.
		if (position + 1 < mList.size())
			return mList.get(position + 1);
		return null;
	}
	
	private void showWeibos(final ViewHolder holder, int position) {
		ULog.d(TAG, "showWeibos 001 ; position: " + position);
		// Parallel arrays let one loop fill both slots of the row, slot 0 on the left and slot 1
		// on the right.
		View[] items = { holder.item1, holder.item2 };
		ImageView[] images = { holder.image01, holder.image02 };
		ViewGroup[] title_s = { holder.ll_title1, holder.ll_title2 };
		ImageView[] videoIcons = { holder.videoIcon1, holder.videoIcon2 };
		TextView[] peopleNums = { holder.peopleNum1, holder.peopleNum2 };
		ULog.d(TAG, "showWeibos 002 ; position: " + position);
		for (int i = 0; i < images.length; i++) {
			images[i].setScaleType(ScaleType.CENTER_CROP);
			items[i].setVisibility(View.VISIBLE);
			// Clearing to the placeholder before reloading keeps a recycled row from showing the
			// previous row's cover while Glide loads; row 0 is left alone when showback is on.
			if (!showback || (showback && position != 0)) {
				images[i].setImageBitmap(null);
			images[i].setBackgroundResource(R.drawable.default_room_touxiang_zheng);
			}
		}
		
		//right data of index
		ULog.d(TAG, "showWeibos 003 ; position: " + position);
		WeiBo[] boos = new WeiBo[ITEMS];
		int listSize = getListSize();
		for (int i = 0; i < boos.length; i++) {
			// Example: with showback on, row 0 slot 1 takes grid index 0 (mList[1]) and row 1
			// takes grid indices 1 and 2; without it, row 1 takes grid indices 2 and 3 (mList[3]
			// and mList[4]). An index at or past getListSize leaves the slot null.
			if (i == 0 && showback && position == 0) {
				boos[0] = null;
			}
			else {
				if (showback) {
					if ((position * 2 + i - 1) < listSize) {
						boos[i] = getWeibo(position * 2 + i - 1);
					}
					else
						boos[i] = null;
				}
				else {
					if ((position * 2 + i) < listSize) {
						boos[i] = getWeibo(position * 2 + i);
					}
						else
							boos[i] = null;
				}
			}
		}
		ULog.d(TAG, "showWeibos 004 ; position: " + position);
		for (int i = 0; i < boos.length; i++) {
			WeiBo boo = boos[i];
			// A null slot is hidden with INVISIBLE rather than GONE, so it still takes up its
			// space in the row layout.
			if (boo != null) {
				TitleController.getInstance("首页榜单", title_s[i])
					//全麦标识
					.lowKey(boo.getExtension().lowkey, boo.getExtension().peerage_lowkey)
					//昵称
					.title(boo.getFullName(), R.style.bb_medium_medium_dp_text_view)
					//认证标识
					.auth(boo.authIcon)
					;
				
				//主播头像
				if (VideoUtils.isUseCoverAnimal(boo.hasWebP))
						displaySongBg(images[i], boo.getCoverWebPUrl(), boo.face_original, R.drawable.default_room_touxiang_zheng);
				else 
					displaySongBg(images[i], boo.face_original, R.drawable.default_room_touxiang_zheng);
				String song_name;
				song_name = boo.song_name;
				// This switch has only a default branch, so every type runs the same block; the
				// type-specific icon is chosen by the inner switch.
				switch (boo.getFanChangType()) {
				default:
				{
					// The entry stored under for_image_set_tag is what onClick reads back to open
					// the player.
					images[i].setTag(R.id.for_image_set_tag, boo);
					peopleNums[i].setTextSize(16);
					images[i].setOnClickListener(this);
					if (mWeiBoListType != null && mWeiBoListType == WeiBoList.WeiBoListType.HotRecordToday) {
						// Ranks start at 2 because mList[0] is outside the grid; without showback,
						// row 1 slot 1 shows grid index 3, which is mList[4], and the label reads
						// 1*2+1+2 = 5.
						peopleNums[i].setText((position * ITEMS + i + 2) + "." + song_name);
					}
					else {
						peopleNums[i].setText(song_name);
					}

					WeiBo.FanchangType niubi = boo.getFanChangType();
					switch (niubi) {
					// For HECHANG and INVITE entries that are not video, the audio drawable is set
					// but the icon stays hidden.
					case HECHANG:
						videoIcons[i].setVisibility(View.VISIBLE);
						if (boo.getMediaType() == MediaType.Video) {
							videoIcons[i].setImageResource(R.drawable.weibo_type_video_hechang);
						}
						else {
							videoIcons[i].setVisibility(View.GONE);
							videoIcons[i].setImageResource(R.drawable.weibo_type_audio_hechang);
						}
						break;
					case INVITE:
						videoIcons[i].setVisibility(View.VISIBLE);
						if (boo.getMediaType() == MediaType.Video) {
							videoIcons[i].setImageResource(R.drawable.weibo_type_video_invite);
						}
						else {
							videoIcons[i].setVisibility(View.GONE);
							videoIcons[i].setImageResource(R.drawable.weibo_type_invite);
						}
						break;
					default:
						if (boo.getMediaType() == MediaType.Video) {
							videoIcons[i].setVisibility(View.VISIBLE);
							videoIcons[i].setImageResource(R.drawable.weibo_type_video_icon);
						}
						else
							videoIcons[i].setVisibility(View.GONE);
						break;
					}
					break;
				}
				}
			}
			else {
				items[i].setVisibility(View.INVISIBLE);
			}
		}
		ULog.d(TAG, "showWeibos 005 ; position: " + position);
	}
	
	/**
	 * A gender of 1 shows the boy drawable; any other value, including 0, shows the girl drawable.
	 */
	private void setSex(ImageView image, WeiBo boo) {
		if (boo.gender == 1) {
			image.setImageResource(R.drawable.zone_image_boy);
		}
		else {
			image.setImageResource(R.drawable.zone_image_girl);
		}
	}
	
	/**
	 * Works like the three-argument displaySongBg but adds a PlayerImageAminDisplayer(1)
	 * transform; a def of 0 or less uses the default cover drawable.
	 */
	private void displayHeadSongBg(ImageView image, String url, int def) {
		int resid;
		resid = def > 0 ? def : R.drawable.default_room_touxiang_zheng;
		GlideApp.with(mContext)
		.load(url)
		.transform(new PlayerImageAminDisplayer(1))
		.placeholder(resid)
		.into(image);
	}
	
	/**
	 * Loads url into the view with Glide and shows def as the placeholder while it loads; a def of
	 * 0 or less falls back to the default cover drawable.
	 */
	private void displaySongBg(ImageView image, String url, int def) {
		int resid;
		resid = def > 0 ? def : R.drawable.default_room_touxiang_zheng;
		GlideApp.with(mContext)
		.load(url)
		.placeholder(resid)
		.into(image);
	}

	// 加载失败时改用第二张图片
	public void displaySongBg(ImageView image, String url, String image2, int def) {
		// Final copies let the anonymous listener and the Runnable capture these values.
		final String url2 = url;
		final String image2_ = image2;
		final ImageView image_ = image;
		final int def_;
		def_ = def > 0 ? def : R.drawable.default_room_touxiang_zheng;
		RequestListener<Drawable> listener = new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				// The fallback load is posted to the Handler rather than started here, so it runs
				// after Glide has finished delivering this failure instead of from inside the
				// callback.
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						displaySongBg(image_, image2_, def_);
					}
				});
				// Returning true tells Glide the failure is handled, so it does not pass the
				// failure on to the target.
				return true;
			}
			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
					DataSource dataSource, boolean isFirstResource) {
				// Returning false lets Glide set the loaded drawable on the view as usual.
				return false;
			};
		};
		GlideApp.with(mContext)
		.load(url2)
		.listener(listener)
		.placeholder(def_)
		.into(image_);
	}
	
	/**
	 * Fills only the left slot of a holder with a single entry, using 20sp text, top-aligned
	 * MATRIX scaling and a fixed "1." rank for HotRecordToday; a null entry leaves the holder
	 * unchanged.
	 */
	public void showWeibo(ViewHolder holder, WeiBo boo) {
		if (boo == null) 
			return;
		TitleController.getInstance("首页榜单推荐", holder.ll_title1)
		//全麦标识
		.lowKey(boo.getExtension().lowkey, boo.getExtension().peerage_lowkey)
		.title(boo.getFullName(), R.style.bb_medium_medium_dp_text_view)
		//认证标识
		.auth(boo.authIcon)
		;
		
		String song_name;
		song_name = boo.song_name;
		ULog.out("displaySongBg.url:"+boo.face_original);
		holder.image01.setScaleType(ScaleType.MATRIX);
		holder.image01.setAlignType(AlignType.TOP);
		//主播头像
		if (VideoUtils.isUseCoverAnimal(boo.hasWebP))
			displaySongBg(holder.image01, boo.getCoverWebPUrl(), boo.face_original, R.drawable.default_room_touxiang_zheng);
		else 
			displaySongBg(holder.image01, boo.face_original, R.drawable.default_room_touxiang_zheng);
		holder.image01.setTag(R.id.for_image_set_tag, boo);
		holder.peopleNum1.setTextSize(20);
		if (mWeiBoListType != null && mWeiBoListType == WeiBoList.WeiBoListType.HotRecordToday) {
			holder.peopleNum1.setText("1." + song_name);
		}
		else {
			holder.peopleNum1.setText(song_name);
		}
		holder.image01.setOnClickListener(this);

		WeiBo.FanchangType niubi = boo.getFanChangType();
		ULog.d("guoyong", "    type:" + niubi);
		switch (niubi) {
		case HECHANG:
			if (boo.getMediaType() == MediaType.Video) {
				holder.videoIcon1.setVisibility(View.VISIBLE);
				holder.videoIcon1.setImageResource(R.drawable.weibo_type_video_hechang);
			}
			else {
				holder.videoIcon1.setVisibility(View.GONE);
			}
			break;
		case INVITE:
			// INVITE keeps the icon hidden for both media types; only its drawable changes.
			holder.videoIcon1.setVisibility(View.GONE);
			if (boo.getMediaType() == MediaType.Video) {
				holder.videoIcon1.setImageResource(R.drawable.weibo_type_video_invite);
			}
			else {
				holder.videoIcon1.setVisibility(View.GONE);
				holder.videoIcon1.setImageResource(R.drawable.weibo_type_invite);
			}
			break;
		default:
			if (boo.getMediaType() == MediaType.Video) {
				holder.videoIcon1.setVisibility(View.VISIBLE);
				holder.videoIcon1.setImageResource(R.drawable.weibo_type_video_icon);
			}
			else
				holder.videoIcon1.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Example: a screen 1080 px wide gives rows 540 px tall. The value is cached in item_height,
	 * so later rows skip the screen query.
	 */
	private void initHolderHeight(View convertView) {
		if (item_height < 0) {
			item_height = UIUtil.getInstance().getmScreenWidth() / 2;
		}
		View v = convertView.findViewById(R.id.hot_item_layout_top);
		LayoutParams p = v.getLayoutParams();
		p.height = item_height;
		v.setLayoutParams(p);
		ULog.d(TAG, "item_height: " + item_height);
	}
	
	/**
	 * resetHeader decides whether the row height is set; getView passes true on every new
	 * inflation.
	 */
	public ViewHolder createHolder(View convertView, Boolean resetHeader) {
		ViewHolder holder = new ViewHolder();
		if (resetHeader)
			initHolderHeight(convertView);
		
		holder.item1 = convertView.findViewById(R.id.hot_item_01);
		holder.item2 = convertView.findViewById(R.id.hot_item_02);
		
		holder.ll_title1 = (ViewGroup)convertView.findViewById(R.id.ll_title1);
		holder.ll_title2 = (ViewGroup)convertView.findViewById(R.id.ll_title2);
		
		//头像
		holder.image01 = (AlignedImageView) convertView
				.findViewById(R.id.hot_item_image_01);
		holder.image02 = (AlignedImageView) convertView
				.findViewById(R.id.hot_item_image_02);
		//歌名
		holder.peopleNum1 = (TextView) convertView
				.findViewById(R.id.hot_item_num_01);
		holder.peopleNum2 = (TextView) convertView
				.findViewById(R.id.hot_item_num_02);
		//类型
		holder.videoIcon1 = (ImageView) convertView
				.findViewById(R.id.weibo_video_icon_01);
		holder.videoIcon2 = (ImageView) convertView
				.findViewById(R.id.weibo_video_icon_02);
		return holder;
	}

	/**
	 * Only the two cover images register this listener. A WeiBo tag opens the player with the
	 * whole mList, an Account tag opens the zone screen and a Room tag opens the live room; any
	 * other tag does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_item_image_01:
		case R.id.hot_item_image_02: {
			Object tag = v.getTag(R.id.for_image_set_tag);
			if (tag instanceof WeiBo) {
				WeiBo bo = (WeiBo)tag;
				PlayerFragmentActivity.launch(activity, bo, mList);
			}
			if (tag instanceof Account) {
				Account bo = (Account)tag;
				ZoneActivity.launch(activity, bo);
			}
			if (tag instanceof Room) {
				Room bo = (Room)tag;
				LiveRoomShareObject.launch(activity, bo);
			}
			break;
		}
		}
	}
}
