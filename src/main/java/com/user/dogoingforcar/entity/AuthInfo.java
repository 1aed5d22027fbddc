/*
 * Holds a driver's verification record and builds it from a JSON object string whose keys match
 * the field names one to one.
 */
package com.user.dogoingforcar.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfo {

    public String DriverLicense;
    public String DriverLicensePicURL;
    public String QualificationsLicense;
    public String QualificationsPicURL;
    public String TruckTeamId;
    public String PlateNumber;
    public String TruckLengthShow;
    public String VehicleLicense;
    public String VehicleLicensePicURL;
    public String OperationLicense;
    public String OperationLicensePicURL;
    public String TruckType;
    public String TruckTypeShow;
    public String TruckLength;
    public String ForceInsurancePicURL;
    public String BusinessInsurancePicURL;
    public String TrcuckHeadPicURL;
    /**
     * Read with optInt, so a missing or non-numeric AuditStatus becomes 0.
     */
    public int AuditStatus;
    public String Reasons;
    public String DriverName;// 司机名

    /**
     * Never returns null: malformed JSON is caught and logged, and it yields an AuthInfo with
     * every String field null and AuditStatus 0.
     */
    public static AuthInfo StringToEntity(String str) {
        AuthInfo authInfo = new AuthInfo();
        try {
            JSONObject jb = new JSONObject(str);
            // Once the object parses, each assignment uses optString or optInt, which do not
            // throw. A missing key gives an empty string, or 0 for AuditStatus, so the fields are
            // set one by one without a partial failure.
            authInfo.DriverName = jb.optString("DriverName");
            authInfo.DriverLicense = jb.optString("DriverLicense");
            authInfo.DriverLicensePicURL = jb.optString("DriverLicensePicURL");
            authInfo.QualificationsLicense = jb.optString("QualificationsLicense");
            authInfo.QualificationsPicURL = jb.optString("QualificationsPicURL");
            authInfo.TruckTeamId = jb.optString("TruckTeamId");
            authInfo.PlateNumber = jb.optString("PlateNumber");
            authInfo.VehicleLicense = jb.optString("VehicleLicense");
            authInfo.VehicleLicensePicURL = jb.optString("VehicleLicensePicURL");
            authInfo.OperationLicense = jb.optString("OperationLicense");
            authInfo.OperationLicensePicURL = jb.optString("OperationLicensePicURL");
            authInfo.TruckType = jb.optString("TruckType");
            authInfo.TruckLength = jb.optString("TruckLength");
            authInfo.ForceInsurancePicURL = jb.optString("ForceInsurancePicURL");
            authInfo.BusinessInsurancePicURL = jb.optString("BusinessInsurancePicURL");
            authInfo.TrcuckHeadPicURL = jb.optString("TrcuckHeadPicURL");
            authInfo.AuditStatus = jb.optInt("AuditStatus");
            authInfo.Reasons = jb.optString("Reasons");
            authInfo.TruckTypeShow = jb.optString("TruckTypeShow");
            authInfo.TruckLengthShow = jb.optString("TruckLengthShow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return authInfo;
    }
}
