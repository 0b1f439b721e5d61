/*
 * Turns a post's URL-encoded content string of key=value pairs into fields, and maps its media
 * code to a MediaType. Fields start as empty strings with type 0, but parseFromStr sets each field
 * straight from a map lookup, so a key absent from the string leaves that field null.
 */
package com.gallavia.base.bean;

import android.text.TextUtils;

import com.gallavia.base.bean.enums.MediaType;
import com.gallavia.base.utils.ParseUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class KTopicContent {
    private String fcid = "";
    private int type = 0;
    private String media = ""; // a = 音频, v = 视频
    private String bzid = "";
    private String artist = "";
    private String name = "";
    private String real = "";

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getBzid() {
        return bzid;
    }

    public void setBzid(String bzid) {
        this.bzid = bzid;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    /**
     * Case-insensitive mapping: "a" gives Audio, "v" Video, "b" Both and "vmv" VideoHeMissVideo.
     * Null, empty and any other code all fall back to Audio.
     */
    public MediaType getMediaType() {
        if (TextUtils.isEmpty(getMedia())) {
            return MediaType.Audio;
        }
        if (media.equalsIgnoreCase("a")) {
            return MediaType.Audio;
        }
        if (media.equalsIgnoreCase("v")) {
            return MediaType.Video;
        }
        if (media.equalsIgnoreCase("b")) {
            return MediaType.Both;
        }
        if (media.equalsIgnoreCase("vmv")) {
            return MediaType.VideoHeMissVideo;
        }
        return MediaType.Audio;
    }

    /**
     * Decodes the whole string before splitting, so an encoded "&" or "=" inside a value becomes a
     * separator. Input with four or fewer "&"-separated pieces returns null; for example,
     * "name=x&bzid=1&fcid=2&real=r&media=v" has five pieces and parses with media "v". A null
     * input makes decode throw, which is printed, and then split throws, which is swallowed, so
     * the result is null.
     */
    public static KTopicContent parseFromStr(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KTopicContent content = new KTopicContent();
        try {
            String[] values = url.split("&");
            if (values.length > 4) {
                Map<String, String> map = new HashMap<>();
                for (String item : values) {
                    // A piece such as "fcid=" splits into one part and is skipped. For "a=b=c"
                    // only "b" is kept, so any value containing "=" is truncated.
                    String[] valueItem = item.split("=");
                    if (valueItem.length > 1) {
                        map.put(valueItem[0], valueItem[1]);
                    }
                }
                // Five or more pieces with no "=" leave the map empty, which also returns null.
                if (map.size() > 0) {
                    content.setName(map.get("name"));
                    content.setBzid(map.get("bzid"));
                    content.setFcid(map.get("fcid"));
                    content.setReal(map.get("real"));
                    content.setMedia(map.get("media"));
                    content.setArtist(map.get("artist"));
                    content.setType(ParseUtils.parseInt(map.get("type")));
                    return content;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }
}
