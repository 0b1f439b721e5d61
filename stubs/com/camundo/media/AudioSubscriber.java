// Stand-in for the camundo media library: the app only uses its subscriber listener contract (its own
// channels drive the callbacks and pass null for the client).
package com.camundo.media;

public class AudioSubscriber {
    public interface OnSubscriberListener {
        void OnError(AudioSubscriber client, int id);

        void OnFinish(AudioSubscriber client);

        void OnLoading(AudioSubscriber client);

        void OnPlaying(AudioSubscriber client);
    }
}
