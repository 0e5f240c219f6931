/*
 * Receives a request's outcome: the parsed JSON reply or an error message.
 */
package kr.co.briderix.iconix.network;

import org.json.JSONObject;

public interface OnNetworkCallback {
	void onSuccess(JSONObject rcvData);

	void onFail(String errorMsg);
}
