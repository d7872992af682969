/*
 * Serves as a thread's uncaught-exception handler: it records each crash as a JSON row in the
 * crash-details table, starts a background upload of the stored rows and then ends the process.
 * The wrapped excHandler gets the crash only when context or Constants.CONTEXT is null, or when
 * building or storing the report throws. uploadError is static and reads each cursor row's first
 * column back into a TelnenorErrorModel, so the stored JSON must match that class's Gson form.
 */
package com.telnenor.analytics;

import android.content.Context;
import android.database.Cursor;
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

import java.lang.Thread.UncaughtExceptionHandler;
import java.net.URLEncoder;

public class ExceptionHandler implements UncaughtExceptionHandler {
	private Context context;
	/**
	 * Previously installed handler; both fallback paths call it directly, so it must be non-null.
	 */
	private UncaughtExceptionHandler excHandler;
	private SQLiteDatabase sqlDB;
	
	public ExceptionHandler(Context con,UncaughtExceptionHandler excHnd, SQLiteDatabase mDB) {
		excHandler = excHnd;
		sqlDB = mDB;
		context = con;
	}

	/**
	 * Upload Error Details to Server and perform specific functionality in
	 * response
	 * 
	 * @param database
	 * @param tempcursor
	 */
	public static void uploadError(final SQLiteDatabase database, final Cursor tempcursor) {
		// Only when the framework is activated and Constants.CONTEXT reports connectivity does
		// this method read the cursor and close it.
		if (UserData.isActivateFramework()) {
			if (Constants.isConnectingToInternet(Constants.CONTEXT)) {
				if (tempcursor != null) {
					if (tempcursor.moveToFirst()) {
						do {
							// Column 0 holds the JSON written by the insert, and each row is
							// uploaded through its own call.
							TelnenorErrorModel error = new Gson().fromJson(tempcursor.getString(0), TelnenorErrorModel.class);
							TelnenorAnalytics.uploadError(error, new TelnenorErrorCallBack() {
								@Override
								public void onSuccess(String Result) {
									// On success, the callback's Result string is spliced in where
									// CaughtExceptionHandler.onSuccess uses its reportID; a
									// failure does nothing, so the row stays for a later pass.
									database.execSQL(StringDecoder.decode("}xq\u007f") + Constants.CRASHDETAILS_TBL
											+ StringDecoder.decode("}xqx") + Result + StringDecoder.decode("}xsu"));
								}
								@Override
								public void onFailure(String Result) {
								}
							});
						} while (tempcursor.moveToNext());
					}
					tempcursor.close();
				}

			}
		}
	}

	@Override
	public void uncaughtException(final Thread th, final Throwable e) {

		/* Some app exception not handle from catch handler,
		 * Method Used to handle all uncaught exception 
		 * Store those errors to data-base
		 */
		if (!(context == null || Constants.CONTEXT == null)) {

			final String newLine = StringDecoder.decode("~x{");
			final String charsetUTF = StringDecoder.decode("}xvy");

			try {

				/* Get report ID */
				String reportID = CaughtExceptionHandler.randomString();
				// Same message rule as CaughtExceptionHandler: an empty message gets the decoded
				// default, otherwise one decoded substring is replaced.
				String message = TextUtils.isEmpty(e.getMessage()) ? StringDecoder.decode("}xw\u007f")
						: e.getMessage().replace(StringDecoder.decode("}xsu"), StringDecoder.decode("~|z"));

				/* Add application and environment details */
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

				final String stacktrace = StackTraceCollection.collectStackTrace(e);

				error.setSTACKTRACE(URLEncoder.encode(stacktrace, charsetUTF));

				error.setDISPLAY(DisplayMetricsCollection.collectDisplays(context));

				error.setUSERCRASHDATE(TelnenorToolbox.getUTCCurrentTime());

				String log = LogcatReader.collectLogCat(null);
				error.setLOGCAT(URLEncoder.encode(log, charsetUTF));

				/* Add Events Log details */
				String events_logs = LogcatReader.collectLogCat(StringDecoder.decode("}xvt"));
				error.setEVENTSLOG(URLEncoder.encode(events_logs, charsetUTF));

				// No ExceptionMethodReader is built for e here, so class, method and line number
				// are whatever its static getters return at this point.
				error.setERRORLINE(ExceptionMethodReader.getError_class_name() + newLine
						+ ExceptionMethodReader.getError_method_name() + newLine
						+ ExceptionMethodReader.getError_line_number());

				error.setSHAREDPREFERENCES(SharedPreferenceData.collect(context));

				error.setTHREADDETAILS(RunningThreadCollection.collect(th));
				error.setERRORMSG(message);
				error.setSystemSettings(SettingsCollection.collectSystemSettings(context).toString());
				error.setSystemsecure(SettingsCollection.collectSecureSettings(context).toString());
				error.setResolution(UserData.getResolution());
				error.setLatitude(UserData.getLatitude());
				error.setLongitude(UserData.getLongitude());
				
				// SDK version and framework ID come from UserData, not from parameters as in
				// CaughtExceptionHandler.
				error.setSDKVersion(UserData.getSdkVersion());
				error.setFrameworkId(UserData.getFrameworkId());
				error.setClassName(ExceptionMethodReader.getError_class_name());
				error.setMethodName(ExceptionMethodReader.getError_method_name());
				error.setAccessSpecifier(ExceptionMethodReader.method_access_specifier);
				error.setKeyword(ExceptionMethodReader.method_keyword);
				error.setReturnType(ExceptionMethodReader.method_return_type);
				error.setArguments(new Gson().toJson(ExceptionMethodReader.argumentArrayList));

				String INSERT_CRASHDETAILS = StringDecoder.decode("}xvu") + Constants.CRASHDETAILS_TBL
						+ StringDecoder.decode("}xw|") + new Gson().toJson(error) + StringDecoder.decode("}xw}")
						+ reportID + StringDecoder.decode("}xw~");

				// The row is inserted before the process is killed, so it remains in the table for
				// the upload thread or a later uploadError call.
				sqlDB.execSQL(INSERT_CRASHDETAILS);
				// The query text ends with the table name, and its cursor is handed to the upload
				// thread, which reads column 0 of each row.
				final Cursor tempC = sqlDB
						.rawQuery(StringDecoder.decode("}xwz") + Constants.CRASHDETAILS_TBL, null);
				new Thread(new Runnable() {
					@Override
					public void run() {
						uploadError(sqlDB, tempC);
					}
				}).start();
				// The process is killed right after the upload thread starts, and excHandler is
				// not called on this path; System.exit runs only if killProcess returns.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);

			} catch (Exception ex) {
				// Any failure while building or storing the report passes the original throwable
				// to the previous handler.
				excHandler.uncaughtException(th, e);
			}
		} else {
			// Without a context no report is built, and the crash goes straight to the previous
			// handler.
			excHandler.uncaughtException(th, e);
		}

	}

}
