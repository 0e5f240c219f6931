/*
 * Holds one latitude and longitude pair as decimal text in static fields shared by the whole
 * process; GetDeviceLocation refreshes them from the system LocationManager and the getters read
 * them, giving "" until the first fix.
 */
package com.dorretec.android.network;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.brilavik.common.MzLog;

/**
 * Keeps the device's last known location for the ad request. Nothing is kept until
 * GetDeviceLocation finds one, and then ParamManager sends it.
 */
public class TraceGPS {

	private static String latitude 	= "";
	private static String longitude = "";

	/**
	 * Takes the newest last known location of the enabled providers. Without the location
	 * permission, or with no fix yet, the earlier values stay.
	 */
	public static void GetDeviceLocation(Context context, boolean debug) {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			// getProviders(true) lists only enabled providers; the loop keeps the fix with the
			// largest getTime, so a newer fix from one provider beats an older one from another.
			for (String provider : lm.getProviders(true)) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null && (best == null || loc.getTime() > best.getTime())) {
					best = loc;
				}
			}
			if (best != null) {
				latitude = String.valueOf(best.getLatitude());
				longitude = String.valueOf(best.getLongitude());
			}
		} catch (Exception e) {
			if (debug) MzLog.d("GetDeviceLocation fail : " + e.toString());
		}
	}

	public static String getLatitude() {
		return latitude;
	}

	public static String getLongitude() {
		return longitude;
	}
}
