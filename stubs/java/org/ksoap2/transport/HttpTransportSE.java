/*
 * Stand-in for ksoap2-android's HttpTransportSE: posts the envelope's request as a SOAP 1.1
 * message with its SOAPAction header and parses the reply into envelope.bodyIn.
 *
 * Here the calls go to this machine: the system property soap.base.url (for example
 * http://127.0.0.1:8089) gives scheme, host and port, and the URL that the app names keeps only
 * its path. Without the setting a call fails as an unreachable service does.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class HttpTransportSE {
    public static final String BASE_URL_SETTING = "soap.base.url";

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        String base = System.getProperty(BASE_URL_SETTING);
        if (base == null || base.isEmpty()) {
            throw new IOException(BASE_URL_SETTING + " is not set: no SOAP service to call");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base.replaceAll("/+$", "") + URI.create(url).getRawPath()).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            XmlSerializer writer = XmlPullParserFactory.newInstance().newSerializer();
            writer.setOutput(out, "utf-8");
            ((SoapSerializationEnvelope) envelope).write(writer);
            writer.flush();
        }
        // A SOAP fault comes with status 500.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + connection.getURL());
        }
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "utf-8");
            do {
                parser.nextTag();
            } while (!("Body".equals(parser.getName()) && SoapEnvelope.ENV.equals(parser.getNamespace())));
            parser.nextTag();
            Object response = read(parser);
            envelope.bodyIn = response instanceof SoapObject ? response : new SoapObject(parser.getNamespace(), parser.getName());
        }
    }

    /** An element with child elements becomes a SoapObject, one with text only a SoapPrimitive. */
    private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                object.addProperty(parser.getName(), read(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return object != null ? object : new SoapPrimitive(text.toString());
    }
}
