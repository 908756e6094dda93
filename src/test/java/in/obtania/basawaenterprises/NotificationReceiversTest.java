/*
 * Checks the three polling receivers and the adapter that shows their rows. Each receiver reads
 * ClientID, fetches served notification lines, and keeps only this client's rows. It stores rows
 * it has not stored before in its role's database, posts one notification per new row and sets its
 * role's NotiExist flag to "1". One shared routine runs the same three polls for the customer,
 * company and rep receivers.
 */
package in.obtania.basawaenterprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiversTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        // Receivers read ClientID from this file, and C1 decides which served lines belong to this
        // device.
        prefs = app.getSharedPreferences("BasawaEnterprises", Context.MODE_PRIVATE);
        prefs.edit().putString("ClientID", "C1").apply();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop();
    }

    private static String held(String role, String client, int id, String text) {
        // The id also sets the day: id 4 gives 2026-12-04T08:00:00.
        return "notification\t" + role + "\t" + client + "\t" + id + "\t2026-12-0" + id + "T08:00:00\tBasawa\tMain branch\t" + text;
    }

    private int posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    /** Each broadcast gets a new receiver, as on Android; its poll's result comes on the main thread. */
    private void broadcast(BroadcastReceiver receiver) {
        // Every broadcast uses an explicit intent for the receiver's own class.
        receiver.onReceive(app, new Intent(app, receiver.getClass()));
        AppHost.idle();
    }

    private void pollsAfterHighestStoredId(String role, Supplier<BroadcastReceiver> receiver, String flag, Supplier<List<Notification_model>> stored) throws Exception {
        // First poll: only C1's id 4 is stored and posted, and C2's id 9 is skipped.
        AppHost.serve(held(role, "C1", 4, "Packed"), held(role, "C2", 9, "Other client"));
        broadcast(receiver.get());
        assertEquals(1, posted());
        assertEquals(1, stored.get().size());
        assertEquals("Packed", stored.get().get(0).getnoti());
        assertEquals("2026-12-04T08:00:00", stored.get().get(0).getdate());
        assertEquals("4", stored.get().get(0).getnotiid());
        assertEquals("1", prefs.getString(flag, ""));

        // Second poll: id 4 is already stored, so only 6 and 8 are added, bringing the totals to 3
        // stored and 3 posted.
        AppHost.serve(held(role, "C1", 4, "Packed"), held(role, "C1", 6, "Shipped"), held(role, "C1", 8, "Delivered"));
        broadcast(receiver.get());
        assertEquals(3, posted());
        assertEquals(3, stored.get().size());

        // The same data again adds nothing, so a repeated poll neither duplicates rows nor
        // reposts.
        broadcast(receiver.get());
        assertEquals(3, posted());
        assertEquals(3, stored.get().size());
    }

    @Test
    public void customerReceiver() throws Exception {
        pollsAfterHighestStoredId("Cust", NotificationReceiveCust::new, "NotiExistCust", () -> new Notification_db_cust(app).getAllContacts());
    }

    @Test
    public void companyReceiver() throws Exception {
        pollsAfterHighestStoredId("Company", NotificationReceiveCompany::new, "NotiExistComp", () -> new Notification_db_company(app).getAllContacts());
    }

    @Test
    public void repReceiver() throws Exception {
        pollsAfterHighestStoredId("Rep", NotificationReceiveRep::new, "NotiExistRep", () -> new Notification_db_rep(app).getAllContacts());
    }

    @Test
    public void adapterShowsStoredRowsWithDayMonthYear() {
        // The adapter shows the stored date 2026-12-04T08:00:00 as 04-12-2026. getContact keeps
        // the stored form and returns null for an unknown notiid.
        Notification_db_company db = new Notification_db_company(app);
        db.addContact(new Notification_model("Basawa", "Main branch", "Packed", "2026-12-04T08:00:00", "4"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new Notification_adapter(activity, db.getAllContacts()).getView(0, null, null);
        assertEquals("Basawa", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Main branch", ((TextView) row.findViewById(R.id.place)).getText().toString());
        assertEquals("Packed", ((TextView) row.findViewById(R.id.notification)).getText().toString());
        assertEquals("04-12-2026", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("Packed", db.getContact("4").getnoti());
        assertEquals("2026-12-04T08:00:00", db.getContact("4").getdate());
        assertNull(db.getContact("5"));
    }
}
