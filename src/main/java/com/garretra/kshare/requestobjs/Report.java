/*
 * Sends report requests about a user, a room or a bzid item. Each method stores the current
 * account uid as fromUid, sets the target and reason fields, then calls doAPI. None of the methods
 * clears fields set by an earlier call on the same object.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;

public class Report extends RequestObj{
    public String fromUid;
    public String toUid;
    public String rid;
    public String bzid;
    public String toNickname;
    public String reportReason;

    public void report(String toUid, String toNickname, String reason) {
        this.fromUid = Session.getCurrentAccount().uid;
        this.toUid = toUid;
        this.toNickname = toNickname;
        this.reportReason = reason;
        doAPI(APIKey.APIKey_Report);
    }

    public void reportRoom(String rid, String toNickname, String reason) {
        this.fromUid = Session.getCurrentAccount().uid;
        this.rid = rid;
        this.toNickname = toNickname;
        this.reportReason = reason;
        doAPI(APIKey.APIKey_Report);
    }

    /**
     * Unlike the other two methods, the caller picks the APIKey here.
     */
    public void reportBanZou(String bzid, String toNickname, String reason, APIKey key) {
        this.fromUid = Session.getCurrentAccount().uid;
        this.bzid = bzid;
        this.toNickname = toNickname;
        this.reportReason = reason;
        doAPI(key);
    }
}
