/*
 * Checks which store link each TayoSeries image opens for the activity's market field. The default
 * market must open a "cstore" search from every image. Market 1 must link to market.android.com,
 * and market 5 must use a "samsungapps" link with NEW_TASK and CLEAR_TOP set. Markets 2 and 4 are
 * read at tap time. When no app handles the link, the tap must leave the screen open.
 */
package kr.co.briderix.iconix;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TayoSeriesTest {

	/**
	 * All five images are expected to open the same kind of search under the default market.
	 */
	private static final int[] IMAGES = {R.id.iv_seriesf, R.id.iv_series1, R.id.iv_series2, R.id.iv_series3, R.id.iv_series4};

	/**
	 * The market is set on the instance before setup runs create, so creation already sees the
	 * value.
	 */
	private static TayoSeries open(int market) {
		ActivityController<TayoSeries> controller = Robolectric.buildActivity(TayoSeries.class);
		controller.get().market = market;
		return controller.setup().get();
	}

	private static Intent click(TayoSeries screen, int id) {
		screen.findViewById(id).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void everyImageOpensTheStoreSearchOfTheDefaultMarket() {
		TayoSeries screen = Robolectric.buildActivity(TayoSeries.class).setup().get();
		for (int id : IMAGES) {
			Intent search = click(screen, id);
			assertEquals(Intent.ACTION_VIEW, search.getAction());
			assertEquals("cstore", search.getData().getScheme());
			assertEquals("search", search.getData().getHost());
		}
	}

	@Test
	public void withoutTheStoreAppATapLeavesTheScreenUp() {
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
		// nothing resolves. Markets 3 and 5 must survive that without finishing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);	// nothing handles the store links
		for (int market : new int[] {3, 5}) {
			TayoSeries screen = open(market);
			click(screen, R.id.iv_series1);
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void eachMarketSettingHasItsOwnStore() {
		assertEquals("market.android.com", click(open(1), R.id.iv_series2).getData().getHost());
		Intent product = click(open(5), R.id.iv_series2);
		assertEquals("samsungapps", product.getData().getScheme());
		// The flags must be exactly these two, with no others set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, product.getFlags());

		// From 2 to 4 the setting is read at the tap.
		TayoSeries screen = open(3);
		// The screen was built with market 3. Setting 2 must give a "tstore" link and setting 4 an
		// "ozstore" link from the same screen.
		screen.market = 2;
		assertEquals("tstore", click(screen, R.id.iv_series4).getData().getScheme());
		screen.market = 4;
		assertEquals("ozstore", click(screen, R.id.iv_series4).getData().getScheme());
	}
}
