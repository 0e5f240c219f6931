/*
 * Keeps the download list text under one fixed key of a private SharedPreferences file, so lists
 * kept under different listFileName values never mix.
 */
package com.brilavik.common.downloadmanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the download list's JSON text in the SharedPreferences file named listFileName.
 */
public class DownloadSharedList {
	private static final String KEY = "downloadList";
	private SharedPreferences pref;

	public DownloadSharedList(Context context, String listFileName) {
		pref = context.getSharedPreferences(listFileName, Context.MODE_PRIVATE);
	}

	/**
	 * The stored text, or "" when none is stored.
	 */
	public String getDownload() {
		return pref.getString(KEY, "");
	}

	public void saveDownload(String json) {
		// commit writes before returning, so a following getDownload sees the new text; it blocks
		// the calling thread meanwhile.
		pref.edit().putString(KEY, json).commit();
	}

	public void removeAllDownloadList() {
		pref.edit().remove(KEY).commit();
	}
}
