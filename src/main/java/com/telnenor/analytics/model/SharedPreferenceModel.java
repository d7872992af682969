package com.telnenor.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SharedPreferenceModel {

@Expose
@SerializedName("DeviceID")
private String DeviceID;
@Expose
@SerializedName("Email")
private String Email;
@Expose
@SerializedName("Preferences")
private Object Preferences;
@Expose
@SerializedName("SDKVersion")
private String SDKVersion;
@Expose
@SerializedName("AppGUID")
private String AppGUID;

/**
* 
* @return
* The deviceID
*/
public String getDeviceID() {
return DeviceID;
}

/**
* The DeviceID
*/
public void setDeviceID(String deviceID) {
	DeviceID = deviceID;
}

/**
* 
* @return
* The Email
*/
public String getEmail() {
return Email;
}

/**
* The Email
*/
public void setEmail(String email) {
Email = email;
}

/**
* 
* @return
* The Preferences
*/
public Object getPreferences() {
return Preferences;
}

/**
* 
* @param Preferences
* The Preferences
*/
public void setPreferences(Object preferences) {
	Preferences = preferences;
}

/**
* 
* @return
* The SDKVersion
*/
public String getSdkVersion() {
return SDKVersion;
}

/**
* 
* @param sdkversion
* The SDKVersion
*/
public void setSdkVersion(String sdkversion) {
	SDKVersion = sdkversion;
}

/**
* 
* @return
* The AppGUID
*/
public String getAppGUID() {
return AppGUID;
}

/**
* 
* @param appguid
* The AppGUID
*/
public void setAppGUID(String appguid) {
	AppGUID = appguid;
}

}
