/*
 * Holds one doctor schedule entry read from server JSON and, when built by parseScheduleData2, its
 * list of numbered time slots. The constructor copies scalar fields by key, parseScheduleData2
 * adds slots from an "items" array of objects, and parseScheduleData instead reads "items" as rows
 * of five entries. toJson writes the scalar fields back under the same keys and leaves out the
 * slot list.
 */
package com.wellebex.gxqrmyy.activity.register;

import com.medutilities.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleData implements Serializable
{
    private static final long serialVersionUID = -9021197825911646206L;

    /**
     * One numbered slot with its time and a taken flag.
     */
    public static class Index implements Serializable
    {
        private int   index;

        public String time;

        public boolean hasTaken;

        Index(JSONObject json)
        {
            // A null object leaves index 0, time null and hasTaken false; only a "taken" value of
            // exactly 1 marks the slot as taken.
            if (json == null)
                return;
            index = JsonUtils.getInt(json, "index");
            time = JsonUtils.getStr(json, "time");
            hasTaken = JsonUtils.getInt(json, "taken") == 1;
        }
        public int getIndex() {
			return index;
		}
        public String getTime() {
			return time;
		}
    }

    private String         ID          = null;

    private String         date        = null;

    private String         day         = null;

    /**
     * The constructor assigns every field except indies, so these initial values are replaced by
     * whatever the JSON lookups return.
     */
    private int            shift       = ScheduleConstants.SCHEDULE_SHIFT_ALL;

    private float          cost        = 0;

    private int            remain      = 0;

    private int            total       = 0;
    
    private int			   status      = ScheduleConstants.SCHEDULE_STATE_NONE;
    
    /**
     * Set only through setIndies; parseScheduleData2 fills it, and objects built only by the
     * constructor keep it null.
     */
    private List<Index>    indies;

	/**
	 * Returns null when json has no "items" array; otherwise each entry that getJson returns as an
	 * object becomes an Index and the rest are skipped, so 4 entries with one non-object give 3
	 * slots.
	 */
	public static ScheduleData parseScheduleData2(JSONObject json) 
	{
		ScheduleData sd = new ScheduleData(json);
		JSONArray  items = JsonUtils.getJsonArray(json, "items");
		if (items == null)
			return null;
		List<Index> indies = new ArrayList<Index>();
		if (items != null)
			for (int i = 0, count = items.length(); i < count; i++) {
				JSONObject item = JsonUtils.getJson(items, i);
				if (item != null)
					indies.add(new Index(item));
			}
		sd.setIndies(indies);
		return sd;
	}
    /**
     * Expects "items" to hold arrays; entries that are not arrays are skipped, and each array row
     * adds exactly five elements, so the result size is five times the number of array rows.
     */
    public static List<ScheduleData> parseScheduleData(JSONObject json)
    {
    	
        JSONArray jAry = JsonUtils.getJsonArray(json, "items");
        if (jAry == null)
            return null;
        List<ScheduleData> data = new ArrayList<ScheduleData>();
        if (jAry != null)
        {
            for (int i = 0, count = jAry.length(); i < count; i++)
            {
                JSONArray ary = jAry.optJSONArray(i);
                if (ary == null)
                    continue;

                // five slots per day, missing ones added as null
                JSONObject json0 = ary.optJSONObject(0);
                // Objects past position 4 are ignored; with 2 rows, one holding 3 objects, the
                // list has 10 elements and elements 3 and 4 are null.
                data.add(json0 == null ? null : new ScheduleData(json0));
                JSONObject json1 = ary.optJSONObject(1);
                data.add(json1 == null ? null : new ScheduleData(json1));
                JSONObject json2 = ary.optJSONObject(2);
                data.add(json2 == null ? null : new ScheduleData(json2));
                JSONObject json3 = ary.optJSONObject(3);
                data.add(json3 == null ? null : new ScheduleData(json3));
                JSONObject json4 = ary.optJSONObject(4);
                data.add(json4 == null ? null : new ScheduleData(json4));
            }
        }
        return data;
    }

    public ScheduleData(JSONObject json)
    {
        this.ID    = JsonUtils.getStr(json, "id");
        this.date  = JsonUtils.getStr(json, "date");
        this.day   = JsonUtils.getStr(json, "day");
        this.shift = JsonUtils.getInt(json, "shift");
        this.cost  = JsonUtils.getFloat(json, "cost");
        this.remain= JsonUtils.getInt(json, "remain");
        this.status= JsonUtils.getInt(json, "status");
        // The "res_no" key fills total.
        this.total = JsonUtils.getInt(json, "res_no");
    }

    public float getCost()
    {
        return cost;
    }

    public String getDate()
    {
        return date;
    }

    public String getDay()
    {
        return day;
    }

    public String getDesc()
    {
        // Returns null when nothing remains, otherwise "余" plus the count, as in "余5" for remain
        // 5.
        return remain == 0 ? null : "余" + getRemain();
    }

    public String getID()
    {
        return ID;
    }

    public List<Index> getIndies() {
        return indies;
    }
    
    public int getRemain()
    {
        return remain;
    }

    public int getShift()
    {
        return shift;
    }

    public int getState()
    {
        return status;
    }

    public int getTotal()
    {
        return total;
    }

    public void setIndies(List<Index> indies)
    {
        this.indies = indies;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("id", ID);
            json.put("date", date);
            json.put("day", day);
            json.put("shift", shift);
            json.put("cost", cost);
            json.put("remain", remain);
            json.put("status", status);
            json.put("res_no", total);
        }
        catch (JSONException e)
        {
            // A JSONException is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }
}
