/*
 * Mixes up to two PCM buses into one output buffer. render pulls each bus from an upstream node, a
 * render callback or both. It packs the enabled inputs and their volumes to the front and hands
 * them to the native doMix, which relies on state the native initMix sets up for the stream
 * format. When dumping is on, the first two input slots and the mixed result are appended to three
 * raw files.
 */
package com.garretra.songstudio;

import java.io.RandomAccessFile;

public class AudioNodeMixer extends AudioNode {

	// mixer 连接的音源个数
	int buses = 2;
	float[] volumes = { 1.0f, 1.0f };
	boolean[] disabled = { false, false };

	AudioNode[] mInputNodes;
	AudioNode.RenderCallback[] callbacks;
	/**
	 * Each slot holds 32*1024 bytes, so length frames times the sample size has to fit in one
	 * slot.
	 */
	byte[][] inputDatas;
	private final static String TAG = "AudioNodeMixer";
	private String name = "";
	private boolean mDumpPcm = false;

	public RandomAccessFile mixSongPcm = null;
	public RandomAccessFile mixMicPcm = null;
	public RandomAccessFile mixMixPcm = null;

	public AudioNodeMixer() {
		callbacks = new AudioNode.RenderCallback[2];
		mInputNodes = new AudioNode[2];
		inputDatas = new byte[2][32 * 1024];

		setType(AudioNodeType.AudioNodeType_Mixer);

		initMix(m_streamDescription);
	}

	public AudioNodeMixer(StreamDescription streamDescription) {
		callbacks = new AudioNode.RenderCallback[2];
		mInputNodes = new AudioNode[2];
		inputDatas = new byte[2][32 * 1024];

		setType(AudioNodeType.AudioNodeType_Mixer);
		setOutputStreamFormat(streamDescription);

		initMix(streamDescription);

	}

	public void setPcmDump(boolean value) {
		mDumpPcm = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void initPCMFile() {
		try {

			if (mixSongPcm == null) {
				mixSongPcm = new RandomAccessFile("/sdcard/mix_song_pcm", "rw");
				mixSongPcm.getChannel().position(0);
			}

			if (mixMicPcm == null) {
				mixMicPcm = new RandomAccessFile("/sdcard/mix_mic_pcm", "rw");
				mixMicPcm.getChannel().position(0);
			}
			if (mixMixPcm == null) {
				mixMixPcm = new RandomAccessFile("/sdcard/mix_mix_pcm", "rw");
				mixMixPcm.getChannel().position(0);
			}

		} catch (Exception e) {
		}
	}

	public void closePCMFile() {
		try {
			if (mixSongPcm != null)
				mixSongPcm.close();

			if (mixMicPcm != null)
				mixMicPcm.close();

			if (mixMixPcm != null)
				mixMixPcm.close();
		} catch (Exception ex) {
		}
	}

	public void writeToPCMFile(RandomAccessFile raf, byte[] buf, int size) {
		try {
			raf.write(buf, 0, size);
		} catch (Exception e) {
		}
	}

	@Override
	public int render(byte[] buffer, int length) {

		// Number of enabled, connected buses passed to doMix.
		int bus = buses;
		for (int i = 0; i < buses; i++) {
			if (disabled[i] || (mInputNodes[i] == null && callbacks[i] == null)) {
				bus--;
			}
		}

		final float[] accutalVolumes = new float[buses];

		// prepare the buffers
		int actualInputNodes = 0;
		int ret = length;

		for (int i = 0; i < buses; i++) {
			if (mInputNodes[i] == null && callbacks[i] == null) {
				continue;
			}
			byte[] curInputData = null;
			if (mInputNodes[i] != null) {
				// actualInputNodes advances only for enabled buses, so a disabled bus renders into
				// a slot that a later bus overwrites or doMix skips; with bus 1 disabled, bus is 1
				// and doMix mixes only slot 0 at volumes[0].
				curInputData = inputDatas[actualInputNodes];
				ret = mInputNodes[i].render(curInputData, length);
			}

			if (callbacks[i] != null) {
				// With both a node and a callback on a bus, the callback gets the node's output in
				// place and the node's frame count as its length.
				curInputData = inputDatas[actualInputNodes];
				ret = callbacks[i].renderCallback(i, curInputData, ret);
			}

			// A short read stops pulling later buses and leaves this bus's volume entry at 0.0;
			// ret then sets the frame count for the dump and the mix.
			if (ret < length)
				break;

			if (disabled[i])
				continue;
			accutalVolumes[actualInputNodes] = volumes[i];
			actualInputNodes++;
		}

		// 如果录音保存PCM
		if (mDumpPcm) {
			// Opens only files that are still null, so after the first render this does nothing;
			// open errors are swallowed, leaving the field null.
			initPCMFile();
			writeToPCMFile(mixSongPcm, inputDatas[0], ret * m_streamDescription.getSampleSize());
			writeToPCMFile(mixMicPcm, inputDatas[1], ret * m_streamDescription.getSampleSize());
		}

		doMix(buffer, bus, inputDatas, ret, m_streamDescription, accutalVolumes);

		// 如果录音保存PCM
		if (mDumpPcm) {
			writeToPCMFile(mixMixPcm, buffer, ret * m_streamDescription.getSampleSize());
		}

		return super.render(buffer, ret);
	}

	@Override
	public void setInputBusNumber(int busNumber) {
		buses = busNumber;
	}

	public void disableBus(int bus, boolean disable) {
		disabled[bus] = disable;
	}

	@Override
	public void setRenderCallback(int bus, AudioNode.RenderCallback cb) {
		callbacks[bus] = cb;
	}

	@Override
	public void setInputNode(int bus, AudioNode inputNode) {
		mInputNodes[bus] = inputNode;
	}

	@Override
	public void setInputVolume(int bus, float volume) {
		volumes[bus] = volume;
	}

	@Override
	public void setOutputStreamFormat(StreamDescription streamDescription) {
		super.setOutputStreamFormat(streamDescription);
		// so先得重新创建
		initMix(streamDescription);
	}

	@Override
	protected void finalize() throws Throwable {

		destroyMix();

		super.finalize();
		closePCMFile();
	}

	private native void initMix(StreamDescription streamDescription);

	private native void destroyMix();

	private native void doMix(byte[] outBuffer, int buses, byte[][] buffers, int length, StreamDescription streamDescription, float[] volumes);
}
