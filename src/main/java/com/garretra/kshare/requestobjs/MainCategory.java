/*
 * Holds what the main-category request produces: singer lists, channels, and request objects split
 * by a numeric type into normal (0) and recommended (1). refresh empties all four lists before it
 * issues the request with the use-all cache policy, so results from an earlier load do not pile
 * up. The add methods are how entries get into the lists.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.http.KHttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MainCategory extends RequestObj {
    private List<SingerList> mSingerLists = new ArrayList<SingerList>();
    private List<Channel> mChannelLists = new ArrayList<Channel>();
    private List<RequestObj> mTuijianLists = new ArrayList<RequestObj>();
    private List<RequestObj> mNormalLists = new ArrayList<RequestObj>();

    public MainCategory() {
    }
    
    public void refresh() {
        clear();
        setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_UseALL);
        doAPI(APIKey.APIKey_GetMainCategory);
    }

    public List<SingerList> getSingerList() {
        return mSingerLists;
    }

    public SingerList get(int index) {
        if (index > 0 && index < mSingerLists.size()) {
            return mSingerLists.get(index);
        }
        return null;
    }

    /**
     * Null objects are dropped, and any type other than 0 or 1 is ignored without notice; this
     * matches getList, which returns null for those types.
     */
    public void add(RequestObj obj, int type) {
        if (null == obj)
            return;
        switch (type) {
        case 0:
            mNormalLists.add(obj);
            break;
        case 1:
            mTuijianLists.add(obj);
            break;
        default:
            break;
        }
    }

    /**
     * The live internal list is returned, so changes a caller makes show up here too.
     */
    public List<RequestObj> getList(int type) {
        switch (type) {
        case 0:
            return mNormalLists;
        case 1:
            return mTuijianLists;
        default:
            return null;
        }
    }
    
    public void add(SingerList list) {
        mSingerLists.add(list);
    }

    public Channel getChannel(int index) {
        if (index > 0 && index < mChannelLists.size()) {
            return mChannelLists.get(index);
        }
        return null;
    }

    public void add(Channel channel) {
        mChannelLists.add(channel);
    }

    /**
     * All four lists are emptied together, so singer, channel and typed entries always come from
     * the same load.
     */
    public void clear() {
        mSingerLists.clear();
        mChannelLists.clear();
        mNormalLists.clear();
        mTuijianLists.clear();
    }

}
