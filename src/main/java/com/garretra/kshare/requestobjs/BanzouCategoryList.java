/*
 * Holds the accompaniment category tree: a list of categories, each with a name, icon and its own
 * theme list. refresh empties the list and then starts the category request, so until the response
 * fills it the list is empty. The nested toString methods print the whole tree.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 伴奏分类数据
 */

public class BanzouCategoryList extends RequestObj implements Serializable {

//mCategorys		BanzouCategory		伴奏分类列表

	public List<BanzouCategory> mCategorys = new ArrayList<BanzouCategory>();

	public BanzouCategoryList() {
		super();
	}

	@Override
	public String toString() {
		return "BanzouCategoryList{" +
				"mCategorys=" + mCategorys +
				'}';
	}

	public static class BanzouCategory {

		public String name;		//分类名称
		public String icon;		//分类icon

		/**
		 * Each category owns its theme list, which starts empty rather than null.
		 */
		public List<BanzouThemes> mThemes = new ArrayList<BanzouThemes>();

		@Override
		public String toString() {
			return "BanzouCategory{" +
					"name='" + name + '\'' +
					", icon='" + icon + '\'' +
					", mThemes=" + mThemes +
					'}';
		}

		public static class BanzouThemes {

			public String themeId;
			public String themeName;
			/**
			 * themeId is the value BanzouCategorySongList takes as themeId when listing one
			 * theme's songs.
			 */
			public int themeCount;

			@Override
			public String toString() {
				return "BanzouThemes{" +
						"themeId='" + themeId + '\'' +
						", themeName='" + themeName + '\'' +
						", themeCount=" + themeCount +
						'}';
			}
		}
	}

	/**
	 * 获取伴奏分类
	 */
	public void refresh() {
		// Clearing first keeps categories from an earlier load from being kept alongside new ones.
		this.mCategorys.clear();
		this.doAPI(APIKey.APIKey_Banzou_Category);
	}

}
