/*
 * Holds the settings of a box round and sends them as POST parameters. start and stop pass the two
 * keys that parseIn's switch handles, parseIn puts the session token plus the matching fields on
 * the first URL, and parseOut parses the reply and stops early on an error. The public fields must
 * be set before start or stop, because parseIn reads them directly when building the request.
 */
package com.garretra.kshare.requestobjs;

import com.google.gson.annotations.Expose;
import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxSet extends RequestObj implements RequestObjParse{

    @Expose
    public String rid;

    @Expose
    public String entrygift;

    @Expose
    public String entrygiftName;

    @Expose
    public int giftcount;

    @Expose
    public String prize;

    @Expose
    public String prizeName;

    @Expose
    public int prizecount;

    @Expose
    public boolean hasGrandPrize;

    @Expose
    public String grandprize;

    @Expose
    public String grandprizeName;

	public void start(){
		this.doAPI(APIKey.APIKey_Box_Start);
	}
	
	public void stop(){
		this.doAPI(APIKey.APIKey_Box_Stop);
	}
	
	@Override
	public void parseIn(APIKey key, List<KURL> urllist, Object obj) {
		// Only the first URL receives parameters, so the list must hold at least one entry or
		// get(0) throws.
		KURL url = urllist.get(0);
		
		// The token entries go in first for every key, so a per-key value with the same name
		// written below would replace them.
		url.postParameter.putAll(Session.getDefaultAPI().getToken());
		
		switch (key) {
		case APIKey_Box_Start:
			url.postParameter.put("rid", rid);
			url.postParameter.put("entrygift", entrygift);
			// Counts are sent as decimal strings: a giftcount of 3 becomes "3".
			url.postParameter.put("giftcount", giftcount+"");
			url.postParameter.put("prize", prize);
			url.postParameter.put("prizecount", prizecount+"");
			// The grand prize id is sent only when flagged; the three display-name fields are
			// never sent for any key.
			if (hasGrandPrize){
				url.postParameter.put("grandprize", grandprize);
			}
			break;
		case APIKey_Box_Stop: {
			url.postParameter.put("rid", rid);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void parseOut(APIKey key, Object retValue) {
		ULog.out("parseOut:retValue="+retValue);
		try {
			// A String reply is parsed into JSON, and a JSONObject reply is used as it is.
			JSONObject ret = (retValue instanceof String)? new JSONObject((String) retValue) : (JSONObject) retValue;
			// On a reported error the method returns before the final log; on success no field is
			// filled from the reply, and the log shows the object's current state.
			if (parseError(ret)){
				return;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			ULog.out("parseOut:err="+e.getMessage());
		}
		ULog.out("parseOut:obj="+this);
	}
	
	@Override
	public String toString() {
		return "BoxSet{" +
				"rid='" + rid + '\'' +
				", entrygift='" + entrygift + '\'' +
				", entrygiftName='" + entrygiftName + '\'' +
				", giftcount=" + giftcount +
				", prize='" + prize + '\'' +
				", prizeName='" + prizeName + '\'' +
				", prizecount=" + prizecount +
				", hasGrandPrize=" + hasGrandPrize +
				", grandprize='" + grandprize + '\'' +
				", grandprizeName='" + grandprizeName + '\'' +
				'}';
	}
}
