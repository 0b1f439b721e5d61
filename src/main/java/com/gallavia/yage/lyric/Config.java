/*
 * Settings for manual lyric display, namely literal mode, font size and alignment, kept in public
 * static fields so any code can change them at runtime; alignment takes one of the ALIGN_TYPE
 * constants.
 */
package com.gallavia.yage.lyric;

public class Config{
    /**
     * 歌词是否使用字面意义模式等同于score映射类型
     */
    public static boolean manual_lyrics_literal_mode = true;

    /**
     * 歌词对齐模式
     */
    public static final int ALIGN_TYPE_LEFT = 0;
    public static final int ALIGN_TYPE_MID = 1;
    public static final int ALIGN_TYPE_RIGHT = 2;


    /**
     * 手动歌词模式下字体大小(虚拟尺寸，针对不同分辨率会自动格式化)
     */
    public static int manual_lyrics_font_size = 20;

    /**
     * 手动歌词模式下对齐类型
     */
    public static int manual_lyric_align_type = ALIGN_TYPE_MID;

    /**
     * 记录器手动歌词模式字体大小
     */
    public static int record_manual_lyrics_font_size = 20;

}
