/*
 * Static helpers that fill the default and history playlists from WeiBo items and drive mode
 * switching and skipping to the next song. Songs come from each WeiBo's fanchang data with the
 * cover image copied into singer_pic, and are written through the controller's default accessor.
 * Bulk and history writes run on new background threads, while the add-at-first methods write on
 * the caller's thread. addToDefault first trims the source list to a window of about 100 entries
 * around the chosen item.
 */
package cn.symetix.gallavia.playlist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.symetix.gallavia.playlist.PlayList.InternalPlayListNames;
import cn.symetix.gallavia.playlist.PlayListContorller.PlayMode;
import cn.symetix.gallavia.playlist.accessor.DBPlayListAccessor;
import cn.symetix.gallavia.playlist.accessor.IPlayListAccessor;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.Song;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class PlayListUtil {
	public static void logPlayList(PlayList list) {
		if (list == null) {
			ULog.out("playlist is null!!!");
			return ;
		}
		String listcontent = "";
		for (Song s : list.mSongs) {
			listcontent += s.name+" , ";
		}
		ULog.out("playlist.listcontent:"+listcontent);
	}
	
	/**
	 * 一次添加一串歌到默认播放列表，首尾能补充到100首歌存到默认列表，否则尽力取最多
	 * @param weiBo
	 * @param list
	 */
	public static void addToDefault(WeiBo weiBo, List<WeiBo> list) {
		// Nothing is written when the source list is empty or the chosen item is not in it.
		List<WeiBo> max100 = max100fun(weiBo, list);
		if (max100 == null || max100.size() == 0) {
			return ;
		}
		ULog.out("max100fun:size="+max100.size());
		// 放入到历史播放列表
		PlayListUtil.addToHistory(weiBo);
		// 放入到默认播放列表
		final List<Song> songs = new ArrayList<Song>();
		for (WeiBo w : max100) {
			Song song = w.getFanchangData();
			song.singer_pic = w.getFanchangWeibo().getCoverImageUrl();
			songs.add(song);
		}
		// The clear and add run on their own thread, so the default list is replaced after this
		// method returns.
		new Thread(new Runnable() {

			@Override
			public void run() {
				IPlayListAccessor accessor = PlayListContorller.getInstance().getDefaultAccessor();
				// 先清除默认播放列表
				accessor.clearSong(InternalPlayListNames.DEFAULT.getId());
				accessor.addSong(InternalPlayListNames.DEFAULT.getId(), songs);
			}}).start();
	}
	
	/**
	 * 最多选出前后各50首歌曲，如果均不够则尽力取最多
	 * @param weiBo
	 * @param list
	 * @return
	 */
	private static List<WeiBo> max100fun(WeiBo weiBo, List<WeiBo> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		
		List<WeiBo> slist = new ArrayList<WeiBo>();
		// 过滤掉非返唱的微薄
		for (WeiBo l : list) {
			// Keeps only items whose fanchang WeiBo has a non-empty fcid; the index found below is
			// within this filtered list.
			if (l != null && l.getFanchangWeibo() != null 
					&& !TextUtils.isEmpty(l.getFanchangWeibo().fcid)) {
				slist.add(l);
			}
		}
		
		// 查找当前微薄在返唱列表中的索引
		int indexOf = -1;
		for (WeiBo sli : slist) {
			// Compares the fcid on the WeiBo itself, not the fanchang fcid checked by the filter
			// above.
			if (sli.fcid.equals(weiBo.fcid)) {
				indexOf = slist.indexOf(sli);
				break ;
			}
		}
		if (indexOf == -1) {
			// 当前微薄没有在指定的列表中
			slist.clear();
			return slist;
		}
		
		// 当前播放的总数
		int total_sublist = slist.size();
		// 最多默认播100首歌
		int max = 100;
		// 前面是否满半首的对半分取歌，后面不足取最多歌
		boolean first = false;
		// 后面是否满半首的对半分取歌，前面不足取最多歌
		boolean last = false;
		int limit = max/2;
		// first holds when indexOf is above 51; last holds when more than 50 items follow the
		// current one.
		first = (indexOf-1) - limit > 0;
		last = (total_sublist-indexOf-1)-limit > 0;
		int sIndex = 0;
		int eIndex = 0;
		// Example: 200 items with the current one at 100 gives sIndex 51 and eIndex 150, a 99-item
		// window.
		if (first && last) {
			// 两边都满足取各自50首
			sIndex = indexOf-limit+1;
			eIndex = indexOf+limit+1-1;
		} else if (first) {
			// 当前索引往前取，但是最后结束索引就是total_sublist-1
			if (total_sublist >= max) {
				// Example: 120 items with the current one at 110 has only the front full, so
				// sIndex is 20 and eIndex 120, the last 100 items.
				sIndex = total_sublist-max;
			} else {
				sIndex = 0;
			}
			eIndex = total_sublist;
		} else if (last) {
			// 当前索引往后取，但是起始索引必定是0
			sIndex = 0;
			// Example: 120 items with the current one at 10 has only the tail full, so indexes 0
			// to 99 are taken.
			if (total_sublist >= max) {
				eIndex = max;
			} else {
				eIndex = total_sublist;
			}
		} else {
			// 两边取不够的，取因为都不够，取所有就是sIndex=0，因为eIndex=size,所以可以直接取所有
			sIndex = 0;
			// With neither side full the whole filtered list is kept, e.g. all 101 items when the
			// current one is at 50.
			eIndex = total_sublist;
		}
		// 按索引查找需要的切片
		slist = slist.subList(sIndex, eIndex);
		ULog.out("max100fun:"+(first&&last?"两头充足":(first&&!last?"前部充足":(!first&&last?"尾部充足":"两头都不足"))));
		ULog.out("max100fun:max="+max+",total="+total_sublist+",currIndex"+indexOf+",sIndex="+(sIndex)+",eIndex="+(eIndex)+",size="+slist.size());
		
		return slist;
	}
	
	/**
	 * 清空默认播放列表后一次添加一串歌到默认播放列表
	 * @param songList
	 */
	public static void addToDefaultForHistory(final List<Song> songList) {
		// Unlike addToDefault, nothing goes to history and the songs are stored as given.
		ULog.out("addToDefaultForHistory:"+(songList == null ? 0 : songList.size()));
		if (songList == null || songList.size() == 0) {
			return ;
		}
		// 放入到默认播放列表
		new Thread(new Runnable() {

			@Override
			public void run() {
				IPlayListAccessor accessor = PlayListContorller.getInstance().getDefaultAccessor();
				// 先清除默认播放列表
				accessor.clearSong(InternalPlayListNames.DEFAULT.getId());
				accessor.addSong(InternalPlayListNames.DEFAULT.getId(), songList);
			}}).start();
	}
	
	/**
	 * 添加到默认播放列表的头部
	 * @param weiBo
	 */
	public static void addToDefaultAtFirst(WeiBo weiBo) {
		if (weiBo == null) {
			return ;
		}
		// 放入到默认播放列表
		Song song = weiBo.getFanchangData();
		song.singer_pic = weiBo.getFanchangWeibo().getCoverImageUrl();
		PlayListUtil.addToHistory(weiBo);
		
		IPlayListAccessor accessor = PlayListContorller.getInstance().getDefaultAccessor();
		ULog.out("findSong:"+weiBo);
		// Found by the fanchang fcid; an existing entry is removed and re-added at the top so it
		// moves to the head rather than appearing twice.
		Song findSong = accessor.findSong(InternalPlayListNames.DEFAULT.getId(), weiBo.getFanchangWeibo().fcid);
		if (findSong != null) {
			// 已经在默认播放列表里面了，先删除
			accessor.removeSong(InternalPlayListNames.DEFAULT.getId(), song);
		}
		if (accessor instanceof DBPlayListAccessor) {
			((DBPlayListAccessor)accessor).addSongTop(InternalPlayListNames.DEFAULT.getId(), song);
		}
	}
	
	/**
	 * 添加到默认播放列表的头部，已在默认播放列表中则不添加
	 * @param weiBo
	 */
	public static void addToDefaultAtFirstForHistory(WeiBo weiBo) {
		if (weiBo == null) {
			return ;
		}
		// 放入到默认播放列表
		Song song = weiBo.getFanchangData();
		song.singer_pic = weiBo.getFanchangWeibo().getCoverImageUrl();
		PlayListUtil.addToHistory(weiBo);
		IPlayListAccessor accessor = PlayListContorller.getInstance().getDefaultAccessor();
		ULog.out("findSong:"+weiBo);
		Song findSong = accessor.findSong(InternalPlayListNames.DEFAULT.getId(), weiBo.getFanchangWeibo().fcid);
		// An entry already in the default list keeps its place; only a new song is inserted at the
		// top.
		if (findSong == null && accessor instanceof DBPlayListAccessor) {
			((DBPlayListAccessor)accessor).addSongTop(InternalPlayListNames.DEFAULT.getId(), song);
		}
	}
	
	/**
	 * 将所有播放的歌曲按时间轴存入历史播放列表
	 * @param weiBo 微薄（本身是返唱）
	 */
	public static void addToHistory(final WeiBo weiBo) {
		if (weiBo == null) {
			return ;
		}
		ULog.out("playlist.addToHistory");
		// 放入到历史播放列表
		final Song song = weiBo.getFanchangData();
		// Keeps a singer_pic already set and otherwise falls back to the fanchang cover image.
		song.singer_pic = TextUtils.isEmpty(song.singer_pic) ? weiBo.getFanchangWeibo().getCoverImageUrl() : song.singer_pic;
		ULog.out("playlist.addToHistory.song.singer_pic"+song.singer_pic);
		new Thread(new Runnable() {

			@Override
			public void run() {
				IPlayListAccessor accessor = PlayListContorller.getInstance().getDefaultAccessor();
				// An existing entry is removed before the add at the top, so history lists each
				// song once, most recent first.
				Song findSong = accessor.findSong(InternalPlayListNames.HISTORY.getId(), weiBo.getFanchangWeibo().fcid);
				if (findSong != null) {
					// 已经在历史播放里面，先删除
					accessor.removeSong(InternalPlayListNames.HISTORY.getId(), song);
				} 
				if (accessor instanceof DBPlayListAccessor) {
					DBPlayListAccessor d = (DBPlayListAccessor)accessor;
					d.addSongTop(InternalPlayListNames.HISTORY.getId(), song);
					PlayList playList = d.getPlayList(InternalPlayListNames.HISTORY.getId());
					ULog.out("历史播放列表:");
					logPlayList(playList);
				}
			}}).start();
	}
	
	/**
	 * 删除一首歌曲
	 * @param listId
	 * @param song
	 */
	public static void removeSong(String listId, Song song) {
		// Goes through the default accessor whatever listId names.
		PlayListContorller.getInstance().getDefaultAccessor().removeSong(listId, song);
	}
	
	
	public static void changePlayMode() {
		// Cycles REPEAT, REPEAT_SINGLE, RANDOM and back; NORMOR is not in the cycle, so from it
		// indexOf is -1 and the next mode is REPEAT.
		List<PlayMode> modes = new ArrayList<PlayMode>();
		modes.add(PlayMode.REPEAT);
		modes.add(PlayMode.REPEAT_SINGLE);
		modes.add(PlayMode.RANDOM);
		int indexOf = modes.indexOf(PlayListContorller.getInstance().getPlayMode());
		indexOf = indexOf == modes.size()-1 ? 0 : indexOf+1;
		PlayListContorller.getInstance().setPlayMode(modes.get(indexOf));
	}
	/**
	 * 播放下一首的跳转事件
	 * @param context
	 */
	public static void goNext(Context context) {
		String url = PlayListContorller.getInstance().getCurrPlaySongUrl();
		PlayList currPlayList = PlayListContorller.getInstance().getCurrPlayList();
		if (currPlayList != null && currPlayList.mSongs != null && !currPlayList.mSongs.isEmpty()) {
			// Checks the last song regardless of play mode: at the end the player-close broadcast
			// is sent, otherwise a next-song broadcast with errorSkip set; an empty list sends
			// nothing.
			if (currPlayList.mSongs.get(currPlayList.mSongs.size()-1).baseURL.equals(url)) {
				// 自动断掉最后一首
				ULog.out("playlist.stopnext");
				KShareApplication.getInstance().sendBroadcast(new Intent("float_player_close"));
			} else {
				Intent intent_next = new Intent("BROADCAST_PLAY_CONTROL_SONG_NEXT");
				intent_next.putExtra("errorSkip", true);
				KShareApplication.getInstance().sendBroadcast(intent_next);
			}
		}
	}
}
