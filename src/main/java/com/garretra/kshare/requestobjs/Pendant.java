/*
 * Holds one avatar frame with its id, icon path, expiry and level and privilege needs, and can set
 * or unset it as the current frame through doAPI. parseIn adds the session token to every request,
 * and adds frameid only for the set call. parseOut stores the server's result string in the
 * package-private result field.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Pendant extends RequestObj implements Serializable, RequestObjParse{

	public String id;
	public String name;			//名称
	public String iconpath;		//素材地址
	public String etime;
	
	public int viplevel;		
	public int fortunelevel;
	public Privilege privilege;
	
	public Pendant(){
	
	}
	
	/**
	 * Holds the raw result text of the last set or unset response, and stays null until a response
	 * is parsed.
	 */
	String result;
			
	public void setPendant(){
		doAPI(APIKey.APIKey_Pendant_Set);
	}
	
	public void unsetPendant(){
		doAPI(APIKey.APIKey_Pendant_Unset);
	}


	@Override
	public void parseIn(APIKey key, List<KURL> urls, Object param) {
		KURL url = urls.get(0);
		url.postParameter.putAll(Session.getDefaultAPI().getToken());
		
		// Only the set call sends frameid. Unset sends just the token.
		switch(key){
			case APIKey_Pendant_Set:{
				url.postParameter.put("frameid", this.id);
				break;
			}
		}
	}

	@Override
	public void parseOut(APIKey key, Object retValue) {
		ULog.out("Pendant.parseOut:retValue=" + retValue);
		try{
			JSONObject ret = null;
			// Only JSONException is caught here, so a retValue of any other type escapes this
			// method as a ClassCastException.
			if(retValue instanceof String){
				ret = new JSONObject((String)retValue);
			}else{
				ret = (JSONObject)retValue;
			}
			if(ret != null){
				result = ret.optString("result");
			}
		}catch(JSONException e){
			e.printStackTrace();
			ULog.out("Pendant.parseOut:err="+e.getMessage());
		}
		
		ULog.out("Pendant.parseOut:screenAd="+this);
	}

	@Override
	public String toString() {
		return "Pendant{" +
				"id='" + id + '\'' +
				", url='" + iconpath + '\'' +
				'}';
	}

	/**
	 * Maps the server's privilege codes to constants, with NULL standing for no privilege.
	 */
	public enum Privilege{
		NULL(""),
		VIP("vip"),
		Peerage("peerage"),
		Action("ad");

		public String privilege;
		Privilege(String privilege){
			this.privilege = privilege;
		}

		/**
		 * Matching ignores case, so "VIP" and "vip" both give VIP. Null, empty or unknown codes
		 * all give NULL.
		 */
		public static Privilege parse(String privilege){
			if(!TextUtils.isEmpty(privilege)){
				for(Privilege e : values()){
					if(e.privilege.equalsIgnoreCase(privilege)){
						return e;
					}
				}
			}
			return NULL;
		}
	}
}
