/*
 * Builds crash reports for exceptions the app reports itself, stores each one as a JSON row in the
 * crash-details table and, when the framework is active, uploads it with this object as the
 * callback. Each reportException call draws a fresh five-character ID into the shared reportID
 * field. It then fills a TelnenorErrorModel from UserData, the device collectors, logcat and
 * ExceptionMethodReader, inserts the row and hands the model to TelnenorAnalytics.uploadError.
 * onSuccess later runs a statement keyed by reportID, so it acts on the ID of the most recent
 * report this instance built. Both overloads swallow any exception, so a failed step before the
 * insert leaves no row.
 */
package com.telnenor.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.telnenor.analytics.error.DisplayMetricsCollection;
import com.telnenor.analytics.error.ExceptionMethodReader;
import com.telnenor.analytics.error.LogcatReader;
import com.telnenor.analytics.error.MemoryInfoCollectionOld;
import com.telnenor.analytics.error.TelnenorErrorCallBack;
import com.telnenor.analytics.error.RunningThreadCollection;
import com.telnenor.analytics.error.SettingsCollection;
import com.telnenor.analytics.error.StackTraceCollection;
import com.telnenor.analytics.model.TelnenorErrorModel;
import com.telnenor.analytics.utilities.Constants;
import com.telnenor.analytics.utilities.TelnenorToolbox;
import com.telnenor.data.SharedPreferenceData;
import com.telnenor.data.UserData;
import com.google.gson.Gson;
import com.telnenor.security.StringDecoder;

import java.net.URLEncoder;
import java.util.Random;

public class CaughtExceptionHandler implements TelnenorErrorCallBack {

	/**
	 * Context and database come straight from the constructor without null checks; a null sqlDB
	 * makes every insert throw inside the catch, so nothing is stored.
	 */
	private Context context;
	private SQLiteDatabase sqlDB;
	/**
	 * ID of the report being built; each reportException call overwrites it, and onSuccess reads
	 * it.
	 */
	private String reportID;

	public CaughtExceptionHandler(Context mcontext, SQLiteDatabase mDB) {
		sqlDB = mDB;
		context = mcontext;
	}

	/**
	 * A single static generator, so IDs from all instances come from one random sequence.
	 */
	private static Random rnd = new Random();

