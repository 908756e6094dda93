/*
 * Stand-in for ksoap2-android's SoapObject: a named element with ordered properties, each a
 * SoapPrimitive, a nested SoapObject or a request value.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only ordered names and values, unlike ksoap2's SoapObject, which also holds attributes and
 * finds properties by name.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append("{");
        for (int i = 0; i < names.size(); i++) {
            text.append(names.get(i)).append("=").append(values.get(i)).append("; ");
        }
        return text.append("}").toString();
    }
}
