/*
 * Wraps a native audio effect. attachEffect binds an effect by name, and detachEffect unbinds it.
 * setEffectParam sets either a preset type or named float parameters, and reset is also native.
 * finalize detaches the effect when the object is collected.
 */
package com.garretra.songstudio;

public class AudioEffect {


	public native void attachEffect(String name);
	public native void detachEffect();

	public native void setEffectParam(int type);
	public native void setEffectParam(String[] name, float[] values);

	public native void reset();

	// EffectParam {semi_tones}
	private static final String[] Pitch = {"semi_tones"};

	public static final int MUSIC_HALL = 0;
	public static final int SMALL_HALL = 1;
	public static final int BIG_ROOM = 2;
	public static final int SMALL_ROOM = 3;
	public static final int ORIGINAL_SOUND = 4;


	/**
	 * Sends the semitone shift as a one-element float array under the name semi_tones, so 3
	 * becomes {3.0f}, through the array overload of setEffectParam.
	 */
	public void setPitch(int pitch) {
		float[] values = new float[1];
		values[0] = (float) pitch;
		setEffectParam(Pitch, values);
	}


	//获得所有的音效
	public static native String[] getAllEffects();

	@Override
	protected void finalize() throws Throwable {
		detachEffect();
		super.finalize();
	}
}
