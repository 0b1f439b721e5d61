/*
 * Requests the sing-square data and parses the JSON reply into two lists: the "items" array into
 * Adv entries and the "square" array into Square entries. parseOut reuses existing lists by
 * clearing them before refilling, and it leaves a list untouched when its key is missing from the
 * reply. converAdvs2GuangChangItem then copies the parsed Advs into GuangChang.Item objects.
 * parseIn adds nothing to the request.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.utils.ULog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingSquare extends RequestObj implements RequestObjParse {

    /**
     * Null until a reply containing an "items" array has been parsed.
     */
    public List<Adv> mAdvs;
    public List<Square> mSquares;

    public void getData() {
        doAPI(APIKey.APIKey_sing_song_square);
    }

    /**
     * Sends the same API key as getData.
     */
    public void getDataForRoom() {
        doAPI(APIKey.APIKey_sing_song_square);
    }

    /**
     * Keeps the list objects and only empties them; the null checks are needed because both lists
     * are created lazily in parseOut.
     */
    public void clear() {
        if (mAdvs != null)
            mAdvs.clear();
        if (mSquares != null)
            mSquares.clear();
    }

    @Override
    public void parseIn(APIKey key, List<KURL> requestURL, Object postParameterObject) {
    }

    @Override
    public void parseOut(APIKey key, Object jsonString) {
        // jsonString must be non-null, since toString is called on it before the try block.
        String s = jsonString.toString();
        ULog.out("RequestObjParse.parseOut:" + s);

        try {

            JSONObject jsonObject = new JSONObject(s);
            // optJSONArray returns null when the key is absent or not an array, so that list keeps
            // whatever it held before.
            JSONArray jsonData = jsonObject.optJSONArray("items");
            JSONArray jsonSquare = jsonObject.optJSONArray("square");

            if (jsonData != null) {

                if (mAdvs == null) {
                    mAdvs = new ArrayList<Adv>();
                } else {
                    mAdvs.clear();
                }
                for (int i = 0; i < jsonData.length(); i++) {
                    // Each element must be a JSON object; the cast throws ClassCastException
                    // otherwise, which the JSONException handler below does not catch.
                    JSONObject itemObject = (JSONObject) jsonData.get(i);
                    Adv adv = new Adv();
                    // Missing or non-numeric ints become 0, and optString turns missing keys into
                    // "".
                    adv.data_type = itemObject.optInt("data_type", 0);
                    adv.access_type = itemObject.optInt("access_type", 0);
                    adv.view_type = itemObject.optString("view_type");
                    adv.title = itemObject.optString("title");
                    adv.subtitle = itemObject.optString("subtitle");
                    adv.duration = itemObject.optString("duration");
                    adv.starttime = itemObject.optString("starttime");
                    adv.endtime = itemObject.optString("endtime");
                    adv.image = itemObject.optString("image");
                    adv.url = itemObject.optString("url");
                    adv.share_desc = itemObject.optString("share_desc");
                    adv.share_title = itemObject.optString("share_title");
                    adv.share_imgUrl = itemObject.optString("share_imgUrl");
                    adv.aid = itemObject.optString("aid");
                    mAdvs.add(adv);
                }
            }

            // Parsed independently of "items", so a reply carrying only "square" still updates
            // mSquares and leaves mAdvs as is.
            if (jsonSquare != null) {
                if (mSquares == null) {
                    mSquares = new ArrayList<Square>();
                } else {
                    mSquares.clear();
                }
                for (int i = 0; i < jsonSquare.length(); i++) {
                    JSONObject itemObject = (JSONObject) jsonSquare.get(i);

                    Square square = new Square();
                    square.data_type = itemObject.optString("data_type");
                    square.title = itemObject.optString("title");
                    square.url = itemObject.optString("url");
                    square.image = itemObject.optString("image");
                    mSquares.add(square);
                }
            }


        } catch (JSONException e) {
            // A JSONException is only printed; entries added before the failure stay in the lists,
            // so a reply broken partway leaves a partly filled list.
            e.printStackTrace();
        }
        ULog.out("JsonParser.parse:" + this);
    }

    public class Adv {
        public int data_type;
        public int access_type;
        public String view_type;
        public String title;
        public String subtitle;
        public String duration;
        public String starttime;
        public String endtime;
        public String image;
        public String url;
        public String share_title;
        public String share_desc;
        public String share_imgUrl;
        public String aid;

        @Override
        public String toString() {
            // The share fields and aid are left out of this text.
            return "Adv{" +
                    "data_type=" + data_type +
                    ", access_type=" + access_type +
                    ", view_type='" + view_type + '\'' +
                    ", title='" + title + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", duration='" + duration + '\'' +
                    ", starttime='" + starttime + '\'' +
                    ", endtime='" + endtime + '\'' +
                    ", image='" + image + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public class Square {
        public String data_type;
        public String title;
        public String url;
        public String image;

        @Override
        public String toString() {
            return "Square{" +
                    "data_type='" + data_type + '\'' +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SingSquare{" +
                "mAdvs=" + mAdvs +
                ", mSquares=" + mSquares +
                '}';
    }

    /**
     * Returns null rather than an empty list when there are no Advs, so callers must check for
     * null.
     */
    public List<GuangChang.Item> converAdvs2GuangChangItem() {
        List<GuangChang.Item> itemList = new ArrayList<GuangChang.Item>();
        if (null == mAdvs || mAdvs.size() == 0) {
            return null;
        }
        for (Adv adv : mAdvs) {
            GuangChang.Item item = new GuangChang.Item();
            // The int fields are turned into strings by concatenation, e.g. data_type 3 becomes
            // "3".
            item.datatype = "" + adv.data_type;
            item.access_type = "" + adv.access_type;
            item.view_type = adv.view_type;
            item.title = adv.title;
            item.subTitle = adv.subtitle;
            item.image = adv.image;
            item.url = adv.url;
            item.starttime = adv.starttime;
            item.endtime = adv.endtime;
            item.share_title = adv.share_title;
            item.share_desc = adv.share_desc;
            item.share_imgUrl = adv.share_imgUrl;
            item.aid = adv.aid;
            itemList.add(item);
        }
        return itemList;
    }

}
