/*
 * Chooses a handler for each chat message and uses it to build and fill that message's row.
 * getItemViewType sorts a message into one of nine types. It looks at the broadcast type, at JSON
 * matchers, at the message type string, and at a data type taken from the JSON. getItemLayout
 * creates a new handler for that type, keeps it in a shared field and returns the handler's view.
 * onBindHolder then passes the holder, the message and the message before it to that same handler.
 * So binding depends on getItemLayout having just run for the same row.
 */
package cn.symetix.gallavia.dynamic;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import cn.symetix.gallavia.dynamic.handler.GameMessageHandler;
import cn.symetix.gallavia.dynamic.handler.GuangchuangMessageHandler;
import cn.symetix.gallavia.dynamic.handler.IViewHandler;
import cn.symetix.gallavia.dynamic.handler.IncludeMessageHandler;
import cn.symetix.gallavia.dynamic.handler.JingxuanMessageHandler;
import cn.symetix.gallavia.dynamic.handler.RegionBillboardMessageHandler;
import cn.symetix.gallavia.dynamic.handler.RichViewHandler;
import cn.symetix.gallavia.dynamic.handler.ShareTopicRoomMessageHandler;
import cn.symetix.gallavia.dynamic.handler.TextMessageHandler;
import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.message.ChatMessage;

public class MultiMessageAdapter extends BaseMessageAdapter {
	/**
	 * 不可超过20， item type从id　0后开始算
	 */
	private static final int MAX_VIEW_TYPE = 20;
	/**
	 * Replaced on every getItemLayout call; onBindHolder always uses whichever handler was created
	 * last.
	 */
	private IViewHandler viewHandler;
	
	private FragmentActivity context;
	private Talk talk;
	private RoomGameHelper mRoomGameHelper;

	/**
	 * True unless the four-argument constructor passes false; only the text and game handlers
	 * receive it.
	 */
	private boolean canClickAvatar = true;
	/**
	 * Passed only to the handler for express messages.
	 */
	private OnMessageTouchListener mOnMessageTouchListener;
	public void setOnMessageTouchListener(OnMessageTouchListener listener){
		this.mOnMessageTouchListener = listener;
	}
	public interface OnMessageTouchListener {
		void onHideMessageView();
	}

	public MultiMessageAdapter(FragmentActivity context, Talk talk) {
		super(context);
		this.context = context;
		this.talk = talk;
	}

	/**
	 * The helper is used only by the game handler; with the two-argument constructor it stays
	 * null.
	 */
	public MultiMessageAdapter(FragmentActivity context, Talk talk, boolean canClickAvatar, RoomGameHelper helper) {
		this(context, talk);
		this.canClickAvatar = canClickAvatar;
		mRoomGameHelper = helper;
	}

	/** 文字 */
	private static final int TYPE_MESSAGE_TEXT = 1;
	/** 快播表情 */
	private static final int TYPE_MESSAGE_EXPRESS = 2;
	/** 包含类型 包含贴图 图片 视频 */
	private static final int TYPE_MESSAGE_INCLUDE = 3;
	/** 直播预告 */
	private static final int TYPE_MESSAGE_REGION_BILLBOARD = 4;
	/** ++推荐 */
	private static final int TYPE_MESSAGE_JINGXUAN = 5;
	/** 广场 */
	private static final int TYPE_MESSAGE_GUANGCHANG = 6;

	/**
	 * Share-topic and share-room types are separate values, but both get the same handler in
	 * getItemLayout.
	 */
	private static final int TYPE_MESSAGE_SHARE_TOPIC = 7;

	private static final int TYPE_MESSAGE_SHARE_ROOM = 8;
	/** 小游戏 */
	private static final int TYPE_MESSAGE_GAME = 9;

