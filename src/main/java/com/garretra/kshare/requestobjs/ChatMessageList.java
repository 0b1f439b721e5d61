/*
 * Requests offline hall messages under a caller-supplied tag, and turns a JSON array of messages
 * into ChatMessage objects held in mMessages.
 */
package com.garretra.kshare.requestobjs;

import cn.symetix.gallavia.room.message.ChatMessage;

import com.garretra.kshare.API.APIKey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessageList extends RequestObj {

	public List<ChatMessage> mMessages = new ArrayList<ChatMessage>();
	
	public String mTag = null;//request Tag
	public String mResultTag = null;//result message tag
	
	public void getMyOfflineMessages(String tag){
		mTag = tag;
		doAPI(APIKey.APIKey_HallOfflineMessage);
	}
	
	/**
	 * A null or empty array returns early and keeps the previous messages; otherwise the list is
	 * replaced. Every entry becomes a Chat_Secret message with source In_Hall, filled by its own
	 * parseOut.
	 */
	public void parseMessages(JSONArray array){
		if (array == null || array.length() == 0){
			return;
		}
		if (mMessages == null){
			mMessages = new ArrayList<ChatMessage>();
		}
		mMessages.clear();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			ChatMessage message = new ChatMessage(ChatMessage.ChatType.Chat_Secret, null, ChatMessage.ChatSource.In_Hall);
			message.parseOut(obj);
			mMessages.add(message);
		}
	}

	public void clear() {
		if (mMessages != null){
			mMessages.clear();
		}
	}
}
