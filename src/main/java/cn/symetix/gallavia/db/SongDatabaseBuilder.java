/*
 * Maps a Song to and from one database row that holds its uid in song_id and its full JSON form in
 * song_stream. deconstruct writes both columns and build reads them back, parsing the stream with
 * the Song's own fromJson.
 */
package cn.symetix.gallavia.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.garretra.kshare.requestobjs.Song;

import org.json.JSONException;
import org.json.JSONObject;

public class SongDatabaseBuilder extends DatabaseBuilder<Song> {
	private final static String SONG_ID = "song_id";
	private final static String SONG_STREAM = "song_stream";
	@Override
	public Song buildOld(Cursor cursor) {
		return null;
	}

	@Override
	public Song build(Cursor cursor) {

		int songIdIndex = cursor.getColumnIndex(SONG_ID);
		int songStreamIndex = cursor.getColumnIndex(SONG_STREAM);
		
		if (songStreamIndex <= 0) {
			return null;
		}

		Song song = null;
		
		song = new Song();
		
		song.uid = cursor.getString(songIdIndex);
		// If the stream is not valid JSON, the trace is printed and the Song holding only the uid
		// is returned.
		try {
			song = (Song) song.fromJson(new JSONObject(cursor.getString(songStreamIndex)));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return song;
	}

	@Override
	public ContentValues deconstruct(Song album) {
		ContentValues values = new ContentValues();
		
		values.put(SONG_ID, album.uid);
		values.put(SONG_STREAM, album.toJson().toString());

		return values;
	}

}
