/*
 * Fills in GcmNotiMakerActivity's form and presses send, then checks the posted notification's
 * title and the SchemeActivity intent behind it. The token is stored in MZPreferenceUtils before
 * the activity is built.
 */
package kr.co.briderix.iconix.gcm;

import android.app.*;
import android.content.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;

import kr.co.briderix.iconix.*;
import kr.co.briderix.iconix.common.MZPreferenceUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GcmNotiMakerActivityTest {

	@Test
	public void withAStoredTokenTheNotificationOpensSchemeActivityWithTheChosenLinkType() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		new MZPreferenceUtils(app).setString(MZConstant.TOKEN, "tok-1");
		GcmNotiMakerActivity maker = Robolectric.buildActivity(GcmNotiMakerActivity.class).setup().get();
		((EditText) maker.findViewById(R.id.etTitle)).setText("Hello");
		((RadioButton) maker.findViewById(R.id.radioWebBrowser)).setChecked(true);
		((EditText) maker.findViewById(R.id.etLinkInfo)).setText("http://a.example/");
		// The form was filled just above; choosing the web-browser button must give link type "2",
		// as the last assertion checks.
		maker.findViewById(R.id.btnSend).performClick();

		assertEquals("Hello", shadowOf(notifications.getAllNotifications().get(0)).getContentTitle());
		// getSavedIntent gives the intent the PendingIntent was made from, without sending it.
		Intent open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(SchemeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2 http://a.example/", open.getStringExtra("lnktype") + " " + open.getStringExtra("lnkinfo"));
	}
}
