/*
 * Process-wide holder of the ad views' shared values: it reads and writes single String
 * preferences, keeps an advertising id made on first use, checks that a view's codes are complete
 * and reports free heap space. getAdvertisingIdForResult must run before getAdvertisingId returns
 * anything but "", because only its worker thread fills that field. A preference read gives "" for
 * a missing key, and getIsGPS and the id logic both rely on that.
 */
package com.dorretec.android.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.UUID;

/**
 * Shared state of the ad views: preference flags, the advertising id and the ad view codes.
 * One instance serves the whole process.
 */
public class ShareUtil {

	private static ShareUtil instance = null;

	private static final String PREF_ADID 	= "AdvertisingId";

	/**
	 * Filled by the id worker thread before the listener is posted, so it is already set when
	 * onAdvertisingId runs.
	 */
	private String advertisingId = "";

	public interface OnAdvertisingIdListener {
		void onAdvertisingId(String advertisingId);
	}

	public interface AdViewCodeCompleteListener {
		/**
		 * @param isAdInterval true when a request may be sent now
		 */
		void AdViewCodeComplete(boolean isAdInterval);
	}

	private ShareUtil() {
	}

	public static synchronized ShareUtil getInstance() {
		if (instance == null) {
			instance = new ShareUtil();
		}
		return instance;
	}

	/**
	 * Writes one String value into the preference file name. commit() blocks, so callers run
	 * this off the UI thread.
	 */
	public void savePreferences(Context context, String name, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		pref.edit().putString(key, value).commit();
	}

	private String getPreferences(Context context, String name, String key) {
		// A missing key gives "", never null, so callers can compare the value with equals
		// directly.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * @return "1" when setLoaction(true) was saved, "0" after setLoaction(false), "" before either
	 */
	public String getIsGPS(Context context) {
		return getPreferences(context, "Loaction", "Loaction");
	}

	/**
	 * Google Play services are not used here, so the advertising id is a random UUID made once per
	 * install and kept in the preferences. It is read on a worker thread and handed to the
	 * listener on the handler's thread.
	 */
	public void getAdvertisingIdForResult(final Handler handler, final Context context, final OnAdvertisingIdListener listener) {
		new Thread(new Runnable() {
			public void run() {
				String id = getPreferences(context, PREF_ADID, PREF_ADID);
				// An empty stored value means first use: a new UUID is saved, so later calls and
				// restarts return the same id.
				if ("".equals(id)) {
					id = UUID.randomUUID().toString();
					savePreferences(context, PREF_ADID, PREF_ADID, id);
				}
				final String adid = id;
				advertisingId = adid;
				handler.post(new Runnable() {
					public void run() {
						listener.onAdvertisingId(adid);
					}
				});
			}
		}, "AdvertisingIdThread").start();
	}

	/**
	 * @return the id last handed out by getAdvertisingIdForResult, or "" before it
	 */
	public String getAdvertisingId() {
		return advertisingId;
	}

	/**
	 * Answers on the calling thread whether an ad of this kind (adKind, adSubKind) may be requested:
	 * only when publisher, media and section are all set. The view keeps the codes itself.
	 */
	public void setAdViewCode(Context context, String publisher, String media, String section, int adKind, int adSubKind, String codeType, AdViewCodeCompleteListener listener) {
		// For publisher "p", media " " and section "s" the answer is false, since isEmpty trims
		// media to length 0.
		boolean isAdInterval = !isEmpty(publisher) && !isEmpty(media) && !isEmpty(section);
		listener.AdViewCodeComplete(isAdInterval);
	}

	private boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * @return the bytes the heap can still grow by
	 */
	public long getMemory() {
		Runtime rt = Runtime.getRuntime();
		// Heap in use is totalMemory minus freeMemory; subtracting it from maxMemory gives the
		// room left, e.g. a max of 256 MB with 40 MB in use leaves 216 MB.
		return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
	}
}
