/*
 * Keeps search terms under "seg" as one "%splitter%"-joined string, newest first with duplicates
 * removed.
 */
package cn.symetix.gallavia.utils.sp;

import android.text.TextUtils;

import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SegmentSearchRecordSp extends ISp.BaseSp<String> {
	public static final int MAX = 10;
	
	@Override
	public void put(String type) {
		List<String> lists = getAll();
		if(lists == null) lists = new ArrayList<String>();
		
		// 去重
		if(lists.contains(type)) lists.remove(type);
		
		// The size check runs before the insert, so up to MAX + 1 terms stay stored: 10 terms plus
		// a new one make 11, and the next put drops the last before adding, giving 11 again.
		if(lists.size() > MAX) lists.remove(lists.size() - 1);
		lists.add(0, type);
		
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < lists.size(); i++) {
			builder.append(lists.get(i));
			if(i < lists.size() - 1) {
				builder.append("%splitter%");
			}
		}
		
		ULog.out("SegmentSearchRecordSp.put:" + builder.toString());
		putByType("seg", builder.toString(), String.class);
	}

	/**
	 * Returns a modifiable list, because put removes from and inserts into it.
	 */
	public List<String> getAll() {
		String result = getByType("seg", "",String.class);
		
		// 由于是split分隔 遇到空返回数组会有默认一个String为""
		if(TextUtils.isEmpty(result)) {
			return new ArrayList<String>();
		}
		String[] s =  result.split("%splitter%");
		ArrayList<String> l = new ArrayList<String>(Arrays.asList(s));
		return l;
	}
	
	/**
	 * The stored empty string makes getAll return an empty list.
	 */
	public void clear() {
		putByType("seg", "",String.class);
	}

	@Override
	public String file() {
		return "SegSearch";
	}

}
