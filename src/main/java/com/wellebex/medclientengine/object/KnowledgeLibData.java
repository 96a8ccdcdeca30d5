package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A knowledge board: id, name. Gson writes it as {"id", "name"}, the field names. */
public class KnowledgeLibData
{
    private String id, name;

    public KnowledgeLibData(JSONObject json)
    {
        id = JsonUtils.getStr(json, "id");
        name = JsonUtils.getStr(json, "name");
    }

    /** The boards of array; never null. */
    public static List<KnowledgeLibData> parseKnowledgeLibListData(JSONArray array)
    {
        List<KnowledgeLibData> list = new ArrayList<KnowledgeLibData>();
        // A null array, or one with no objects, gives an empty list; non-object entries are
        // skipped.
        List<JSONObject> items = Keys.objects(array);
        if (items != null)
            for (JSONObject o : items)
                list.add(new KnowledgeLibData(o));
        return list;
    }

    public JSONObject toJson()
    {
        // These are the same keys the constructor reads, so the output parses back to an equal
        // board.
        return Keys.json("id", id, "name", name);
    }

    public String getId() { return id; }
    public String getName() { return name; }
}
