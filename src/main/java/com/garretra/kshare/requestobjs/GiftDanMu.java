/*
 * A plain serializable record for one gift in a danmu list. It holds the sender's uid, nickname
 * and face, the gift's animation download paths and checksums, and the count, and it marks whether
 * the entry is free or paid.
 */
package com.garretra.kshare.requestobjs;

import java.io.Serializable;

public class GiftDanMu extends RequestObj implements java.io.Serializable {

	/**
	 * Separates free entries from normal ones; GiftDanMuList keeps the two kinds in separate
	 * lists.
	 */
	public enum GiftDanMuType {
		GIFT_DAN_MU_FREE,
		GIFT_DAN_MU
	}

	public String uid;
	public String gid;
	public String nickname;
	public String face;
	public String animation;//礼物是否有特效 0无 1有
	public String animationbpath;//大礼物图片下载地址
	public String animationspath;//小礼物图片下载地址
	public String animationbmd5;
	public String animationsmd5;
	public int giftcount;
	public String location;
	/**
	 * A new entry counts as a normal, non-free danmu until its type is changed.
	 */
	public GiftDanMuType type = GiftDanMuType.GIFT_DAN_MU;
	public String videoanimation;//是否有视频特效 0无 1有
	public String animationvideopath;
	public int videosound;//是否有视频自带音乐 0无 1有
	public String animationVideoMd5;
	public String iconpath_s;
	public String alpha_pos;

}
