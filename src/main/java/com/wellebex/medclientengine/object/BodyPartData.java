package com.wellebex.medclientengine.object;

import android.graphics.PointF;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A body part: its name and its outline "points" ([{x, y}...], image coordinates). */
public class BodyPartData
{
    public String name;

    public List<PointF> listPoints = new ArrayList<PointF>();

    private final JSONObject json;

    public BodyPartData(JSONObject json)
    {
        // The same object is kept, not a copy, so toJson returns it and any later change to it
        // shows through.
        this.json = json;
        name = JsonUtils.getStr(json, "name");
        // A missing "points" array leaves listPoints empty, and non-object entries are skipped.
        List<JSONObject> list = Keys.objects(JsonUtils.getJsonArray(json, "points"));
        if (list != null)
            for (JSONObject p : list)
                listPoints.add(new PointF(JsonUtils.getFloat(p, "x"), JsonUtils.getFloat(p, "y")));
    }

    /** The JSON it was read from. */
    public JSONObject toJson()
    {
        return json;
    }
}
