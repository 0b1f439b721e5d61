/*
 * A square message that matches only data_type 37.
 */
package cn.symetix.gallavia.dynamic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级
 *
 */
public class LevelUpMessage extends GuangchangMessage {

    /**
     * Hides the parent's content field; parseOut fills both.
     */
    public String content = "";

    @Override
    public boolean match(String text) {
        return super.getDataType(text) == 37;
    }

    @Override
    public LevelUpMessage parseOut(String text) {
        // This returns this even when the parent rejects the text.
        super.parseOut(text);
        try {
            JSONObject obj = new JSONObject(text);
            content = obj.optString("content", "");
        } catch (JSONException e) {
        }

        return this;
    }
}
