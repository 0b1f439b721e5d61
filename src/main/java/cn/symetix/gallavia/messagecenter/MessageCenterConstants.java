/*
 * Holds two string key constants for message-center code to share.
 */
package cn.symetix.gallavia.messagecenter;

public class MessageCenterConstants {
	public static final String MessageCenter_ExtendData = "extends";
	
	public static final String MessageCenter_ExtendError = "extend_error";
}
