/*
 * Asks for the image address of a level or group: getLevelImage records the size and returns what
 * the inherited doAPI call yields for the level-image key, with mId, mSize and mType set on this
 * object. The static helpers make a one-off Level for a given level number and type.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

public class Level extends RequestObj {
    public ImageSize mSize = ImageSize.SIM;
    public ImageType mType = ImageType.Level;
    public int mId = 0;

    public Level(int id) {
        this.mId = id;
    }

    public String getLevelImage(ImageSize size) {
        mSize = size;
        return doAPI(APIKey.APIKey_GetLevelImgUrl);
    }

    public static String getLevelStaticImage(ImageSize size, int level) {
        return getLevelStaticImage(size, ImageType.Level, level);
    }

    public static String getLevelStaticImage(ImageSize size, ImageType type, int level) {
        Level l = new Level(level);
        l.mType = type;
        return l.getLevelImage(size);
    }

    public enum ImageSize {
        BIG, MID, SIM
    }

    public enum ImageType {
        Level, Group,
    }
}
