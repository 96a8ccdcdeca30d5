package com.medutilities;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Null-safe JSON reads and writes: nothing here throws. */
public class JsonUtils
{
    /** null for a null object, a missing key or a JSON null; other values as text (numbers, nested JSON). */
    public static String getStr(JSONObject json, String key)
    {
        Object o = json == null ? null : json.opt(key);
        // JSONObject.NULL is a non-null sentinel, so without this check a JSON null would come
        // back as the text "null".
        return o == null || o == JSONObject.NULL ? null : o.toString();
    }

    public static int getInt(JSONObject json, String key)
    {
        // A missing key or a non-numeric value gives 0. A numeric string such as "12" gives 12.
        return json == null ? 0 : json.optInt(key);
    }

    public static long getLong(JSONObject json, String key)
    {
        return json == null ? 0 : json.optLong(key);
    }

    public static float getFloat(JSONObject json, String key)
    {
        // The explicit default makes a missing key give 0 rather than NaN.
        return json == null ? 0 : (float) json.optDouble(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key)
    {
        return getBoolean(json, key, false);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defValue)
    {
        return json == null ? defValue : json.optBoolean(key, defValue);
    }

    public static JSONObject getJson(JSONObject json, String key)
    {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONObject getJson(JSONArray array, int index)
    {
        // An index out of range gives null as well.
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONArray getJsonArray(JSONObject json, String key)
    {
        return json == null ? null : json.optJSONArray(key);
    }

    /** Stores value (a null value drops the key; arrays and collections become a JSONArray) and returns json. */
    public static JSONObject put(JSONObject json, String key, Object value)
    {
        // Returning null for a null json lets chained puts go on without throwing.
        if (json == null)
            return null;
        try
        {
            // Only arrays and collections are wrapped; other values are stored as they are. A
            // non-finite double throws here, is printed and is not stored.
            json.put(key, value instanceof Object[] || value instanceof Collection ? JSONObject.wrap(value) : value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return json;
    }
}
