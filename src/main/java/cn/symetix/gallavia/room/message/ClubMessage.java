/*
 * Family/club event notice. parseOut maps "op" to a ClubMessageType and then narrows apply_result
 * by "result" and leave by "src" into the types with "__" keys. It then reads text and panel, and
 * builds a fresh User and Club from the same top-level JSON object.
 */
package cn.symetix.gallavia.room.message;

import android.text.TextUtils;

import com.garretra.kshare.requestobjs.Club;
import com.garretra.kshare.requestobjs.Room;

import org.json.JSONObject;

public class ClubMessage extends LiveMessage {

    public static enum ClubMessageType {
        /**
         * The constants with "__" keys are normally reached through the narrowing in parseOut; an
         * empty or unknown op gives NO_SURPORT.
         */
        JOIN("join"), LEAVE("leave"), DISSOLVE("dissolve"), APPLY("apply"), APPLY_RESULT("apply_result"), APPLY_DISAGREE(
                "__apply_disagree"), APPLY_AGREE("__apply_agree"), LEAVE_By_User("__leave_user"), LEAVE_By_Admin(
                "__leave_admin"), NO_SURPORT("__no_surport");

        private String mKey = "__no_surport";

        private ClubMessageType(String key) {
            mKey = key;
        }

        public static ClubMessageType getClubMessageType(String key) {
            if (TextUtils.isEmpty(key)) {
                return NO_SURPORT;
            }
            for (ClubMessageType type : ClubMessageType.values()) {
                if (type.mKey.equalsIgnoreCase(key)) {
                    return type;
                }
            }
            return NO_SURPORT;
        }
    }

    public ClubMessageType mType = ClubMessageType.NO_SURPORT;
    public PanelType mPanel = PanelType.Public;
    public Club mClub;
    public String mMsg = "";
    public User mClubUser;

    public ClubMessage(Room r) {
        super(r);
        this.mKey = MessageKey.Message_Family;
    }

    @Override
    public void parseOut(JSONObject out) {
        super.parseOut(out);
        // A null or empty object leaves every field at its default.
        if (out == null || out.length() == 0)
            return;
        mType = ClubMessageType.getClubMessageType(out.optString("op"));
        // op "apply_result" with result "allow" becomes APPLY_AGREE, "deny" becomes
        // APPLY_DISAGREE, and any other result stays APPLY_RESULT.
        if (mType == ClubMessageType.APPLY_RESULT) {
            String result = out.optString("result", "");
            if (result.equalsIgnoreCase("allow"))
                mType = ClubMessageType.APPLY_AGREE;
            else if (result.equalsIgnoreCase("deny"))
                mType = ClubMessageType.APPLY_DISAGREE;
        }
        // src "user" or "admin" selects the sub-type; any other src stays LEAVE.
        if (mType == ClubMessageType.LEAVE) {
            String result = out.optString("src", "");
            if (result.equalsIgnoreCase("user"))
                mType = ClubMessageType.LEAVE_By_User;
            else if (result.equalsIgnoreCase("admin"))
                mType = ClubMessageType.LEAVE_By_Admin;
        }
        mMsg = out.optString("text", "");
        mPanel = PanelType.getType(out.optString("panel", ""));
        if (this.mClubUser != null) {
            mClubUser = null;
        }
        // Both the user and the club are parsed from the top-level object, not from a nested one,
        // so each parse replaces the earlier objects.
        mClubUser = new User();
        mClubUser.parseUser(out);
        if (this.mClub != null) {
            mClub = null;
        }
        mClub = new Club();
        mClub.parseClub(out, false);

    }
}
