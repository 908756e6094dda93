/*
 * A broadcast receiver that, each time it fires, asks a SOAP web service for customer
 * notifications newer than the highest id already stored locally, shows each returned item as a
 * system notification and saves it to the local notification database. onReceive stores the
 * context, opens the database and reads the client id, then starts an AsyncTask. The task's
 * doInBackground sends the request off the main thread and leaves the reply in the shared field
 * resultsoap. Its onPostExecute converts that XML reply to JSON, posts the notifications and
 * stores them. KsoapConnection1 is a synchronous variant of the request that only logs the reply
 * body, and SimpleXmlPullApp posts a notification from raw XML with a pull parser; both read
 * fields that onReceive sets, so onReceive must run first.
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
import java.io.Reader;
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

public class NotificationReceiveCust extends BroadcastReceiver  {
    /**
     * Context saved by onReceive and used by the task and helpers after onReceive has returned,
     * for preferences, the database, intents and the notification service.
     */
    Context c;
    private static final String URL = "https://notify.example/webservice.asmx";
    private static final String SOAP_ACTION2 = "http://tempuri.org/GetPopsNotificationCust";
    private static final String METHOD_NAME2 = "GetPopsNotificationCust";
    /**
     * Holds the Notification array from the most recent multi-item reply.
     */
    JSONArray arr;
    Notification_db_cust db;
    SharedPreferences sharedpreferences;
    String ClientID,NotiExistCust;
    /**
     * Starts at "0", so with an empty database the request asks for ids above 0. It is never reset
     * within an instance, so it can only grow across runs of the task.
     */
    String notuid = "0";
    /**
     * Written on the background thread and read in onPostExecute. AsyncTask runs onPostExecute on
     * the main thread only after doInBackground has finished. If no call has succeeded yet it is
     * null, and String.valueOf turns it into "null".
     */
    SoapPrimitive resultsoap;
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * One channel id is shared by both the single-item and multi-item branches.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    @Override
    public void onReceive(Context context, Intent intent) {

        // This method is called when the BroadcastReceiver is receiving
        // an Intent broadcast.
        Log.d("-->", "repeat every 5 seconds ");
        c=context;
        Log.d("notifyrecieevCUST", "notify");


        // A fresh database helper is created on each broadcast; doInBackground reads the stored
        // ids through it.
        db = new Notification_db_cust(c);

        // ClientID is read before the task starts, because doInBackground sends it.
        sharedpreferences = context.getSharedPreferences("BasawaEnterprises", Context.MODE_PRIVATE);
        ClientID = sharedpreferences.getString("ClientID", "");
        Log.d("ClientID---->","ClientID---->: "+ClientID);
        // The network call runs in the AsyncTask so onReceive returns at once instead of blocking
        // the main thread.
        LongOperation_create runner1 = new LongOperation_create();
        runner1.execute("");

    }
    private class LongOperation_create extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {

            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
                Log.d("thisissales",prefs.getString("repcoderos", "1")+"--"+ prefs.getString("branchidros", "1"));

                // The stored notifications decide which id is sent, so only items newer than those
                // already saved are requested.
                List<Notification_model> contacts = db.getAllContacts();

                for (Notification_model cn : contacts) {
                    // keep the highest value stored so far
                    Log.d("notiidis",cn.getnotiid());
                    // A stored value that is not an integer throws NumberFormatException here; the
                    // outer catch logs it, so no request is sent and resultsoap keeps its
                    // previous value.
                    if (Integer.parseInt(notuid) < Integer.parseInt(cn.getnotiid())) {
                        // Compared as integers. With stored ids 3, 12 and 7, notuid goes from 0 to
                        // 3 to 12 and stays at 12 because 7 < 12. A plain string comparison would
                        // have ranked "7" above "12".
                        notuid=cn.getnotiid();
                    }
                }
                Log.d("givbberish", "ufdsfusdjvdjjvjdjbjfsbbfjjbjbbjj");

                Log.d("notufinalidis", notuid);
                // The property names must match the service's parameter names. cuscode is always
                // sent as "0".
                request.addProperty("cuscode","0");
                request.addProperty("Wclientid",ClientID);
                request.addProperty("id", notuid);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                //Add this property to envelope object to access elements only with in (dotnet)
                envelope.dotNet = true;
                try {
                    // The second argument is a timeout in milliseconds; 120000 ms is two minutes.
                    HttpTransportSE transport = new HttpTransportSE(URL,120000);
                    transport.call(SOAP_ACTION2, envelope);
                    // A response that is not a SoapPrimitive throws ClassCastException, which the
                    // outer catch logs.
                    resultsoap = (SoapPrimitive) envelope.getResponse();
                    Log.e("val of grid is", String.valueOf(resultsoap));

                } catch (IOException e) {
                    // Network failures are only logged. resultsoap keeps whatever value an earlier
                    // run left in it.
                    e.printStackTrace();
                    Log.e("Error Soap Connection", e.getMessage());
                } catch (XmlPullParserException e) {
                    Log.e("Error Http Connection", e.getMessage());
                    e.printStackTrace();
                }
            }

            catch (final Exception e) {
                Log.e("Error Soap Request", String.valueOf(e));

            }

            try {
                // Returns the reply text, or "null" when no reply has been stored; onPostExecute
                // logs this as result.
                return String.valueOf(resultsoap);
            } catch (final Exception e) {
                Log.d("error", "error");
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // String.matches is a full-match regular expression, so only a reply of exactly "0"
            // counts as "nothing new". A reply of "10" or "0 " goes on to parsing.
            Log.d("resultmiljao", String.valueOf(!String.valueOf(resultsoap).matches("0")));
            if(!String.valueOf(resultsoap).matches("0")){


                Log.d("false0", "false");


                try {
                    // The reply is expected to be XML whose root element is POPS. Other text has
                    // no POPS key, so the getJSONObject("POPS") call below throws JSONException
                    // and the outer catch handles it.
                    JSONObject xmlJSONObj = XML.toJSONObject(String.valueOf(resultsoap));
                    Log.d("json", "hi"+xmlJSONObj);
                    // strip the outer "POPS" wrapper from the converted response
                    String unwrapped  = String.valueOf(xmlJSONObj).replace("{\"POPS\":","");


                    // Inserting an empty string changes nothing, so modString holds the same text
                    // as unwrapped.
                    StringBuilder modString = new StringBuilder(unwrapped).insert(unwrapped.length()-1,
                            "");


                    Log.d("array of json invo", String.valueOf(modString));


                    // XML.toJSONObject turns repeated Notification elements into a JSON array and
                    // a single one into an object, so an array marks the multi-item case.
                    if((xmlJSONObj.getJSONObject("POPS").optJSONArray("Notification") != null) ) {

                        Log.d("haan mein multiple hun", "multiple");

                        // Stripping {"POPS": leaves one unmatched closing brace at the end. For
                        // example, {"POPS":{"Notification":[{..},{..}]}} becomes
                        // {"Notification":[{..},{..}]}}. Replacing "}]}}" with "}]}" removes the
                        // extra brace so it parses as one object.
                        String modStringnew = modString.toString().replace("}]}}","}]}");

                        JSONObject json1 = new JSONObject(modStringnew);
                        arr = json1.getJSONArray("Notification");

                        // Each item has its own try, so a missing key such as "place" skips only
                        // that item and the loop goes on with the next one.
                        for(int i = 0; i < arr.length(); i++) {

                            try {
                                JSONObject jsonobject = arr.getJSONObject(i);


                                NotificationCompat.Builder mBuilder =
                                        new NotificationCompat.Builder(c);
                                Log.d("caretingnoti","noti0101");
                                mBuilder.setContentTitle(jsonobject.getString("name"));
                                mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                                mBuilder.setContentText(jsonobject.getString("Noti"));

                                Intent resultIntent = new Intent(c, MainActivity.class);
                                PendingIntent resultPendingIntent =
                                        PendingIntent.getActivity(
                                                c,
                                                0,
                                                resultIntent,
                                                PendingIntent.FLAG_UPDATE_CURRENT
                                        );

                                mBuilder.setContentIntent(resultPendingIntent);
                                NotificationManager mNotificationManager =
                                        (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);



                                // nextInt(15000) yields 0 to 14999, so ids run from 65 to 15064.
                                // This lets the items of one reply show as separate notifications
                                // instead of replacing each other.
                                int notificationId = new Random().nextInt(15000) + 65;


                                // From Android 8.0 (API 26) a notification must belong to a
                                // channel, so the channel is created and attached only on those
                                // versions.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    int importance = NotificationManager.IMPORTANCE_HIGH;
                                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
                                    mChannel.enableLights(true);
                                    mChannel.setLightColor(Color.RED);
                                    mChannel.enableVibration(true);
                                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                                    mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                                    mNotificationManager.createNotificationChannel(mChannel);

                                }


                                mNotificationManager.notify(notificationId, mBuilder.build());

                                // The saved "id" field is what the next doInBackground reads when
                                // it picks the highest stored id. Saving each item is what stops
                                // the next poll from fetching it again.
                                db = new Notification_db_cust(c);
                                db.addContact(new Notification_model(jsonobject.getString("name"), jsonobject.getString("place"), jsonobject.getString("Noti"),jsonobject.getString("dt"), jsonobject.getString("id")));

                                List<Notification_model> contacts = db.getAllContacts();
                                // Records in the "BasawaEnterprises" preferences that at least one
                                // customer notification has been received and stored.
                                sharedpreferences.edit().putString("NotiExistCust", "1").apply();
                                for (Notification_model cn : contacts) {
                                    Log.d("Name: ", "Id: "+ cn.getID() + " ,Name: " + cn.getname() +
                                            " ,noti: " + cn.getnoti()  + cn.getdate());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                    }

                    else {
                        Log.d("m in else re", "single");

                        // This handles the single-item reply, whose converted text is
                        // {"POPS":{"Notification":{..}}}. After the wrapper is stripped, its
                        // trailing "}}}" is rewritten to "}}]" before parsing.
                        String modStringnew = modString.toString().replace("}}}","}}]");
                        JSONObject json1 = new JSONObject(modStringnew);
                        // Here Notification is an object rather than an array, which matches the
                        // failed optJSONArray test above.
                        JSONObject jsonobject = json1.getJSONObject("Notification");




                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(c);
                        Log.d("caretingnoti","noti");
                        mBuilder.setContentTitle(jsonobject.getString("name"));
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                        mBuilder.setContentText(jsonobject.getString("Noti"));

                        Intent resultIntent = new Intent(c, MainActivity.class);
                        PendingIntent resultPendingIntent =
                                PendingIntent.getActivity(
                                        c,
                                        0,
                                        resultIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT
                                );

                        mBuilder.setContentIntent(resultPendingIntent);
                        NotificationManager mNotificationManager =
                                (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);




                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
                            mChannel.enableLights(true);
                            mChannel.setLightColor(Color.RED);
                            mChannel.enableVibration(true);
                            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                            mNotificationManager.createNotificationChannel(mChannel);

                        }


                        // The fixed id means each later single-item notification replaces the one
                        // still showing from an earlier reply.
                        mNotificationManager.notify(1230909, mBuilder.build());
                        db = new Notification_db_cust(c);
                        db.addContact(new Notification_model(jsonobject.getString("name"), jsonobject.getString("place"), jsonobject.getString("Noti"),jsonobject.getString("dt"), jsonobject.getString("id")));

                        sharedpreferences.edit().putString("NotiExistCust", "1").apply();



                    }



                }
                catch (JSONException e) {
                    // Any JSON error outside the per-item loop, including a reply without a POPS
                    // root, ends processing of this reply after logging.
                    Log.d("error", "error");
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }

            }


            else {
                Log.d("false0", "tru");
            }


            Log.d("result is omg", result);

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Runs on the caller's thread and blocks until the service answers, with no timeout set,
     * unlike the task's two-minute limit. It uses db and c, so onReceive must already have set
     * them.
     */
    public void KsoapConnection1(){

        String SOAP_ACTION = "http://tempuri.org/GetPopsNotificationCust";
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        Log.d("thisisnotify",prefs.getString("repcoderos", "1")+"--"+ prefs.getString("branchidros", "1"));

        // Unlike doInBackground, this keeps the id of the last row returned rather than the
        // highest one; with stored ids 3, 12 and 7 it would send 7.
        List<Notification_model> contacts = db.getAllContacts();

        // ends up with the id of the last stored notification
        for (Notification_model cn : contacts) {
            notuid=cn.getnotiid();
        }
        Log.d("givbberish", "ufdsfusdjvdjjvjdjbjfsbbfjjbjbbjj");

        Log.d("notufinalidis", notuid);


        request.addProperty("Wclientid",ClientID);
        request.addProperty("cuscode","0");
        request.addProperty("id", notuid);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        //Add this property to envelope object to access elements only with in (dotnet)
        envelope.dotNet = true;
        try {
            HttpTransportSE transport = new HttpTransportSE(URL);
            Log.e("int", "1");
            transport.call(SOAP_ACTION, envelope);
            Log.e("int", "2");
            // Reads the raw response body rather than getResponse and only logs its first
            // property. A cast or property error lands in the catch below and is logged.
            final SoapObject str = (SoapObject) envelope.bodyIn;
            Log.e("int", "3");
            if(str!=null){

                Log.e("int", "4");
                Log.e("Returned Value", "str="+str.getProperty(0).toString());
            }
            else {
                Log.d("errorinelse", "else");
            }
        }
        catch (Exception e)
        {
            Log.d("errorincatch", e.toString());
        }

    }

    /**
     * Walks the pull-parser events of strCust. Each start tag named Noti, name, place, id or dt
     * stores that element's text in the matching local, and the last value read for each tag wins.
     */
    private void SimpleXmlPullApp(String strCust) throws XmlPullParserException {
        Log.d("sqlis", strCust);

        // Get a factory
        XmlPullParserFactory factory = null;

        factory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getName returns the local tag name without any prefix, so
        // the equals checks still match prefixed tags.
        factory.setNamespaceAware(true);


        // Get a parser
        XmlPullParser parser = factory.newPullParser();

        // Now start parsing
        Reader stringreader = new StringReader(strCust);

        parser.setInput(stringreader);
        String name =null;
        String place =null;
        String Noti =null;
        String id =null;
        String dt =null;

        try{
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {

                if (parser.getEventType() == XmlPullParser.START_TAG) {

                    if (parser.getName().equals("Noti")) {
                        // nextText leaves the parser on the element's END_TAG, and the
                        // parser.next() at the end of the loop then moves past it.
                        Noti = parser.nextText();
                    }
                    if (parser.getName().equals("name")) {
                        name = parser.nextText();

                    }
                    if (parser.getName().equals("place")) {
                        place = parser.nextText();
                    }

                    if (parser.getName().equals("id")) {
                        id = parser.nextText();
                        Log.e("ID","="+id);
                    }


                    if (parser.getName().equals("dt")) {
                        dt = parser.nextText();
                    }
                }

                // The notification is rebuilt and posted on every pass of the loop, not only after
                // a start tag, so fields not yet read are still null at that point.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(c);
                Log.d("caretingnoti","noti");
                mBuilder.setContentTitle(name);
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                mBuilder.setContentText(Noti);

                Intent resultIntent = new Intent(c, MainActivity.class);
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(
                                c,
                                0,
                                resultIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );

                mBuilder.setContentIntent(resultPendingIntent);
                NotificationManager mNotificationManager =
                        (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

                // Every post uses id 1230909, so each one replaces the last. The notification left
                // showing carries the values read most recently.
                mNotificationManager.notify(1230909, mBuilder.build());


                // Advancing here is what moves the loop forward. On reaching END_DOCUMENT, the
                // while test stops the loop.
                parser.next();

            }

        }

        catch (final Exception e)
        {

            // Passing the exception as the third argument writes its stack trace to the log as
            // well.
            Log.d("errorincatch", "errorcatchy", e);

        }

    }
}
