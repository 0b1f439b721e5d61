/*
 * Picks the next or previous song of the current playlist according to the play mode, and tracks
 * which list and which song are current. The current list is fetched anew on each call through one
 * of two accessors, chosen by whether its id is internal, and the current song is found by
 * matching its URL against each song's baseURL. The play mode is stored in preferences and
 * reloaded on every getInstance call, so a change must go through setPlayMode to last. next and
 * previous also record their result in the history list unless told not to.
 */
package cn.symetix.gallavia.playlist;

import android.text.TextUtils;

import cn.symetix.gallavia.playlist.PlayList.InternalPlayListNames;
import cn.symetix.gallavia.playlist.accessor.DBPlayListAccessor;
import cn.symetix.gallavia.playlist.accessor.IPlayListAccessor;
import cn.symetix.gallavia.playlist.accessor.NetPlayListAccessor;
import cn.symetix.gallavia.utils.sp.ISp;
import cn.symetix.gallavia.utils.sp.TempSp;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;

import java.util.List;
import java.util.Random;

/**
 * 播放列表控制器
 * 
 */
public class PlayListContorller {

	/**
	 * Created lazily by getInstance; volatile so the double-checked lock publishes a fully built
	 * object.
	 */
	public volatile static PlayListContorller instance = null;
		
	public enum PlayMode
	{
		NORMOR,					// 顺序播放
		REPEAT,					// 列表循环
		REPEAT_SINGLE,			// 单曲循环
		RANDOM					// 随机播放
	}
	
	/**
	 * Only a starting value; getInstance replaces it with the saved mode on every call.
	 */
	private PlayMode mPlayMode = PlayMode.REPEAT;
	
	// 当前播放列表id
	private String mCurrPlayListId = InternalPlayListNames.DEFAULT.getId();
	
	// 当前播放的歌曲url
	private String mCurrPlaySongUrl = null;
	// 当前播放的歌曲对象
	private Song mCurrPlaySong = null;
	
	private IPlayListAccessor mDefaultAccessor;
	private IPlayListAccessor mNetNetAccessor;
	
	
	/**
	 * Every call, not just the first, reloads the stored play mode into the instance before
	 * returning it.
	 */
	public static PlayListContorller getInstance() {
		if (instance == null) {
			synchronized (PlayListContorller.class) {
				if (instance == null) {
					instance = new PlayListContorller();
				}
			}
		}
		instance.loadPlayMode();
		return instance;
	}
	
	public PlayListContorller() {
		mDefaultAccessor = new DBPlayListAccessor();
		mNetNetAccessor = new NetPlayListAccessor();
	}
	
	/**
	 * 获取当前播放列表的下一首
	 * @return
	 */
	public Song next() {
		return next(true);
	}
	
