/*
 * Request object for the app-actions call, holding result lists and the values the request is
 * built from. Both constructors copy the current session token into sig unless the account is
 * anonymous, in which case sig stays empty. rid is only set by the second constructor and is null
 * otherwise.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.Session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppActions extends RequestObj implements Serializable {
	public List<Integer> intervalList = new ArrayList<Integer>();
	public List<GuangChang.Item> items = new ArrayList<GuangChang.Item>();
	private String sig = "";
	private String rid;

	public AppActions() {
		if (!Session.getCurrentAccount().isAnonymous()) {
			sig = Session.getCurrentAccount().mToken;
		}
	}

	public AppActions(String _rid) {
		if (!Session.getCurrentAccount().isAnonymous()) {
			sig = Session.getCurrentAccount().mToken;
		}
		rid = _rid;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public String getSig(){
		return sig;
	}
	
	public String getRid() {
		return rid;
	}

	public void getAppActions() {
		this.doAPI(APIKey.APIKEY_APP_ACTION);
	}

}
