package kr.co.briderix.iconix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Tracks screen time in whole seconds. Totals are stored as numeric strings in the "TIME"
 * preferences. Their date keys look like year-3-7, without zero padding, and match only by exact
 * string equality.
 */
public class TayoTimeUtil {

	private String todayDate;
	private String todayTime;

	private String yesterdayDate;
	private String yesterdayTime;

	private String weekDate;
	private String weekTime;

	private String monthDate;
	private String monthTime;

	private String allTime;

	private long startTime; 
	private long endTime;
	private long duringTime;

	/**
	 * Set in the constructor and again by each start(), so a visit counts toward the day it began
	 * even when the instance lives past midnight.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;

	private Calendar toDay;
	private SharedPreferences sharedPrefer;

	public TayoTimeUtil(Context con) {
		sharedPrefer = con.getSharedPreferences("TIME", Context.MODE_PRIVATE);

		calendarInit();
	}

	// read stored information.
	public void start() {
		calendarInit();
		todayDate = sharedPrefer.getString("todayDate", "");
		todayTime = sharedPrefer.getString("todayTime", "0");

		yesterdayDate = sharedPrefer.getString("yesterdayDate", "");
		yesterdayTime = sharedPrefer.getString("yesterdayTime", "0");

		weekDate = sharedPrefer.getString("weekDate", "");
		weekTime = sharedPrefer.getString("weekTime", "0");

		monthDate = sharedPrefer.getString("monthDate", "");
		monthTime = sharedPrefer.getString("monthTime", "0");

		allTime = sharedPrefer.getString("allTime", "0");

		startTime = System.currentTimeMillis();	// millis second
	}

	// add the elapsed time to the stored totals
	public void end() {
		endTime = System.currentTimeMillis();
		// Integer division drops the remainder: 1999 ms counts as 1 s.
		duringTime = (endTime - startTime)/1000;	// millis sec. => sec.

		SharedPreferences.Editor editor = sharedPrefer.edit();
		String strDate = year+"-"+month+"-"+day;

		// if today date is same as stored today date
		if (strDate.equals(todayDate)) {
			editor.putString("todayTime",  "" + (Long.parseLong(todayTime) + duringTime));
		} else {
			editor.putString("todayDate", strDate);
			editor.putString("todayTime",  "" + duringTime);
		}

		// if yesterday date is different as stored yesterday date
		if (!yesterdayDate.equals(getYesterdayDate())) {
			editor.putString("yesterdayDate", getYesterdayDate());
			// Copies todayTime as loaded by start(), before this session's seconds were added, when
			// it was yesterday's; an older day's total gives 0.
			editor.putString("yesterdayTime", todayDate.equals(getYesterdayDate()) ? todayTime : "0");
		}
		
		// if the week of year is same as stored week
		if (weekDate.equals(getThisWeekFirstDate())) {
			editor.putString("weekTime", "" + (Long.parseLong(weekTime) + duringTime));
		} else {
			editor.putString("weekDate", getThisWeekFirstDate());
			editor.putString("weekTime", "" + duringTime);
		}
		
		// if the month of year is same as stored month
		if (monthDate.equals(getThisMonthLastDate())) {
			editor.putString("monthTime", "" + (Long.parseLong(monthTime) + duringTime));
		} else {
			editor.putString("monthDate", getThisMonthLastDate());
			editor.putString("monthTime", "" + duringTime);
		}	

		editor.putString("allTime", "" + (Long.parseLong(allTime) + duringTime));
		// commit() writes synchronously, so the totals are stored before the pause returns.
		editor.commit();
	}


	public String getDuring() {
		return startTime + " - " + endTime +" - "+ duringTime;
	}

	// calendar init
	private void calendarInit() {
		toDay = Calendar.getInstance();
		year = toDay.get(Calendar.YEAR);
		month = toDay.get(Calendar.MONTH)+1;
		day = toDay.get(Calendar.DAY_OF_MONTH);
	}


	// get yesterday's date
	public String getYesterdayDate() { 	
		Calendar yesterCal = Calendar.getInstance();
		yesterCal.add(Calendar.DAY_OF_MONTH, -1);
		String strYester = yesterCal.get(Calendar.YEAR)+"-"+(yesterCal.get(Calendar.MONTH)+1)+"-"+yesterCal.get(Calendar.DAY_OF_MONTH);

		return strYester;
	}

	// get first date (Sunday) on this week
	public String getThisWeekFirstDate() {
		Calendar thisWeekCal = Calendar.getInstance();

		thisWeekCal.set(Calendar.HOUR, 0);	
		thisWeekCal.set(Calendar.MINUTE, 0);
		thisWeekCal.set(Calendar.SECOND, 0);
		int dayOfWeek = thisWeekCal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK is 1 for Sunday, so a Wednesday (4) moves back 3 days to that Sunday.
		thisWeekCal.add(Calendar.DAY_OF_MONTH, (1 - dayOfWeek));

		String strThisWeekFirstDate = thisWeekCal.get(Calendar.YEAR)+"-"+(thisWeekCal.get(Calendar.MONTH)+1)+"-"+thisWeekCal.get(Calendar.DAY_OF_MONTH);
		return strThisWeekFirstDate;
	}

	// get last date on this month
	public String getThisMonthLastDate() {
		// Calendar months are zero-based while month holds 1-12, hence month-1.
		GregorianCalendar cld = new GregorianCalendar(year, month-1, 1); 
		// The month is keyed by its last date, e.g. month 2 in a leap year gives year-2-29.
		String strThisMonth = year+"-"+month+"-"+cld.getActualMaximum(Calendar.DAY_OF_MONTH);

		return strThisMonth;
	}

	// get String time like '1시간 8분'
	public String getStrTime(long time) {
		// 4080 s gives hour 1 and min 8, which formats as "1시간 8분". Leftover seconds are dropped,
		// so anything under 60 s yields "".
		int hour = (int) (time / (60 * 60));
		int min = (int) ((time - (hour * 60 * 60))/ 60);

		String str = hour == 0 ? "" : hour + "시간 " ; 
		str += min == 0 ? "" : min + "분";

		return str;
	}

	// get stored time as formatted string; a total stored under an older date key counts as 0
	public String getTodayTime() {
		return getStrTime((year+"-"+month+"-"+day).equals(todayDate) ? Long.parseLong(todayTime) : 0);
	}
	
	// yesterday's total is still under the today keys until the first visit of today ends
	public String getYesterdayTime() {
		return getStrTime(getYesterdayDate().equals(yesterdayDate) ? Long.parseLong(yesterdayTime)
				: getYesterdayDate().equals(todayDate) ? Long.parseLong(todayTime) : 0);
	}
	
	public String getWeekTime() {
		return getStrTime(getThisWeekFirstDate().equals(weekDate) ? Long.parseLong(weekTime) : 0);
	}
	
	public String getMonthTime() {
		return getStrTime(getThisMonthLastDate().equals(monthDate) ? Long.parseLong(monthTime) : 0);
	}
	
	public String getAllTime() {
		return getStrTime(Long.parseLong(allTime));
	}
}
