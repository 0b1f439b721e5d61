/*
 * Holds only the URL scheme prefix used for live-show links.
 */
package com.garretra.kshare;

public class WelcomeActivity {

	public static final String GALLAVIA_LIVE_HEAD_URL = "aichangliveshow://";

}
