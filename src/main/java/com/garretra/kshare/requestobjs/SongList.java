/*
 * Represents one song list on the server and drives its requests: add, update, detail, delete and
 * the three favorite actions each call doAPI with their own key. parseIn then fills the request
 * with the session token and the parameters for that key, and parseOut reads the JSON reply back
 * into the public fields. The same fields work in both directions, so callers set slid, name,
 * desc, uploadImg or songs before a call and read the parsed values after it. parseBase holds the
 * field mapping shared by the add, update, detail and list-entry replies.
 */
package com.garretra.kshare.requestobjs;

import android.net.Uri;
import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.JSGAPI;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongList extends RequestObj implements RequestObjParse,Serializable{

	public String slid;
	public String pic;
	public int count;
	public Account user;
	public List<WeiBo> songlist = new ArrayList<WeiBo>();
	public boolean result;
	
    /* for modify */
    public String uid;/*创建者id*/
	public String name;
	public String desc;
	public String uploadImg;
	/**
	 * Comma-separated song ids, sent unchanged by update; a list reply also splits it into
	 * songsArr, e.g. "12,34" gives ["12","34"].
	 */
	public String songs;
	public List<String> songsArr = new ArrayList<String>();
	
	public void addSongList(){
		doAPI(APIKey.APIKey_Weibo_Songlist_Add);
	}
	
	public void updateSongList(){
		doAPI(APIKey.APIKey_Weibo_Songlist_Update);
	}
	
	public void getSongListDetail(){
		doAPI(APIKey.APIKey_Weibo_Songlist_Detail);
	}
	
	public void deleteSongList(){
		doAPI(APIKey.APIKey_Weibo_Songlist_Delete);
	}
	
	public void collectSongList(){
		doAPI(APIKey.APIKey_Songlist_Favorite);
	}
	
	public void unCollectSongList(){
		doAPI(APIKey.APIKey_Songlist_UnFavorite);
	}
	
	public void isCollectSongList(){
		doAPI(APIKey.APIKey_Songlist_IsFavorite);
	}
	public int favorite;//0为没有收藏
     public long ts;
     
	/**
	 * Only the first KURL in outs is filled, so outs must hold at least one. The session token
	 * goes in first and the per-key parameters are added after it; keys not listed here send the
	 * token alone.
	 */
	@Override
	public void parseIn(APIKey type, List<KURL> outs, Object inObj) {
		KURL kurl = outs.get(0);
		kurl.postParameter.putAll(Session.getDefaultAPI().getToken());
		switch (type) {
		case APIKey_Weibo_Songlist_Add:
			// A blank name is left out, while desc is put even when it is null.
			if(!TextUtils.isEmpty(name)){
				kurl.postParameter.put("songlist_name", name);
			}
			kurl.postParameter.put("songlist_desc", desc);
			if(!TextUtils.isEmpty(uploadImg)){
				KURL.KPostContent imageContent = new KURL.KPostContent("image/jpeg", "1.jpg",
						Uri.fromFile(new File(uploadImg)), null);
				kurl.binaryParameter.put("img_path", imageContent);
			}
			break;
        case APIKey_Weibo_Songlist_Update:
        	kurl.postParameter.put("songlist_id", slid);
        	// A null songs leaves the parameter out, but an empty string is still sent.
        	if(songs != null){
        		kurl.postParameter.put("songlist", songs);
        	}
        	if(!TextUtils.isEmpty(name)){
				kurl.postParameter.put("songlist_name", name);
			}
			kurl.postParameter.put("songlist_desc", desc);
			if(!TextUtils.isEmpty(uploadImg)){
				KURL.KPostContent imageContent = new KURL.KPostContent("image/jpeg", "1.jpg",
						Uri.fromFile(new File(uploadImg)), null);
				kurl.binaryParameter.put("img_path", imageContent);
			}
            break;
		case APIKey_Weibo_Songlist_Delete:
		case APIKey_Weibo_Songlist_Detail:
			kurl.postParameter.put("songlist_id", slid);
			break;
        case APIKey_Songlist_Favorite:
		case APIKey_Songlist_UnFavorite:
		case APIKey_Songlist_IsFavorite:
             // The favorite endpoints carry the same song list id under "id" rather than
             // "songlist_id".
             kurl.postParameter.put("id", slid);
             break;
		default:
			break;
		}
	}

	/**
	 * A null or blank reply returns with no state change, and so does a reply that parseError
	 * reports as an error. A JSONException is only printed, leaving any fields already set.
	 */
	@Override
	public void parseOut(APIKey type, Object retObj) {
		ULog.out("SongList.parseOut.retValue:" + retObj);
		if(retObj == null || TextUtils.isEmpty(retObj.toString())) {
			return;
		}
		try {
			JSONObject result = new JSONObject(retObj.toString());
			if(parseError(result)){
				return;
			}
			switch (type) {
			case APIKey_Weibo_Songlist_Update:
			case APIKey_Weibo_Songlist_Add:
				 try {
					 // A reply without a result object ends up here and is reported as error 88.
					 parseBase(result.getJSONObject("result"));
				} catch (Exception e) {
					setErrno(88);
					setErrObj(new ErrorMsg(88,"操作失败"));
				}
				break;
			case APIKey_Weibo_Songlist_Delete:
				try {
					// optString gives an empty string when result is missing, so a missing value
					// fails with error 89 like any value other than "ok".
					String rt=result.optString("result");
					if(!rt.equals("ok")){
						setErrno(89);
						setErrObj(new ErrorMsg(89,"删除失败"));
					}
				} catch (Exception e) {
					setErrno(89);
					setErrObj(new ErrorMsg(89,"删除失败"));
				}
				break;
			case APIKey_Weibo_Songlist_Detail:
				// Unlike add and update, a missing result object here throws into the outer catch,
				// so no error number is set.
				result = result.getJSONObject("result");
				parseBase(result);
				count = result.optInt("count");
				if(result.has("user")){
					JSONObject userJSon = result.optJSONObject("user");
					if(userJSon != null){
						user = new Account();
						user.uid=userJSon.optString("uid");
						user.nickname=userJSon.optString("nickname");
						user.setFace(userJSon.optString("face"));
						user.mLevel=userJSon.optInt("level");
					}
				}
				if(result.has("songlist")){
					songlist.clear();
					JSONArray songlistArr = result.optJSONArray("songlist");
					if(songlistArr != null && songlistArr.length() > 0){
						// Parsed entries replace the earlier contents of songlist.
						for(int i = 0; i < songlistArr.length(); i++){
							JSONObject weiboJsonObject = songlistArr.optJSONObject(i);
							if(weiboJsonObject != null){
								WeiBo weiBo = new WeiBo();
								JSGAPI api = new JSGAPI();
								api.weiBoParseOut(type, weiBo, weiboJsonObject);
								songlist.add(weiBo);
							}
						}
					}
				}
				break;
			case APIKey_Songlist_IsFavorite:
				favorite = result.optInt("exists");
				break;
			// SongListList sends each entry of its reply here one at a time, with the fields at
			// the top level rather than under result.
			case APIKey_Weibo_Songlist_Get:
				parseBase(result);
				if(result.has("user")){
					JSONObject userJSon = result.optJSONObject("user");
					if(userJSon != null){
						user = new Account();
						user.uid=userJSon.optString("uid");
						user.nickname=userJSon.optString("nickname");
						user.setFace(userJSon.optString("face"));
						user.mLevel=userJSon.optInt("level");
					}
				}
				if(result.has("songs")){
					songs = result.optString("songs");
				    // An empty songs string keeps the previous songsArr; otherwise the split ids
				    // replace it.
				    if(!TextUtils.isEmpty(songs)){
				    	String[] array = songs.split(",");
				    	songsArr = new ArrayList<String>();
				    	songsArr.addAll(Arrays.asList(array));
				    }
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Missing keys become "" or 0, so each call overwrites all seven fields even when the reply
	 * lacks them.
	 */
	private void parseBase(JSONObject result) {
		slid = result.optString("slid");
		uid = result.optString("uid");
		pic = result.optString("pic");
		name = result.optString("name");
		desc = result.optString("desc");
		favorite = result.optInt("favorite");
		ts = result.optLong("ts");
	}

	@Override
	public String toString() {
		return "SongList{" +
				"slid='" + slid + '\'' +
				", pic='" + pic + '\'' +
				", count=" + count +
				", user=" + user +
				", songlist=" + songlist +
				", uid='" + uid + '\'' +
				", name='" + name + '\'' +
				", desc='" + desc + '\'' +
				", uploadImg='" + uploadImg + '\'' +
				", songs=" + songsArr +
				'}';
	}
    
    /**
     * The copy shares the same Account object as user. It starts with empty songlist and songsArr
     * and a null uploadImg, so it carries only the summary fields.
     */
    public SongList getBaseInfoSongList(){
    	SongList songList = new SongList();
    	songList.count = this.count;
    	songList.desc = this.desc;
    	songList.favorite = this.favorite;
    	songList.name = this.name;
    	songList.pic = this.pic;
    	songList.slid = this.slid;
    	songList.songs = this.songs;
    	songList.uid = this.uid;
    	songList.user = this.user;
    	songList.ts = this.ts;
    	songList.result = this.result;
    	return songList;
    }

}
