/*
 * Holds nine integer video settings that Gson fills from JSON by matching each key to a field of
 * the same name, so {"w":640,"fps":15} gives w 640, fps 15 and 0 for the other seven.
 */
package com.garretra.kshare.requestobjs;

import com.google.gson.Gson;

public class VideoParam {
	private int log;
	private int level;
	private int gop;
	private int w;
	private int h;
	private int baudrate;
	private int fps;
	private int waitcount;
	private int quality;
	
	
	/**
	 * Any exception from Gson, such as malformed JSON, is caught and replaced by a new VideoParam
	 * with every field 0. Keys that match no field are ignored, and a field whose key is absent
	 * stays 0.
	 */
	public static VideoParam parseFromJson(String json) {
		VideoParam param = null;
		try {
			Gson gson = new Gson();
			param = gson.fromJson(json, VideoParam.class);
		} catch (Exception e) {
			param = new VideoParam();
		}
		
		return param;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getGop() {
		return gop;
	}
	public void setGop(int gop) {
		this.gop = gop;
	}
	public int getW() {
		return w;
	}
	public void setW(int w) {
		this.w = w;
	}
	public int getH() {
		return h;
	}
	public void setH(int h) {
		this.h = h;
	}
	
	public int getBaudrate() {
		return baudrate;
	}
	public void setBaudrate(int baudrate) {
		this.baudrate = baudrate;
	}
	public int getFps() {
		return fps;
	}
	public void setFps(int fps) {
		this.fps = fps;
	}
	public int getWaitcount() {
		return waitcount;
	}
	public void setWaitcount(int waitcount) {
		this.waitcount = waitcount;
	}
	public int getLog() {
		return log;
	}
	public void setLog(int log) {
		this.log = log;
	}
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}

}
