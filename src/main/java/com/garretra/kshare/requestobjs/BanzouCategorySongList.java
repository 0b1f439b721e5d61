/*
 * Pages through the songs of one accompaniment theme with the same request key for the first and
 * later pages. refresh clears mSongs and resets page_next to 1 but leaves page unchanged; loadMore
 * keeps the existing songs.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 伴奏分类下的歌曲
 */

public class BanzouCategorySongList extends RequestObj implements Serializable {

	public List<Song> mSongs = new ArrayList<Song>();
    public String themeId;
    public int total;

    public int count = 20;
    public int page_previous = 1;
    public int page = 1;
    public int page_next = 1;


	public BanzouCategorySongList() {
		super();
	}

	 public void refresh() {
		 this.mSongs.clear();
		 page_next = 1;
		 this.doAPI(APIKey.APIKey_Banzou_Theme);
	 }

    public void loadMore() {
        this.doAPI(APIKey.APIKey_Banzou_Theme);
    }


    public boolean hasMoreData() {
        // page 2 with page_next 3 gives true; equal values give false.
        return page < page_next ;
    }
}
