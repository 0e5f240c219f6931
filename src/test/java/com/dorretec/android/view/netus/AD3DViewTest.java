/*
 * Drives AD3DView.startService end to end under Robolectric against StubServer. StubServer records
 * each request's method, host, path and query, and can be told what to answer. view sets the
 * Android release the device reports, builds an activity and a view with fixed codes, and collects
 * every code the listener receives. start runs the service and idles the main looper until a first
 * code arrives. Tests then check the codes, the server's records, and the activity's views and
 * started intents.
 */
package com.dorretec.android.view.netus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.dorretec.android.listner.AdListner;
import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.share.ShareUtil;
import com.netus.k1.ad.AdOverlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** AD3DView.startService() from the version check to the overlay and its actions. */
@RunWith(RobolectricTestRunner.class)
public class AD3DViewTest {

	private StubServer server;
	private Activity activity;
	/**
	 * The listener may add codes from another thread while the test thread reads them, which a
	 * copy-on-write list permits.
	 */
	private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();

	@Before
	public void setUp() {
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private AD3DView view(String release) {
		// Set before the activity is built, so the view's version check sees it.
		ShadowBuild.setVersionRelease(release);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AD3DView view = new AD3DView(activity);
		view.setAdViewCode("pub", "med", "sec");
		view.setAdListner(new AdListner() {
			public void onFailedToReceive(View v, int errorCode) {
				// Every outcome arrives here, 0 included, as the first test shows.
				codes.add(errorCode);
			}

			public void onChargeableBannerType(View v, boolean isChargeable) {
			}
		});
		return view;
	}

	private void start(AD3DView view) throws Exception {
		view.startService();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !codes.isEmpty();
			}
		});
	}

	private void start(String release) throws Exception {
		start(view(release));
	}

	/**
	 * Up to 500 rounds of about 10 ms each. On timeout it returns and leaves the failure to the
	 * assertions.
	 */
	private static void idleUntil(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private boolean requested(String path) {
		for (Map<String, String> r : server.records()) {
			if (path.equals(r.get("path"))) return true;
		}
		return false;
	}

	@Test
	public void android6ReachesOverlayReportsImpressionAndOpensClick() throws Exception {
		start("6.0");
		// 0 is the shown case: the ad request carries the publisher code, and the ad file is
		// downloaded.
		assertEquals(0, (int) codes.get(0));
		assertTrue(requested("/ad/3d"));
		assertTrue(server.records().get(0).get("query").contains("publisher=pub"));
		assertTrue(requested("/files/ad1.dat"));
		// The impression report comes after the code, so the test waits for it separately.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return requested("/imp");
			}
		});
		assertTrue(requested("/imp"));

		// The overlay is found by its tag under the content view.
		View panel = activity.findViewById(android.R.id.content).findViewWithTag(AdOverlay.TAG);
		assertNotNull(panel);
		// A click opens the click URL in a new activity and removes the overlay.
		panel.performClick();
		final Intent[] opened = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				opened[0] = shadowOf(activity).getNextStartedActivity();
				return opened[0] != null;
			}
		});
		assertEquals("http://ad.example/click", opened[0].getDataString());
		assertNull(activity.findViewById(android.R.id.content).findViewWithTag(AdOverlay.TAG));
	}

	@Test
	public void android15IsRefused() throws Exception {
		AD3DView view = view("15");
		start(view);
		// Release "15" ends at -2000 before any request reaches the server.
		assertEquals("[-2000]", codes.toString());
		assertTrue(server.records().isEmpty());
		view.onDestroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hostWithoutMetaData() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// With the app's manifest metadata removed, the result is still only the -2000 refusal.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		start("15");
		assertEquals("[-2000]", codes.toString());
	}

	@Test
	public void emptyAdList() throws Exception {
		// A success answer with an empty ad list ends at -700.
		server.answer("ad.example", "/ad/3d", 200, "{\"error_code\":\"0\",\"ad_type\":\"3D\",\"ad\":[]}");
		start("6.0");
		assertEquals("[-700]", codes.toString());
	}

	@Test
	public void serverErrorCodePassedThrough() throws Exception {
		// A non-zero error_code from the server is handed to the listener unchanged.
		server.answer("ad.example", "/ad/3d", 200, "{\"error_code\":\"-300\"}");
		start("6.0");
		assertEquals("[-300]", codes.toString());
	}

	@Test
	public void locationFlagAddsLastKnownLocationToRequest() throws Exception {
		// setLoaction stores the flag as "1" in ShareUtil without blocking, so the test waits for
		// it.
		view("6.0").setLoaction(true);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(ShareUtil.getInstance().getIsGPS(activity));
			}
		});
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(37.5);
		loc.setLongitude(127.0);
		loc.setTime(1000);
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// A GPS fix is fed in before another view is made, and the test waits until TraceGPS holds
		// a latitude.
		shadowOf(lm).simulateLocation(loc);
		final AD3DView located = view("6.0");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TraceGPS.getLatitude().length() > 0;
			}
		});
		start(located);
		// The ad request then carries lat and lng from that fix.
		assertTrue(server.records().get(0).get("query").contains("lat=37.5&lng=127.0"));

		// flag off again: the location kept from before is no longer sent
		view("6.0").setLoaction(false);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(ShareUtil.getInstance().getIsGPS(activity));
			}
		});
		// Records from earlier runs are skipped, so the next record is this run's ad request.
		int before = server.records().size();
		codes.clear();
		start(view("6.0"));
		assertEquals("/ad/3d", server.records().get(before).get("path"));
		// With the flag at "0", no coordinates are sent, although a fix is still held.
		assertFalse(server.records().get(before).get("query").contains("lat="));
	}
}
