/*
 * Stand-in for ijkplayer-java (tv.danmaku.ijk.media.player, the app's build with an audio effect chain),
 * which Maven Central does not serve. Playback is handed to android.media.MediaPlayer; the native
 * effect chain and cache statistics have no platform counterpart, so their settings are only kept.
 */
package tv.danmaku.ijk.media.player;

/** Loads the player's native libraries; the stand-in needs none. */
public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
