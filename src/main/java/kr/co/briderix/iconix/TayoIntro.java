/*
 * Starts MZRegistrationIntentService in onCreate and waits on the local REGISTRATION_COMPLETE
 * broadcast for its token; registerToken saves a non-empty token through MZPreferenceUtils and
 * sends it with MZNetworkUtils. The start view opens TayoCover and finishes this screen.
 * Pushregister does the same registration for regId through the context kept in mContext, so it
 * does nothing before onCreate has run.
 */
package kr.co.briderix.iconix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import kr.co.briderix.iconix.common.MZPreferenceUtils;
import kr.co.briderix.iconix.gcm.MZConstant;
import kr.co.briderix.iconix.gcm.MZRegistrationIntentService;
import kr.co.briderix.iconix.network.MZNetworkUtils;

/**
 * Intro screen: starts push registration and opens TayoCover, passing on the push extras that
 * TayoVideoDown handed over.
 */
public class TayoIntro extends NoSearchActivity {

	public static String regId = "";	// GCMIntentService.onRegistered 에서 설정
	/**
	 * Holds the application context rather than the activity, so keeping it in a static field does
	 * not keep this screen alive.
	 */
	private static Context mContext = null;	// Pushregister 용 (onCreate 에서 설정)

	private BroadcastReceiver mRegistrationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The token extra is null when the token request failed.
			registerToken(context, intent.getStringExtra(MZConstant.TOKEN));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_intro);
		mContext = getApplicationContext();

		// 푸시 토큰 요청, 결과는 REGISTRATION_COMPLETE 로 받는다
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationReceiver, new IntentFilter(MZConstant.REGISTRATION_COMPLETE));
		// The receiver is registered before the service starts, so a broadcast sent by the service
		// is not missed.
		startService(new Intent(this, MZRegistrationIntentService.class));

		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startCoverActivity();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; a token that arrives after this screen is gone
		// is not registered by this class.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationReceiver);
		super.onDestroy();
	}

	/**
	 * 레거시 GCM 등록 아이디(regId)를 저장하고 서버에 등록한다.
	 */
	public static void Pushregister() {
		if (mContext != null) {
			registerToken(mContext, regId);
		}
	}

	/**
	 * 빈 토큰은 무시한다. MZNetworkUtils 의 헤더와 GcmNotiMakerActivity 가 MZConstant.TOKEN 으로 읽는다.
	 */
	private static void registerToken(Context context, String token) {
		Log.d("push", "token=" + token);
		// A null or "" token, such as from a failed request or an unset regId, stops here, so
		// nothing is saved or sent.
		if (token == null || token.length() == 0) return;

		MZPreferenceUtils prefUtils = new MZPreferenceUtils(context);
		prefUtils.setString(MZConstant.TOKEN, token);

		MZNetworkUtils networkUtils = new MZNetworkUtils();
		networkUtils.requestRegisterDeviceId(context, token, null);
	}

	private void startCoverActivity() {
		Intent intent = new Intent(TayoIntro.this, TayoCover.class);
		String pushid = getIntent().getStringExtra("pushid");

		// Without a pushid, lnktype and lnkinfo are not copied even when they are present.
		if (pushid != null && pushid.length() > 0) {
			intent.putExtra("pushid", pushid);
			intent.putExtra("lnktype", getIntent().getStringExtra("lnktype"));
			intent.putExtra("lnkinfo", getIntent().getStringExtra("lnkinfo"));
		}

		startActivity(intent);
		// Finishing removes the intro, so going back from TayoCover does not return here.
		finish();
	}
}
