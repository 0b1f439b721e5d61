/*
 * Looks up one audio item in the external media store by its _ID and turns it into a local Song;
 * the public projection fixes which column each cursor index reads.
 */
package cn.symetix.gallavia.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.utils.ULog;

public class LocalSongUtils {
	private static final String TAG = "LocalSongUtils";
	
	/**
	 * The order matters: getLocalSong reads columns by position, 0 for TITLE through 7 for _ID.
	 */
	public static String[] projection = { Media.TITLE, Media.ARTIST, Media.ALBUM,
		Media.DURATION, Media.SIZE, Media.DATA,Media.DISPLAY_NAME, Media._ID };  
	
	public static Song getLocalSong(Context context,String hash){
		
		if(TextUtils.isEmpty(hash) || context == null)
			return null;
		Song song = null;
		// The hash argument is matched against Media._ID, bound as a selection argument.
		String[] selectionArgs = {hash};
		Cursor cursor = null;
		
        try {  
        	cursor = context.getContentResolver()  
            	.query(Media.EXTERNAL_CONTENT_URI,  
                        	projection, Media._ID + " = ? ", selectionArgs, null);  
	       	if(cursor == null){
	       		return null;
	       	}
	       	
	       	if(cursor.getCount() == 0){
	       		return null;
	       	}
        	
        	// Only the first row is used; a null column value makes toString throw, which lands in
        	// the catch and yields null.
        	cursor.moveToFirst();  
		  	String title = cursor.getString(0).toString();  
		  	String artist = cursor.getString(1).toString();  
		  	String album = cursor.getString(2).toString();  
		  	String duration = cursor.getString(3).toString();  
		  	String size = cursor.getString(4).toString();  
		  	String filePath = cursor.getString(5).toString();  
		  	String displayName = cursor.getString(6).toString();  
		  	String id = cursor.getString(7).toString();  
		  	ULog.d("LocalSongUtils","filename: " + filePath + "\ntitle: " + title + "\nartist: "  
            		+ artist + "\nalbum: " + album + "\nduration: " + duration  
            		+ "\nsize: " + size + "\ndisplayname: " + displayName + "\nid: " + id);  
		  	
		  	song = new Song(filePath,null);
			// The song is marked local with bzid "-1", and its uid is derived from the media id
			// and the song's own uuid.
			song.bzid = "-1";
		  	song.name = title;
		  	song.singer = artist;
		  	song.isLocal = true;
		  	song.uid = Song.makeLocalSongUID(id, song.uuid);
		  	song.mDuration = duration;
		  	
		  	return song;
        } catch (Exception e) {  
        	// The cursor is closed in finally, on both the success and the error path.
        	e.printStackTrace();
			return null;
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
	}
}
