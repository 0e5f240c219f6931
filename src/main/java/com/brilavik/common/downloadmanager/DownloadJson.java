/*
 * Converts between a list of FileData and one JSON object text that holds a "list" array of
 * {fileName, startDate, endDate} plus two stamps of the moment make ran. make writes the text, get
 * reads the array back, and getModifiedDateMills and getModifiedTime read the stamps; requestHour
 * takes the hour out of a getModifiedTime value. Every reader falls back to an empty result
 * instead of throwing, so stored text can be passed in unchecked.
 */
package com.brilavik.common.downloadmanager;

import android.content.Context;

import com.brilavik.common.MzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Turns the download list into JSON text and back. The text also carries the time it was made,
 * as milliseconds ("modifiedMills") and as "hour:minute" ("modifiedTime"; entries joined by "^").
 */
public class DownloadJson {
	private static final String LIST = "list";
	private static final String FILENAME = "fileName";
	private static final String STARTDATE = "startDate";
	private static final String ENDDATE = "endDate";
	private static final String MODIFIEDMILLS = "modifiedMills";
	private static final String MODIFIEDTIME = "modifiedTime";

	/**
	 * The context is not needed to read or write the text.
	 */
	public DownloadJson(Context context) {
	}

	/**
	 * The list with the current time as its modification time.
	 */
	public String make(ArrayList<FileData> list) {
		JSONObject json = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for (FileData data : list) {
				JSONObject item = new JSONObject();
				item.put(FILENAME, data.getFileName());
				item.put(STARTDATE, data.getStartDate());
				item.put(ENDDATE, data.getEndDate());
				array.put(item);
			}
			json.put(LIST, array);
			// Stored as a string, so getModifiedDateMills gets back the same decimal text that was
			// written here.
			json.put(MODIFIEDMILLS, String.valueOf(modifideMillis()));
			json.put(MODIFIEDTIME, modifideTime());
		} catch (JSONException e) {
			MzLog.e("make : " + e.toString());
		}
		return json.toString();
	}

	/**
	 * The list in the text; empty for "" or unreadable text.
	 */
	public ArrayList<FileData> get(String json) {
		ArrayList<FileData> list = new ArrayList<FileData>();
		try {
			// Text without a "list" array, "" included, throws here because getJSONArray needs the
			// key, and the catch turns that into an empty list.
			JSONArray array = new JSONObject(json).getJSONArray(LIST);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				FileData data = new FileData();
				// Absent keys become "" rather than null, so readers of these FileData never meet
				// a null field from here.
				data.setFileName(item.optString(FILENAME, ""));
				data.setStartDate(item.optString(STARTDATE, ""));
				data.setEndDate(item.optString(ENDDATE, ""));
				list.add(data);
			}
		} catch (Exception e) {
			// Clearing also drops items read before the bad one, so the result is either the whole
			// list or nothing.
			list.clear();
		}
		return list;
	}

	/**
	 * The stored modification time in milliseconds as a decimal string; "" when none.
	 */
	public String getModifiedDateMills(String json) {
		return read(json, MODIFIEDMILLS);
	}

	/**
	 * The stored modification time as "hour:minute^hour:minute..."; "" when none.
	 */
	public String getModifiedTime(String json) {
		return read(json, MODIFIEDTIME);
	}

	/**
	 * The hour of the first "hour:minute" entry, or -1 when the text has none.
	 */
	public int requestHour(String time) {
		try {
			// For "9:05^13:40" the split on "^" keeps "9:05", the split on ":" keeps "9", giving
			// 9; "", null or "x:1" fail and give -1.
			return Integer.parseInt(time.split("\\^")[0].split(":")[0].trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Now as "hour:minute" (24-hour).
	 */
	public String modifideTime() {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// Minutes are not zero-padded, so 9:05 is written as "9:5"; requestHour reads only the
		// hour, so this does not change its result.
		return cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
	}

	/**
	 * Now in milliseconds.
	 */
	public long modifideMillis() {
		return Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
	}

	private String read(String json, String key) {
		try {
			// optString gives the text of a non-string value and "" for an absent key; unparsable
			// text lands in the catch.
			return new JSONObject(json).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}
}
