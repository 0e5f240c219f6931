/*
 * Lazy single instance that hands out a fixed ad server address; getInstance is synchronized, so
 * two threads asking at once still get the same object.
 */
package com.dorretec.android.network;

import android.content.Context;

/**
 * Addresses of the ad server. Each one ends in '?', so the query from ParamManager is appended
 * as it is.
 */
public class UrlManager {

	private static UrlManager instance = null;

	private static final String URL_3D = "http://ad.example/ad/3d?";

	private UrlManager() {
	}

	public static synchronized UrlManager getInstance() {
		if (instance == null) {
			instance = new UrlManager();
		}
		return instance;
	}

	/**
	 * @return the 3D ad request address, the same for every context
	 */
	public String url3D(Context context) {
		return URL_3D;
	}
}
