// Stand-in for Google Play services analytics: Tracker. Sends nothing; each hit is logged with
// the screen name set last.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private String screenName;

	Tracker() {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.d(GoogleAnalytics.TAG, "hit screen=" + screenName + " " + hit);
	}
}
