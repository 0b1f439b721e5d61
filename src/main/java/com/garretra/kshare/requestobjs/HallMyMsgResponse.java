/*
 * Holds the hall message response: three Item lists (recent, gift and zan), offline chat messages,
 * an interval and a tag. getHallMyMsgHTTP sends the request without clearing any of the lists
 * first.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.room.message.ChatMessage;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HallMyMsgResponse extends RequestObj implements Serializable {
	public List<GuangChang.Item> recent = new ArrayList<GuangChang.Item>();
	public List<GuangChang.Item> gift = new ArrayList<GuangChang.Item>();
	public List<GuangChang.Item> zan = new ArrayList<GuangChang.Item>();

	public List<ChatMessage> offMsg = new ArrayList<ChatMessage>();
	public int interval;
	public String tag;

	public void getHallMyMsgHTTP() {
		doAPI(APIKey.APIKEY_HALL_MYMSG);
	}

}
