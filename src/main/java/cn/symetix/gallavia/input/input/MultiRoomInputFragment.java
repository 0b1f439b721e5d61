package cn.symetix.gallavia.input.input;

import android.os.Bundle;

import cn.symetix.gallavia.input.InputFragment;
import cn.symetix.gallavia.room.message.User;

import com.garretra.kshare.requestobjs.Gift;
import com.garretra.kshare.requestobjs.Room;

import java.util.ArrayList;

/**
 * A room chat input that reads its room, recipient, private flag and gift list from arguments in
 * onCreate, then applies room-specific limits.
 */
public class MultiRoomInputFragment extends RoomInputFragment {
    private static final String EXTRA_ROOM = "mRoom";
    private static final String EXTRA_USER = "sendToUser";
    private static final String EXTRA_PRIVATE = "isPrivate";
    private static final String EXTRA_HAN_HUA = "mHanHua";

    /**
     * Arguments are attached to a new instance so they survive the framework recreating the
     * fragment.
     */
    public static MultiRoomInputFragment getInstance(Room room, User sendToUser, boolean isPrivate, ArrayList<Gift> gifts) {
        MultiRoomInputFragment frag = new MultiRoomInputFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ROOM, room);
        bundle.putSerializable(EXTRA_USER, sendToUser);
        bundle.putBoolean(EXTRA_PRIVATE, isPrivate);
        bundle.putSerializable(EXTRA_HAN_HUA, gifts);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every value is read back under the same keys used in getInstance; the room must be
        // non-null because its talk_fre_time is read right after.
        mRoom = (Room) getArguments().getSerializable(EXTRA_ROOM);
        sendToUser = (User) getArguments().getSerializable(EXTRA_USER);
        isPrivate = getArguments().getBoolean(EXTRA_PRIVATE);
        mHanHua = (ArrayList<Gift>) getArguments().getSerializable(EXTRA_HAN_HUA);
        // The room's own talk interval sets the talk time limit; messages are capped at 300
        // characters, and the input closes on close.
        setTalkTimeSeconds(mRoom.talk_fre_time);
        setInputMaxLength(300);
        setCloseMode(InputFragment.CLOSEMODE.CLOSE_INPUT);
        setBlankEnable(true);
        setDanmuDraftEnable(false);
        setShowRoomPhiz(true);
    }
}
