/*
 * Holds one consumption record, filled from a server JSON object by parseConsumeInfo. The
 * constructor sets only uid, which parsing then overwrites.
 */
package com.garretra.kshare.requestobjs;

import java.io.Serializable;

import org.json.JSONObject;

public class ConsumeRecord extends RequestObj implements Serializable {
    private static final long serialVersionUID = 1284930268962541021L;

    public String cunsumeId = "";
    public String uid = "";
    public String touid = "";
    public String gid = "";
    public String giftcount = "";
    public String mesg = "";
    public long recvtime = 0;
    /**
     * Defaults to "0.01" on construction, but parseConsumeInfo replaces it with "" when the key is
     * missing.
     */
    public String money = "0.01";
    public String giftname = "";
    public String desc = "";
    public String orderStr = "";

    public ConsumeRecord(String uidTemp) {
        super();
        uid = uidTemp;
    }

    /**
     * Every field is overwritten, with "" or 0 for missing keys, so a parsed record keeps no
     * constructor values. A null object leaves the record untouched.
     */
    public void parseConsumeInfo(JSONObject obj) {
        if (obj == null)
            return;

        cunsumeId = obj.optString("id", "");
        uid = obj.optString("uid", "");
        touid = obj.optString("touid", "");
        gid = obj.optString("gid", "");
        giftcount = obj.optString("giftcount", "");
        recvtime = obj.optLong("recvtime", 0);
        mesg = obj.optString("mesg", "");
        money = obj.optString("money", "");
        giftname = obj.optString("giftname", "");
        desc = obj.optString("desc", "");
    }
}
