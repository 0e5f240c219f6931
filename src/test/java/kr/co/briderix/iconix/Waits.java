/*
 * JUnit base that gives each test a fresh StubServer and LocalBroadcastManager before it runs, and
 * afterwards stops the server and clears ApplicationController.appRunning. until polls a condition
 * while idling the main looper; record, find and count look up the server's recorded requests by
 * log command or path.
 */
package kr.co.briderix.iconix;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.*;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests that use the stub server: waits for real threads, running the main looper meanwhile. */
public abstract class Waits {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// a process-wide singleton: one bound to each test's application
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// With the static field set to null, the next getInstance builds a manager for this test's
		// application.
		instance.set(null, null);
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		ApplicationController.appRunning = false;
		server.stop();
	}

	public static void until(BooleanSupplier condition) {
		// Gives up with an AssertionError after 15 s, checking the condition every 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public Map<String, String> record(String cmdOrPath) {
		// find gives null until the request arrives, so wait first; the first match in arrival
		// order is returned.
		until(() -> find(cmdOrPath) != null);
		return find(cmdOrPath);
	}

	public Map<String, String> find(String cmdOrPath) {
		for (Map<String, String> r : server.records())
			if (cmdOrPath.equals(r.get("cmd")) || cmdOrPath.equals(r.get("path"))) return r;
		return null;
	}

	public long count(String cmd) {
		return server.records().stream().filter(r -> cmd.equals(r.get("cmd"))).count();
	}
}
