/*
 * Declares the operations for reading and changing play lists and the songs inside them. Every
 * method is keyed by a play list id string, and findSong also takes a song id string.
 */
package cn.symetix.gallavia.playlist.accessor;

import cn.symetix.gallavia.playlist.PlayList;

import com.garretra.kshare.requestobjs.Song;

import java.util.List;

/**
 * Songs can be added one at a time or as a list, removed by object, or cleared all at once.
 */
public interface IPlayListAccessor {
	public PlayList getPlayList(String playListId);
	
	public void addPlayList(PlayList playLst);
	public void removePlayList(String playListId);
	public void modifyPlayList(String playListId, PlayList playLst);
	
	public Song findSong(String playListId,String songFcid);
	
	public void addSong(String playListId, Song song);
	public void addSong(String playListId, List<Song> song);
	public void removeSong(String playListId, Song song);
	public void clearSong(String playListId);
}
