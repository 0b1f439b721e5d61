/*
 * Holds no state; its type alone is the signal.
 */
package cn.symetix.gallavia.room.agora.event;

public class LiveConfigRefreshEvent {
    /*
    * 更新直播间配置文件
    * */
    public LiveConfigRefreshEvent() {

    }
}
