/*
 * Sends push intents to MZGcmListenerService and checks both the receipt log command pns at the
 * stub server and the notification posted. Extends Waits because the service handles each push off
 * the main thread, so results are waited for with until and record.
 */
package kr.co.briderix.iconix.gcm;

import android.app.*;
import android.content.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import kr.co.briderix.iconix.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MZGcmListenerServiceTest extends Waits {
	ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Matches on the pushid extra of the intent the notification opens; gives null when no
	 * notification has it.
	 */
	Notification withPushId(String pushid) {
		for (Notification n : notifications.getAllNotifications())
			if (pushid.equals(opened(n).getStringExtra("pushid"))) return n;
		return null;
	}

	static Intent opened(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void aPushBundleNotifiesOpeningSchemeActivityAndReportsReceipt() {
		ServiceController<MZGcmListenerService> service = Robolectric.buildService(MZGcmListenerService.class, new Intent().putExtra("pushid", "55")
				.putExtra("lnktype", "2").putExtra("lnkinfo", "http://a.example/").putExtra("title", "Hello").putExtra("message", "World")).create().startCommand(0, 1);
		assertEquals("55 rcv", record("pns").get("pid") + " " + find("pns").get("ptype"));
		// Waited for separately, because the log record may arrive before the notification is
		// posted.
		until(() -> notifications.size() == 1);
		Notification n = withPushId("55");
		assertEquals("Hello World", shadowOf(n).getContentTitle() + " " + shadowOf(n).getContentText());
		assertEquals(SchemeActivity.class.getName(), opened(n).getComponent().getClassName());
		assertEquals("2 http://a.example/", opened(n).getStringExtra("lnktype") + " " + opened(n).getStringExtra("lnkinfo"));
		// This push has no imageurl, so there is no picture.
		assertNull(n.extras.get(Notification.EXTRA_PICTURE));

		// a bundle with "msg" is another sender's: nothing; the next one carries only its own values
		service.withIntent(new Intent().putExtra("pushid", "56").putExtra("msg", "x")).startCommand(0, 2);
		service.withIntent(new Intent().putExtra("pushid", "57").putExtra("imageurl", "http://www.media.example/banner/intro1.png")).startCommand(0, 3);
		// There are two pns records in all, because the msg bundle logs nothing; so the last
		// record belongs to 57.
		until(() -> count("pns") == 2 && notifications.size() == 2);
		assertEquals("57", server.records().get(server.records().size() - 1).get("pid"));
		n = withPushId("57");
		// A missing lnkinfo comes through as the empty string, not null.
		assertEquals("", opened(n).getStringExtra("lnkinfo"));
		assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
	}
}
