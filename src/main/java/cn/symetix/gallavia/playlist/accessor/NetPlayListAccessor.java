/*
 * Implements the play list accessor with empty bodies. getPlayList and findSong return null for
 * any arguments, and every change method returns without storing anything.
 */
package cn.symetix.gallavia.playlist.accessor;

import cn.symetix.gallavia.playlist.PlayList;

import com.garretra.kshare.requestobjs.Song;

import java.util.List;

public class NetPlayListAccessor implements IPlayListAccessor {

	public NetPlayListAccessor() {
	}

	@Override
	public PlayList getPlayList(String playListId) {
		// Returns null even for an id just passed to addPlayList, so callers must check for null
		// before using the result.
		return null;
	}
	
	@Override
	public Song findSong(String playListId, String songFcid) {
		// Returns null for every play list and song id pair.
		return null;
	}

	@Override
	public void addPlayList(PlayList playLst) {

	}

	@Override
	public void removePlayList(String playListId) {

	}

	@Override
	public void modifyPlayList(String playListId, PlayList playLst) {

	}

	@Override
	public void addSong(String playListId, Song song) {

	}

	@Override
	public void removeSong(String playListId, Song song) {
	}

	@Override
	public void addSong(String playListId, List<Song> song) {
		
	}

	@Override
	public void clearSong(String playListId) {
		
	}

}
