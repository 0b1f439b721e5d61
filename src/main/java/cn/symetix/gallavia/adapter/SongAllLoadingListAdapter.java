/*
 * Feeds a pinned-header list of songs in up to two sections: section 0 comes from mList, and
 * section 1 from mOtherList under the title mOtherTitle. getItemView binds each row through a
 * recycled SongItemViewHolder and tags its clickable views with a PositionTag. The click listeners
 * turn that tag back into a Song through getItem. What the buttons, taps and long presses do
 * depends on the ChannelType given to the constructor: Upload rows start, pause or send uploads,
 * while Download and Search rows pass the song to RoomUtil.getMicAndRecord. Long press in Upload
 * or Download lists asks for confirmation, then deletes local files and removes the song from its
 * channel list and from mList.
 */
package cn.symetix.gallavia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.garretra.kshare.widget.MMAlert.OnAlertSelectId;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongAllLoadingListAdapter extends SectionedBaseAdapter {

	private static final String TAG = "SongLoadingListAdapter";
	protected LayoutInflater mInflater;

	public Activity mContext;

	protected List<Song> mList;

	private ArrayListAdapter.OnNotifyDataSetChangedListener mNotifyListener = null;

	private boolean isLimit = false;

	private boolean keepHead = false;
	
	DisplayImageOptions options = ImageUtil.getDefaultOption();
	
	/**
	 * When false, rows hide song_pic and load no image into it.
	 */
	private boolean showSingerHead = true;
	
	/**
	 * Replaces the whole second section. A non-empty list makes getSectionCount return 2, while
	 * null or an empty list collapses the adapter back to one section. The title only shows in the
	 * header of section 1, and only when it is non-empty.
	 */
	public void addOtherMore(String view, List<Song> others)
	{
		mOtherTitle = view;
		mOtherList = others;
		notifyDataSetChanged();
	}
	
	private String mOtherTitle = "";
	private List<Song> mOtherList = null;
	
	/**
	 * Each constructor overwrites this default with its ctype argument.
	 */
	private Channel.ChannelType ctype = ChannelType.Search;

	public SongAllLoadingListAdapter(Activity context,
			ChannelType ctype) {
		super();
		initBaseContext(context);
		this.context = context;
		imgLoader = ImageLoaderUtil.getInstance();
		this.ctype = ctype;
		showSingerHead = true;
	}

	public SongAllLoadingListAdapter(Activity context,
			ChannelType ctype, boolean showSingerHead) {
		super();
		initBaseContext(context);
		this.context = context;
		imgLoader = ImageLoaderUtil.getInstance();
		this.ctype = ctype;
		this.showSingerHead = showSingerHead;
	}

	/**
	 * Must run before any add or bind method, because it creates the list that every other member
	 * reads.
	 */
	private void initBaseContext(Activity context) {
		mList = new ArrayList<Song>();
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call notifyDataSetChanged, so the list view refreshes only on the next notifying
	 * call.
	 */
	public void clearItem() {
		mList.clear();
	}

	/**
	 * A null item is skipped, but refresh still notifies.
	 */
	public void addItem(Song item, boolean refresh) {
		if (item != null) {
			mList.add(item);
		}
		if (refresh) {
			this.notifyDataSetChanged();
		}
	}

	/**
	 * A null list returns without notifying; an empty list still notifies.
	 */
	public void addItem(List<Song> list) {
		if (list == null)
			return;
		if (list.size() > 0) {
			mList.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * The section value is passed to List.addAll as an insertion index into mList, so it must lie
	 * in 0..mList.size() or addAll throws IndexOutOfBoundsException.
	 */
	public void addItem(int section, List<Song> list) {
		if (list == null)
			return;
		if (list.size() > 0) {
			mList.addAll(section, list);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * A null list is ignored and keeps the current rows. Otherwise the elements are copied into
	 * mList, so later changes to the caller's list are not seen.
	 */
	public void refreshUI(List<Song> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the same Activity as mContext; both are set in the constructors.
	 */
	private Activity context;
	private ImageLoader imgLoader;

	/**
	 * Handles download_button and song_item_btn_layout. An Integer tag indexes mList directly,
	 * while a PositionTag goes through getItem, which yields null outside the range and ends the
	 * click.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			Song downsong = null;
			ULog.d("getDownloadSong", "getDownloadSong1");
			if(obj == null) return;
			if (obj instanceof Integer) {
				int postion = (Integer) v.getTag();
				downsong = mList.get(postion);
			}
			else if (obj instanceof PositionTag){
				PositionTag tag = (PositionTag)obj;
				downsong = (Song)getItem(tag.section, tag.position);
			}
			if(downsong == null) return;
			ULog.d("getDownloadSong", "getDownloadSong2");
			// 获取下载列表中的歌曲，如果有的话，直接上传下载列表里面的歌曲.
			Song temp = Channel.getDownloadSong(downsong.uid);
			if (temp != null) {
				downsong = temp;
			}
			ULog.d("getDownloadSong", "getDownloadSong3");
			// In Upload mode, an anonymous account only gets the login prompt. A loading song is
			// paused and an uploaded non-invite song opens accompaniment. A default song opens
			// SendMessageActivity, and any other state starts upload(null) unless the upload
			// spinner is already showing. Download and Search both hand the song to RoomUtil.
			switch (ctype) {
			case Upload:
				if(Session.getCurrentAccount().isAnonymous())
				{
					KShareUtil.tipLoginDialog(context, mContext.getClass().getSimpleName() + "_上传");
					return;
				}
				if (downsong.isLoading()) {
					downsong.pauseLoad();
				}
				else if (downsong.isUploaded()) {
					if (!downsong.is_invite) {
						// The copy takes the accompaniment id bzid as its uid, which leaves the
						// song held by the list unchanged.
						Song songB = Song.copySong(downsong);
						songB.uid = downsong.bzid;
						SimpleAccompanyActivity.launch(context, songB);
					}	
				} else if (downsong.isDefault()) {
					SendMessageActivity.launch(context, downsong);
				} else {
					if (!downsong.isShowUploadLoading())
						downsong.upload(null);
				}
				break;
			case Download:
			case Search:
				RoomUtil.getMicAndRecord(mContext, downsong);
				break;
			}
		}
	};
	
	OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// While the is_paimai preference is true, row taps do nothing.
			if(PreferencesUtils.loadPrefBooleanWriteable(mContext, "is_paimai", false)) return ;
			Object obj = v.getTag();
			Song rsong = null;
			if(obj == null) return;
			if (obj instanceof Integer) {
				int postion = (Integer) v.getTag();
				rsong = mList.get(postion);
			}
			else if (obj instanceof PositionTag){
				PositionTag tag = (PositionTag)obj;
				rsong = (Song)getItem(tag.section, tag.position);
			}
			if(rsong == null) return;
			ULog.i(TAG, "singer:" + rsong.singer + ",url:" + rsong.singer_pic);
			switch (ctype) {
			case Upload:
				EnjoyOwnWorksActivity.launch(context, rsong);
				break;
			// Covers Download and Search; invite songs open nothing.
			default:				
				if(!rsong.is_invite)
				SimpleAccompanyActivity.launch(context, rsong);
				break;
			}
		}
	};
	
	OnClickListener itemImageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(PreferencesUtils.loadPrefBooleanWriteable(mContext, "is_paimai", false)) return ;
			Object obj = v.getTag();
			Song rsong = null;
			if(obj == null) return;
			if (obj instanceof Integer) {
				int postion = (Integer) v.getTag();
				rsong = mList.get(postion);
			}
			else if (obj instanceof PositionTag){
				PositionTag tag = (PositionTag)obj;
				rsong = (Song)getItem(tag.section, tag.position);
			}
			if(rsong == null) return;
			switch (ctype) {
			case Upload:
				EnjoyOwnWorksActivity.launch(context, rsong);
				break;
			default:				
				if(!rsong.is_invite)
				{
					if(!TextUtils.isEmpty(rsong.singer)){
						// only the first singer is searched for
						String[] strs = rsong.singer.split("&|/", 2);
						Channel channel = new Channel(ChannelType.Search, ChannelSearchType.BySinger, strs[0]);
						channel.title = strs[0];
						BanzouSimpleActivity.launch(mContext, channel);

					}
				}
				break;
			}
		}
	};
	
	public View.OnLongClickListener mOnItemLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Long press is ignored while is_paimai is set. Only a press in an Upload or Download
			// list is consumed.
			if(PreferencesUtils.loadPrefBooleanWriteable(mContext, "is_paimai", false)) return false;
			// Search lists fall through to return false, leaving the press unconsumed.
			switch (ctype) {
			case Upload:
			case Download:
				Object obj = v.getTag();
				Song song = null;
				if (obj instanceof Integer) {
					song = mList.get((Integer) obj);
				} else if (obj instanceof PositionTag) {
					PositionTag tag = (PositionTag) obj;
					song = (Song) getItem(tag.section, tag.position);
				}
				if (song != null)
					removeSongFile(song);
				// The press is consumed even when no song could be resolved.
				return true;
			}
			return false;
		}
	};

	interface OnLoadingListen {
		public void onLoading();
	}

	/**
	 * The session value is treated as a fraction, so 0.375 becomes 37 because the cast truncates.
	 * The string resource must hold one integer format placeholder for that value.
	 */
	private void setProgress(Button btn, ProgressBar progress, String uid,
			int stringResId) {
		float progressInFloat;
		switch (ctype) {
		case Upload:
			progressInFloat = Session.getSharedSession().getUploadProgress(uid);
			break;
		default:
			progressInFloat = Session.getSharedSession().getDownloadProgress(uid);
			break;
		}
		int value = (int) (progressInFloat * 100);
		btn.setText(String.format(context.getResources().getString(stringResId),
				value));
		btn.setBackgroundDrawable(null);
		progress.setVisibility(View.VISIBLE);
		progress.setProgress(value);
	}

	/**
	 * fileURL must be non-null, because File's constructor throws on null. The second file is
	 * deleted only when isHasSong is set and songLocalPath is non-empty. mList.remove uses equals
	 * on the Song.
	 */
	private void removeSongFile(final Song song) {
		MMAlert.showMyAlertDialog(mContext, 
				mContext.getString(R.string.alert), 
				mContext.getString(R.string.alert_remove_song)+"\""+song.name+"\"?",
				R.string.ok, R.string.cancel, new OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				// 102 is the "ok" button
				if (whichButton == 102) {
					File file = new File(song.fileURL);
					ULog.d(TAG, "song.fileURL=" + song.fileURL);
					if (file.exists()) {
						file.delete();
						ULog.d(TAG, "file.delete=" + song.fileURL);
					}
					if (song.isHasSong && !TextUtils.isEmpty(song.songLocalPath)) {
						file = new File(song.songLocalPath);
						if (file.exists()) {
							file.delete();
							ULog.d(TAG, "file.delete=" + song.fileURL);
						}
					}
					if (ctype == ChannelType.Upload) {
						song.removeUpload();
						Channel.getUploadSongs().remove(song);
					} else if (ctype == ChannelType.Download) {
						song.removeDownload();
						Channel.getDownloadSongs().remove(song);
					}
					mList.remove(song);
					SongAllLoadingListAdapter.this.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Section 0 reads mList and section 1 reads mOtherList. Any other section, a negative position
	 * or an index past the end gives null. For example, getItem(1, 3) with three other songs
	 * returns null.
	 */
	@Override
	public Object getItem(int section, int position) {
		switch (section) {
		case 0:
		{
			if(position < 0) return null;
			if(mList != null && mList.size() > position)
				return mList.get(position);
		}
		break;
		case 1:
		{
			if(position < 0) return null;
			if(mOtherList != null && mOtherList.size() > position)
				return mOtherList.get(position);
		}
		break;
		default:
			break;
		}
		return null;
	}

	@Override
	public int getSectionCount() {
		// The second section exists only while mOtherList holds at least one song.
		if(mOtherList != null && mOtherList.size() > 0) {
			return 2;
		}
		return 1;
	}

	@Override
	public int getCountForSection(int section) {
		switch (section) {
		case 0:
			return mList.size();
		case 1:
			return mOtherList != null && mOtherList.size() > 0?mOtherList.size():0;
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * Once set there is no way to clear it. While set, it hides the pitch marker on every row.
	 */
	private boolean showGrade = false;
	public void showGrade() {
		showGrade = true;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		Song rsong = (Song)getItem(section, position);
		// Returns convertView unchanged, which may be null, when the position has no song.
		if(rsong == null) return convertView;
		SongItemViewHolder holder;
		// A recycled view must carry a SongItemViewHolder tag. initHolder then resets it, because
		// its previous row's state would otherwise carry over.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.songlist_song_item, null);
			
			holder = SongItemViewHolder.createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SongItemViewHolder) convertView.getTag();
		}
		holder.initHolder();
		
		if(!showGrade && rsong.hasPitch)
		{
			holder.song_has_pitch.setVisibility(View.VISIBLE);
		}
		else{
			holder.song_has_pitch.setVisibility(View.GONE);
		}
		
		// Invite and chorus songs leave tv_grade as initHolder left it.
		if(!rsong.is_invite && !rsong.is_hechang)
			holder.tv_grade.setText(rsong.grade);
		
		holder.layout.setTag(new PositionTag(section, position));
		holder.layout.setOnClickListener(itemClickListener);

		if (showSingerHead) {
			if (holder.id != rsong.uid) {
				if (ctype == ChannelType.Upload && rsong.uploadCoverImg != null) {
					imgLoader.displayImage("file://" + rsong.uploadCoverImg,
							holder.song_pic, options);
				} else {
					imgLoader.displayImage(rsong.singer_pic, holder.song_pic,
							options);
				}
			}
			holder.song_pic.setVisibility(View.VISIBLE);
			holder.song_pic.setTag(new PositionTag(section, position));
		}
		else
		{
			holder.song_pic.setVisibility(View.GONE);
		}
		holder.singer_name.setText(rsong.singer);
		holder.download_button.setTag(new PositionTag(section, position));
		holder.download_button.setOnClickListener(clickListener);
		holder.song_item_btn_layout.setTag(new PositionTag(section, position));
		holder.song_item_btn_layout.setOnClickListener(clickListener);
		// Recorded only after binding, so the next bind of this holder can compare against it.
		holder.id = rsong.uid;

		// 对不同情形做不同的 UI 处理.
		switch (ctype) {
		// A song still loading keeps the button text set by initHolder.
		case Upload:
			if (rsong.isUploaded()) {
				holder.download_button.setText(R.string.xinshang);
			} else if (!rsong.isLoading()) {
				if (rsong.isPaused()) {
					holder.download_button.setText(R.string.public_send);
				} else if (rsong.isDefault()) {
					holder.download_button.setText(R.string.public_send);
				}
			}
			holder.layout.setOnLongClickListener(mOnItemLongClickListener);
			break;
		case Download:
		// The downloaded badge follows Song.isDownloaded for the uid, not the row's own flags.
		case Search:
			if (rsong != null) {
				holder.download_button.setText(R.string.begin_down);
				if(Song.isDownloaded(rsong.uid)){
					holder.song_has_downloaded.setVisibility(View.VISIBLE);
				}
				else{
					holder.song_has_downloaded.setVisibility(View.GONE);
				}
			}

			holder.layout.setOnLongClickListener(mOnItemLongClickListener);
			break;
		}
		holder.song_name.setText(rsong.name);
		return convertView;
	}

	@Override
	public long getItemId(int section, int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LinearLayout layout = null;
		// Reuse casts convertView to LinearLayout, so header_item's root must be a LinearLayout.
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		// Section 0 and an empty title both hide the title block, leaving the header blank.
		if(section <= 0 || TextUtils.isEmpty(mOtherTitle))
		{
			layout.findViewById(R.id.textItem).setVisibility(View.GONE);
		}
		else{
			((TextView)layout.findViewById(R.id.tv_title)).setText(mOtherTitle);
			layout.findViewById(R.id.textItem).setVisibility(View.VISIBLE);
		}
		return layout;
	}
	
	/**
	 * Pairs section and position so that the listeners can resolve songs in either section. Plain
	 * Integer tags can only index mList.
	 */
	class PositionTag {
		int section;
		int position;
		public PositionTag(int _section, int _position) {
			this.section = _section;
			this.position = _position;
		}
	}
}
