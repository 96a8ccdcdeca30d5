/*
 * Reads entries of a to-pay list as three text fields, and toJson writes them back under the same
 * keys; parseReportListData maps each object of "items".
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A hospital stay to pay for: inHosTimeFlag, hosDeptName, insurance_card. */
public class ToPayListData
{
    private String inHosTimeFlag, hosDeptName, insuranceCard;

    public ToPayListData(JSONObject json)
    {
        inHosTimeFlag = JsonUtils.getStr(json, "inHosTimeFlag");
        hosDeptName = JsonUtils.getStr(json, "hosDeptName");
        insuranceCard = JsonUtils.getStr(json, "insurance_card");
    }

    /** The entries under "items"; never null. */
    public static List<ToPayListData> parseReportListData(JSONObject json)
    {
        List<ToPayListData> list = new ArrayList<ToPayListData>();
        // A missing "items" gives an empty list, and non-object entries are skipped.
        for (JSONObject o : Keys.list(json))
            list.add(new ToPayListData(o));
        return list;
    }

    public JSONObject toJson()
    {
        // Keys.json leaves out null fields, so a key absent when reading is also absent from the
        // output rather than written as null.
        return Keys.json("inHosTimeFlag", inHosTimeFlag, "hosDeptName", hosDeptName, "insurance_card", insuranceCard);
    }

    public String getInHosTimeFlag() { return inHosTimeFlag; }
    public String getHosDeptName() { return hosDeptName; }
}
