/*
 * Extracts device settings from a JSON command reply. After the inherited result() check, array
 * objects from index 1 on may supply "defaultlatency" and "usbcontrol" ints, which are set on a
 * new SapaService.Settings, while absent keys leave its defaults.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ApaGetSettingsCommandResult extends ApaCommandResult
{
	ApaGetSettingsCommandResult(String jsonStr){
		super(jsonStr);
	}

	public SapaService.Settings getSettings (){
		if (result() == false){
			return null;
		}

		SapaService.Settings settings = new SapaService.Settings();

		try {
			JSONArray root = (JSONArray) new JSONTokener(mJsonString).nextValue();
			int N = root.length();

			for(int i = 1; i<N; i++){
				JSONObject obj = root.getJSONObject(i);

				if (obj.has("defaultlatency")){
					settings.setDefaultLatency(obj.getInt("defaultlatency"));
				}
				if (obj.has("usbcontrol")){
					settings.setUSBControl(obj.getInt("usbcontrol"));
				}
			}

			return settings;

		}catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds another result of this same type around a new JSON string.
	 */
	ApaCommandResult newResult(String jsonStr) {
		return new ApaGetSettingsCommandResult(jsonStr);
	}
}
