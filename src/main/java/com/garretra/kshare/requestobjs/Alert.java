package com.garretra.kshare.requestobjs;

import java.io.Serializable;

import org.json.JSONObject;

/** A notice the server attaches to a room, shown once when the user joins it. */
public class Alert implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fields start empty and missing keys parse as empty strings.
	 */
	private String title = "";
	private String text = "";
	private String action = "";

	public void parseOut(JSONObject json) {
		// A null object leaves the current values unchanged.
		if (json == null) {
			return;
		}
		title = json.optString("title", "");
		text = json.optString("text", "");
		action = json.optString("action", "");
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	/** The label of the button that closes the notice. */
	public String getAction() {
		return action;
	}
}
