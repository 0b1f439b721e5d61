/*
 * Fetches the hot accompaniment category tree and parses it into Category entries, each of which
 * may hold a nested SongCategoryList. parseIn adds the session token and an optional rid to the
 * first request URL. parseOut accepts either a bare JSON array or an object whose "result" holds
 * the array, and it handles "sub_category" arrays by calling parseOut on a new child list, so the
 * nesting can go to any depth.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;
import com.garretra.kshare.Session;
import com.garretra.kshare.utils.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongCategoryList extends RequestObj implements RequestObjParse, Serializable {

    public List<Category> mCategory;

    /**
     * Added as the "rid" post parameter only when it is non-empty.
     */
    public String rid;

    public void getData() {
        doAPI(APIKey.APIKey_hot_banzou_category);
    }

    public void clear() {
        if (mCategory != null)
            mCategory.clear();
    }

    @Override
    public void parseIn(APIKey key, List<KURL> requestURL, Object postParameterObject) {
        // Only the first URL receives parameters, and the list must not be empty or get(0) throws.
        KURL kURL = requestURL.get(0);
        // Token entries overwrite any post parameters with the same names.
        kURL.postParameter.putAll(Session.getDefaultAPI().getToken());
        if (!TextUtils.isEmpty(rid)) {
            kURL.postParameter.put("rid", rid);
        }
    }

    @Override
    public void parseOut(APIKey key, Object jsonString) {
        String s = jsonString.toString();
        ULog.out("RequestObjParse.parseOut:" + s);

        // Existing entries are not cleared here, so parsing a second reply appends to the list;
        // call clear first to replace it.
        if (mCategory == null) {
            mCategory = new ArrayList<SongCategoryList.Category>();
        }

        try {
            JSONArray mJsonArray;
            JSONObject mJsonObject;

            // Example: {"result":[...]} leaves s holding the array text; if "result" is missing,
            // optString gives "" and new JSONArray("") throws a JSONException, so nothing is
            // added.
            if (s.startsWith("{")) {
                mJsonObject = new JSONObject(s);
                s = mJsonObject.optString("result");
            }

            mJsonArray = new JSONArray(s);

            for (int i = 0; i < mJsonArray.length(); i++) {
                // Each element must be a JSON object, or the cast throws ClassCastException, which
                // is not caught below.
                mJsonObject = (JSONObject) mJsonArray.get(i);
                Category category = new Category();
                category.title = mJsonObject.optString("title");
                category.file = mJsonObject.optString("file");
                category.selected = mJsonObject.optInt("selected", 0);

                if (mJsonObject.optJSONArray("sub_category") != null) {
                    // The child list starts with a null mCategory, which its own parseOut call
                    // creates.
                    category.sub_category = new SongCategoryList();
                    // A non-array "sub_category" makes optJSONArray return null, so such an entry
                    // is left without subcategories.
                    category.sub_category.parseOut(key, mJsonObject.optJSONArray("sub_category").toString());
                }

                mCategory.add(category);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ULog.out("JsonParser.parse:" + this);
    }

    public class Category implements Serializable {
        public String title;
        public String file;
        public int selected;

        /**
         * Null when the entry had no "sub_category" array.
         */
        public SongCategoryList sub_category;

        @Override
        public String toString() {
            return "Category{" +
                    "title='" + title + '\'' +
                    ", file='" + file + '\'' +
                    ", selected=" + selected +
                    ", sub_category=" + sub_category +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SongCategoryList{" +
                "mCategory=" + mCategory +
                '}';
    }
}
