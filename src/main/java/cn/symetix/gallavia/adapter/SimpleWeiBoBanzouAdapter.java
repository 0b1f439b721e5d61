/*
 * Renders each WeiBo in the list as a song row and turns taps on that row into recording,
 * playback, chorus-list or accompaniment screens. getView binds a SongItemViewHolder and tags the
 * row layout, the download button and the button layout with the row position. The two click
 * listeners read that tag back through getItemForSong. The sing action prefers the downloaded copy
 * of the song from Channel. When that copy has no baseURL, the action refreshes the song, and
 * songInfoListener starts recording once the details arrive. isEnterPlayer is fixed at
 * construction and decides whether a row tap opens the player or the chorus/accompaniment screens.
 */
package cn.symetix.gallavia.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.accompany.SimpleAccompanyActivity;
import cn.symetix.gallavia.common.viewholder.SongItemViewHolder;
import cn.symetix.gallavia.player.PlayerFragmentActivity;
import cn.symetix.gallavia.ui.WeiBoListSimpleActivity;
import cn.symetix.gallavia.utils.ImageLoaderUtil;
import cn.symetix.gallavia.utils.RoomUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.requestobjs.WeiBoList;
import com.garretra.kshare.utils.ImageUtil;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.PreferencesUtils;
import com.garretra.kshare.utils.UIUtil;
import com.garretra.kshare.utils.ULog;

import java.util.HashMap;

/**
 * List adapter that shows each WeiBo's song as a row with sing and chorus actions. Rows whose
 * WeiBo has no song are passed through as the given convertView, or as an empty view.
 */
public class SimpleWeiBoBanzouAdapter extends ArrayListAdapter<WeiBo> {
	private final static String TAG = "SimpleWeiBoBanzouAdapter";
	DisplayImageOptions options = ImageUtil.getDefaultOption();
	private Context context;
	private ImageLoader imgLoader;
	/**
	 * Chosen once in the constructor: true sends row taps to PlayerFragmentActivity, false to the
	 * chorus list or the accompaniment screen.
	 */
	private boolean isEnterPlayer = false;
	private HashMap<String, Song> mLoadingHash = new HashMap<String, Song>();

	public SimpleWeiBoBanzouAdapter(Activity aty, boolean isPlayer) {
		super(aty);
		context = aty;
		isEnterPlayer = isPlayer;
		imgLoader = ImageLoaderUtil.getInstance();
	}

