/*
 * Takes mixed audio buffers and, until stop is called, keeps the first two bytes of every
 * four-byte group, then hands the halved data to the app's worker thread and posts it as an event.
 */
package cn.symetix.gallavia.room.agora.data;

import cn.gallavia.songstudio.MixDataThread;
import cn.symetix.gallavia.room.agora.event.AgoraSendEvent;

import com.garretra.kshare.KShareApplication;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class AgoraClient implements MixDataThread.PutMixData {
    private AtomicBoolean isStopped = new AtomicBoolean();

    public AgoraClient() {
        isStopped.getAndSet(false);
    }

    @Override
    public int putMixData(byte[] buffer, int size) {
        if (!isStopped.get()) {
            // With size 8, this makes 4 bytes from input bytes 0, 1, 4 and 5.
            byte[] dataAgora = new byte[size / 2];
            for (int i = 0; i < size / 4; i++) {
                dataAgora[i * 2] = buffer[i * 4];
                dataAgora[i * 2 + 1] = buffer[i * 4 + 1];
            }
            if(KShareApplication.getInstance().getWorkerThread()!=null){
                KShareApplication.getInstance().getWorkerThread().pushExternalAudio(dataAgora, System.currentTimeMillis());
            }
            EventBus.getDefault().post(new AgoraSendEvent(dataAgora, size/2));
        }
        // The full size is reported as consumed, even after stop.
        return size;
    }

    /**
     * Stopping cannot be undone.
     */
    public void stop(){
        isStopped.getAndSet(true);
    }
}
