/*
 * Holds one page of accounts for one of the list kinds in UserListType and exposes it through the
 * SearchCommonActivity.CommonSearch methods, which only forward to the paging methods. getNextPage
 * empties mUserList and then passes the APIKey matching type to doAPI. refreshPage resets
 * page_next and isFirstLoading before doing the same. The public paging counters are read by
 * canDoNext and copied between instances by copy. getHotList and getHotUser share isFirstLoading
 * to split a first load of twenty accounts into two slices of ten, and getHotUser clears that
 * flag, so getHotList has to be called first.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.ui.SearchCommonActivity;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Easier for more user, here data will be saved
 *
 */
public class UserList extends RequestObj implements Serializable, SearchCommonActivity.CommonSearch<Account> {
    private static final long serialVersionUID = -652387172609888612L;

    /**
     * Decides which APIKey getNextPage sends; every constant has a case there, and a constant
     * added without a case makes getNextPage only clear the list.
     */
    public enum UserListType {
        Fans, // 用户粉丝
        Follows, // 用户关注
        Top, // 所有用户
        Search,
        RecentLike,
        Rank, // 用户排名
        FRIENDS, // 朋友列表
        SearchByThird,// third
        BlackList, // 黑名单
        SearchBySina,
        SearchByQQWeibo,
        GetMicsWhiteList,
        Club_Apply_List,
        Club_User_List,
        User_Subscription,
        SearchFriendsByUids
    }

    /**
     * Holds only the current page: getNextPage, refreshPage and commonClean all empty it, and add
     * appends one account at a time.
     */
    public List<com.garretra.kshare.requestobjs.Account> mUserList = new ArrayList<com.garretra.kshare.requestobjs.Account>();

    // user list
    public int total = 0;
    public int count = 20;
    public int page_count = 1;
    public int page = 0;
    public int page_next = 1;
    public int page_previous = 0;
    public int offset = 0;
    public int limit = 20;

    public UserListType type = UserListType.Fans;
    public String searchName = null;
    public String uid = "0";
    public String id_max = null;
    public String thirdType = null;
    public boolean isFirstLoading = true;
    public String mTitle = "";
    public GuangChang.Item item = null;
    public GuangChang guangChangHead = null;
    public boolean isStartForResult = false;
    public String roomid = "";
    public String clubId = "";
    public String uids = "";

    public UserList(UserListType type) {
        this.type = type;
    }

    public UserList(UserListType type, GuangChang.Item item) {
        this.type = type;
        this.item = item;
    }

    /**
     * Copies only the paging counters, id_max and the two GuangChang references into aim, then
     * returns aim; aim keeps its own type, mUserList, searchName and uid, and afterwards item and
     * guangChangHead refer to the same objects in both instances.
     */
    public static UserList copy(UserList source, UserList aim) {
        aim.id_max = source.id_max;
        aim.total = source.total;
        aim.count = source.count;
        aim.page_count = source.page_count;
        aim.page = source.page;
        aim.page_next = source.page_next;
        aim.page_previous = source.page_previous;
        aim.offset = source.offset;
        aim.limit = source.limit;
        aim.item = source.item;
        aim.guangChangHead = source.guangChangHead;
        return aim;
    }

    /**
     * True while page_count is above page; with the defaults (page_count 1, page 0) it is true
     * before the first load.
     */
    public boolean canDoNext() {
        return page_count > page;
    }

    public void getNextPage() {
        // Clearing before the request makes each page replace the previous one in mUserList
        // instead of being appended; a null type makes the switch throw NullPointerException.
        clear();
        switch (type) {
            case Fans:
                doAPI(APIKey.APIKey_UserFans);
                break;
            case Follows:
                doAPI(APIKey.APIKey_UserFollowers);
                break;
            case Top:
                doAPI(APIKey.APIKey_UserTop);
                break;
            case Search:
                doAPI(APIKey.APIKey_SearchUser);
                break;
            case RecentLike:
                doAPI(APIKey.APIKey_RecentLike);
                break;
            case Rank:
                doAPI(APIKey.APIKey_UserRank);
                break;
            case FRIENDS:
                doAPI(APIKey.APIKey_USER_FRIENDS);
                break;
            case SearchByThird:
                doAPI(APIKey.APIKey_Search_From_Third);
                break;
            case SearchBySina:
                doAPI(APIKey.APIKey_Search_From_Sina);
                break;
            case SearchByQQWeibo:
                doAPI(APIKey.APIKey_Search_From_QQ_Weibo);
                break;
            case BlackList:
                doAPI(APIKey.APIKey_UserBlack_List);
                break;
            case GetMicsWhiteList:
                doAPI(APIKey.APIKey_Room_GetMicesWhiteList);
                break;
            case Club_Apply_List:
                doAPI(APIKey.APIKey_Club_Apply_List);
                break;
            case Club_User_List:
                doAPI(APIKey.APIKey_Club_User_List);
                break;
            case User_Subscription:
                doAPI(APIKey.APIKey_USER_SUBSCRIPTION);
                break;
            case SearchFriendsByUids:
                doAPI(APIKey.APIKey_Search_Friends_By_Uids);
        }
    }

    public void refreshPage() {
        // Only page_next and isFirstLoading are reset here; page and page_count are left
        // untouched, so canDoNext right after a refresh still uses the old counters.
        page_next = 1;
        isFirstLoading = true;
        clear();
        getNextPage();
    }

    public void add(com.garretra.kshare.requestobjs.Account newaccount) {
        mUserList.add(newaccount);
    }

    public void clear() {
        mUserList.clear();
    }

    public List<com.garretra.kshare.requestobjs.Account> getList() {
        return mUserList;
    }

    /**
     * Returns data only on the first load, and only when more than ten accounts are held: with 20
     * it returns indexes 0 to 9, and with exactly 10 it returns an empty list. After getHotUser
     * has cleared isFirstLoading, this returns null.
     */
    public List<com.garretra.kshare.requestobjs.Account> getHotList() {
        if (isFirstLoading) {
            List<Account> tmpaccount = new ArrayList<Account>();
            if (mUserList.size() > 10) {
                for (int i = 0; i < 10; i++) {
                    tmpaccount.add(mUserList.get(i));
                }
            }
            return tmpaccount;
        }
        return null;
    }

    /**
     * On the first load it returns indexes 10 to 19 only when exactly 20 accounts are held, and an
     * empty list otherwise, then clears isFirstLoading. Every later call returns mUserList itself
     * rather than a new list.
     */
    public List<com.garretra.kshare.requestobjs.Account> getHotUser() {
        if (isFirstLoading) {
            List<Account> tmpaccount = new ArrayList<Account>();
            if (mUserList.size() == 20) {
                for (int i = 10; i < 20; i++) {
                    tmpaccount.add(mUserList.get(i));
                }
            }
            isFirstLoading = false;
            return tmpaccount;
        }
        return mUserList;
    }

    public Account get(int index) {
        return mUserList.get(index);
    }

    public Account getLast() {
        // An empty list makes this get(-1), which throws IndexOutOfBoundsException.
        return mUserList.get(mUserList.size() - 1);
    }

    public int length() {
        return mUserList.size();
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
        getNextPage();
    }

    /**
     * Only stores the search text in searchName; the next commonRefresh or commonMore runs the
     * request.
     */
    @Override
    public void setKey(String key) {
        searchName = key;
    }

    @Override
    public void commonClean() {
        clear();
    }

    @Override
    public List<Account> commonGetList() {
        return getList();
    }

    @Override
    public void commonSetListener(RequestListener listener) {
        setListener(listener);
    }
}
