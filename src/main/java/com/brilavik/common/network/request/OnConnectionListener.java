package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

/**
 * Receives the outcome of a RequestNTCommon sent by Nt, on the main thread.
 */
public interface OnConnectionListener {
	/**
	 * No network was found, so nothing was sent.
	 */
	void onInternetNotSupport(Context context, RequestNTCommon request, Message msg);

	/**
	 * The request ended with isConnection; on NETWORK_SUCCESS request.getResult() holds the answer.
	 */
	void onConnection(Context context, RequestNTCommon.CONNECTION isConnection, RequestNTCommon request, Message msg);
}
