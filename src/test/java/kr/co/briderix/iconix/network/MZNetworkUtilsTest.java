/*
 * Checks the log commands of MZNetworkUtils against the stub server. In the first test, five
 * requests each reach log.example/app/<cmd> with the device fields decrypted from their header,
 * and the intro list comes back with two intros. The second test checks that a cut reply and a
 * refused connection each call onFail once, on the main thread.
 */
package kr.co.briderix.iconix.network;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.net.ServerSocket;
import java.util.Map;
import java.util.Vector;

import kr.co.briderix.iconix.Waits;
import kr.co.briderix.iconix.common.MZPreferenceUtils;
import kr.co.briderix.iconix.gcm.MZConstant;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MZNetworkUtilsTest extends Waits {
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * A single slot set by either callback, holding a JSONObject on success or the message on
	 * failure, for until to poll.
	 */
	Object[] result = new Object[1];
	OnNetworkCallback callback = new OnNetworkCallback() {
		public void onSuccess(JSONObject rcvData) {
			result[0] = rcvData;
		}

		public void onFail(String errorMsg) {
			result[0] = errorMsg;
		}
	};

	@Test
	public void everyCommandCarriesTheDeviceHeaderAndItsOwnFields() throws Exception {
		new MZPreferenceUtils(app).setString(MZConstant.TOKEN, "tok-1");
		new MZNetworkUtils().requestAdLogIntroView(app, "101");
		new MZNetworkUtils().requestAdLogIntroClick(app, "101");
		new MZNetworkUtils().requestPushReceive(app, "55");
		new MZNetworkUtils().requestPushClick(app, "55");
		new MZNetworkUtils().requestIntroBannerList(app, callback);
		// The loop below reads records by index, so the five requests must reach the server in
		// call order.
		until(() -> result[0] != null && server.records().size() == 5);

		assertEquals(2, ((JSONObject) result[0]).getJSONArray("intros").length());
		// intro has no pid or ptype, so those fields read as null.
		String[] expected = { "pop 101 view", "pop 101 clk", "pns 55 rcv", "pns 55 clk", "intro null null" };
		for (int i = 0; i < expected.length; i++) {
			Map<String, String> r = server.records().get(i);
			assertEquals(expected[i], r.get("cmd") + " " + r.get("pid") + " " + r.get("ptype"));
			assertEquals("log.example/app/" + r.get("cmd"), r.get("host") + r.get("path"));
			assertEquals("iconix_tayofree tok-1 A G 1.0", r.get("package") + " " + r.get("token") + " " + r.get("os") + " " + r.get("store") + " " + r.get("app_version"));
			assertEquals(Build.MODEL + " " + Build.VERSION.RELEASE, r.get("model") + " " + r.get("os_version"));
		}
	}

	@Test
	public void aCutAnswerOrAFailedRequestFailsOnceOnTheMainThread() throws Exception {
		Vector<String> calls = new Vector<String>();
		OnNetworkCallback failed = new OnNetworkCallback() {
			public void onSuccess(JSONObject rcvData) {
				calls.add("success");
			}

			public void onFail(String errorMsg) {
				calls.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker");
			}
		};
		// The body starts with '<' and lacks its closing brace, so it cannot parse as JSON.
		server.answer("log.example", "/app/intro", 200, "<{\"msg\":\"OK\"");
		new MZNetworkUtils().requestIntroBannerList(app, failed);
		until(() -> calls.size() > 0);
		try (ServerSocket closed = new ServerSocket(0)) {
			// Port 0 picks a free port, which is closed again as the try block ends, so the next
			// request through the proxy is refused; stopServer clears the property after the test.
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		new MZNetworkUtils().requestIntroBannerList(app, failed);
		until(() -> calls.size() > 1);
		assertEquals("[main, main]", calls.toString());
	}
}
