package com.bralefen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.symetix.gallavia.aichangkey.ACkey;
import cn.symetix.gallavia.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One face sticker effect (TYPE_FACEU): the textures listed in the folder's encoded "config" file.
 * Each texture is an animation of PNG frames in its own sub folder, "name/name_index.png", drawn
 * by ACDrawEff2.drawEffect at an anchor of the face:
 * <ul>
 * <li>midType: 0 between the eyes, 1 the nose, 2 the texture's own centre (midX, midY), 3 the mouth</li>
 * <li>x, y: offset from the anchor, as fractions of the texture size; w, h: texture size</li>
 * <li>scaleType: 1 a fixed scale (scaleRatio), otherwise the eye distance divided by scaleRatio</li>
 * <li>radiusType: 1 a fixed rotation (radius, degrees), otherwise the face's rotation</li>
 * </ul>
 */
public class ACEffectManager {
    private static final String TAG = "ACEffectManager";

    private static class Texture {
        String name;
        int frames;
        int midType;
        float x;
        float y;
        float w;
        float h;
        float midX;
        float midY;
        int scaleType;
        float scaleRatio;
        int radiusType;
        float radius;
    }

    private final String mFolder;
    private final List<Texture> mTextures = new ArrayList<>();

    public ACEffectManager(String folder) {
        mFolder = folder;
        load();
    }

    /**
     * This reads the config file, decodes it and parses the JSON. Textures with an empty name or
     * fewer than one frame are dropped.
     */
    private void load() {
        File config = new File(mFolder, "config");
        try {
            byte[] content = FileUtils.getFileBytes(config.getAbsolutePath());
            if (content == null) {
                return;
            }
            // The bytes are decoded before parsing; new String uses the platform's default
            // charset.
            JSONObject obj = new JSONObject(new String(ACkey.decodebyte2(content, content.length)));
            JSONArray textures = obj.optJSONArray("textures");
            if (textures == null) {
                return;
            }
            for (int i = 0; i < textures.length(); i++) {
                JSONObject t = textures.optJSONObject(i);
                if (t == null) {
                    continue;
                }
                Texture texture = new Texture();
                texture.name = t.optString("name");
                // With no "frames" given, the texture is a single frame.
                texture.frames = t.optInt("frames", 1);
                texture.midType = t.optInt("midType");
                texture.x = (float) t.optDouble("x", 0);
                texture.y = (float) t.optDouble("y", 0);
                texture.w = (float) t.optDouble("w", 0);
                texture.h = (float) t.optDouble("h", 0);
                texture.midX = (float) t.optDouble("midX", 0);
                texture.midY = (float) t.optDouble("midY", 0);
                texture.scaleType = t.optInt("scaleType");
                // a ratio of 0 would divide by zero when the scale follows the face
                texture.scaleRatio = (float) t.optDouble("scaleRatio", 1);
                if (texture.scaleRatio == 0) {
                    texture.scaleRatio = 1;
                }
                texture.radiusType = t.optInt("radiusType");
                texture.radius = (float) t.optDouble("radius", 0);
                // optString gives "" for a missing name, and such a texture is left out.
                if (texture.name.length() > 0 && texture.frames > 0) {
                    mTextures.add(texture);
                }
            }
        } catch (Exception | LinkageError e) {
            // LinkageError is caught as well, so a decoder that can not be linked leaves the
            // effect without textures instead of crashing.
            Log.e(TAG, "can not read effect config of " + mFolder, e);
            // Textures read before the failure are dropped too, so a half-read effect is never
            // drawn.
            mTextures.clear();
        }
    }

    public String getFolder() {
        return mFolder;
    }

    public int getTextureNum() {
        return mTextures.size();
    }

    public int getTextureFrameCount(int i) {
        // An index past the end gives 0 frames; the other getters throw for it.
        return i < mTextures.size() ? mTextures.get(i).frames : 0;
    }

    public int getTextureMidType(int i) {
        return mTextures.get(i).midType;
    }

    public float getTextureX(int i) {
        return mTextures.get(i).x;
    }

    public float getTextureY(int i) {
        return mTextures.get(i).y;
    }

    public float getTextureW(int i) {
        return mTextures.get(i).w;
    }

    public float getTextureH(int i) {
        return mTextures.get(i).h;
    }

    public float getTextureMidX(int i) {
        return mTextures.get(i).midX;
    }

    public float getTextureMidY(int i) {
        return mTextures.get(i).midY;
    }

    public int getTextureScaleType(int i) {
        return mTextures.get(i).scaleType;
    }

    public float getTextureScaleRation(int i) {
        return mTextures.get(i).scaleRatio;
    }

    public int getTextureRadiusType(int i) {
        return mTextures.get(i).radiusType;
    }

    public float getTextureRadius(int i) {
        return mTextures.get(i).radius;
    }

    /**
     * Path of frame index of texture i; it also names the frame in the bitmap cache.
     */
    public String GetPngName(int i, int index) {
        Texture t = mTextures.get(i);
        // For example, folder "/a/eff", texture "hat" and index 3 give "/a/eff/hat/hat_3.png".
        return mFolder + File.separator + t.name + File.separator + t.name + "_" + index + ".png";
    }

    /**
     * Frame index of texture i, or null when it can not be read.
     */
    public Bitmap GetBitmap(int i, int index) {
        String path = GetPngName(i, index);
        // A missing frame gives null without decoding. decodeFile also gives null for a file it
        // can not read.
        if (!new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
