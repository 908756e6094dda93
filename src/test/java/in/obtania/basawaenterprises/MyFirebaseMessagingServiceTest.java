/*
 * Checks how MyFirebaseMessagingService handles a data message. It stores the message in Fcm_Db
 * under the current login type and posts a notification that opens MainActivity. It also moves the
 * Firebase subscription to that type's topic. When no Type is stored it falls back to lastLoginAs.
 * With neither, it still shows the notification but stores nothing. deliver is shared with
 * Display_notification_fcmTest.
 */
package in.obtania.basawaenterprises;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("basawaenterprises", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop();
    }

    /** What FCM does with a data message: hands it to the app's messaging service. */
    static void deliver(String title, String body) {
        // setupService runs the service's onCreate, and each delivery gets a new service. The
        // message carries only title and body data, with no notification payload.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("000000000000@gcm.googleapis.com").addData("title", title).addData("body", body).build());
    }

    /**
     * Asserts exactly one posted notification and returns it.
     */
    private Notification shown() {
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void dataMessageIsStoredUnderTheLoginTypeAndShown() throws Exception {
        // Type company tags the row company. Title becomes name, body becomes noti, place is the
        // clientPlace string and the date is today as dd-MM-yyyy.
        prefs.edit().putString("Type", "company").apply();
        deliver("Order 12", "Shipped today");

        List<Notification_model_fcm> rows = new Fcm_Db(app).getAllContacts();
        assertEquals(1, rows.size());
        assertEquals("company", rows.get(0).getNotitype());
        assertEquals("Order 12", rows.get(0).getName());
        assertEquals("Shipped today", rows.get(0).getNoti());
        assertEquals(app.getString(R.string.clientPlace), rows.get(0).getPlace());
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today, rows.get(0).getDate());
        // Reads the raw column as well, to show that the table stores the same dd-MM-yyyy text and
        // not another format.
        try (Cursor stored = new Fcm_Db(app).getReadableDatabase().rawQuery("SELECT date1 FROM FCM_DATA", null)) {
            stored.moveToFirst();
            assertEquals(today, stored.getString(0));
        }

        Notification notification = shown();
        // The notification uses that channel and shows the body as its text, and its tap intent
        // targets MainActivity. Delivery also subscribes to the company topic and unsubscribes
        // customer and rep.
        assertEquals("9999999991", notification.getChannelId());
        assertEquals("Shipped today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        String company = "S!in.obtania.basawaenterprises.company,U!in.obtania.basawaenterprises.customer,U!in.obtania.basawaenterprises.rep,";
        assertEquals(company, AppHost.topicQueueEndingWith(company));
    }

    @Test
    public void emptyTypeStoresUnderLastLoginAsAndNeitherStoresNothing() {
        // With Type empty, lastLoginAs salesman becomes the row's type.
        prefs.edit().putString("lastLoginAs", "salesman").apply();
        deliver("Visit", "Tomorrow 10am");
        assertEquals("salesman", new Fcm_Db(app).getAllContacts().get(0).getNotitype());

        prefs.edit().remove("lastLoginAs").apply();
        // With neither key the row count stays at 1. The posted list still holds one notification,
        // titled "Offer", so the later post is the one left.
        deliver("Offer", "Ten percent off");
        assertEquals(1, new Fcm_Db(app).getAllContacts().size());
        assertEquals("Offer", shown().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
