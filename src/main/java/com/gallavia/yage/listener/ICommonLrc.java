/*
 * Contract for a lyric line that is laid out with a paint and text size, ordered through
 * Comparable, and drawn as a Path for a given playback time; getType returns TYPE_LRC or
 * TYPE_LRC_WORD.
 */
package com.gallavia.yage.listener;

import android.graphics.Path;
import android.text.StaticLayout;
import android.text.TextPaint;

public interface ICommonLrc extends Comparable<ICommonLrc> {

    int TYPE_LRC = 1;
    int TYPE_LRC_WORD = 2;

    void setOffset(float offset);

    float getOffset();

    long getTime();

    String getText();

    int getHeight();

    void init(TextPaint paint, int textSize);

    /**
     * 通过时间戳获取当前歌词轨迹Path
     *
     * @param path
     * @param currentTime
     */
    void generatePath(Path path, long currentTime);

    int getType();

    StaticLayout getStaticLayout();
}
