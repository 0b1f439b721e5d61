package cn.symetix.gallavia.player;

import cn.symetix.gallavia.download.PlaylistEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The songs a player engine plays, in order, and how it moves on at the end of one: stop at the
 * end of the list, repeat the list, or pick at random.
 */
public class Playlist implements Serializable {

	/**
	 * Fixed so that serialized playlists stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public enum PlaylistPlaybackMode {
		NORMAL, REPEAT, SHUFFLE
	}

	private final List<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
	private PlaylistPlaybackMode playlistPlaybackMode = PlaylistPlaybackMode.NORMAL;

	public PlaylistPlaybackMode getPlaylistPlaybackMode() {
		return playlistPlaybackMode;
	}

	public void setPlaylistPlaybackMode(PlaylistPlaybackMode mode) {
		// A null mode falls back to NORMAL, so the getter never returns null.
		playlistPlaybackMode = mode == null ? PlaylistPlaybackMode.NORMAL : mode;
	}

	public void addPlaylistEntry(PlaylistEntry entry) {
		// Null entries are dropped, so a null from getEntry only ever means the index is out of
		// range.
		if (entry != null) {
			entries.add(entry);
		}
	}

	public PlaylistEntry getEntry(int index) {
		return index >= 0 && index < entries.size() ? entries.get(index) : null;
	}

	public int size() {
		return entries.size();
	}
}
