package cn.symetix.gallavia.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Watches the media (music stream) volume and tells a listener each time the user changes it.
 */
public class VolumeChangeObserver {

	private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
	private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

	public interface OnVolumeChangeListener {
		void onVolumeChange(int volume);
	}

	private final Context mContext;
	private final AudioManager mAudioManager;
	private OnVolumeChangeListener mListener;
	private BroadcastReceiver mReceiver;

	public VolumeChangeObserver(Context context) {
		// The application context is held so that no activity is kept alive. Register and
		// unregister both use this same context.
		mContext = context.getApplicationContext();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setOnVolumeChangeListener(OnVolumeChangeListener listener) {
		mListener = listener;
	}

	/** The music volume now, 0 .. the stream's maximum. */
	public int getCurrentMusicVolume() {
		// Returns 0 when there is no audio service.
		return mAudioManager == null ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** The music volume now as a share of its maximum, 0 .. 1. */
	public float getCurrentVolumeFloat() {
		if (mAudioManager == null) {
			return 0f;
		}
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Volume 6 of a maximum 15 gives 0.4; a maximum of 0 or less gives 0.
		return max <= 0 ? 0f : (float) getCurrentMusicVolume() / max;
	}

	public void registerVolumeReceiver() {
		// A second call is ignored so that only one receiver is ever registered; call
		// unregisterVolumeReceiver to start over.
		if (mReceiver != null) {
			return;
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast comes for every stream; only music passes. A missing extra reads
				// as -1, which matches no stream.
				if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
						&& intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC
						&& mListener != null) {
					// The volume is read from AudioManager, not from the intent.
					mListener.onVolumeChange(getCurrentMusicVolume());
				}
			}
		};
		mContext.registerReceiver(mReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
	}

	public void unregisterVolumeReceiver() {
		if (mReceiver != null) {
			// Unregistering a receiver that is not registered throws IllegalArgumentException;
			// catching it makes repeated calls harmless.
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// already gone
			}
			// Cleared so that registerVolumeReceiver can register again.
			mReceiver = null;
		}
	}
}
