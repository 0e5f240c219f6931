/*
 * Application object holding two process-wide flags and handing out Google Analytics trackers, one
 * per TrackerName, each made once from the R.xml.global_tracker configuration and kept in
 * mTrackers.
 */
package kr.co.briderix.iconix;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class ApplicationController extends Application {

	public static boolean appRunning = false;	// TayoCover 실행중 여부
	public static boolean isDev = false;	// true 면 로그서버 개발 경로 사용

	public enum TrackerName {
		APP_TRACKER,	// 앱 전용 트래커
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * 이름마다 트래커 하나를 만들어 두고 돌려준다.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		// Being synchronized on the application makes the check and the put one step, so two
		// callers never create two trackers for one name.
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = analytics.newTracker(R.xml.global_tracker);
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}
}
