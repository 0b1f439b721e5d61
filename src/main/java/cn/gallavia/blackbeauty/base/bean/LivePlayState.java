/*
 * Serializable list model that also carries the room id rid.
 */
package cn.gallavia.blackbeauty.base.bean;

import java.io.Serializable;

public class LivePlayState extends BaseListModel implements Serializable{
	public String rid;//房间号
}
