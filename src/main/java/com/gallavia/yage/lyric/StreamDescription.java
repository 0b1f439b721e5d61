/*
 * Describes a PCM stream and converts between ms, bytes, sample frames and byte positions from its
 * rate, channel count and sample width. Bytes per channel sample are mAudioFormat + 1, so the
 * 8-bit constant means 1 byte and the 16-bit one 2. The defaults are 24000 Hz, 2 channels and
 * 16-bit samples.
 */
package com.gallavia.yage.lyric;

/**
 * PCM数据参数.
 *
 */
public class StreamDescription {
    public final static int AudioFormat_8BIT = 0;
    public final static int AudioFormat_16BIT = 1;
    int mSampleRate = 24000;//采样率
    int mAudioFormat = AudioFormat_16BIT;
    int mChannels = 2;//通道数
    int mType = 0;
    int mWidth = 240;
    int mHeight = 240;
    int mFramerate = 20;

    public StreamDescription() {
    }

    /**
     * @param sampleRate  采样率
     * @param channel     通道数
     * @param audioFormat 位数
     */
    public StreamDescription(int sampleRate, int channel, int audioFormat) {
        mSampleRate = sampleRate;
        mChannels = channel;
        mAudioFormat = audioFormat;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * @return String
     */
    @Override
    public String toString() {
        return "rate: " + mSampleRate + "; channel: " + mChannels + "; fmt: " + mAudioFormat;
    }

    /**
     * @param sampleRate int
     */
    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public int getAudioFormat() {
        return mAudioFormat;
    }

    public void setAudioFormat(int audioFormat) {
        mAudioFormat = audioFormat;
    }

    public int getChannels() {
        return mChannels;
    }

    public void setChannels(int channels) {
        mChannels = channels;
    }

    /**
     * @return int
     */
    public int getSampleSize() {
        // Bytes per frame: 2 channels of 16-bit samples give 2 * (1 + 1) = 4.
        return mChannels * (mAudioFormat + 1);
    }

    /**
     * @param mills long
     * @return int
     */
    public int getByteSize(long mills) {
        // At the defaults, 100 ms is 24000 * 2 * 2 * 100 / 1000 = 9600 bytes; the product is
        // formed in long because mills is long.
        return (int) (mSampleRate * mChannels * (mAudioFormat + 1) * mills / 1000);
    }

    /**
     * @param mills long
     * @return int
     */
    public int getSamples(long mills) {
        return (int) (mSampleRate * mills / 1000);
    }

    /**
     * frames to mills
     *
     * @param frames
     */
    public long getMillsByFrame(long frames) {
        return frames * 1000 / mSampleRate;
    }

    /**
     * bytes to mills
     *
     * @param pos
     */
    public long getMillsByByte(long pos) {
        // Inverse of getByteSize: 9600 bytes at 4 bytes per frame and 24000 Hz give 100 ms.
        return pos * 1000 / (mSampleRate * getSampleSize());
    }

    /**
     * mills to bytes
     *
     * @param mills
     */
    public long getBytePosByMills(int mills) {
        // 1L widens the product to long before multiplying.
        return 1L * mills * (mSampleRate * getSampleSize()) / 1000;
    }

    public int getFramesByByte(int pos) {
        return pos / getSampleSize();
    }
}
