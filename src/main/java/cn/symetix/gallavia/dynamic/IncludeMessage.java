/*
 * Detects and parses JSON message text describing a topic, marked by a type field equal to topic.
 * match is a quick check. parseOut copies the topic fields into a new IncludeMessage and leaves
 * the receiving instance unchanged.
 */
package cn.symetix.gallavia.dynamic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含话题信息
 *
 */
public class IncludeMessage extends RichTextMessage<IncludeMessage> {

    public String title, pic, content, fcid, bzid, tid;

    @Override
    public boolean match(String text) {
        if (!text.startsWith("{")) {
            return false;
        }

        try {
            JSONObject mJSONObject = new JSONObject(text);
            // opt returns the raw value, so only a string exactly equal to topic matches; a
            // missing type gives false.
            if ("topic".equals(mJSONObject.opt("type"))) {
                return true;
            } else
                return false;
        } catch (JSONException e) {
        }
        return false;
    }

    @Override
    public IncludeMessage parseOut(String text) {
        if (!text.startsWith("{")) {
            return null;
        }
        try {

            JSONObject mJSONObject = new JSONObject(text);
            if ("topic".equals(mJSONObject.opt("type"))) {
                // A new object is returned; missing keys become empty strings through optString.
                IncludeMessage mIncludeMessage = new IncludeMessage();
                mIncludeMessage.title = mJSONObject.optString("topicTitle");
                mIncludeMessage.pic = mJSONObject.optString("topicImage");
                mIncludeMessage.content = mJSONObject.optString("topicContent");
                mIncludeMessage.fcid = mJSONObject.optString("fcid");
                mIncludeMessage.bzid = mJSONObject.optString("bzid");
                mIncludeMessage.tid = mJSONObject.optString("topicTid");
                return mIncludeMessage;
            } else
                return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Malformed JSON is printed and ends here with null.
        return null;
    }

    @Override
    public String toString() {
        return "IncludeMessage {" +
                "title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", content='" + content + '\'' +
                ", fcid='" + fcid + '\'' +
                ", bzid='" + bzid + '\'' +
                '}';
    }
}
