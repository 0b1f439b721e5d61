/*
 * Fixed, compile-time player and rendering options. Four codes from 0 to 3 name the player kinds:
 * auto, Android MediaPlayer, ijk, and ijk Exo. Of the boolean switches, only background play and
 * TextureView rendering are on.
 */
package com.gallavia.yage.vendor.media;

public class Settings {
    /**
     * The player codes are plain ints, so any code that reads them must treat values outside 0 to
     * 3 itself.
     */
    public static final int PV_PLAYER__Auto = 0;
    public static final int PV_PLAYER__AndroidMediaPlayer = 1;
    public static final int PV_PLAYER__IjkMediaPlayer = 2;
    public static final int PV_PLAYER__IjkExoMediaPlayer = 3;

    public static final boolean EnableBackgroundPlay = true;

    public static final boolean EnableSurfaceView = false;
    public static final boolean EnableTextureView = true;
    public static final boolean EnableGLTextureView = false;
    public static final boolean EnableNoView = false;
    public static final boolean EnableDetachedSurfaceTextureView = false;
    public static final boolean UsingMediaDataSource = false;
    public static final boolean UsingMediaCodec = false;
    public static final boolean UsingMediaCodecAutoRotate = false;
    public static final boolean MediaCodecHandleResolutionChange = false;
    public static final boolean UsingOpenSLES = false;
    public static final String PixelFormat = "";
    public static final String LastDirectory = "/";
}
