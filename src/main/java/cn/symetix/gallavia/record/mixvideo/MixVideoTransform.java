/*
 * Parses the "masks" array of a JSON object into an input-crop rectangle and a frame rectangle per
 * entry, for at most two entries. parseFromJson first resets both arrays to the full rectangle (0,
 * 0, 1, 1), so a mask lacking a key keeps that default. A null object or one without "masks"
 * leaves earlier values untouched. The getters hand out the live arrays.
 */
package cn.symetix.gallavia.record.mixvideo;

import org.json.JSONArray;
import org.json.JSONObject;

public class MixVideoTransform {
	/**
	 * Caps the entries kept; masks beyond this count are ignored by parseMask.
	 */
	private static final int FRAMES = 2;

	private JSONObject mTransJson = null;
	private JSONObject mLayouts = null;

	/**
	 * Entries stay null until parseFromJson finds a "masks" key.
	 */
	private MixVideoRect mFrameRect[] = new MixVideoRect[FRAMES];

	private MixVideoRect mInputCrop[] = new MixVideoRect[FRAMES];

	public MixVideoTransform() {
	}

	private void parseMask(int index, JSONObject mask) {

		if (mask == null || index >= FRAMES) {
			return;
		}

		JSONArray crop = mask.optJSONArray("icrop");

		// Arrays of any other length keep the existing value; non-numeric entries become NaN
		// through optDouble.
		if (crop != null && crop.length() == 4) {
			MixVideoRect rect = new MixVideoRect((float) crop.optDouble(0),
					(float) crop.optDouble(1), (float) crop.optDouble(2),
					(float) crop.optDouble(3));
			mInputCrop[index] = rect;
		}

		JSONArray frame = mask.optJSONArray("frame");

		if (frame != null && frame.length() == 4) {
			MixVideoRect rect = new MixVideoRect((float) frame.optDouble(0),
					(float) frame.optDouble(1), (float) frame.optDouble(2),
					(float) frame.optDouble(3));
			mFrameRect[index] = rect;
		}

	}

	public MixVideoRect getFrame(int index) {
		if (index >= 0 && index < FRAMES) {
			return mFrameRect[index];
		}
		return null;
	}

	public MixVideoRect getInputCrop(int index) {

		if (index >= 0 && index < FRAMES) {
			return mInputCrop[index];
		}
		return null;
	}

	/**
	 * Returns the internal array itself, so callers see later parses and their writes change this
	 * object.
	 */
	public MixVideoRect[] getAllFrames() {
		return mFrameRect;
	}

	public MixVideoRect[] getAllInputCrop() {
		return mInputCrop;
	}

	private void CleanRect() {
		for (int i = 0; i < FRAMES; i++) {
			mInputCrop[i] = new MixVideoRect(0.0f, 0.0f, 1.0f, 1.0f);
			mFrameRect[i] = new MixVideoRect(0.0f, 0.0f, 1.0f, 1.0f);
		}
	}

	public void parseFromJson(JSONObject object) {
		if (object == null) {
			return;
		}

		if (!object.has("masks")) {
			return;
		}

		try {
			JSONArray masks = object.getJSONArray("masks");
			// Reset before parsing, so values from an earlier JSON never carry over.
			CleanRect();
			for (int i = 0; i < masks.length(); i++) {
				JSONObject mask = masks.getJSONObject(i);
				parseMask(i, mask);
			}
		} catch (Exception e) {

		}
	}
}
