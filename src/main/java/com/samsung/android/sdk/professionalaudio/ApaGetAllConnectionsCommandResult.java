/*
 * Turns a JSON command reply into a list of input/output port pairs. getConnections first checks
 * the inherited result() flag. It then parses mJsonString as a JSON array whose elements from
 * index 1 on are objects holding "input" and "output" strings, and each one becomes a
 * OneConnection.
 */
package com.samsung.android.sdk.professionalaudio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

final class ApaGetAllConnectionsCommandResult extends ApaCommandResult
{
	public static final class OneConnection {
		private String mInputPortName;
		private String mOutputPortName;

		OneConnection(String inputPortName, String outputPortName) {
			mInputPortName = inputPortName;
			mOutputPortName = outputPortName;
		}

		public String getInput(){
			return mInputPortName;
		}
		public String getOutput(){
			return mOutputPortName;
		}

	}

	ApaGetAllConnectionsCommandResult (String jsonStr){
		super(jsonStr);
	}

	public List<OneConnection> getConnections (){
		if (result() == false){
			return null;
		}

		try {
			JSONArray root = (JSONArray) new JSONTokener(mJsonString).nextValue();
			int N = root.length();
			List<OneConnection> connections =
				new ArrayList<OneConnection>(N);

			// Element 0 is never read. A missing key in any element throws and makes the whole
			// method return null.
			for(int i = 1; i<N; i++){
				connections.add(new OneConnection(root.getJSONObject(i).getString("input"),
					root.getJSONObject(i).getString("output")));
			}

			return connections;

		}catch (JSONException e){
			e.printStackTrace();
			return null;
		}

	}
}
