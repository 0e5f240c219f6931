/*
 * Reacts to a token refresh by starting MZRegistrationIntentService, which fetches a new token and
 * broadcasts it.
 */
package kr.co.briderix.iconix.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MZInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, MZRegistrationIntentService.class);
        startService(intent);
    }
}
