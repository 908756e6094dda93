/*
 * Broadcast receiver that, on each broadcast, asks a SOAP web service for notifications and posts
 * them to the status bar. onReceive reads ClientID and opens the local notification store, then
 * starts LongOperation_create. Its doInBackground finds the highest stored notification id and
 * sends it with ClientID, leaving the reply in resultsoap. Its onPostExecute turns that XML reply
 * into JSON, shows one notification per Notification element and saves each in the store, so the
 * ids saved feed the next request. KsoapConnection1 and SimpleXmlPullApp are separate paths for
 * the same call and for reading such XML, and onReceive reaches neither.
 */
package in.obtania.basawaenterprises;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NotificationReceiveRep extends BroadcastReceiver {
    /**
     * The endpoint, action, method name and namespace are shared by KsoapConnection1 and
     * doInBackground, so a change here changes both calls.
     */
    private static final String URL = "https://pops.service.example/webservice.asmx";
    private static final String SOAP_ACTION2 = "http://tempuri.org/GetPopsNotificationRep";
    private static final String METHOD_NAME2 = "GetPopsNotificationRep";
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Holds the Notification array of the latest multi-item reply; it is reassigned on each such
     * reply.
     */
    JSONArray arr;
    String NotiExistRep;
    SharedPreferences sharedpreferences;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the main thread;
     * it stays null when the call fails before the assignment.
     */
    SoapPrimitive resultsoap;
    /**
     * One channel id is used for every notification posted on Android O and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10003";
    /**
     * Starts at "0". doInBackground only ever raises it to the highest stored id, while
     * KsoapConnection1 overwrites it with the last id listed; both read the current value first.
     */
    String notuid = "0";
    Context context;
    String ClientID;
    /**
     * Opened here in onReceive and opened again in onPostExecute before each insert.
     */
    Notification_db_rep db;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Context is kept in a field because the AsyncTask callbacks and helper methods read
        // it after onReceive has returned.
        this.context = context;
        Log.d("notifyrecieevREP", "notify");

        db = new Notification_db_rep(this.context);

        // doInBackground sends ClientID and onPostExecute writes NotiExistRep through this field,
        // so both are set before execute.
        sharedpreferences = this.context.getSharedPreferences("BasawaEnterprises", Context.MODE_PRIVATE);
        ClientID = sharedpreferences.getString("ClientID", "");
        Log.d("ClientID---->","ClientID---->: " + ClientID);
        new LongOperation_create().execute("");
    }

    /**
     * Sends the same GetPopsNotificationRep request on the calling thread and only logs the reply:
     * the first body property, or a note when the body is null. notuid becomes the notiid of the
     * last row getAllContacts returns, so the id sent depends on that method's ordering; with no
     * rows it keeps its current value. Every exception, network ones included, is caught and
     * logged.
     */
    public void KsoapConnection1() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
        SharedPreferences sharedPref1 = PreferenceManager.getDefaultSharedPreferences(context);
        Log.d("thisisnotify", sharedPref1.getString("repcoderos", "1") + "--" + sharedPref1.getString("branchidros", "1"));
        for (Notification_model cn : db.getAllContacts()) {
            notuid = cn.getnotiid();
        }
        Log.d("givbberish", "ufdsfusdjvdjjvjdjbjfsbbfjjbjbbjj");
        Log.d("notufinalidis", notuid);
        request.addProperty("Wclientid", ClientID);
        request.addProperty("repcode", "0");
        request.addProperty("id", notuid);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.bodyOut = request;
        envelope.dotNet = true; //if ASP.NET web service this should be true else must be false

        try {
            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            Log.e("int", "1");

            httpTransport.call(SOAP_ACTION2, envelope);
            Log.e("int", "2");

            // Any body other than a SoapObject makes this cast throw, and the catch below logs it.
            SoapObject str = (SoapObject) envelope.bodyIn;
            Log.e("int", "3");
            if (str != null) {
                Log.e("int", "4");
                Log.e("Returned Value", "str=" + str.getProperty(0).toString());

            } else {
                Log.d("errorinelse", "else");
            }
        } catch (Exception e) {
            Log.d("errorincatch", e.toString());

        }
    }

    /**
     * Walks an XML string with a pull parser, keeping the text of the latest Noti and name
     * elements; place, id and dt are read only to step past them, and id is logged. A notification
     * is built and posted on every pass of the loop, not only on tags, always under id 1250920, so
     * each post replaces the one before. Until Noti and name appear, title and text are null.
     * Errors inside the loop are logged; the throws clause covers factory and setInput failures.
     */
    private void SimpleXmlPullApp(String res) throws XmlPullParserException {
        Log.d("sqlis", res);
        String text = null;
        String name = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);

        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(res));

        try {
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {

                if (xpp.getEventType() == XmlPullParser.START_TAG) {

                    if (xpp.getName().equals("Noti"))
                        text = xpp.nextText();
                    if (xpp.getName().equals("name"))
                        name = xpp.nextText();
                    if (xpp.getName().equals("place"))
                        xpp.nextText();
                    if (xpp.getName().equals("id")) {
                        Log.e("ID", "=" + xpp.nextText());
                    }
                    if (xpp.getName().equals("dt"))
                        xpp.nextText();
                }
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                Log.d("caretingnoti", "noti");
                mBuilder.setContentTitle(name);
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                mBuilder.setContentText(text);

                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(1250920, mBuilder.build());
                // nextText leaves the parser on the element's end tag and other events leave it in
                // place, so this call is what moves toward END_DOCUMENT; without it the loop would
                // not end.
                xpp.next();
            }

        } catch (Exception ex) {
            Log.d("errorincatch", "errorcatchy", ex);
        }
    }


    /**
     * Runs the SOAP call off the main thread and handles the reply on it. The reply travels
     * through the resultsoap field: onPostExecute tests and parses resultsoap and only logs its
     * result argument.
     */
    private class LongOperation_create extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // A non-numeric stored id makes parseInt throw NumberFormatException, which skips the
            // SOAP call entirely; the outer catch logs it and the method still returns whatever
            // resultsoap holds.
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

                Log.d("thisissales", sharedPref.getString("repcoderos", "1") + "--" + sharedPref.getString("branchidros", "1"));
                // Keeps the largest numeric notiid. Example: stored ids 4, 12 and 7 with notuid at
                // "0" give 0<4 so "4", 4<12 so "12", and 12<7 is false, so "12" is sent. An empty
                // store sends "0".
                for (Notification_model cn : db.getAllContacts()) {
                    Log.d("notiidis", cn.getnotiid());
                    if (Integer.parseInt(notuid) < Integer.parseInt(cn.getnotiid()))
                        notuid = cn.getnotiid();
                }
                Log.d("givbberish", "ufdsfusdjvdjjvjdjbjfsbbfjjbjbbjj");
                Log.d("notufinalidis", notuid);
                request.addProperty("repcode", "0");
                request.addProperty("Wclientid", ClientID);
                request.addProperty("id", notuid);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                envelope.setOutputSoapObject(request);
                envelope.dotNet = true; //if ASP.NET web service this should be true else must be false

                try {
                    // The second argument is the call timeout in milliseconds, here two minutes.
                    HttpTransportSE httpTransport = new HttpTransportSE(URL, 120000);

                    httpTransport.call(SOAP_ACTION2, envelope);

                    // A reply that is not a SoapPrimitive throws ClassCastException, which the
                    // outer catch logs, and resultsoap keeps its previous value.
                    resultsoap = (SoapPrimitive) envelope.getResponse();
                    Log.e("val of grid is", String.valueOf(resultsoap));

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("Error Soap Connection", e.getMessage());
                } catch (XmlPullParserException e) {
                    Log.e("Error Http Connection", e.getMessage());
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.e("Error Soap Request", String.valueOf(e));
            }
            // String.valueOf turns a null resultsoap into the text "null".
            try {
                return String.valueOf(resultsoap);
            } catch (Exception e) {
                Log.d("error", "error");
                return "Executed";
            }

        }

        /**
         * Runs on the main thread once doInBackground has returned.
         */
        @Override
        protected void onPostExecute(String result) {


            Log.d("resultmiljao", String.valueOf(resultsoap));

            // matches("0") holds only for the exact text "0", which skips all parsing. A failed
            // call leaves resultsoap null, and its text "null" passes this test; parsing it then
            // ends in a JSONException that the closing catch logs.
            if (!String.valueOf(resultsoap).matches("0")) {
                Log.d("false0", "false");
                try {
                    // Maps the XML reply to nested objects; for example
                    // <POPS><Notification>…</Notification></POPS> becomes
                    // {"POPS":{"Notification":{…}}}.
                    JSONObject xmlJSONObj = XML.toJSONObject(String.valueOf(resultsoap));
                    Log.d("json", "hi" + xmlJSONObj);

                    String s = String.valueOf(xmlJSONObj);
                    // Removing the {"POPS": prefix leaves one unmatched closing brace at the end,
                    // which each branch below rewrites before t is parsed again.
                    String t = s.replace("{\"POPS\":", "");
                    t = new StringBuilder(t).insert(t.length() - 1, "").toString();
                    Log.d("array of json invo", String.valueOf(t));


                    // org.json turns repeated Notification elements into an array, so an array marks
                    // a reply with several items.
                    if (xmlJSONObj.getJSONObject("POPS").optJSONArray("Notification") != null) {
                        Log.d("haan mein multiple hun", "multiple");
                        // Example: {"Notification":[{…},{…}]}} becomes {"Notification":[{…},{…}]},
                        // a well-formed object again.
                        t = t.replace("}]}}", "}]}");
                        JSONObject obj = new JSONObject(t);
                        arr = obj.getJSONArray("Notification");
                        for (int i = 0; i < arr.length(); i++) {
                            try {
                                // A missing key throws JSONException for this item only, and the
                                // loop goes on with the next. Since notify runs before the row is
                                // saved, an item lacking place, dt or id is shown but not stored;
                                // one lacking name or Noti is neither shown nor stored.
                                JSONObject json_data = arr.getJSONObject(i);
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                                Log.d("caretingnoti", "noti0101");
                                mBuilder.setContentTitle(json_data.getString("name"));
                                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                                mBuilder.setContentText(json_data.getString("Noti"));

                                // Request code 0 and the same Intent are used for every
                                // notification here, so all share one PendingIntent that opens
                                // MainActivity, and FLAG_UPDATE_CURRENT refreshes that one.
                                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                mBuilder.setContentIntent(contentIntent);
                                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                final Random random = new Random();
                                // A random id from 65 to 15064 lets the items of one reply stand
                                // side by side; if two items draw the same number, the later
                                // replaces the earlier.
                                int number = random.nextInt(15000) + 65;
                                if (Build.VERSION.SDK_INT
                                        >= Build.VERSION_CODES.O) {

                                    // Creating a channel whose id already exists does not change
                                    // its importance, lights or vibration, so these settings take
                                    // effect only the first time.
                                    NotificationChannel channel = new NotificationChannel(
                                            NOTIFICATION_CHANNEL_ID,
                                            "NOTIFICATION_CHANNEL_NAME",
                                            NotificationManager.IMPORTANCE_HIGH);

                                    //Boolean value to set if lights are enabled for Notifications from this Channel
                                    channel.enableLights(true);

                                    //Boolean value to set if vibration are enabled for Notifications from this Channel
                                    channel.enableVibration(true);

                                    //Sets the color of Notification Light
                                    channel.setLightColor(Color.RED);

                                    //Set the vibration pattern for notifications. Pattern is in milliseconds with the format { delay,play,sleep,play,sleep... }
                                    channel.setVibrationPattern(new long[]{

                                            100,
                                            200,
                                            300,
                                            400,
                                            500,
                                            400,
                                            300,
                                            200,
                                            400});

                                    mNotificationManager.createNotificationChannel(channel);

                                    // When sending a Notification, pass the Channel_ID to the builder so as to notification knows where to go
                                    mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                                }

                                mNotificationManager.notify(number, mBuilder.build());
                                db = new Notification_db_rep(context);
                                // The stored id is what doInBackground reads back as the highest
                                // id on the next broadcast.
                                db.addContact(new Notification_model(json_data.getString("name"), json_data.getString("place"), json_data.getString("Noti"), json_data.getString("dt"), json_data.getString("id")));
                                List<Notification_model> contacts = db.getAllContacts();
                                sharedpreferences.edit().putString("NotiExistRep", "1").apply();


                                // Logs every stored row after each insert, so an n-item reply logs
                                // the table n times.
                                for (Notification_model cn : contacts) {
                                    String log = "Id: " + cn.getID() + " ,Name: " + cn.getname() + " ,noti: " + cn.getnoti() + cn.getdate();
                                    //Writing Contacts to log
                                    Log.d("Name: ", log);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.d("m in else re", "single");
                        // A single Notification element arrives as an object, not an array, so the
                        // closing braces are rewritten here and the element is then read with
                        // getJSONObject.
                        t = t.replace("}}}", "}}]");

                        JSONObject obj = new JSONObject(t);
                        Log.d("onPostExecute", "onPostExecute: "+obj);
                        JSONObject json_data = obj.getJSONObject("Notification");

                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                        Log.d("caretingnoti", "noti");
                        mBuilder.setContentTitle(json_data.getString("name"));
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                        mBuilder.setContentText(json_data.getString("Noti"));

                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(contentIntent);
                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        if (Build.VERSION.SDK_INT
                                >= Build.VERSION_CODES.O) {

                            NotificationChannel channel = new NotificationChannel(
                                    NOTIFICATION_CHANNEL_ID,
                                    "NOTIFICATION_CHANNEL_NAME",
                                    NotificationManager.IMPORTANCE_HIGH);

                            //Boolean value to set if lights are enabled for Notifications from this Channel
                            channel.enableLights(true);

                            //Boolean value to set if vibration are enabled for Notifications from this Channel
                            channel.enableVibration(true);

                            //Sets the color of Notification Light
                            channel.setLightColor(Color.RED);

                            //Set the vibration pattern for notifications. Pattern is in milliseconds with the format { delay,play,sleep,play,sleep... }
                            channel.setVibrationPattern(new long[]{

                                    100,
                                    200,
                                    300,
                                    400,
                                    500,
                                    400,
                                    300,
                                    200,
                                    400});

                            mNotificationManager.createNotificationChannel(channel);

                            // When sending a Notification, pass the Channel_ID to the builder so as to notification knows where to go
                            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                        }

                        // A fixed id, so a later single-item reply replaces one still on screen;
                        // multi-item replies use random ids instead.
                        mNotificationManager.notify(1230909, mBuilder.build());

                        db = new Notification_db_rep(context);
                        db.addContact(new Notification_model(json_data.getString("name"), json_data.getString("place"), json_data.getString("Noti"), json_data.getString("dt"), json_data.getString("id")));
                        sharedpreferences.edit().putString("NotiExistRep", "1").apply();

                    }

                } catch (JSONException e) {
                    Log.d("error", "error");
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }
            } else {
                // A reply of exactly "0": nothing is shown or stored.
                Log.d("false0", "tru");

            }
            // result is the text of resultsoap that doInBackground returned, and it is only
            // logged.
            Log.d("result is omg", result);

        }

        /**
         * Nothing runs before the task or while it is in progress.
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
