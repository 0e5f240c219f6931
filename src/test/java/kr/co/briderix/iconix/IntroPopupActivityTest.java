/*
 * Opens the intro popup from intent extras (id, image URL, button label, landing type and value)
 * against the stub log server shared through Waits. On open the popup must size its banner and
 * report a "view" under "pop". Setting the check box and then tapping the banner must save today's
 * date as the dismiss date, report a "clk", open WebviewActivity at the landing URL and finish. An
 * image that cannot be loaded must leave the popup open and showing its button label.
 */
package kr.co.briderix.iconix;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.text.SimpleDateFormat;
import java.util.*;

import kr.co.briderix.iconix.common.MZPreferenceUtils;
import kr.co.briderix.iconix.util.MZDisplayUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroPopupActivityTest extends Waits {
	/**
	 * A field initialiser, so each test gets a new instance. It reads the same preferences the
	 * activity writes.
	 */
	MZPreferenceUtils prefs = new MZPreferenceUtils(RuntimeEnvironment.getApplication());

	@Test
	public void theBannerIsSizedAndReportedAndItsClickSavesTheCheckReportsAndLands() {
		IntroPopupActivity popup;
		synchronized (server) {	// the stub server answers nothing meanwhile: the popup opens without waiting for it
			popup = Robolectric.buildActivity(IntroPopupActivity.class, new Intent().putExtra("id", "101")
					.putExtra("image", "http://www.media.example/banner/intro1.png").putExtra("button_name", "See the event")
					.putExtra("landing_type", 1).putExtra("landing_value", "http://www.media.example/event.html")).setup().get();
		}
		View banner = popup.findViewById(R.id.imgBanner);
		until(() -> banner.getTag() == null && find("pop") != null);	// Glide's load dropped for the masked image, and the view report
		assertTrue(((ImageView) banner).getDrawable() instanceof BitmapDrawable);
		assertEquals("101 view", find("pop").get("pid") + " " + find("pop").get("ptype"));
		// Expected width is the screen width minus 47 dp in pixels, and the height keeps a 320:160
		// ratio with integer division: a 641-pixel width gives 641 * 160 / 320 = 320.
		int width = MZDisplayUtils.getScreenWidth(popup) - MZDisplayUtils.getPixelFromDP(popup, 47);
		assertEquals(width + "x" + width * 160 / 320, banner.getLayoutParams().width + "x" + banner.getLayoutParams().height);

		// The check box is set before the banner tap, and the dismiss date is asserted after that
		// tap.
		popup.findViewById(R.id.imgBtnCheck).performClick();
		banner.performClick();
		// Today in yyyyMMdd form, the same form TayoCoverPopupTest writes to this key.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), prefs.getString(prefs.getIntroPopupDismissDateKey()));
		// Two "pop" records are expected, the view and then the click, so the click is read from
		// the last record.
		until(() -> count("pop") == 2);
		Map<String, String> click = server.records().get(server.records().size() - 1);
		assertEquals("101 clk", click.get("pid") + " " + click.get("ptype"));
		Intent web = shadowOf(popup).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.media.example/event.html", web.getStringExtra("url"));
		assertTrue(popup.isFinishing());
	}

	@Test
	public void aBannerImageThatCannotBeLoadedLeavesThePopupUp() {
		IntroPopupActivity popup = Robolectric.buildActivity(IntroPopupActivity.class, new Intent().putExtra("id", "102")
				.putExtra("image", "http://www.media.example/banner/none.png").putExtra("button_name", "Go")).setup().get();
		View banner = popup.findViewById(R.id.imgBanner);
		// Uses the same wait as the first test, so the failed load and the view report are
		// finished before the popup is checked.
		until(() -> banner.getTag() == null && find("pop") != null);
		assertEquals("Go", ((TextView) popup.findViewById(R.id.tvBtnAction)).getText().toString());
		assertFalse(popup.isFinishing());
	}
}
