/*
 * Tests Nt running a RequestSimple against a local HTTP server, and which OnConnectionListener
 * outcome each case reaches. The server records every method and path and answers "answer " plus
 * the path. It gives status 500 for /error, sends no body for /empty and waits 1.5 s on /slow.
 * send installs the connection listener and a progress-bar listener, runs the request, and idles
 * the main looper until both an outcome and a hide have arrived.
 */
package com.brilavik.common.network;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestNTCommon.CONNECTION;
import com.brilavik.common.network.request.RequestSimple;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NtTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Written from the server's pool threads, so adds are synchronized on the list.
	 */
	private final List<String> hits = new ArrayList<>();
	/** One entry per progress-bar hide: whether it ran on the main thread. */
	private final List<Boolean> hides = new ArrayList<>();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A thread pool keeps a slow request from holding up others.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			synchronized (hits) {
				hits.add(ex.getRequestMethod() + " " + path);
			}
			if (path.equals("/slow")) {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
				}
			}
			byte[] b = ("answer " + path).getBytes("UTF-8");
			boolean empty = path.equals("/empty");
			// A length of -1 tells HttpServer to send no response body.
			ex.sendResponseHeaders(path.equals("/error") ? 500 : 200, empty ? -1 : b.length);
			if (!empty) {
				ex.getResponseBody().write(b);
			}
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Runs req through Nt and returns the outcome the listener saw: a CONNECTION or "offline". */
	private Object send(RequestNTCommon req) throws Exception {
		final List<Object> seen = new ArrayList<>();
		req.setConnectionListener(new OnConnectionListener() {
			public void onInternetNotSupport(Context c, RequestNTCommon r, Message m) {
				seen.add("offline");
			}

			public void onConnection(Context c, CONNECTION state, RequestNTCommon r, Message m) {
				seen.add(state);
			}
		});
		hides.clear();
		Nt nt = new Nt(app, new Handler(), true, false);
		nt.setProgressbarListener(new Nt.OnProgressbarListener() {
			public void show() {
			}

			public void hide() {
				// Records whether hide ran on the main thread.
				hides.add(Looper.myLooper() == Looper.getMainLooper());
			}
		});
		nt.execute(req);
		// Waits up to about 5 s; leaving early needs both an outcome and a hide.
		for (int i = 0; i < 500 && (seen.isEmpty() || hides.isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Only the first outcome is returned, or null if none arrived in time.
		return seen.isEmpty() ? null : seen.get(0);
	}

	@Test
	public void httpRequestReachesSuccessWithTheAnswer() throws Exception {
		RequestSimple req = new RequestSimple(app, base + "/imp?x=1", null);
		assertEquals(CONNECTION.NETWORK_SUCCESS, send(req));
		// The result is the body, and the query string is not part of the path the server records.
		assertEquals("answer /imp", req.getResult());
		assertEquals(asList("GET /imp"), hits);
	}

	@Test
	public void failuresReachTheirOutcome() throws Exception {
		// Status 500 gives NETWORK_FAIL, and a reply with no body gives NETWORK_DATA_NULL.
		assertEquals(CONNECTION.NETWORK_FAIL, send(new RequestSimple(app, base + "/error", null)));
		assertEquals(CONNECTION.NETWORK_DATA_NULL, send(new RequestSimple(app, base + "/empty", null)));
		// A parse that throws maps to SERVER_FAIL.
		assertEquals(CONNECTION.SERVER_FAIL, send(new RequestSimple(app, base + "/bad", null) {
			protected Object parse(String body) throws Exception {
				throw new Exception("unreadable " + body);
			}
		}));
		// A 300 ms socket timeout expires before the 1.5 s reply, which counts as NETWORK_FAIL.
		assertEquals(CONNECTION.NETWORK_FAIL, send(new RequestSimple(app, base + "/slow", null) {
			public int getSocketTimeOut() {
				return 300;
			}
		}));
	}

	@Test
	public void offlineReachesInternetNotSupportWithoutSending() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Nt reports offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("offline", send(new RequestSimple(app, base + "/imp", null)));
		// Nothing is sent, yet the progress bar is still hidden once, on the main thread.
		assertEquals(0, hits.size());
		assertEquals(asList(true), hides);
	}
}
