/*
 * Reads one ad entry out of a JSON array with VAST-style keys and keeps its tracking addresses,
 * media objects and status code. setAd stores the array, and setAdvalue then walks inline,
 * creatives, creative and linear for the chosen index, filling fields through the setters. It
 * returns a status code: 0 on success, -1 with no array, 100 on a parse error and 101 or 401 for
 * missing required values. The getters are meant to be read after that call.
 */
package com.dorretec.android.bean;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one inline ad read from a JSON tree with VAST-style keys, plus the tracking addresses and
 * media objects that setAdvalue pulls from it. String fields start as "" and the media file and
 * video click objects empty, so an absent key reads as empty rather than null.
 */
public class AdverPlayInfoBean	 {
	
	/**
	 * Null until setAd is called; getAdSize and setAdvalue both read it, and getAdSize needs it
	 * set first.
	 */
	private JSONArray ad;
	private JSONObject icons; 
	/**
	 * Starting these two as empty objects makes the final checks in setAdvalue throw
	 * JSONException, and so return 100, when linear had no such key.
	 */
	private JSONObject mediafiles = new JSONObject();
	private JSONObject videoclicks = new JSONObject();
	/**
	 * Filled only by setIcons, from icon.staticresource and the iconclicks object nested inside
	 * it.
	 */
	private JSONObject staticresource;
	private JSONObject iconclicks;
	private String error_code = "";
	private String version = "";
	
	private String error_api = "";
	private String impression_api = "";
	private String start_api = "";
	private String firstQuartile_api = "";
	private String midpoint_api = "";
	private String thirdQuartile_api = "";
	private String complete_api = "";
	private String skip_api = "";
	private String duration = "";
	
	private String skipoffset = "";
	/**
	 * setAdvalue appends one ProgressData here for each tracking entry whose event is "progress".
	 */
	private ArrayList<ProgressData> progressDataList;
	/**
	 * setAdvalue stores 101 or 401 here; a value of 100 placed here with setErrcode makes
	 * setAdvalue return 100 without parsing.
	 */
	private int errcode = 0;
	
