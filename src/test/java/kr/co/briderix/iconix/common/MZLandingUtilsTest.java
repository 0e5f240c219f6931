/*
 * Checks which intent MZLandingUtils starts for each landing type. Banner type 1 opens
 * WebviewActivity with the url extra, 2 views the url, and 3 opens the store page of a package; a
 * push landing starts for a result.
 */
package kr.co.briderix.iconix.common;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import kr.co.briderix.iconix.WebviewActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MZLandingUtilsTest {

	@Test
	public void landingTypesOpenTheWebViewTheBrowserOrTheStore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		MZLandingUtils landing = new MZLandingUtils();
		String url = "http://a.example/";

		landing.startAppBannerAction(activity, 1, url);
		// peek leaves the intent queued, so the next get reads the same one for its extra.
		assertEquals(WebviewActivity.class.getName(), shadow.peekNextStartedActivity().getComponent().getClassName());
		assertEquals(url, shadow.getNextStartedActivity().getStringExtra("url"));
		landing.startAppBannerAction(activity, 2, url);
		assertEquals(Uri.parse(url), shadow.getNextStartedActivity().getData());
		landing.startAppBannerAction(activity, 3, "a.b.c");
		assertEquals(Uri.parse("market://details?id=a.b.c"), shadow.getNextStartedActivity().getData());
		landing.startAppBannerAction(activity, 3, "");
		// An empty package falls back to the app's own package name.
		assertEquals(Uri.parse("market://details?id=kr.co.briderix.iconix"), shadow.getNextStartedActivity().getData());

		// a push landing waits for a result (TayoCover then shows the intro popup)
		landing.startPushAction(activity, "2", url);
		// startPushAction goes through the for-result queue and is checked by its request code.
		ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
		assertEquals(MZLandingUtils.REQUEST_PUSH_ACTION, forResult.requestCode);
		assertEquals(Uri.parse(url), forResult.intent.getData());

		// no url, an unknown or an unreadable type: nothing
		shadow.clearNextStartedActivities();
		landing.startAppBannerAction(activity, 1, "");
		landing.startPushAction(activity, null, url);
		// The queue was cleared just before, so null means neither call started anything.
		assertNull(shadow.getNextStartedActivity());
	}
}