	/**
	 * The checks run in a fixed order and the first match wins. For example, a message whose type
	 * is "game" but whose JSON passes the include matcher is classed as TYPE_MESSAGE_INCLUDE.
	 */
	@Override
	public int getItemViewType(int position) {
		Message message = mList.get(position);
		Log.d("MultiMessageAdapter", "Message: " + message);
		// The express broadcast type is checked before the JSON is inspected, so it overrides
		// every other rule.
		if (message.getBroadcastType() == ChatMessage.ChatBroadcastType.EXPRESS) {
			return TYPE_MESSAGE_EXPRESS;
		}
		boolean isAt = new IncludeMessage().match(message.getJsonText());
		if (isAt) {
			return TYPE_MESSAGE_INCLUDE;
		}

		if ("shareTopic".equals(message.getType())) {
			return TYPE_MESSAGE_SHARE_TOPIC;
		}
		if ("shareRoom".equals(message.getType())) {
			return TYPE_MESSAGE_SHARE_ROOM;
		}

		// The JSON is parsed again by a second matcher instance to get the data type. 35 maps to
		// the billboard type, 36 to jingxuan, and any other value to guangchang.
		boolean isGuangchang = new GuangchangMessage().match(message.getJsonText());
		if (isGuangchang) {
			int dataType = new GuangchangMessage().getDataType(message.getJsonText());
			switch (dataType) {
				case 35:{
					return TYPE_MESSAGE_REGION_BILLBOARD;
				}
				case 36:{
					return TYPE_MESSAGE_JINGXUAN;
				}
				default:{
					return TYPE_MESSAGE_GUANGCHANG;
				}
			}
		}

		// The game check runs only after the guangchang matcher has failed.
		if ("game".equals(message.getType())) {
			return TYPE_MESSAGE_GAME;
		}
		return TYPE_MESSAGE_TEXT;
	}

	@Override
	public View getItemLayout(int position, ViewGroup parent) {
		// The type is worked out again here rather than cached, so both methods agree only if the
		// message at this position has not changed.
		int type = getItemViewType(position);
		Log.d("MultiMessageAdapter", "Message Type: " + type);
		switch (type) {
			case TYPE_MESSAGE_TEXT: {
				viewHandler = new TextMessageHandler(context, parent, talk, canClickAvatar);
				break;
			}
			case TYPE_MESSAGE_EXPRESS: {
				viewHandler = new RichViewHandler(context, parent);
				viewHandler.setOnMessageTouchListener(mOnMessageTouchListener);
				break;
			}
			case TYPE_MESSAGE_INCLUDE: {
				viewHandler = new IncludeMessageHandler(context, parent, talk);
				break;
			}
			case TYPE_MESSAGE_REGION_BILLBOARD:{
				viewHandler = new RegionBillboardMessageHandler(context, parent, talk);
				break;
			}
			case TYPE_MESSAGE_JINGXUAN:{
				viewHandler = new JingxuanMessageHandler(context, parent, talk);
				break;
			}
			case TYPE_MESSAGE_GUANGCHANG:{
				viewHandler = new GuangchuangMessageHandler(context, parent, talk);
				break;
			}
			// The two share types fall through to one handler.
			case TYPE_MESSAGE_SHARE_ROOM:
			case TYPE_MESSAGE_SHARE_TOPIC:{
				viewHandler = new ShareTopicRoomMessageHandler(context, parent, talk);
				break;
			}
			case TYPE_MESSAGE_GAME:{
				viewHandler = new GameMessageHandler(context, parent, talk, canClickAvatar, mRoomGameHelper);
				break;
			}
			// getItemViewType returns only values 1 to 9, all listed above, so this is a fallback
			// to the text handler.
			default:{
				viewHandler = new TextMessageHandler(context, parent, talk, canClickAvatar);
				break;
			}
		}
		// The handler that built this view stays in viewHandler, where onBindHolder will use it.
		return viewHandler.getItemView();
	}

	@Override
	public void onBindHolder(MessageViewHolder holder, int position, ViewGroup parent) {
		// Each row gets the message before it. Position 0 gets null, so for example row 3 is
		// passed items 3 and 2.
		if(position > 0){
			viewHandler.handle(parent, holder, mList.get(position), mList.get(position-1), position);
		}else{
			viewHandler.handle(parent, holder, mList.get(position), null, position);
		}
	}

	@Override
	public int getViewTypeCount() {
		// The types in use run from 1 to 9, all below this count.
		return MAX_VIEW_TYPE;
	}

}
