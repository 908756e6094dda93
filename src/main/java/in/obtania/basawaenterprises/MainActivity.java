/*
 * Shows a web app inside a full-screen web view and opens the start page for the login role stored
 * in shared preferences, posting the stored encrypted id to it. The page calls back through a
 * JavaScript bridge named App to store the role and ids, set an exit flag, open links and open the
 * native notification screen; the calls that store ids or the role, or open screens, do nothing
 * unless the current page is an https page on the portal host. Each role maps to one messaging
 * topic, and the same subscribe-one, unsubscribe-the-others step runs at startup, after a login
 * report and after each version check. Every page start also runs a background SOAP request for
 * the latest version, which can block the app with an update dialog. Connectivity checks switch
 * between a loader, the web view and an error layout with a Retry snackbar, and base64 data-URL
 * downloads are saved to the public Downloads folder with a notification.
 */
package in.obtania.basawaenterprises;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.util.EncodingUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import pl.droidsonroids.gif.GifImageView;

/**
 * Its state is shared between UI-thread callbacks, the AsyncTask's result callback and the
 * JavaScript bridge, which the web view calls on its own background thread rather than the UI
 * thread.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Settings for the one SOAP request made by KsoapConnection_app; SOAP_ACTION3 is the namespace
     * followed by METHOD_NAME3.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String URL = "https://popsv2.example/webservice.asmx";
    private static final String SOAP_ACTION3 = "http://tempuri.org/GetAppVersion";
    private static final String METHOD_NAME3 = "GetAppVersion";

    /**
     * Role values stored under "Type"; they are compared with String.matches, which reads them as
     * regular expressions, but they hold no special characters, so the match works as an exact
     * one.
     */
    private static final String CUSTOMER = "customer";
    private static final String COMPANY = "company";
    private static final String REP = "salesman";
    /**
     * Messaging topics, one per role; when the role is known, the device is put on that role's
     * topic and taken off the other two.
     */
    private static final String CUSTOMER_FCM = "in.obtania.basawaenterprises.customer";
    private static final String COMPANY_FCM = "in.obtania.basawaenterprises.company";
    private static final String REP_FCM = "in.obtania.basawaenterprises.rep";

    App_version_model appVersionModel;
    /**
     * Latest version reported by the SOAP service; it stays null until a request succeeds and then
     * keeps its last value for later checks.
     */
    String returnedVersion;
    SharedPreferences sharedpreferences;
    /**
     * Role for this session, taken from "Type" or, when that is empty, from the remembered
     * lastLoginAs.
     */
    String LoginType;
    String ClientID;
    /**
     * Values read once in onCreate, just before the stored flags are reset to "0".
     */
    String NotiExistCust;
    String NotiExistComp;
    String NotiExistRep;
    String lastLoginAs;


    private AdvancedWebView mWebView;
    GifImageView loader;
    RelativeLayout errorLayout;
    Snackbar errorSnackbar;
    /**
     * URL that the Retry action reloads; showError sets it.
     */
    String failedUrl = "";
    /**
     * Volatile because onPageStarted writes it on the UI thread while bridge methods read it
     * through isAppPage on the web view's JavaScript thread.
     */
    private volatile String currentPageUrl = "";

    public static final String NOTIFICATION_CHANNEL_ID = "14473";
    /**
     * Set by the page through ExitApp; while it is true, Back asks whether to close the app
     * instead of moving back in the web view.
     */
    boolean exitApp = false;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Request Permission
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runtime requests exist only from Marshmallow on; older releases grant the permission at
        // install. Request code 111 marks this request in any result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Log.d("", "has Write permission: " + hasWriteStoragePermission);
            List<String> permissions = new ArrayList<>();
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 111);
            }
        }
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());


        // Role resolution: a non-empty Type wins and is copied to lastLoginAs, while an empty Type
        // falls back to lastLoginAs. Example: Type "" and lastLoginAs "company" give LoginType
        // "company", so notifications keep following the last known role.
        sharedpreferences = getSharedPreferences("basawaenterprises", Context.MODE_PRIVATE);
        LoginType = sharedpreferences.getString("Type", "");
        lastLoginAs = sharedpreferences.getString("lastLoginAs", "");
        if (LoginType.matches("")) {
            LoginType = lastLoginAs;
        } else {
            sharedpreferences.edit().putString("lastLoginAs", LoginType).apply();
            lastLoginAs = LoginType;
        }
        Log.d("logintype", LoginType);

        // Subscribing to one topic and leaving the other two means only one role's notifications
        // arrive; when no role matches, the subscriptions are left as they are.
        if (lastLoginAs.matches(CUSTOMER)) {
            //customer
            FirebaseMessaging.getInstance().subscribeToTopic(CUSTOMER_FCM);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(COMPANY_FCM);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(REP_FCM);

        } else if (lastLoginAs.matches(COMPANY)) {
            //company
            FirebaseMessaging.getInstance().subscribeToTopic(COMPANY_FCM);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(CUSTOMER_FCM);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(REP_FCM);
        } else if (lastLoginAs.matches(REP)) {
            //rep
            FirebaseMessaging.getInstance().subscribeToTopic(REP_FCM);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(COMPANY_FCM);
            FirebaseMessaging.getInstance().unsubscribeFromTopic(CUSTOMER_FCM);
        }

        ClientID = sharedpreferences.getString("ClientID", "");

        // Each flag is copied into its field and then reset to "0", so a value set elsewhere is
        // used by one launch only.
        NotiExistCust = sharedpreferences.getString("NotiExistCust", "");
        sharedpreferences.edit().putString("NotiExistCust", "0").apply();
        NotiExistComp = sharedpreferences.getString("NotiExistComp", "");
        sharedpreferences.edit().putString("NotiExistComp", "0").apply();
        NotiExistRep = sharedpreferences.getString("NotiExistRep", "");
        sharedpreferences.edit().putString("NotiExistRep", "0").apply();

        loader = findViewById(R.id.loader);
        mWebView = findViewById(R.id.webview);
        errorLayout = findViewById(R.id.errorLayout);

        // The snackbar stays up until a successful page event dismisses it; Retry reloads
        // whichever URL failed last.
        errorSnackbar = Snackbar
                .make(findViewById(android.R.id.content), "Network Error!", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> mWebView.loadUrl(failedUrl))
                .setActionTextColor(Color.GREEN);

        // The listener keeps three views in step: loader while a page loads, web view when it
        // finishes, error layout when offline or on failure.
        mWebView.setListener(this, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                // Recorded before the connectivity check so isAppPage judges the page now loading;
                // a null URL is stored as empty, which isAppPage rejects.
                currentPageUrl = url != null ? url : "";
                if (!InternetConnectivity.checkAndPass(MainActivity.this)) {
                    MainActivity.this.showError(url);
                } else {
                    if (errorSnackbar.isShown()) {
                        errorSnackbar.dismiss();
                    }
                    // A new version check starts on every page start, not only at launch, so the
                    // update dialog can appear in the middle of browsing.
                    new LongOperation_appversion().execute("");
                    errorLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                    loader.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(String url) {
                // Even when a page finished loading, being offline at that moment still shows the
                // error layout.
                if (!InternetConnectivity.checkAndPass(MainActivity.this)) {
                    MainActivity.this.showError(url);
                } else {
                    if (errorSnackbar.isShown()) {
                        errorSnackbar.dismiss();
                    }
                    errorLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                // Any load error switches to the error layout and records the failing URL for
                // Retry.
                MainActivity.this.showError(failingUrl);
                Log.d("onPageError", "onPageError: ");
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, final String userAgent) {
                Log.d("onDownloadRequested", "onDownloadRequested: " + url);

                // Data URLs with a base64 payload are decoded and saved on the device; any other
                // URL goes to whichever app handles ACTION_VIEW for it. Both paths show the web
                // view again in case the loader is covering it.
                if (url.startsWith("data:") && url.contains("base64")) {
                    createAndSaveFileFromBase64Url(url);
                    loader.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                } else {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    MainActivity.this.startActivity(intent);
                    loader.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onExternalPageRequest(String url) {
                // Links the library treats as external load in this same web view instead of
                // another app, after the same offline check as page starts.
                if (!InternetConnectivity.checkAndPass(MainActivity.this)) {
                    MainActivity.this.showError(url);
                } else {
                    if (errorSnackbar.isShown()) {
                        errorSnackbar.dismiss();
                    }
                    mWebView.loadUrl(url);
                    errorLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                    loader.setVisibility(View.VISIBLE);
                }
            }
        });

        // The page and the App bridge need JavaScript; mixed content lets the https pages load
        // resources over http.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setGeolocationEnabled(true);
        mWebView.setMixedContentAllowed(true);
        mWebView.setCookiesEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Consuming long clicks and turning them off stops the text selection and context menu the
        // web view would otherwise show.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setLongClickable(false);

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Exposes WebAppInterface to page scripts as window.App.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "App");

        // Known roles (compared exactly here with equals) open their start page with an HTTP POST
        // whose body is id= followed by the stored EncryptedId, or "-" when none is stored; with
        // no role, the app index page is loaded with a GET.
        if (LoginType.equals(CUSTOMER)) {
            //customer
            mWebView.postUrl("https://wppv2.example/customer_selection.php", EncodingUtils.getBytes("id=" + sharedpreferences.getString("EncryptedId", "-"), "BASE64"));
        } else if (LoginType.equals(COMPANY)) {
            //company
            mWebView.postUrl("https://wppv2.example/MainPage.php", EncodingUtils.getBytes("id=" + sharedpreferences.getString("EncryptedId", "-"), "BASE64"));
        } else if (LoginType.equals(REP)) {
            //rep
            mWebView.postUrl("https://wppv2.example/salesmanMain.php", EncodingUtils.getBytes("id=" + sharedpreferences.getString("EncryptedId", "-"), "BASE64"));
        } else {
            Log.d("hi", ":ok");
            mWebView.loadUrl("https://wppv2.example/index_app.php");

        }
    }


    /**
     * Bridge methods run on the web view's JavaScript thread. The ones that store ids or the role,
     * or open screens, return early unless isAppPage accepts the page now loading.
     */
    public class WebAppInterface {
        Context mContext;

        @SuppressLint("JavascriptInterface")
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Any value other than "1", including an empty string, clears the flag; this method does
         * not call isAppPage.
         */
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void ExitApp(String exitapp) {
            if (exitapp.equals("1")) {
                exitApp = true;
            } else {
                exitApp = false;
            }

        }

        @JavascriptInterface
        public void SetEncryptedId(String encryptedId) {
            if (!isAppPage()) { return; }

            Log.d("SetEncryptedId", "SetEncryptedId1: " + encryptedId);
            // The stored id becomes the POST body that onCreate builds on the next launch.
            sharedpreferences.edit().putString("EncryptedId", encryptedId).apply();

        }

        /**
         * Fixed version string reported to the page; it is not read from the installed versionName
         * that the update check uses.
         */
        @JavascriptInterface
        public String displayVersion() {
            Log.d("versiondisplay", "2.0");
            return "2.0";
        }

        @JavascriptInterface
        public void LoggedInAs(String Type) {
            if (!isAppPage()) { return; }
            Log.d("LoggedInB1", "LoggedInAs: " + Type);
            // Same role resolution as onCreate, run again so topics follow a login or logout
            // without a restart. Example: the page reports "salesman", so Type and lastLoginAs
            // both become "salesman", the rep topic is subscribed and the other two are dropped;
            // reporting "" keeps the last role and its topic.
            sharedpreferences.edit().putString("Type", Type).apply();
            LoginType = sharedpreferences.getString("Type", "");
            lastLoginAs = sharedpreferences.getString("lastLoginAs", "");

            if (LoginType.matches("")) {
                LoginType = lastLoginAs;
            } else {
                sharedpreferences.edit().putString("lastLoginAs", Type).apply();
                lastLoginAs = LoginType;
            }
            Log.d("LoggedInB2", LoginType + lastLoginAs);
            if (lastLoginAs.matches(CUSTOMER)) {
                //customer
                FirebaseMessaging.getInstance().subscribeToTopic(CUSTOMER_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(COMPANY_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(REP_FCM);

            } else if (lastLoginAs.matches(COMPANY)) {
                //company
                FirebaseMessaging.getInstance().subscribeToTopic(COMPANY_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(CUSTOMER_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(REP_FCM);
            } else if (lastLoginAs.matches(REP)) {
                //rep
                FirebaseMessaging.getInstance().subscribeToTopic(REP_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(COMPANY_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(CUSTOMER_FCM);
            }

        }

        @JavascriptInterface
        public void GetClientID(String Client_ID) {
            if (!isAppPage()) { return; }
            Log.d("ClientID", "ClientID: " + Client_ID);
            // Stores the id the page sends under ClientID; getClientID below returns a string
            // resource, not this stored value.
            sharedpreferences.edit().putString("ClientID", Client_ID).apply();

        }

        @JavascriptInterface
        public void OpenURL(String URL) {
            if (!isAppPage()) { return; }
            Log.d("LoggedInAs", "LoggedInAs: " + URL);
            // The system picks an outside app for the URL, so the link leaves the web view.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
            MainActivity.this.startActivity(intent);

        }

        @JavascriptInterface
        public void NotificationReceiveCust() {
            Calendar calendar = Calendar.getInstance();

        }

        @JavascriptInterface
        public void NotificationReceiveCompany() {

        }

        @JavascriptInterface
        public void NotificationReceiveRep() {

        }

        @JavascriptInterface
        public String getClientID() {
            // This getter does not call isAppPage, so any loaded page can read the resource value.
            Log.d("getClientID", "getClientID: " + getResources().getString(R.string.clientID));
            return getResources().getString(R.string.clientID);

        }

        @JavascriptInterface
        public void OpenNotificationFcm() {
            if (!isAppPage()) { return; }
            Log.d("OpenNotiCust", "OpenNotiCust: ");
            // Opens the native notification list screen above this activity.
            Intent intent = new Intent(MainActivity.this, Display_notification_fcm.class);
            MainActivity.this.startActivity(intent);
        }

    }

    /**
     * A blocking network call, run here from doInBackground so it stays off the UI thread. It
     * builds a SOAP 1.1 request with a single Appname property; the dotNet flag makes ksoap2
     * encode it in the style ASP.NET services expect.
     */
    public void KsoapConnection_app() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME3);
        request.addProperty("Appname", "in.obtania.basawaenterprises");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            Log.e("int", "1");
            // Any failure, from the connection to the cast or the property read, ends in the catch
            // below and leaves returnedVersion as it was.
            androidHttpTransport.call(SOAP_ACTION3, envelope);
            Log.e("int", "290");
            SoapObject response = (SoapObject) envelope.bodyIn;
            Log.e("int", "3");
            Log.d("resultis", String.valueOf(response));
            if (response != null) {
                Log.e("int", "4");
                // The first property of the response is taken as the version string, for example
                // "2.1".
                returnedVersion = response.getProperty(0).toString();
                Log.e("Returned Value", "str=" + returnedVersion);
                Log.e("Returned Value+LOG", "str=" + returnedVersion + "--2.0");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LongOperation_appversion extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {

                KsoapConnection_app();
            } catch (final Exception e) {
            }
            // The result string is fixed; onPostExecute reads the outcome from returnedVersion
            // instead.
            return "Executed";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            // pInfo stays null only if the app's own package cannot be found.
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }

            Log.d("LoggedInAsexec", "LoggedInAs: " + LoginType);
            // Same role resolution and topic sync as onCreate, so every page load applies the
            // current role's subscription again.
            lastLoginAs = sharedpreferences.getString("lastLoginAs", "");

            if (LoginType.matches("")) {
                LoginType = lastLoginAs;
            } else {
                sharedpreferences.edit().putString("lastLoginAs", LoginType).apply();
                lastLoginAs = LoginType;
            }

            if (lastLoginAs.matches(CUSTOMER)) {
                //customer
                FirebaseMessaging.getInstance().subscribeToTopic(CUSTOMER_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(COMPANY_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(REP_FCM);

            } else if (lastLoginAs.matches(COMPANY)) {
                //company
                FirebaseMessaging.getInstance().subscribeToTopic(COMPANY_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(CUSTOMER_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(REP_FCM);
            } else if (lastLoginAs.matches(REP)) {
                //rep
                FirebaseMessaging.getInstance().subscribeToTopic(REP_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(COMPANY_FCM);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(CUSTOMER_FCM);
            }
            Log.d("versiondetails", returnedVersion + "--2.0");
            // returnedVersion stays null when the version request failed
            if (returnedVersion != null && Float.parseFloat(returnedVersion) > Float.parseFloat(pInfo.versionName)) {
                // The dialog cannot be cancelled and its only button leaves for the store page, so
                // the user cannot dismiss it and keep using the old version.
                new MaterialDialog.Builder(MainActivity.this)
                        .title("New Version Found")
                        .customView(R.layout.oldupdate, true)
                        .positiveText("Ok")
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=in.obtania.basawaenterprises&hl=en"));
                                // finishAffinity closes every activity in this task before the
                                // store page opens.
                                MainActivity.this.finishAffinity();
                                MainActivity.this.startActivity(intent);
                            }
                        }).build().show();
            }
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle events are forwarded so the web view pauses, resumes and is released along
        // with the activity.
        mWebView.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are passed on to the web view so it can finish requests it started, such as
        // choosing a file for upload.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {

        // Once the page has set exitApp, Back always asks for confirmation and never goes back in
        // web history; Exit closes all of this task's activities.
        if (exitApp) {
            SweetAlertDialog sd = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Exit App?")
                    .setCancelText("Cancel")
                    .setConfirmButton("Exit", sweetAlertDialog -> {
                        finishAffinity();
                    });
            sd.show();


        } else {
            // The web view returns false when it handled Back by going back in its history; only
            // when it has nothing to go back to does the activity's default Back run.
            if (!mWebView.onBackPressed()) {
                return;
            }

            super.onBackPressed();
        }

    }

    private boolean isAppPage() {
        // Gate for the bridge: true only for https on the portal host. An empty URL has no scheme,
        // so before the first page starts it yields false.
        Uri uri = Uri.parse(currentPageUrl);
        return "https".equals(uri.getScheme()) && "wppv2.example".equals(uri.getHost());
    }

    private void showError(String failedUrl) {
        errorLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        loader.setVisibility(View.GONE);
        // The parameter hides the field, hence this.failedUrl. The snackbar is shown only when
        // hidden, so repeated errors do not restart it.
        this.failedUrl = failedUrl;
        if (!errorSnackbar.isShown()) {
            errorSnackbar.show();
        }
    }

    public String createAndSaveFileFromBase64Url(String url) {
        Uri mainUri[] = new Uri[1];
        File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); //Public Downloads dir
        // Expects a data URL such as data:application/pdf;base64,<payload>. The text from the
        // first "/" to the first ";" gives the extension "pdf", and the name becomes <current
        // millis>.pdf.
        String fileType = url.substring(url.indexOf("/") + 1, url.indexOf(";"));
        String fileName = System.currentTimeMillis() + "." + fileType; //Giving file name
        File file = new File(filePath, fileName);
        try {
            // The folder and an empty file are created first; FileOutputStream then truncates any
            // existing file of the same name.
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // The payload is everything after the first comma.
            String base64EncodedString = url.substring(url.indexOf(",") + 1);
            byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
            OutputStream stream = new FileOutputStream(file);
            // The finally block closes the stream even when the write fails.
            try {
                stream.write(decodedBytes);
            } finally {
                stream.close();
            }
            // Scanning adds the file to the media store so gallery and download views list it; the
            // callback only logs and stores the URI.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                            mainUri[0] = uri;

                        }
                    });
            Log.d("xxx", "File to download = " + Uri.fromFile(file));
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
            // The MIME type is the text between the first ":" and the first ";", "application/pdf"
            // in the example above, so tapping the notification opens an app that handles that
            // type.
            intent.setDataAndType(Uri.fromFile(file), url.substring(url.indexOf(":") + 1, url.indexOf(";")));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent made with
            // request code 0 by this file's intent.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            final NotificationManager mNotifyMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.getApplicationContext());
            mBuilder.setContentTitle("File Downloaded");
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentText("Please Check in the Downloads Folder");
            mBuilder.setContentIntent(resultPendingIntent);
            // nextInt(15000) gives 0 to 14999, so ids fall in 65 to 15064 and separate downloads
            // usually get separate notifications instead of replacing each other.
            int mNotificationId = new Random().nextInt(15000) + 65;


            // Notification channels exist from Oreo on; creating an existing channel id again
            // leaves its importance, lights and vibration unchanged, so these settings apply only
            // the first time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Only inside this block are those references resolved correctly
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                mNotifyMgr.createNotificationChannel(notificationChannel);
            }
            mNotifyMgr.notify(mNotificationId, mBuilder.build());
        } catch (IOException e) {
            Log.w("ExternalStorage", "Error writing " + file, e);
            Toast.makeText(getApplicationContext(), "Error Downloading File", Toast.LENGTH_LONG).show();
        }

        // The intended path is returned whether or not the write succeeded.
        return file.toString();
    }
}
