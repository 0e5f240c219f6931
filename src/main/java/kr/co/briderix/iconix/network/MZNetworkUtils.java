/*
 * Sends GET requests to a logging server, using a dev or production base URL chosen by
 * ApplicationController.isDev, for device registration, the intro banner list, and view, click and
 * receive events. Each public request method builds a header map of device and app details, adds
 * its own entries and passes it to execute, which checks connectivity and starts an AsyncTask. The
 * task encrypts the header map into one request header and reads the reply, then trims it to a
 * JSON object on the main thread for the callback. execute keeps context, header, body and
 * callback in shared instance fields, so an instance reflects only its latest request.
 */
package kr.co.briderix.iconix.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.briderix.iconix.ApplicationController;
import kr.co.briderix.iconix.common.MZPreferenceUtils;
import kr.co.briderix.iconix.util.MZCommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MZNetworkUtils {
	private Context				context				= null;
	private String				url					= null;
	private HashMap<String, String>	headerMap			= null;
	private HashMap<String, String>	bodyMap				= null;

	/* CALLBACK FOR RESULT HANDLING */
	private OnNetworkCallback	callback			= null;

	// PARAM
	private final String P_PACKAGE		= "package";
	private final String P_DEVICE_ID	= "deviceid";
	private final String P_APP_VERSION	= "app_version";
	private final String P_OS_VERSION	= "os_version";
	private final String P_MODEL		= "model";
	private final String P_OS			= "os";
	private final String P_TOKEN		= "token";
	private final String P_STORE		= "store";

	private final String P_LANDING_ID	= "pid";
	private final String P_LANDING_TYPE	= "ptype";

	// VALUE
	private final String V_ANDROID		= "A";
	private final String V_RCV			= "rcv";
	private final String V_CLK			= "clk";
	private final String V_VIEW			= "view";

	// URL
	private final String BASE_URL			= ApplicationController.isDev ? "http://log.example/dev_app/"
													: "http://log.example/app/";

	private final String CMD_DEVICE			= "device";
	private final String CMD_INTRO			= "intro";
	private final String CMD_PNS			= "pns";
	private final String CMD_POP			= "pop";

	/**
	 * The given token overrides the preference token that getDefaultHeader put in the map.
	 */
	public void requestRegisterDeviceId(Context context, String token, OnNetworkCallback callback) {
		String url = BASE_URL + CMD_DEVICE;
		HashMap<String, String> addHeader = getDefaultHeader(context);
		addHeader.put(P_TOKEN, token);
		execute(context, url, addHeader, null, callback);
	}

	public void requestIntroBannerList(Context context, OnNetworkCallback callback) {
		String url = BASE_URL + CMD_INTRO;
		HashMap<String, String> addHeader = getDefaultHeader(context);
		execute(context, url, addHeader, null, callback);
	}

	/**
	 * The event log calls pass no callback, so their replies and failures are dropped. Intro
	 * events go to pop with ptype view or clk, and push events go to pns with rcv or clk.
	 */
	public void requestAdLogIntroView(Context context, String introId) {
		String url = BASE_URL + CMD_POP;
		HashMap<String, String> addHeader = getDefaultHeader(context);
		addHeader.put(P_LANDING_ID, introId);
		addHeader.put(P_LANDING_TYPE, V_VIEW);
		execute(context, url, addHeader, null, null);
	}

	public void requestAdLogIntroClick(Context context, String introId) {
		String url = BASE_URL + CMD_POP;
		HashMap<String, String> addHeader = getDefaultHeader(context);
		addHeader.put(P_LANDING_ID, introId);
		addHeader.put(P_LANDING_TYPE, V_CLK);
		execute(context, url, addHeader, null, null);
	}

	public void requestPushReceive(Context context, String pushId) {
		String url = BASE_URL + CMD_PNS;
		HashMap<String, String> addHeader = getDefaultHeader(context);
		addHeader.put(P_LANDING_ID, pushId);
		addHeader.put(P_LANDING_TYPE, V_RCV);
		execute(context, url, addHeader, null, null);
	}

	public void requestPushClick(Context context, String pushId) {
		String url = BASE_URL + CMD_PNS;
		HashMap<String, String> addHeader = getDefaultHeader(context);
		addHeader.put(P_LANDING_ID, pushId);
		addHeader.put(P_LANDING_TYPE, V_CLK);
		execute(context, url, addHeader, null, null);
	}

	/**
	 * Runs on the main thread, since AsyncTask instances are created and executed there. Failures
	 * found here (no network, or an encryption error) reach callback.onFail synchronously, before
	 * any task starts. checkNetworkState reads the context field, so the assignments above must
	 * come first.
	 */
	private void execute(Context context, String url, HashMap<String, String> header, HashMap<String, String> params, OnNetworkCallback callback) {
		this.context = context;
		this.url = url;
		headerMap = header;
		bodyMap = params;
		this.callback = callback;

		if (checkNetworkState()) {
			String requestParam = url;
			try {
				// Appends ?p= with the encrypted body only for a non-empty map. Every request
				// method here passes null, so the URL is sent with no query.
				if (bodyMap != null && bodyMap.size() > 0) requestParam += "?p=" + EncryptMap(bodyMap);
			} catch (Exception e) {
				e.printStackTrace();
				if (callback != null) callback.onFail(e.getMessage());
				return;
			}

			networkAsyncTask task = new networkAsyncTask();
			task.execute(requestParam);
		} else {
			if (callback != null) callback.onFail("NetworkConnection Error");
		}
	}

	/**
	 * An inner, non-static class, so it reads the outer callback and headerMap fields when it
	 * runs.
	 */
	public class networkAsyncTask extends AsyncTask<String, Void, String> {
		private String failMsg = "NO ACK MSG";	// reported once, on the main thread, by onPostExecute

		/**
		 * Runs off the main thread. Any exception, including the IOException that getInputStream
		 * throws for an HTTP error status, leaves response null and records its message for
		 * onPostExecute.
		 */
		@Override
		protected String doInBackground(String... urls) {
			String response = null;
			try {
				response = connectUrl(urls[0]);
			} catch (Exception e) {
				e.printStackTrace();
				failMsg = e.getMessage();
			}
			return response;
		}

		/**
		 * Example: for abc{"k":1}xyz the start is 3 and the end is 9+1=10, so {"k":1} is parsed. A
		 * null or empty result reports failMsg, and a body that cannot be parsed reports the
		 * JSONException message.
		 */
		@Override
		protected void onPostExecute(String result) {

			JSONObject rcvData;
			try {
				if (result != null && result.length() > 0) {
					// cut the response down to the outermost JSON object
					int jsonStartIndex = result.indexOf("{");
					if (jsonStartIndex < 0) jsonStartIndex = 0;
					int jsonEndIndex = result.lastIndexOf("}") + 1;
					if (jsonEndIndex < jsonStartIndex) jsonEndIndex = result.length();	// no '}' after the '{': the parse fails

					String jsonFilter = result.substring(jsonStartIndex, jsonEndIndex);
					rcvData = new JSONObject(jsonFilter);
					if (callback != null) callback.onSuccess(rcvData);
				} else {
					if (callback != null) callback.onFail(failMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (callback != null) callback.onFail(e.getMessage());
			}
		}
	}

	/**
	 * Returns false when there is no active network or it is not connected.
	 */
	private boolean checkNetworkState() {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Joins entries as key=value pairs separated by &, URL-encoding values (null becomes empty)
	 * but not keys, then encrypts the string with MZCryptoUtils.aesEncode. HashMap order is not
	 * fixed, so pair order can vary, e.g. {os=A, model=SM G} may become os=A&model=SM+G. A null
	 * map throws NullPointerException.
	 */
	private String EncryptMap(HashMap<String, String> map) throws UnsupportedEncodingException, NoSuchPaddingException, InvalidAlgorithmParameterException,
			NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
		String params = "";

		for (String key : map.keySet()) {
			Log.d("MZIconix", key);
			if (params.length() == 0) params += appendKeyValue(key, map.get(key));
			else
				params += appendKeyValueWithAmpersand(key, map.get(key));
		}

		MZCryptoUtils crypto = new MZCryptoUtils();
		String enc = crypto.aesEncode(params);

		Log.d("MZIconix", enc);

		return enc;
	}

	private String appendKeyValue(String key, String value) throws UnsupportedEncodingException {
		String val = "";
		if (value != null) val = value;
		return key + "=" + URLEncoder.encode(val, "UTF-8");
	}

	private String appendKeyValueWithAmpersand(String key, String value) throws UnsupportedEncodingException {
		String val = "";
		if (value != null) val = value;
		return "&" + key + "=" + URLEncoder.encode(val, "UTF-8");
	}

	/**
	 * Uses a 15 s connect timeout and a 10 s read timeout. The header map is encrypted here on the
	 * background thread, so crypto exceptions reach doInBackground. The response code is fetched
	 * but not compared; the body is returned as read.
	 */
	private String connectUrl(String myurl) throws IOException, NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, IllegalBlockSizeException,
			BadPaddingException, InvalidAlgorithmParameterException {

		InputStream is = null;
		String rcv = "";

		try {
			URL url = new URL(myurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			// all header values travel AES-encrypted in a single request header
			conn.setRequestProperty("Mezzo-Value", EncryptMap(headerMap));

			// Starts the query
			conn.connect();
			conn.getResponseCode();
			is = conn.getInputStream();
			rcv = readIt(is);
		} finally {
			// Closes the stream even when reading throws, and the exception still propagates
			// afterwards.
			if (is != null) is.close();
		}

		return rcv;
	}

	/**
	 * Decodes the stream as UTF-8 and joins lines without line breaks. For example, the lines
	 * {"a": and 1} become {"a":1}, which still parses as JSON.
	 */
	public String readIt(InputStream stream) throws IOException {
		StringBuffer rcv = new StringBuffer();
		BufferedInputStream buff = new BufferedInputStream(stream);
		BufferedReader br = new BufferedReader(new InputStreamReader(buff, "UTF-8"));
		String s = "";
		while ((s = br.readLine()) != null) {
			rcv.append(s);
		}

		buff.close();
		return rcv.toString();
	}

	/**
	 * Builds a new map on each call from MZCommonUtils device details and the token saved under
	 * "token" in preferences (empty when there are no preferences or no value). It adds fixed
	 * package, os A and store G entries, and callers may add more keys.
	 */
	private HashMap<String, String> getDefaultHeader(Context context) {

		HashMap<String, String> header = new HashMap<String, String>();
		MZCommonUtils util = new MZCommonUtils();
		String deviceId = util.getDeviceId(context);
		String version = util.getApplicationVersionName(context);
		String osVer = util.getDeviceOsVersion();
		String model = util.getDeviceModelName();

		MZPreferenceUtils mePref = new MZPreferenceUtils(context);
		SharedPreferences pref = mePref.getPreference();

		String token = "";
		if (pref != null) {
			token = pref.getString("token", "");
		}

		header.put(P_PACKAGE, "iconix_tayofree");
		header.put(P_DEVICE_ID, deviceId);
		header.put(P_TOKEN, token);
		header.put(P_OS_VERSION, osVer);
		header.put(P_APP_VERSION, version);
		header.put(P_MODEL, model);
		header.put(P_OS, V_ANDROID);
		header.put(P_STORE, "G");

		return header;
	}

	/**
	 * Returns a one-entry map under the same Mezzo-Value name that connectUrl sends. If encryption
	 * throws, the stack trace is printed and the value stays empty.
	 */
	public HashMap<String, String> getAesHeader(Context context) {
		String key = "Mezzo-Value";
		String val = "";

		HashMap<String, String> header = new HashMap<String, String>();

		try {
			HashMap<String, String> headerParam = getDefaultHeader(context);
			val = EncryptMap(headerParam);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}

		header.put(key, val);
		return header;
	}

}
