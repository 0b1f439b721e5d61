/*
 * Drives a node chain from its own thread rather than from an output device. The thread repeatedly
 * renders 512 frames into a fresh buffer and discards them, so upstream nodes and callbacks run
 * with no speaker.
 */
package com.garretra.songstudio;

import com.garretra.kshare.utils.ULog;

public class AudioNodeSilence extends AudioNode implements Runnable {
	AudioNode.RenderCallback callback;
	AudioNode mInputNode;
	Thread mThread;
	boolean shouldStop;
	boolean isRunning = false;

	public AudioNodeSilence() {
		setType(AudioNodeType.AudioNodeType_Silence);
	}

	@Override
	public int render(byte[] buffer, int length) {
		int ret = 0;
		if (mInputNode != null) {
			ret = mInputNode.render(buffer, length);
		}
		if (callback != null) {
			// The callback is given the full length, not the input node's count, and its return
			// replaces ret.
			ret = callback.renderCallback(0, buffer, length);
		}
		return super.render(buffer, ret);
	}

	@Override
	public void startNode() {
		if (isRunning) {
			return;
		}
		shouldStop = false;
		mThread = new Thread(this);
		mThread.start();

		isRunning = true;
	}

	@Override
	public void stopNode() {
		if (!isRunning) {
			return;
		}
		shouldStop = true;
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		shouldStop = false;
		isRunning = false;

	}

	@Override
	public void setRenderCallback(int bus, RenderCallback cb) {
		callback = cb;
	}

	@Override
	public void setInputNode(int bus, AudioNode inputNode) {
		mInputNode = inputNode;
	}

	@Override
	public void run() {
		final int renderFrames = 512;
		ULog.d("AudioNodeSilence", "Thread running");
		while (!shouldStop) {
			byte[] buffer = new byte[renderFrames * sampleSize];
			int readed = render(buffer, renderFrames);
			// A short read ends the thread, but isRunning stays true until stopNode joins it, so
			// startNode does nothing until then.
			if (readed < renderFrames) {
				break;
			}
		}
		ULog.d("AudioNodeSilence", "Thread exit");
	}

}
