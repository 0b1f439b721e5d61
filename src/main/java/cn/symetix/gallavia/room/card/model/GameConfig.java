package cn.symetix.gallavia.room.card.model;

import cn.gallavia.blackbeauty.base.bean.BaseModel;

/**
 * Where the room's card game server listens, as answered by the game server config request.
 */
public class GameConfig extends BaseModel {
    public String addr;
    public int port;
    /** Signature to log in to the game server with. */
    public String livesig;

    /**
     * livesig is left out, so printing a config never shows the signature.
     */
    @Override
    public String toString() {
        return "GameConfig{addr='" + addr + "', port=" + port + "}";
    }
}
