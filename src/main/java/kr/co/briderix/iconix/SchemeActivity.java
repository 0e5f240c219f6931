/*
 * Handles an opened push notification and always finishes itself. If the app is already running,
 * it reports the click and may start a landing action; otherwise it relaunches TayoVideoDown with
 * the same three extras.
 */
package kr.co.briderix.iconix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import kr.co.briderix.iconix.common.MZLandingUtils;
import kr.co.briderix.iconix.network.MZNetworkUtils;

public class SchemeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String pushid = getIntent().getStringExtra("pushid");
		String link_type = getIntent().getStringExtra("lnktype");
		String lnkInfo = getIntent().getStringExtra("lnkinfo");

		try {
			// This static flag decides whether the push is handled here or handed to the startup
			// screen.
			if (ApplicationController.appRunning){
				// With no push id, nothing is reported or launched.
				if (pushid != null && pushid.length() > 0) {
					MZNetworkUtils networkUtils = new MZNetworkUtils();
					networkUtils.requestPushClick(getApplicationContext(),pushid);
					Log.d("push", "COVER pushid=" + pushid + " link_type=" + link_type + " lnkInfo=" + lnkInfo);
					// A link type of "0" means report only; a null type still reaches
					// startPushAction.
					if (!"0".equalsIgnoreCase(link_type)) {
						MZLandingUtils landingUtils = new MZLandingUtils();
						landingUtils.startPushAction(this, link_type, lnkInfo); // 푸쉬 액션
					}
				}
			}else{
				Intent intent = new Intent(getApplicationContext(), TayoVideoDown.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("pushid", pushid);
				intent.putExtra("lnktype", link_type);
				intent.putExtra("lnkinfo", lnkInfo);
				startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// This sits outside the try, so the activity closes even after an exception.
		finish();
	}

}
