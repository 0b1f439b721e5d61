/*
 * Callback a room screen implements so other components can ask about users and room lists, and
 * can report camera actions, camera surface changes and messages back to it. Queries return
 * values; the on-methods only notify.
 */
package cn.symetix.gallavia.room.agora.listener;

import android.view.SurfaceView;

import cn.symetix.gallavia.input.phiz.game.RoomGameHelper;
import cn.symetix.gallavia.message.model.Message;
import cn.symetix.gallavia.message.model.Talk;
import cn.symetix.gallavia.room.message.User;
import cn.symetix.gallavia.room.test.EventMessage;

import java.util.List;
import java.util.Map;

public interface OnCommunicationListener {
    /**
     * The only action constant declared here.
     */
    public static final int ACTION_SWITCH_CAMERA = 0;

    public boolean isOnMic(User user);

    public int getSilent(User user);

    public boolean isSinging(User user);

    public List<Talk> getTalkList();

    public Map<String, List<Message>> getChatMessageMap();

    public int getGiftRecordNum();

    public int getClubApplyNum();

    public RoomGameHelper getRoomGameHelper();

    public void onCameraAction(int action);

    public void onCameraStop();

    public void onCameraSurfaceChanged(SurfaceView surfaceView);

    public void onMessageToHandle(EventMessage message);
}
