/*
 * Base node of an audio graph. It holds an output stream format with a cached sample size, a node
 * type, optional finish and interrupt listeners, and an optional AudioEffect applied in render.
 * The input-wiring methods, startNode and stopNode are empty hooks for subclasses to override.
 * render returns len unchanged unless an effect is attached, in which case the native doEffect
 * processes the buffer. Resampler state lives in native code and is freed in finalize.
 */
package com.garretra.songstudio;

import com.garretra.kshare.utils.ULog;

public class AudioNode {

    protected LiveSongStudio.SongStudioMod mMod = LiveSongStudio.SongStudioMod.Normal;

    private AudioNodeType mType = AudioNodeType.AudioNodeType_Unknown;

    protected StreamDescription m_streamDescription = new StreamDescription();
    protected InterruptListener mInterruptListener = null;
    protected FinishListener mFinishListener = null;
    /**
     * Computed from the default description at construction, which works because
     * m_streamDescription is declared and initialised above it; setOutputStreamFormat keeps it in
     * step afterwards.
     */
    protected int sampleSize = m_streamDescription.getSampleSize();

    protected native void defaultInit();

    public void setInputVolume(int number, float value) {
    }

    ;

    public void setInputBusNumber(int number) {
    }

    ;

    public void setInputNode(int index, AudioNode node) {
    }

    ;

    public void setInputStreamFormat(int number, StreamDescription mStreamDescription) {
    }

    ;


    protected native void initResample(int inc, int sampleSize, int channelCount, int outFreq, int inFreq);

    protected native void resetResample();

    protected native void deallocResample();

    public void setType(AudioNodeType type) {
        mType = type;
    }

    public AudioNodeType getType() {
        return mType;
    }


    public void setFinishListener(FinishListener listener) {
        mFinishListener = listener;
    }

    public void setInterruptListener(InterruptListener listener) {
        mInterruptListener = listener;
    }

    /**
     * Listener callbacks run on whatever thread calls these methods; AudioNodeMic calls onFinished
     * from stopNode.
     */
    protected void onFinished() {
        if (mFinishListener != null) {
            mFinishListener.onFinished(this);
        }
    }

    protected void onInterrupted(InterruptAction action) {
        if (mInterruptListener != null) {
            mInterruptListener.onInterrupted(this, action);
        }

    }

    protected void setMod(LiveSongStudio.SongStudioMod m) {
        this.mMod = m;
    }

    /**
     * Keeps a reference to the caller's object rather than a copy, but sampleSize is recomputed
     * only here, so later changes to the object do not update it.
     */
    public void setOutputStreamFormat(StreamDescription stream) {
        m_streamDescription = stream;
        sampleSize = m_streamDescription.getSampleSize();
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public StreamDescription getOutputStreamFormat() {
        return m_streamDescription;
    }

    public void startNode() {
    }

    public void stopNode() {
    }

    /**
     * Returns the byte count downstream should use: len unchanged when no effect is attached,
     * otherwise whatever doEffect returns for the processed buffer.
     */
    public int render(byte[] buffer, int len) {
        if (mEffect != null)
            return doEffect(buffer, len);
        else
            return len;
    }

    /**
     * Stores the effect on the Java side, which render checks, and also passes it to native code
     * for the output bus; storing null makes render skip doEffect.
     */
    public void attachEffect(AudioEffect effect) {
        mEffect = effect;
        attachOutbusEffect(effect);
    }

    public static final int Quality_High = 3;

    public static final int Quality_Medium = 2;

    public static final int Quality_Low = 1;

    public static final int Quality_Default = 0;


    public interface RenderCallback {
        public int renderCallback(int index, byte[] buffer, int len);

    }

    public interface FinishListener {
        void onFinished(AudioNode node);
    }

    public interface InterruptListener {
        void onInterrupted(AudioNode node, InterruptAction reason);
    }

    public enum InterruptAction {
        /**
         * 网络问题
         */
        NET_Error,
        /**
         * 资料问题
         */
        Error,
        /**
         * 无故障中断
         */
        No

    }

    /**
     * audionode type
     */
    enum AudioNodeType {
        AudioNodeType_Unknown,
        AudioNodeType_Speaker,
        AudioNodeType_Mic,
        AudioNodeType_Silence,
        AudioNodeType_Mixer,
        AudioNodeType_Decoder,
        AudioNodeType_Encoder,
        AudioNodeType_Stub,
        VideoNodeType_Encoder
    }

    public void setRenderCallback(int index, RenderCallback listener) {
    }

    ;

    private native int doEffect(byte[] buffer, int len);

    private AudioEffect mEffect = null;
    private native void attachOutbusEffect(AudioEffect effect);
    protected static native void filter(byte[] bytes, int length, float vol);

    /**
     * Clears the finish listener and frees the native resampler state when the node is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        ULog.d("AudioNode", "finalize");
        mFinishListener = null;
        deallocResample();
        super.finalize();
    }
}
