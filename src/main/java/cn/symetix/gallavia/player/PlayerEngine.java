/*
 * Contract for a playlist playback engine. Callers open a Playlist, move through it with skipTo,
 * next, prev and prevList, play, pause, stop and seek in milliseconds, pick a playback mode,
 * register a PlayerEngineListener for events and supply a SurfaceHolder for video output.
 */
package cn.symetix.gallavia.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

public interface PlayerEngine {
	public Playlist getPlaylist();

	public void skipTo(int index);

	public void prev();

	public boolean isPlaying();

	public boolean isPausing();

	public void play();

	public void seekToPosition(int msec);

	public void pause();

	public void stop();

	public void next();

	public void prevList();

	public MediaPlayer getMyCurrentMedia();

	public Playlist.PlaylistPlaybackMode getPlaybackMode();

	public void setPlaybackMode(Playlist.PlaylistPlaybackMode playbackMode);

	public void setListener(PlayerEngineListener listener);

	public void openPlaylist(Playlist playlist);

	public void setPlayerSurfaceHolder(SurfaceHolder sh);

	public int getDuration();

	public void forward(int time);

	public void rewind(int time);
}
