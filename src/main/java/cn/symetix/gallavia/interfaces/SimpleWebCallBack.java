/*
 * Single-method callback that RoomPushActivityDialogLogic hands to every web dialog it launches.
 */
package cn.symetix.gallavia.interfaces;

public interface SimpleWebCallBack {
	// 对话框关闭
	void dialogDismiss();
}
