/*
 * Drives WebviewActivity through several steps: loading its url extra with the header
 * MZNetworkUtils builds, sending store, intent: and mailto links out through its WebViewClient,
 * hiding and reshowing the bottom bar on scroll, and closing.
 */
package kr.co.briderix.iconix;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import kr.co.briderix.iconix.network.MZNetworkUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

	@Test
	public void loadsWithTheEncryptedHeaderSendsStoreLinksOutAndHidesTheBarOnScrollDown() {
		WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("url", "http://a.example/")).setup().get();
		WebView webview = activity.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(webview);
		assertEquals("http://a.example/", shadow.getLastLoadedUrl());
		// This holds only while getAesHeader gives equal maps on repeated calls for the same
		// context.
		assertEquals(new MZNetworkUtils().getAesHeader(activity), shadow.getLastAdditionalHttpHeaders());

		WebViewClient client = shadow.getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(webview, "market://details?id=a.b"));
		assertEquals(Uri.parse("market://details?id=a.b"), shadowOf(activity).getNextStartedActivity().getData());
		// The intent: prefix is dropped; the started intent's data is the rest of the link.
		assertTrue(client.shouldOverrideUrlLoading(webview, "intent:kakaolink://send?x=1"));
		assertEquals(Uri.parse("kakaolink://send?x=1"), shadowOf(activity).getNextStartedActivity().getData());
		// From here on, an unresolved startActivity throws ActivityNotFoundException, so the
		// mailto check below expects the client to handle it and still return true.
		shadowOf(activity.getApplication()).checkActivities(true);	// no app for the link
		assertTrue(client.shouldOverrideUrlLoading(webview, "mailto:a@a.example"));

		View bar = activity.findViewById(R.id.layoutBottomBar);
		webview.scrollTo(0, 200);
		Animation hide = bar.getAnimation();
		assertNotNull(hide);
		// Two seconds let the hide animation run out before the scroll back up to 100, which must
		// set a new animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		webview.scrollTo(0, 100);
		assertNotSame(hide, bar.getAnimation());

		activity.findViewById(R.id.imgBtnClose).performClick();
		assertTrue(activity.isFinishing());
	}
}
