/*
 * Decodes a JSON command reply into a list of audio ports. getPorts returns null when the
 * inherited result() is false or an element lacks a needed key. Otherwise it builds one OnePort
 * per array element from index 1, taking the direction from the key present and the MIDI flag from
 * the type string.
 */
package com.samsung.android.sdk.professionalaudio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

final class ApaGetPortsCommandResult extends ApaCommandResult
{

	/**
	 * Describes one port by name, type string, direction and MIDI flag, all set only in the
	 * constructor.
	 */
	public static final class OnePort {

		private boolean mIsInputPort;
		private boolean mIsMidiPort;
		private String mPortName;
		private String mTypeName;

		OnePort(boolean isInput, boolean isMIDI, String port, String type){
			mIsInputPort = isInput;
			mPortName = port;
			mTypeName = type;
			mIsMidiPort = isMIDI;
		}

		public String getPort(){
			return mPortName;
		}

		public String getType(){
			return mTypeName;
		}

		public boolean isInputPort(){
			return mIsInputPort;
		}

		public boolean isMidiPort(){
			return mIsMidiPort;
		}

	}


	ApaGetPortsCommandResult(String jsonStr){
		super(jsonStr);
	}

	public List<OnePort> getPorts (){

		if (result() == false){
			return null;
		}

		try {
			JSONArray root = (JSONArray) new JSONTokener(mJsonString).nextValue();
			int N = root.length();
			List<OnePort> ports = new ArrayList<OnePort>(N);

			for(int i = 1; i<N; i++){
				// An element with an "input" key is an input port, and any other element must
				// carry "output" or getString throws. A type ending in "midi", such as "raw midi",
				// marks a MIDI port.
				if(root.getJSONObject(i).has("input")){
					String port = root.getJSONObject(i).getString("input");
					String type = root.getJSONObject(i).getString("type");
					if(type.endsWith("midi")) {
						ports.add(new OnePort(true, true,
							port, type));
					}else{
						ports.add(new OnePort(true, false,
							port, type));
					}
				}else{
					String port = root.getJSONObject(i).getString("output");
					String type = root.getJSONObject(i).getString("type");
					if(type.endsWith("midi")) {
						ports.add(new OnePort(false, true,
							port, type));
					}else{
						ports.add(new OnePort(false, false,
							port, type));
					}
				}
			}
			return ports;

		}catch (JSONException e){
			e.printStackTrace();
			return null;
		}

	}
}
