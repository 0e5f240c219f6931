/*
 * Reads identifying values of the device and the running app: the Android ID, the app's version
 * name, the OS release string and the model name. Each method is a single independent lookup.
 */
package kr.co.briderix.iconix.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class MZCommonUtils
{
	/**
	 * 단말의 Android ID
	 */
	public String getDeviceId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 앱 버전 이름, 읽지 못하면 빈 문자열
	 */
	public String getApplicationVersionName(Context context)
	{
		try
		{
			// Flags 0 asks for no extra package details; only versionName is read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			// Reached only if the package manager does not know the app's own package.
			return "";
		}
	}

	public String getDeviceOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	public String getDeviceModelName()
	{
		return Build.MODEL;
	}
}
