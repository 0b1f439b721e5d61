/*
 * Thread-safe buffer of TimeEvent records that, on postEvents, sends all buffered events as one
 * JSON array through a PostEvents request and empties itself.
 */
package com.garretra.kshare.requestobjs;

import com.google.gson.Gson;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

public class TimeEventList {
    private static final String TAG = "TimeEventList";
    private List<TimeEvent> mTimeEventList = new ArrayList<>();

    public synchronized int size() {
        return mTimeEventList.size();
    }

    public synchronized void addEvent(TimeEvent event) {
        // Null events are ignored, so size counts only real events.
        if (event != null) {
            mTimeEventList.add(event);
        }
    }

    /**
     * An empty buffer sends nothing. Otherwise the list is cleared before the request is made, so
     * events added afterwards wait for the next post and the sent batch is not kept.
     */
    public synchronized void postEvents() {
        if (mTimeEventList.size() == 0) {
            return;
        }
        Gson gson = new Gson();
        String events = gson.toJson(mTimeEventList);
        ULog.d(TAG, events);
        mTimeEventList.clear();
        PostEvents req = new PostEvents(events);
        req.postEvents();
    }
}
