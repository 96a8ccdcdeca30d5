package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One shift of a schedule (id, date, day, shift, cost, remain, status, desc), as the app's
 * activity.register.ScheduleData, with two list parsers: parseScheduleData gives 2 entries a day
 * (shift 1 morning, shift 2 afternoon), parseScheduleDataFiveColumn the day's 5 entries as sent.
 */
public class ScheduleData
{
    /** One bookable slot: "taken" 1 marks it as booked. */
    public static class Index
    {
        private int index;

        public String time;

        public boolean hasTaken;

        Index(JSONObject json)
        {
            index = JsonUtils.getInt(json, "index");
            time = JsonUtils.getStr(json, "time");
            // Any other value of "taken", or none, counts as free.
            hasTaken = JsonUtils.getInt(json, "taken") == 1;
        }

        public int getIndex() { return index; }
        public String getTime() { return time; }
    }

    private String ID, date, day, desc;

    private int shift, remain, status;

    private float cost;

    /**
     * Only parseScheduleData2 fills this; the constructors leave it empty.
     */
    private List<Index> indies = new ArrayList<Index>();

    public ScheduleData()
    {
    }

    /** json may be null: every field is then empty. */
    public ScheduleData(JSONObject json)
    {
        ID = JsonUtils.getStr(json, "id");
        date = JsonUtils.getStr(json, "date");
        day = JsonUtils.getStr(json, "day");
        shift = JsonUtils.getInt(json, "shift");
        cost = JsonUtils.getFloat(json, "cost");
        remain = JsonUtils.getInt(json, "remain");
        // "state" is read only when "status" is absent.
        status = Keys.num(json, "status", "state");
        desc = JsonUtils.getStr(json, "desc");
    }

    /** The schedule at the top level of json with its slots from "items" (none when absent). */
    public static ScheduleData parseScheduleData2(JSONObject json)
    {
        // The schedule fields come from the same object that holds "items".
        ScheduleData sd = new ScheduleData(json);
        List<JSONObject> items = Keys.items(json);
        if (items != null)
            for (JSONObject o : items)
                sd.indies.add(new Index(o));
        return sd;
    }

    /** "items" holds one array a day; each day gives [morning, afternoon], null where that shift is missing. */
    public static List<ScheduleData> parseScheduleData(JSONObject json)
    {
        List<ScheduleData> data = new ArrayList<ScheduleData>();
        JSONArray days = JsonUtils.getJsonArray(json, "items");
        for (int i = 0; days != null && i < days.length(); i++)
        {
            // Each array day adds exactly two entries, so entries 2d and 2d+1 are that day's
            // morning and afternoon. For example, [[{"shift":2}]] gives [null, afternoon].
            ScheduleData[] pair = new ScheduleData[2];
            List<JSONObject> shifts = Keys.objects(days.optJSONArray(i));
            // A day that is not an array adds nothing, so later days move up by two.
            if (shifts == null)
                continue;
            for (JSONObject o : shifts)
            {
                int s = JsonUtils.getInt(o, "shift");
                // Other shift values are dropped, and a later entry with the same shift replaces
                // the earlier one.
                if (s == 1 || s == 2)
                    pair[s - 1] = new ScheduleData(o);
            }
            data.add(pair[0]);
            data.add(pair[1]);
        }
        return data;
    }

    /** "items" holds one array a day; each day gives its first 5 entries by position, null where missing. */
    public static List<ScheduleData> parseScheduleDataFiveColumn(JSONObject json)
    {
        List<ScheduleData> data = new ArrayList<ScheduleData>();
        JSONArray days = JsonUtils.getJsonArray(json, "items");
        for (int i = 0; days != null && i < days.length(); i++)
        {
            JSONArray day = days.optJSONArray(i);
            if (day == null)
                continue;
            // Each array day adds exactly 5 entries, positions 5d to 5d+4. Entries past the fifth
            // are ignored, and a non-array day adds none.
            for (int j = 0; j < 5; j++)
                data.add(day.optJSONObject(j) == null ? null : new ScheduleData(day.optJSONObject(j)));
        }
        return data;
    }

    public String getID() { return ID; }
    public String getDate() { return date; }
    public String getDay() { return day; }
    public int getShift() { return shift; }
    public float getCost() { return cost; }
    public int getRemain() { return remain; }
    public int getState() { return status; }
    public List<Index> getIndies() { return indies; }

    /** The server's "desc", else "余N" while places remain, else null. */
    public String getDesc()
    {
        // With no "desc", remain 3 gives "余3", and remain 0 or below gives null.
        return desc != null ? desc : remain > 0 ? "余" + remain : null;
    }
}
