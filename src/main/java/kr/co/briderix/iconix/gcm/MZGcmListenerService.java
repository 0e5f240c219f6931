/*
 * Turns incoming push messages into system notifications and reports each one back over the
 * network. onMessageReceived filters the bundle, and handleMZMessage copies the known keys into
 * instance fields. It then builds a PendingIntent for SchemeActivity carrying push id, link type
 * and link info, calls makeNotification, and finally calls MZNetworkUtils.requestPushReceive with
 * the push id. makeNotification reads the imageurl field set while parsing, so it must run after
 * the parse loop of the same message. On API 16 and up, a non-empty image URL gives a big-picture
 * notification; otherwise a plain one is posted.
 */
package kr.co.briderix.iconix.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.Iterator;

import kr.co.briderix.iconix.R;
import kr.co.briderix.iconix.SchemeActivity;
import kr.co.briderix.iconix.network.MZNetworkUtils;

public class MZGcmListenerService extends GcmListenerService {

    private static int id = 0;
    /**
     * Per-message state shared between handleMZMessage and makeNotification; because it is cleared
     * before each parse, a push without imageurl shows no picture left over from the previous
     * push.
     */
    private String link_type    = "";
    private String pushid       = "";
    private String imageurl     = "";
    private String title        = "";
    private String lnkInfo      = "";
    private String message      = "";

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // check sender
        boolean isMZMessage = checkMessageSenderIsMZ(data);

        // Messages that fail the check are ignored entirely: no notification and no receipt
        // request.
        if (isMZMessage) {
            handleMZMessage(data);
        }
    }

    /**
     * Returns true only when the bundle has neither a "ticker" nor a "msg" key; a bundle with
     * either key makes it return false and the message is skipped.
     */
    private boolean checkMessageSenderIsMZ(Bundle data){
        return !data.containsKey("ticker") && !data.containsKey("msg");
    }

    private void handleMZMessage(Bundle data){

        // parse (the service instance handles every message, so the fields start empty each time)
        link_type = pushid = imageurl = title = lnkInfo = message = "";
        // Keys are matched case-insensitively, so "PushId" fills pushid; unknown keys are skipped,
        // and a missing key leaves its field empty.
        Iterator<String> iterator = data.keySet().iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            String value = data.get(key).toString();

            if (key.equalsIgnoreCase(MZConstant.kLINK_TYPE)) {
                link_type = value;
            } else if (key.equalsIgnoreCase(MZConstant.kPUSHID)) {
                pushid = value;
            } else if (key.equalsIgnoreCase(MZConstant.kIMAGEURL)) {
                imageurl = value;
            } else if (key.equalsIgnoreCase(MZConstant.kTITLE)) {
                title = value;
            } else if (key.equalsIgnoreCase(MZConstant.kLNKINFO)) {
                lnkInfo = value;
            } else if (key.equalsIgnoreCase(MZConstant.kMESSAGE)) {
                message = value;
            }
        }

        // ─ Intent Handling Part
        Context context = getApplicationContext();
        PendingIntent pendingIntent = null;

        Intent intent = new Intent(getApplicationContext(), SchemeActivity.class);
        // setFlags replaces all flags rather than adding one, leaving only
        // FLAG_ACTIVITY_CLEAR_TOP, which brings an existing SchemeActivity to the top and closes
        // the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MZConstant.kPUSHID,    pushid);
        intent.putExtra(MZConstant.kLINK_TYPE, link_type);
        intent.putExtra(MZConstant.kLNKINFO,   lnkInfo);
        // The clock-based request code keeps each notification's extras separate under
        // FLAG_UPDATE_CURRENT.
        pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // make notification
        makeNotification(context, pendingIntent, title, message);

        // request push receive
        try {
            // Runs after the notification is posted; a failure here is printed and leaves the
            // notification in place.
            MZNetworkUtils networkUtils = new MZNetworkUtils();
            networkUtils.requestPushReceive(getApplicationContext(), pushid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param msg GCM message received.
     */
    private void makeNotification(Context context, PendingIntent pendingIntent, String title, String msg){

        // All three branches build the same vibrating, max-priority, auto-cancel notification;
        // only the first adds a BigPictureStyle whose summary and expanded title repeat message
        // and title. Any exception, including a failed image load, is printed and no notification
        // is posted for that message.
        try {

            // if android api is 16 or higher
            // show big image
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                // download image
                if (imageurl != null && imageurl.length() > 0) {
                    // Blocks until Glide has loaded the image and scaled it to 720 by 350 pixels;
                    // the version check limits this download to API 16 and up.
                    Bitmap bitmap = Glide.with(context).load(imageurl).asBitmap().into(720, 350).get();
                    NotificationCompat.Builder mBuilder = null;

                    mBuilder = new NotificationCompat.Builder(MZGcmListenerService.this);
                    mBuilder.setSmallIcon(R.drawable.icon0);
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon0));
                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(message);
                    mBuilder.setTicker(message);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message).setBigContentTitle(title));
                    mBuilder.setContentIntent(pendingIntent);
                    mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                    mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The id is the clock in milliseconds cut to an int, so notifications posted
                    // at different moments stack instead of replacing each other.
                    mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
                } else {
                    NotificationCompat.Builder mBuilder = null;

                    mBuilder = new NotificationCompat.Builder(MZGcmListenerService.this);
                    mBuilder.setSmallIcon(R.drawable.icon0);
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon0));
                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(message);
                    mBuilder.setTicker(message);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setContentIntent(pendingIntent);
                    mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                    mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
                }
            } else {
                NotificationCompat.Builder mBuilder = null;

                mBuilder = new NotificationCompat.Builder(MZGcmListenerService.this);
                mBuilder.setSmallIcon(R.drawable.icon0);
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon0));
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(message);
                mBuilder.setTicker(message);
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
