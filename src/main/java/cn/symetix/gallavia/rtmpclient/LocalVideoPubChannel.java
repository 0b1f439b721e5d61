package cn.symetix.gallavia.rtmpclient;

/**
 * Video channel of a local recording: instead of a server it feeds the manager's local file,
 * so it counts as connected while it runs and the manager is running.
 */
public class LocalVideoPubChannel extends VideoPubChannel {

	public LocalVideoPubChannel(String streamname, String[] params) {
		super(streamname, params);
	}

	@Override
	public boolean isConnected() {
		// Connected while the manager runs, not per cid, as no server connection is involved.
		return running && manager2 != null && manager2.isRunning();
	}
}
