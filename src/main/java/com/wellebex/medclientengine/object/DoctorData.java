/*
 * Maps one doctor JSON object onto flat fields and writes it back with toJson. Each field tries
 * its own key first and a doctor-list name second, through Keys.str and Keys.num, so objects of
 * either shape can be read. parseDoctorListData wraps each object of "items" the same way. toJson
 * writes only the first names, so reading its output again gives the same fields, and
 * DoctorDataNew, which falls back to these names, can read it too.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A doctor. Reads the keys toJson writes (id, name, title, image, goodAt, expert, cost, depName,
 * depId, hosId, stored) and also the doctor-list names docId, mediLevel, headPhoto, isExpert.
 */
public class DoctorData
{
    private String ID, name, title, image, goodAt, cost, depName, depId, hosId;

    private int expert;

    private boolean stored;

    /** json may be null: every field is then empty. */
    public DoctorData(JSONObject json)
    {
        // Keys.str tries "id" before "docId", so an object carrying both keeps "id"; {"docId":"7"}
        // alone gives ID "7".
        ID = Keys.str(json, "id", "docId");
        name = JsonUtils.getStr(json, "name");
        title = Keys.str(json, "title", "mediLevel");
        image = Keys.str(json, "image", "headPhoto");
        goodAt = JsonUtils.getStr(json, "goodAt");
        // "isExpert" is consulted only when json is non-null and has no "expert" key at all, so a
        // present "expert" always wins whatever its value.
        expert = Keys.num(json, "expert", "isExpert");
        cost = JsonUtils.getStr(json, "cost");
        depName = JsonUtils.getStr(json, "depName");
        depId = JsonUtils.getStr(json, "depId");
        // "hid" is read only when "hosId" yields no text.
        hosId = Keys.str(json, "hosId", "hid");
        stored = JsonUtils.getBoolean(json, "stored");
    }

    /** The doctors under "items"; null when the answer has no "items". */
    public static List<DoctorData> parseDoctorListData(JSONObject json)
    {
        List<JSONObject> items = Keys.items(json);
        // An absent "items" gives null while an empty array gives an empty list, so callers must
        // check for null, unlike DoctorDataNew.parseToList.
        if (items == null)
            return null;
        List<DoctorData> list = new ArrayList<DoctorData>();
        for (JSONObject o : items)
            list.add(new DoctorData(o));
        return list;
    }

    public JSONObject toJson()
    {
        // Keys.json leaves out null strings, while expert and stored are primitives and are always
        // written, e.g. "expert":0, "stored":false.
        return Keys.json("id", ID, "name", name, "title", title, "image", image, "goodAt", goodAt, "expert", expert,
                "cost", cost, "depName", depName, "depId", depId, "hosId", hosId, "stored", stored);
    }

    public String getID() { return ID; }
    public void setID(String id) { ID = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getGoogAt() { return goodAt; }
    public void setGoogAt(String goodAt) { this.goodAt = goodAt; }
    public int getExpert() { return expert; }
    public void setExpert(int expert) { this.expert = expert; }
    public String getDepId() { return depId; }
    public void setDepId(String depId) { this.depId = depId; }
    public String getCost() { return cost; }
    public String getDepName() { return depName; }
    public String getHosId() { return hosId; }
    public boolean isStored() { return stored; }
    public void setStored(boolean stored) { this.stored = stored; }
}
