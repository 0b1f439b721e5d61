/*
 * One timed event record that Gson turns into JSON under the short field names e, s, a and t.
 */
package com.garretra.kshare.requestobjs;

import com.google.gson.annotations.SerializedName;

public class TimeEvent {
    @SerializedName("e")
    String mEvent;
    @SerializedName("s")
    String mStatus;
    @SerializedName("a")
    String mAppend;
    @SerializedName("t")
    long mTime;

    public TimeEvent(String event, String status, String append) {
        mEvent = event;
        mStatus = status;
        mAppend = append;
        // Epoch milliseconds taken at construction, not at the time the event is posted.
        mTime = System.currentTimeMillis();
    }
}
