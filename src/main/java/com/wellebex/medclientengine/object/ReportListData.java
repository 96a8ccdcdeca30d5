/*
 * Reads report-list entries: five text fields plus the auditor, which is parsed as a full
 * DoctorData from "auditDoctor". toJson writes the same keys back but reduces the auditor to its
 * name.
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A report: name, checkTime, checkSample, collectionTime, url, auditDoctor{name}. */
public class ReportListData
{
    private String name, checkTime, checkSample, collectionTime, url;

    private DoctorData auditDoctor;

    public ReportListData(JSONObject json)
    {
        name = JsonUtils.getStr(json, "name");
        checkTime = JsonUtils.getStr(json, "checkTime");
        checkSample = JsonUtils.getStr(json, "checkSample");
        collectionTime = JsonUtils.getStr(json, "collectionTime");
        url = JsonUtils.getStr(json, "url");
        // DoctorData is built even when "auditDoctor" is missing, which keeps auditDoctor non-null
        // for getAuditDoctor and for toJson.
        auditDoctor = new DoctorData(JsonUtils.getJson(json, "auditDoctor"));
    }

    /** The reports under "items"; never null. */
    public static List<ReportListData> parseReportListData(JSONObject json)
    {
        List<ReportListData> list = new ArrayList<ReportListData>();
        // Non-object entries are skipped, and a missing "items" gives an empty list.
        for (JSONObject o : Keys.list(json))
            list.add(new ReportListData(o));
        return list;
    }

    public JSONObject toJson()
    {
        // Only the auditor's name is written, so a report read back from this JSON has an auditor
        // whose other fields come from absent keys; a null name leaves "auditDoctor":{}.
        return Keys.json("name", name, "checkTime", checkTime, "checkSample", checkSample, "collectionTime",
                collectionTime, "url", url, "auditDoctor", Keys.json("name", auditDoctor.getName()));
    }

    public String getName() { return name; }
    public String getCheckTime() { return checkTime; }
    public String getCheckSample() { return checkSample; }
    public String getCollectionTime() { return collectionTime; }
    public String getUrl() { return url; }
    /** Never null; its name is null when the report names no auditor. */
    public DoctorData getAuditDoctor() { return auditDoctor; }
}
