/*
 * Holds a list of songs to play, each wrapping a WeiBo post with an optional Account.
 */
package com.garretra.kshare.requestobjs;

import java.util.ArrayList;
import java.util.List;

public class PlayMusics {
	
	public List<Music> urls = new ArrayList<Music>();

	public static class Music{

		public Account account;
		public WeiBo weibo;
		public Music(WeiBo weibo){

			this.weibo = weibo;
		}
	}
}
