/*
 * Turns interleaved 4-byte PCM frames into a half-size buffer holding one 16-bit sample each. It
 * pushes that buffer to the application worker thread when one exists, then posts it as an
 * AgoraSendEvent. The isStopped flag gates pushing: stop() sets it and nothing shown clears it, so
 * a stopped instance drops all later data.
 */
package cn.symetix.gallavia.room.agora.data;

import cn.symetix.gallavia.room.agora.event.AgoraSendEvent;
import cn.symetix.gallavia.rtmpclient.PubInterface;
import cn.symetix.gallavia.rtmpclient.VideoSize;

import com.garretra.kshare.KShareApplication;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class AgoraPubChannel implements PubInterface {
    private AtomicBoolean isStopped = new AtomicBoolean();

    public AgoraPubChannel() {
        isStopped.getAndSet(false);
    }

    @Override
    public void pushdata(byte[] pcmdata, int length) {
        if (!isStopped.get()) {

            // keep the first 16-bit sample of every 4-byte frame
            int size = length / 2;
            byte[] data = new byte[size];
            // For length 8, size is 4 and bytes 0-1 and 4-5 are kept; a length not divisible by 4
            // leaves the trailing output bytes zero.
            for (int i = 0; i < (length / 4); i++) {
                data[2 * i] = pcmdata[4 * i];
                data[2 * i + 1] = pcmdata[4 * i + 1];
            }
            if (KShareApplication.getInstance().getWorkerThread() != null) {
                KShareApplication.getInstance().getWorkerThread().pushExternalAudio(data, System.currentTimeMillis());
            }
            // Posted even when no worker thread exists, so listeners still see the buffer.
            EventBus.getDefault().post(new AgoraSendEvent(data, size));

        }
    }

    @Override
    public void pushdata(byte[] data, int length, long duration, boolean isEnd) {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        isStopped.getAndSet(true);
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void updateVideoSize(VideoSize newSize, VideoSize setSize, int headTime, int frameRate) {

    }
}
