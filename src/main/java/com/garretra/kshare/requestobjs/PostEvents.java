/*
 * Sends a batch of timed events, given as one JSON string, to the server. It installs a default
 * listener when it is built, and skips the request when the string is empty.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;

public class PostEvents extends RequestObj{
    private String eventsJson;

    public PostEvents(String eventsJson){
        this.eventsJson = eventsJson;
        // Setting the listener here means each instance reports results even if the caller never
        // sets its own.
        setListener(mDefaultSimpleRequestListener);
    }

    public String getEventsJson(){
        return eventsJson;
    }

    public void postEvents(){
        if (TextUtils.isEmpty(eventsJson)) {
            return;
        }
        doAPI(APIKey.APIKey_Post_TimeEvents);
    }

    /**
     * Both overrides only call the parent handler, so failures and cancels get the default
     * handling.
     */
    private SimpleRequestListener mDefaultSimpleRequestListener = new SimpleRequestListener(){
        @Override
        public void onRequestFailed(RequestObj req) {
            super.onRequestFailed(req);
        }

        @Override
        public void onRequestCancel(RequestObj req){
            super.onRequestCancel(req);
        }
    };
}
