/*
 * Recognises and parses JSON message text whose data_type is one the item type supports. match
 * only checks for such a JSON object. parseOut fills this object's item and text fields and
 * returns itself, or returns null when the text is not such a message. Subclasses use getDataType
 * to match on the raw data_type.
 */
package cn.symetix.gallavia.dynamic;

import com.garretra.kshare.requestobjs.GuangChang;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场项
 *
 */
public class GuangchangMessage extends RichTextMessage<GuangchangMessage> {
    public GuangChang.Item mItem = new GuangChang.Item();
    public String summary, actionText, content;
    public boolean isLiveGuessGame = false;

    @Override
    public boolean match(String text) {
        int type;
        // Text not starting with '{' is rejected before any JSON parsing.
        if (!text.startsWith("{")) {
            return false;
        }

        try {
            JSONObject mJSONObject = new JSONObject(text);
            // optInt returns -1 when the key is missing or not numeric, so a data_type of -1
            // counts as absent.
            if (mJSONObject.optInt("data_type", -1) != -1) {
                type = mJSONObject.optInt("data_type");
                // A throwaway item answers isSupport, leaving mItem untouched.
                GuangChang.Item item = new GuangChang.Item();
                item.datatype = String.valueOf(type);
                return item.isSupport();
            } else
                return false;
        } catch (JSONException e) {
        }
        // Malformed JSON also ends here and yields false.
        return false;
    }

    public int getDataType(String text) {
        int type;
        if (!text.startsWith("{")) {
            return -1;
        }

        try {
            JSONObject mJSONObject = new JSONObject(text);
            if (mJSONObject.optInt("data_type", -1) != -1) {
                type = mJSONObject.optInt("data_type");
                return type;
            }
        } catch (JSONException e) {
        }
        return -1;
    }

    @Override
    public GuangchangMessage parseOut(String text) {
        if (!text.startsWith("{")) {
            return null;
        }
        try {
            JSONObject mJSONObject = new JSONObject(text);
            if (mJSONObject.optInt("data_type", -1) != -1) {
                // Unsupported types return null before any other field is filled.
                mItem.datatype = mJSONObject.optString("data_type");
                if (!mItem.isSupport()) return null;
                mItem.parseOut(mJSONObject);

                content = mJSONObject.optString("content");
                summary = mJSONObject.optString("summary");
                actionText = mJSONObject.optString("action_text");
                // Set by the presence of the key alone, whatever its value.
                if (mJSONObject.has("resultTextFlag")) {
                    isLiveGuessGame = true;
                }
                // Returns this instance, so each parse overwrites the previous fields.
                return this;
            } else
                return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public GuangChang.Item getChuangChangItem() {
        return mItem;
    }

    @Override
    public String toString() {
        return "GuangchangMessage{" +
                "mItem=" + mItem +
                ", content='" + content + '\'' +
                ", summary='" + summary + '\'' +
                ", actionText='" + actionText + '\'' +
                '}';
    }
}
