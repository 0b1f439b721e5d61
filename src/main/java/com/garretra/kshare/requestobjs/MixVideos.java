/*
 * Requests mixed-video packages for an optional tag and turns the reply into a list of Zip
 * entries. parseIn adds the tag as a GET parameter for the mix-video key. parseOut walks
 * content.result.mixvideos.zips in the JSON reply and replaces the previous list only when that
 * array is non-empty. Zip entries can also be built locally from an id, a checksum and a resource
 * id.
 */
package com.garretra.kshare.requestobjs;

import android.text.TextUtils;

import com.garretra.kshare.API.APIKey;
import com.garretra.kshare.API.KURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixVideos extends RequestObj implements Serializable, RequestObjParse {
    private String mTag = null;
    private List<Zip> mZips = null;


    public void setTag(String tag) {
        this.mTag = tag;
    }

    public List<Zip> getZips() {
        return mZips;
    }

    public void getMixVideos() {

    }

    @Override
    public void parseIn(APIKey apiKey, List<KURL> urls, Object object) {
        // Only the first URL gets parameters; urls must hold at least one entry.
        KURL curUrl = urls.get(0);
        Map<String, String> postParams = new HashMap<String, String>();
        Map<String, String> getParams = new HashMap<String, String>();

        switch (apiKey) {
            case APIKey_MixVideo_Type:
                // A null or empty tag sends no tag parameter at all.
                if (!TextUtils.isEmpty(mTag)) {
                    getParams.put("tag", mTag);
                }
                break;
            default:
                break;
        }
        curUrl.getParameter.putAll(getParams);
        curUrl.postParameter.putAll(postParams);
        return;
    }

    @Override
    public void parseOut(APIKey APIKey, Object retValue) {
        JSONObject jo = null;

        try {
            // The reply may come as raw text or as an already parsed object; any other type is
            // cast to JSONObject directly.
            if (retValue instanceof String) {
                jo = new JSONObject((String) retValue);
            } else {
                jo = (JSONObject) retValue;
            }

            // When parseError returns true, nothing below runs, so mTag and mZips keep their
            // earlier values.
            if (this.parseError(jo)) {
                return;
            }

            switch (APIKey) {
                case APIKey_MixVideo_Type:
                    // The tag from the reply wins; if the reply has none, the current tag is kept.
                    mTag = jo.optString("tag", mTag);

                    JSONObject content = jo.optJSONObject("content");
                    if (content != null) {
                        JSONObject result = content.optJSONObject("result");
                        if (result != null) {
                            JSONObject mixvideos = result.optJSONObject("mixvideos");
                            if ((mixvideos != null) && mixvideos.has("zips")) {
                                JSONArray zips = mixvideos.optJSONArray("zips");
                                // An absent or empty zips array leaves the old list as it was,
                                // while a non-empty one replaces it entirely, so two entries in
                                // the reply give exactly two Zips.
                                if (zips != null && zips.length() != 0) {
                                    if (mZips == null) {
                                        mZips = new ArrayList<Zip>();
                                    }
                                    mZips.clear();
                                    for (int i = 0; i < zips.length(); i++) {
                                        // If an element is not an object, getJSONObject throws and
                                        // the loop stops with the list partly filled.
                                        JSONObject rst = zips.getJSONObject(i);
                                        Zip zip = new Zip();
                                        zip.parseZip(rst);
                                        mZips.add(zip);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class Zip implements Serializable {
        public String mRes;
        public String mId;
        public String mMd5;
        public String mIcon;
        /**
         * -1 means no local icon resource; only the three-argument constructor sets a real one.
         */
        public int mIconRes = -1;

        boolean isSelect = false;
        public int status = 0;
        public int tokenId = -1;

        public Zip() {
        }

        public Zip(String id, String md5, int resId) {
            this.mId = id;
            this.mMd5 = md5;
            this.mIconRes = resId;
        }

        public void parseZip(JSONObject jo) {
            // A null or empty object leaves every field at its default.
            if (jo == null || jo.length() == 0)
                return;
            mRes = jo.optString("res");
            mId = jo.optString("id");
            mMd5 = jo.optString("md5");
            mIcon = jo.optString("icon");
        }
    }
}
