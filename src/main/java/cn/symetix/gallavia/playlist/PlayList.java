/*
 * Holds a playlist's id, display name and ordered song list; the nested enum fixes the ids of the
 * two internal lists, default and history, which callers use to tell locally stored lists from
 * others.
 */
package cn.symetix.gallavia.playlist;

import com.garretra.kshare.requestobjs.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是播放列表对象
 * 
 */
public class PlayList {
	public enum InternalPlayListNames {
		DEFAULT("default", "默认列表"),
		HISTORY("history", "历史播放");
		private String id;
		private String name;
		private InternalPlayListNames(String id, String name) {
			this.id = id;
			this.name = name;
		}
		
		public String getId() {
			return id;
		}
		
		public String getName() {
			return name;
		}
		
		/**
		 * Only the ids "default" and "history" match; null or any other id gives false.
		 */
		public static boolean isInternalList(String listid) {
			return DEFAULT.getId().equals(listid) || HISTORY.getId().equals(listid);
		}
	}
	/**
	 * 播放列表id
	 */
	public String id;
	/**
	 * 播放列表名
	 */
	public String name;
	/**
	 * 播放列表里面的歌曲
	 */
	public List<Song> mSongs;
	
	public PlayList() {
		mSongs = new ArrayList<Song>();
	}
	

	@Override
	public String toString() {
		return "PlayList{id='" + id + "', name='" + name + "', mSongs=" + mSongs
				+ "}";
	}
}
