/*
 * Builds and posts a local notification from form input, shaped like the ones MZGcmListenerService
 * builds from received pushes. onCreate reads the saved token from preferences under
 * MZConstant.TOKEN, binds the form views and shows the token. The send button's listener does
 * nothing until a token exists. It then maps the checked radio button to a link type and packs
 * push id, link type and link info into an intent for SchemeActivity. It hands that intent's
 * PendingIntent to makeNotification. The extras use the same keys the listener service fills from
 * real payloads, so tapping either kind of notification reaches SchemeActivity the same way.
 */
package kr.co.briderix.iconix.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import kr.co.briderix.iconix.R;
import kr.co.briderix.iconix.SchemeActivity;
import kr.co.briderix.iconix.common.MZPreferenceUtils;

public class GcmNotiMakerActivity extends Activity {

    /**
     * Read only once, in onCreate, and checked before each send, so a token saved later is not
     * seen until the activity is created again.
     */
    String token;
    EditText etTitle;
    EditText etMessage;
    RadioButton radioAppOpen;
    RadioButton radioAppBrowser;
    RadioButton radioWebBrowser;
    RadioButton radioPlayStore;
    EditText etLinkInfo;
    Button btnSend;
    TextView tvToken;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gcm_noti_maker);

        MZPreferenceUtils preferenceUtils = new MZPreferenceUtils(getApplicationContext());
        token          = preferenceUtils.getString(MZConstant.TOKEN);

        etTitle        = (EditText)findViewById(R.id.etTitle);
        etMessage      = (EditText)findViewById(R.id.etMessage);
        radioAppOpen   = (RadioButton)findViewById(R.id.radioAppOpen);
        radioAppBrowser= (RadioButton)findViewById(R.id.radioAppBrowser);
        radioWebBrowser= (RadioButton)findViewById(R.id.radioWebBrowser);
        radioPlayStore = (RadioButton)findViewById(R.id.radioPlayStore);
        etLinkInfo     = (EditText)findViewById(R.id.etLinkInfo);
        btnSend        = (Button)findViewById(R.id.btnSend);
        tvToken        = (TextView)findViewById(R.id.tvToken);

        btnSend.setOnClickListener(onClickListener);

        // Without a token the text view keeps whatever text the layout gives it.
        if (token != null && token.length() > 0)
            tvToken.setText(token);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // check token value
            if (token == null || token.length() == 0)
                return;

            String title = etTitle.getText().toString();
            String message = etMessage.getText().toString();
            String lnkType = getLinkType();
            String lnkInfo = "";
            // Link info is read only for types "1" (app browser) and "2" (web browser); for "0",
            // "3" or no choice it stays empty, e.g. checking radioPlayStore sends lnktype "3" with
            // lnkinfo "".
            if ("1".equalsIgnoreCase(lnkType) || "2".equalsIgnoreCase(lnkType)) {
                lnkInfo = etLinkInfo.getText().toString();
            }

            // ─ Intent Handling Part
            Context context = getApplicationContext();
            PendingIntent pendingIntent = null;

            Intent intent = new Intent(GcmNotiMakerActivity.this, SchemeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The push id is the clock in milliseconds cut to an int, so it can be negative; it is
            // passed as a string to match the string the listener service puts under the same key.
            intent.putExtra(MZConstant.kPUSHID,    Integer.toString((int) System.currentTimeMillis()));
            intent.putExtra(MZConstant.kLINK_TYPE, lnkType);
            intent.putExtra(MZConstant.kLNKINFO,   lnkInfo);
            // A request code taken from the clock keeps each notification's PendingIntent
            // separate; with a repeated code and an equal intent, FLAG_UPDATE_CURRENT would
            // overwrite the extras of an earlier notification still on screen.
            pendingIntent = PendingIntent.getActivity(GcmNotiMakerActivity.this.getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // make notification
            makeNotification(context, pendingIntent, title, message);
        }
    };

    /**
     * Returns "0" to "3" for the first checked radio button in this order, or "" when none is
     * checked.
     */
    private String getLinkType(){
        return  radioAppOpen.isChecked() ? "0" :
                radioAppBrowser.isChecked() ? "1" :
                radioWebBrowser.isChecked() ? "2" :
                radioPlayStore.isChecked() ? "3" : "";
    }

    /**
     * Posts one vibrating, max-priority notification that cancels itself when tapped. Its id comes
     * from the clock, so successive sends stack instead of replacing each other. Any exception is
     * printed and that notification is dropped.
     */
    private void makeNotification(Context context, PendingIntent pendingIntent, String title, String msg){

        try {

            NotificationCompat.Builder mBuilder = null;

            mBuilder = new NotificationCompat.Builder(GcmNotiMakerActivity.this);
            mBuilder.setSmallIcon(R.drawable.icon0);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon0));
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(msg);
            mBuilder.setTicker(msg);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
