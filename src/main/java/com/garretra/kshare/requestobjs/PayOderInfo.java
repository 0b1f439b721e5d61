/*
 * Holds one payment order, and the client starts order, status, conversion and ad requests by
 * passing an API key to the inherited doAPI call. The parse methods fill the same public fields
 * from JSON that the server returns. parsePayOderInfo reads a full order record. parsePrice reads
 * either a coin price entry or a payment event notice, depending on the key it is given. The field
 * initialisers act as defaults until a parse overwrites them.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;

import org.json.JSONObject;

public class PayOderInfo extends RequestObj implements Serializable{

	private static final long serialVersionUID = 2684030268962541021L;

	public String uid = "";	//用户ID

	public String touid = "";	//目标用户ID
	public String price = "1";		//支付金额
	public String payPlatform = "";
	
	public long payTime = 0;
	public int payStatus = 1;
	public String subject = "爱唱币";		//产品名
	public String body = "测试";			//产品描述
	
	public String orderId = "";		//订单号
	
	public String orderStr = "";	//订单签名串
	
	/**
	 * Starts at -1 so that a balance the server never sent can be told apart from a real zero
	 * balance.
	 */
	public long balance = -1;		//余额
	
	public String amount = "2000";		//爱唱币数量
	
	public String text = "";			//价格文字
	public String ratio_txt = "";			//折扣

	public String payType = "";			//支付平台类型
	public String desc = "";			//描述
	
	public GuangChang.Item mAd;		//广告
	
	public PayOderInfo(String uid){ 
		this.uid = uid;
	}
	
	/**
	 * 获取爱唱币交易订单
	 */
	public void getOrderInfo(){
		// Each request method differs only in the API key it passes, and the fields it sends or
		// fills depend on that key.
		doAPI(APIKey.APIKey_GetOrderInfo);
	}
	
	/**
	 * 获取用户会员卡充值订单
	 */
	public void getOrderInfoCustomer(){
		doAPI(APIKey.APIKey_GetOrderInfoCustomer);
	}
	
	/**
	 * 获取充值会员卡订单
	 */
	public void getOrderInfoVip(){
		doAPI(APIKey.APIKey_GetOrderInfoVip);
	}
	
	public void convertRMBToAiBi(){
		doAPI(APIKey.APIKey_Convert_RMB_To_AiBi);
	}
	
	public void getAd(){
		doAPI(APIKey.APIKey_Charge_Ad);
	}
	
	/**
	 * 获取订单状态
	 */
	public void getOrderStatus(){
		doAPI(APIKey.APIKey_GetOrderStatus);
	}
	
	/**
	 * 获取会员卡充值订单状态
	 */
	public void getOrderStatusVip(){
		doAPI(APIKey.APIKey_GetOrderStatusVip);
	}
	
	/**
	 * 解析单个订单状态
	 */
	public void parsePayOderInfo(JSONObject json){
		// With a null object every field keeps its current value.
		if(json == null) return;
		this.uid = json.optString("uid","");
		// A missing total_fee becomes "" here, while the field initialiser and parsePrice both
		// default it to "1".
		this.price = json.optString("total_fee","");
		this.payPlatform = json.optString("pay_platform","");
		this.payTime = json.optLong("time",0);
		this.payStatus = json.optInt("status",0);
		this.balance = json.optLong("balance",-1);
		this.subject = json.optString("subject","");
		this.body = json.optString("body","");
		this.orderId = json.optString("id", "");
		this.amount = json.optString("amount", "");
		// The fallback label uses amount and price as they were just parsed, so amount "2000" and
		// price "20" give "2000金币（20元）".
		this.text = json.optString("text",this.amount + "金币（"+this.price+"元）");
		this.desc = json.optString("desc","");
	}
	
	/**
	 * A notice key maps content to subject and title to amount. Any other key is treated as a
	 * price list entry.
	 */
	public void parsePrice(JSONObject json,APIKey key){
		if(json == null) return;
		if(key == APIKey.APIKey_GetPayEventNotice){
			//通告
			this.subject = json.optString("content", "");
			this.amount = json.optString("title", "2000");
			// price is not read on this branch, so the fallback label uses whatever price the
			// object already holds, which is "1" on a fresh object.
			this.text = json.optString("text",this.amount + "金币（"+this.price+"元）");
		}else{
			//购爱唱币列表
			this.price = json.optString("total_fee", "1");
			this.amount = json.optString("amount", "2000");
			this.ratio_txt = json.optString("ratio_txt", "");
			this.text = json.optString("text",this.amount + "金币（"+this.price+"元）");
		}
		
	}

	@Override
	public String toString(){
		return "PayOderInfo{" +
				"uid='" + uid + '\'' +
				", price='" + price + '\'' +
				", subject='" + subject + '\'' +
				", body='" + body + '\'' +
				", amount='" + amount + '\'' +
				", payType='" + payType + '\'' +
				'}';
	}
}