	public AdverPlayInfoBean()
	{
		setProgressDataList(new ArrayList<ProgressData>());	
	}
	public int getErrcode() {
		return errcode;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	
	public int getAdSize()
	{
		return ad.length();
	}
	
	/**
	 * Parses entry index of ad; the result is also reflected in the fields, and only the 101 and
	 * 401 outcomes are kept in errcode.
	 */
	public int setAdvalue(int index){
		// 100: VAST parse error
		if(errcode == 100){
			return 100;
		}
		
		// -1 separates "no array supplied" from a malformed one, which gives 100.
		if(ad == null){
			return -1;
		}
		
		try {
			// An index outside the array, or an entry with no inline object, throws JSONException
			// and ends in a return of 100.
			JSONObject jd = ad.getJSONObject(index);
			jd = jd.getJSONObject("inline");
			// Keys are looked up by iterating, so an absent error or impression key leaves the
			// field at its current value ("" when new).
			Iterator<String> iter = jd.keys();	
			while(iter.hasNext()){
				String key = iter.next();
				if(key.equals("error"))
					setError_api(jd.getString("error"));
				
				if(key.equals("impression"))
					setImpression_api(jd.getString("impression"));
			}
			// Each level is required; a missing creatives, creative or linear object jumps
			// straight to the catch.
			jd = jd.getJSONObject("creatives");
			jd = jd.getJSONObject("creative");
			jd = jd.getJSONObject("linear");
			iter = jd.keys();
			while(iter.hasNext()){
				String key = iter.next();
				if(key.equals("duration"))
					setDuration(jd.getString("duration"));
					
				if(key.equals("skipoffset"))
					setSkipoffset(jd.getString("skipoffset"));
				
				if(key.equals("mediafiles"))
					setMediafiles(jd.getJSONObject("mediafiles"));
				
				// setIcons handles its own JSONException, so a malformed icons object does not
				// fail this parse.
				if(key.equals("icons"))
					setIcons(jd.getJSONObject("icons"));
				
				if(key.equals("videoclicks"))
					setVideoclicks(jd.getJSONObject("videoclicks"));
			}
			// trackingevents.tracking must exist as an array, but an empty array is accepted.
			JSONArray jda = jd.getJSONObject("trackingevents").getJSONArray("tracking");
			for(int j=0;j<jda.length();j++){
				JSONObject jd1 = jda.getJSONObject(j);
				iter = jd1.keys();
				while(iter.hasNext()){
					String key = iter.next();
					// Only entries with an event key are examined, and a matching entry must also
					// carry event_traking or the whole parse returns 100.
					if(key.equals("event")){
						
						if(jd1.getString(key).equals("start"))
							setStart_api(jd1.getString("event_traking"));
						
						if(jd1.getString(key).equals("firstQuartile"))
							setFirstQuartile_api(jd1.getString("event_traking"));

						if(jd1.getString(key).equals("midpoint"))
							setMidpoint_api(jd1.getString("event_traking"));

						if(jd1.getString(key).equals("thirdQuartile"))
							setThirdQuartile_api(jd1.getString("event_traking"));
						
						if(jd1.getString(key).equals("complete"))
							setComplete_api(jd1.getString("event_traking"));

						if(jd1.getString(key).equals("skip"))
							setSkip_api(jd1.getString("event_traking"));
						
						// For example,
						// {"event":"progress","offset":"00:00:10","event_traking":"u"} adds
						// ProgressData("00:00:10","u",false); offset is required for this event
						// only.
						if(jd1.getString(key).equals("progress")){
							String eventTracking = jd1.getString("event_traking");
							String offset = jd1.getString("offset");
							ProgressData data = new ProgressData(offset,eventTracking,false);
							this.getProgressDataList().add(data);
							
						}
					}
				}
			}
			// 101: clickthrough or impression missing
			if("".equals(getVideoclicks().getString("clickthrough")) || "".endsWith(getImpression_api())){				
				// "".endsWith(x) is true only when x is empty. A missing clickthrough key throws
				// instead, giving 100 rather than 101.
				errcode = 101;
				return errcode;
			}
			
			// 401: media file source missing
			if("".equals(getMediafiles().getJSONObject("mediafile").getString("mediafile_src"))){
				
				// A mediafiles object without a mediafile child throws and returns 100; 401 means
				// the child exists with an empty mediafile_src.
				errcode = 401;
				return errcode;
			}
			
		} catch (JSONException e) {
			// errcode is left unchanged here, so only the return value reports the parse error.
			Log.e("ADSDK","AD_VAST_ERR_PARSER");
			return 100;
		}
		
		return 0;
	}
	
	public void setAd(JSONArray ad) {
		this.ad = ad;
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getError_code() {
		return error_code;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	
	public String getImpression_api() {
		return impression_api;
	}
	public void setImpression_api(String impression_api) {
		this.impression_api = impression_api;
	}
	public String getError_api() {
		return error_api;
	}
	public void setError_api(String error_api) {
		this.error_api = error_api;
	}
	public String getStart_api() {
		return start_api;
	}
	public void setStart_api(String start_api) {
		this.start_api = start_api;
	}
	public String getFirstQuartile_api() {
		return firstQuartile_api;
	}
	public void setFirstQuartile_api(String firstQuartile_api) {
		this.firstQuartile_api = firstQuartile_api;
	}
	public String getMidpoint_api() {
		return midpoint_api;
	}
	public void setMidpoint_api(String midpoint_api) {
		this.midpoint_api = midpoint_api;
	}
	public String getThirdQuartile_api() {
		return thirdQuartile_api;
	}
	public void setThirdQuartile_api(String thirdQuartile_api) {
		this.thirdQuartile_api = thirdQuartile_api;
	}
	public String getComplete_api() {
		return complete_api;
	}
	public void setComplete_api(String complete_api) {
		this.complete_api = complete_api;
	}
	public String getSkip_api() {
		return skip_api;
	}
	public void setSkip_api(String skip_api) {
		this.skip_api = skip_api;
	}
	
	public String getSkipoffset() {
		return skipoffset;
	}
	public void setSkipoffset(String skipoffset) {
		this.skipoffset = skipoffset;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	public JSONObject getVideoclicks() {
		return videoclicks;
	}
	public void setVideoclicks(JSONObject videoclicks) {
		this.videoclicks = videoclicks;
	}
	
	public JSONObject getMediafiles() {
		return mediafiles;
	}
	public void setMediafiles(JSONObject mediafiles) {
		this.mediafiles = mediafiles;
	}
	public JSONObject getIcons() {
		return icons;
	}
	public void setIcons(JSONObject icons) {
		this.icons = icons;
		// staticresource is stored before iconclicks is read, so a missing iconclicks still leaves
		// staticresource set. A missing icon or staticresource leaves both fields as they were.
		try {
			setStaticresource(this.icons.getJSONObject("icon").getJSONObject("staticresource"));
			setIconclicks(icons.getJSONObject("icon").getJSONObject("staticresource").getJSONObject("iconclicks"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject getStaticresource() {
		return staticresource;
	}
	
	public void setStaticresource(JSONObject staticresource) {
		this.staticresource = staticresource;
	}
	public JSONObject getIconclicks() {
		return iconclicks;
	}
	public void setIconclicks(JSONObject iconclicks) {
		this.iconclicks = iconclicks;
	}
	
	public ArrayList<ProgressData> getProgressDataList() {
		return progressDataList;
	}
	public void setProgressDataList(ArrayList<ProgressData> progressDataList) {
		this.progressDataList = progressDataList;
	}
}
