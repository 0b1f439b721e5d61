/*
 * Sends match start, stop and status requests through the inherited doAPI and keeps what the
 * server answers. Each public action passes only its own API key. parseIn fills the first URL's
 * POST parameters with the session token plus rid and force, so set those two fields before
 * calling an action. parseOut turns the reply into a JSONObject and stores its "result" string,
 * which getResult then returns.
 */
package cn.symetix.gallavia.room.game.match;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.RequestObj;
import com.garretra.kshare.requestobjs.RequestObjParse;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class MatchOperater extends RequestObj implements RequestObjParse, Serializable {
	public String rid;
	public String force;
	private String result;

	public void startMatch() {
		doAPI(APIKey.APIKEY_MATCH_START);
	}
	
	public void stopMatch() {
		doAPI(APIKey.APIKEY_MATCH_STOP);
	}
	
	public void matchStatus() {
		doAPI(APIKey.APIKEY_MATCH_STATUS);
	}

	@Override
	public void parseIn(APIKey apikey, List<KURL> urls, Object obj) {
		
		// Expects at least one URL, and only the first one receives the parameters.
		KURL url = urls.get(0);
		url.postParameter.putAll(Session.getDefaultAPI().getToken());
		url.postParameter.put("rid", rid);
		url.postParameter.put("force", force);
	}

    @Override
    public void parseOut(APIKey apikey, Object object) {
        try{
            JSONObject jsonResult = null;
            // The reply may arrive as raw text or as an already parsed JSONObject; any other type
            // fails the cast and ends up in the catch.
            if(object instanceof String) {
                jsonResult = new JSONObject((String)object);
            } else {
                jsonResult = (JSONObject)object;
            }
            // error
            if(parseError(jsonResult)) {
                // On an error reply, result keeps whatever value it held before.
                return;
            }
            // All three keys read the same field, and a missing "result" gives an empty string
            // rather than null.
            if (apikey == APIKey.APIKEY_MATCH_START) { 
            	result = jsonResult.optString("result", "");
			} else if (apikey == APIKey.APIKEY_MATCH_STOP) { 
				result = jsonResult.optString("result", "");
			}  else if (apikey == APIKey.APIKEY_MATCH_STATUS) { 
				result = jsonResult.optString("result", "");
			} 
      
        } catch(Exception e) {
            
        }
    }

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
    
}
