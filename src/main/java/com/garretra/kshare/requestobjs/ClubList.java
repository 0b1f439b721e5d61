/*
 * Holds a page-driven list of clubs and adapts it to the search screen's CommonSearch interface,
 * whose common* methods forward to the list's own paging and list methods. parseClubList appends
 * one Club per JSON object. refreshPage and getNextPage clear the list and advance the Page, and
 * only the Search type then sends the search request. setKey stores the search term in searchName
 * beforehand.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.ui.SearchCommonActivity;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubList extends RequestObj implements Serializable, SearchCommonActivity.CommonSearch<Club> {
    public static enum ClubListType {
        Search, TopHot, Normal,
    }

    private static final long serialVersionUID = 7015212083496989045L;
    private ClubListType mType = ClubListType.Normal;
    public Page mPage = new Page();
    public List<Club> mClubs = new ArrayList<Club>();
    public String mTitle = "";
    public GuangChang.Item item = null;
    public GuangChang guangChangHead = null;
    public String searchName = null;

    public void add(Club club) {
        mClubs.add(club);
    }

    public void clear() {
        mClubs.clear();
    }

    public List<Club> getList() {
        return mClubs;
    }

    /**
     * Returns null instead of throwing for an index outside 0..size-1. getLast likewise returns
     * null on an empty list.
     */
    public Club get(int index) {
        if (index < 0 || index >= mClubs.size()) {
            return null;
        }
        return mClubs.get(index);
    }

    public Club getLast() {
        if (mClubs.size() > 0) {
            return mClubs.get(mClubs.size() - 1);
        }
        return null;
    }

    public int length() {
        return mClubs.size();
    }

    public ClubList(ClubListType type) {
        super();
        mType = type;
    }

    /**
     * Appends rather than replaces. A null or empty array is ignored, and entries that are not
     * objects are skipped, so the list may grow by fewer items than array.length().
     */
    public void parseClubList(JSONArray array) {
        if (array == null || array.length() == 0)
            return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                Club club = new Club();
                club.parseClub(obj);
                mClubs.add(club);
            }
        }
    }

    /**
     * With no Page there is nothing more to load; otherwise the Page decides.
     */
    public boolean canDoNext() {
        if (mPage == null) {
            return false;
        }
        return mPage.hasMore();
    }

    public void refreshPage() {
        if (mPage == null) {
            mPage = new Page();
        }
        mPage.refresh();
        clear();
        getNextPage();
    }

    /**
     * Only the Search type sends a request; TopHot and Normal just clear the list and advance the
     * page. mPage must be non-null here, unlike refreshPage and commonMore, which create a Page
     * first.
     */
    public void getNextPage() {
        clear();
        mPage.getMore();
        switch (mType) {
            case Search:
                doAPI(APIKey.APIKey_Search_Club);
                break;
            default:
                break;
        }
    }

    @Override
    public void commonRefresh() {
        refreshPage();
    }

    @Override
    public boolean commonHasMore() {
        return canDoNext();
    }

    @Override
    public void commonMore() {
        if (mPage == null) {
            mPage = new Page();
        }
        mPage.getMore();
        getNextPage();
    }

    /**
     * Only records the term; nothing is sent until a refresh or a next-page call.
     */
    @Override
    public void setKey(String mKey) {
        searchName = mKey;
    }

    @Override
    public void commonClean() {
        clear();
    }

    @Override
    public List<Club> commonGetList() {
        return getList();
    }

    @Override
    public void commonSetListener(RequestListener requestListener) {
        setListener(requestListener);
    }
}
