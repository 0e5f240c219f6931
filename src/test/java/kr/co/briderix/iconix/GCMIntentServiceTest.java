/*
 * Drives the push service directly with two intents in turn. A receive intent must post exactly
 * one notification whose title and text come from the "title" and "msg" extras and whose tap opens
 * TayoVideoDown. A registration intent must send its id to the stub log server under "device" and
 * leave the same id in TayoIntro's static regId.
 */
package kr.co.briderix.iconix;

import android.app.*;
import android.content.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest extends Waits {

	/**
	 * Builds a new service for every intent, calling create and then startCommand with flags 0 and
	 * start id 1. The instance is not kept, so no service state carries over from one delivery to
	 * the next.
	 */
	static void deliver(Intent intent) {
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void aMessageNotifiesAndARegistrationIsSentToTheLogServer() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("ticker", "New").putExtra("title", "Hello").putExtra("msg", "World"));
		// Waits for the count to reach exactly 1, because the notification can be posted after
		// deliver returns.
		until(() -> notifications.size() == 1);
		Notification n = notifications.getAllNotifications().get(0);
		// Title and text are joined with one space so a single assertion checks both: "Hello" + "
		// " + "World".
		assertEquals("Hello World", shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText());
		assertEquals(TayoVideoDown.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		Robolectric.buildActivity(TayoIntro.class).setup();
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", record("device").get("token"));
		assertEquals("reg-1", TayoIntro.regId);
	}
}
