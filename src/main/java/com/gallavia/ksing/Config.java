/*
 * Mutable static defaults for lyric font sizes, literal mode and alignment; alignment takes one of
 * the ALIGN_TYPE constants and starts centred.
 */
package com.gallavia.ksing;

public class Config {

  public static int record_manual_lyrics_font_size = 20;
  public static int manual_lyrics_font_size = 20;
  public static boolean manual_lyrics_literal_mode = true;
  public static int manual_lyric_align_type = Config.ALIGN_TYPE_MID;

  public static final int ALIGN_TYPE_LEFT = 0x0;
  public static final int ALIGN_TYPE_MID = 0x1;
  public static final int ALIGN_TYPE_RIGHT = 0x2;


}
