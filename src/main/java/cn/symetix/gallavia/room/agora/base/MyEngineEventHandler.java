package cn.symetix.gallavia.room.agora.base;

import android.content.Context;

import cn.symetix.gallavia.room.agora.bean.EngineConfig;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Receives the RTC engine's callbacks (mRtcEventHandler is given to the engine) and passes each on
 * to the registered room handlers. A successful join records the own uid in the engine config.
 */
public class MyEngineEventHandler {

    private final Context mContext;
    private final EngineConfig mConfig;
    /**
     * A copy-on-write set lets a handler add or remove handlers during a callback without a
     * ConcurrentModificationException. Each loop walks a snapshot, so a handler removed
     * mid-dispatch still gets the current call. A handler added twice is called once.
     */
    private final CopyOnWriteArraySet<AGEventHandler> mHandlers = new CopyOnWriteArraySet<>();

    public MyEngineEventHandler(Context context, EngineConfig config) {
        this.mContext = context;
        this.mConfig = config;
    }

    public void addEventHandler(AGEventHandler handler) {
        // Null handlers are ignored, so the loops never call into null.
        if (handler != null) {
            mHandlers.add(handler);
        }
    }

    public void removeEventHandler(AGEventHandler handler) {
        // Removing a handler that was never added does nothing.
        mHandlers.remove(handler);
    }

    /**
     * This object is what the engine calls; the room handlers are only reached through its loops.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            for (AGEventHandler handler : mHandlers) {
                handler.onError(err);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // The config is updated before the handlers run, so they can read the own uid from it.
            mConfig.mUid = uid;
            for (AGEventHandler handler : mHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (AGEventHandler handler : mHandlers) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler handler : mHandlers) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onClientRoleChanged(int oldRole, int newRole) {
            // The role is stored before the handlers run, so the config already holds the new role
            // when they are called.
            mConfig.mClientRole = newRole;
            for (AGEventHandler handler : mHandlers) {
                handler.onClientRoleChanged(oldRole, newRole);
            }
        }

        @Override
        public void onLastmileQuality(int quality) {
            for (AGEventHandler handler : mHandlers) {
                handler.onLastmileQuality(quality);
            }
        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult result) {
            for (AGEventHandler handler : mHandlers) {
                handler.onLastmileProbeResult(result);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            for (AGEventHandler handler : mHandlers) {
                handler.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            }
        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            for (AGEventHandler handler : mHandlers) {
                handler.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            }
        }

        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            for (AGEventHandler handler : mHandlers) {
                handler.onLocalAudioStats(stats);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            // The same speakers array goes to every handler, so a change made by one is seen by
            // the handlers after it.
            for (AGEventHandler handler : mHandlers) {
                handler.onAudioVolumeIndication(speakers, totalVolume);
            }
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            for (AGEventHandler handler : mHandlers) {
                // The same data array goes to every handler, so a change made by one is seen by
                // the handlers after it.
                handler.onStreamMessage(uid, streamId, data);
            }
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            for (AGEventHandler handler : mHandlers) {
                handler.onStreamMessageError(uid, streamId, error, missed, cached);
            }
        }
    };
}
