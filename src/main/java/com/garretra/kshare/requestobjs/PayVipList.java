/*
 * Fetches the list of VIP purchase products. It adds the session token to the request in parseIn,
 * and parseOut rebuilds mVipDatas from the response's result.products array. An optional promotion
 * block under result is also parsed into promotion.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayVipList extends RequestObj implements RequestObjParse{

	public List<VipData> mVipDatas = new ArrayList<VipData>();
	public Promotion promotion;
	
	public PayVipList(){
	
	}
	
	public void getVipList(){
		doAPI(APIKey.APIKey_GetTradeVipList);
	}
	
	@Override
	public void parseIn(APIKey key, List<KURL> urls, Object param) {
		// Only the first URL gets the token, so any further URLs go out without it.
		KURL url = urls.get(0);
		url.postParameter.putAll(Session.getDefaultAPI().getToken());
		
	}

	@Override
	public void parseOut(APIKey key, Object retValue) {
		ULog.out("PayVipList.parseOut:retValue=" + retValue);
		try{
			JSONObject ret = null;
			// The response may arrive as raw text or as a parsed object. Any other type throws a
			// ClassCastException, which the catch below logs.
			if(retValue instanceof String){
				ret = new JSONObject((String)retValue);
			}else{
				ret = (JSONObject)retValue;
			}
			if(ret != null){
				// A missing result object makes the has call throw, and the catch leaves the
				// earlier list and promotion in place.
				JSONObject result = ret.optJSONObject("result");
				
				// Without a promotion key the previous promotion is kept rather than cleared.
				if(result.has("promotion"))
					this.promotion = Promotion.parse(result.optJSONObject("promotion"));
				
				JSONArray items = result.optJSONArray("products");

				// The list is cleared before refilling so each response replaces the products
				// instead of adding to them. An empty or missing products array leaves it empty.
				mVipDatas.clear();
				if(items != null && items.length() > 0){
					for(int i=0;i<items.length();i++){
						JSONObject item = items.optJSONObject(i);
						if(item != null){
							VipData vip = new VipData();
							// Missing numbers default to 0 and missing text to "".
							vip.total_fee = item.optInt("total_fee", 0);
							vip.amount = item.optInt("amount", 0);
							vip.text = item.optString("text","");
							mVipDatas.add(vip);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			ULog.out("PayVipList.parseOut:err="+e.getMessage());
		}
		
		ULog.out("PayVipList.parseOut:PayVipList="+this);
	}
	
	
	public static class Promotion{
		public String icon, promotion_icon,content;
		public List<String> promotion_list;

		/**
		 * Returns null for null input. promotion_list stays null, not empty, when the array is
		 * missing or empty.
		 */
		public static Promotion parse(JSONObject json){
			if(json == null)
				return null;
			Promotion pro = new Promotion();
			// optString without a default gives "" for a missing key.
			pro.content = json.optString("content");
			pro.icon = json.optString("icon");
			pro.promotion_icon = json.optString("promotion_icon");
			JSONArray items = json.optJSONArray("promotion_list");
			if(items != null && items.length() > 0){
				pro.promotion_list = new ArrayList<String>();
				for(int i=0;i<items.length();i++){
					String prostr = items.optString(i);
					pro.promotion_list.add(prostr);
				}
			}
			return pro;
		}

	}
	
	public static class VipData{
		public String text;

		public String promotionIcon;

		public int total_fee;
		public int amount;

		@Override
		public String toString() {
			return "VipData{" +
					"text='" + text + '\'' +
					", total_fee=" + total_fee +
					", amount=" + amount +
					'}';
		}
	}
}
