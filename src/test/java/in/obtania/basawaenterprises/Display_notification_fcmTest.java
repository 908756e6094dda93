/*
 * Checks the screen that lists FCM notifications for the current login type. setUp delivers three
 * messages, changing the stored Type before each, so Fcm_Db holds two customer rows and one
 * company row. It then opens the activity as customer. The tests check that only the two customer
 * rows show, newest first, and that clearing after a confirm removes only customer rows.
 */
package in.obtania.basawaenterprises;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Display_notification_fcmTest {
    private Application app;
    private SharedPreferences prefs;
    private Display_notification_fcm activity;

    @Before
    public void setUp() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("basawaenterprises", Context.MODE_PRIVATE);
        // Type is written before each delivery because the service tags the row with the Type
        // stored at that moment. A missing write would file the message under the previous type.
        for (String[] message : new String[][]{{"customer", "First customer"}, {"company", "Company note"}, {"customer", "Second customer"}}) {
            prefs.edit().putString("Type", message[0]).apply();
            MyFirebaseMessagingServiceTest.deliver("title", message[1]);
        }
        // Leaves customer as the type the activity filters by when it opens.
        prefs.edit().putString("Type", "customer").apply();
        activity = Robolectric.buildActivity(Display_notification_fcm.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop();
    }

    private ListView list() {
        return activity.findViewById(R.id.customerList);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks clear and returns the confirm dialog. The message is asserted here so that a
     * different dialog fails at this point rather than at a button.
     */
    private AlertDialog askToClear() {
        activity.findViewById(R.id.clear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void listsTheCurrentTypeNewestFirst() {
        // Two of the three rows are customer rows. Index 0 holds "Second customer", delivered
        // last, so the list runs newest first. The name view shows the app_name string, not the
        // message title "title". The place view shows clientPlace and the date view shows today as
        // dd-MM-yyyy.
        assertEquals(2, list().getAdapter().getCount());
        View newest = list().getAdapter().getView(0, null, list());
        assertEquals(app.getString(R.string.app_name), text(newest, R.id.name));
        assertEquals(app.getString(R.string.clientPlace), text(newest, R.id.place));
        assertEquals("Second customer", text(newest, R.id.notification));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()), text(newest, R.id.date));
        assertEquals("First customer", text(list().getAdapter().getView(1, null, list()), R.id.notification));
    }

    @Test
    public void clearDeletesOnlyThisTypeOnYesAndKeepsOnNo() {
        // No must keep all three rows. idle runs queued main-thread work before the count.
        askToClear().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(3, new Fcm_Db(app).getAllContacts().size());

        // Yes empties the list and leaves only the company row in the database.
        askToClear().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(1, new Fcm_Db(app).getAllContacts().size());
        assertEquals("company", new Fcm_Db(app).getAllContacts().get(0).getNotitype());
    }
}
