/*
 * Request object for a user photo entry: small and full image addresses, an id, a local save path
 * and a delete mark. getImageByAPI fetches albums with the always-use-cache policy.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.http.KHttpRequest;

import java.io.Serializable;

public class UserAlbum extends RequestObj implements Serializable {
	private static final long serialVersionUID = 143201653121232L;
	public String pid;
	public String simage;
	public String image;
	public String imageSavePath; // image save path
	/**
	 * Defaults to false; nothing in this class sets it.
	 */
	public boolean willDel = false;
	
	public void getImageByAPI() {
		// Set before doAPI so this request runs with the always-use-cache policy.
		this.setCachePolicy(KHttpRequest.HttpCachePolicy.Cache_Policy_AlwaysUseCache);
		doAPI(APIKey.APIKey_GetAlbums);
	}
}
