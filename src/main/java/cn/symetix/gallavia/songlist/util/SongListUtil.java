/*
 * Helpers over lists of WeiBo song entries: they pull out tid lists, read and set selection flags,
 * join ids into a comma string, and merge selected entries into a target list capped at 200 songs.
 * addWeiboToSonglist chains them. It requests a song list's detail, then moves the given entry to
 * the front with addSelectListToAnotherList. It then rebuilds songsArr and songs from the merged
 * list and sends an update. The caller's listener hears the final outcome of either request
 * through onRequestFinished.
 */
package cn.symetix.gallavia.songlist.util;

import android.content.Context;
import android.text.TextUtils;

import cn.symetix.gallavia.R;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.SimpleRequestListener;
import com.garretra.kshare.requestobjs.SongList;
import com.garretra.kshare.requestobjs.WeiBo;
import com.garretra.kshare.utils.KShareUtil;
import com.garretra.kshare.utils.ToastUtil;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SongListUtil {
	/**
	 * Cap on the target list size, checked only when a new tid is about to be inserted in
	 * addSelectListToAnotherList.
	 */
	public static final int SONGLIST_MAX_SONG_COUNT = 200;
	public static final int SONGLIST_MAX_COUNT = 3;

	/**
	 * Returns null, not an empty list, for null or empty input; entries with an empty tid are
	 * skipped, so the result can be shorter than the input or even empty.
	 */
	public static List<String> convertWeiboListToTidList(List<WeiBo> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		List<String> songList = new ArrayList<String>();
		for (WeiBo weibo : list) {
			if(!TextUtils.isEmpty(weibo.tid))
				songList.add(weibo.tid);
		}
		return songList;
	}
	
	/**
	 * Keeps selected entries in their original order and returns null for null or empty input.
	 */
	public static List<WeiBo> getSelectList(List<WeiBo> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		List<WeiBo> songList = new ArrayList<WeiBo>();
		for (WeiBo weibo : list) {
			if(weibo.isSelect)
				songList.add(weibo);
		}
		return songList;
	}
	
	/**
	 * Joins with commas, e.g. ["a","b","c"] gives "a,b,c"; a one-element list is returned as its
	 * element without the empty check, and null or empty gives "".
	 */
	public static String convertListToString(List<String> list) {
		StringBuilder builder = new StringBuilder();
		if (list == null || list.size() == 0) {
			return "";
		}
		if(list.size() == 1){
			return list.get(0);
		}
		for (int i = 0; i < list.size(); i++) {
			if(!TextUtils.isEmpty(list.get(i))){
				if(i < list.size() - 1)
					builder.append(list.get(i) + ",");
				else
					builder.append(list.get(i));
			}
		}

		return builder.toString();
	}

	/**
	 * Counts the entries whose isSelect is set; the tid list is built only to take its size.
	 */
	public static int getSelectCount(List<WeiBo> list) {
		if (list == null || list.size() == 0) {
			return 0;
		}
		List<String> tids = new ArrayList<String>();
		for (WeiBo weibo : list) {
			if (weibo.isSelect)
				tids.add(weibo.tid);
		}
		return tids.size();
	}

	/**
	 * Linear scan comparing tid against each entry's tid; calling equals on the argument means a
	 * null tid on an entry simply doesn't match.
	 */
	public static boolean isExsit(List<WeiBo> list, String tid) {
		if (list == null || list.size() == 0 || TextUtils.isEmpty(tid)) {
			return false;
		}
		List<String> tids = new ArrayList<String>();
		for (WeiBo weibo : list) {
			if(tid.equals(weibo.tid))
				return true;
		}
		return false;
	}
	/**
	 * Mutates list in place through removeAll, which matches by WeiBo.equals, then returns the
	 * tids left; with either list null or empty it returns null and list is untouched.
	 */
	public static List<String> remove(List<WeiBo> list, List<WeiBo> del){
		if (list == null || list.size() == 0 || del == null || del.size() == 0) {
			return null;
		}
		list.removeAll(del);
		return convertWeiboListToTidList(list);
	}
	
	/**
	 * list must not be null; an empty list counts as not all selected.
	 */
	public static boolean isAllSelected(List<WeiBo> list){
		if(list.size() == 0) 
			return false;
		for (WeiBo w : list) {
			if(!w.isSelect)
				return false;
		}
		return true;
	}
	
	/**
	 * Sets the flag on the shared WeiBo objects, so every list holding them sees the change.
	 */
	public static void selectAll(List<WeiBo> list){
		for (WeiBo w : list) {
			w.isSelect = true;
		}
	}
	public static void unSelectAll(List<WeiBo> list){
		for (WeiBo w : list) {
			w.isSelect = false;
		}
	}
	
	/**
	 * Walks selectList backwards and inserts each entry at index 0, so the selection ends up at
	 * the front in its own order: target [x] with selection [a,b] becomes [b,x], then [a,b,x]. A
	 * tid already present is removed everywhere and reinserted at the front, which moves it
	 * instead of duplicating it. When a new tid meets the 200 cap, a toast is shown and true is
	 * returned, keeping the entries inserted so far. Otherwise it returns false, including for
	 * null or empty input.
	 */
	public static boolean addSelectListToAnotherList(Context context, List<WeiBo> target, List<WeiBo> selectList) {
		if (target == null || selectList == null || selectList.size() == 0) {
			return false;
		}
		ULog.out("SongList.addSelectListToAnotherList:before target size=" + target.size());
		ULog.out("SongList.addSelectListToAnotherList:selectList size=" + selectList.size());
		for (int i = selectList.size() - 1; i >= 0; i--) {
			WeiBo weibo = selectList.get(i);
			if (!isExsit(target, weibo.tid)) {
				if (target.size() >= SONGLIST_MAX_SONG_COUNT) {
					ToastUtil.showShort(context.getString(R.string.songlist_song_max));
					return true;
				}
				target.add(0, weibo);
			} else {
				// Removes every entry with this tid, not just the first, before the single
				// reinsert below.
				Iterator<WeiBo> iterator = target.iterator();
				while(iterator.hasNext()) {
					WeiBo twb = iterator.next();
					if (twb.tid.equals(weibo.tid)) {
						iterator.remove();
					}
				}
				target.add(0, weibo);
			}
		}
		ULog.out("SongList.addSelectListToAnotherList:after target size=" + target.size());
		return false;
	}
	
	public static void addWeiboToSonglist(final Context context, String slid, final WeiBo weiBo, final SimpleRequestListener listener) {
		final SongList songList = new SongList();
		songList.slid = slid;
		songList.getSongListDetail();
		// Handles the detail response; songList.songlist is expected to be filled by then.
		songList.setListener(new SimpleRequestListener() {
			@Override
			public void onRequestFinished(RequestObj obj) {
				super.onRequestFinished(obj);
				List<WeiBo> selectList = new ArrayList<WeiBo>();
				selectList.add(weiBo);
				// True means the cap was hit, so no update is sent and the caller's listener is
				// not called.
				if (addSelectListToAnotherList(context, songList.songlist, selectList)) {
					return;
				}
				// songsArr and songs must be rebuilt from the merged list before updateSongList,
				// since songs is the comma string built from it.
				songList.songsArr = convertWeiboListToTidList(songList.songlist);
				songList.songs = convertListToString(songList.songsArr);
				ULog.out("SongList.songs:" + songList.songs);
				songList.updateSongList();
				// Replaces the detail listener so the update response reaches this second handler.
				songList.setListener(new SimpleRequestListener() {
					@Override
					public void onRequestFinished(RequestObj obj) {
						super.onRequestFinished(obj);
						if (listener != null) {
							listener.onRequestFinished(obj);
						}
					}
					@Override
					public void onRequestFailed(RequestObj obj) {
						// Shows the server status as a toast, then reports through
						// onRequestFinished as well, so callers learn of completion only through
						// that method.
						KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
						
						if (listener != null) {
							listener.onRequestFinished(obj);
						}
					}
				});
			}
			@Override
			public void onRequestFailed(RequestObj obj) {
				// Same as the update failure: toast, then onRequestFinished on the caller's
				// listener.
				KShareUtil.showToastJsonStatus(KShareApplication.getInstance(), obj);
				if (listener != null) {
					listener.onRequestFinished(obj);
				}
			}
		});
	}
	
}
