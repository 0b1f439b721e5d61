/*
 * Stores the given bzid; getLyricInfo has an empty body and sends no request.
 */
package com.garretra.kshare.requestobjs;

public class AcLrc extends RequestObj {
	private String mBzid = null;
	private String mLyric = null;


	public AcLrc(String _bzid) {
		this.mBzid = _bzid;
	}

	/**
	 * 获取歌曲LRC信息
	 */
	public void getLyricInfo(){

	}
}
