/*
 * Reads audio parameters out of a JSON command reply. After the inherited result() check, each
 * array object from index 1 on is copied into a new SapaService.Parameters, but only for keys it
 * has, so a later element overrides an earlier one.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ApaGetParametersCommandResult extends ApaCommandResult
{
	ApaGetParametersCommandResult (String jsonStr){
		super(jsonStr);
	}

	public SapaService.Parameters getParameters (){

		if (result() == false){
			return null;
		}

		SapaService.Parameters params = new SapaService.Parameters();

		try {
			JSONArray root = (JSONArray) new JSONTokener(mJsonString).nextValue();
			int N = root.length();

			for(int i = 1; i<N; i++){
				JSONObject obj = root.getJSONObject(i);

				// latency is read as a string and the others as ints; a non-numeric int value
				// throws, and the method then returns null.
				if (obj.has("latency")){
					params.setLatency(obj.getString("latency"));
				}
				if (obj.has("samplerate")){
					params.setSampleRate(obj.getInt("samplerate"));
				}
				if (obj.has("buffersize")){
					params.setBufferSize(obj.getInt("buffersize"));
				}
				if (obj.has("availablesapaprocessorcount")){
					params.setAvailableSapaProcessorCount(obj.getInt("availablesapaprocessorcount"));
				}
			}

			return params;

		}catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
