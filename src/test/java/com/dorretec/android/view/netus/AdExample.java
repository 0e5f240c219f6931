/*
 * Runs AD3DView once and reports through standard output instead of assertions. A volatile flag
 * set by the listener ends the first idle loop, and a fixed extra idle gives the impression report
 * time to arrive. The view is then destroyed and the server's records are printed. The server is
 * stopped in a finally block.
 */
package com.dorretec.android.view.netus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dorretec.android.listner.AdListner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * A runnable example of AD3DView, not a test: `mvn -q test -Dtest=AdExample`. It starts the view
 * in an activity on a device reporting Android 6.0, against the stub server, and prints what the
 * listener gets and what the server was asked.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

	/**
	 * Set by the listener and read by the idle loop; volatile makes the write visible across
	 * threads.
	 */
	private volatile boolean done = false;

	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start();
		try {
			// Set before the activity and view exist, so the version check reads it.
			ShadowBuild.setVersionRelease("6.0");
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

			AD3DView adView = new AD3DView(activity);
			adView.setAdViewCode("publisher", "media", "section");
			adView.setAdListner(new AdListner() {
				public void onFailedToReceive(View v, int errorCode) {
					System.out.println("onFailedToReceive: " + errorCode + (errorCode == 0 ? " (shown)" : ""));
					done = true;
				}

				public void onChargeableBannerType(View v, boolean isChargeable) {
					System.out.println("onChargeableBannerType: " + isChargeable);
				}
			});
			adView.startService();

			// The chain runs on worker threads and the main looper: idle it until the listener
			// has an answer, then a little longer for the impression report.
			for (int i = 0; i < 1000 && !done; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// About half a second more of idling, with no condition.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			adView.onDestroy();

			List<Map<String, String>> records = server.records();
			for (Map<String, String> r : records) {
				// Each record prints as its method and a URL rebuilt from host and path; the query
				// is left out.
				System.out.println("server: " + r.get("method") + " http://" + r.get("host") + r.get("path"));
			}
		} finally {
			// Runs even when a step throws, so the server is always stopped.
			server.stop();
		}
	}
}
