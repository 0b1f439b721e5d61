package cn.symetix.gallavia.dynamic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share card parsed from a JSON object string. match accepts any text, so parseOut alone decides
 * whether the text is a share.
 */
public class ShareMessage extends RichTextMessage<ShareMessage> {
    
    public String title;
    public String preview;
    
    public String content;
    public String image;
    public String userCount;
    public String micCount;
    public String url;
    @Override
	public ShareMessage parseOut(String text) {
		// Text that does not start with "{" gives null, and so does malformed JSON. Missing fields
		// become empty strings through optString.
		if (!text.startsWith("{"))
			return null;
		try {
			JSONObject json = new JSONObject(text);
			ShareMessage message = new ShareMessage();
			message.preview = json.optString("preview");
			message.title = json.optString("title");
			message.content = json.optString("content");
			message.image = json.optString("image");
			message.userCount = json.optString("userCount");
			message.micCount = json.optString("micCount");
			message.url = json.optString("url");
			return message;
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
    
    @Override
    public String toString() {
        return "IncludeMessage {" +
                "title='" + title + '\'' +
                ", preview='" + preview + '\'' +
                ", content='" + content + '\'' +
                ", image='" + image + '\'' +
                ", userCount='" + userCount + '\'' +
                ", micCount='" + micCount + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
    
    @Override
	public boolean match(String text) {
		return true;
	}
}
