/*
 * Stand-in for ijkplayer-java (tv.danmaku.ijk.media.player, the app's build with an audio effect chain),
 * which Maven Central does not serve. Playback is handed to android.media.MediaPlayer; the native
 * effect chain and cache statistics have no platform counterpart, so their settings are only kept.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.Rect;

/** A subtitle text with its bounds. */
public final class IjkTimedText {
    private final Rect mTextBounds;
    private final String mTextChars;

    public IjkTimedText(Rect bounds, String text) {
        mTextBounds = bounds;
        mTextChars = text;
    }

    public Rect getBounds() {
        return mTextBounds;
    }

    public String getText() {
        return mTextChars;
    }
}
