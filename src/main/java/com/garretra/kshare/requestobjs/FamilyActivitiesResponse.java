/*
 * Carries title, status, url and fid for the family activity entrance. getFamilyActivitesHTTP
 * sends the entrance API key, and toString prints all four fields.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;

public class FamilyActivitiesResponse extends RequestObj implements Serializable{

	public String title, status, url, fid;
	
	public void getFamilyActivitesHTTP() {
		doAPI(APIKey.APIKEY_GET_ENTRANCE);
	}

	@Override
	public String toString() {
		return "FamilyActivitiesResponse [title=" + title + ", status=" + status + ", url=" + url + ", fid=" + fid + "]";
	}
}
