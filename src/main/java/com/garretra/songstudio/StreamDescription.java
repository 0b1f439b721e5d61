/*
 * Holds an audio format (rate, channels, 8 or 16 bit) and converts between milliseconds, frames
 * and byte counts. A frame is one sample for every channel, so getSampleSize gives bytes per
 * frame.
 */
package com.garretra.songstudio;

import java.io.Serializable;

/**
 * 音视频流格式描述
 */
public class StreamDescription implements Serializable {
	public static final int AudioFormat_8BIT = 0;
	public static final int AudioFormat_16BIT = 1;
	int mSampleRate = 24000;
	int mAudioFormat = AudioFormat_16BIT;
	int mChannels = 2;

	int mType = 0;
	int mWidth = 240;
	int mHeight = 240;
	int mFramerate = 20;

	public StreamDescription() {

	}

	public StreamDescription(int rate, int channel, int format) {
		mSampleRate = rate;
		mChannels = channel;
		mAudioFormat = format;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	@Override
	public String toString() {
		return "rate: " + mSampleRate + "; channel: " + mChannels + "; fmt: " + mAudioFormat;
	}

	public void setSampleRate(int sampleRate) {
		mSampleRate = sampleRate;
	}

	public int getAudioFormat() {
		return mAudioFormat;
	}

	public void setAudioFormat(int mAudioFormat) {
		this.mAudioFormat = mAudioFormat;
	}

	public int getChannels() {
		return mChannels;
	}

	public void setChannels(int channels) {
		this.mChannels = channels;
	}

	public int getSampleSize() {
		// The format code plus one is the bytes per sample, so 16-bit stereo gives 2 * 2 = 4.
		return mChannels * (mAudioFormat + 1);
	}

	public int getByteSize(long millSec) {
		// At 24000 Hz, stereo, 16 bit, 1000 ms gives 24000 * 2 * 2 = 96000 bytes.
		int totalSize = (int) (mSampleRate * mChannels * (mAudioFormat + 1) * millSec / 1000);
		return totalSize;
	}

	public int getSamples(long millsec) {
		return (int) (millsec * mSampleRate / 1000);
	}

	public long getMillsByFrame(long frame) {
		return 1000 * frame / mSampleRate;
	}

	public long getMillsByByte(long bytes) {
		// Integer division rounds down, e.g. 95999 bytes at 96000 bytes per second gives 999 ms.
		return 1000 * bytes / (mSampleRate * getSampleSize());
	}

	public long getBytePosByMills(int mills) {
		// The cast to long keeps large positions from overflowing int during the multiply.
		return ((long) mills) * (mSampleRate * getSampleSize()) / 1000;
	}

	public int getFramesByByte(int bytes) {

		return bytes / getSampleSize();
	}

}
