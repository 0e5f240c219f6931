/*
 * Checks TayoTimeUtil's usage totals, which are kept as strings in the "TIME" preferences. There
 * are today, yesterday, week, month and all-time totals, each with a date key in year-month-day
 * form without zero padding. A visit starts the util, moves its private startTime back by the
 * given seconds and ends it. TayoTime then shows the totals as hours and minutes, with seconds
 * dropped.
 */
package kr.co.briderix.iconix;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TayoTimeTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file the util writes. It persists between visits within a test, so the
	 * totals add up.
	 */
	private final SharedPreferences stored = context.getSharedPreferences("TIME", Context.MODE_PRIVATE);

	/** One visit of the given seconds, as a screen records it from onResume to onPause. */
	private void visit(long seconds) {
		TayoTimeUtil st = new TayoTimeUtil(context);
		st.start();
		// Moving startTime back makes end count the given seconds, plus the few milliseconds
		// between these lines.
		ReflectionHelpers.setField(st, "startTime", System.currentTimeMillis() - seconds * 1000);
		st.end();
	}

	private static String key(Calendar c) {
		// Calendar months start at 0, hence the +1. There is no padding, so month index 0 and day
		// 5 give "-1-5" after the year.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}

	/** Totals last counted yesterday, with yesterday's, this week's and this month's keys long past. */
	private Calendar storeTotalsLastUsedYesterday() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Today's total of 600 s is dated yesterday, and the yesterday, week and month keys all
		// lie long in the past. The all-time total is 3000 s.
		stored.edit().putString("todayDate", key(yesterday)).putString("todayTime", "600")
				.putString("yesterdayDate", "2000-1-1").putString("yesterdayTime", "60")
				.putString("weekDate", "2000-1-2").putString("weekTime", "900")
				.putString("monthDate", "2000-1-31").putString("monthTime", "1200")
				.putString("allTime", "3000").commit();
		return yesterday;
	}

	private String text(TayoTime screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void timeScreenShowsTheRecordedVisits() {
		visit(3725);
		visit(120);
		TayoTime screen = Robolectric.buildActivity(TayoTime.class).setup().get();
		// 3725 + 120 = 3845 s, which is 64 min 5 s and is shown as 1 hour 4 minutes. Yesterday is
		// empty because nothing was recorded for it.
		assertEquals("1시간 4분", text(screen, R.id.tv1_1));
		assertEquals("", text(screen, R.id.tv2_1));
		assertEquals("1시간 4분", text(screen, R.id.tv3_1));
		assertEquals("1시간 4분", text(screen, R.id.tv4_1));
		assertEquals("1시간 4분", text(screen, R.id.tv5_1));
	}

	@Test
	public void newDayWeekAndMonthStartTheirTotalsAgain() {
		Calendar yesterday = storeTotalsLastUsedYesterday();
		visit(120);

		Calendar now = Calendar.getInstance();
		assertEquals(key(now), stored.getString("todayDate", null));
		// The stored today date was yesterday, so the total starts again at this visit's 120, and
		// the old 600 moves to yesterday.
		assertEquals("120", stored.getString("todayTime", null));
		assertEquals(key(yesterday), stored.getString("yesterdayDate", null));
		assertEquals("600", stored.getString("yesterdayTime", null));
		Calendar sunday = Calendar.getInstance();
		// The week key is this week's Sunday: Calendar.SUNDAY is 1, so on a Wednesday (day 4) the
		// calendar moves back 3 days.
		sunday.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - sunday.get(Calendar.DAY_OF_WEEK));
		assertEquals(key(sunday), stored.getString("weekDate", null));
		assertEquals("120", stored.getString("weekTime", null));
		// The month key is the last day of the current month.
		now.set(Calendar.DAY_OF_MONTH, now.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertEquals(key(now), stored.getString("monthDate", null));
		assertEquals("120", stored.getString("monthTime", null));
		// All-time never resets: 3000 + 120 = 3120.
		assertEquals("3120", stored.getString("allTime", null));
	}

	@Test
	public void totalsOfOlderDatesAreNeitherShownNorKeptAsYesterdays() {
		storeTotalsLastUsedYesterday();
		TayoTime screen = Robolectric.buildActivity(TayoTime.class).setup().get();
		// Today and the week and month totals are shown empty because their dates are past.
		// Yesterday shows 600 s as 10 minutes and all-time shows 3000 s as 50 minutes. Joined with
		// single spaces, the empty fields give the leading and triple spaces.
		assertEquals(" 10분   50분", text(screen, R.id.tv1_1) + " " + text(screen, R.id.tv2_1) + " "
				+ text(screen, R.id.tv3_1) + " " + text(screen, R.id.tv4_1) + " " + text(screen, R.id.tv5_1));

		// not used yesterday: the older day's 600 s are not yesterday's
		stored.edit().putString("todayDate", "2000-1-3").putString("yesterdayDate", "2000-1-2").commit();
		visit(60);
		assertEquals("0", stored.getString("yesterdayTime", null));
	}
}