	/**
	 * 获取当前播放列表的下一首
	 * @param addToHistory 是否添加到历史播放列表
	 * @return
	 */
	public Song next(boolean addToHistory) {
		ULog.out("playlist.next");
		PlayList playList = getCurrPlayList();
		List<Song> songList = playList.mSongs;
		PlayListUtil.logPlayList(playList);
		if (songList == null || songList.size() == 0) {
			return null;
		}
		
		// 获取当前播放的歌曲
		if (TextUtils.isEmpty(mCurrPlaySongUrl)) {
			return null;
		}

		Song currSong = null;
		// The loop keeps scanning after a match, so when several songs share the URL the last one
		// is used.
		for (Song s : songList) {
			if (s != null && mCurrPlaySongUrl.equals(s.baseURL)) {
				currSong = s;
			}
		}

		if (currSong == null) {
			return null;
		}
				
		// 找到当前歌曲所在的索引
		int currIndex = songList.indexOf(currSong);
		ULog.out("playlist.next.oldsong:"+currSong.name);
		ULog.out("playlist.next.indexOf:"+currIndex);
		ULog.out("playlist.next.mode:"+mPlayMode.name());
		
		Song newSong = null;
		// Example with 5 songs and the current one at index 4: NORMOR gives null at the end of the
		// list, REPEAT wraps to index 0, RANDOM draws indexes until one differs from 4, and
		// REPEAT_SINGLE falls to default and repeats the current song.
		switch (mPlayMode) {
		case NORMOR:
			if (currIndex == songList.size()-1) {
				newSong = null;
			} else {
				newSong = songList.get(currIndex + 1);
			}
			break;
		case REPEAT:
			if (songList.size() == 1) {
				// 只有一首歌就直接播保持当前歌曲
				newSong = currSong;
			} else {
				if (currIndex == songList.size()-1) {
					newSong = songList.get(0);
				} else {
					newSong = songList.get(currIndex + 1);
				}
			}
			break;
		case RANDOM:
			if (songList.size() == 1) {
				// 只有一首歌就直接播保持当前歌曲
				newSong = currSong;
			} else {
				ULog.out("playlist.next(RANDOM):indexOf="+currIndex);
				int nextInt = 0;
				do {
					// The drawn value is made non-negative and reduced modulo the list size to
					// give an index below the size; the loop draws again while it equals the
					// current index.
					nextInt = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % songList.size();
					ULog.out("playlist.next(RANDOM):nextInt="+nextInt);
				} while (nextInt == currIndex);
				newSong = songList.get(nextInt);
			}
			break;
		default:
			newSong = currSong;
			break;
		}
		
		ULog.out("playlist.next.newsong:"+(newSong==null?"":newSong.name));
		// A null result is passed on as null, which addToHistory ignores.
		if (addToHistory) {
			PlayListUtil.addToHistory(newSong == null ? null : newSong.getWeiBo());
		}
		return newSong;
	}
	
	/**
	 * 获取当前播放列表的上一首
	 * @return
	 */
	public Song previous() {
		return previous(true);
	}
	
	/**
	 * 获取当前播放列表的上一首
	 * @param addToHistory 是否添加到历史播放列表
	 * @return
	 */
	public Song previous(boolean addToHistory) {
		ULog.out("playlist.previous");
		List<Song> songList =  getCurrPlayList().mSongs;
		if (songList == null || songList.size() == 0) {
			return null;
		}
		
		// 获取当前播放的歌曲
		if (TextUtils.isEmpty(mCurrPlaySongUrl)) {
			return null;
		}

		Song currSong = null;
		for (Song s : songList) {
			if (s != null && mCurrPlaySongUrl.equals(s.baseURL)) {
				currSong = s;
			}
		}

		if (currSong == null) {
			return null;
		}
		
		ULog.out("playlist.previous.oldsong:"+currSong.name);
		int currIndex = songList.indexOf(currSong);
		Song newSong = null;
		// Mirrors next stepping backward: in NORMOR index 0 gives null, in REPEAT index 0 wraps to
		// the last song.
		switch (mPlayMode) {
		case NORMOR:
			if (currIndex == 0) {
				newSong = null;
			} else {
				newSong = songList.get(currIndex - 1);
			}
			break;
		case REPEAT:
			if (songList.size() == 1) {
				newSong = currSong;
			} else {
				if (currIndex == 0) {
					newSong = songList.get(songList.size()-1);
				} else {
					newSong = songList.get(currIndex - 1);
				}
			}
			break;
		case RANDOM:
			if (songList.size() == 1) {
				newSong = currSong;
			} else {
				ULog.out("playlist.next(RANDOM):indexOf="+currIndex);
				int nextInt = 0;
				do {
					// Same random pick as next, so in RANDOM mode this is not the song played
					// before.
					nextInt = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % songList.size();
					ULog.out("playlist.next(RANDOM):nextInt="+nextInt);
				} while (nextInt == currIndex);
				newSong = songList.get(nextInt);
			}
			break;
		default:
			newSong = currSong;
			break;
		}
		
		ULog.out("playlist.previous.newsong:"+(newSong==null?"":newSong.name));
		if (addToHistory) {
			PlayListUtil.addToHistory(newSong == null ? null : newSong.getWeiBo());
		}
		return newSong;
	}
	
	/**
	 * 获取默认播放列表操作器
	 * @return
	 */
	public IPlayListAccessor getDefaultAccessor() {
		return mDefaultAccessor;
	}
	
