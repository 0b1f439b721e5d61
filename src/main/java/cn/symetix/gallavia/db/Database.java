package cn.symetix.gallavia.db;

import cn.symetix.gallavia.player.Playlist;

import com.garretra.kshare.requestobjs.WeiBo;

import java.util.ArrayList;

/**
 * Storage for favorites, named playlists and the internal player list of WeiBo items.
 */
public interface Database {
	/**
	 * Returns true if favoritable is in the favorites database
	 * @param favoritable
	 * @return true if favoritable is in the favorites, false otherwise
	 */
	public boolean isFavorited(WeiBo favoritable);
	
	/**
	 * Save a playlist to the database
	 * @param p
	 * @param favoriteName
	 */
	public void savePlaylist(Playlist p, String favoriteName);
	
	/**
	 * Load a playlist from the database
	 * @param favoriteName
	 */
	public Playlist loadPlaylist(String favoriteName);
	
	/**
	 * Delete a playlist from the database
	 * @param favoriteName
	 */
	public void deletePlaylist(String favoriteName);
	
	/**
	 * Returns true if a playlist with the given name exists.
	 * @param favoriteName
	 */
	public boolean playlistExists(String favoriteName);
	
	/**
	 * Returns a list of saved names of playlists
	 */
	public ArrayList<String> getAvailablePlaylists();
	
	/**
	 * Returns the internal playlist
	 */
	public ArrayList<WeiBo> getPlayerList();
	
	/**
	 * Adds single WeiBo to internal playlist
	 * @param playable
	 */
	public void addToPlayerList(WeiBo playable);
	
	/**
	 * Removes single WeiBo from internal playlist
	 * @param playable
	 */
	public void removeFromPlayerList(WeiBo playable);
	
	/**
	 * Removes all items from internal playlist
	 */
	public void removeAllFromPlayerList();
}
