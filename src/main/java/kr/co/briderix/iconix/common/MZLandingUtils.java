/*
 * Turns a landing type and value, from a banner tap or a push message, into a launched screen: the
 * in-app WebviewActivity, an external ACTION_VIEW for a URL, or a store page. Both entry points
 * set the shared mContext and isPushAction before they dispatch through startAction, so the public
 * start methods need one of them to have run first. For push landings with an Activity context,
 * the launch uses startActivityForResult with REQUEST_PUSH_ACTION so that the caller can recognise
 * the return.
 */
package kr.co.briderix.iconix.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import kr.co.briderix.iconix.WebviewActivity;

public class MZLandingUtils
{	
	public static final int REQUEST_PUSH_ACTION = 3;
	
	/**
	 * 사용 랜딩 타입 ////////////////////
	 */
	public final int LANDING_TYPE_APP_START = 0;
	public final int LANDING_TYPE_WEBVIEW_APP = 1;
	public final int LANDING_TYPE_WEBVIEW_OS = 2;
	public final int LANDING_TYPE_STORE = 3;
	//////////////////////////////////////
	
	public boolean isPushAction = false; // 푸시를 통한 랜딩액션일 경우만 true로 세팅됨
	Context mContext = null;
	
	public void startAppBannerAction(Context context, int landing_type, String landing_value) // 배너 클릭시 랜딩 액션
	{
		mContext = context;
		
		isPushAction = false;
		
		startAction(landing_type, landing_value);
	}

	public void startPushAction(Context context, String link_type , String lnkInfo) // Push시 랜딩 액션
	{
		mContext = context;
		
		isPushAction = true;
		
		try
		{
			// A non-numeric link_type throws here and is only logged, so nothing is launched.
			int type = Integer.parseInt(link_type);
			String value = lnkInfo;
			
			Log.i("push","type=" + type + " value=" + value);
			
			startAction(type, value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void startAction(int type,String lnkInfo)
	{
		try
		{
			// Any type other than 1, 2 or 3 falls through without launching anything.
			switch(type)
		    {
				case LANDING_TYPE_WEBVIEW_APP:
									startWebviewApp(lnkInfo);
									break;
									
				case LANDING_TYPE_WEBVIEW_OS:
									startWebviewOs(lnkInfo);
									break;
									
				case LANDING_TYPE_STORE:
									startMarket(lnkInfo);
									break;
												
		   }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void startWebviewApp(String url) throws Exception
	{
		// A null or empty URL returns quietly without starting anything.
		if(url == null || url.length() == 0)return;
		
		Intent intent = new Intent(mContext, WebviewActivity.class);
		intent.putExtra("url", url);
		
		if( isPushAction && mContext instanceof Activity )
		{
			// 푸시 랜딩인 경우 request code를 잡아둔다.
			((Activity)mContext).startActivityForResult(intent, REQUEST_PUSH_ACTION);
		}
		else
		{
			mContext.startActivity(intent);
		}
	}
	
	public void startWebviewOs(String url) throws Exception
	{
		if(url == null || url.length() == 0)return;
		
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		
		if( isPushAction && mContext instanceof Activity )
		{
			// 푸시 랜딩인 경우 request code를 잡아둔다.
			((Activity)mContext).startActivityForResult(intent, REQUEST_PUSH_ACTION);
		}
		else
		{
			mContext.startActivity(intent);
		}
	}
	
	public void startMarket(String gid) throws Exception
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		// A null or empty id falls back to the store page whose id equals this code's package
		// name.
		if(gid != null && gid.length() > 0)
		{
			intent.setData(Uri.parse("market://details?id=" + gid));
		}
		else
		{
			intent.setData(Uri.parse("market://details?id=kr.co.briderix.iconix"));
		}
		
		if( isPushAction && mContext instanceof Activity )
		{
			// 푸시 랜딩인 경우 request code를 잡아둔다.
			((Activity)mContext).startActivityForResult(intent, REQUEST_PUSH_ACTION);
		}
		else
		{
			mContext.startActivity(intent);
		}
	}
}