	/**
	 * 获取网络的播放列表访问器
	 * @return
	 */
	public IPlayListAccessor getNetAccessor() {
		return mNetNetAccessor;
	}
	
	
	/**
	 * 当前播放模式
	 * @return
	 */
	public PlayMode getPlayMode() {
		return mPlayMode;
	}
	
	/**
	 * 加载播放模式
	 */
	private void loadPlayMode() {
		mPlayMode = ISp.BaseSp.getSp(KShareApplication.getInstance(), TempSp.class).loadPlayMode();
	}
	
	/**
	 * 保存播放模式
	 * @param mode
	 */
	public void setPlayMode(PlayMode mode) {
		ISp.BaseSp.getSp(KShareApplication.getInstance(), TempSp.class).savePlayMode(mode);
		mPlayMode = mode;
	}
	
	/**
	 * 获取当前播放列表
	 * @return
	 */
	public PlayList getCurrPlayList() {
		// Internal ids use the database accessor and any other id the network accessor; a null
		// from the accessor becomes an empty PlayList, so callers never get null.
		IPlayListAccessor mPlayListAccessor;
		if (InternalPlayListNames.isInternalList(mCurrPlayListId)) {
			mPlayListAccessor = mDefaultAccessor;
		} else {
			mPlayListAccessor = mNetNetAccessor;
		}
		PlayList playList = mPlayListAccessor.getPlayList(mCurrPlayListId);
		return playList == null ? new PlayList() : playList;
	}
	
	/**
	 * 设置当前播放列表
	 * @param plistId 当前播放列表的id
	 */
	public void setCurrPlayListId(String plistId) {
		// The current song URL is kept, so next and previous return null until it matches a song
		// in the new list.
		mCurrPlayListId = plistId;
		
		PlayList playList = getCurrPlayList();
		PlayListUtil.logPlayList(playList);
	}
	
	/**
	 * 设置当前播放曲目的baseURL
	 * @param songUrl 当前播放曲目的baseURL
	 */
	public void setCurrPlaySongUrl(String songUrl) {
		mCurrPlaySongUrl = songUrl;
		// Caches the matching Song, which is null when the URL is empty or not in the current
		// list.
		mCurrPlaySong = getCurrPlaySong();
        ULog.out("mCurrPlaySongUrl:"+songUrl);
        ULog.out("mCurrPlaySong:"+mCurrPlaySong);
	}
	
	/**
	 * 获取当前播放曲目的baseURL
	 * @return 当前播放曲目的baseURL
	 */
	public String getCurrPlaySongUrl() {
		return mCurrPlaySongUrl;
	}
	
	/**
	 * 获取当前播放的歌曲
	 * @return
	 */
	public Song getCurrPlaySong() {
		PlayList list = getCurrPlayList();
		if (list == null || list.mSongs.size() == 0) {
			return null;
		}
		
		List<Song> songList = list.mSongs;
		if (TextUtils.isEmpty(mCurrPlaySongUrl)) {
			return null;
		}

		Song currSong = null;
		for (Song s : songList) {
			// Unlike next and previous, this stops at the first song whose baseURL matches.
			if (s.baseURL.equals(mCurrPlaySongUrl)) {
				currSong = s;
				break ;
			}
		}
		return currSong;
	}
	
	/**
	 * 获取当前列表中的最后一首歌曲
	 * @return 最后一首歌曲
	 */
	public Song getLastSong() {
		PlayList list = getCurrPlayList();
		if (list == null || list.mSongs.size() == 0) {
			return null;
		}
		return list.mSongs.get(list.mSongs.size()-1);
	}
	
	/**
	 * 获取当前播放的微薄对象
	 * @return
	 */
	public WeiBo getCurrPlayWeibo() {
		Song song = getCurrPlaySong();
		ULog.out("playlist.getCurrPlayWeibo:"+song);
		return song == null ? null : song.getWeiBo();
	}
	
	/**
	 * 标记一首歌是否正在播放
	 * @param url
	 * @return
	 */
	public boolean isPlaying(String url) {
		// False when no song is current, so a null or empty argument never counts as playing.
		return !TextUtils.isEmpty(mCurrPlaySongUrl) && mCurrPlaySongUrl.equals(url);
	}
}
