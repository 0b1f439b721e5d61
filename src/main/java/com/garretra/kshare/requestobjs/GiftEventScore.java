/*
 * Holds a user's score, rank and gap to the next rank in a gift event, all as strings.
 * parseFromJson fills them from a JSON object, and copy overwrites them from another instance.
 */
package com.garretra.kshare.requestobjs;

import java.io.Serializable;

import org.json.JSONObject;

public class GiftEventScore implements java.io.Serializable{
    public String userScore;// 您的得分
    public String userRank;// 您的排名
    public String userScoreGap;// 与下一排名分差


    /**
     * A null object leaves all three fields unchanged. A missing key sets its field to an empty
     * string, because optString returns "" when there is no fallback.
     */
    public void parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        userScore = jsonObject.optString("user_score");
        userRank = jsonObject.optString("user_rank");
        userScoreGap = jsonObject.optString("user_score_gap");
    }

    /**
     * other must not be null. All three values are replaced, including with null if other holds
     * null.
     */
    public void copy(GiftEventScore other) {
        userScoreGap = other.userScoreGap;
        userRank = other.userRank;
        userScore = other.userScore;
    }
}
