/*
 * Decodes a topic's content, a query-string-like text of key=value pairs joined by "&", into the
 * topic's song fields. It runs as the after-parse hook for single topics and is also called per
 * topic by TopicListParser.
 */
package cn.gallavia.blackbeauty.base.net.parser;

import android.text.TextUtils;

import cn.gallavia.blackbeauty.base.bean.Topic;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.dortevel.fastapi.i.InterpreterParserAfter;

public class TopicParser implements InterpreterParserAfter<Topic> {


    static void topicParse(Topic data) {
        if (data == null)
            return;
        String content = data.getContent();
        if (content == null)
            return;
        if (TextUtils.isEmpty(content)) {
            return;
        } else {
            try {
                Map<String, String> map = new HashMap<String, String>();
                String[] ka = content.split("&");
                for (String line : ka) {
                    String[] pair = line.split("=");
                    // Pairs without "=" or with an empty value ("k=") are dropped, and only the
                    // text up to a second "=" is kept, so "a=b=c" stores a→b; a repeated key keeps
                    // its last value.
                    if (pair.length > 1)
                        map.put(pair[0], pair[1]);
                }

                // If no pair was found the topic is left as it is, and real_content is not
                // defaulted to "".
                if (map.size() > 0) {
                    data.setSong_name(map.get("name"));
                    data.setBzid(map.get("bzid"));
                    data.setFcid(map.get("fcid"));
                    data.setReal_content(map.get("real"));
                    data.setMedia(map.get("media"));
                    // Seconds become milliseconds, e.g. "1.5" → 1500.0; both keys must be present,
                    // and a bad end value still leaves the start already set.
                    if(map.containsKey("cut_start_time") && map.containsKey("cut_end_time")) {
                        try {
                            data.setCut_start_time(Float.valueOf(map.get("cut_start_time")) * 1000f);
                            data.setCut_end_time(Float.valueOf(map.get("cut_end_time")) * 1000f);
                        } catch (Exception e) {
                        }
                    }
                    if (!map.containsKey("artist")) {
                        data.setSong_singer("");
                    } else {
                        try {
                            // The one-argument decode uses the platform default charset, e.g.
                            // "x%20y" → "x y"; a malformed escape falls back to the raw value.
                            String aName = URLDecoder.decode(map.get("artist"));
                            data.setSong_singer(aName);
                        } catch (Exception e) {
                            data.setSong_singer(map.get("artist"));
                        }
                    }
                    if (data.getReal_content() == null) {
                        data.setReal_content("");
                    }
                }
            } catch (Exception e) {
                // Any other failure is rethrown unchecked, which aborts the surrounding parse.
                throw new RuntimeException(e);
            }

        }
    }

    @Override
    public void onParseCompleted(Topic data) {
        topicParse(data);
    }


}
