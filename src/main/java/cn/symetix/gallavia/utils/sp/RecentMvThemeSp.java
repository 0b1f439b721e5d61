/*
 * Keeps recently used theme ids, newest first and without duplicates, as one "%splitter%"-joined
 * string under "RecentThemeIds", capped at MAX_COUNT. getThemeZips turns those ids into Zip
 * objects taken from a given MV and prunes ids that MV no longer contains.
 */
package cn.symetix.gallavia.utils.sp;

import android.text.TextUtils;

import cn.symetix.gallavia.mv.bean.MV;
import cn.symetix.gallavia.mv.bean.MV.Content.Result.Theme;
import cn.symetix.gallavia.mv.bean.MV.Content.Result.Theme.Zip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecentMvThemeSp extends ISp.BaseSp<List<String>> {
	
	final static int MAX_COUNT = 30;
	
	public void saveRecentMv(String id) {
		List<String> ids = getThemeIds();
		
		if(ids == null) ids = new ArrayList<String>();
		
		// Removing an existing copy before inserting at the front moves a reused id to the top,
		// e.g. [a, b, c] saving b gives [b, a, c].
		distinct(ids, id);
		ids.add(0, id);
		// Drops ids from the end, the oldest ones, until 30 remain.
		while(ids.size() > MAX_COUNT) {
			ids.remove(ids.size() - 1);
		}
		
		String str =  generate(ids);
		putByType("RecentThemeIds", str, String.class);
	}
	
	public void deleteRecentMv(String id) {
		List<String> ids = getThemeIds();
		
		if(ids == null) ids = new ArrayList<String>();
		
		for (Iterator<String> iterator = ids.iterator(); iterator
				.hasNext();) {
			String str = iterator.next();
			if(str.equals(id)) {
				iterator.remove();
			}
		}
		String str =  generate(ids);
		putByType("RecentThemeIds", str, String.class);
	}
	
	private String generate(List<String> ids) {
		// An empty list is stored as "", which getThemeIds reads back as an empty list rather than
		// a list holding one empty id.
		if(ids == null || ids.size() == 0) return "";
		
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			builder.append(ids.get(i));
			if(i < ids.size() - 1) {
				builder.append("%splitter%");
			}
		}
		
		return builder.toString();
	}
	
	private void distinct(List<String> ids,String id) {
		for (Iterator<String> iterator = ids.iterator(); iterator
				.hasNext();) {
			String string = iterator.next();
			if(string.equals(id)) {
				iterator.remove();
			}
		}
	}
	
	private List<String> getThemeIds() {
		String str = getByType("RecentThemeIds", "", String.class);
		if(TextUtils.isEmpty(str)) return new ArrayList<String>();
		
		String values[] = str.split("%splitter%");
		// Wrapped in an ArrayList because Arrays.asList is fixed-size and callers add and remove.
		return new ArrayList<String>(Arrays.asList(values));
	}
	
	public List<Zip> getThemeZips(MV mv) {
		List<String> ids = getThemeIds();
		
		if(ids == null || ids.size() == 0) return new ArrayList<Zip>();
		
		// Indexes every zip of every theme by id; when two zips share an id, the later one wins.
		Map<String, Zip> zips = new HashMap<String, Zip>();
		for (Theme theme : mv.content.result.themes) {
			for (Zip zip : theme.zips) {
				zips.put(zip.id, zip);
			}
		}
		
		List<Zip> tmpZips = new ArrayList<Zip>();
		// The result follows stored recency order; ids here is its own copy, so deleteRecentMv
		// rewriting storage does not disturb this loop.
		for (String id : ids) {
			Zip zip = zips.get(id);
			if(zip!= null) {
				tmpZips.add(zip);
			} else {
				// 主题已不存在，从最近记录中移除
				deleteRecentMv(id);
			}
		}
		
		return tmpZips;
	}

	@Override
	public String file() {
		return "mv_theme_recent";
	}
}
