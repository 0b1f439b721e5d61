/*
 * Controls for a media overlay: showing, hiding and enabling it, anchoring it to a view, and
 * attaching the MediaController player it drives.
 */
package tv.danmaku.ijk.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    public void hide();

    public boolean isShowing();

    public void setAnchorView(View view);

    public void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    public void show();

    public void showOnce(View view);

    public void show(int timeout);
}
