/*
 * Checks when TayoCover asks the log server for the intro list and starts IntroPopupActivity. With
 * today stored as the dismiss date it makes no request. With a past date it makes one "intro"
 * request and starts the popup, whose landing type must match its id. Push extras make the cover
 * report a click under "pns" and open the landing instead, without asking for the intro list. Runs
 * with WallpaperShadow installed.
 */
package kr.co.briderix.iconix;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.briderix.iconix.common.MZPreferenceUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class TayoCoverPopupTest extends Waits {

	/**
	 * Sets the media provider before every build so the cover's music can be prepared, with a
	 * duration of 60000 ms.
	 */
	static Activity cover(Intent intent) {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		return Robolectric.buildActivity(TayoCover.class, intent).setup().get();
	}

	@Test
	public void theIntroListOpensAPopupExceptOnADayItWasDismissed() {
		MZPreferenceUtils prefs = new MZPreferenceUtils(RuntimeEnvironment.getApplication());
		prefs.setString(prefs.getIntroPopupDismissDateKey(), new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// This cover, built with today's date, is checked only by the count of one at the end.
		cover(null);

		// A long-past day, so the dismiss date no longer matches today.
		prefs.setString(prefs.getIntroPopupDismissDateKey(), "20000101");
		Activity cover = cover(null);
		until(() -> shadowOf(cover).peekNextStartedActivity() != null);
		Intent popup = shadowOf(cover).getNextStartedActivity();
		assertEquals(IntroPopupActivity.class.getName(), popup.getComponent().getClassName());
		String id = popup.getStringExtra("id");
		// Id "101" must carry landing type 1 and "102" type 2. Any other id expects -1, which
		// fails against the extra's default of 0.
		assertEquals(id.equals("101") ? 1 : id.equals("102") ? 2 : -1, popup.getIntExtra("landing_type", 0));
		assertEquals(1, count("intro"));	// none for the dismissed day (one serial AsyncTask queue)
	}

	@Test
	public void aPushIdReportsTheClickAndRunsTheLandingInstead() {
		Activity cover = cover(new Intent().putExtra("pushid", "55").putExtra("lnktype", "1").putExtra("lnkinfo", "http://a.example/"));
		assertEquals("clk", record("pns").get("ptype"));
		Intent web = shadowOf(cover).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://a.example/", web.getStringExtra("url"));
		// The push path must not ask for the intro list at all.
		assertNull(find("intro"));
	}
}
