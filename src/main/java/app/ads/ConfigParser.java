package app.ads;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads an online parameter (a JSON object as text) into a map of its members as strings.
 */
public class ConfigParser {

    /** The members of the object as strings; empty or bad text gives an empty map, never null. */
    public static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(text)) {
            return map;
        }
        try {
            JSONObject root = new JSONObject(text);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, root.optString(key));
            }
        } catch (Exception e) {
            map.clear();
        }
        return map;
    }

    /** A member as text, null when it is missing or JSON null. */
    static String text(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    /** A JSON array as strings, null for a null array. */
    static String[] strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }
}
