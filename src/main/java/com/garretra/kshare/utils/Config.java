/*
 * Mutable process-wide settings for manual lyric display: font sizes, alignment as one of the
 * ALIGN_TYPE codes (default mid), and a literal-mode flag. initConfig does nothing.
 */
package com.garretra.kshare.utils;

import android.content.Context;

public class Config {
	public static int manual_lyrics_font_size = 20;
	public static int record_manual_lyrics_font_size = 20;
	public static int manual_lyric_align_type = 1;
	public static final int ALIGN_TYPE_LEFT = 0;
	public static final int ALIGN_TYPE_MID = 1;
	public static final int ALIGN_TYPE_RIGHT = 2;
	
	public static boolean manual_lyrics_literal_mode = true;
	
	public static void initConfig(Context context){
	}
}
