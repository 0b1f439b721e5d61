/*
 * Feeds a pinned-header list with songs in up to two sections: section 0 is the main list mList,
 * and section 1 is an extra list with its own header title, shown only while that list is
 * non-empty. getItemView builds each row. A row is either a "load more" placeholder, when
 * song.custom is 0 or 1, or a normal song row whose clickable views carry a PositionTag, so the
 * shared listeners can look the song up again through getItem. The listeners act according to the
 * channel type given to the constructor: search, download and upload rows each start different
 * activities or upload steps, and long presses on download or upload rows offer deletion. Callers
 * fill the data through refreshUI, addItem and addOtherMore, which redraw, except addItem(Song,
 * false) and clearItem.
 */
package cn.symetix.gallavia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.accompany.SimpleAccompanyActivity;
import cn.symetix.gallavia.common.viewholder.SongItemViewHolder;
import cn.symetix.gallavia.pinnedheaderlistview.SectionedBaseAdapter;
import cn.symetix.gallavia.record.EnjoyOwnWorksActivity;
import cn.symetix.gallavia.ui.BanzouSimpleActivity;
import cn.symetix.gallavia.ui.SendMessageActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.RoomUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Channel.ChannelSearchType;
import com.garretra.kshare.requestobjs.Channel.ChannelType;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongAllLoadingListAdapterNew extends SectionedBaseAdapter {
	protected LayoutInflater mInflater;
	public List<Song> mList;
	/**
	 * Section 1's data. It is null until addOtherMore is called, and section 1 exists only while
	 * it holds at least one song.
	 */
	private List<Song> mOtherList = null;
	public Activity mContext;
	private ImageLoader imgLoader;
	private static final String TAG = "SongLoadingListAdapter";
	private ArrayListAdapter.OnNotifyDataSetChangedListener mNotifyListener = null;
	private boolean isLimit = false;
	/**
	 * Set by refreshUI; decides whether a custom==0 row shows its "load more" text.
	 */
	private boolean hasMore;
	private boolean keepHead = false;
	DisplayImageOptions options = ImageUtil.getDefaultOption();
	private Activity context;
	private boolean showSingerHead = true;
	private String mOtherTitle = "";

	/**
	 * The ctype passed here replaces the field's Search default, because field initializers run
	 * before the constructor body wherever they are declared.
	 */
	public SongAllLoadingListAdapterNew(final Activity c,
								ChannelType ctype, boolean showHead) {
		initBaseContext(c);
		context = c;
		imgLoader = ImageLoaderUtil.getInstance();
		this.ctype = ctype;
		showSingerHead = showHead;
	}
	
	/**
	 * Replaces the second section rather than appending to it, and keeps the caller's list object.
	 * An empty list removes the section on redraw, because getSectionCount then returns 1.
	 */
	public void addOtherMore(String title, List<Song> list) {
		mOtherTitle = title;
		mOtherList = list;
		notifyDataSetChanged();
	}

	private void initBaseContext(final Activity c) {
		this.mList = new ArrayList<Song>();
		this.mContext = c;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Unlike clearItemAll, this leaves section 1 alone and does not redraw, so the caller must
	 * notify.
	 */
	public void clearItem() {
		(this.mList).clear();
	}
	
	public void clearItemAll() {
		if (null != this.mList) {
			(this.mList).clear();
		}
		if (null != this.mOtherList) {
			(this.mOtherList).clear();
		}
		this.notifyDataSetChanged();
	}

	public void addItem(Song item, boolean needRefresh) {
		if (item != null)
			(this.mList).add(item);
		if (needRefresh) {
			this.notifyDataSetChanged();
		}
	}

	/**
	 * A null list returns without a redraw; an empty list still redraws.
	 */
	public void addItem(List<Song> items) {
		if (items == null) {
			return;
		}
		if (items.size() > 0) {
			(this.mList).addAll(items);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * postion indexes into mList and must lie between 0 and its size, or addAll throws
	 * IndexOutOfBoundsException.
	 */
	public void addItem(int postion, List<Song> items) {
		if (items == null) {
			return;
		}
		if (items.size() > 0) {
			(this.mList).addAll(postion, items);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * hasmore is stored even when item is null, but only a non-null list triggers a redraw, so the
	 * new flag shows on a later redraw.
	 */
	public void refreshUI(List<Song> item, boolean hasmore) {
		this.hasMore = hasmore;
		if (item != null) {
			(this.mList).clear();
			(this.mList).addAll(item);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * After confirmation, deletes the song's files, removes the song from the upload or download
	 * channel list matching ctype, drops it from mList and redraws.
	 */
	private void removeSongFile(final Song song) {
		MMAlert.showMyAlertDialog(this.mContext, mContext
				.getString(R.string.alert), this.mContext
				.getString(R.string.alert_remove_song)
				+ "\"" + song.name + "\"?", R.string.ok, R.string.cancel,
				new MMAlert.OnAlertSelectId() {

					@Override
					public void onClick(int whichButton) {
						// 102: 确定按钮
						if (whichButton == 102) {
							File file = new File(song.fileURL);
							ULog.d(TAG, "song.fileURL=" + song.fileURL);
							if(file.exists()) {
								file.delete();
								ULog.d(TAG, "file.delete=" + song.fileURL);
							}
							
							// The second file is only tried for a song flagged as having one, with
							// a non-empty local path.
							if(song.isHasSong) {
								if(!TextUtils.isEmpty(song.songLocalPath)) {
									file = new File(song.songLocalPath);
									if(file.exists()) {
										file.delete();
										ULog.d(TAG, "file.delete=" + song.fileURL);
									}
								}
							}
							
							if (ctype == ChannelType.Upload) {
								song.removeUpload();
								Channel.getUploadSongs().remove(song);
							} else if(ctype == ChannelType.Download) {
								song.removeDownload();
								Channel.getDownloadSongs().remove(song);
							}
							mList.remove(song);
							SongAllLoadingListAdapterNew.this.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * ButterKnife binding must come before initHolder, which touches the bound ll_parent views.
	 */
	public ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
		ButterKnife.bind(holder, v);
		holder.initHolder();
		return holder;
	}

	/**
	 * Stored as the tag of clickable views, so that listeners resolve the song at click time
	 * through getItem(section, position).
	 */
	class PositionTag {
		int section;
		int position;
		public PositionTag(int s, int p) {
			this.section = s;
			this.position = p;
		}
	}
	
	class ViewHolder extends SongItemViewHolder {
		@BindView(R.id.ll_parent_new)
		View ll_parent_new;

		@BindView(R.id.ll_parent_old)
		View ll_parent_old;

		@BindView(R.id.tv_simple_more)
		TextView tv_simple_more;
		
		/**
		 * Resets the row to the song layout, with the new panel hidden and the old one shown.
		 * getItemView calls this on every bind, so a recycled load-more row does not keep its
		 * panels.
		 */
		public void initHolder() {
			super.initHolder();
			this.ll_parent_new.setVisibility(View.GONE);
			this.ll_parent_old.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Handles the row's action button and its button layout.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Object o = v.getTag();
			if (null == o) {
				return;
			}
			Song song = null;
			// Integer tags index mList directly; a PositionTag goes through getItem and so can
			// reach section 1.
			if (o instanceof Integer) {
				song = mList.get(((Integer) o));
			} else if(o instanceof PositionTag) {
				final PositionTag tag = (PositionTag) o;
				song = (Song) getItem(tag.section, tag.position);
			}
			
			if(null == song) {
				return;
			}
			// A stored download entry with the same uid takes the place of the listed song, so the
			// callback and the actions below get that entry.
			Song localSong = Channel.getDownloadSong(song.uid);
			if(null != localSong) {
				song = localSong;
			}
			// The external callback runs before the ctype-specific action, even for upload rows
			// that then stop at the login check.
			if(null != mSongClick) {
				mSongClick.OnSongClick(song);
			}
			switch (ctype) {
			case Search:
			case Download:
				MobclickAgent.onEvent(mContext, "GotoSongInSearch");
				RoomUtil.getMicAndRecord(mContext, song);
				break;
			case Upload:
				if (Session.getCurrentAccount().isAnonymous()) {
					KShareUtil.tipLoginDialog(context,
							mContext.getClass().getSimpleName() + "_上传");
					return;
				}
				if (song.isLoading()) { // 正在上传中，暂停
					song.pauseLoad();
				} else if (song.isUploaded()) {// 已经上传，
					if(song.is_invite) {
						return;
					}
					// The accompaniment page receives the Song.copySong result, with its uid set
					// to bzid.
					Song s = Song.copySong(song);
					s.uid = song.bzid;
					SimpleAccompanyActivity.launch(context, s);
				} else if (song.isDefault()) {// 未上传
					SendMessageActivity.launch(context, song);
				} else {
					song.upload(null);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles a tap on the whole row. It does nothing for upload rows, for invite songs, or while
	 * the "is_paimai" preference is true.
	 */
	OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (PreferencesUtils.loadPrefBooleanWriteable(mContext,
					"is_paimai", false)) {
				return;
			}
			Object o = v.getTag();
			if (null == o) {
				return;
			}
			Song song = null;
			if (o instanceof Integer) {
				song = mList.get(((Integer) o));
			} else if(o instanceof PositionTag) {
				final PositionTag tag = (PositionTag) o;
				song = (Song) getItem(tag.section, tag.position);
			}
			
			if(null == song) {
				return;
			}

			ULog.i(TAG, "singer:" + song.singer + ",url:"+song.singer_pic);
			switch (ctype) {
			case Upload:
				break;
			default:
				if(song.is_invite) {
					return;
				}
				SimpleAccompanyActivity.launch(context, song);
				break;
			}
		}
	};
	
	/**
	 * Handles a tap on the row image: upload rows open the own-works page, and other rows open a
	 * singer search.
	 */
	OnClickListener itemImageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (PreferencesUtils.loadPrefBooleanWriteable(mContext,
					"is_paimai", false)) {
				return;
			}
			Object o = v.getTag();
			if (null == o) {
				return;
			}
			Song song = null;
			if (o instanceof Integer) {
				song = mList.get(((Integer) o));
			} else if(o instanceof PositionTag) {
				final PositionTag tag = (PositionTag) o;
				song = (Song) getItem(tag.section, tag.position);
			}
			
			if(null == song) {
				return;
			}

			switch (ctype) {
			case Upload: // 本地
				EnjoyOwnWorksActivity.launch(context, song);
				break;
			default:
				if(song.is_invite) {
					return;
				}
				if(TextUtils.isEmpty(song.singer)) {
					return;
				}
				// Only the first singer name is searched. The regex splits on & or / with a limit
				// of 2, so "A&B/C" gives "A".
				String singer = song.singer.split("&|/", 2)[0];
				Channel channel = new Channel(ChannelType.Search, ChannelSearchType.BySinger, singer);
				channel.title = singer;
				BanzouSimpleActivity.launch(mContext, channel);
				break;
			}
		}
	};
	
	public OnLongClickListener mOnItemLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (PreferencesUtils.loadPrefBooleanWriteable(mContext,
					"is_paimai", false)) {
				return false;
			}
			// Deletion is offered only for downloaded or uploaded songs. Such a long press is
			// consumed, so the click does not fire after it.
			switch (ctype) {
			case Download:
			case Upload:
				// A null tag is not checked first; it matches neither instanceof test, and the
				// press is still consumed.
				Object o = v.getTag();
				Song song = null;
				if (o instanceof Integer) {
					song = mList.get((Integer) o);
				} else if (o instanceof PositionTag) {
					final PositionTag tag = (PositionTag) o;
					song = (Song) getItem(tag.section, tag.position);
				}
				if (null != song) {
					removeSongFile(song);
				}
				return true;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Assigned here before the constructor body runs, so the constructor's value is the one in
	 * effect.
	 */
	private ChannelType ctype = ChannelType.Search;

	@Override
	public Object getItem(int section, int position) {
		// Negative or out-of-range positions, and sections other than 0 or 1, give null, which
		// getItemView renders as an empty load-more layout.
		if(position < 0) return null;
		switch(section) {
		case 0:
			if(null != mList && mList.size() > position) {
				return mList.get(position);
			}
			break;
		case 1:
			if(null != mOtherList && mOtherList.size() > position) {
				return mOtherList.get(position);
			}	
			break;
		}
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		if(null != mOtherList && mOtherList.size() > 0) {
			return 2;
		}
		return 1;
	}

	/**
	 * Section 1 with a null or empty list falls through to default and reports 0 rows.
	 */
	@Override
	public int getCountForSection(int section) {
		switch(section) {
		case 0:
			return mList.size();
		case 1:
			if(null != mOtherList && mOtherList.size() > 0) {
				return mOtherList.size();
			}
		default:
			return 0;
		}
	}
	

	/**
	 * Once showGrade() is called, the pitch marker is hidden on every row.
	 */
	private boolean showGrade = false;
	
	public void showGrade() {
		showGrade = true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// A null song gets a bare layout with no holder tag. The tag check below then forces a
		// fresh inflate when such a view is recycled for a real song.
		final Song song = (Song) getItem(section, position);
		ULog.out("song:" + song+"; section: " + section + "; position: " + position);;
		if(song == null) {
			if (null == convertView) {
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.songlist_song_item_more, null);
    		}
    		return convertView;
		}
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.songlist_song_item_more, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, recycled or new, so the ll_parent panels are reset before the
		// branches below choose between them.
		holder.initHolder();
		ULog.out("[" + song.name + "]是否有Pitch:" + song.hasPitch
				+ "----等级:" + song.grade);
		
		if (!showGrade && song.hasPitch) {
			holder.song_has_pitch.setVisibility(View.VISIBLE);
		} else {
			holder.song_has_pitch.setVisibility(View.GONE);
		}
		
		// custom 0 and 1 mark placeholder rows that show the new panel instead of song details.
		// custom 0 shows "load more" only while hasMore is true; custom 1 gets the text but no
		// listener here.
		if (song.custom == 0 || song.custom == 1) {
			holder.ll_parent_new.setVisibility(View.VISIBLE);
			holder.ll_parent_old.setVisibility(View.GONE);
			holder.tv_simple_more.setText("加载更多");
			if (song.custom == 0) {
				if(hasMore) {
					holder.tv_simple_more.setVisibility(View.VISIBLE);
					// A new listener is attached on each bind. A click calls OnClickGood and
					// switches the label to loading, and the next bind resets it through the
					// setText above.
					holder.tv_simple_more.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != listener) {
								listener.OnClickGood();
							}
							((TextView) v).setText("加载中...");
						}
					});
				} else {
					holder.tv_simple_more.setVisibility(View.GONE);
				}
			} else if(song.custom == 1) {
			}
		} else {
			holder.ll_parent_new.setOnClickListener(null);
			// Each clickable view gets a fresh PositionTag, so a recycled view points to its
			// current section and position.
			holder.layout.setTag(new PositionTag(section, position));
			holder.layout.setOnClickListener(itemClickListener);
			if(showSingerHead) {			
				if (holder.id != song.uid) {
					if(ctype == ChannelType.Upload && null != song.uploadCoverImg) {
						imgLoader.displayImage("file://" + song.uploadCoverImg,
								holder.song_pic, options);
					} else {
						imgLoader.displayImage(song.singer_pic,
								holder.song_pic, options);
					}
				}
				holder.song_pic.setVisibility(View.VISIBLE);
				holder.song_pic.setTag(new PositionTag(section, position));
			} else {
				holder.song_pic.setVisibility(View.GONE);
			}
			holder.singer_name.setText(song.singer);
			holder.download_button.setTag(new PositionTag(section, position));
			holder.download_button.setOnClickListener(clickListener);
			holder.song_item_btn_layout.setTag(new PositionTag(section, position));
			holder.song_item_btn_layout.setOnClickListener(clickListener);
			holder.id = song.uid;
			switch (ctype) {
			case Search:
			case Download:
				if (null != song) {
					holder.download_button.setText(R.string.begin_down);
					if(Song.isDownloaded(song.uid)) {
						holder.song_has_downloaded.setVisibility(View.VISIBLE);
					}
				}
				// The long press is attached to search rows too, but the listener returns false
				// for Search, so only download and upload rows get the delete dialog.
				holder.layout.setOnLongClickListener(mOnItemLongClickListener);
				break;
			case Upload:
				if (song.isUploaded()) {// 已上传
					holder.download_button.setText(R.string.xinshang);
				} else if (song.isLoading()) {

				} else if (song.isPaused()) {
					holder.download_button.setText(R.string.public_send);
				} else if (song.isDefault()) {
					holder.download_button.setText(R.string.public_send);
				}
				holder.layout.setOnLongClickListener(mOnItemLongClickListener);
				break;
			default:
				break;
			}
		}
		holder.song_name.setText(song.name);
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		// Section 0 always hides its header text; section 1 shows it only when addOtherMore set a
		// non-empty title.
		if(section > 0 && !TextUtils.isEmpty(mOtherTitle)) {
			((TextView) layout.findViewById(R.id.tv_title)).setText(mOtherTitle);
			layout.findViewById(R.id.textItem).setVisibility(View.VISIBLE);
		} else {
			layout.findViewById(R.id.textItem).setVisibility(View.GONE);
		}
		return layout;
	}

	interface OnLoadingListen {
		public void onLoading(); // 加载中
	}

	/**
	 * Receives load-more clicks from custom==0 rows. While it is null, such a click only changes
	 * the label.
	 */
	private OnClickMoreListentr listener;

	public void setOnClickMoreListener(OnClickMoreListentr listener) {
		this.listener = listener;
	}

	public interface OnClickMoreListentr {
		public void OnClickNet();

		/** 点击加载更多 */
		public void OnClickGood();
	}

	/**
	 * Notified by clickListener with the resolved song, before the ctype-specific action runs.
	 */
	private OnSongClickListener mSongClick = null;
	
	public void setSongClickListener(OnSongClickListener click) {
		this.mSongClick = click;
	}
	
	public static interface OnSongClickListener {
		public void OnSongClick(Song song);
	}
}
