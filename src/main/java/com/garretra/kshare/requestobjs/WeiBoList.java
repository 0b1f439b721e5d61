/*
 * Holds one paged feed of WeiBo items along with the cursors used to page through it. It chooses
 * the server call for the feed from its WeiBoListType. refresh always empties the list and then
 * calls the inherited doAPI with the key for type. getNew, refreshRecorder and getNextPage set
 * isMore and nextpage before delegating to refresh. reset and copy act on the shared paging fields
 * (page, nextpage, page_count, total, limit, id_max, id_min, isMore). The read helpers filter the
 * same backing list: getFirst and getLast skip pinned items, and getMySendList keeps items with no
 * replyTo.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiBoList extends RequestObj implements Serializable{

	/**	 * 序列号 */
	private static final long serialVersionUID = -723287172609881234L;

    /**用于使用recommend接口推荐用户：tid id */
    public String tid;
    /**用于保存数据集*/
    private List<WeiBo> mWeiBoList = new ArrayList<WeiBo>();
    /**总记录 */
    public int total = 0;
    /**请求页 */
    public int page = 0 ;
    /**下页*/
    public int nextpage = 1 ;
    /**总共页*/
    public int page_count = 0 ;
    public int withrecommend = -1;
    /**页面大小*/
    public int limit = 20;
    /**tid recommend by weibo.recommend */
    public ArrayList<String> tids = new ArrayList<String>();

    /**主页登陆的用户id，其它用户不需要填*/
    public String uid = "";
    /**上次最新的微博 */
    public String id_max = null;
    /**下翻页时候比当前最小微博id还有小的 */
    public String id_min = null;
    /**是否继续下一页*/
    public boolean isMore = true;
    /**是否新地乡*/
    public boolean isNewRegion = false;

    /** 有反馈播客id，和微博、语聊公用服务 */
    public String bzid = null;
    /**有反馈语聊id，和微博、播客公用服务*/
    public String yqid = null;
    /**标题*/
    public String mTitle = "";

    /** 过滤模式 ，转发语聊的方式 */
    public WeiBoFilter mFilter = WeiBoFilter.FIRST;
    public Map<String, String> tidToName = new HashMap<String, String>();
    /**
     * 保存广场item 片
     */
    public GuangChang.Item item = null;
    /**
     * 保存广场对象头
     */
    public GuangChang guangChangHead = null;
    /** 保存地盘名字*/
    public String region = "";
    /**  保存总共的置顶个数 **/
    public int topCount = 0;

    /** 过滤类型*/
    public static enum WeiBoFilter
    {
        FIRST,
        FORWARD,
        REPLY
    }
    
    /** 访问类型*/
    public static enum WeiBoListType
    {
        /**我发表的微薄列表*/
    	MyRelease,
    	

        /**我的朋友微薄列表*/
        MyFriends,

        /**我的朋友原创原曲微薄*/
        MyFriends_Original,

        /**大家都在唱上的微薄列表*/
        Public,

        /**我收藏的*/
        MyFavorite,

        MyFavoriteShort,

        /**微薄回复列表*/
        WeiBoReply,
        /**与我有关*/
        AtMe,
        /**评论我发表的*/
        CommentMe,
        /**,喜欢我的*/
        Like,
        /**我的评论*/
        MyComment,

        /**热录上的微薄列表*/
        HotRecord,

        /**热露今天榜上的列表是具体时间*/
        HotRecordToday,

        /**大家都在唱上的微薄列表*/
        ListHeChang,

        /**
         * 某人的作品列表
         */
        ListPeopleHeChang,

        /**一周排名*/
        WeiBoRank,
        /**
         * 最新老微薄排行榜
         */
        WeiBoRankNew,
        /**微博转发列表*/
        WeiBoForward,

        TodaySelected,
        //旧版原创、原曲接口（音符首页）
        Farmily,
        //大家都在唱
        FriendsHechang,

        HotRecordHistory,
        /**
         * 本周话题
         */
        WeekTopics,

        /**
         * 历史邀唱
         */
        HistoryYaoqing,
        
        /**我发表的微薄列表2*/
        MyRelease2,
    
        MyForward,
    
        
    }

    /**微博列表是否分页*/
    public boolean isPageGet()
    {
    	// Returns true for exactly nine types, which are the same nine that refresh handles first.
    	// Every other type falls to false.
    	switch(type)
    	{
    	case HotRecord:
    	case WeiBoRank:
        case WeiBoRankNew:
    	case HotRecordHistory:
            case WeekTopics:
            case HistoryYaoqing:
            case MyFavorite:
            case MyFavoriteShort:
            case HotRecordToday:
    		return true;
    	default:
    		return false;
    	}
    }

    /**
     * Copies only the paging cursors, item, guangChangHead and the cache policy from src into dst,
     * then returns dst. The WeiBo items, type, tid, uid, filter, title, region and topCount in dst
     * are left as they were. item and guangChangHead end up shared by reference between both
     * objects.
     */
    public static WeiBoList copy(WeiBoList src, WeiBoList dst) {
        dst.id_max = src.id_max;
        dst.id_min = src.id_min;
        dst.total = src.total;
        dst.page = src.page;
        dst.page_count = src.page_count;
        dst.limit = src.limit;
        dst.isMore = src.isMore;
        dst.nextpage = src.nextpage;
        dst.item = src.item;
        dst.guangChangHead = src.guangChangHead;
        dst.setCachePolicy(src.getCachePlicy());
        return dst;
    }
    ;

    /**请求类型*/
    public WeiBoListType type ;

	/**
	 * limit keeps its field default of 20, and item stays null.
	 */
	public WeiBoList(WeiBoListType t)
	{
		type = t;
	}

    public WeiBoList(WeiBoListType t, int limit)
    {
        type = t;
        this.limit = limit;
    }

    public WeiBoList(WeiBoListType t, int limit, GuangChang.Item item) {
        type = t;
        this.limit = limit;
        this.item = item;
    }

    /**
     * True while page is below page_count, so page 2 of page_count 3 gives true. After reset
     * page_count is 0, so this is false for any page of 0 or more. It is the same test as
     * hasMoreDataForZone, without the log.
     */
    public boolean isMoreRecorder() {
        if(page_count > page) {
            return true;
        } else {
            return false;
        }
    }

    /**刷新微薄*/
    public void refreshRecorder() {
        // With isMore false, isNew() reports true when the request is made. nextpage goes back to
        // its initial value of 1.
        this.isMore = false; // 使用isMore标志
        this.nextpage = 1;
        refresh();
    }

	public void refresh()
	{
        // The list is emptied before every request, so items from earlier pages are not kept here.
        clear();
		// There is no default branch. A type without a case here, such as Like, only gets its list
		// cleared, and no API call is made.
		switch(type)
		{
		case HotRecord:
			doAPI(APIKey.APIKey_WeiboList_Top);
        	break;

        case ListPeopleHeChang:
            doAPI(APIKey.APIKey_ListPeopleHeChang);
            break;

        case WeiBoRank:
                // 最新周排行榜
       	    doAPI(APIKey.APIKey_WeiBoRank);
            break;
        case WeiBoRankNew:
            doAPI(APIKey.APIKey_WeiBoRank_NEW);
            break;
        case HotRecordHistory:
                //历史总排行榜
            doAPI(APIKey.APIKey_WeiboList_HotRecordHistory);
            break;
            case WeekTopics:
               //本周话题
                doAPI(APIKey.APIKEY_WEEK_TOPICS);
                break;
            case HistoryYaoqing:
                doAPI(APIKey.APIKEY_HISTORY_YAOQING);
                break;
            case MyFavorite:
                doAPI(APIKey.APIKey_WeiboList_Favorite);
                break;
            case MyFavoriteShort:
                doAPI(APIKey.APIKey_WeiboList_Favorite_Short);
                break;
            case HotRecordToday:
                doAPI(APIKey.APIKey_WeiboList_HotRecordToday); // 今日热露
                break;

        case MyRelease:
            doAPI(APIKey.APIKey_WeiboList_Post);
            break;

		case Farmily:
			doAPI(APIKey.APIKey_WeiboList_Farmily);
            break;
        case MyFriends:
                        doAPI(APIKey.APIKey_WeiboList_Friends);//朋友微薄
			break;
        case MyFriends_Original:
            	doAPI(APIKey.APIKey_WeiboList_Friends_Original);//朋友微薄
			break;
		case Public:

			doAPI(APIKey.APIKey_WeiboList_Public);//大家在唱
			break;

        case  WeiBoReply:
            ULog.d("debug111"," weiboList 获取评论");
            doAPI(APIKey.APIKey_WeiboList_Reply);//微薄回复
			break;

		case WeiBoForward:
			// This makes id_min null whenever the forward request is made, whatever an earlier
			// page left there.
			this.id_min = null;
			doAPI(APIKey.APIKey_WeiboList_Forward);
			break;

        case AtMe:
            //与我有关
            doAPI(APIKey.APIKey_WeiboList_AtMe);
            break;

        case CommentMe:
            //评论我发表的
            doAPI(APIKey.APIKey_WeiboList_CommentMe);
            break;

        case MyComment:
            //我的评论
            doAPI(APIKey.APIKey_WeiboList_MyComment);
            break;

            case ListHeChang:
                doAPI(APIKey.APIkey_ListHeChang);
                break;

            case FriendsHechang:
                doAPI(APIKey.APIKey_FriendsHechang);
                break;

                case TodaySelected:
                    doAPI(APIKey.APIKey_Hot_Today_Selected);
                    break;

            case MyRelease2:
                doAPI(APIKey.APIKey_WeiboList_Post2);
                break;
                
            case MyForward:
            	doAPI(APIKey.APIKey_WeiboList_Topic_Forward);
                break;

		}
	}

    /**
     * Puts the paging fields and the list back to their starting state: isMore true, cursors null,
     * counters 0 and nextpage 1. It keeps type, limit and request parameters such as tid and uid.
     */
    public void reset() {
        isMore = true;
        id_max = null;
        id_min = null;
        total = 0;
        topCount = 0;
        page = 0;
        nextpage = 1;
        page_count = 0;
        clear();
    }

    /**
     * isMore doubles as the direction flag. It is false after getNew or refreshRecorder, and true
     * after getNextPage or reset.
     */
    public boolean isNew() {
        return isMore == false;
    }

    /**
     * Unlike getNew, this keeps the current nextpage.
     */
    public void getNextPage() {
        isMore = true;
        refresh();
    }

    public void getNew() {
        ULog.d("debug111"," getNEW 获取评论");
        isMore = false;
        nextpage = 1;
        refresh();
    }
		
	/**
	 * Uses only the page count: page 2 with page_count 3 gives true, and page 3 gives false.
	 * total, limit and nextpage are logged but not tested.
	 */
	public boolean hasMoreDataForZone()
	{
		ULog.out("!!!!!!!!!!!!!!!!!!!!!!hasMoreData:page:" + page + "---nextpage:" + nextpage + "---page_count:" + page_count + "---limit:" + limit + "---total:" + total);
        return page < page_count;
	}
		
	/**
	 * Needs both more items than one page holds and page behind nextpage. With total 45, limit 20,
	 * page 1 and nextpage 2 it returns true. With total 20 it returns false whatever the pages
	 * are, since 20 > 20 fails.
	 */
	public boolean hasMoreData()
	{
        ULog.out("!!!!!!!!!!!!!!!!!!!!!!hasMoreData:page:" + page + "---nextpage:" + nextpage + "---page_count:" + page_count + "---limit:" + limit + "---total:" + total);
		return total > limit && page < nextpage;
	}
	
	public void add(WeiBo weiBo)
	{
		mWeiBoList.add(weiBo);
	}

	public void clear()
	{
		mWeiBoList.clear();
	}
	
	/**
	 * Returns the backing list itself, so a caller that adds to it or clears it changes this
	 * object's items.
	 */
	public List<WeiBo> getList()
	{
		return mWeiBoList;
	}

    /**
     * Builds a new list of only the items whose replyTo is null, in their original order.
     */
    public List<WeiBo> getMySendList() {
      List<WeiBo> list =  new ArrayList<WeiBo>();

        for (WeiBo w : mWeiBoList) {
            if(w.replyTo == null) {
                list.add(w);
            }
        }
        return list;
    }

    /**
     * Uses the same filter as getMySendList, typed as WeiBoLiuBean, which compiles because each
     * WeiBo is a WeiBoLiuBean.
     */
    public List<WeiBoLiuBean> getMySendList2() {
     List<WeiBoLiuBean> list =  new ArrayList<WeiBoLiuBean>();

        for (WeiBo w : mWeiBoList) {
            if(w.replyTo == null) {
                list.add(w);
            }
        }
        return list;
    }
	
	/**
	 * Throws IndexOutOfBoundsException outside 0..length()-1. Pinned items count here, unlike in
	 * getFirst and getLast.
	 */
	public WeiBo get(int position)
	{
		return mWeiBoList.get(position);
	}

    /**
     * Skips items with isTop set, so [pinned A, B, C] gives C. It returns null when the list is
     * empty or every item is pinned.
     */
    public WeiBo getLast() {
        List<WeiBo> items =  new ArrayList<WeiBo>();
        for (WeiBo weiBo : mWeiBoList) {
            if (!weiBo.isTop) {
                items.add(weiBo);
            }
        }
        return items.size() == 0 ? null : items.get(items.size() - 1);
    }

    /**
     * Uses the same filter as getLast, so [pinned A, B, C] gives B.
     */
    public WeiBo getFirst() {
        List<WeiBo> items = new ArrayList<WeiBo>();
        for (WeiBo weiBo : mWeiBoList) {
            if (!weiBo.isTop) {
                items.add(weiBo);
            }
        }
        return items.size() == 0 ? null : items.get(0);
    }

	public int length()
	{
		return mWeiBoList.size();
	}
}
