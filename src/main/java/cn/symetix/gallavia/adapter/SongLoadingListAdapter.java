/*
 * Adapter that binds a list of songs into rows whose badges, button text and click behaviour
 * depend on the channel type given at construction: Search, Download or Upload. getView tags each
 * clickable view with its row position, and every listener turns that tag back into a song through
 * mList. Button clicks start recording for search and download lists. In upload lists they pause,
 * share, open a send screen, or resume the upload and close the activity. Row clicks open a works
 * or accompaniment screen, and long clicks in upload or download lists confirm and then delete the
 * song's files and list entry. The public isNeedPaimaiToast flag and the stored "is_paimai"
 * preference block clicks.
 */
package cn.symetix.gallavia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.gallavia.blackbeauty.utils.AttrsUtils;
import cn.symetix.gallavia.R;
import cn.symetix.gallavia.accompany.SimpleAccompanyActivity;
import cn.symetix.gallavia.common.viewholder.SongItemViewHolder;
import cn.symetix.gallavia.record.EnjoyOwnWorksActivity;
import cn.symetix.gallavia.share.OnekeyShare;
import cn.symetix.gallavia.ui.BanzouSimpleActivity;
import cn.symetix.gallavia.ui.SendMessageActivity;
import cn.symetix.gallavia.ui.WeiBoListSimpleActivity;
import cn.symetix.gallavia.utils.DialogUtil;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.RoomUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.Session;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.CommonUtil;
import com.garretra.kshare.utils.DateUtil;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.ToastUtils;
import com.garretra.kshare.utils.Toaster;
import com.garretra.kshare.utils.ULog;
import com.garretra.kshare.widget.MMAlert;

import java.io.File;

public class SongLoadingListAdapter extends ArrayListAdapter<Song> {
	/**
	 * Kept as an Activity because the upload path calls finish() on it; resources and inflation go
	 * through the superclass's mContext.
	 */
	private Activity context;
	private static final String TAG = SongLoadingListAdapter.class.getName();
	DisplayImageOptions options = ImageUtil.getDefaultOption();
	private boolean showSingerHead = true;
	/**
	 * When true, the button listener only shows a toast and returns, so no download, record or
	 * upload action starts.
	 */
	public boolean isNeedPaimaiToast = false;
	/**
	 * Read on every bind and every click, so one adapter instance serves a single list type.
	 */
	private Channel.ChannelType ctype = Channel.ChannelType.Search;
	private boolean showGrade = false;

	public SongLoadingListAdapter(Activity context, Channel.ChannelType type, boolean show) {
		super(context);
		this.context = context;
		imgLoader = ImageLoaderUtil.getInstance();

		ctype = type;
		showSingerHead = show;
	}

	/**
	 * Same as the three-argument constructor with showSingerHead set to true.
	 */
	public SongLoadingListAdapter(Activity context, Channel.ChannelType type) {
		super(context);
		this.context = context;
		imgLoader = ImageLoaderUtil.getInstance();

		ctype = type;
		showSingerHead = true;
	}

	interface OnLoadingListen {
		public void onLoading();
	}

	ImageLoader imgLoader;

