/*
 * Maps a path key to a millisecond timestamp string in the "cover_img" file. It writes mSp
 * directly with synchronous commit. getTime creates a timestamp on first read, updateTime(path)
 * renews it, and updateTime() clears every entry so each path gets a fresh value on its next read.
 */
package cn.symetix.gallavia.utils.sp;

import java.util.List;

public class CoverImgSp extends ISp.BaseSp<List<String>> {

    /**
     * 清空所有时间戳
     */
    public void updateTime() {
        mSp.edit().clear().commit();
    }

    public void updateTime(String Path) {
        mSp.edit().putString(Path, "" + System.currentTimeMillis()).commit();
    }

    /**
     * 获取时间戳
     */
    public String getTime(String Path) {
        String timeString = mSp.getString(Path, null);
        if (timeString == null) {
            timeString = "" + System.currentTimeMillis();
            mSp.edit().putString(Path, timeString).commit();
        }
        return timeString;
    }

    @Override
    public String file() {
        return "cover_img";
    }
}
