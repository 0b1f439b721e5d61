/*
 * Holds a singer list loaded by the singer-list request and groups the singers by pinyin key for
 * an indexed display. refresh empties the list before requesting, and add fills it one singer at a
 * time. getMap groups singers under their key, and getPinYin returns the index keys, both in the
 * order the keys first appear, with "#" always first in the index.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 歌手列表对象
 */
public class SingerList extends RequestObj implements Serializable {
    public int count;
    public String title;
    public String imageUrl;
    public GuangChang guangChang = null;
    private static final long serialVersionUID = -455287172606818682L;

    /**
     * The constructor only stores url in the public field declared below.
     */
    public SingerList(String url) {
        this.url = url;
    }

    public String url;

    /**
     * Package-private; getSingerList returns this same list object, not a copy.
     */
    List<Singer> mSingerList = new ArrayList<Singer>();

    /**
     * picURL and songCount are not set by the constructor and stay null and 0 until assigned.
     */
    public static class Singer implements Serializable {
        public String name;
        public String pinYinKey;
        public String picURL;
        public int songCount;

        public Singer(String name, String pinYinKey) {
            super();
            this.name = name;
            this.pinYinKey = pinYinKey;
        }
    }

    public List<Singer> getSingerList() {
        return mSingerList;
    }

    public void refresh() {
        mSingerList.clear();
        doAPI(APIKey.APIKey_GetSingerList);
    }

    public void add(Singer singer) {
        mSingerList.add(singer);
    }

    public void clear() {
        mSingerList.clear();
    }

    public Map<String, List<Singer>> getMap() {
        // A LinkedHashMap keeps keys in first-seen order: singers keyed B, A, B give {B=[1st,
        // 3rd], A=[2nd]}.
        Map<String, List<Singer>> pinYinMap = new LinkedHashMap<String, List<Singer>>();
        for (Singer singer : mSingerList) {
            List<Singer> singerList = pinYinMap.get(singer.pinYinKey);
            if (singerList == null) {
                singerList = new ArrayList<SingerList.Singer>();
                pinYinMap.put(singer.pinYinKey, singerList);
            }
            singerList.add(singer);
        }
        return pinYinMap;
    }

    public String[] getPinYin() {
        LinkedHashSet<String> pinYinSet = new LinkedHashSet<String>();
        // "#" goes in first so it is always index 0, and a singer keyed "#" does not duplicate it:
        // keys B, A, B give ["#", "B", "A"], and an empty list gives ["#"].
        pinYinSet.add("#");
        for (Singer singer : mSingerList) {
            pinYinSet.add(singer.pinYinKey);
        }
        String[] pinYinArray = new String[pinYinSet.size()];
        Iterator<String> it = pinYinSet.iterator();
        int index = 0;
        while(it.hasNext()){
        	pinYinArray[index] = it.next();
        	index++;
        }
        pinYinSet.clear();
        return pinYinArray;
    }

    public int length() {
        return mSingerList.size();
    }
}
