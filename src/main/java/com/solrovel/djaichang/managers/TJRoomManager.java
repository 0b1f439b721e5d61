package com.solrovel.djaichang.managers;

import android.util.SparseArray;

import com.gallavia.base.net.resp.RespBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Recommended live rooms placed between songs on the home lists and over the player. It hands out
 * a random recommended room, keeps the room chosen for a list position so a row keeps its room
 * while it is rebound, and stops handing rooms to the home lists while the home page is hidden.
 */
public class TJRoomManager {
    /** How long the player shows a recommended room, in seconds. */
    private static final int PLAYER_ROOM_SHOW_TIME = 10;

    private static final TJRoomManager instance = new TJRoomManager();

    private final List<RespBody.TJRoomListBean.TJRoomInfo> rooms = new ArrayList<>();
    /**
     * Remembers the room given to each list position so a rebound row shows the same room. Entries
     * are only added or replaced here, never removed.
     */
    private final SparseArray<RespBody.TJRoomListBean.TJRoomInfo> positionRooms = new SparseArray<>();
    private final Random random = new Random();
    /** The home page is hidden: its room previews stop. */
    private boolean homePaused = false;
    /** Whether room previews may play; false while the player screen is open. */
    private boolean playAllowed = true;

    public static TJRoomManager getInstance() {
        return instance;
    }

    /**
     * @param paused true when the home page goes to the background, false when it shows again
     */
    public synchronized void changeStatus(boolean paused) {
        homePaused = paused;
    }

    /**
     * @param allowed false while the player screen is open, true after it closes
     */
    public synchronized void changePlayStatus(boolean allowed) {
        playAllowed = allowed;
    }

    public synchronized boolean hasRoom() {
        return !rooms.isEmpty();
    }

    public synchronized int getTJRoomSize() {
        return rooms.size();
    }

    /**
     * @return a random recommended room, null when there is none
     */
    public synchronized RespBody.TJRoomListBean.TJRoomInfo getRandomRoom() {
        if (rooms.isEmpty()) {
            return null;
        }
        // nextInt(n) returns 0..n-1, so any room can be picked. The empty check above is needed
        // because nextInt(0) throws.
        return rooms.get(random.nextInt(rooms.size()));
    }

    /**
     * The room for a home list row: the one given to that position before, else a new random
     * one. None while the home page is hidden or previews may not play.
     */
    public synchronized RespBody.TJRoomListBean.TJRoomInfo getFollowOrTJRandomRoom(int position) {
        // Checked before the lookup, so a hidden page or an open player neither picks nor stores a
        // room.
        if (homePaused || !playAllowed) {
            return null;
        }
        RespBody.TJRoomListBean.TJRoomInfo room = positionRooms.get(position);
        // A stored room that is no longer in rooms gets replaced. A null pick is not stored, so
        // the position tries again on its next bind.
        if (room == null || !rooms.contains(room)) {
            room = getRandomRoom();
            if (room != null) {
                positionRooms.put(position, room);
            }
        }
        return room;
    }

    /**
     * @return the room to recommend over the player, null when there is none
     */
    public synchronized RespBody.TJRoomListBean.TJRoomInfo getPlayerTJRoomInfo() {
        return getRandomRoom();
    }

    /**
     * @return how long the player shows a recommended room, in seconds
     */
    public int getPlayerTJRoomShowTime() {
        return PLAYER_ROOM_SHOW_TIME;
    }
}
