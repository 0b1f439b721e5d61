package cn.symetix.gallavia.room.message;

import com.garretra.kshare.requestobjs.Song;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The accompaniment a mic user is singing to, as carried in the "banzou" object of a room user.
 * It holds the same fields as cn.gallavia.blackbeauty.base.bean.Banzou (bzid, name, singer,
 * bztime) plus the room's parsing. A local accompaniment has the bzid Song.LOCAL_BZID ("-1").
 */
public class Banzou implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bzid = "";
    public String name = "";
    public String singer = "";
    /** Song length in seconds; 0 when unknown. */
    public int bztime = 0;

    /**
     * A null object leaves the fields as they are.
     */
    public void parseBanzou(JSONObject json) {
        if (json == null)
            return;
        // Each absent key resets its field to empty or 0. Only a null object keeps the old values.
        bzid = json.optString("bzid", "");
        name = json.optString("name", "");
        singer = json.optString("singer", "");
        bztime = json.optInt("bztime", 0);
    }

    public boolean isLocalSong() {
        // Compared as strings with the constant as receiver, so a null bzid gives false instead of
        // throwing.
        return Song.LOCAL_BZID.equals(bzid);
    }

    @Override
    public String toString() {
        return "Banzou{bzid='" + bzid + "', name='" + name + "', singer='" + singer + "', bztime=" + bztime + "}";
    }
}
