/*
 * Wraps one SharedPreferences file, named by mName, with typed getters and setters. The
 * constructor opens the file. Every setter, and remove and clear, commits synchronously through a
 * new editor, so the change is written before the call returns. Getters without a default return
 * false, zero or an empty string for a missing key.
 */
package kr.co.briderix.iconix.common;

import android.content.Context;
import android.content.SharedPreferences;

public class MZPreferenceUtils
{
	private String mName = "MZIconix";
	public SharedPreferences mPref = null;

	public MZPreferenceUtils(Context context)
	{
		mContext = context;
		init(context);
	}

	String error_name = "#################################################################\n"
			+ "                      Preferences name is empty.\n"
			+ "#################################################################";

	String error_null = "#################################################################\n"
			+ "                      SharedPreferences is null.\n"
			+ "#################################################################";
	private Context mContext;

	private void init(Context context)
	{
		// MODE_PRIVATE keeps the file readable only by this app.
		mPref = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
	}

	/**
	 * The other methods throw a RuntimeException when mPref is null, but this one reopens the file
	 * from the stored context.
	 */
	public SharedPreferences getPreference()
	{
		if (mPref == null) init(mContext);
		return mPref;
	}

	public void setString(String key, String value) {
		if (mPref == null) throw new RuntimeException(error_null);

		SharedPreferences.Editor editor = mPref.edit();
		if (editor != null) {
			editor.putString(key, value);
			// commit blocks until the write finishes, and its boolean result is ignored here.
			editor.commit();
		}
	}

	public void setInt(String key, int value) {
		if (mPref == null) throw new RuntimeException(error_null);

		SharedPreferences.Editor editor = mPref.edit();
		if (editor != null) {

			editor.putInt(key, value);
			editor.commit();
		}
	}

	public void setLong(String key, long value) {
		if (mPref == null) throw new RuntimeException(error_null);

		SharedPreferences.Editor editor = mPref.edit();
		if (editor != null) {
			editor.putLong(key, value);
			editor.commit();
		}
	}

	public void setBoolean(String key, boolean value) {

		if (mPref == null) throw new RuntimeException(error_null);

		SharedPreferences.Editor editor = mPref.edit();
		if (editor != null) {

			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	public String getString(String key) {
		if (mPref == null) throw new RuntimeException(error_null);

		// A missing key gives an empty string, never null.
		return mPref.getString(key, "");
	}

	public int getInt(String key, int def) {
		if (mPref == null) throw new RuntimeException(error_null);

		return mPref.getInt(key, def);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public long getLong(String key, long def) {
		if (mPref == null) throw new RuntimeException(error_null);

		return mPref.getLong(key, def);
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	public boolean getBoolean(String key, boolean def) {
		if (mPref == null) throw new RuntimeException(error_null);

		return mPref.getBoolean(key, def);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}
	
	/**
	 * Returns a fixed key, so every caller reads and writes the same entry.
	 */
	public String getIntroPopupDismissDateKey() {
		return "AD_ALL";
	}

	public void remove(String key) {
		if (mPref == null) throw new RuntimeException(error_null);

		SharedPreferences.Editor editor = mPref.edit();
		if (editor != null) {
			editor.remove(key);
			editor.commit();
		}
	}

	public void clear() {
		if (mPref == null) throw new RuntimeException(error_null);

		SharedPreferences.Editor editor = mPref.edit();
		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}
}
