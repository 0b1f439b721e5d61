/*
 * Event pairing an int type code, for which constants 1 and 2 are defined, with a url string.
 */
package cn.symetix.gallavia.room.event;

public class WebViewEvent {
	public static final int TYPE_RICH_LIST = 1;
	public static final int TYPE_SING_LIST = 2;
	public int type;
	public String url;
	
	public WebViewEvent(int type,String url) {
		this.type = type;
		this.url = url;
	}
}
