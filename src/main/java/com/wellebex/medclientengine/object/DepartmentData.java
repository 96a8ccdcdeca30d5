package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A department or section: id, name, deptId, deptName, sectId, sectName, sectSummary, cost,
 * address. A missing deptId or deptName falls back to id or name, and name to deptName.
 */
public class DepartmentData
{
    private String ID, name, deptId, deptName, sectId, sectName, sectSummary, cost, address;

    /**
     * An empty department for the setters; every field starts null.
     */
    public DepartmentData()
    {
    }

    /** json may be null: every field is then empty. */
    public DepartmentData(JSONObject json)
    {
        ID = JsonUtils.getStr(json, "id");
        // name and deptName fall back to each other, so when only one key is sent both fields hold
        // the same text.
        name = Keys.str(json, "name", "deptName");
        // deptId falls back to id, but ID is read from "id" alone and never from "deptId".
        deptId = Keys.str(json, "deptId", "id");
        deptName = Keys.str(json, "deptName", "name");
        sectId = JsonUtils.getStr(json, "sectId");
        sectName = JsonUtils.getStr(json, "sectName");
        sectSummary = JsonUtils.getStr(json, "sectSummary");
        cost = JsonUtils.getStr(json, "cost");
        address = JsonUtils.getStr(json, "address");
    }

    /** The departments under "items"; never null. */
    public static List<DepartmentData> parseDepartmentListData(JSONObject json)
    {
        List<DepartmentData> list = new ArrayList<DepartmentData>();
        // Non-object entries of "items" are skipped, and a missing "items" gives an empty list.
        for (JSONObject o : Keys.list(json))
            list.add(new DepartmentData(o));
        return list;
    }

    public JSONObject toJson()
    {
        // Fallback values go out under both keys. For example, {"id":"7","name":"A"} writes back
        // with deptId "7" and deptName "A" as well.
        return Keys.json("id", ID, "name", name, "deptId", deptId, "deptName", deptName, "sectId", sectId,
                "sectName", sectName, "sectSummary", sectSummary, "cost", cost, "address", address);
    }

    public String getID() { return ID; }
    public void setID(String id) { ID = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDeptId() { return deptId; }
    public void setDeptId(String deptId) { this.deptId = deptId; }
    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
    public String getSectId() { return sectId; }
    public String getSectName() { return sectName; }
    public String getSectSummary() { return sectSummary; }
    public String getCost() { return cost; }
    public String getAddress() { return address; }
}
