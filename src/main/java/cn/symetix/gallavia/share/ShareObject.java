/*
 * Serializable share payload describing a room, passed through fragment arguments to the share
 * dialog. Both room constructors fill id, title, nickname and a default picture from the room.
 * initShareContent then replaces the given text with a ThirdConfig template when one exists for
 * the platform and template type. String fields start empty rather than null.
 */
package cn.symetix.gallavia.share;

import android.text.TextUtils;

import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.requestobjs.Room;
import com.garretra.kshare.requestobjs.ThirdConfig;
import com.garretra.kshare.requestobjs.ThirdConfig.ThirdInfo;
import com.garretra.kshare.requestobjs.ThirdConfig.ThirdInfoType;
import com.garretra.kshare.requestobjs.ThirdConfig.ThirdType;

import java.io.Serializable;

public class ShareObject implements Serializable {

	private static final long serialVersionUID = -2160934415820401788L;
	// 描述
	public String shareContent = "";
	// 默认图片的Url
	public String picDefaultUrl = "";
	// 分享图片的Url
	public String picUrl = "";
	public String picPath = "";// 图片存储地址
	// 分享URL
	public String shareUrl = "";
	// 房间ID或者微博ID
	public String id = "";
	// 分享标题
	public String shareTitle = "";
	// 分享昵称
	public String shareNikeName = "";
	public Room room;
	public ThirdType mType;
	public ThirdInfoType mInfoType;


	public ShareObject() {

	}
	/**
	 * 通过分享样式创建分享对象 ShareObject
	 * 
	 * @param room
	 * @param infoType 房间宣传模版类型
	 * @param shareContent 默认描述
	 */
	public ShareObject(Room room, ThirdInfoType infoType, String shareContent) {
		this.room = room;
		// A missing owner is replaced on the passed Room itself, which changes the caller's room;
		// this keeps the owner reads below from failing on null.
		if (this.room.owner == null)
			this.room.owner = new User();
		// This constructor always targets SINA.
		this.mType = ThirdType.SINA;
		this.mInfoType = infoType;
		this.shareContent = shareContent;
		this.id = this.room.rid;
		// The title is read from the static OnekeyShare.shareTitle when the object is built.
		this.shareTitle = OnekeyShare.shareTitle;
		this.shareNikeName = this.room.owner.mNickname;
		
		// A null or empty pic_mid falls back to the owner's face URL.
		if(TextUtils.isEmpty(this.room.pic_mid)) {
			this.picDefaultUrl  = this.room.owner.getFace(null);
		} else {
			this.picDefaultUrl = this.room.pic_mid;

		}
		
		// No topic here, so any template is formatted with a null topic.
		initShareContent(shareContent,room,null);
	}

	public ShareObject(Room room, ThirdInfoType infoType, String shareContent, ThirdType mType,String topic) {
		this.room = room;
		if (this.room.owner == null)
			this.room.owner = new User();
		// Null or None falls back to SINA, so mType is never null or None after this.
		if (mType == null||mType== ThirdType.None)
			this.mType = ThirdType.SINA;
		else
			this.mType = mType;
		this.mInfoType = infoType;
		this.id = this.room.rid;
		this.shareTitle = OnekeyShare.shareTitle;
		this.shareNikeName = this.room.owner.mNickname;

		if(TextUtils.isEmpty(this.room.pic_mid)) {
			this.picDefaultUrl  = this.room.owner.getFace(null);
		} else {
			this.picDefaultUrl = this.room.pic_mid;

		}

		// This constructor sets shareContent only inside initShareContent, which assigns it in
		// both branches.
		initShareContent(shareContent,room,topic);
	}
	private void initShareContent(String shareContent,Room room,String topic){
		// Looks up by platform and template type. When a template is found, its message and image
		// URL are used; otherwise the caller's text is kept and picUrl stays empty.
		ThirdInfo info = ThirdConfig.getThirdInfo(this.mType, this.mInfoType);
		if (info != null) {
			this.shareContent = info.formatMsg(room, topic);
			this.picUrl = info.imgurl;
		} else
			this.shareContent = shareContent;
	}

}
