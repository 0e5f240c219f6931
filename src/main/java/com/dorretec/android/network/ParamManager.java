/*
 * Turns the caller's ad settings plus device and app facts into one query string for a UrlManager
 * address that ends in '?'. add writes each pair, putting '&' before every pair except the first
 * and URL-encoding the value as UTF-8.
 */
package com.dorretec.android.network;

import android.content.Context;
import android.os.Build;

import com.dorretec.android.share.ShareUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the query of an ad request: "k=v&k=v" with URL-encoded values.
 */
public class ParamManager {

	private Context context;

	public ParamManager(Context context) {
		this.context = context;
	}

	/**
	 * The caller's values come first, then the device fields: advertising id, OS, OS version,
	 * model and package. The location is added only while the stored location flag is "1" and
	 * TraceGPS has found one. A null value is sent empty.
	 */
	public String getParam3D(String age, String email, String account, String gender, String publisher, String media, String section, String count, String codeType) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		add(sb, "publisher", publisher);
		add(sb, "media", media);
		add(sb, "section", section);
		add(sb, "count", count);
		add(sb, "code_type", codeType);
		add(sb, "age", age);
		add(sb, "gender", gender);
		add(sb, "email", email);
		add(sb, "account", account);
		add(sb, "adid", ShareUtil.getInstance().getAdvertisingId());
		add(sb, "os", "android");
		add(sb, "os_ver", Build.VERSION.RELEASE);
		add(sb, "model", Build.MODEL);
		add(sb, "pkg", context.getPackageName());
		// lat and lng are sent only when the flag was saved as "1" and a latitude has already been
		// found; an unset flag ("") or "0" leaves both out.
		if ("1".equals(ShareUtil.getInstance().getIsGPS(context)) && TraceGPS.getLatitude().length() > 0) {
			add(sb, "lat", TraceGPS.getLatitude());
			add(sb, "lng", TraceGPS.getLongitude());
		}
		return sb.toString();
	}

	private void add(StringBuilder sb, String key, String value) throws UnsupportedEncodingException {
		if (sb.length() > 0) {
			sb.append('&');
		}
		// For value "a b&c" this appends "a+b%26c", since URLEncoder writes a space as '+'; a null
		// value is sent as "key=" with nothing after it.
		sb.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}
}
