/*
 * Fetches the song lists of one user, or that user's favorited lists, and turns the reply's result
 * array into SongList objects. Both calls send only the session token and uid, so uid must be set
 * first.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongListList extends RequestObj implements RequestObjParse{

	public String uid;
	public List<SongList> songlistLists = new ArrayList<SongList>();
	
	public void getSongList(){
		doAPI(APIKey.APIKey_Weibo_Songlist_Get);
	}
	
	public void getFavoriteSongList(){
		doAPI(APIKey.APIKey_Songlist_Favorite_List);
	}
	
	@Override
	public void parseIn(APIKey type, List<KURL> outs, Object inObj) {
		KURL kurl = outs.get(0);
		kurl.postParameter.putAll(Session.getDefaultAPI().getToken());
		kurl.postParameter.put("uid", uid);
	}

	@Override
	public void parseOut(APIKey type, Object retObj) {
		ULog.out("SongListList.parseOut.retValue:" + retObj);
		if(TextUtils.isEmpty(retObj.toString())) {
			return;
		}
		// When isCache() is true, new entries are appended to the current list instead of
		// replacing it.
		if(!isCache()){
			songlistLists.clear();
		}

		try {
			JSONObject result = new JSONObject(retObj.toString());
			JSONArray resultjson = result.optJSONArray("result");
			if(resultjson != null){
				for(int i = 0; i < resultjson.length(); i++){
					// An element that is not an object throws and ends the loop, keeping the
					// entries added so far.
					JSONObject jsonArr = resultjson.getJSONObject(i);
					SongList nSongList = new SongList();
					// The element is passed as a JSONObject, and SongList.parseOut parses it again
					// from its toString text.
					nSongList.parseOut(APIKey.APIKey_Weibo_Songlist_Get, jsonArr);
					songlistLists.add(nSongList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ULog.out("SongListList.parseOut.result:" + this);
	}
	
	@Override
	public String toString() {
		return "SongListList{" +
				"uid='" + uid + '\'' +
				", songlistLists=" + songlistLists +
				'}';
	}

}
