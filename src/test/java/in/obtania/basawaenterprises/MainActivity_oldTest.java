/*
 * Drives MainActivity_old, which keeps its settings in "BasawaEnterprises" rather than
 * MainActivity's lowercase preferences file. Its version check reads the line keyed
 * "basawaenterprises", not the package name. Its bridge acts only on https pages of its own host.
 * Its three NotificationReceive calls each leave a single repeating alarm aimed at one role's
 * receiver. The last test fires that alarm and follows the poll into the customer database.
 */
package in.obtania.basawaenterprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivity_oldTest {
    private Application app;
    private SharedPreferences prefs;
    private MainActivity_old activity;
    private WebView web;
    private MainActivity_old.WebAppInterface bridge;

    @Before
    public void setUp() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("BasawaEnterprises", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop();
    }

    /**
     * Grants storage permission and builds the activity with an explicit intent. It then captures
     * the bridge, starts the given page and idles, so the version check's result reaches the main
     * thread before asserting.
     */
    private void launchOn(String page) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity_old.class, new Intent(app, MainActivity_old.class)).setup().get();
        web = activity.findViewById(R.id.webview);
        bridge = (MainActivity_old.WebAppInterface) shadowOf(web).getJavascriptInterface("App");
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        AppHost.idle();
    }

    @Test
    public void opensPageByTypeAndChecksVersionAsItsOwnApp() throws Exception {
        // The served line under the old key is 2.5 and the package-keyed line is 2.0. Installed
        // 2.5 gives no dialog, showing that the package-keyed line is ignored. Installed 2.0 gives
        // the dialog.
        AppHost.serve("version\tbasawaenterprises\t2.5", "version\tin.obtania.basawaenterprises\t2.0");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.5";
        launchOn("https://app.example/index_app.php");
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        // With Type company the activity loads MainPage.php itself.
        prefs.edit().putString("Type", "company").apply();
        launchOn("https://app.example/MainPage.php");
        assertEquals("https://app.example/MainPage.php", shadowOf(web).getLastLoadedUrl());
        assertEquals("New Version Found", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void bridgeObeysOnlyItsOwnHttpsHost() {
        // A plain http page on the same host makes all three bridge calls do nothing. After an
        // https start, all three take effect.
        launchOn("http://app.example/index_app.php");
        bridge.LoggedInAs("customer");
        bridge.GetClientID("C9");
        bridge.OpenURL("https://app.example/certificate.pdf");
        assertEquals("", prefs.getString("Type", ""));
        assertEquals("", prefs.getString("ClientID", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(web).getWebViewClient().onPageStarted(web, "https://app.example/index_app.php", null);
        bridge.LoggedInAs("customer");
        bridge.GetClientID("C9");
        bridge.OpenURL("https://app.example/certificate.pdf");
        assertEquals("customer", prefs.getString("Type", ""));
        assertEquals("C9", prefs.getString("ClientID", ""));
        assertEquals("https://app.example/certificate.pdf", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Asserts exactly one alarm repeating every 5000 ms and returns its receiver's class name.
     * Each NotificationReceive call therefore replaces the alarm rather than adding one.
     */
    private String onlyAlarmReceiver() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(5000, alarms.get(0).getIntervalMs());
        return shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void notificationReceiveSetsThatRolesAlarmWhichReachesItsReceiver() throws Exception {
        launchOn("https://app.example/customer_selection.php");
        bridge.NotificationReceiveRep();
        assertEquals(NotificationReceiveRep.class.getName(), onlyAlarmReceiver());
        bridge.NotificationReceiveCompany();
        assertEquals(NotificationReceiveCompany.class.getName(), onlyAlarmReceiver());
        bridge.NotificationReceiveCust();
        assertEquals(NotificationReceiveCust.class.getName(), onlyAlarmReceiver());

        // Fields are tab-separated: kind, role, client, notification id, date, name, place and
        // text. ClientID C1 matches this Cust row, so firing the remaining customer alarm stores
        // it and sets NotiExistCust to "1".
        AppHost.serve("notification\tCust\tC1\t3\t2026-12-01T09:30:00\tBasawa\tMain branch\tOrder packed");
        prefs.edit().putString("ClientID", "C1").apply();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).getScheduledAlarms().get(0));
        AppHost.idle();
        assertEquals("Order packed", new Notification_db_cust(app).getAllContacts().get(0).getnoti());
        assertEquals("1", prefs.getString("NotiExistCust", ""));
    }
}
