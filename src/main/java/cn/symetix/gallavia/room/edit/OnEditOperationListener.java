/*
 * Callbacks through which the room edit dialogs return results to their host; each dialog calls
 * the method for its own setting.
 */
package cn.symetix.gallavia.room.edit;

import cn.symetix.gallavia.room.bean.RoomMode;

public interface OnEditOperationListener {
    /**
     * 获取输入框的输入
     *
     * @param type
     * @param input
     */
    void onGetInput(int type, String input);

    void onRoomLimit(int type, String limit);

    void onSelectMode(RoomMode roomMode);

    void onSongChooseMode(int mode);

    void onMultiStatus(int count);

    void onSetMaxGiftFinish();
}
