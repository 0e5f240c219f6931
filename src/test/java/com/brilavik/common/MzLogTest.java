/*
 * Checks that MzLog prints nothing while the static ISLOG flag is off. When the flag is on, it
 * must log under tag "MZ" with a header naming the calling file, method and line. Robolectric's
 * ShadowLog captures the output so the test can compare the exact message.
 */
package com.brilavik.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MzLogTest {

	/**
	 * ISLOG is static and outlives the test, so it is switched off afterwards for the tests that
	 * follow.
	 */
	@After
	public void logOff() {
		MzLog.ISLOG = false;
	}

	@Test
	public void logsCallerFileMethodAndLineOnlyWhileIsLog() {
		MzLog.ISLOG = false;
		MzLog.d("hidden");
		assertTrue(ShadowLog.getLogsForTag("MZ").isEmpty());

		MzLog.ISLOG = true;
		// The line number is taken on the same source line as the MzLog.e call. The header's line
		// matches only while both stay on that one line.
		int line = new Throwable().getStackTrace()[0].getLineNumber(); MzLog.e("shown");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MZ");
		assertEquals(1, logs.size());
		// e() logs at error priority.
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals("\n-->([ MzLogTest.java / logsCallerFileMethodAndLineOnlyWhileIsLog / " + line
				+ " ] )<--\n\nshown", logs.get(0).msg);
	}
}
