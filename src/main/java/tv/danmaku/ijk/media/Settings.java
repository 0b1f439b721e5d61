/*
 * Holds fixed compile-time settings for the player code: integer ids for the player types, flags
 * choosing how video is rendered, media codec and audio options, and a starting directory for
 * subtitles. They are constants, so changing any of them needs a rebuild.
 */
package tv.danmaku.ijk.media;

public class Settings {
    /**
     * Ids 0 to 3 are distinct, so each player type can be told apart by value.
     */
    public static final int PV_PLAYER__Auto                   = 0;
    public static final int PV_PLAYER__AndroidMediaPlayer     = 1;
    public static final int PV_PLAYER__IjkMediaPlayer         = 2;
    public static final int PV_PLAYER__IjkExoMediaPlayer      = 3;

    public static final boolean EnableBackgroundPlay          = true;

    /**
     * Of these four view flags only EnableTextureView is true.
     */
    public static final boolean EnableNoView                  = false;
    public static final boolean EnableSurfaceView             = false;
    public static final boolean EnableTextureView             = true;
    public static final boolean EnableDetachedSurfaceTextureView  = false;

    // //////////////////////////////////////////////////////////////////
//    MediaPreference

    public static final boolean UsingMediaCodec                 = false;
    public static final boolean UsingMediaCodecAutoRotate       = false;
    public static final boolean MediaCodecHandleResolutionChange= false;
    public static final boolean UsingOpenSLES                   = false;
    public static final String  PixelFormat                     = "";
    public static final boolean UsingMediaDataSource            = false;

    // //////////////////////////////////////////////////////////////////
//    SubtitlePreference

    public static final String LastDirectory = "/";
}
