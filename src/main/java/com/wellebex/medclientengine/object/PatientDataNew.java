package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A patient: patId, patientName, cardNo (ID card), phoneNo, sex, hosPatCardNo (hospital card),
 * hosPatCardType, hosMedCard, psvFlag ("Y" when verified). The older key names id, name, idNum,
 * phone, card and cardType are read as well. PatientData, the older shape, extends this class
 * and shares its fields, so a patient made as PatientData passes for either type.
 */
public class PatientDataNew implements Serializable
{
    /**
     * Fixed, so adding fields keeps patients serialized earlier readable; changing it makes them
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Package-private so PatientData can read and set them directly, and both shapes share one set
     * of fields.
     */
    String patId, patientName, cardNo, phoneNo, sex, hosPatCardNo, hosPatCardType, hosMedCard, psvFlag;

    /**
     * Package-private, so outside this package an empty patient can only be made through
     * PatientData.
     */
    PatientDataNew()
    {
    }

    public PatientDataNew(JSONObject json)
    {
        // Each field takes the newer key first and the older one only when the newer gives null.
        // When JSON carries both keys, the newer wins.
        patId = Keys.str(json, "patId", "id");
        patientName = Keys.str(json, "patientName", "name");
        cardNo = Keys.str(json, "cardNo", "idNum");
        phoneNo = Keys.str(json, "phoneNo", "phone");
        sex = JsonUtils.getStr(json, "sex");
        hosPatCardNo = Keys.str(json, "hosPatCardNo", "card");
        hosPatCardType = Keys.str(json, "hosPatCardType", "cardType");
        hosMedCard = JsonUtils.getStr(json, "hosMedCard");
        psvFlag = JsonUtils.getStr(json, "psvFlag");
    }

    public String getPatId() { return patId; }
    public String getPatientName() { return patientName; }
    public String getCardNo() { return cardNo; }
    public String getPhoneNo() { return phoneNo; }
    public String getSex() { return sex; }
    public String getHosPatCardNo() { return hosPatCardNo; }
    public String getHosPatCardType() { return hosPatCardType; }
    public String getHosMedCard() { return hosMedCard; }
    public String getPsvFlag() { return psvFlag; }
}
