// Stand-in for Google Play services instance ID: InstanceID. The token is made once per install
// (a random UUID) and kept in the "instance_id" preferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

	private final SharedPreferences prefs;

	private InstanceID(Context context) {
		prefs = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	/** Throws IOException for an empty sender id. */
	public synchronized String getToken(String senderId, String scope) throws IOException {
		if (senderId == null || senderId.length() == 0) throw new IOException("INVALID_SENDER");
		String token = prefs.getString("token", null);
		if (token == null) {
			token = "token-" + UUID.randomUUID();
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
