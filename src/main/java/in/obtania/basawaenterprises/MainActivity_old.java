/*
 * Hosts the app's web front end in an AdvancedWebView and bridges it to native features. onCreate
 * reads the saved login type to pick the start page and wires page callbacks that switch between a
 * loader, the web view and an error layout. Scripts see WebAppInterface as "App"; most of its
 * methods act only when isAppPage accepts the URL captured in onPageStarted, and they store login
 * data, open URLs or switch which repeating notification alarm runs. Each online page start also
 * runs LongOperation_appversion, which asks a SOAP service for the latest version and offers an
 * update when it is higher.
 */
package in.obtania.basawaenterprises;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity_old extends AppCompatActivity{

    private AdvancedWebView mWebView;
    RelativeLayout errorLayout;
    GifImageView loader;
    /**
     * URL last passed to showError; the snackbar's Retry action reloads exactly this URL.
     */
    String failedUrl="";
    /**
     * Volatile because onPageStarted writes it on the UI thread while JavascriptInterface methods,
     * which the WebView calls on its own background thread, read it through isAppPage.
     */
    private volatile String currentPageUrl = "";
    Snackbar errorSnackbar;
    /**
     * Set only by page script through ExitApp; while true, onBackPressed shows an exit
     * confirmation instead of navigating the web view back.
     */
    boolean exitApp=false;

    SharedPreferences sharedpreferences;
    /**
     * LoginType and ClientID come from preferences at start; the three NotiExist fields keep the
     * values as they were before onCreate resets them to "0".
     */
    String LoginType,ClientID,NotiExistCust,NotiExistComp,NotiExistRep;

    public static final String NOTIFICATION_CHANNEL_ID = "14473";

    /**
     * Namespace of the web service.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Web service endpoint
     */
    private static final String URL = "https://api.example/webservice.asmx";

    private static final String METHOD_NAME3 = "GetAppVersion";

    private static final String SOAP_ACTION3 = "http://tempuri.org/GetAppVersion";
    /**
     * Written by KsoapConnection_app on the AsyncTask worker and read in onPostExecute; it is
     * never cleared, so a failed fetch leaves the last fetched value in place for the next
     * comparison.
     */
    String latestVersion;
    App_version_model appVersionModel;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runtime permission checks exist only from API 23; the request is not awaited, so the
        // page keeps loading while the permission dialog is open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Log.d("","has Write permission: "+hasWriteStoragePermission);
            List<String> permissions = new ArrayList<String>();
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 111);
            }
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        sharedpreferences = getSharedPreferences("BasawaEnterprises", MODE_PRIVATE);

        // On first launch "Type" is missing, so LoginType is "" and the final else branch below
        // loads index_app.php.
        LoginType = sharedpreferences.getString("Type", "");
        ClientID = sharedpreferences.getString("ClientID", "");

        // Each flag is read first and then overwritten with "0", so the next launch reads "0"
        // unless something stores a new value in between.
        NotiExistCust = sharedpreferences.getString("NotiExistCust", "");
        sharedpreferences.edit().putString("NotiExistCust","0").apply();

        NotiExistComp = sharedpreferences.getString("NotiExistComp", "");
        sharedpreferences.edit().putString("NotiExistComp","0").apply();

        NotiExistRep = sharedpreferences.getString("NotiExistRep", "");
        sharedpreferences.edit().putString("NotiExistRep","0").apply();

        loader = findViewById(R.id.loader);
        mWebView =  findViewById(R.id.webview);
        errorLayout = findViewById(R.id.errorLayout);
        // One indefinite snackbar is built here and reused; showError and the page callbacks only
        // show or dismiss it, which avoids stacking duplicates.
        errorSnackbar=Snackbar.make(findViewById(android.R.id.content), "Network Error!", Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mWebView.loadUrl(failedUrl);
                    }
                })
                .setActionTextColor(Color.GREEN);



        mWebView.setListener(this, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                // A null URL is stored as "" so Uri.parse in isAppPage never receives null and
                // simply fails the scheme check.
                currentPageUrl = url != null ? url : "";
                boolean internet_pass = InternetConnectivity.checkAndPass(MainActivity_old.this);
                if(!internet_pass)
                {showError(url);}
                else{
                    if(errorSnackbar.isShown()){
                        errorSnackbar.dismiss();
                    }
                    // The version check runs on every page start that has connectivity, not only
                    // once per launch, so the update dialog can reappear while a newer version
                    // exists.
                    new LongOperation_appversion().execute("");
                    errorLayout.setVisibility(View.GONE);
                    // The web view stays hidden behind the loader until onPageFinished makes it
                    // visible again.
                    mWebView.setVisibility(View.GONE);
                    loader.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageFinished(String url) {
                boolean internet_pass = InternetConnectivity.checkAndPass(MainActivity_old.this);
                if(!internet_pass)
                {showError(url);}
                else{
                    if(errorSnackbar.isShown()){
                        errorSnackbar.dismiss();
                    }
                    errorLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                showError(failingUrl);
                Log.d("onPageError","onPageError: ");
            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
                Log.d("onDownloadRequested","onDownloadRequested: "+url);
                // Data URLs carrying base64 content are decoded locally because there is no remote
                // resource to hand to another app.
                if(url.startsWith("data:") && url.contains("base64")){
                    createAndSaveFileFromBase64Url(url);
                    loader.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
                else{
                    // Any other download URL is passed to whichever app handles ACTION_VIEW; the
                    // loader is hidden afterwards since no page load follows.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    loader.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onExternalPageRequest(String url) {
                boolean internet_pass = InternetConnectivity.checkAndPass(MainActivity_old.this);
                if(!internet_pass)
                {showError(url);}
                else{
                    if(errorSnackbar.isShown()){
                        errorSnackbar.dismiss();
                    }
                    // An external page is loaded in this same web view rather than in another app,
                    // after the same connectivity check as a normal page start.
                    mWebView.loadUrl(url);
                    errorLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                    loader.setVisibility(View.VISIBLE);
                }

            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setGeolocationEnabled(true);
        mWebView.setMixedContentAllowed(true);
        mWebView.setCookiesEnabled(true);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setUseWideViewPort(false);
        // onJsAlert only defers to the default implementation, so script alerts keep the standard
        // WebView behaviour.
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Returning true consumes every long press, which together with setLongClickable(false)
        // keeps the web view's selection and context menu from appearing.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setLongClickable(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Page scripts reach the methods of WebAppInterface through the global name "App", for
        // example App.LoggedInAs("company").
        mWebView.addJavascriptInterface(new WebAppInterface(this), "App");



        // Example: a stored Type of "company" opens MainPage.php, "salesman" opens
        // salesmanMain.php, and any other value falls through to index_app.php.
        if(LoginType.equals("customer")){
            mWebView.loadUrl("https://app.example/customer_selection.php");}
        else if(LoginType.equals("company")){
            mWebView.loadUrl("https://app.example/MainPage.php");}
        else if(LoginType.equals("salesman")){
            mWebView.loadUrl("https://app.example/salesmanMain.php");}
        else {
            mWebView.loadUrl("https://app.example/index_app.php");
        }

    }

    /**
     * Methods annotated with JavascriptInterface are callable from page script; they run off the
     * UI thread and share the activity's preferences, alarms and fields.
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Any value other than "1" turns the confirmation off, so the page can enable it on some
         * screens and disable it on others.
         */
        @JavascriptInterface
        public void ExitApp(String exitapp) {
            // "1" enables the exit confirmation on back press
            if(exitapp.equals("1"))
            {
                exitApp = true;
            } else {
                exitApp = false;
            }
        }

        @JavascriptInterface
        public void LoggedInAs(String LoginType) {
            // Returns silently unless the current page is https on app.example, so other sites
            // loaded in the view cannot overwrite the stored login type.
            if (!isAppPage()) { return; }
            Log.d("LoggedInAs","LoggedInAs: "+LoginType);
            // The stored type is read by the next onCreate to choose the start page, so a login
            // here changes which URL opens on the next launch.
            sharedpreferences.edit().putString("Type",LoginType).apply();
        }

        @JavascriptInterface
        public void GetClientID(String ClientID) {
            if (!isAppPage()) { return; }
            Log.d("ClientID","ClientID: "+ClientID);
            sharedpreferences.edit().putString("ClientID",ClientID).apply();
        }

        @JavascriptInterface
        public void OpenURL(String Cert_url) {
            if (!isAppPage()) { return; }
            Log.d("LoggedInAs","LoggedInAs: "+Cert_url);
            // The URL is opened by whichever app handles ACTION_VIEW for it, outside this web
            // view.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(Cert_url));
            startActivity(i);

        }
        /**
         * The three OpenNotificationActivity methods only log; pages may call them without any
         * native effect.
         */
        @JavascriptInterface
        public void OpenNotificationActivityCust() {
            Log.d("OpenNotiCust","OpenNotiCust: ");

        }
        @JavascriptInterface
        public void OpenNotificationActivityComp() {
            Log.d("OpenNotiComp","OpenNotiComp: ");

        }
        @JavascriptInterface
        public void OpenNotificationActivityRep() {
            Log.d("OpenNotiRep","OpenNotiRep: ");


        }
        /**
         * Request codes pair with receivers: 100 customer, 101 company, 102 rep; this method
         * cancels 101 and 102 and then schedules 100, so only one role's alarm repeats at a time.
         */
        @JavascriptInterface
        public void NotificationReceiveCust() {
            if (!isAppPage()) { return; }
            Calendar calendar = Calendar.getInstance();

            Intent intent1 = new Intent(MainActivity_old.this,NotificationReceiveCompany.class);
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getApplicationContext(),101,intent1,0);
            AlarmManager alarmManager1 = (AlarmManager) getSystemService(ALARM_SERVICE);
            // cancel only matches an alarm whose PendingIntent has the same request code and
            // target class as when it was scheduled, which is why each intent is rebuilt here
            // exactly as it is built when scheduling.
            alarmManager1.cancel(pendingIntent1);
            Log.d("ClosedComp Alarm","ClosedComp Alarm: ");


            Intent intent2 = new Intent(MainActivity_old.this,NotificationReceiveRep.class);
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(),102,intent2,0);
            AlarmManager alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager2.cancel(pendingIntent2);
            Log.d("ClosedRep Alarm","ClosedRep Alarm: ");

            Log.d("NotificationReceiveCust","NotificationReceiveCust: ");

            AlarmManager alarmManager = (AlarmManager)
                    getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(MainActivity_old.this, NotificationReceiveCust.class);
            PendingIntent pendingintent = PendingIntent.getBroadcast(MainActivity_old.this, 100, intent, 0);
            // First delivery is due now and repeats roughly every 5000 ms; inexact scheduling lets
            // the system batch deliveries, and the alarm keeps firing after the activity closes
            // until a sibling method cancels it.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    5000, pendingintent);

        }
        /**
         * Same pattern as NotificationReceiveCust: cancels codes 100 and 102, then schedules the
         * company receiver under 101.
         */
        @JavascriptInterface
        public void NotificationReceiveCompany() {
            if (!isAppPage()) { return; }


            Intent intent0 = new Intent(MainActivity_old.this,NotificationReceiveCust.class);
            PendingIntent pendingIntent0 = PendingIntent.getBroadcast(getApplicationContext(),100,intent0,0);
            AlarmManager alarmManager0 = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager0.cancel(pendingIntent0);
            Log.d("ClosedCust Alarm","ClosedCust Alarm: ");

            Intent intent2 = new Intent(MainActivity_old.this,NotificationReceiveRep.class);
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(),102,intent2,0);
            AlarmManager alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager2.cancel(pendingIntent2);
            Log.d("ClosedRep Alarm","ClosedRep Alarm: ");

            Log.d("NotificationReceiveComp","NotificationReceiveCompany: ");

            AlarmManager alarmManager = (AlarmManager)
                    getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(MainActivity_old.this, NotificationReceiveCompany.class);
            PendingIntent pendingintent = PendingIntent.getBroadcast(MainActivity_old.this, 101, intent, 0);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    5000, pendingintent);
            Log.d("NotificationLoaded","NotificationReceiveCompanyLoaded: ");

        }
        /**
         * Same pattern again: cancels codes 100 and 101, then schedules the rep receiver under
         * 102.
         */
        @JavascriptInterface
        public void NotificationReceiveRep() {
            if (!isAppPage()) { return; }

            Intent intent0 = new Intent(MainActivity_old.this,NotificationReceiveCust.class);
            PendingIntent pendingIntent0 = PendingIntent.getBroadcast(getApplicationContext(),100,intent0,0);
            AlarmManager alarmManager0 = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager0.cancel(pendingIntent0);
            Log.d("ClosedCust Alarm","ClosedCust Alarm: ");

            Intent intent1 = new Intent(MainActivity_old.this,NotificationReceiveCompany.class);
            PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getApplicationContext(),101,intent1,0);
            AlarmManager alarmManager1 = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager1.cancel(pendingIntent1);
            Log.d("ClosedComp Alarm","ClosedComp Alarm: ");

            Log.d("NotificationReceiveRep","NotificationReceiveRep: ");

            AlarmManager alarmManager = (AlarmManager)
                    getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(MainActivity_old.this, NotificationReceiveRep.class);
            PendingIntent pendingintent = PendingIntent.getBroadcast(MainActivity_old.this, 102, intent, 0);
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    5000, pendingintent);

        }
        /**
         * Returns the clientID string resource, not the value GetClientID saved in preferences,
         * and runs without the isAppPage check.
         */
        @JavascriptInterface
        public String getClientID() {
            Log.d("getClientID","getClientID: "+getResources().getString(R.string.clientID));
            return getResources().getString(R.string.clientID);
        }

    }

    // Fetches the latest app version from the server and offers an update
    private class LongOperation_appversion extends AsyncTask<String, Void, String> {
        /**
         * Any exception is dropped and the constant result is ignored by onPostExecute, which
         * reads the shared latestVersion field instead.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                KsoapConnection_app();

            } catch (Exception e) {
            }


            return "Executed";
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            // currentVersion is the versionName of the installed package; it stays null only if
            // the package lookup throws.
            String currentVersion = null;
            try {
                currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.d("versiondetails",latestVersion+"--2.0");
            // Both strings are compared as floats; for example latestVersion "2.1" against
            // versionName "2.0" gives 2.1 > 2.0, so the dialog appears, while a null latestVersion
            // skips it.
            if(latestVersion != null && Float.parseFloat(latestVersion) >  Float.parseFloat(currentVersion))
            {
                new MaterialDialog.Builder(MainActivity_old.this)
                        .title("New Version Found")
                        .customView(R.layout.oldupdate, true)
                        .positiveText("Ok")
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=in.obtania.basawaenterprises&hl=en"));
                                // The dialog cannot be cancelled; pressing Ok finishes every
                                // activity in the task before opening the store listing.
                                finishAffinity();
                                startActivity(playIntent);

                            }
                        })
                        .build()
                        .show();
            }

        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Runs on the AsyncTask worker thread; it sends a SOAP 1.1 GetAppVersion request with Appname
     * set and stores the first property of the reply in latestVersion.
     */
    public void KsoapConnection_app() {
        final SoapObject request = new SoapObject(NAMESPACE,METHOD_NAME3);
        request.addProperty("Appname","basawaenterprises");
        //Declare the version of the SOAP request
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        // dotNet makes ksoap2 encode the request in the form .NET ASMX services expect, such as
        // qualifying parameters with the namespace.
        envelope.dotNet = true;
        try {
            // Setup the transport
            final HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            // Call WebService
            Log.e("int", "1");
            androidHttpTransport.call(SOAP_ACTION3, envelope);
            Log.e("int", "290");
            // Response received in SoapObject
            final SoapObject responseString = (SoapObject) envelope.bodyIn;
            Log.e("int", "3");
            Log.d("resultis", String.valueOf(responseString));
            if (responseString != null) {
                Log.e("int", "4");
                // The version is taken positionally as property 0 of the response, so a reply with
                // a different first element changes what onPostExecute compares.
                latestVersion = responseString.getProperty(0).toString();
                Log.e("Returned Value", "str=" + latestVersion);
                Log.e("Returned Value+LOG", "str=" + latestVersion+"--2.0");

            }
        } catch (Exception e) {
            //Error in connection
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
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
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        if(exitApp) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Exit App?")
                    .setCancelText("Cancel")
                    .setConfirmButton("Exit", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finishAffinity();
                        }
                    })
                    .show();
        } else {
            // A false result means the web view handled the press itself, so the activity stays;
            // only true falls through to the default back behaviour, which finishes it.
            if (!mWebView.onBackPressed()) { return; }
            super.onBackPressed();
        }
    }




    private boolean isAppPage() {
        Uri uri = Uri.parse(currentPageUrl);
        return "https".equals(uri.getScheme()) && "app.example".equals(uri.getHost());
    }

    /**
     * Hides both loader and web view, records the URL for Retry, and shows the snackbar only when
     * it is not already visible.
     */
    private void showError(String failedUrl1) {
        errorLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        loader.setVisibility(View.GONE);
        failedUrl= failedUrl1;
        if(!errorSnackbar.isShown()){
            errorSnackbar.show();
        }

    }


    /**
     * Expects a URL shaped like data:MIME;base64,DATA, writes the decoded bytes to the public
     * Downloads folder, and returns the file path even when writing fails.
     */
    public String createAndSaveFileFromBase64Url(String url) {
        final Uri mainUri[] = new Uri[1];

        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // Example: "data:application/pdf;base64,..." gives the text between the first "/" and the
        // first ";", "pdf", and the file is named after the current millisecond time with that
        // extension.
        String filetype = url.substring(url.indexOf("/") + 1, url.indexOf(";"));
        String filename = System.currentTimeMillis() + "." + filetype;
        File file = new File(path, filename);

        try {
            if(!path.exists())
                path.mkdirs();
            if(!file.exists())
                file.createNewFile();

            // Everything after the first comma is the payload; Base64.DEFAULT decodes it and
            // throws on malformed input, which the IOException catch below does not cover.
            String base64EncodedString = url.substring(url.indexOf(",") + 1);
            byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);
            OutputStream os = new FileOutputStream(file);
            try {
                os.write(decodedBytes);
            } finally {
                os.close();
            }

            //Tell the media scanner about the new file so that it is
            //immediately available to the user.
            MediaScannerConnection.scanFile(MainActivity_old.this,
                    new String[] { file.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        // The scan finishes asynchronously, usually after this method has
                        // returned; the one-element array only lets the anonymous listener store
                        // the URI it gets.
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                            mainUri[0] = uri;


                        }
                    });
            Log.d("xxx","File to download = "+Uri.fromFile(file));

            // The MIME type is cut from between ":" and ";", so the example above yields
            // "application/pdf", which picks the app that opens the notification's file.
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.fromFile(file));            intent.setDataAndType(Uri.fromFile(file),url.substring(url.indexOf(":") + 1, url.indexOf(";")));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setContentTitle("File Downloaded");
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentText("Please Check in the Downloads Folder");
            builder.setContentIntent(pi);
            // Will display the notification in the notification bar
            int notificationId = new Random().nextInt(15000) + 65;

            // Channels exist only from API 26; calling createNotificationChannel again with the
            // same ID leaves the existing channel's settings in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The ID is random in 65..15064, so separate downloads usually get separate
            // notifications rather than replacing one another.
            notificationManager.notify(notificationId, builder.build());
        } catch (IOException e) {
            Log.w("ExternalStorage", "Error writing " + file, e);
            Toast.makeText(getApplicationContext(),"Error Downloading File",Toast.LENGTH_LONG).show();
        }

        // The path is returned whether or not the write succeeded; callers cannot tell failure
        // from this value alone.
        return file.toString();
    }

}