	/**
	 * Receives the result of song.refresh() started by clickListener. Recording can begin only
	 * when the refreshed song has a baseURL; an empty one gets an error toast.
	 */
	private SimpleRequestListener songInfoListener = new SimpleRequestListener() {
		@Override
		public void onRequestFinished(RequestObj result) {
			super.onRequestFinished(result);
			if (result instanceof Song) {
				Song song = (Song) result;
				ULog.out("temptest2:" + song);
				if (TextUtils.isEmpty(song.baseURL)) {
					KShareUtil.showToast(mContext,
							R.string.get_song_info_error);
				} else {
					RoomUtil.getMicAndRecord(mContext, song);
				}
			}
		}

		@Override
		public void onRequestFailed(RequestObj result) {
			super.onRequestFailed(result);
			// Only errno -1000 is passed over silently; any other code shows the message
			// ContextError builds from the errno and error object.
			if (result.getErrno() != -1000) {
				KShareUtil.showToast(
						mContext,
						ContextError.getErrorString(result.getErrno(),
								result.getErrObj()));
			}
		}

		@Override
		public void onRequestCancel(RequestObj result) {
			super.onRequestCancel(result);
			// Cancellation follows the same rule as failure, so a cancelled request with any errno
			// except -1000 still shows an error toast.
			if (result.getErrno() != -1000) {
				KShareUtil.showToast(
						mContext,
						ContextError.getErrorString(result.getErrno(),
								result.getErrObj()));
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The Integer tag was set in getView for both the download button and the button
			// layout, so this resolves to the row's current position.
			Song song = getItemForSong((Integer) v.getTag());
			// A copy registered in Channel's downloads replaces the list's song, so its baseURL is
			// used when it already has one.
			Song existSong = Channel.getDownloadSong(song.uid);
			if (existSong != null) {
				song = existSong;
			}
			if (TextUtils.isEmpty(song.baseURL)) {
				// fetch song details first; recording starts from songInfoListener
				if (!song.isLoading()) {
					song.setListener(songInfoListener);
					song.refresh();
				}
				return;
			}

			RoomUtil.getMicAndRecord(mContext, song);
		}
	};
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// While the "is_paimai" preference is true, row taps are ignored entirely.
			if (PreferencesUtils.loadPrefBooleanWriteable(mContext,
					"is_paimai", false))
				return;

			Song mStaticSong = getItemForSong((Integer) v.getTag());

			WeiBo weibo = (WeiBo) getItem((Integer) v.getTag());
			ULog.i(TAG, "singer:" + mStaticSong.singer
					+ ",url:" + mStaticSong.singer_pic);
			
			if (isEnterPlayer) {
				PlayerFragmentActivity.launch(context, weibo);
			} else {
				// Invite songs open a chorus list keyed by the song's fcid and also pass the
				// WeiBo's fcid. All other songs open the accompaniment screen with the song.
				if (mStaticSong.is_invite) {
					WeiBoList weiBoList = new WeiBoList(
							WeiBoList.WeiBoListType.ListHeChang);
					weiBoList.yqid = mStaticSong.fcid;
					weiBoList.mTitle = "参与合唱列表";
					WeiBoListSimpleActivity.launch(mContext, weiBoList,
							weibo.fcid);
					return;
				}
				SimpleAccompanyActivity.launch(mContext, mStaticSong);
			}
		}
	};

	/**
	 * Returns null for a position outside 0..getCount()-1 or for a null item; otherwise returns
	 * the WeiBo's song, which may itself be null.
	 */
	private Song getItemForSong(int position) {
		if (position < 0 || position >= getCount())
			return null;
		WeiBo w = (WeiBo) getItem(position);
		if (w != null) {
			return w.getSong();
		}
		return null;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Song mStaticSong = getItemForSong(position);
		WeiBo weibo = (WeiBo) getItem(position);
		View view = convertView;
		SongItemViewHolder songItemViewHolder;
		// With no song the recycled view is returned unchanged, or an empty view when there is none.
		if (mStaticSong == null) {
			return view != null ? view : new View(mContext);
		}

		// A recycled view without a tag, such as the bare View from the no-song branch, holds no
		// holder and cannot be reused, so a fresh row is inflated.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.songlist_song_item, null);
			songItemViewHolder = SongItemViewHolder
					.createViewHolder(view);

			view.setTag(songItemViewHolder);
		} else {
			songItemViewHolder = (SongItemViewHolder) view.getTag();
		}
		// Runs for both new and recycled holders, so state left over from a previous row is reset
		// before binding.
		songItemViewHolder.initHolder();

		ULog.out("[" + mStaticSong.name + "]是否有Pitch:" + mStaticSong.hasPitch);
		if (mStaticSong.hasPitch) {
			songItemViewHolder.song_has_pitch.setVisibility(View.VISIBLE);
		} else {
			songItemViewHolder.song_has_pitch.setVisibility(View.GONE);
		}

		// itemClickListener reads this position back from the tag.
		songItemViewHolder.layout.setTag(position);
		songItemViewHolder.layout.setOnClickListener(itemClickListener);

		songItemViewHolder.singer_name.setText(mStaticSong.singer);

		// Caps the song title at one third of the screen width.
		songItemViewHolder.song_name
				.setMaxWidth(UIUtil.getInstance().getmScreenWidth() / 3);

		imgLoader.displayImage(mStaticSong.singer_pic,
				songItemViewHolder.song_pic, options);

		boolean isDownloaded = false;
		// A dp allowance the singer-name width is computed from below; it becomes 222 when the
		// song is downloaded.
		int maxWidth = 200;

		// The badge is shown only when Channel has a download entry and Song.isDownloaded confirms
		// its uid. Every other path sets GONE explicitly, because the view may be recycled from a
		// downloaded row.
		Song downloadSong = Channel.getDownloadSong(mStaticSong.uid);
		if (downloadSong != null) {
			if (Song.isDownloaded(downloadSong.uid)) {
				isDownloaded = true;
				view.findViewById(R.id.song_have_downloeded).setVisibility(
						View.VISIBLE);
			} else {
				view.findViewById(R.id.song_have_downloeded).setVisibility(
						View.GONE);
			}
		} else {
			view.findViewById(R.id.song_have_downloeded).setVisibility(
					View.GONE);
		}

		if (isDownloaded) {
			maxWidth += 22;
		}

		// is_invite is checked before is_hechang, so a song with both flags gets the invite label.
		if (mStaticSong.is_invite) {
			songItemViewHolder.download_button.setText(R.string.join_hechang);
			final String pathNumberString = weibo.hechang_count + "人合唱过";
			songItemViewHolder.mHeChangCount.setVisibility(View.VISIBLE);
			songItemViewHolder.mHeChangCount.setText(pathNumberString);

			songItemViewHolder.tv_song_type.setVisibility(View.VISIBLE);
			songItemViewHolder.tv_song_type.setText(R.string.songtype_invite);

			TextPaint paint = songItemViewHolder.mHeChangCount.getPaint();
			float textPaint = paint.measureText(pathNumberString);
			float screenWidth = UIUtil.getInstance().getmScreenWidth();
			// Singer width is the screen width minus dpTopx(maxWidth) minus the measured count
			// text. For example, a 1080 px screen where dpTopx(200) gives 600 and the text
			// measures 120 leaves 360 px.
			float px = screenWidth
					- UIUtil.getInstance().dpTopx(maxWidth) - textPaint;
			songItemViewHolder.singer_name.setMaxWidth((int) px);
			ULog.d(TAG, "hechang name: " + mStaticSong.name + "; singer: "
					+ mStaticSong.singer + "; px: " + px + "; textPaint: "
					+ textPaint + "; text: " + pathNumberString + "; has: "
					+ maxWidth);
		} else if (mStaticSong.is_hechang) {
			songItemViewHolder.tv_song_type.setVisibility(View.VISIBLE);
			songItemViewHolder.tv_song_type.setText(R.string.songtype_hechang);

			songItemViewHolder.download_button.setText(R.string.join_hechang);
			final String pathNumberString = weibo.hechang_count + "人合唱过";
			songItemViewHolder.mHeChangCount.setVisibility(View.VISIBLE);
			songItemViewHolder.mHeChangCount.setText(pathNumberString);
			TextPaint paint = songItemViewHolder.mHeChangCount.getPaint();
			float textPaint = paint.measureText(pathNumberString);
			float screenWidth = UIUtil.getInstance().getmScreenWidth();
			float px = screenWidth
					- UIUtil.getInstance().dpTopx(maxWidth) - textPaint;
			songItemViewHolder.singer_name.setMaxWidth((int) px);
			ULog.d(TAG, "hechang name: " + mStaticSong.name + "; singer: "
					+ mStaticSong.singer + "; px: " + px + "; textPaint: "
					+ textPaint + "; text: " + pathNumberString + "; has: "
					+ maxWidth);
		} else {
			// Plain songs have no chorus count, so only the dp allowance is subtracted from the
			// screen width, and the count view is hidden.
			songItemViewHolder.download_button.setText(R.string.singing);
			float screenWidth = UIUtil.getInstance().getmScreenWidth();
			float px = screenWidth
					- UIUtil.getInstance().dpTopx(maxWidth);
			songItemViewHolder.singer_name.setMaxWidth((int) px);
			songItemViewHolder.mHeChangCount.setVisibility(View.GONE);
		}

		// The video badge is set both ways because the view may be recycled.
		if (mStaticSong.getMediaType() == WeiBo.MediaType.Video) {
			songItemViewHolder.tv_ismv.setVisibility(View.VISIBLE);
		} else {
			songItemViewHolder.tv_ismv.setVisibility(View.GONE);
		}

		// The button and its surrounding layout share the same position tag and listener, so a tap
		// on either starts the same sing flow.
		songItemViewHolder.download_button.setTag((Integer) position);
		songItemViewHolder.download_button.setOnClickListener(clickListener);
		songItemViewHolder.song_item_btn_layout.setTag((Integer) position);
		songItemViewHolder.song_item_btn_layout.setOnClickListener(clickListener);
		songItemViewHolder.song_name.setText(mStaticSong.name);
		return view;
	}

}
