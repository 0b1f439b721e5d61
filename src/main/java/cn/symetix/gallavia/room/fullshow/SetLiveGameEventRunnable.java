/*
 * When run, passes the stored LiveGame to the join message's fragment through setLiveGameEvent,
 * together with the fragment's isHostMic(). Both the fragment and the host-mic state are read at
 * run time, not when the runnable is built.
 */
package cn.symetix.gallavia.room.fullshow;

import com.garretra.kshare.requestobjs.LiveGame;

class SetLiveGameEventRunnable
        implements Runnable {
    private final LiveGame liveGame;
    private final FullShowLiveRoomFragment.JoinMessage message;

    SetLiveGameEventRunnable(FullShowLiveRoomFragment.JoinMessage fullShowLiveJoinMessage, LiveGame reportMessageEvent) {
        message = fullShowLiveJoinMessage;
        liveGame = reportMessageEvent;
    }

    @Override
    public void run() {
        message.fragment.setLiveGameEvent(liveGame, message.fragment.isHostMic());
    }
}