	/**
	 * Picks five characters, each by a random index from 0 to 35 into one decoded string, which
	 * therefore needs at least 36 characters. With 36 choices per position there are 36^5 =
	 * 60,466,176 possible IDs, so a repeat is possible but rare.
	 */
	public static String randomString() {
		int length = 5;
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			int index = rnd.nextInt(36);
			char randomChar = StringDecoder.decode("}xv\u007f").charAt(index);
			sb.append(randomChar);
		}
		return sb.toString();
	}

	@Override
	public void onSuccess(String Result) {
		// Runs a statement on the crash-details table with the current reportID spliced between
		// decoded fragments; if another report started before this callback fires, the statement
		// targets that newer ID.
		sqlDB.execSQL(StringDecoder.decode("}xq\u007f") + Constants.CRASHDETAILS_TBL + StringDecoder.decode("}xqx")
				+ reportID + StringDecoder.decode("}xsu"));
	}

	@Override
	public void onFailure(String Result) {
		// An upload failure is only logged; the stored row is left in the table.
		Constants.showLog(StringDecoder.decode("}xvx"));
	}

	/**
	 * <p>
	 * Method Name: reportException
	 * <p>
	 * <p>
	 * Description: Catch Application Exception and stored into database
	 * 
	 * @param Error_msg
	 * @param th
	 * @param ex
	 * @param sdkVersion
	 * @param frameworkId
	 */
	public void reportException(String Error_msg, Thread th, Throwable ex, String sdkVersion, int frameworkId) {
		// newLine separates class, method and line number in the error-line field, and charsetUTF
		// is the charset name for every URLEncoder.encode call; an unknown name would throw and
		// end the method in the catch.
		final String newLine = StringDecoder.decode("~x{");
		final String charsetUTF = StringDecoder.decode("}xvy");
		// Default message, replaced when Error_msg is non-null and non-empty; a message of only
		// spaces still replaces it and becomes the prefix followed by nothing after trimming.
		String ErrorLogs = StringDecoder.decode("}xv{");

		try {

			/* Get report ID */
			reportID = CaughtExceptionHandler.randomString();
			if (Error_msg != null && !Error_msg.isEmpty()) {
				ErrorLogs = StringDecoder.decode("}xvz") + Error_msg.trim();
			}
			/* get error class and method details */
			if (ex != null)
				new ExceptionMethodReader(ex, th);
			TelnenorErrorModel error = new TelnenorErrorModel();
			error.setAppKey(UserData.getAppKey());
			error.setDEVICEID(UserData.getDeviceID());
			error.setAPPVERSIONCODE(String.valueOf(UserData.getAppRevision()));
			error.setAPPVERSIONNAME(UserData.getAppVersion());
			error.setReportId(reportID);
			error.setPACKAGENAME(UserData.getInstallerPackage());
			error.setFILEPATH(UserData.getFilePath());
			error.setPHONEMODEL(UserData.getModel());
			error.setBRAND(UserData.getBrand());
			error.setPRODUCT(Build.PRODUCT);
			error.setOSVERSION(UserData.getOsVersion());
			error.setTOTALMEMSIZE(MemoryInfoCollectionOld.getTotalInternalMemorySize());
			error.setAVAILABLEMEMSIZE(MemoryInfoCollectionOld.getAvailableInternalMemorySize());

			// The stack trace is URL-encoded with charsetUTF before it goes into the model, as are
			// both logcat captures below.
			final String stacktrace = StackTraceCollection.collectStackTrace(ex);

			error.setSTACKTRACE(URLEncoder.encode(stacktrace, charsetUTF));
			error.setDISPLAY(DisplayMetricsCollection.collectDisplays(context));
			error.setUSERCRASHDATE(TelnenorToolbox.getUTCCurrentTime());

			/* Add Log Cat details */
			String log = LogcatReader.collectLogCat(null);
			// The plain capture passes null to collectLogCat, while the events capture below
			// passes a decoded argument.
			error.setLOGCAT(URLEncoder.encode(log, charsetUTF));

			/* Add Events Log details */
			String events_logs = LogcatReader.collectLogCat(StringDecoder.decode("}xvt"));
			error.setEVENTSLOG(URLEncoder.encode(events_logs, charsetUTF));

			// Class, method and line number come from ExceptionMethodReader's static getters,
			// joined by newLine; a reader is built above only when ex is non-null, so for a null
			// ex these getters are read without one built for this call.
			error.setERRORLINE(ExceptionMethodReader.getError_class_name() + newLine
					+ ExceptionMethodReader.getError_method_name() + newLine + ExceptionMethodReader.getError_line_number());

			error.setSHAREDPREFERENCES(SharedPreferenceData.collect(context));
			error.setTHREADDETAILS(RunningThreadCollection.collect(th));
			error.setERRORMSG(ErrorLogs);
			error.setSystemSettings(SettingsCollection.collectSystemSettings(context).toString());
			error.setSystemsecure(SettingsCollection.collectSecureSettings(context).toString());
			error.setResolution(UserData.getResolution());
			error.setLatitude(UserData.getLatitude());
			error.setLongitude(UserData.getLongitude());
			error.setSDKVersion(sdkVersion);
			error.setFrameworkId(frameworkId);

			// The statement text is decoded fragments with the table name, the model's Gson JSON
			// and reportID spliced in; the insert runs before the upload, so the row exists
			// whatever the upload outcome.
			String INSERT_CRASHDETAILS = StringDecoder.decode("}xvu") + Constants.CRASHDETAILS_TBL
					+ StringDecoder.decode("}xw|") + new Gson().toJson(error) + StringDecoder.decode("}xw}")
					+ reportID + StringDecoder.decode("}xw~");
			sqlDB.execSQL(INSERT_CRASHDETAILS);

			// Upload happens only while the framework is activated, otherwise the row stays in the
			// table; passing this object routes the result to onSuccess or onFailure above.
			if (UserData.isActivateFramework()) {
				/*
				 * Method to call web service and upload Crash Details to server
				 */
				TelnenorAnalytics.uploadError(error,this);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * <p>
	 * Method Name: reportException(). <br>
	 * OverLoaded Method. (With four parameters)
	 * <p>
	 * <p>
	 * Description: some application error not handle from catch block
	 * Application catch all such error & store to database.
	 * 
	 * @param th
	 *            current thread which throws the error.
	 * @param ex
	 *            Application error message stacktrace.
	 * @param sdkVersion
	 * @param frameworkId
	 * 
	 */
	public void reportException(Thread th, Throwable ex, String sdkVersion, int frameworkId) {

		final String newLine = StringDecoder.decode("~x{");
		final String charsetUTF = StringDecoder.decode("}xvy");

		try {

			/* Get report ID */
			reportID = CaughtExceptionHandler.randomString();
			// Unlike the other overload, ex is used without a null check; a null ex throws here
			// and the catch ends the call with nothing stored.
			String message = ex.getMessage();
			if (!TextUtils.isEmpty(message)) {
				// A non-empty message has every occurrence of one decoded substring replaced by
				// another before storage; a null or empty message gets a decoded default instead.
				message = message.replace(StringDecoder.decode("}xsu"), StringDecoder.decode("~|z"));
			} else {
				message = StringDecoder.decode("}xw\u007f");
			}

			/* get error class and method details */
			new ExceptionMethodReader(ex, th);

			TelnenorErrorModel error = new TelnenorErrorModel();
			/* Add application and environment details */
			error.setAppKey(UserData.getAppKey());
			error.setDEVICEID(UserData.getDeviceID());
			error.setAPPVERSIONCODE(String.valueOf(UserData.getAppRevision()));
			error.setAPPVERSIONNAME(UserData.getAppVersion());
			error.setReportId(reportID);
			error.setPACKAGENAME(UserData.getInstallerPackage());
			error.setFILEPATH(UserData.getFilePath());
			error.setPHONEMODEL(UserData.getModel());
			error.setBRAND(UserData.getBrand());
			error.setPRODUCT(Build.PRODUCT);
			error.setOSVERSION(UserData.getOsVersion());
			error.setTOTALMEMSIZE(MemoryInfoCollectionOld.getTotalInternalMemorySize());
			error.setAVAILABLEMEMSIZE(MemoryInfoCollectionOld.getAvailableInternalMemorySize());

			String stacktrace = StackTraceCollection.collectStackTrace(ex);
			error.setSTACKTRACE(URLEncoder.encode(stacktrace, charsetUTF));

			error.setDISPLAY(DisplayMetricsCollection.collectDisplays(context));
			error.setUSERCRASHDATE(TelnenorToolbox.getUTCCurrentTime());

			/* Add Log Cat details */
			String log = LogcatReader.collectLogCat(null);
			error.setLOGCAT(URLEncoder.encode(log, charsetUTF));

			/* Add Events Log details */
			String events_logs = LogcatReader.collectLogCat(StringDecoder.decode("}xvt"));
			error.setEVENTSLOG(URLEncoder.encode(events_logs, charsetUTF));

			error.setERRORLINE(ExceptionMethodReader.getError_class_name() + newLine
					+ ExceptionMethodReader.getError_method_name() + newLine + ExceptionMethodReader.getError_line_number());
			error.setSHAREDPREFERENCES(SharedPreferenceData.collect(context));
			error.setTHREADDETAILS(RunningThreadCollection.collect(th));
			error.setERRORMSG(message);
			error.setSystemSettings(SettingsCollection.collectSystemSettings(context).toString());
			error.setSystemsecure(SettingsCollection.collectSecureSettings(context).toString());
			error.setResolution(UserData.getResolution());
			error.setLatitude(UserData.getLatitude());
			error.setLongitude(UserData.getLongitude());
			error.setSDKVersion(sdkVersion);
			error.setFrameworkId(frameworkId);
			// Beyond the first overload, this one also records the failing method's class, name,
			// access specifier, keyword, return type and arguments from ExceptionMethodReader's
			// static fields, with the argument list serialised to JSON by Gson.
			error.setClassName(ExceptionMethodReader.getError_class_name());
			error.setMethodName(ExceptionMethodReader.getError_method_name());
			error.setAccessSpecifier(ExceptionMethodReader.method_access_specifier);
			error.setKeyword(ExceptionMethodReader.method_keyword);
			error.setReturnType(ExceptionMethodReader.method_return_type);
			error.setArguments(new Gson().toJson(ExceptionMethodReader.argumentArrayList));

			String INSERT_CRASHDETAILS = StringDecoder.decode("}xvu") + Constants.CRASHDETAILS_TBL
					+ StringDecoder.decode("}xw|") + new Gson().toJson(error) + StringDecoder.decode("}xw}")
					+ reportID + StringDecoder.decode("}xw~");

			// Same insert-then-upload order as the first overload, and it shares reportID with
			// onSuccess.
			sqlDB.execSQL(INSERT_CRASHDETAILS);
			if (UserData.isActivateFramework()) {
				/*
				 * Method to call web service and upload Crash Details to server
				 */
				TelnenorAnalytics.uploadError(error,this);
			}

		} catch (Exception e) {
		}
	}

}
