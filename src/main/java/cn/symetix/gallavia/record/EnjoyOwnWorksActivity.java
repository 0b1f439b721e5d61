package cn.symetix.gallavia.record;

import android.content.Context;

import com.garretra.kshare.requestobjs.Song;

/**
 * Plain class with a static launch method that takes a context and a song, and whose body is
 * empty.
 */
public class EnjoyOwnWorksActivity {

	private static final String TAG = "EnjoyOwnWorksActivity";

	public static void launch(Context context, Song song) {
	}
}
