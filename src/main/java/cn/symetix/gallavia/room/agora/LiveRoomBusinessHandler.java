/*
 * Static helpers for a live room. They turn failed socket replies into toasts, answer lookups on
 * the list of users on the mic, and fold incoming or outgoing chat, system and game messages into
 * the shared conversation list and per-conversation message map. Every lookup goes through
 * findPositionByUid, which scans the user list in order. The message methods change the caller's
 * list and map in place and then post MessageEvent objects on the default EventBus, so subscribers
 * read state that has already been updated.
 */
package cn.symetix.gallavia.room.agora;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.symetix.gallavia.R;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.agora.bean.RoomUserStatus;
import cn.symetix.gallavia.room.agora.event.MessageEvent;
import cn.symetix.gallavia.room.agora.event.UIEvent;
import cn.symetix.gallavia.room.agora.utils.IntegerUtils;
import cn.symetix.gallavia.room.message.BaseMessage;
import cn.symetix.gallavia.room.message.ChatMessage;
import cn.symetix.gallavia.room.message.MessageKey;
import cn.symetix.gallavia.room.message.MicMessage;
import cn.symetix.gallavia.room.message.RoomGamePhizMessage;
import cn.symetix.gallavia.room.message.SimpleMessage;
import cn.symetix.gallavia.room.message.SocketMessage;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.message.game.CardGameMessage;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.KShareApplication;
import com.garretra.kshare.Session;
import com.garretra.kshare.requestobjs.UrlConfig;
import com.garretra.kshare.utils.Toaster;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LiveRoomBusinessHandler {
	/**
	 * Does nothing unless the reply carries a parsed message. A reply error with code "529" shows
	 * the server text or a fallback string. Other errors are skipped for a song-cancel MicMessage
	 * with code "517" and for socket error 509. Otherwise error 519 shows a centred hint and
	 * returns at once. Any other error shows the server text, or the socket's own error string
	 * when that text is empty.
	 */
	public static void processErrorSocketMessage(Activity mContext, SocketMessage message) {
    	if(message.mResult != null && message.mResult.mParseResult != null){
    		BaseMessage msg = message.mResult.mParseResult;
    		
	    	if(message.mError != null){
	    		if("529".equals(msg.error)){
	    			if(!TextUtils.isEmpty(msg.errstr)){
	    				Toaster.showShortToast(msg.errstr);
	    			}else{
	    				Toaster.showShortToast(mContext.getResources().getString(R.string.not_request_repeat));
	    			}
	    		}else{
		    		if(!((msg instanceof MicMessage) 
		                && ((MicMessage)msg).mKey == MessageKey.Message_X_Cancel_Song
		                && "517".equals(msg.error))) {
			    			if(showMessage(message.mError.getError())){
			    				if(519 == message.mError.getError()){
			    					Toaster.showLongAtCenter(mContext, mContext.getResources().getString(R.string.up_mic_first));
			    					// Returning here means the chat-offline toast below is never
			    					// shown for error 519.
			    					return;
			    				}else{
			    					if(!TextUtils.isEmpty(msg.errstr)){
			    						Toaster.showShortToast(msg.errstr);
			    					}else{
				    					Toaster.showLongAtCenter(mContext, message.mError.getErrorString());
			    					}
			    				}
			    			}
		    		}
	    		}
	    	}
    		// This check is independent of mError. Any ChatMessage whose error is not exactly "0",
    		// a null error included, also gets the offline toast.
    		if(!"0".equals(msg.error) && mContext != null && msg instanceof ChatMessage){
    			Toaster.showLongAtCenter(mContext, mContext.getResources().getString(R.string.message_fail_user_offline));
    		}
    	}
	}
    
    /**
     * Nothing happens, not even the UIEvent, when the fragment is detached or its activity is
     * finishing.
     */
    public static void closeFragment(Fragment fragment) {
        if(fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            FragmentManager fragmentManager = fragment.getChildFragmentManager();

            if(fragmentManager.getBackStackEntryCount() > 0) {
            	// Called before the pop so it runs even when the manager treats its state as
            	// saved.
            	noteStateNotSaved(fragmentManager);
                
                // Popping inclusively to the name of entry 0, the bottom entry, clears the whole
                // child back stack in one call.
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
                fragmentManager.popBackStack(entry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            
            EventBus.getDefault().post(new UIEvent(6));
        }
    }
    
  /**
   * Looks up the public method by name and invokes it. Any failure, such as the method being
   * absent, is printed and ignored, so closeFragment still goes on to pop.
   */
  private static void noteStateNotSaved(FragmentManager fragmentManager) {
      try {
        Method method = fragmentManager.getClass().getMethod("noteStateNotSaved");
        method.setAccessible(true);
        method.invoke(fragmentManager);
      } catch (Exception e) {
        e.printStackTrace();
      }
  }
  
    /**
     * Converts the string uid with IntegerUtils.parseUnsignedInt and then does the int comparison.
     */
    static int findPositionByUid(List<RoomUserStatus> users, String uid){
    	return findPositionByUid(users, IntegerUtils.parseUnsignedInt(uid));
    }
    
    /**
     * Returns the index of the first entry whose uid matches. It returns -1 for a null list or
     * when there is no match, which all callers test with >= 0.
     */
    static int findPositionByUid(List<RoomUserStatus> users, int uid){
    	int position = -1;
    	if(users != null){
	    	for(int i=0;i<users.size();i++){
	    		RoomUserStatus userStatus = users.get(i);
	    		if(uid == userStatus.uid){
	    			position = i;
	    			break;
	    		}
	    	}
    	}
    	return position;
    }
    
    /**
     * Checks are made in order, so an anonymous account is a Guest even if its uid matches the
     * master. Being the master beats being on the mic, and anyone else on the mic is a Player.
     */
    static CardGameMessage.Role getRole(List<RoomUserStatus> usersStatus, User master){
        CardGameMessage.Role role = CardGameMessage.Role.Guest;
        
        if(Session.getCurrentAccount().isAnonymous()){
            role = CardGameMessage.Role.Guest;
        }else if(master != null && Session.getCurrentAccount().uid.equals(master.mUid)){
            role = CardGameMessage.Role.Master;
        }else if(isOnMic(usersStatus,Session.getCurrentAccount().uid)){
            role = CardGameMessage.Role.Player;
        }else{
            role = CardGameMessage.Role.Guest;
        }
        return role;
    }
    
    public static boolean isOnMic(List<RoomUserStatus> usersStatus, String uid){
    	return isOnMic(usersStatus, IntegerUtils.parseUnsignedInt(uid));
    }
    
    /**
     * Being "on mic" means simply appearing in the status list.
     */
    public static boolean isOnMic(List<RoomUserStatus> usersStatus, int uid){
    	return findPositionByUid(usersStatus, uid) >= 0;
    }
    
    static boolean isVideoMic(MicMessage msg){
    	return "video".equals(msg.mMedia);
    }

    static boolean isVideoMic(String mMedia){
    	return "video".equals(mMedia);
    }
    
    /**
     * Returns false when the uid is not in the list, and otherwise the entry's own video flag.
     */
    static boolean isOnVideoMic(List<RoomUserStatus> usersStatus, int uid){
    	boolean isOnVideoMic = false;
    	int position = findPositionByUid(usersStatus, uid);
    	if(position >= 0){
			isOnVideoMic = usersStatus.get(position).isVideoMic();
    	}
    	return isOnVideoMic;
    }
    
    /**
     * Delegates to the String overload using the user's mUid.
     */
    public static boolean isSinging(List<RoomUserStatus> usersStatus, User user){
    	return isSinging(usersStatus, user.mUid);
    }
    public static boolean isSinging(List<RoomUserStatus> usersStatus, String uid){
    	boolean isSinging = false;
    	int position = findPositionByUid(usersStatus, uid);
    	if(position >= 0){
    		isSinging = usersStatus.get(position).isSinging;
    	}
    	return isSinging;
    }
    public static boolean isSinging(List<RoomUserStatus> usersStatus, int uid){
    	boolean isSinging = false;
    	int position = findPositionByUid(usersStatus, uid);
    	if(position >= 0){
    		isSinging = usersStatus.get(position).isSinging;
    	}
    	return isSinging;
    }
    
    /**
     * Returns -1 when the uid is not found, so callers can tell a missing user from any real
     * silent value.
     */
    static int getUserSilent(List<RoomUserStatus> usersStatus, String uid){
    	int silent = -1;
    	int position = findPositionByUid(usersStatus, uid);    	
    	if(position >= 0){
    		silent = usersStatus.get(position).getUser().silent;
    	}
    	return silent;
    }
    
    /**
     * Returns true as soon as any entry is singing, and false for a null or empty list.
     */
    static boolean isExistSinging(List<RoomUserStatus> usersStatus){
    	boolean isSinging = false;
    	if(usersStatus != null){
	    	for(int i=0;i<usersStatus.size();i++){
				RoomUserStatus user = usersStatus.get(i);
				if(user.isSinging){
					isSinging = true;
					break;
				}
	    	}
    	}
    	return isSinging;
    }
    /**
     * Returns null when the uid is absent; getMicId below follows the same rule.
     */
    static String getMedia(List<RoomUserStatus> usersStatus, String uid){
        int index = findPositionByUid(usersStatus, uid);
        if(index >= 0){
        	return usersStatus.get(index).getUser().mMedia;                
        }else{
            return null;
        }
    }
    static String getMicId(List<RoomUserStatus> usersStatus, String uid){
        int index = findPositionByUid(usersStatus, uid);
        if(index >= 0){
            return usersStatus.get(index).getUser().mMicId;                
        }else{
            return null;
        }
    }
    
    /**
     * Reads one 16-bit little-endian sample every 258 bytes and sums their folded magnitudes. The
     * sum is capped at 32767 and divided by 128, so the result lies in 0..255. For example, bytes
     * 0x10,0x00 give 16 and bytes 0xFF,0xFF give 65535, which folds to 0. A total of 1280 gives
     * 10, and any total of 32767 or more gives 255.
     */
    static int getVolumeFromAudioData(byte[] data, int size){
        double volume = 0.0;
        double sum = 0.0;
        // 从buffer中抽样估算音量，小端在前，大端在后
        for (int i = 0; i < data.length; i += 258) {
            // 高位在后，所以左移8位
            int v = (data[i] & 0xFF) + ((data[i + 1] & 0xFF) << 8);
            // 取绝对值
            if (v >= 32768) {
                // Folds values that would be negative as signed 16-bit back into 0..32767.
                v = 65535 - v;
            }

            sum += Math.abs(v);
        }
        volume = sum;
        // 防止超出最大范围中断错误
        if (volume > 32767.0) {
            volume = 32767.0;
        }

        return (int) (volume / 128); 
    }
    /**
     * Updates every talk whose id equals the recipient's uid by bumping its unread count and
     * adding a Message to that talk's list. Only the last Message built is posted. Nothing is
     * posted when no talk matches, and no talk is created here.
     */
    public static void sendTalkMessageProcess(ChatMessage msg, List<Talk> talks, Map<String, List<Message>> roomMessages){
    	Message chatMessage = null;
		for(Talk talk : talks){
			if(talk.getId().equals(msg.mTo.mUid)){
				talk.setSummary(msg.mMessage);
				talk.setLastTime(System.currentTimeMillis());
				talk.setUnread(talk.getUnread() + 1);
				List<Message> messages = roomMessages.get(talk.getId());
				if(messages == null){
					messages = new ArrayList<Message>();
				}
				
				chatMessage = new Message();
				chatMessage.setSummary(msg.mMessage);
				if(msg.mTo != null){
					chatMessage.setToId(msg.mTo.mUid);
				}
				if(msg.mFrom != null){
					chatMessage.setFromId(msg.mFrom.mUid);
				}else{
					// An outgoing message with no sender is stamped with the current account's
					// uid.
					chatMessage.setFromId(Session.getCurrentAccount().uid);
				}
				messages.add(chatMessage);
				roomMessages.put(talk.getId(), messages);
			}
		}
		if(chatMessage != null){
        	EventBus.getDefault().post(new MessageEvent(2, chatMessage));
		}
    }

    /**
     * Finds the sender's talk, creating one from the sender's profile when absent. It then updates
     * the summary, time and unread count, appends a Message, and posts both events. The loop does
     * not break, so if several talks share the id, the last one wins.
     */
    public static void receiveTalkMessageProcess(ChatMessage msg, List<Talk> talks, Map<String, List<Message>> roomMessages){
	   Talk ptalk = null;
	   for(Talk talk : talks){
		   if(talk.getId().equals(msg.mFrom.mUid)){
			   ptalk = talk;
		   }
	   }
	   if(ptalk == null){
		   ptalk =  new Talk();
		   ptalk.setId(msg.mFrom.mUid);
		   ptalk.setName(msg.mFrom.getFullName());
		   ptalk.setFaceUrl(msg.mFrom.getFace(null));
		   ptalk.setUserRef(msg.mFrom);
		   ptalk.setLastTime(System.currentTimeMillis());
		   // A new talk is appended at the end of the list, whereas the system talk below is
		   // inserted at the front.
		   talks.add(ptalk);
	   }
	   ptalk.setSummary(msg.mMessage);
	   ptalk.setLastTime(System.currentTimeMillis());
	   ptalk.setUnread(ptalk.getUnread() + 1);
	   // A missing list is created and put back into the map, so the first message for a talk
	   // makes its entry.
	   List<Message> messages = roomMessages.get(ptalk.getId());
	   if(messages == null){
		   messages = new ArrayList<Message>();
	   }
	   Message chatMessage = new Message();
	   chatMessage.setSummary(msg.mMessage);
	   if(msg.mTo != null){
		   chatMessage.setToId(msg.mTo.mUid);
	   }
	   if(msg.mFrom != null){
		   chatMessage.setFromId(msg.mFrom.mUid);
	   }
	   messages.add(chatMessage);
	   roomMessages.put(ptalk.getId(), messages);
	   EventBus.getDefault().post(new MessageEvent(2, chatMessage));
	   EventBus.getDefault().post(new MessageEvent(1));
    }
    
    /**
     * Keeps one system conversation under a fixed id. An existing talk is updated in place.
     * Otherwise a new one, named from a string resource, is inserted at index 0 so it sits at the
     * front of the list.
     */
    public static void receiveSystemMessageProcess(SimpleMessage msg, List<Talk> talks, Map<String, List<Message>> roomMessages) {
    	 boolean istag = false;
    	 Talk ptalk = null;
         for(Talk talk : talks){
             if(talk.getId().equals("1452915")){
         	istag = true;
         	ptalk = talk;
         	ptalk.setSummary(msg.mMsg);
                 ptalk.setLastTime(System.currentTimeMillis());
                 ptalk.setFaceUrl(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM));
                 ptalk.setUnread(ptalk.getUnread() + 1);
             }
         }
         if(!istag){
        	 ptalk = new Talk();
             ptalk.setId("1452915");
             ptalk.setName(KShareApplication.getInstance().getResources().getString(R.string.room_sys_message_nick));
             ptalk.setSummary(msg.mMsg);
             ptalk.setLastTime(System.currentTimeMillis());
             ptalk.setFaceUrl(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM));
             ptalk.setUnread(ptalk.getUnread() + 1);
             // The new Talk starts with an unread count of 0, so the increment just above makes it
             // 1.
             talks.add(0, ptalk);
         }
         List<Message> messages = roomMessages.get(ptalk.getId());
         if(messages == null){
             messages = new ArrayList<Message>();
         }
         Message chatMessage = new Message();
         chatMessage.setSummary(msg.mMsg);
         // The sender id is the same fixed id as the system talk, so the message shows as coming
         // from that conversation.
         User system = new User();
         system.mUid = "1452915";
         chatMessage.setFromId(system.mUid);
         messages.add(chatMessage);
         roomMessages.put(ptalk.getId(), messages);
         EventBus.getDefault().post(new MessageEvent(2, chatMessage));
         EventBus.getDefault().post(new MessageEvent(1));
    }
    
    /**
     * Same flow as the SimpleMessage overload, but the summary is a formatted line built from the
     * sender's nickname, followed by a space and the text. The message extras are kept as the
     * Message's JSON text. msg.mFrom must be non-null here.
     */
    public static void receiveSystemMessageProcess(ChatMessage msg, List<Talk> talks, Map<String, List<Message>> roomMessages) {
   	 boolean istag = false;
   	 Talk ptalk = null;
        for(Talk talk : talks){
            if(talk.getId().equals("1452915")){
        	istag = true;
        	ptalk = talk;
        	ptalk.setSummary(msg.mMessage);
                ptalk.setLastTime(System.currentTimeMillis());
                ptalk.setFaceUrl(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM));
                ptalk.setUnread(ptalk.getUnread() + 1);
            }
        }
        if(!istag){
       	 ptalk = new Talk();
            ptalk.setId("1452915");
            ptalk.setName(KShareApplication.getInstance().getResources().getString(R.string.room_sys_message_nick));
            ptalk.setSummary(msg.mMessage);
            ptalk.setLastTime(System.currentTimeMillis());
            ptalk.setFaceUrl(UrlConfig.urlForApiKey(APIKey.APIKey_GET_FACE_SYSTEM));
            ptalk.setUnread(ptalk.getUnread() + 1);
            talks.add(0, ptalk);
        }
        List<Message> messages = roomMessages.get(ptalk.getId());
        if(messages == null){
            messages = new ArrayList<Message>();
        }
        Message chatMessage = new Message();
		String tips = KShareApplication.getInstance().getResources()
				.getString(R.string.from_sb_private_message, msg.mFrom.mNickname);
		String target = msg.mMessage;
		chatMessage.setJsonText(msg.mMessageExtends);
		chatMessage.setSummary(tips + " " + target);
        User system = new User();
        system.mUid = "1452915";
        chatMessage.setFromId(system.mUid);
        messages.add(chatMessage);
        roomMessages.put(ptalk.getId(), messages);
        EventBus.getDefault().post(new MessageEvent(2, chatMessage));
        EventBus.getDefault().post(new MessageEvent(1));
   }
    
    /**
     * Appends an already built Message under the room id. It neither touches talks nor posts
     * events.
     */
    public static void sendGameMessageProcess(Message msg, String roomId, Map<String, List<Message>> roomMessages){
    	List<Message> messages = roomMessages.get(roomId);
    	if(messages == null){
    		messages = new ArrayList<Message>();
    	}
    	messages.add(msg);
    	roomMessages.put(roomId, messages);
    }

    /**
     * Only messages with a sender are handled. They are filed under the sender's talk, created if
     * needed, as in receiveTalkMessageProcess.
     */
    public static void receiveGameMessageProcess(RoomGamePhizMessage msg, List<Talk> talks, Map<String, List<Message>> roomMessages){
 	   	   if(msg.from != null) {
 	   		   Talk ptalk = null;
 	   		   for(Talk talk : talks){
 	   			   if(talk.getId().equals(msg.from.mUid)){
 	   				   ptalk = talk;
 	   			   }
 	   		   }
 	   		   if(ptalk == null){
 	   			   ptalk =  new Talk();
 	   			   ptalk.setId(msg.from.mUid);
 	   			   ptalk.setName(msg.from.getFullName());
 	   			   ptalk.setFaceUrl(msg.from.getFace(null));
 	   			   ptalk.setUserRef(msg.from);
 	   			   ptalk.setLastTime(System.currentTimeMillis());
 	   			   talks.add(ptalk);
 	   		   }
 	   		   // Removes every bracket and keeps the text before the first colon, then the next
 	   		   // line wraps it back in brackets. For example, "[abc:xyz]" becomes "[abc]". Text
 	   		   // with no colon keeps all of its unbracketed content.
 	   		   String nickname = "[" + msg.getText().replace("[", "").replace("]", "").split(":")[0];
 	   		   ptalk.setSummary(nickname + "]");
 	   		   ptalk.setLastTime(System.currentTimeMillis());
 	   		   ptalk.setUnread(ptalk.getUnread() + 1);
 	   		   List<Message> messages = roomMessages.get(ptalk.getId());
 	   		   if(messages == null){
 	   			   messages = new ArrayList<Message>();
 	   		   }
 	   		   Message chatMessage = new Message();
 	   		   chatMessage.setSummary(msg.getText());
 	   		   chatMessage.setText(msg.getText());
 	   		   // Type "game" marks these apart from the plain chat Messages built above, which get
 	   		   // no type here.
 	   		   chatMessage.setType("game");
 	   		   if(msg.to != null){
 	   			chatMessage.setToId(msg.to.mUid);
 	   		   }
 	   		   if(msg.from != null){
 	   			chatMessage.setFromId(msg.from.mUid);
 	   		   }
 	   		   messages.add(chatMessage);
 	   		   roomMessages.put(ptalk.getId(), messages);
 	   		   EventBus.getDefault().post(new MessageEvent(2, chatMessage));
 	   		   EventBus.getDefault().post(new MessageEvent(1));
 	   	   }
    }
    
    // 不显示的错误信息
    private static boolean showMessage(int code){
    	// Returns false only for code 509, so that code alone is never shown to the user.
    	boolean isShow = false;
    	switch (code) {
			case 509:
				break;
			default:
				isShow = true;
				break;
		}
    	return isShow;
    }

}
