/*
 * Reads one doctor-list entry, preferring the list's key names and falling back to DoctorData's
 * names, so it also reads DoctorData.toJson output. parseToList builds one instance per object of
 * "items".
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A doctor of the doctor list (docId, name, headPhoto, goodAt, mediLevel, isExpert; DoctorData's names also read). */
public class DoctorDataNew
{
    private String docId, name, headPhoto, goodAt, mediLevel;

    private int isExpert;

    public DoctorDataNew(JSONObject json)
    {
        // {"id":"7"} without "docId" gives docId "7"; with both present, "docId" wins.
        docId = Keys.str(json, "docId", "id");
        name = JsonUtils.getStr(json, "name");
        headPhoto = Keys.str(json, "headPhoto", "image");
        goodAt = JsonUtils.getStr(json, "goodAt");
        mediLevel = Keys.str(json, "mediLevel", "title");
        // Reads "expert" only when json is non-null and lacks "isExpert".
        isExpert = Keys.num(json, "isExpert", "expert");
    }

    /** The doctors under "items"; never null. */
    public static List<DoctorDataNew> parseToList(JSONObject json)
    {
        List<DoctorDataNew> list = new ArrayList<DoctorDataNew>();
        // Keys.list yields an empty list when "items" is missing and skips entries that are not
        // objects.
        for (JSONObject o : Keys.list(json))
            list.add(new DoctorDataNew(o));
        return list;
    }

    public String getDocId() { return docId; }
    public String getName() { return name; }
    public String getHeadPhoto() { return headPhoto; }
    public String getGoodAt() { return goodAt; }
    public String getMediLevel() { return mediLevel; }
    public int getIsExpert() { return isExpert; }
}
