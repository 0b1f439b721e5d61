/*
 * Lists the .mp3 files that the media store knows under the local song directory, and starts
 * recording with a song when its button is tapped. Each onResume starts GetLocalSongTask, which
 * queries the audio table off the main thread and builds Song objects. onPostExecute hands the
 * result to updateLocalSong, which shows or hides the empty-state view and replaces the adapter's
 * rows. LocalSongAdapter tags each row's button with its position so that one shared click
 * listener can find the matching song.
 */
package cn.symetix.gallavia.songstudio;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.common.viewholder.SongItemViewHolder;
import cn.symetix.gallavia.utils.RoomUtil;

import com.garretra.kshare.adapter.ArrayListAdapter;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalSongFragment extends Fragment implements View.OnClickListener  {
	/**
	 * Read once when the class loads; it forms the start of the LIKE pattern used in the query.
	 */
	private static final String LOCAL_SONG_PATH = CommonUtil.getLocalSongDir();
	
	private ListView mListView;

	private View container;
	private LocalSongAdapter mAdapter;
	private View noResultView;
	
	public static LocalSongFragment newInstance() {
		LocalSongFragment fragment = new LocalSongFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = inflater.inflate(R.layout.frag_list_v3, null);
		initView();
		initData();
		
		return this.container;
	}
	
	private void initView() {
		container.findViewById(R.id.head_layout_back).setVisibility(View.GONE);
		mListView = (ListView) container.findViewById(R.id.public_items_listview);
		mListView.setDividerHeight(0);
		noResultView = container.findViewById(R.id.no_result_layout);
	}

	private void initData() {
		mAdapter = new LocalSongAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}
	
	private void refeshLocalSong() {
		new GetLocalSongTask().execute();
	}
	
	private void updateLocalSong(List<Song> songs) {
		isNoResult(songs);
		
		// The empty view is updated before this check, so it reflects the result even when there
		// is no adapter.
		if (mAdapter == null)
			return;
		
		mAdapter.clearItem();
		if (songs != null && songs.size() > 0)
			mAdapter.addItem(songs);
		mAdapter.notifyDataSetChanged();
	}
	
	private void isNoResult(List<Song> songs) {
		if ((songs != null && songs.size() > 0)) {
			if (noResultView != null) {
				noResultView.setVisibility(View.GONE);
			}
			return;
		}
		// A null list from a failed query and an empty list both show the empty-state message.
		noResultView.setVisibility(View.VISIBLE);
		((TextView) noResultView.findViewById(R.id.no_result_text_tip)).setText(R.string.local_song_empty);
	}

	@Override
	public void onResume() {
		super.onResume();
		refeshLocalSong();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	public class LocalSongAdapter extends ArrayListAdapter<Song> {

        public LocalSongAdapter(Activity context) {
            super(context);
        }
        
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Song song = (Song) getItem(position);
			SongItemViewHolder holder = null;
			// A view that is new or has no holder tag is inflated afresh; otherwise its holder is
			// reused and reset by initHolder before the new values are set.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.songlist_song_item, null);
				holder = SongItemViewHolder.createViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SongItemViewHolder) convertView.getTag();
			}
			holder.initHolder();
			holder.singer_name.setText(song.singer);
			holder.download_button.setText(R.string.singing);
			// The position tag lets the single clickListener below look up this row's song in the
			// adapter's list.
			holder.download_button.setTag(position);
			holder.download_button.setOnClickListener(clickListener);
			holder.song_has_pitch.setVisibility(View.GONE);
			holder.tv_ismv.setVisibility(View.GONE);
			holder.song_name.setText(song.name);
			return convertView;
		}
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				Song song = mList.get(index);
				RoomUtil.getMicAndRecord(mContext, song);
			}
		};
	}
	
	private class GetLocalSongTask extends AsyncTask<Void, Void, List<Song>> {
		String[] projection = { Audio.Media.TITLE, Audio.Media.ARTIST, Audio.Media.ALBUM, Audio.Media.DURATION, Audio.Media.SIZE, Audio.Media.DATA, Audio.Media.DISPLAY_NAME, Audio.Media._ID };
		String selection = Audio.Media.DATA + " like ? ";
		/**
		 * With LIKE, the pattern matches any DATA path that begins with LOCAL_SONG_PATH and ends
		 * with .mp3, including files in subfolders, because % also matches slashes.
		 */
		String[] selectionArgs = { LOCAL_SONG_PATH + "%.mp3" };

		@Override
		protected List<Song> doInBackground(Void... params) {
			try {
				ContentResolver resolver = getActivity().getContentResolver();
				// No sort order is given, so the rows arrive in the provider's default order.
				Cursor cursor = resolver.query(Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
				if (cursor == null)
					return null;
				
				int count = cursor.getCount();
				cursor.moveToFirst();
				List<Song> songs = new ArrayList<Song>();
				for (int i = 0; i < count; i++) {
					// Columns are read by index in projection order: 0 title, 1 artist, 3
					// duration, 5 file path and 7 row id; the other reads are discarded.
					String name = cursor.getString(0);
					String singer = cursor.getString(1);
					cursor.getString(2);
					String duration = cursor.getString(3);
					cursor.getString(4);
					String path = cursor.getString(5);
					cursor.getString(6);
					String id = cursor.getString(7);
					cursor.moveToNext();
					
					Song song = new Song(path, null);
					// Local songs get bzid "-1" and a uid that makeLocalSongUID derives from the
					// media row id and song.uuid.
					song.bzid = "-1";
					song.name = name;
					song.singer = singer;
					song.isLocal = true;
					song.uid = Song.makeLocalSongUID(id, song.uuid);
					song.mDuration = duration;
					songs.add(song);
				}
				cursor.close();
				
				return songs;
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Song> result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so the adapter and views can be changed here.
			updateLocalSong(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
