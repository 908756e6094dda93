/*
 * Stand-in for ksoap2-android's SoapPrimitive: the text of an element that holds no elements.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
