/*
 * Event posted by the share dialog with the share kind (1 or 2, per the constants) and the user's
 * typed text.
 */
package cn.symetix.gallavia.share;

public class ShareMessageEvent {
	public int mType;
	public String content;
	public static final int TYPE_SHARE_TOPIC=1;
	public static final int TYPE_SHARE_ROOM=2;
	public ShareMessageEvent(int type,String content){
		this.mType=type;
		this.content=content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