	/**
	 * Only affects rows bound afterwards: it shows grade text and hides the pitch marker in later
	 * getView calls.
	 */
	public void showGrade() {
		showGrade = true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Song item = (Song) getItem(position);
		SongItemViewHolder holder;
		// A recycled view with no tag is inflated again, so every holder read from a tag was made
		// by createViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.songlist_song_item, null);
			holder = SongItemViewHolder.createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SongItemViewHolder) convertView.getTag();
		}
		holder.initHolder();
		
		ULog.out("[" + item.name + "]是否有Pitch:" + item.hasPitch + "----等级:" + item.grade);
		// The pitch marker needs grades off, a pitch track, and a song that is not an invite.
		if(!showGrade && item.hasPitch && !item.is_invite){
			holder.song_has_pitch.setVisibility(View.VISIBLE);
		}else{
			holder.song_has_pitch.setVisibility(View.GONE);
		}
		
		// Cleared first so a recycled row does not keep the previous song's grade.
		holder.tv_grade.setText("");
		if(showGrade && !TextUtils.isEmpty(item.grade)){
			holder.tv_grade.setText(item.grade);
		}
		
		// The position tag is how itemClickListener finds the song: mList.get((Integer)
		// v.getTag()).
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(itemClickListener);
		
		ULog.out("已点:"+ item);
		// holder.id holds the uid last bound to this view, so the image is fetched only when the
		// uid changes. For example, a view showing uid A that is rebound to A makes no
		// displayImage call, while rebinding it to B does.
		if (holder.id != item.uid){				
			if(ctype == Channel.ChannelType.Upload && item.uploadCoverImg != null){
				imgLoader.displayImage("file://" + item.uploadCoverImg, holder.song_pic, options);
			}else{
				imgLoader.displayImage(item.singer_pic, holder.song_pic, options);
			}
		}
		holder.song_pic.setVisibility(View.VISIBLE);
		holder.song_pic.setTag(position);

		holder.singer_name.setText(item.singer);
		ULog.d(TAG," 作者:"+item.singer);
		holder.download_button.setTag(position);
		holder.download_button.setOnClickListener(clickListener);

		holder.song_item_btn_layout.setTag(position);
		holder.song_item_btn_layout.setOnClickListener(clickListener);
		// Hidden on every bind; only the Search and Download branch below shows it, and only when
		// Song.isDownloaded is true.
		View downloaded = convertView.findViewById(R.id.song_have_downloeded);
		downloaded.setVisibility(View.GONE);
		// 标识ID 刷新图片是防止重复
		holder.id = item.uid;

		holder.tv_ismv.setVisibility(View.GONE);
		if(item != null){
			if (item.getMediaType() == WeiBo.MediaType.Video) {
				holder.tv_ismv.setVisibility(View.VISIBLE);
			} else {
				holder.tv_ismv.setVisibility(View.GONE);
			}	
			
			// When both flags are set, the invite label wins because it is written last. Either
			// flag changes the button text to the join label.
			if(item.is_hechang || item.is_invite) {		
				holder.tv_song_type.setVisibility(View.VISIBLE);
				if(item.is_hechang) holder.tv_song_type.setText(R.string.songtype_hechang);
				if(item.is_invite) holder.tv_song_type.setText(R.string.songtype_invite);
				
				holder.download_button.setText(R.string.join_hechang);
			}else{
				holder.download_button.setText(R.string.begin_down);
			}
		}
		switch (ctype) {
		case Upload:
			if (item.isClimaxSong) {
				holder.tv_song_type.setVisibility(View.VISIBLE);
				holder.tv_song_type.setText(R.string.songtype_climax);
			}
			holder.song_addtime.setVisibility(View.VISIBLE);
			holder.song_addtime.setText(DateUtil.converTime2(item.getMakeTime()));
			if(item.recordDuration>0){
				holder.song_record_duration.setVisibility(View.VISIBLE);
				holder.song_record_duration.setText(DateUtil.formatRecordDuration(item.recordDuration));
			}
			
			// The accent style is the default for upload rows. Uploaded songs switch to the dark
			// style with one of two labels, chosen by whether tid is empty.
			holder.download_button.setTextColor(mContext.getResources().getColor(R.color.bb_text_select));
			holder.download_button.setBackgroundResource(R.drawable.bb_medium_accent_circle_btn_bg_shape);
			if (item.isUploaded()) {
				holder.download_button.setTextColor(AttrsUtils.getValueOfColorAttrDefault(mContext,
						R.attr.bb_text_dark_color, R.color.bb_text_dark));
				holder.download_button.setBackgroundResource(R.drawable.bb_medium_dark_circle_btn_bg_shape);
				if(TextUtils.isEmpty(item.tid)){
					holder.download_button.setText(R.string.xinshang);
				}else {				
					holder.download_button.setText(R.string.forward);
				}
			} else if (item.isLoading()) {
				holder.download_button.setText("上传中");
				// Clears the button's own listener while uploading; song_item_btn_layout keeps
				// clickListener.
				holder.download_button.setOnClickListener(null);
			}else if (item.isPaused()) {
				holder.download_button.setText(R.string.public_send);
			}else if (item.isDefault()) {
				holder.download_button.setText(R.string.public_send);
			}
			holder.layout.setOnLongClickListener(mOnItemLongClickListener);
			// Checked last, so this media type overrides any style and text set above.
			if(item.getMediaType() == WeiBo.MediaType.VideoHeMissVideo){
				holder.download_button.setTextColor(AttrsUtils.getValueOfColorAttrDefault(mContext,R.attr.bb_text_dark_color, R.color.bb_text_dark));
				holder.download_button.setBackgroundResource(R.drawable.bb_medium_dark_circle_btn_bg_shape);
				holder.download_button.setText(R.string.addvideo);
			}
			break;
		case Search:
		case Download:
			if (item != null) {
				if (Song.isDownloaded(item.uid)) {
					downloaded.setVisibility(View.VISIBLE);
				}
				// In these lists the video tag stays only on invite songs.
				if(!item.is_invite)
					holder.tv_ismv.setVisibility(View.GONE);
			}		
			holder.layout.setOnLongClickListener(mOnItemLongClickListener);
			break;
		}
		
		holder.song_name.setText(item.name);
		return convertView;
	}

	/*
	 * Down click
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isNeedPaimaiToast) {
				Toaster.showLong(context, R.string.toast_not_inmic);
				return;
			}
			// Prefers Channel's download record for the same uid, so later steps act on that
			// object when one exists.
			Song sel_song = mList.get((Integer) v.getTag());
			Song temp_song = Channel.getDownloadSong(sel_song.uid);
			if (temp_song != null) {
				sel_song = temp_song;
			}
			// This media type opens the record dialog whatever the list type.
			if(sel_song.getMediaType() == WeiBo.MediaType.VideoHeMissVideo){
				DialogUtil.showRecordDialog(sel_song, mContext, false, true);
				return;
			}
			switch (ctype) {
			case Download:
			case Search:
				// The song is pushed to the download list before getMicAndRecord is called with
				// it.
				Channel.pushDownloadSong(sel_song);
				RoomUtil.getMicAndRecord(mContext, sel_song);
				break;
			case Upload:
				if (Session.getCurrentAccount().isAnonymous() && sel_song.getMediaType() !=WeiBo.MediaType.VideoHeMissVideo) {
					KShareUtil.tipLoginDialog(context, mContext.getClass().getSimpleName() + "_" + "上传");
					return;
				}
				// Upload flow by state: loading is paused. Uploaded without tid opens the chorus
				// list for invites or the accompaniment screen otherwise. Uploaded with tid is
				// shared. A default song opens SendMessageActivity, and anything else resumes
				// uploading.
				if (sel_song.isLoading()) {
					sel_song.pauseLoad(); // 暂停
				}
				else if (sel_song.isUploaded()) {
					if(TextUtils.isEmpty(sel_song.tid)){
						if(sel_song.is_invite){
							WeiBoList weibos = new WeiBoList(WeiBoList.WeiBoListType.ListHeChang);
							weibos.yqid = sel_song.fcid;
							weibos.mTitle = "参与合唱列表";
							WeiBoListSimpleActivity.launch(context, weibos, sel_song.fcid);
						}else{
							// Works on a copy so the listed song keeps its uid while the
							// accompaniment screen gets bzid.
							Song instead = Song.copySong(sel_song);
							instead.uid = sel_song.bzid;
							SimpleAccompanyActivity.launch(context, instead);
						}
					}else{
						WeiBo weibo = sel_song.getWeiBo();
						// The share uses singer_pic as its cover image.
						weibo.cover_img = sel_song.singer_pic;
						OnekeyShare shareInstance = new OnekeyShare(weibo, context, true);
						shareInstance.setShowTitle(false);
						shareInstance.show();
					}
				} else {			
					if(sel_song.isDefault()){					
						SendMessageActivity.launch(context, sel_song);
					}else{						
						// isTip is set before upload starts. The broadcast is sent and the
						// activity finished straight after starting the upload.
						sel_song.isTip = true;
						sel_song.upload(null);
						SongLoadingListAdapter.this.context.sendBroadcast(new Intent("com.gallavia.action.uploadsong"));
						SongLoadingListAdapter.this.context.finish();
					}
				}
				break;
			}

		}
	};

	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rows do nothing while the stored "is_paimai" flag is true.
			if (PreferencesUtils.loadPrefBooleanWriteable(mContext, "is_paimai", false)) {
				return;
			}
			Song sel_song = mList.get((Integer) v.getTag());
			ULog.i(TAG,"singer:" + sel_song.singer + ",url:" + sel_song.singer_pic);
			switch (ctype) {
			case Upload:
				// A pause broadcast is sent before the works screen opens.
				SongLoadingListAdapter.this.mContext.sendBroadcast(new Intent("ijk_videoview_pause"));
				EnjoyOwnWorksActivity.launch(SongLoadingListAdapter.this.context, sel_song);
				break;
			default:
				// Invite songs open the chorus list for fcid; other songs open the accompaniment
				// screen.
				if(sel_song.is_invite){
					WeiBoList weibos = new WeiBoList(WeiBoList.WeiBoListType.ListHeChang);
					weibos.yqid = sel_song.fcid;
					weibos.mTitle = "参与合唱列表";
					WeiBoListSimpleActivity.launch(context, weibos, sel_song.fcid);
				}else {
					
					SimpleAccompanyActivity.launch(context, sel_song);
				}
				break;
			}
		}
	};
	
	/**
	 * Image clicks open the works screen for uploads, the chorus list for invites, or otherwise a
	 * singer search built from the first singer name.
	 */
	View.OnClickListener itemImageClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {  // 进入歌手主页
			if (PreferencesUtils.loadPrefBooleanWriteable(mContext, "is_paimai", false)) {
				return;
			}
			Song sel_song = mList.get((Integer) v.getTag());
			switch (ctype) {
			case Upload:
				EnjoyOwnWorksActivity.launch(SongLoadingListAdapter.this.context, sel_song);
				break;
			default:
				if(sel_song.is_invite){
					WeiBoList weibos = new WeiBoList(WeiBoList.WeiBoListType.ListHeChang);
					weibos.yqid = sel_song.fcid;
					weibos.mTitle = "参与合唱列表";
					WeiBoListSimpleActivity.launch(context, weibos, sel_song.fcid);
				}else {
					if(!TextUtils.isEmpty(sel_song.singer)){
						// Splits on '&' or '/' into at most two parts and keeps the first: "A&B/C"
						// gives ["A", "B/C"], so the search uses "A". An empty singer opens
						// nothing.
						String singer = sel_song.singer.split("&|/", 2)[0];
						Channel channel = new Channel(Channel.ChannelType.Search, Channel.ChannelSearchType.BySinger, singer);
						channel.title = singer;
						BanzouSimpleActivity.launch(mContext, channel);
					}
				}
				break;
			}
		}
	};

	/**
	 * Reads the upload or download progress for id by channel type and scales it by 100, so 0.42
	 * sets the bar to 42.
	 */
	private void setProgress(Button button, ProgressBar progressBar, String id, int position) {
		float progress;
		switch (ctype) {
		case Upload:
			progress = Session.getSharedSession().getUploadProgress(id);
			break;
		default:
			progress = Session.getSharedSession().getDownloadProgress(id);
			break;
		}
		progressBar.setProgress((int) (progress * 100));
	}

	public View.OnLongClickListener mOnItemLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Only Upload and Download lists offer removal; Search rows fall through, and the long
			// click is still consumed by returning true.
			switch (ctype) {
			case Upload:
			case Download:
				Song item = mList.get((Integer) v.getTag());
				removeSongFile(item);
				break;
			}
			return true;
		}
	};

	private void removeSongFile(final Song song) {
		MMAlert.showMyAlertDialog(mContext, mContext.getString(R.string.alert), mContext.getString(R.string.alert_remove_song) + "\"" + song.name
				+ "\"?", R.string.ok, R.string.cancel, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				// 102: confirm button
				if (whichButton == 102) {
					if (song == null || song.fileURL == null)
						return;
					
					if (ctype == Channel.ChannelType.Upload) {
						// Deletion is refused while the song is uploading, unless it has this
						// media type.
						if (Song.isUpLoading(song.uid) && song.getMediaType() != WeiBo.MediaType.VideoHeMissVideo) {
							ToastUtils.show(mContext, "歌曲正在上传，不能删除");
							return;
						}
						song.removeUpload();
						Channel.getUploadSongs().remove(song);
					} else if (ctype == Channel.ChannelType.Download) {
						// Removes the download record and its Channel entry. A background thread
						// then deletes the music file, skipping video invite songs, and the
						// accompaniment file when isHasSong is set.
						song.removeDownload();
						Channel.getDownloadSongs().remove(song);
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(!TextUtils.isEmpty(song.fileURL)){									
									File musicFile = new File(song.fileURL);
									if (musicFile.exists() && !(song.getMediaType() == WeiBo.MediaType.Video && song.is_invite)) {
										musicFile.delete();
										ULog.d(TAG, "file.delete=" + song.fileURL);
									}
								}
								
								if(song.isHasSong){
									if(!TextUtils.isEmpty(song.songLocalPath)){									
										File accompanyFile = new File(song.songLocalPath);
										if (accompanyFile.exists()) {
											accompanyFile.delete();
											ULog.d(TAG, "file.delete=" + song.fileURL);
										}
									}
								}
							}
						}).start();
					}
					
					// Deletes the fileURL file on the dialog's thread under the same video-invite
					// rule.
					File file = new File(song.fileURL);
					ULog.d(TAG, "song.fileURL=" + song.fileURL);
					if (file.exists()) {
						if(song.getMediaType() == WeiBo.MediaType.Video && song.is_invite){
							ULog.out("视频合唱歌曲，不能删除源文件！！！");
						}else{							
							file.delete();
							ULog.d(TAG, "file.delete=" + song.fileURL);
						}
					}
					
					// Also removes the recording named uid + "_rec.pcm" in the songs directory.
					File pcmfile = new File(CommonUtil.getSongsDir() + song.uid + "_rec.pcm");
					if (pcmfile.exists()) {
						pcmfile.delete();
					}
					// The row disappears from this adapter only after the file steps, followed by
					// a refresh.
					mList.remove(song);
					SongLoadingListAdapter.this.notifyDataSetChanged();
				}
			}

		});

	}

}
