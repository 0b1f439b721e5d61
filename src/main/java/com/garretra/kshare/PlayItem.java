package com.garretra.kshare;

/**
 * Song data a player needs: URL, singer picture, name and lyric.
 */
public interface PlayItem {
	String getSongURL();// url

	String getSingerPic();// 歌手头像

	String getSongName();// 歌曲名称

	String getLyric();// 歌词

}
