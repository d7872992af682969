package com.telnenor.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendAPI {

@Expose
@SerializedName("keyObject")
private String keyObject;
@Expose
@SerializedName("valueObject")
private Object valueObject;
@Expose
@SerializedName("deviceID")
private String deviceID;
@Expose
@SerializedName("emailID")
private String emailID;


@Expose
@SerializedName("AppGuid")
private String appGuid;

/**
* 
* @return
* The keyObject
*/
public String getKeyObject() {
return keyObject;
}

/**
* 
* @param keyObject
* The keyObject
*/
public void setKeyObject(String keyObject) {
this.keyObject = keyObject;
}

/**
* 
* @return
* The valueObject
*/
public Object getValueObject() {
return valueObject;
}

/**
* 
* @param valueObject
* The valueObject
*/
public void setValueObject(Object valueObject) {
this.valueObject = valueObject;
}

/**
* 
* @return
* The deviceID
*/
public String getDeviceID() {
return deviceID;
}

/**
* 
* @param deviceID
* The deviceID
*/
public void setDeviceID(String deviceID) {
this.deviceID = deviceID;
}


/**
* 
* @return
* The emailID
*/
public String getEmailID() {
return emailID;
}

/**
* 
* @param emailID
* The emailID
*/
public void setEmailID(String emailID) {
this.emailID = emailID;
}
/**
* 
* @return
* The appGuid
*/
public String getAppGuid() {
return appGuid;
}


/**
* 
* @param appGuid
* The appGuid
*/
public void setAppGuid(String appGuid) {
this.appGuid = appGuid;
}


}
