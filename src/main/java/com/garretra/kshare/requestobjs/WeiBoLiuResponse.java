/*
 * Holds one page of feed topics with its paging counters, and picks the server call that fills it
 * from a Type set beforehand. getWeiBoLiuListResult maps Recomment, All and Friend to three API
 * keys. reset clears the topics and counters before a fresh load.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 微薄流
 *
 */
public class WeiBoLiuResponse extends RequestObj implements Serializable{
	
	/**	 * 序列号 */
	private static final long serialVersionUID = -723287172609864344L;

	/**总体 */
	public List<WeiBoLiuBean> topics = new ArrayList<WeiBoLiuBean>();
	/**总记录 */
	public int total = 0;
	/**数量 */
	public int count = 0;
	/**总页 */
	public int page_count = 0 ;

	public String max_tid;
	public String min_tid;

	public int page = 0 ;
	public int page_next = 0 ;
	public int page_previous = 0 ;
	public int offset = 0 ;
	public int limit = 20;

	/**微博时间倒序排序翻页用的id索引*/
    public String id_max = null;

	/**
	 * Stays Recomment unless setType is called before getWeiBoLiuListResult.
	 */
	private Type mType = Type.Recomment;
	
	/** 访问类型*/
    public static enum Type 
    {
        Recomment,
        All,
        Friend
    }
    
    
    public Type getType()
    {
    	return mType;
    }
    
    public void setType(Type type)
    {
    	mType = type;
    }
    
    public void getWeiBoLiuListResult()
    {
    	ULog.out("getWeiBoLiuListResult:type=" + mType);
    	switch (mType) {
		case Recomment:
			this.doAPI(APIKey.APIKEY_TOPICS_RECOMMENT);
			break;
		case All:	
			this.doAPI(APIKey.APIKEY_MYFRIEND_TOPICS_RECOMMENT);
			break;
		case Friend:
			this.doAPI(APIKey.APIKEY_MYFRIEND_TOPICS_RECOMMENT_FIRST);
			break;

		default:
			break;
		}
    	
    }
    
    /**
     * Sets page_next to 1 rather than its field default of 0. count, max_tid, min_tid, offset,
     * page_previous, limit and the Type are left unchanged.
     */
    public void reset() {
    	id_max = null;
		total = 0;
		page = 0 ;
		page_next = 1 ;
		page_count = 0 ;
		topics.clear();
    }
}
