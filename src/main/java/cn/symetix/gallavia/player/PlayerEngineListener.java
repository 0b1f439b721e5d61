/*
 * Callbacks a player engine fires on track change, start, stop, pause, play, buffering, position
 * progress, video size change and stream error.
 */
package cn.symetix.gallavia.player;

import com.garretra.kshare.requestobjs.WeiBo;

public interface PlayerEngineListener {
	public void onTrackChanged(WeiBo weibodata);

	public boolean onTrackStart();

	public void onTrackStop();

	public void onTrackPause();

	public void onTrackPlay();

	public void onTrackBuffering(int progress);

	public void onTrackProgress(int msec);

	public void onVideoSizeChange(int width, int height);

	public void onTrackStreamError();
}
