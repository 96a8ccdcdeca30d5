package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A choice of a hospital category list: cate_txt (shown), cate_value (an integer as text). */
public class TypeData
{
    private String cate_txt, cate_value;

    /**
     * An empty choice for the setter; only cate_txt can be set, so cate_value stays null.
     */
    public TypeData()
    {
    }

    public TypeData(JSONObject json)
    {
        cate_txt = JsonUtils.getStr(json, "cate_txt");
        // Kept as text. A caller converting it to a number must allow for null when the key is
        // missing.
        cate_value = JsonUtils.getStr(json, "cate_value");
    }

    /** The choices under "items"; never null. */
    public static List<TypeData> parseToList(JSONObject json)
    {
        List<TypeData> list = new ArrayList<TypeData>();
        for (JSONObject o : Keys.list(json))
            list.add(new TypeData(o));
        return list;
    }

    public String getCate_txt() { return cate_txt; }
    public void setCate_txt(String cate_txt) { this.cate_txt = cate_txt; }
    public String getCate_value() { return cate_value; }
}
