package com.dorretec.android.listner;

import android.view.View;

/**
 * Callbacks of an ad view. Every outcome of a request arrives through onFailedToReceive, and a
 * code of 0 there means the ad is on screen.
 */
public interface AdListner {

	/**
	 * @param v the ad view that made the request
	 * @param errorCode 0 when shown, a negative code of the view, or the server's error code
	 */
	void onFailedToReceive(View v, int errorCode);

	/**
	 * @param v the ad view that made the request
	 * @param isChargeable false when the server's ad type is "4", true for any other type
	 */
	void onChargeableBannerType(View v, boolean isChargeable);
}
