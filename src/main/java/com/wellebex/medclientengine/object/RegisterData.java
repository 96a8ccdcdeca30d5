/*
 * Flattens one registration's nested objects into fields, and toJson rebuilds the nested server
 * shape from them. Each expect value picks its source separately through in(): "expect" when it
 * has that key, else the top level. Patient values accept both this class's names and
 * PatientDataNew's names. Because toJson always writes the expect values inside "expect", reading
 * its output back takes every one of them from there.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import org.json.JSONObject;

/**
 * A registration as the server keeps it: id, password, created, status, regType, order_status,
 * hid, insurance_card, hospital{name}, department{name, address}, doctor{name, title},
 * expect{date, day, time, shift, index, serviceFee, regFee, cost} and patient{name, phone, card,
 * sex}. An expect value missing there is read from the top level (the app adds "cost" there).
 */
public class RegisterData
{
    private String ID, password, xdTime, regType, hospId, insuranceCard, hospName, depName, depAddress, drName,
            drTitle, date, day, time, serviceFee, regFee, cost, name, phone, card, sex;

    /**
     * status and order_status are kept as ints from "status" and "order_status"; shift and index
     * come from the expect source.
     */
    private int status, orderStatus, shift, index;

    public RegisterData()
    {
    }

    public RegisterData(JSONObject json)
    {
        ID = JsonUtils.getStr(json, "id");
        password = JsonUtils.getStr(json, "password");
        xdTime = JsonUtils.getStr(json, "created");
        status = JsonUtils.getInt(json, "status");
        regType = JsonUtils.getStr(json, "regType");
        orderStatus = JsonUtils.getInt(json, "order_status");
        hospId = JsonUtils.getStr(json, "hid");
        insuranceCard = JsonUtils.getStr(json, "insurance_card");
        hospName = JsonUtils.getStr(JsonUtils.getJson(json, "hospital"), "name");
        // Each nested object is fetched once and then read for two keys.
        JSONObject dep = JsonUtils.getJson(json, "department"), doc = JsonUtils.getJson(json, "doctor");
        depName = JsonUtils.getStr(dep, "name");
        depAddress = JsonUtils.getStr(dep, "address");
        drName = JsonUtils.getStr(doc, "name");
        drTitle = JsonUtils.getStr(doc, "title");
        JSONObject ex = JsonUtils.getJson(json, "expect");
        // Sources are chosen per key: {"expect":{"date":"d"},"cost":"12"} gives date "d" from
        // expect and cost "12" from the top level, since expect lacks "cost".
        date = JsonUtils.getStr(in(ex, json, "date"), "date");
        day = JsonUtils.getStr(in(ex, json, "day"), "day");
        time = JsonUtils.getStr(in(ex, json, "time"), "time");
        shift = JsonUtils.getInt(in(ex, json, "shift"), "shift");
        index = JsonUtils.getInt(in(ex, json, "index"), "index");
        serviceFee = JsonUtils.getStr(in(ex, json, "serviceFee"), "serviceFee");
        regFee = JsonUtils.getStr(in(ex, json, "regFee"), "regFee");
        cost = JsonUtils.getStr(in(ex, json, "cost"), "cost");
        JSONObject pat = JsonUtils.getJson(json, "patient");
        // The PatientDataNew names are used only when the shorter ones yield no text; e.g. a
        // patient {"patientName":"x"} gives name "x".
        name = Keys.str(pat, "name", "patientName");
        phone = Keys.str(pat, "phone", "phoneNo");
        card = Keys.str(pat, "card", "hosPatCardNo");
        sex = JsonUtils.getStr(pat, "sex");
    }

    /**
     * Tests presence with has rather than by value, so a key present in expect is never looked up
     * at the top level; a null inner always falls back to outer.
     */
    private static JSONObject in(JSONObject inner, JSONObject outer, String key)
    {
        return inner != null && inner.has(key) ? inner : outer;
    }

    public JSONObject toJson()
    {
        // Nested objects are always written, even when all their fields are null, so e.g.
        // "hospital":{} appears; the int fields are always written too.
        return Keys.json("id", ID, "password", password, "created", xdTime, "status", status, "regType", regType,
                "order_status", orderStatus, "hid", hospId, "insurance_card", insuranceCard,
                "hospital", Keys.json("name", hospName),
                "department", Keys.json("name", depName, "address", depAddress),
                "doctor", Keys.json("name", drName, "title", drTitle),
                "expect", Keys.json("date", date, "day", day, "time", time, "shift", shift, "index", index,
                        "serviceFee", serviceFee, "regFee", regFee, "cost", cost),
                "patient", Keys.json("name", name, "phone", phone, "card", card, "sex", sex));
    }

    public String getID() { return ID; }
    public String getPassword() { return password; }
    public String getXdTime() { return xdTime; }
    public int getStatus() { return status; }
    public String getRegType() { return regType; }
    public int getorder_status() { return orderStatus; }
    public String getHospId() { return hospId; }
    public String getInsuranceCard() { return insuranceCard; }
    public String getHospName() { return hospName; }
    public String getDepName() { return depName; }
    public String getDepAddress() { return depAddress; }
    public String getDrName() { return drName; }
    public String getDrTitle() { return drTitle; }
    public String getDate() { return date; }
    public String getDay() { return day; }
    public String getTime() { return time; }
    public int getShift() { return shift; }
    public int getIndex() { return index; }
    public String getService_fee() { return serviceFee; }
    public String getReg_fee() { return regFee; }
    public String getCost() { return cost; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getCard() { return card; }
    public String getSex() { return sex; }
}
