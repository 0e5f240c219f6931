/*
 * Carries one HTTP request's URL, body and fixed ten-second timeouts, and turns the answer stream
 * into one of four CONNECTION outcomes. process reads the stream, hands non-blank text to the
 * subclass's parse, keeps what parse returns in result, then posts the listener call to the given
 * handler or, without one, to the main thread. onInternetNotSupport is the other exit and always
 * posts to the main thread. setConnectionListener has to be called before an outcome is posted,
 * because a null listener makes both exits silent.
 */
package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilavik.common.MzLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One request for Nt: the URL, the body and the timeouts going out, and the reading of the answer
 * coming back. A subclass reads the answer text in parse; the outcome reaches the
 * OnConnectionListener on the thread of the Handler that Nt passes to process.
 */
public abstract class RequestNTCommon {
	/**
	 * Outcome passed to OnConnectionListener.onConnection.
	 */
	public enum CONNECTION {
		/**
		 * 2xx answer read by parse; getResult holds what parse returned.
		 */
		NETWORK_SUCCESS,
		/**
		 * No answer stream: a connection or read error, a timeout or a non-2xx code.
		 */
		NETWORK_FAIL,
		/**
		 * An answer parse could not read.
		 */
		SERVER_FAIL,
		/**
		 * An empty answer.
		 */
		NETWORK_DATA_NULL
	}

	/**
	 * Milliseconds.
	 */
	private static final int CONNECTIONTIMEOUT = 10000;
	/**
	 * Read timeout in milliseconds, returned by getSocketTimeOut.
	 */
	private static final int SOCKETTIMEOUT = 10000;

	private Context context;
	private String url;
	private String body;
	/**
	 * Set by process on the worker thread and read through getResult on the listener's thread
	 * after the post; only a successful parse writes it, so a later failure leaves the previous
	 * value.
	 */
	private Object result = null;
	/**
	 * Checked when the posted call runs, not when it is posted, so a listener set in between is
	 * still called.
	 */
	private OnConnectionListener connectionListener = null;

	public RequestNTCommon(Context context, String url, String body) {
		this.context = context;
		this.url = url;
		this.body = body;
	}

	/**
	 * Reads the answer text, which is never empty here. Whatever it returns becomes getResult;
	 * throwing means the server sent something unreadable (SERVER_FAIL).
	 */
	protected abstract Object parse(String body) throws Exception;

	/**
	 * A malformed URL text throws here, and Nt reports it as NETWORK_FAIL.
	 */
	public URL getUrl() throws MalformedURLException {
		return new URL(url);
	}

	public String getBody() {
		return body;
	}

	public int getConnectionTimeOut() {
		return CONNECTIONTIMEOUT;
	}

	public int getSocketTimeOut() {
		return SOCKETTIMEOUT;
	}

	public void setConnectionListener(OnConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	/**
	 * What parse returned; null until a NETWORK_SUCCESS.
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * Called by Nt on its worker thread. A null stream is a network failure; otherwise the stream
	 * is read to the end as UTF-8 and given to parse. The listener is called through handler, and
	 * isError also prints the failure's stack trace.
	 */
	public void process(Context context, InputStream is, Handler handler, boolean isError) {
		CONNECTION state;
		if (is == null) {
			state = CONNECTION.NETWORK_FAIL;
		} else {
			String text = null;
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				// Reads 4096-byte chunks until -1, so the whole answer is in memory before parse
				// sees any of it.
				while ((read = is.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				text = out.toString("UTF-8");
			} catch (IOException e) {
				if (isError) {
					e.printStackTrace();
				}
			}

			// text stays null only when reading threw, so a broken read is reported the same way
			// as a missing stream.
			if (text == null) {
				state = CONNECTION.NETWORK_FAIL;
			} else if (text.trim().length() == 0) {
				// trim makes whitespace-only text count as empty too, so parse never gets blank
				// input.
				state = CONNECTION.NETWORK_DATA_NULL;
			} else {
				try {
					result = parse(text);
					state = CONNECTION.NETWORK_SUCCESS;
				} catch (Exception e) {
					if (isError) {
						e.printStackTrace();
					}
					state = CONNECTION.SERVER_FAIL;
				}
			}
		}
		MzLog.ntlog("process : " + state);
		notifyConnection(context, handler, state);
	}

	/**
	 * Called by Nt, on its worker thread, when no network was found before the request. The
	 * listener is called on the main thread.
	 */
	public void onInternetNotSupport() {
		final Message msg = Message.obtain();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (connectionListener != null) {
					connectionListener.onInternetNotSupport(context, RequestNTCommon.this, msg);
				}
			}
		});
	}

	/**
	 * The Message carries the outcome's ordinal in what and getResult in obj.
	 */
	private void notifyConnection(final Context context, Handler handler, final CONNECTION state) {
		// For NETWORK_SUCCESS this is what 0 with obj the parsed result; for SERVER_FAIL it is
		// what 2 with obj still the earlier result or null.
		final Message msg = Message.obtain(handler, state.ordinal(), result);
		Runnable call = new Runnable() {
			public void run() {
				if (connectionListener != null) {
					connectionListener.onConnection(context, state, RequestNTCommon.this, msg);
				}
			}
		};
		// A null handler falls back to a new main-looper Handler, the path onInternetNotSupport
		// always takes.
		if (handler != null) {
			handler.post(call);
		} else {
			new Handler(Looper.getMainLooper()).post(call);
		}
	}
}
