/*
 * Feeds a refreshing recycler list from an in-memory list of songs; clearItem empties it and
 * addItem appends to it, and each change redraws the whole list. Binding fills one row from a Song
 * and wires two taps. The button goes through goSing, which may first fetch the song's download
 * details before recording starts, and the row goes through goDetail. Both helpers are public and
 * static, so other screens can call them with their own context.
 */
package cn.symetix.gallavia.sing.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.accompany.SimpleAccompanyActivity;
import cn.symetix.gallavia.sing.holder.HotSongHolder;
import cn.symetix.gallavia.utils.RoomUtil;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.garretra.kshare.http.ContextError;
import com.garretra.kshare.requestobjs.Channel;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.KShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a hot accompaniment list: cover, name and singer, pitch and downloaded marks, and a
 * button that starts singing it (or joins its chorus). Tapping the row opens the song's page.
 */
public class HotSongAdapter extends BaseRecyclerAdapter<HotSongHolder> {

	private final Context mContext;
	private final List<Song> mList = new ArrayList<Song>();

	public HotSongAdapter(Context context) {
		mContext = context;
	}

	public void clearItem() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void addItem(List<Song> songs) {
		if (songs != null) {
			mList.addAll(songs);
		}
		notifyDataSetChanged();
	}

	/**
	 * Holders built from a bare view get false, while rows inflated in onCreateViewHolder get
	 * true; the flag is passed to HotSongHolder as it stands.
	 */
	@Override
	public HotSongHolder getViewHolder(View view) {
		return new HotSongHolder(view, false);
	}

	@Override
	public HotSongHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.songlist_song_item, parent, false);
		return new HotSongHolder(view, true);
	}

	@Override
	public void onBindViewHolder(HotSongHolder holder, int position, boolean isItem) {
		// Rows that are not items, and positions outside the list, are left untouched.
		if (!isItem || position < 0 || position >= mList.size()) {
			return;
		}
		final Song song = mList.get(position);
		Glide.with(mContext).load(song.singer_pic).into(holder.song_item_image);
		// Rows are recycled, so every visibility is set again on each bind; otherwise a mark from
		// the song shown there before would stay.
		holder.tv_ismv.setVisibility(View.GONE);
		holder.tv_grade.setVisibility(View.GONE);
		holder.song_item_hechang_count.setVisibility(View.GONE);
		holder.song_item_singer.setVisibility(View.VISIBLE);
		holder.song_item_btn.setVisibility(View.VISIBLE);
		holder.song_item_name.setText(song.name);
		holder.song_item_singer.setText(song.singer);
		holder.song_has_pitch.setVisibility(song.hasPitch ? View.VISIBLE : View.GONE);
		holder.song_have_downloeded.setVisibility(Song.isDownloaded(song.uid) ? View.VISIBLE : View.GONE);
		// Chorus songs label the button with the chorus text; all others use the begin-download
		// string.
		if (song.is_hechang) {
			holder.song_item_btn.setText("合唱");
		} else {
			holder.song_item_btn.setText(R.string.begin_down);
		}
		holder.song_item_btn.setOnClickListener(v -> goSing(mContext, song));
		holder.container.setOnClickListener(v -> goDetail(mContext, song));
	}

	@Override
	public int getAdapterItemCount() {
		return mList.size();
	}

	/**
	 * Starts singing the song. The downloaded copy is used when there is one; a song without its
	 * download details fetches them first.
	 */
	public static void goSing(final Context context, Song song) {
		// Only an Activity can carry the record flow, so any other context, or a null song, does
		// nothing.
		if (!(context instanceof Activity) || song == null) {
			return;
		}
		final Activity activity = (Activity) context;
		// A downloaded copy, when there is one, replaces the passed song, so its stored baseURL is
		// used.
		Song existSong = Channel.getDownloadSong(song.uid);
		if (existSong != null) {
			song = existSong;
		}
		// An empty baseURL means the details are not known yet. If a load for this song is already
		// running, the tap is ignored so no second request starts.
		if (TextUtils.isEmpty(song.baseURL)) {
			if (song.isLoading()) {
				return;
			}
			// The loaded result is checked again: a still-empty baseURL shows the song-info error,
			// and otherwise recording starts with the loaded song.
			song.setListener(new SimpleRequestListener() {
				@Override
				public void onRequestFinished(RequestObj result) {
					super.onRequestFinished(result);
					Song loaded = (Song) result;
					if (TextUtils.isEmpty(loaded.baseURL)) {
						KShareUtil.showToast(activity, R.string.get_song_info_error);
					} else {
						RoomUtil.getMicAndRecord(activity, loaded);
					}
				}

				@Override
				public void onRequestFailed(RequestObj result) {
					super.onRequestFailed(result);
					// A failure that reports NoError shows no toast.
					if (result.getErrno() != ContextError.NoError) {
						KShareUtil.showToast(activity, ContextError.getErrorString(result.getErrno(), result.getErrObj()));
					}
				}
			});
			// refresh only starts the fetch; this method returns at once, and the listener above
			// carries on when the answer comes.
			song.refresh();
			return;
		}
		RoomUtil.getMicAndRecord(activity, song);
	}

	/** Opens the song's accompaniment page. */
	public static void goDetail(Context context, Song song) {
		if (context == null || song == null) {
			return;
		}
		SimpleAccompanyActivity.launch(context, song);
	}
}
