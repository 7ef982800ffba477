// Stand-in for the GNS client library's CanonicalJSON: one text for a JSON object, keys sorted.
package edu.umass.cs.gnscommon.utils;

import java.util.TreeSet;

import org.json.JSONObject;

public class CanonicalJSON {

    public static String getCanonicalForm(JSONObject json) {
        StringBuilder text = new StringBuilder("{");
        for (String key : new TreeSet<String>(json.keySet())) {
            if (text.length() > 1) {
                text.append(",");
            }
            text.append(JSONObject.quote(key)).append(":").append(JSONObject.quote(json.get(key).toString()));
        }
        return text.append("}").toString();
    }
}
