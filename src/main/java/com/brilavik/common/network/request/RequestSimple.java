/*
 * Request whose parse returns the answer text unchanged, so only a failed read or a blank answer
 * keeps it from NETWORK_SUCCESS.
 */
package com.brilavik.common.network.request;

import android.content.Context;

/**
 * A request whose answer needs no reading, such as a report. Any non-empty answer is a success and
 * its text is the result.
 */
public class RequestSimple extends RequestNTCommon {

	public RequestSimple(Context context, String url, String body) {
		super(context, url, body);
	}

	@Override
	protected Object parse(String body) throws Exception {
		return body;
	}
}
