/*
 * Loads every avatar frame the user can choose from, grouped by label. parseOut turns the result
 * array of labelled lists into mDatas, building a Pendant for each entry. getCurrPendant then
 * searches that map for the frame whose id matches the account's frame_id. The session token is
 * added in parseIn before the request is sent.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendantList extends RequestObj implements Serializable, RequestObjParse{

	/**
	 * A LinkedHashMap keeps groups in the order the server listed them, which getCurrPendant
	 * relies on for its search order.
	 */
	public Map<String,ArrayList<Pendant>> mDatas;
	
	public PendantList(){
	
	}
			

	@Override
	public void parseIn(APIKey key, List<KURL> urls, Object param) {
		KURL url = urls.get(0);
		url.postParameter.putAll(Session.getDefaultAPI().getToken());
	}

	@Override
	public void parseOut(APIKey key, Object retValue) {
		ULog.out("PendantList.parseOut:retValue=" + retValue);
		try{
			JSONObject ret = null;
			if(retValue instanceof String){
				ret = new JSONObject((String)retValue);
			}else{
				ret = (JSONObject)retValue;
			}
			// When parseError reports an error response, the method returns here and mDatas is
			// left as it was.
			if(parseError(ret)){
				return;
			}
			if(ret != null){
				JSONArray result = ret.optJSONArray("result");
				if(result != null && result.length() > 0){
					// A new map is only built for a non-empty result, so an empty result keeps the
					// previous groups.
					mDatas = new LinkedHashMap<String,ArrayList<Pendant>>();
					for(int i=0;i<result.length();i++){
						
						JSONObject obj = result.optJSONObject(i);
						
						String label = obj.optString("label");
						JSONArray pendants = obj.optJSONArray("list");
						
						// Labels with no frames are left out of the map.
						if(pendants != null && pendants.length() > 0){
							
							ArrayList<Pendant> localpendants = new ArrayList<Pendant>();
							
							for(int p=0;p<pendants.length();p++){
								JSONObject pendant = pendants.optJSONObject(p);
								Pendant temp = new Pendant();
								temp.id = pendant.optString("id");
								temp.name = pendant.optString("name");
								temp.iconpath = pendant.optString("iconpath");
								temp.etime = pendant.optString("etime");
								temp.viplevel = pendant.optInt("viplevel");
								temp.fortunelevel = pendant.optInt("fortunelevel");
								temp.privilege = Pendant.Privilege.parse(pendant.optString("privilege"));
								localpendants.add(temp);
							}
							// A label that appears twice keeps only its last list, because put
							// replaces the earlier entry.
							mDatas.put(label,localpendants);
						}
					}
				}
				
				
			}
		}catch(JSONException e){
			e.printStackTrace();
			ULog.out("PendantList.parseOut:err="+e.getMessage());
		}
		
		ULog.out("PendantList.parseOut:"+this);
	}

	@Override
	public String toString() {
		return "PendantList{" +
				"mDatas=" + mDatas +
				'}';
	}

	public void getPendantDatas(){
		doAPI(APIKey.APIKey_Pendant_List);
	}

	/**
	 * Scans the groups in order and returns the first frame whose non-empty id equals the
	 * account's frame_id. It returns null when nothing matches or nothing has been loaded.
	 */
	public Pendant getCurrPendant(Account am){
		if(mDatas != null && mDatas.size() != 0) {
			for (ArrayList<Pendant> list : mDatas.values()) {

				if (list != null && list.size() != 0) {
					for (Pendant p : list) {
						String id = am.getExtension().frame_id;
						if (p != null && !TextUtils.isEmpty(p.id) && p.id.equals(id)) {
							return p;
						}
					}
				}
			}
		}
		return null;
	}
}
