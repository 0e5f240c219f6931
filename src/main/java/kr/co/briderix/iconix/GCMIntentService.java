/*
 * Handles push messages delivered through the GCM client library. Every incoming message vibrates
 * the device for 500 ms, but only messages whose extras carry "ticker" or "msg" also post a
 * notification that opens TayoVideoDown. A successful registration stores the registration ID in
 * TayoIntro.regId and then calls TayoIntro.Pushregister, so the static field is set before that
 * call. Errors and unregistration are only logged.
 */
package kr.co.briderix.iconix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService 
{
    public static final String SEND_ID		= "YOUR_GCM_SENDER_ID";	// GCM 발신자 ID
	private static final String tag			= "asdwww";						// logcat용

	/**
	 * The no-argument constructor passes SEND_ID to the base class as the sender ID.
	 */
	public GCMIntentService() 
	{
		this(SEND_ID);
	}

	public GCMIntentService(String senderId) {
		super(senderId);
	}

    /**
     * 서버로부터 보내지는 푸쉬 메시지 처리
     */
	@Override
	protected void onMessage(Context context, Intent intent) 
	{
        // 푸쉬서비스가 실행이되면 사용자에게 알리기 위해 진동 실행
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);

		// 메시지 정보 수신
		if(!checkMessageSenderIsMZ(intent))
		{
			String ticker = intent.getStringExtra("ticker");
			String title = intent.getStringExtra("title");
			String msg = intent.getStringExtra("msg");

			// 노티피케이션 설정
			NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			// Uses the older Notification constructor with the icon0 drawable and the ticker text,
			// and fills title and message afterwards.
			@SuppressWarnings("deprecation")
			Notification notification = new Notification(R.drawable.icon0, ticker, System.currentTimeMillis());

			// 알림음
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intentMain = new Intent(this, TayoVideoDown.class);
			PendingIntent pi = PendingIntent.getActivity(this, 0, intentMain, 0);
			
			notification.setLatestEventInfo(this, title, msg, pi);
			notification.number++;
			// Notification ID 0 is reused, so each new message replaces the previous notification
			// instead of adding another.
			nm.notify(0, notification);
		}
    }

	@Override
	protected void onError(Context context, String errorId) {
		Log.d(tag, "onError. errorId : " + errorId);
	}

    /** 단말이 서버 등록이 정상적으로 되었을 때 호출됨 */
	@Override
	protected void onRegistered(Context context, String regId) {
		Log.d(tag, "onRegistered. regId : " + regId);
        TayoIntro.regId = regId;
        TayoIntro.Pushregister();
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d(tag, "onUnregistered. regId : " + regId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.d(tag, "onRecoverableError. errorId : " + errorId);
		return super.onRecoverableError(context, errorId);
	}
    
    //Mezzo에서 보내는 메세지인지 확인해서 Mezzo에서 보내는 메세지가 아닐경우 푸시 보내기
    private boolean checkMessageSenderIsMZ(Intent intent)
    {
    	// Returns true only when the extras hold neither "ticker" nor "msg", so a message with
    	// either key is shown.
    	if( intent.getExtras().containsKey("ticker") == false &&
    		intent.getExtras().containsKey("msg") == false )
    	{
    		return true;
    	}
    	else
    		return false;
    }
}
