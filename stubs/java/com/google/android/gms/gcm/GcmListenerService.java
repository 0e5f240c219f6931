// Stand-in for Google Play services GCM: GcmListenerService. Started with a push intent whose
// extras are the message's data and whose "from" extra is the sender; onMessageReceived runs on
// a worker thread, then the service stops itself on the main thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class GcmListenerService extends Service {

	public void onMessageReceived(String from, Bundle data) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Every start intent counts as a message here, whereas Play services also routes
		// deleted-message and send-error events by message type.
		final Bundle data = intent != null && intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
		final String from = data.getString("from");
		data.remove("from");
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					onMessageReceived(from, data);
				} finally {
					main.post(new Runnable() {
						@Override
						public void run() {
							stopSelf(startId);
						}
					});
				}
			}
		}, "GcmListenerService").start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
