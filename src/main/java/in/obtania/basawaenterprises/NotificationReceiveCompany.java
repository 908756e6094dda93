/*
 * Polls a SOAP web service for new company notifications each time the broadcast arrives, shows
 * each returned item as a system notification and records it in Notification_db_company. onReceive
 * saves the Context and ClientID into fields and starts LongOperation_create. Its doInBackground
 * sends the largest notification id already stored, so the id sent on each poll depends on what
 * earlier polls saved. onPostExecute converts the XML reply to JSON and handles either one or
 * several Notification elements. The fields c, db, sharedpreferences, ClientID, notuid and
 * resultsoap are shared between onReceive and both task stages, so onReceive must set them before
 * starting the task.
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

public class NotificationReceiveCompany extends BroadcastReceiver {
    /**
     * notuid starts at "0" and serves as the running maximum in doInBackground; with an empty
     * table the request sends "0".
     */
    String ClientID, notuid = "0", NotiExistComp;

    private static final String URL = "https://service.example/webservice.asmx";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME2 = "GetPopsNotificationCompany";
    private static final String SOAP_ACTION2 = "http://tempuri.org/GetPopsNotificationCompany";
    /**
     * Channel id used for every notification posted from onPostExecute on Android 8.0 and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10002";
    Notification_db_company db;
    Context c;

    /**
     * resultsoap holds the raw reply written in doInBackground and read again in onPostExecute; it
     * stays null when the call fails.
     */
    SoapPrimitive resultsoap;
    JSONArray arr;
    SharedPreferences sharedpreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        c = context;
        Log.d("notifyrecieevCOMP","notify");

        db = new Notification_db_company(c);

        // ClientID is read before the task starts, because doInBackground sends it.
        sharedpreferences = context.getSharedPreferences("BasawaEnterprises", Context.MODE_PRIVATE);
        ClientID = sharedpreferences.getString("ClientID", "");
        Log.d("ClientID---->", "ClientID---->: " + ClientID);
        // The network call runs off the main thread in the AsyncTask, so onReceive returns before
        // any reply arrives.
        new LongOperation_create().execute("");
    }

    /**
     * Sends the same SOAP method but with cuscode "0" and the notiid of the last row in
     * getAllContacts order, not the largest. The reply is only logged through its first property,
     * and any failure is caught and logged.
     */
    public void KsoapConnection1() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
        Log.d("thisisnotify", pref.getString("repcoderos", "1") + "--" + pref.getString("branchidros", "1"));
        List<Notification_model> contacts = db.getAllContacts();

        for (Notification_model cn : contacts) {
            notuid = cn.getnotiid();
        }
        Log.d("givbberish", "ufdsfusdjvdjjvjdjbjfsbbfjjbjbbjj");
        Log.d("notufinalidis", notuid);
        request.addProperty("Wclientid", ClientID);
        request.addProperty("cuscode", "0");
        request.addProperty("id", notuid);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            Log.e("int", "1");
            androidHttpTransport.call(SOAP_ACTION2, envelope);
            Log.e("int", "2");
            SoapObject response = (SoapObject) envelope.bodyIn;
            Log.e("int", "3");

            if (response != null) {
                Log.e("int", "4");
                String str = response.getProperty(0).toString();
                Log.e("Returned Value", "str=" + str);
            } else
                Log.d("errorinelse", "else");

        } catch (Exception e) {
            Log.d("errorincatch", e.toString());
        }
    }

    /**
     * Walks the XML reply event by event, keeping the latest Noti, name, place, id and dt text. It
     * posts a notification after every parser event under the fixed id 1240910, so each post
     * replaces the previous one. Errors inside the loop are logged, while a failure creating the
     * parser or setting its input propagates as XmlPullParserException.
     */
    private void SimpleXmlPullApp(String strComp) throws XmlPullParserException {
        Log.d("sqlis", strComp);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(new StringReader(strComp));
        String Noti = null;
        String name = null;
        String id = null;
        String dt = null;
        String place = null;


        try {


            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {

                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("Noti")) {
                        // nextText returns the element's text and leaves the parser on its
                        // END_TAG, which the xpp.next() at the bottom of the loop then moves past.
                        Noti = xpp.nextText();
                    }
                    if (xpp.getName().equals("name")) {
                        name = xpp.nextText();
                    }
                    if (xpp.getName().equals("place")) {
                        place = xpp.nextText();
                    }
                    if (xpp.getName().equals("id")) {
                        id = xpp.nextText();

                        Log.e("ID", "=" + id);
                    }
                    if (xpp.getName().equals("dt")) {
                        dt = xpp.nextText();
                    }
                }

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(c);
                Log.d("caretingnoti", "noti");
                builder.setContentTitle(name);
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setContentText(Noti);

                PendingIntent intent = PendingIntent.getActivity(c, 0, new Intent(c, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(intent);

                NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

                mNotificationManager.notify(1240910, builder.build());
                xpp.next();
            }
        } catch (Exception e) {
            Log.d("errorincatch", "errorcatchy", e);

        }
    }

    private class LongOperation_create extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Establishing a Soap Connection using KSoap

            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(c);
                Log.d("thisissales", pref.getString("repcoderos", "1") + "--" + pref.getString("branchidros", "1"));
                List<Notification_model> contacts = db.getAllContacts();

                for (Notification_model cn : contacts) {
                    Log.d("notiidis", cn.getnotiid());
                    // notuid becomes the largest getnotiid() value among stored rows, compared as
                    // integers. For example, rows "12", "40" and "7" give "40". A non-numeric
                    // value throws NumberFormatException, which the outer catch logs, so no
                    // request is sent and resultsoap stays null.
                    if (Integer.parseInt(notuid) < Integer.parseInt(cn.getnotiid())) {
                        notuid = cn.getnotiid();
                    }
                }
                Log.d("givbberish", "ufdsfusdjvdjjvjdjbjfsbbfjjbjbbjj");
                Log.d("notufinalidis", notuid);
                request.addProperty("cuscode", "1");
                request.addProperty("Wclientid", ClientID);
                request.addProperty("id", notuid);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                envelope.setOutputSoapObject(request);
                // dotNet makes ksoap2 encode the request in the form that .NET ASMX services
                // expect.
                envelope.dotNet = true;

                // Make an Http Soap Connection
                try {
                    // The second argument is the timeout in milliseconds: 2 * 60000 = 120000, that
                    // is two minutes.
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, 2 * 60000);
                    androidHttpTransport.call(SOAP_ACTION2, envelope);
                    // The reply is expected as a single primitive holding XML text. Any other type
                    // throws ClassCastException, which the inner catches do not cover, so the
                    // outer catch logs it and resultsoap stays null.
                    resultsoap = (SoapPrimitive) envelope.getResponse();
                    Log.e("val of grid is", String.valueOf(resultsoap));
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("Error Soap Connection", e.getMessage());
                } catch (XmlPullParserException e) {
                    Log.e("Error Http Connection", e.getMessage());
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                Log.e("Error Soap Request", String.valueOf(ex));
            }
            try {
                // String.valueOf turns a null resultsoap into "null", so a failed call returns
                // "null" rather than "0".
                return String.valueOf(resultsoap);
            } catch (Exception e3) {
                Log.d("error", "error");
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {


            Log.d("resultmiljao", String.valueOf(!String.valueOf(resultsoap).matches("0")));
            // Only a reply equal to exactly "0" skips all work. A failed call gives "null", which
            // has no POPS element, so getJSONObject("POPS") below throws JSONException and the
            // outer catch logs it.
            if (!String.valueOf(resultsoap).matches("0")) {
                Log.d("false0", "false");

                JSONObject xmlJSONObj = null;
                String jsonPrettyPrintString;
                try {
                    // XML.toJSONObject nests elements as objects, e.g.
                    // <POPS><Notification>…</Notification></POPS> becomes
                    // {"POPS":{"Notification":{…}}}, while repeated Notification elements become a
                    // JSON array under the same key.
                    xmlJSONObj = XML.toJSONObject(String.valueOf(resultsoap));
                    Log.d("json", "hi" + xmlJSONObj);
                    String mystring = String.valueOf(xmlJSONObj);
                    // Strip the POPS wrapper so the Notification element sits at the top level
                    jsonPrettyPrintString = mystring.replace("{\"POPS\":", "");
                    jsonPrettyPrintString = new StringBuilder(jsonPrettyPrintString).insert(jsonPrettyPrintString.length() - 1, "").toString();
                    Log.d("array of json invo", String.valueOf(jsonPrettyPrintString));


                    // A JSON array in the response means several notifications
                    int count = 0;
                    // optJSONArray returns null when Notification is a single object or absent, so
                    // count becomes 1 only when the reply holds two or more Notification elements.
                    if (xmlJSONObj.getJSONObject("POPS").optJSONArray("Notification") != null)
                        count = 1;
                    JSONObject jsonObj;
                    if (count > 0) {
                        Log.d("haan mein multiple hun", "multiple");

                        // After the strip, the text keeps the POPS wrapper's closing brace, e.g.
                        // {"Notification":[{…},{…}]}}; this replace drops it to give
                        // {"Notification":[{…},{…}]}. It replaces every occurrence, so a "}]}}"
                        // inside a value would change as well.
                        jsonPrettyPrintString = jsonPrettyPrintString.replace("}]}}", "}]}");
                        jsonObj = new JSONObject(jsonPrettyPrintString);
                        arr = jsonObj.getJSONArray("Notification");
                        for (int i = 0; i < arr.length(); i++) {
                            try {
                                JSONObject propObject = arr.getJSONObject(i);
                                NotificationCompat.Builder builder =
                                        new NotificationCompat.Builder(c);
                                Log.d("caretingnoti", "noti0101");
                                builder.setContentTitle(propObject.getString("name"));
                                builder.setSmallIcon(R.mipmap.ic_launcher);
                                builder.setContentText(propObject.getString("Noti"));

                                PendingIntent intent = PendingIntent.getActivity(c, 0, new Intent(c, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                builder.setContentIntent(intent);

                                NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
                                // nextInt(15000) yields 0 to 14999, so ids run from 65 to 15064.
                                // Distinct ids let several notifications stay visible together,
                                // while two equal draws make the later one replace the earlier.
                                int notificationId = new Random().nextInt(15000);
                                notificationId = notificationId + 65;



                                NotificationChannel mChannel = null;
                                // Channel creation and setChannelId only run on Android 8.0 and
                                // later. The builder comes from the Context-only constructor, so
                                // on older versions no channel is set.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                                    mChannel.enableLights(true);
                                    mChannel.setLightColor(Color.RED);
                                    mChannel.enableVibration(true);
                                    mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                                    builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                                    mNotificationManager.createNotificationChannel(mChannel);
                                }
                                // The notification is posted before the row is stored. If "place",
                                // "dt" or "id" is missing, getString throws JSONException, so the
                                // item is shown but not saved, and the catch below moves on to the
                                // next element.
                                mNotificationManager.notify(notificationId, builder.build());
                                db = new Notification_db_company(c);
                                // Saving the server's id here makes it a candidate for the maximum
                                // that doInBackground sends on the next broadcast.
                                db.addContact(new Notification_model(propObject.getString("name"),
                                        propObject.getString("place"), propObject.getString("Noti"), propObject.getString("dt"), propObject.getString("id")));
                                List<Notification_model> contacts = db.getAllContacts();
                                // NotiExistComp is set to "1" in the "BasawaEnterprises"
                                // preferences after each saved item.
                                sharedpreferences.edit().putString("NotiExistComp", "1").apply();
                                for (Notification_model cn : contacts) {
                                    String log = "Id: " + cn.getID() + " ,Name: " + cn.getname() + " ,noti: " + cn.getnoti() + cn.getdate();
                                    // Writing Contacts to log
                                    Log.d("Name: ", log);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.d("m in else re", "single");
                        // For one notification the stripped text ends with three braces: the
                        // Notification object's, the leftover POPS brace and the outer object's.
                        // For example {"Notification":{"name":"a"}}} becomes
                        // {"Notification":{"name":"a"}}].
                        jsonPrettyPrintString = jsonPrettyPrintString.replace("}}}", "}}]");
                        JSONObject obj = new JSONObject(jsonPrettyPrintString);
                        JSONObject propObject = obj.getJSONObject("Notification");
                        NotificationCompat.Builder builder =
                                new NotificationCompat.Builder(c);
                        Log.d("caretingnoti", "noti");
                        builder.setContentTitle(propObject.getString("name"));
                        builder.setSmallIcon(R.mipmap.ic_launcher);
                        builder.setContentText(propObject.getString("Noti"));

                        PendingIntent intent = PendingIntent.getActivity(c, 0, new Intent(c, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(intent);

                        NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

                        NotificationChannel mChannel = null;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                            mChannel.enableLights(true);
                            mChannel.setLightColor(Color.RED);
                            mChannel.enableVibration(true);
                            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                            mNotificationManager.createNotificationChannel(mChannel);
                        }
                        // The fixed id 1230909 makes a later single-item reply replace this
                        // notification on screen. A missing "place", "dt" or "id" key throws after
                        // the post, so the item is shown but not stored.
                        mNotificationManager.notify(1230909, builder.build());
                        db = new Notification_db_company(c);
                        db.addContact(new Notification_model(propObject.getString("name"),
                                propObject.getString("place"), propObject.getString("Noti"), propObject.getString("dt"), propObject.getString("id")));

                        sharedpreferences.edit().putString("NotiExistComp", "1").apply();


                    }


                } catch (JSONException e) {
                    // A reply that cannot be converted, or that lacks POPS or Notification, lands
                    // here and is only logged.
                    Log.d("error", "error");
                    Log.e("JSON exception", e.getMessage());
                    e.printStackTrace();
                }


            } else
                Log.d("false0", "tru");
            // result carries the same text as String.valueOf(resultsoap), including "null" after a
            // failed call.
            Log.d("result is omg", result);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
