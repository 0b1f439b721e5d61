/*
 * Declares the methods an implementation provides to size a clip layout and return its mask,
 * shadow path, paint and bitmap need.
 */
package cn.symetix.gallavia.game.manager;

import android.graphics.Paint;
import android.graphics.Path;

public interface ClipManager {

    void setupClipLayout(int width, int height);
    Path getShadowConvexPath();
    Path createMask(int width, int height);
    Paint getPaint();
    boolean requiresBitmap();
}
