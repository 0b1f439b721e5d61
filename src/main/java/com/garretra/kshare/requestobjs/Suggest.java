/*
 * Requests search suggestions for a keyword and keeps the suggestion strings in a list that
 * callers fill with addItem and read through getList.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;

import java.util.ArrayList;
import java.util.List;

public class Suggest extends RequestObj {

	public String keyword = null;

	public void getSuggest(String keyword) {
		this.keyword = keyword;
		doAPI(APIKey.APIKEY_GET_SUGGEST);
	}
	
	public void clean() {
		if (mSuggests != null)
			this.mSuggests.clear();
	}

	/**
	 * Null and empty strings are dropped.
	 */
	public void addItem(String item) {
		if (!TextUtils.isEmpty(item)) {
			this.mSuggests.add(item);
		}
	}

	/**
	 * Returns the live list, so later addItem or clean calls show through it.
	 */
	public List<String> getList() {
		return mSuggests;
	}

	private ArrayList<String> mSuggests = new ArrayList<String>(10);

}
