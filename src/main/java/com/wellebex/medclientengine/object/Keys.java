package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reading helpers shared by the data classes. */
final class Keys
{
    /** The first of keys present as text, else null. */
    static String str(JSONObject json, String... keys)
    {
        for (String k : keys)
        {
            // A key whose value yields null is passed over, and the next key is tried.
            String v = JsonUtils.getStr(json, k);
            if (v != null)
                return v;
        }
        return null;
    }

    /** json[key] as int, or json[alt] when key is absent. */
    static int num(JSONObject json, String key, String alt)
    {
        // Only an absent key switches to alt. A key present with any value is still read, and a
        // null json reads key. For example, {"isExpert":1} read with key "expert" and alt
        // "isExpert" gives 1.
        return JsonUtils.getInt(json, json != null && !json.has(key) ? alt : key);
    }

    /** The objects of json["items"] (other entries skipped); null when there is no such array. */
    static List<JSONObject> items(JSONObject json)
    {
        return objects(JsonUtils.getJsonArray(json, "items"));
    }

    static List<JSONObject> objects(JSONArray array)
    {
        if (array == null)
            return null;
        List<JSONObject> list = new ArrayList<JSONObject>();
        // optJSONObject gives null for JSON null and for non-objects, so those positions are
        // dropped and later objects move up.
        for (int i = 0; i < array.length(); i++)
            if (array.optJSONObject(i) != null)
                list.add(array.optJSONObject(i));
        return list;
    }

    /** items(json), or an empty list. */
    static List<JSONObject> list(JSONObject json)
    {
        List<JSONObject> l = items(json);
        // Each call on a missing "items" returns a new list, so callers may add to it.
        return l == null ? new ArrayList<JSONObject>() : l;
    }

    /** A JSON object from alternating keys and values (null values left out). */
    static JSONObject json(Object... kv)
    {
        JSONObject json = new JSONObject();
        // kv needs an even length with String keys at even positions. An odd length throws
        // ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
        for (int i = 0; i < kv.length; i += 2)
            JsonUtils.put(json, (String) kv[i], kv[i + 1]);
        return json;
    }
}
