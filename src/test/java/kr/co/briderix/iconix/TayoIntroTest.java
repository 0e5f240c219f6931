/*
 * TayoIntro, started with push extras, must start MZRegistrationIntentService. Running that
 * service by hand must send a token starting with "token-" to the log server under "device" and
 * store the same token under MZConstant.TOKEN. A refresh through MZInstanceIDListenerService must
 * start the registration service again. The start button must pass the push extras on to TayoCover
 * and finish the intro.
 */
package kr.co.briderix.iconix;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import kr.co.briderix.iconix.common.MZPreferenceUtils;
import kr.co.briderix.iconix.gcm.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TayoIntroTest extends Waits {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void registersThePushTokenThenStartOpensTheCoverWithThePushExtras() {
		TayoIntro intro = Robolectric.buildActivity(TayoIntro.class, new Intent().putExtra("pushid", "7").putExtra("lnktype", "2").putExtra("lnkinfo", "u")).setup().get();
		// Robolectric only records a started service and does not run it, so the test builds the
		// service from the recorded intent.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MZRegistrationIntentService.class.getName(), service.getComponent().getClassName());
		// getNextStartedService popped the first start, so the check after the refresh sees only
		// the refresh's start.
		Robolectric.buildService(MZRegistrationIntentService.class, service).create().startCommand(0, 1);

		String token = record("device").get("token");
		assertTrue(token.startsWith("token-"));
		assertEquals(token, new MZPreferenceUtils(app).getString(MZConstant.TOKEN));
		// a token refresh asks the registration service again
		Robolectric.buildService(MZInstanceIDListenerService.class).create().startCommand(0, 1);
		assertEquals(MZRegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		intro.findViewById(R.id.start).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(TayoCover.class.getName(), next.getComponent().getClassName());
		assertEquals("7 2 u", next.getStringExtra("pushid") + " " + next.getStringExtra("lnktype") + " " + next.getStringExtra("lnkinfo"));
		assertTrue(intro.isFinishing());
	}
}
