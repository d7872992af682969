/*
 * Provides one shared SQLite helper for the analytics store. getHelper creates it on the first
 * call, and onCreate builds the crash-detail and event tables the first time the database is
 * opened.
 */
package com.telnenor.analytics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnenor.analytics.utilities.Constants;
import com.telnenor.security.StringDecoder;

public class TelnenorAppDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "";
	private static final int DATABASE_VERSION = 1;
	private static TelnenorAppDbHelper helper;

	/**
	 * Synchronized so that concurrent first calls create only one helper; every later call returns
	 * that same object and ignores the context it is given.
	 */
	public static synchronized TelnenorAppDbHelper getHelper(Context context) {
		if (helper == null) {
			helper = new TelnenorAppDbHelper(context);
		}
		return helper;
	}

	public TelnenorAppDbHelper(Context context) {
		super(context, StringDecoder.decode(DATABASE_NAME), null,
				DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement is this decoded prefix, a table name and a decoded suffix; any SQL
		// failure is rethrown unchecked, so database creation stops there.
		String createTable = StringDecoder.decode("");
		try {
			db.execSQL(createTable + Constants.CRASHDETAILS_TBL
					+ StringDecoder.decode(""));
			db.execSQL(createTable + Constants.EVENT_TBL
					+ StringDecoder.decode(""));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void close() {
		super.close();
	}

}
