/*
 * Answers whether the device has a connected active network by asking the ConnectivityManager
 * system service; networkCheck only forwards to isOnline, so both give the same answer for the
 * same context.
 */
package com.brilavik.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public class MZUtils {

	/**
	 * True when the active network is connected. Nt checks this before sending a request.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, and that case counts as offline instead of throwing.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Same as isOnline. DownloadThread checks this before a download.
	 */
	public static boolean networkCheck(Context context) {
		return isOnline(context);
	}
}
