/*
 * Builds and holds, in one static list, the catalogue of filter entries offered for selection.
 * intFilterList chooses between an id-based catalogue of 39 entries and a 14-entry catalogue of
 * BasicFilter instances, based on VideoUtils.isUseNewFaceU(). initMVFilterList always builds the
 * id-based one. getFilterList and getMVFilterList rebuild the list on every call and return that
 * shared instance, so whichever ran last decides what getFilter and getNullFilter read. Those two
 * build only while the list is still null, then index into it; position 0 is the "原图" entry in
 * every catalogue.
 */
package cn.symetix.gallavia.filter;

import android.content.Context;
import android.text.TextUtils;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.utils.VideoUtils;

import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.PreferencesUtils;

import java.util.ArrayList;

import project.android.imageprocessing.filter.BasicFilter;

public class FilterUtil
{
	/**
	 * One selectable entry. Instance-based entries hold a BasicFilter in mFilter with mFilterId
	 * null, while id-based entries hold mFilterId and leave mFilter at its null default.
	 */
	public static class FilterClass {
		public BasicFilter mFilter = null;
		/**
		 * Drawable resource id passed in as the icon; it stays 0 for entries built with an image
		 * URL.
		 */
		public int mIcon;
		public String mName;
		public boolean isLock;
		public boolean isSelected;
		public String mFilterId;
		public String filterImageUrl;

		public FilterClass(BasicFilter filter, String name, int icon) {
			this(filter, name, icon, false);
		}

		/**
		 * Used by the instance-based catalogue; mFilterId is set to null, so these entries carry
		 * only the filter object, name and icon.
		 */
		public FilterClass(BasicFilter filter, String name, int icon, boolean lock) {
			mFilter = filter;
			mName = name;
			mIcon = icon;
			mFilterId = null;
			isLock = false;
		}

		/**
		 * Id-based entry with an image URL instead of a drawable, so mIcon stays 0 and mFilter
		 * stays null. Overload resolution tells this apart from the next constructor by the second
		 * argument's type: String here, int there.
		 */
		public FilterClass(String filterId, String filterImageUrl, String name) {
			this.mFilterId = filterId;
			this.filterImageUrl = filterImageUrl;
			mName = name;
		}

		/**
		 * Id-based entry with a drawable icon, used by both id-based catalogues; note the argument
		 * order is id, icon, name.
		 */
		public FilterClass(String mFilterId, int mIcon, String mName) {
			this.mName = mName;
			this.mIcon = mIcon;
			this.mFilterId = mFilterId;
		}
	}


	/**
	 * Shared cache read by every accessor. It is null until the first build, and each rebuild
	 * replaces the reference rather than clearing the old list.
	 */
	static ArrayList<FilterClass> filterList;
	/**
	 * Rebuilds on every call, so VideoUtils.isUseNewFaceU() is checked again each time and, in the
	 * instance-based branch, new BasicFilter objects are constructed.
	 */
	public static ArrayList<FilterClass> getFilterList(Context context)
	{
		intFilterList(context);
		return filterList;
	}

	/**
	 * Always yields the id-based catalogue and overwrites the shared list, so later getFilter or
	 * getNullFilter calls read this list until getFilterList rebuilds it.
	 */
	public static ArrayList<FilterClass> getMVFilterList(Context context){
		initMVFilterList(context);
		return filterList;
	}

	/**
	 * Builds only when nothing is cached; otherwise it reuses whatever list is there, including
	 * one left by getMVFilterList. pos must lie in 0..size-1 or ArrayList.get throws
	 * IndexOutOfBoundsException: pos 20 works on the 39-entry id-based list but fails on the
	 * 14-entry instance-based one.
	 */
	public static FilterClass getFilter(int pos, Context context)
	{
		if(filterList == null)
			intFilterList(context);
		return filterList.get(pos);
	}

