/*
 * Drives MainActivity, the WebView host, through Robolectric. It covers the first page chosen by
 * login type, Firebase topic changes, and the loader, page and error states. It also covers the
 * version check against the served web service, downloads, back handling and the "App" JavaScript
 * bridge, which acts only on the app's own https pages. Each test builds the activity with launch
 * after AppHost.start. Most then drive the page lifecycle by calling the captured WebViewClient
 * directly, because no real page loads.
 */
package in.obtania.basawaenterprises;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of the role topics. Firebase's queue records each subscribe (S!) or unsubscribe (U!)
     * as that marker plus prefix plus role, each followed by a comma.
     */
    private static final String TOPICS = "in.obtania.basawaenterprises.";

    private SharedPreferences prefs;
    private MainActivity activity;
    private WebView web;

    @Before
    public void setUp() {
        AppHost.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("basawaenterprises", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.stop();
    }

    /**
     * Launches through a launcher intent. setup runs create, start and resume, so the WebView, its
     * client and the bridge are all in place afterwards.
     */
    private void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        web = activity.findViewById(R.id.webview);
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    /**
     * Visibility of the loader, the WebView and the error layout, in that order. isShown also
     * requires every parent to be visible.
     */
    private boolean[] shown() {
        return new boolean[]{activity.findViewById(R.id.loader).isShown(), web.isShown(), activity.findViewById(R.id.errorLayout).isShown()};
    }

    @Test
    public void launcherOpensIndexWithoutLoginType() {
        launch();
        ShadowWebView shadow = shadowOf(web);
        // With no Type stored, the launcher loads the index page and registers the bridge under
        // "App".
        assertEquals("https://wppv2.example/index_app.php", shadow.getLastLoadedUrl());
        assertNotNull(shadow.getJavascriptInterface("App"));
    }

    @Test
    public void loginTypeKeepsTheRoleTopicAndResetsFlags() throws Exception {
        // NotiExistCust is set to "1" so the test can see launch reset it to "0".
        prefs.edit().putString("Type", "customer").putString("NotiExistCust", "1").apply();
        launch();
        // The expected customer sequence subscribes to customer and unsubscribes company and rep.
        String customer = "S!" + TOPICS + "customer,U!" + TOPICS + "company,U!" + TOPICS + "rep,";
        // topicQueueEndingWith polls up to 200 times at 10 ms, about two seconds, because Firebase
        // writes the queue off the main thread.
        assertEquals(customer, AppHost.topicQueueEndingWith(customer));
        assertEquals("customer", prefs.getString("lastLoginAs", ""));
        assertEquals("0", prefs.getString("NotiExistCust", ""));

        // Starting an app page first lets the bridge accept LoggedInAs.
        client().onPageStarted(web, "https://wppv2.example/customer_selection.php", null);
        AppHost.idle();
        ((MainActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("App")).LoggedInAs("salesman");
        assertEquals("salesman", prefs.getString("Type", ""));
        assertEquals("salesman", prefs.getString("lastLoginAs", ""));
        String rep = "S!" + TOPICS + "rep,U!" + TOPICS + "company,U!" + TOPICS + "customer,";
        // The queue must hold the customer sequence twice and then the rep sequence. Login as
        // salesman therefore maps to the rep topic.
        assertEquals(customer + customer + rep, AppHost.topicQueueEndingWith(rep));
    }

    @Test
    public void pageStatesAndNetworkErrorWithRetry() {
        launch();
        client().onPageStarted(web, "https://wppv2.example/index_app.php", null);
        AppHost.idle();
        // A page start shows only the loader, and a page finish shows only the WebView.
        assertArrayEquals(new boolean[]{true, false, false}, shown());
        client().onPageFinished(web, "https://wppv2.example/index_app.php");
        assertArrayEquals(new boolean[]{false, true, false}, shown());

        // Error code -2 switches to the error layout with a "Network Error!" snackbar. The
        // snackbar's action reloads the failed page.
        client().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://wppv2.example/MainPage.php");
        AppHost.idle();
        assertArrayEquals(new boolean[]{false, false, true}, shown());
        assertEquals("Network Error!", ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("https://wppv2.example/MainPage.php", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageStartWithoutNetworkShowsError() {
        launch();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // With no active network, a page start goes straight to the error state, and the snackbar
        // is shown.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        client().onPageStarted(web, "https://wppv2.example/salesmanMain.php", null);
        AppHost.idle();
        assertArrayEquals(new boolean[]{false, false, true}, shown());
        assertTrue(activity.findViewById(com.google.android.material.R.id.snackbar_text).isShown());
    }

    /**
     * Serves two version lines, one keyed by the package name and one by another key at 9.0. The
     * dialog depends only on the package-keyed line: installed 2.0 with served 2.1 shows it, and
     * the 9.0 line never does.
     */
    private Dialog versionDialogFor(String version) throws Exception {
        AppHost.serve("version\tin.obtania.basawaenterprises\t" + version, "version\tbasawaenterprises\t9.0");
        launch();
        client().onPageStarted(web, "https://wppv2.example/index_app.php", null);
        AppHost.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsUpdateDialogWhoseOkOpensTheStore() throws Exception {
        MaterialDialog dialog = (MaterialDialog) versionDialogFor("2.1");
        assertTrue(dialog.isShowing());
        assertEquals("New Version Found", dialog.getTitleView().getText().toString());
        // OK finishes the activity and opens a view intent whose id query parameter is the package
        // name.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("in.obtania.basawaenterprises", store.getData().getQueryParameter("id"));
    }

    @Test
    public void sameVersionOrNoServiceShowsNoDialog() throws Exception {
        assertNull(versionDialogFor("2.0"));
        // Raising the installed versionName to 2.1 makes the served 2.1 equal, so no dialog
        // appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("in.obtania.basawaenterprises").versionName = "2.1";
        assertNull(versionDialogFor("2.1"));
        // Restarting the host clears the served base url. The check then reaches no service, and
        // the test expects no dialog and no crash.
        AppHost.stop();
        AppHost.start();
        launch();
        client().onPageStarted(web, "https://wppv2.example/index_app.php", null);
        AppHost.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void base64DownloadIsSavedAndNotifiedOtherLinksOpenInViewer() throws Exception {
        launch();
        // A base64 data url is decoded to a single .pdf in public Downloads holding "Hello PDF",
        // with a "File Downloaded" notification. Any other url is handed to an outside viewer
        // through ACTION_VIEW.
        shadowOf(web).getDownloadListener().onDownloadStart("data:application/pdf;base64,SGVsbG8gUERG", "agent", "", "application/pdf", 9);
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, saved.length);
        assertEquals("Hello PDF", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("File Downloaded", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        shadowOf(web).getDownloadListener().onDownloadStart("https://wppv2.example/report.xlsx", "agent", "", "application/vnd.ms-excel", 10);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://wppv2.example/report.xlsx", viewer.getDataString());
    }

    @Test
    public void externalPageRequestLoadsInTheWebView() {
        launch();
        // The client handles the request itself: it returns true, loads the url in the same
        // WebView and shows the loader.
        assertTrue(client().shouldOverrideUrlLoading(web, "https://wppv2.example/orders.php"));
        assertEquals("https://wppv2.example/orders.php", shadowOf(web).getLastLoadedUrl());
        assertArrayEquals(new boolean[]{true, false, false}, shown());
    }

    @Test
    public void backGoesBackInHistoryThenAsksBeforeExit() {
        launch();
        // With two history entries, back calls goBack once and keeps the activity open.
        shadowOf(web).pushEntryToHistory("https://wppv2.example/index_app.php");
        shadowOf(web).pushEntryToHistory("https://wppv2.example/orders.php");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        ((MainActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("App")).ExitApp("1");
        activity.onBackPressed();
        SweetAlertDialog exit = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit App?", ((TextView) exit.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        exit.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutHistoryLeaves() {
        launch();
        // With no history, back finishes at once without a dialog.
        shadowOf(web).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void javascriptBridgeObeysOnlyTheAppsHttpsPages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        MainActivity.WebAppInterface app = (MainActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("App");
        // On a page from another host, SetEncryptedId and OpenNotificationFcm do nothing.
        client().onPageStarted(web, "https://maps.example/branch", null);
        app.SetEncryptedId("enc-42");
        app.OpenNotificationFcm();
        assertEquals("", prefs.getString("EncryptedId", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // On the app's https page the same calls take effect. displayVersion returns the installed
        // 2.0. getClientID returns the clientID string resource, not the stored C7.
        client().onPageStarted(web, "https://wppv2.example/MainPage.php", null);
        app.SetEncryptedId("enc-42");
        app.GetClientID("C7");
        assertEquals("enc-42", prefs.getString("EncryptedId", ""));
        assertEquals("C7", prefs.getString("ClientID", ""));
        assertEquals("2.0", app.displayVersion());
        assertEquals(activity.getString(R.string.clientID), app.getClientID());

        // OpenURL opens an outside viewer, and OpenNotificationFcm starts
        // Display_notification_fcm.
        app.OpenURL("https://wppv2.example/certificate.pdf");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://wppv2.example/certificate.pdf", opened.getDataString());
        app.OpenNotificationFcm();
        assertEquals(Display_notification_fcm.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
