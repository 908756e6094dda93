/*
 * Stand-in for ksoap2-android's SoapEnvelope, which no registry here serves: only the members that
 * the app calls. bodyOut is the request, bodyIn the parsed response element.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;

    /** Only VER11 is written, so the version needs no keeping. */
    public SoapEnvelope(int version) {
    }
}
