/*
 * Holds a face list that getFacesHTTP and getStarsHTTP request through doAPI under two different
 * keys. content is a nested Content, Result, Face and Zip tree in which every level implements
 * Serializable, so the whole tree can be serialized with this object. Each level starts with an
 * empty Result or empty lists, so readers do not meet null there before data is filled in.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChangeFaceList extends RequestObj implements Serializable{

	public String tag;//0表示直接走http请求、1表示走cachesession
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}

	public static class Content implements Serializable{
		public Result result = new Result();
		
		public static class Result implements Serializable{
		
			public int withstarface = -1;//-1,默认值,走本地表情明星表情；0:表示不走明星表情;1:表示走明星表情
			public int starfacepos = 0;
			
			public List<Face> faces = new ArrayList<Face>();

			@Override
			public String toString() {
				return "Result{" +
						"withstarface=" + withstarface +
						", starfacepos=" + starfacepos +
						", faces=" + faces +
						'}';
			}

			public static class Face implements Serializable{
				public String icon;//选择图标
				public String icon_c;//移动到背景图
				public String title;
			
				/**
				 * Starts empty, so toString and loops over zips never meet null.
				 */
				public List<Zip> zips = new ArrayList<Zip>();
	
				public static class Zip implements Serializable{

					public int type = 0; //0表示茶聊，1表示明星
					public boolean isSelect = false;  //是否已穿上
					/**
					 * id and md5 default to empty strings rather than null, and tokenId defaults
					 * to -1.
					 */
					public int status = 0;
					public int tokenId = -1;
					public String res; //资源地址，绝对地址
					public String icon;//背景图
					public String id = "";
					public String title;
					public String md5 = "";
					public boolean loading;
					public boolean android;

					@Override
					public String toString() {
						// The loading flag is left out of the printed form.
						return "Zip{" +
								"type=" + type +
								", isSelect=" + isSelect +
								", status=" + status +
								", tokenId=" + tokenId +
								", res='" + res + '\'' +
								", icon='" + icon + '\'' +
								", id='" + id + '\'' +
								", title='" + title + '\'' +
								", md5='" + md5 + '\'' +
								", android=" + android +
								'}';
					}
				}

				@Override
				public String toString() {
					// Only the first Zip is printed, or null when zips is empty, so a face with
					// several zips logs just one of them.
					return "Face{" +
							"icon='" + icon + '\'' +
							", icon_c='" + icon_c + '\'' +
							", title='" + title + '\'' +
							", zips=" + (zips.isEmpty() ? null : zips.get(0)) +
							'}';
				}
			}
		}
	}
	
	public ChangeFaceList(){
		super();
	}
	
	/**
	 * Created eagerly, so content.result is usable as soon as the object exists.
	 */
	public Content content = new Content();


	public void getFacesHTTP() {
		doAPI(APIKey.APIKEY_GET_FACES);
	}
	
	public void getStarsHTTP() {
		doAPI(APIKey.APIKEY_GET_STARS);
	}
}