	/**
	 * Returns position 0, the "原图" entry, building with the application instance as Context when
	 * nothing is cached. In the instance-based catalogue that entry's mFilter is null; in the
	 * id-based ones its mFilterId is "10000".
	 */
	public static FilterClass getNullFilter()
	{
		if(filterList == null)
			intFilterList(KShareApplication.getInstance());
		return filterList.get(0);
	}
	
	/**
	 * Replaces the shared list with a catalogue chosen at call time: id-based entries when
	 * VideoUtils.isUseNewFaceU() returns true, otherwise BasicFilter instances.
	 */
	private static void intFilterList(Context context)
	{
		ArrayList<FilterClass> filterList = FilterUtil.filterList;
		// A fresh list is assigned before it is filled, so a caller still holding the previous
		// list keeps its old contents.
		FilterUtil.filterList = new ArrayList<FilterUtil.FilterClass>();
		if( VideoUtils.isUseNewFaceU() ){
			// Each id string is paired with the drawable of the same suffix, and insertion order
			// is the position order getFilter indexes.
			FilterUtil.filterList.add(new FilterClass("10000",R.drawable.f_10000, "原图"));
			FilterUtil.filterList.add(new FilterClass("10063",R.drawable.f_10063, "奶油"));
			FilterUtil.filterList.add(new FilterClass("10064",R.drawable.f_10064, "清新"));
			FilterUtil.filterList.add(new FilterClass("10065",R.drawable.f_10065, "樱花"));
			FilterUtil.filterList.add(new FilterClass("10041",R.drawable.f_10041, "慕斯"));
			FilterUtil.filterList.add(new FilterClass("10051",R.drawable.f_10051, "初恋"));
			FilterUtil.filterList.add(new FilterClass("10052",R.drawable.f_10052, "氧气"));
			FilterUtil.filterList.add(new FilterClass("10034",R.drawable.f_10034, "桔梗"));
			FilterUtil.filterList.add(new FilterClass("10023",R.drawable.f_10023, "少女"));
			FilterUtil.filterList.add(new FilterClass("10030",R.drawable.f_10030, "暖橘"));
			FilterUtil.filterList.add(new FilterClass("10020",R.drawable.f_10020, "浅草"));
			FilterUtil.filterList.add(new FilterClass("10032",R.drawable.f_10032, "洛丽塔"));
			FilterUtil.filterList.add(new FilterClass("10062",R.drawable.f_10062, "香薰"));
			FilterUtil.filterList.add(new FilterClass("10014",R.drawable.f_10014, "泡沫"));
			FilterUtil.filterList.add(new FilterClass("10042",R.drawable.f_10042, "微光"));
			FilterUtil.filterList.add(new FilterClass("10029",R.drawable.f_10029, "珊瑚"));
			FilterUtil.filterList.add(new FilterClass("10026",R.drawable.f_10026, "清晰"));
			FilterUtil.filterList.add(new FilterClass("10024",R.drawable.f_10024, "红润"));
			FilterUtil.filterList.add(new FilterClass("10031",R.drawable.f_10031, "动人"));
			FilterUtil.filterList.add(new FilterClass("10028",R.drawable.f_10028, "物语"));
			FilterUtil.filterList.add(new FilterClass("10054",R.drawable.f_10054, "假日"));
			FilterUtil.filterList.add(new FilterClass("10055",R.drawable.f_10055, "甜美"));
			FilterUtil.filterList.add(new FilterClass("10056",R.drawable.f_10056, "元气"));
			FilterUtil.filterList.add(new FilterClass("10057",R.drawable.f_10057, "小森林"));
			FilterUtil.filterList.add(new FilterClass("10058",R.drawable.f_10058, "新鲜"));
			FilterUtil.filterList.add(new FilterClass("10059",R.drawable.f_10059, "美味"));
			FilterUtil.filterList.add(new FilterClass("10060",R.drawable.f_10060, "冰淇淋"));
			FilterUtil.filterList.add(new FilterClass("10061",R.drawable.f_10061, "马卡龙"));
			FilterUtil.filterList.add(new FilterClass("10005",R.drawable.f_10005, "回忆"));
			FilterUtil.filterList.add(new FilterClass("10035",R.drawable.f_10035, "都市"));
			FilterUtil.filterList.add(new FilterClass("10033",R.drawable.f_10033, "曲奇"));
			FilterUtil.filterList.add(new FilterClass("10001",R.drawable.f_10001, "瓦伦西亚"));
			FilterUtil.filterList.add(new FilterClass("10021",R.drawable.f_10021, "胡桃"));
			FilterUtil.filterList.add(new FilterClass("10036",R.drawable.f_10036, "复古"));
			FilterUtil.filterList.add(new FilterClass("10015",R.drawable.f_10015, "洛可可"));
			FilterUtil.filterList.add(new FilterClass("10003",R.drawable.f_10003, "瓦尔登"));
			FilterUtil.filterList.add(new FilterClass("10004",R.drawable.f_10004, "布兰南"));
			FilterUtil.filterList.add(new FilterClass("10040",R.drawable.f_10040, "自然"));
			FilterUtil.filterList.add(new FilterClass("10066",R.drawable.f_10066, "红唇"));
		}else {
			// The null first argument binds to the (BasicFilter, String, int) constructor because
			// the second argument is a String, giving an entry with no filter instance.
			FilterUtil.filterList.add(new FilterClass(null,"原图",R.drawable.f10000_4));
			FilterUtil.filterList.add(new FilterClass(new TianMeiFilter(), "甜昔",R.drawable.f10021_4, TextUtils.isEmpty(Session.getCurrentAccount().phone)));
			FilterUtil.filterList.add(new FilterClass(new XiancaoFilter(), "仙草",R.drawable.f10020_4));
			FilterUtil.filterList.add(new FilterClass(new ZiRan2Filter(), "自然",R.drawable.f10001_4));
			FilterUtil.filterList.add(new FilterClass(new YueGuangFilter(), "月光",R.drawable.f10004_4, !PreferencesUtils.loadPrefBoolean(context, "is_share_song", false)));
			FilterUtil.filterList.add(new FilterClass(new HeibaiFilter(), "黑白",R.drawable.f10005_4));
			FilterUtil.filterList.add(new FilterClass(new MeihuoFilter(), "媚惑",R.drawable.f10014_3));
			FilterUtil.filterList.add(new FilterClass(new MikuanFilter(), "迷幻",R.drawable.f10015_4));
			FilterUtil.filterList.add(new FilterClass(new LuoliFilter(), "萝莉",R.drawable.f10023_5));
			FilterUtil.filterList.add(new FilterClass(new FeiDaiFilter(), "粉黛",R.drawable.f10024_3, TextUtils.isEmpty(Session.getCurrentAccount().phone)));
			FilterUtil.filterList.add(new FilterClass(new WeiMeiFilter(), "唯美",R.drawable.f10026_2, !PreferencesUtils.loadPrefBoolean(context, "is_share_song", false)));
			FilterUtil.filterList.add(new FilterClass(new DianyanFilter(), "典雅",R.drawable.f10022_2));
			FilterUtil.filterList.add(new FilterClass(new RImuFilter(), "日暮",R.drawable.f10002_4));
			FilterUtil.filterList.add(new FilterClass(new HuayanFilter(), "花颜",R.drawable.f10016_4));
		}

	}

