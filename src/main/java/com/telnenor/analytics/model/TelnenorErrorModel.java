/*
 * Data holder for one error report, serialized by Gson under the JSON key in each @SerializedName.
 * Those keys often differ from the Java field names, for example APP_VERSION_CODE for
 * AppVersionCode and DEVICE_ID for DeviceID. Every field has one getter and one setter that simply
 * return or assign it, and every field stays null until set. Accessor names follow no single
 * pattern (getDeviceId with setDEVICEID, getErrorLine with setERRORLINE), so match them by the
 * field they touch, not by convention.
 */
package com.telnenor.analytics.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TelnenorErrorModel {

	@Expose
	@SerializedName("AppKey")
	private String AppKey;
	@Expose
	@SerializedName("Email")
	private String Email;
	@Expose
	@SerializedName("Platform")
	private String Platform;
	@Expose
	@SerializedName("SDKVersion")
	private String SDKVersion;
	@Expose
	@SerializedName("Resolution")
	private String Resolution;
	/**
	 * Boxed Double rather than double, so an unset coordinate stays null, and Gson's default
	 * configuration omits null fields instead of writing 0.0.
	 */
	@Expose
	@SerializedName("Longitude")
	private Double Longitude;
	@Expose
	@SerializedName("Latitude")
	private Double Latitude;

	/**
	 * From here the JSON keys are uppercase and match the field names, but the accessors drop the
	 * underscore, as in getPHONEMODEL and setPHONEMODEL.
	 */
	@Expose
	@SerializedName("PHONE_MODEL")
	private String PHONE_MODEL;
	@Expose
	@SerializedName("BRAND")
	private String BRAND;
	@Expose
	@SerializedName("OSVERSION")
	private String OSVERSION;
	@Expose
	@SerializedName("DISPLAY")
	private String DISPLAY;
	/**
	 * Stored as already formatted text, the same String type the memory helpers in the error
	 * package return, so no unit conversion happens in this model.
	 */
	@Expose
	@SerializedName("AVAILABLE_MEM_SIZE")
	private String AVAILABLE_MEM_SIZE;
	@Expose
	@SerializedName("TOTAL_MEM_SIZE")
	private String TOTAL_MEM_SIZE;
	/**
	 * Accessors are setERRORLINE and getErrorLine, whose capitalisation differs from each other
	 * and from the field.
	 */
	@Expose
	@SerializedName("ERROR_LINE")
	private String ERROR_LINE;
	@Expose
	@SerializedName("FILE_PATH")
	private String FILE_PATH;
	@Expose
	@SerializedName("ERROR_MSG")
	private  String ERROR_MSG;
	/**
	 * A single string, the form the thread and stack trace collectors build, rather than a nested
	 * JSON structure.
	 */
	@Expose
	@SerializedName("THREAD_DETAILS")
	private String THREAD_DETAILS;
	@Expose
	@SerializedName("PACKAGE_NAME")
	private String PACKAGE_NAME;
	@Expose
	@SerializedName("STACK_TRACE")
	private String STACK_TRACE;
	@Expose
	@SerializedName("USER_CRASH_DATE")
	private String USER_CRASH_DATE;
	@Expose
	@SerializedName("SHARED_PREFERENCES")
	private String SHARED_PREFERENCES;
	@Expose
	@SerializedName("EVENTSLOG")
	private String EVENTSLOG;
	@Expose
	@SerializedName("LOGCAT")
	private String LOGCAT;
	/**
	 * JSON key APP_VERSION_CODE differs from the field name; accessors are setAPPVERSIONCODE and
	 * getAppVersionCode.
	 */
	@Expose
	@SerializedName("APP_VERSION_CODE")
	private String AppVersionCode;
	@Expose
	@SerializedName("APP_VERSION_NAME")
	private String AppVersionName;
	@Expose
	@SerializedName("PRODUCT")
	private String PRODUCT;
	
	/**
	 * Serialized as DEVICE_ID, written only by setDEVICEID and read by getDeviceId, which sit far
	 * apart in this class.
	 */
	@Expose
	@SerializedName("DEVICE_ID")
	private String DeviceID;
	@Expose
	@SerializedName("ClassName")
	private String ClassName;
	@Expose
	@SerializedName("MethodName")
	private String MethodName;
	@Expose
	@SerializedName("Arguments")
	private String Arguments;
	@Expose
	@SerializedName("AccessSpecifier")
	private String AccessSpecifier;
	@Expose
	@SerializedName("ReturnType")
	private String ReturnType;
	/**
	 * Boxed Integer, so an unset value stays null and is left out under default Gson settings
	 * rather than sent as 0.
	 */
	@Expose
	@SerializedName("FrameworkId")
	private Integer FrameworkId;
	@Expose
	@SerializedName("SystemSettings")
	private String SystemSettings;
	@Expose
	@SerializedName("Systemsecure")
	private String Systemsecure;
	@Expose
	@SerializedName("Keyword")
	private String Keyword;
	/**
	 * The only lowercase snake_case key in this model; it is set and read through setReportId and
	 * getReportId.
	 */
	@Expose
	@SerializedName("report_id")
	private String report_id;
	/**
	 *
	 * @return
	 * The appKey
	 */
	public String getAppKey() {
	    return AppKey;
	}

	/**
	 *
	 * @param appKey
	 * The AppKey
	 */
	public void setAppKey(String appKey) {
	    this.AppKey = appKey;
	}

	/**
	 *
	 * @return
	 * The email
	 */
	public String getEmail() {
	    return Email;
	}

	/**
	 *
	 * @param email
	 * The Email
	 */
	public void setEmail(String email) {
	    this.Email = email;
	}

	/**
	 *
	 * @return
	 * The platform
	 */
	public String getPlatform() {
	    return Platform;
	}

	/**
	 *
	 * @param platform
	 * The Platform
	 */
	public void setPlatform(String platform) {
	    this.Platform = platform;
	}

	/**
	 *
	 * @return
	 * The deviceId
	 */
	public String getDeviceId() {
	    // Reader for DeviceID. The matching writer is setDEVICEID further down, not a setDeviceId
	    // beside it.
	    return DeviceID;
	}

	/**
	 *
	 * @return
	 * The sDKVersion
	 */
	public String getSDKVersion() {
	    return SDKVersion;
	}

	/**
	 *
	 * @param sDKVersion
	 * The SDKVersion
	 */
	public void setSDKVersion(String sDKVersion) {
	    this.SDKVersion = sDKVersion;
	}

	/**
	 *
	 * @return
	 * The resolution
	 */
	public String getResolution() {
	    return Resolution;
	}

	/**
	 *
	 * @param resolution
	 * The Resolution
	 */
	public void setResolution(String resolution) {
	    this.Resolution = resolution;
	}

	/**
	 *
	 * @return
	 * The Longitude
	 */
	public Double getLongitude() {
	    return Longitude;
	}

	/**
	 *
	 * @param Longitude
	 * The Longitude
	 */
	public void setLongitude(Double longitude) {
	    this.Longitude = longitude;
	}

	/**
	 *
	 * @return
	 * The Latitude
	 */
	public Double getLatitude() {
	    return Latitude;
	}

	/**
	 *
	 * @param Latitude
	 * The Latitude
	 */
	public void setLatitude(Double latitude) {
	    this.Latitude = latitude;
	}
	public String getBRAND() {
		return BRAND;
	}

	/**
	 *
	 * @param BRAND
	 * The Brand
	 */
	public void setBRAND(String bRAND) {
		BRAND = bRAND;
	}

	public String getPHONEMODEL() {
		return PHONE_MODEL;
	}

	/**
	 *
	 * @param PHONEMODEL
	 * The Phone Model
	 */
	public void setPHONEMODEL(String pHONEMODEL) {
		PHONE_MODEL = pHONEMODEL;
	}

	public String getOSVERSION() {
		return OSVERSION;
	}

	/**
	 *
	 * @param OSVERSION
	 * The OS Version
	 */
	public void setOSVERSION(String oSVERSION) {
		OSVERSION = oSVERSION;
	}

	public String getDISPLAY() {
		return DISPLAY;
	}

	/**
	 *
	 * @param DISPLAY
	 * The Display
	 */
	public void setDISPLAY(String dISPLAY) {
		DISPLAY = dISPLAY;
	}

	/**
	 * Camel-case getter paired with the all-caps setter setAVAILABLEMEMSIZE; both read or write
	 * AVAILABLE_MEM_SIZE.
	 */
	public String getAvailableMemorySize() {
		return AVAILABLE_MEM_SIZE;
	}

	/**
	 *
	 * @param AVAILABLE_MEM_SIZE
	 * The Available Memory Size
	 */
	public void setAVAILABLEMEMSIZE(String aVAILABLE_MEM_SIZE) {
		AVAILABLE_MEM_SIZE = aVAILABLE_MEM_SIZE;
	}

	public String getTOTALMEMSIZE() {
		return TOTAL_MEM_SIZE;
	}

	/**
	 *
	 * @param TOTALMEMSIZE
	 * The Total Memory Size
	 */
	public void setTOTALMEMSIZE(String tOTALMEMSIZE) {
		TOTAL_MEM_SIZE = tOTALMEMSIZE;
	}

	public String getPACKAGENAME() {
		return PACKAGE_NAME;
	}

	/**
	 *
	 * @param PACKAGE_NAME
	 * The Package Name
	 */
	public void setPACKAGENAME(String pACKAGENAME) {
		PACKAGE_NAME = pACKAGENAME;
	}
	
	/**
	 *
	 * @param LOGCAT
	 * The Logcat
	 */
	public void setLOGCAT(String lOGCAT) {
		LOGCAT = lOGCAT;
	}
	
	public String getLOGCAT() {
		return LOGCAT;
	}
	
	/**
	 *
	 * @param SHAREDPREFERENCES
	 * The Shared Preferences
	 */
	public void setSHAREDPREFERENCES(String sHAREDPREFERENCES) {
		SHARED_PREFERENCES = sHAREDPREFERENCES;
	}
	 public String getSHAREDPREFERENCES() {
		 return SHARED_PREFERENCES;
	 }
	
	public String getPRODUCT() {
		return PRODUCT;
	}

	/**
	 *
	 * @param PRODUCT
	 * The Product
	 */
	public void setPRODUCT(String pRODUCT) {
		PRODUCT = pRODUCT;
	}
	
	public String getERRORMSG() {
		return ERROR_MSG;
	}

	/**
	 *
	 * @param Error_msg
	 * The Error Message
	 */
	public void setERRORMSG(String error_msg) {
		ERROR_MSG = error_msg;
	}
	
	public String getTHREADDETAILS() {
		return THREAD_DETAILS;
	}

	/**
	 *
	 * @param THREADDETAILS
	 * The Thread Details
	 */
	public void setTHREADDETAILS(String tHREADDETAILS) {
		THREAD_DETAILS = tHREADDETAILS;
	}

	
	 public String getSTACKTRACE() {
		 return STACK_TRACE;
	 }
	/**
	 *
	 * @param STACKTRACE
	 * The Stack Trace
	 */
	 public void setSTACKTRACE(String sTACKTRACE) {
		 STACK_TRACE = sTACKTRACE;
	 }
	 
	 public String getUSERCRASHDATE() {
		 return USER_CRASH_DATE;
	 }

	/**
	 *
	 * @param USERCRASHDATE
	 * The User Crash Date
	 */
	 public void setUSERCRASHDATE(String uSERCRASHDATE) {
		 USER_CRASH_DATE = uSERCRASHDATE;
	 }
	 
	 public String getEVENTSLOG() {
		 return EVENTSLOG;
	 }

	/**
	 *
	 * @param EVENTSLOG
	 * The Event Log
	 */
	 public void setEVENTSLOG(String eVENTSLOG) {
		 EVENTSLOG = eVENTSLOG;
	 }
	 
	 public void setClassName(String className)  {
		 ClassName = className;
	 }
	 
	 public String getClassName() {
		 return ClassName;
	 }
	 
	 /**
	  * The only writer of DeviceID. A value assigned here is what Gson emits under DEVICE_ID.
	  */
	 public void setDEVICEID(String deviceID)  {
		 DeviceID = deviceID;
	 }
	
	 
	 public void setMethodName(String methodName)  {
		 MethodName = methodName;
	 }
	 
	 public String getMethodName() {
		 return MethodName;
	 }
	 
	 public void setArguments(String arguments)  {
		 Arguments = arguments;
	 }
	 
	 public String getArguments() {
		 return Arguments;
	 }
	 
	 public void setAccessSpecifier(String accessSpecifier)  {
		 AccessSpecifier = accessSpecifier;
	 }
	 
	 public String getAccessSpecifier() {
		 return AccessSpecifier;
	 }
	 
	 public void setReturnType(String returnType)  {
		 ReturnType = returnType;
	 }
	 
	 public String getReturnType() {
		 return ReturnType;
	 }
	 
	 public void setFrameworkId(Integer frameworkid)  {
		 FrameworkId = frameworkid;
	 }
	 
	 public Integer getFrameworkId() {
		 return FrameworkId;
	 }
	 
	 /**
	  * Pairs with getErrorLine below; searching for getERRORLINE will not find the reader.
	  */
	 public void setERRORLINE(String error_line)  {
		 ERROR_LINE = error_line;
	 }
	 
	 public String getErrorLine() {
		 return ERROR_LINE;
	 }
	 
	 public void setFILEPATH(String file_path)  {
		 FILE_PATH = file_path;
	 }
	 
	 public String getFILEPATH() {
		 return FILE_PATH; 
	 }
	 
	 public void setAPPVERSIONCODE(String appVersionCode)  {
		 AppVersionCode = appVersionCode;
	 }
	 
	 public String getAppVersionCode() {
		 return AppVersionCode;
	 }
	 
	 public void setAPPVERSIONNAME(String appVersionName)  {
		 AppVersionName = appVersionName;
	 }
	 
	 public String getAppVersionName() {
		 return AppVersionName;
	 }
	 
	 public void setSystemSettings(String systemSettings)  {
		 SystemSettings = systemSettings;
	 }
	 
	 public String getSystemSettings() {
		 return SystemSettings; 
	 }
	 
	 public void setSystemsecure(String systemsecure)  {
		 Systemsecure = systemsecure;
	 }
	 
	 public String getSystemsecure() {
		 return Systemsecure; 
	 }
	 
	 public void setKeyword(String keyword)  {
		 Keyword = keyword;
	 }
	 
	 public String getKeyword() {
		 return Keyword;
	 }
	 
	 public void setReportId(String reportid)  {
		 report_id = reportid;
	 }
	 
	 /**
	  * Returns null until setReportId has been called, because no code in this model generates an
	  * id.
	  */
	 public String getReportId() {
		 return report_id;
	 }
}
