/*
 * Handles each incoming Firebase Cloud Messaging message in three steps. It first re-syncs the
 * device's topic subscriptions to match the saved role. It then stores the message's title and
 * body with today's date in Fcm_Db. Finally it posts a system notification that opens
 * MainActivity. The role under "Type" in the "basawaenterprises" preferences drives both the topic
 * choice and the tag saved with each row; an empty role falls back to "lastLoginAs" for the
 * storage step only.
 */
package in.obtania.basawaenterprises;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    Fcm_Db db;
    SharedPreferences sharedpreferences;
    /**
     * LoginType is read twice per message: first for topic sync with no fallback, then again with
     * the lastLoginAs fallback for storage. lastLoginAs is only updated in this field and is not
     * written back to preferences by this code.
     */
    String LoginType , lastLoginAs;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        db = new Fcm_Db(this);

        sharedpreferences = getSharedPreferences("basawaenterprises", Context.MODE_PRIVATE);
        LoginType = sharedpreferences.getString("Type", "");
        Log.d("logintype", LoginType);
        // Each role requests a subscription to its own topic and unsubscriptions from the other
        // two. A role other than these three, including an empty one, leaves subscriptions
        // untouched.
        if (LoginType.matches("customer")){
            FirebaseMessaging.getInstance().subscribeToTopic("in.obtania.basawaenterprises.customer");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("in.obtania.basawaenterprises.company");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("in.obtania.basawaenterprises.rep");

        }else if (LoginType.matches("company")){
            FirebaseMessaging.getInstance().subscribeToTopic("in.obtania.basawaenterprises.company");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("in.obtania.basawaenterprises.customer");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("in.obtania.basawaenterprises.rep");

        }else if (LoginType.matches("salesman")){
            FirebaseMessaging.getInstance().subscribeToTopic("in.obtania.basawaenterprises.rep");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("in.obtania.basawaenterprises.company");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("in.obtania.basawaenterprises.customer");

        }
        // Only the data payload is read; a missing "title" or "body" key yields null, which is
        // passed on both to the stored row and to the notification.
        Map<String, String> msg = remoteMessage.getData();


        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        // Dates are stored as a two-digit day, a two-digit month and a four-digit year joined by
        // dashes, formatted in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String formattedDate = dateFormat.format(currentTime);
        Log.d("msgnewnoti", "onMessageReceived: " + msg.get("title"));
        LoginType = sharedpreferences.getString("Type", "");
        lastLoginAs = sharedpreferences.getString("lastLoginAs", "");
        // Fall back to the last known login type when the user is logged out
        if (LoginType.matches("")){
            LoginType = lastLoginAs;
        }else
        {
            lastLoginAs = LoginType;
        }
        // After the fallback, each of the three roles stores a row tagged with its own role and
        // the same title, R.string.clientPlace text, body and date. With no matching role nothing
        // is stored, but the notification below is still posted.
        if (LoginType.matches("customer")){
            Log.d("msgnewnoti", "onMessageReceived: " + msg.get("title"));
            db.addContact(new Notification_model_fcm(msg.get("title"), getResources().getString(R.string.clientPlace), msg.get("body"), formattedDate, "", "customer"));
        }else if (LoginType.matches("salesman")){
            Log.d("salesman", "onMessageReceived: " + msg.get("title"));
            db.addContact(new Notification_model_fcm(msg.get("title"), getResources().getString(R.string.clientPlace), msg.get("body"), formattedDate, "", "salesman"));
        }else if (LoginType.matches("company")){
            Log.d("msgnewnoti", "onMessageReceived: " + msg.get("title"));
            db.addContact(new Notification_model_fcm(msg.get("title"), getResources().getString(R.string.clientPlace), msg.get("body"), formattedDate, "", "company"));
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once. FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing MainActivity forward by clearing the activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "9999999991")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(msg.get("title"))
                .setContentText(msg.get("body"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0 (API 26) a notification only appears on an existing channel, so the
        // channel with the builder's id "9999999991" is created before notify. Repeating the call
        // with the same id does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("9999999991", "Notifications Sample Company", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);

        }

        // The fixed id 0 makes each new message replace the previously shown one instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());

    }
}
