// Stand-in for FlurryAgent of the Flurry analytics SDK (com.flurry.android), which no registry here
// serves: every call does nothing.
package com.flurry.android;

import android.content.Context;

/**
 * Analytics calls the app makes; nothing is recorded or sent.
 */
public final class FlurryAgent {

	/**
	 * The key is ignored; the Flurry SDK would start a session with it.
	 */
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
	}

	public static void setUserId(String userId) {
	}
}
