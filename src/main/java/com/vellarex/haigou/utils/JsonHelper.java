/*
 * Wraps org.json's opt methods so callers never have to catch JSONException. Each getter checks
 * for a null object or key and returns a default. The object and array getters also accept a JSON
 * string and parse it.
 */
package com.vellarex.haigou.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient reads of the server's JSON: nothing throws, a missing or null value (or a null object)
 * gives "", 0, false or null. Numbers and text are converted into each other; an object or array
 * may also come as JSON text.
 */
public class JsonHelper {

    /** null when the text is no JSON object. */
    public static JSONObject loadJSON(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject json, String key) {
        // isNull is checked first because optString would turn a JSON null into the text "null".
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        // optInt converts numeric text, so "12" gives 12; a missing or non-numeric value gives 0.
        return json == null || key == null ? 0 : json.optInt(key);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null || key == null ? 0 : json.optLong(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        // optBoolean also accepts the text "true" in any case.
        return json != null && key != null && json.optBoolean(key);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        // An index outside the array gives null, because opt returns null there.
        return array == null ? null : toObject(array.opt(index));
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null || key == null ? null : toObject(json.opt(key));
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        Object value = json == null || key == null ? null : json.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        // A string is parsed as an array; text that isn't a JSON array gives null.
        if (value instanceof String) {
            try {
                return new JSONArray((String) value);
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public static String getStringFromArray(JSONArray array, int index) {
        // isNull is also true for an index outside the array, so that case gives "".
        if (array == null || array.isNull(index)) {
            return "";
        }
        return array.optString(index, "");
    }

    private static JSONObject toObject(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return value instanceof String ? loadJSON((String) value) : null;
    }
}
