/*
 * Fetches a push token on the IntentService worker thread and announces the result with a local
 * REGISTRATION_COMPLETE broadcast carrying it under MZConstant.TOKEN.
 */
package kr.co.briderix.iconix.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class MZRegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";
    public MZRegistrationIntentService() {

        // TAG also names the worker thread.
        super(TAG);

        Log.i(TAG, "Create Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.i(TAG, "OnHandleIntentStart");

        InstanceID instanceID = InstanceID.getInstance(this);
        String token = null;

        try {
            // Locks on the interned TAG string, so token fetches in this process run one at a
            // time.
            synchronized (TAG) {

                String default_senderId = MZConstant.GCM_PROJECT_ID;
                String scope = GoogleCloudMessaging.INSTANCE_ID_SCOPE;

                token = instanceID.getToken(default_senderId, scope);
                Log.i(TAG, "GCM Registration Token received");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, e.getMessage());
        }

        // Sent even when getToken threw, in which case the token extra is null, so receivers must
        // handle a null token.
        Intent registrationComplete = new Intent(MZConstant.REGISTRATION_COMPLETE);
        registrationComplete.putExtra(MZConstant.TOKEN, token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
