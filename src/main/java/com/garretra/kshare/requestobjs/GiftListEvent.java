/*
 * Holds one gift event read from JSON. parseFromJson copies the event's text fields and builds a
 * Gift for each giftlist element, marked as a vote gift. It attaches a User and a GiftEventScore
 * only when their keys are present.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.room.message.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListEvent implements Serializable {
    public String aid;
    public String viewurl;
    public String viewheight;
    public String giftlabel;
    public String gifticon;
    public List<Gift> giftlist;
    public User mUser;
    public GiftEventScore mScore;

    @Override
    public String toString() {
        return "Event{" +
                "aid='" + aid + '\'' +
                ", viewurl='" + viewurl + '\'' +
                ", viewheight='" + viewheight + '\'' +
                ", giftlabel='" + giftlabel + '\'' +
                ", gifticon='" + gifticon + '\'' +
                ", giftlist=" + giftlist +
                '}';
    }
    
    /**
     * A null json leaves every field as it was. Otherwise giftlist is always replaced by a new
     * list, which stays empty when the array is missing or empty.
     */
    public void parseFromJson(JSONObject json) {
    	if(null==json)
    		return ;
    	
    	aid = json.optString("aid");
    	viewurl = json.optString("viewurl");
    	viewheight = json.optString("viewheight");
    	giftlabel = json.optString("giftlabel");
    	gifticon = json.optString("gifticon");
    	giftlist = new ArrayList<Gift>();
    	JSONArray array = json.optJSONArray("giftlist");
    	if(array!=null && array.length()>0){
    		for(int i=0;i<array.length();i++){
    			Gift gift = new Gift();
    			// isVote is set before parseGift runs, on every element of this array.
    			gift.isVote = true;
    			gift.parseGift(array.optJSONObject(i));
    			giftlist.add(gift);
    		}
    	}
    	
    	if(json.has("user")){
	    	mUser = new User();
	    	mUser.parseUser(json.optJSONObject("user"));
    	}
    	
    	// The user_score key only decides whether a score object is built; GiftEventScore is given
    	// the whole event object to parse.
    	if(json.has("user_score")){
    		mScore = new GiftEventScore();
    		mScore.parseFromJson(json);
    	}
    }
}
