package com.wellebex.medclientengine.object;

import org.json.JSONObject;

/**
 * The older patient shape (id, name, card, idNum, phone, sex, cardType) over PatientDataNew's
 * fields: name is patientName, card the hospital card, ID the ID-card number.
 */
public class PatientData extends PatientDataNew
{
    private static final long serialVersionUID = 1L;

    /**
     * An empty patient for the setters; every field is null.
     */
    public PatientData()
    {
    }

    public PatientData(JSONObject json)
    {
        super(json);
    }

    /** Both key sets, so a reader of either shape finds the patient. */
    public JSONObject toJson()
    {
        // Every value goes out under both its older and newer key. PatientDataNew reads the newer
        // key first, so the output reads back as the same patient in either class.
        return Keys.json("id", patId, "name", patientName, "card", hosPatCardNo, "idNum", cardNo, "phone", phoneNo,
                "sex", sex, "cardType", hosPatCardType, "patId", patId, "patientName", patientName, "cardNo", cardNo,
                "phoneNo", phoneNo, "hosPatCardNo", hosPatCardNo, "hosPatCardType", hosPatCardType,
                "hosMedCard", hosMedCard, "psvFlag", psvFlag);
    }

    public void setId(String id) { patId = id; }
    /**
     * ID here is the ID-card number (cardNo), not patId. setId and setID change different fields.
     */
    public String getID() { return cardNo; }
    public void setID(String idNum) { cardNo = idNum; }
    public String getName() { return patientName; }
    public void setName(String name) { patientName = name; }
    public String getCard() { return hosPatCardNo; }
    public void setCard(String card) { hosPatCardNo = card; }
    public void setPhone(String phone) { phoneNo = phone; }
    public void setSex(String sex) { this.sex = sex; }
    /**
     * Stored as text, so 2 becomes "2", matching hosPatCardType as read from JSON.
     */
    public void setCardType(int cardType) { hosPatCardType = String.valueOf(cardType); }
}
