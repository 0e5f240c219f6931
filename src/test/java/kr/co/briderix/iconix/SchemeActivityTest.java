/*
 * Builds SchemeActivity twice with the same push extras. While ApplicationController.appRunning is
 * false, it must forward pushid, lnktype and lnkinfo to TayoVideoDown. Once the flag is true, it
 * must report a "clk" under "pns" and open lnkinfo with ACTION_VIEW. It finishes both times.
 */
package kr.co.briderix.iconix;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest extends Waits {

	/**
	 * Each call builds a new activity with pushid "55", lnktype "2" and a link as lnkinfo.
	 */
	static Activity tap() {
		return Robolectric.buildActivity(SchemeActivity.class, new Intent().putExtra("pushid", "55").putExtra("lnktype", "2").putExtra("lnkinfo", "http://a.example/")).setup().get();
	}

	@Test
	public void aTapStartsTheAppWithThePushExtrasOrWhileItRunsReportsTheClickAndLands() {
		Activity scheme = tap();
		Intent next = shadowOf(scheme).getNextStartedActivity();
		assertEquals(TayoVideoDown.class.getName(), next.getComponent().getClassName());
		assertEquals("55 2 http://a.example/", next.getStringExtra("pushid") + " " + next.getStringExtra("lnktype") + " " + next.getStringExtra("lnkinfo"));
		assertTrue(scheme.isFinishing());

		ApplicationController.appRunning = true;
		scheme = tap();
		assertEquals("55 clk", record("pns").get("pid") + " " + find("pns").get("ptype"));
		// A count of exactly one shows that the first tap, made while the app was not running,
		// reported nothing.
		assertEquals(1, server.records().size());
		next = shadowOf(scheme).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://a.example/", next.getAction() + " " + next.getData());
		assertTrue(scheme.isFinishing());
	}
}
