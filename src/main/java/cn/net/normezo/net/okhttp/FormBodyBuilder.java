/*
 * Collects form fields as two parallel lists in insertion order. A name added twice keeps both
 * entries, and add returns this for chaining.
 */
package cn.net.normezo.net.okhttp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The form fields of a request (HmRequestParams), kept in order for an OkHttp form body.
 */
public class FormBodyBuilder implements Serializable {
    private final List<String> names = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public FormBodyBuilder add(String name, String value) {
        names.add(name);
        values.add(value);
        return this;
    }
}
