// Stand-in for Google Play services analytics: HitBuilders. Each builder gives its hit's fields
// as a map for Tracker.send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {
		private final Map<String, String> fields = new HashMap<String, String>();

		public EventBuilder() {
			// These are plain keys; the analytics library uses &t, &ec, &ea and &el for these
			// fields.
			fields.put("type", "event");
		}

		public EventBuilder setCategory(String category) {
			fields.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			fields.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			fields.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(fields);
		}
	}

	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("type", "appview");
			return fields;
		}
	}
}
