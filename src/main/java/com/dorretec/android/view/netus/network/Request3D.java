/*
 * Request whose parse turns the ad server's JSON into a DataNT3D, copying error_code, ad_type and
 * each entry of the "ad" array, in order, as a Data3D; the listener reads it through getResult
 * after NETWORK_SUCCESS.
 */
package com.dorretec.android.view.netus.network;

import android.content.Context;

import com.brilavik.common.network.request.RequestNTCommon;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The 3D ad request. Its result is a DataNT3D read from the ad server's JSON:
 * error_code, ad_type and an "ad" array of img_path, img_name, end_datetime, click_api,
 * impression_api.
 */
public class Request3D extends RequestNTCommon {

	public Request3D(Context context, String url, String body) {
		super(context, url, body);
	}

	/**
	 * error_code is required, so text without it ends as SERVER_FAIL. Other absent keys read as
	 * "", and an absent "ad" array as an empty list. Numbers are kept in their decimal text.
	 */
	@Override
	protected Object parse(String body) throws Exception {
		JSONObject jo = new JSONObject(body);
		DataNT3D data = new DataNT3D();
		// getString throws when error_code is absent, and that throw ends as SERVER_FAIL;
		// Android's JSONObject turns a numeric 0 into the text "0".
		data.setError_code(jo.getString("error_code"));
		data.setAd_type(jo.optString("ad_type"));

		JSONArray ad = jo.optJSONArray("ad");
		// An absent or non-array "ad" gives null, which the loop condition checks, leaving list3d
		// empty; an item that is not an object throws.
		for (int i = 0; ad != null && i < ad.length(); i++) {
			JSONObject item = ad.getJSONObject(i);
			Data3D d = new Data3D();
			d.setImg_path(item.optString("img_path"));
			d.setImg_name(item.optString("img_name"));
			d.setEnd_datetime(item.optString("end_datetime"));
			d.setClick_api(item.optString("click_api"));
			d.setImpression_api(item.optString("impression_api"));
			data.getList3d().add(d);
		}
		return data;
	}
}