	/**
	 * Builds the same 39 id-based entries, in the same order, as the true branch of intFilterList,
	 * but without checking VideoUtils, so positions match between the two.
	 */
	private static void initMVFilterList(Context context){
		FilterUtil.filterList = new ArrayList<FilterUtil.FilterClass>();

		FilterUtil.filterList.add(new FilterClass("10000",R.drawable.f_10000, "原图"));
		FilterUtil.filterList.add(new FilterClass("10063",R.drawable.f_10063, "奶油"));
		FilterUtil.filterList.add(new FilterClass("10064",R.drawable.f_10064, "清新"));
		FilterUtil.filterList.add(new FilterClass("10065",R.drawable.f_10065, "樱花"));
		FilterUtil.filterList.add(new FilterClass("10041",R.drawable.f_10041, "慕斯"));
		FilterUtil.filterList.add(new FilterClass("10051",R.drawable.f_10051, "初恋"));
		FilterUtil.filterList.add(new FilterClass("10052",R.drawable.f_10052, "氧气"));
		FilterUtil.filterList.add(new FilterClass("10034",R.drawable.f_10034, "桔梗"));
		FilterUtil.filterList.add(new FilterClass("10023",R.drawable.f_10023, "少女"));
		FilterUtil.filterList.add(new FilterClass("10030",R.drawable.f_10030, "暖橘"));
		FilterUtil.filterList.add(new FilterClass("10020",R.drawable.f_10020, "浅草"));
		FilterUtil.filterList.add(new FilterClass("10032",R.drawable.f_10032, "洛丽塔"));
		FilterUtil.filterList.add(new FilterClass("10062",R.drawable.f_10062, "香薰"));
		FilterUtil.filterList.add(new FilterClass("10014",R.drawable.f_10014, "泡沫"));
		FilterUtil.filterList.add(new FilterClass("10042",R.drawable.f_10042, "微光"));
		FilterUtil.filterList.add(new FilterClass("10029",R.drawable.f_10029, "珊瑚"));
		FilterUtil.filterList.add(new FilterClass("10026",R.drawable.f_10026, "清晰"));
		FilterUtil.filterList.add(new FilterClass("10024",R.drawable.f_10024, "红润"));
		FilterUtil.filterList.add(new FilterClass("10031",R.drawable.f_10031, "动人"));
		FilterUtil.filterList.add(new FilterClass("10028",R.drawable.f_10028, "物语"));
		FilterUtil.filterList.add(new FilterClass("10054",R.drawable.f_10054, "假日"));
		FilterUtil.filterList.add(new FilterClass("10055",R.drawable.f_10055, "甜美"));
		FilterUtil.filterList.add(new FilterClass("10056",R.drawable.f_10056, "元气"));
		FilterUtil.filterList.add(new FilterClass("10057",R.drawable.f_10057, "小森林"));
		FilterUtil.filterList.add(new FilterClass("10058",R.drawable.f_10058, "新鲜"));
		FilterUtil.filterList.add(new FilterClass("10059",R.drawable.f_10059, "美味"));
		FilterUtil.filterList.add(new FilterClass("10060",R.drawable.f_10060, "冰淇淋"));
		FilterUtil.filterList.add(new FilterClass("10061",R.drawable.f_10061, "马卡龙"));
		FilterUtil.filterList.add(new FilterClass("10005",R.drawable.f_10005, "回忆"));
		FilterUtil.filterList.add(new FilterClass("10035",R.drawable.f_10035, "都市"));
		FilterUtil.filterList.add(new FilterClass("10033",R.drawable.f_10033, "曲奇"));
		FilterUtil.filterList.add(new FilterClass("10001",R.drawable.f_10001, "瓦伦西亚"));
		FilterUtil.filterList.add(new FilterClass("10021",R.drawable.f_10021, "胡桃"));
		FilterUtil.filterList.add(new FilterClass("10036",R.drawable.f_10036, "复古"));
		FilterUtil.filterList.add(new FilterClass("10015",R.drawable.f_10015, "洛可可"));
		FilterUtil.filterList.add(new FilterClass("10003",R.drawable.f_10003, "瓦尔登"));
		FilterUtil.filterList.add(new FilterClass("10004",R.drawable.f_10004, "布兰南"));
		FilterUtil.filterList.add(new FilterClass("10040",R.drawable.f_10040, "自然"));
		FilterUtil.filterList.add(new FilterClass("10066",R.drawable.f_10066, "红唇"));
	}
}
