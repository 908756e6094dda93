/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope: only the members that the app calls.
 * dotNet writes the request's parameters in the method's namespace, as an ASMX service expects.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the response element: the service's ...Result. */
    public Object getResponse() {
        SoapObject response = (SoapObject) bodyIn;
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    /** Writes the SOAP 1.1 message that carries bodyOut. */
    public void write(XmlSerializer writer) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        writer.startDocument("utf-8", null);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope").startTag(ENV, "Body");
        writer.setPrefix(dotNet ? "" : "n0", request.namespace);
        writer.startTag(request.namespace, request.name);
        for (int i = 0; i < request.names.size(); i++) {
            String namespace = dotNet ? request.namespace : "";
            writer.startTag(namespace, request.names.get(i)).text(String.valueOf(request.values.get(i))).endTag(namespace, request.names.get(i));
        }
        writer.endTag(request.namespace, request.name);
        writer.endTag(ENV, "Body").endTag(ENV, "Envelope").endDocument();
    }
}
