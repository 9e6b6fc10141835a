/*
 * Keeps a list of up to MAX_COUNT search strings in SQLite through SearchHistoryDatabaseHelper.
 * Each method opens the writable database and closes the helper in a finally block, so every call
 * stands alone and the next call reopens it. Inserting removes an existing copy first and, when
 * the table is full, deletes the first row a plain SELECT returns, so a repeated search moves to
 * the end rather than appearing twice. SQL errors are printed and swallowed, and reads then return
 * empty or zero.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryUtils {
    public final static int MAX_COUNT = 20;
	private Context mContext = null;
	private SearchHistoryDatabaseHelper mDBHelper = null;
	
	public SearchHistoryUtils(Context aContext) {
		mContext = aContext;
		mDBHelper = new SearchHistoryDatabaseHelper(mContext);
	}
	
	/**
	 * Returns rows in the order the unordered SELECT yields them; insertSearchHistoryRecord treats
	 * the first one as the oldest. On an SQL error the list is empty or partial.
	 */
	public List<String> getSearchHistoryList() {
		List<String> aStringList = new ArrayList<String>();
		
		try {
			SQLiteDatabase aSqLiteDatabase = mDBHelper.getWritableDatabase();
			
			String sql = "select * from " + SearchHistoryDatabaseHelper.TABLE_NAME + ";";
			Cursor aCursor = aSqLiteDatabase.rawQuery(sql, null);
			if (null != aCursor) {
				int iIndex = aCursor.getColumnIndex(SearchHistoryDatabaseHelper.HISTORY_COLUMN);
				while (aCursor.moveToNext()) {
					String aRecord = aCursor.getString(iIndex);
					
					aStringList.add(aRecord);
				}
			}
		} catch (final SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != mDBHelper) {
				mDBHelper.close();
			}
		}
		
		return aStringList;
	}

	public void clearSearchHistoryRecord() {	
		SQLiteDatabase mSQLDB = mDBHelper.getWritableDatabase();
		try {
			String sql = "DELETE FROM "
					+ SearchHistoryDatabaseHelper.TABLE_NAME + ";";
			mSQLDB.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != mDBHelper) {
				mDBHelper.close();
			}
		}
	}
	
	public void insertSearchHistoryRecord(String aHistoryRecord) {
		// Because a duplicate is deleted and re-inserted, it gets a new rowid and counts as the
		// newest.
		if (isHistoryRecordExist(aHistoryRecord)) {
			removeSearchHistoryRecord(aHistoryRecord);
		}
		long lNum = getSearchRecordCount();
		// At the cap, one row is removed before the insert: with 20 stored and a new term, the
		// count goes 20, then 19, then back to 20.
		if (MAX_COUNT <= lNum) {
			List<String> aStringList = getSearchHistoryList();
			String aOldHistoryRecord = aStringList.get(0);
			removeSearchHistoryRecord(aOldHistoryRecord);
		}
		
		try {
			SQLiteDatabase mSQLDB = mDBHelper.getWritableDatabase();
			
			String sql = "insert into " + SearchHistoryDatabaseHelper.TABLE_NAME + "(" + SearchHistoryDatabaseHelper.HISTORY_COLUMN + ")"
					    + " values(?);";
			// String.valueOf on a null String gives the text "null", so a null argument is stored
			// as that four-letter string.
			mSQLDB.execSQL(sql, new Object[] { String.valueOf(aHistoryRecord) });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != mDBHelper) {
				mDBHelper.close();
			}
		}
	}
	
	public void removeSearchHistoryRecord(String aRecord) {
		SQLiteDatabase mSQLDB = null;
		try {
			mSQLDB = mDBHelper.getWritableDatabase();
			
			String sql = "DELETE FROM "
					    + SearchHistoryDatabaseHelper.TABLE_NAME + " WHERE "
					    + SearchHistoryDatabaseHelper.HISTORY_COLUMN
					    + "=?;";
			// Deletes every row whose text matches, not just one.
			mSQLDB.execSQL(sql, new Object[] { String.valueOf(aRecord) });
		}catch (SQLException e) {
			e.printStackTrace();
		}finally {
			if (null != mDBHelper) {
				mDBHelper.close();
			}
		}
	}
	
	private boolean isHistoryRecordExist(String aHistoryRecord) {
		long lCount = 0;
		try {
			SQLiteDatabase mSQLDB = mDBHelper.getWritableDatabase();
			
			String sql = "select count(*) from " + SearchHistoryDatabaseHelper.TABLE_NAME
					   + " where " + SearchHistoryDatabaseHelper.HISTORY_COLUMN + "=?;";
			Cursor aCursor = mSQLDB.rawQuery(sql, new String[] { String.valueOf(aHistoryRecord) });
			// count(*) always yields exactly one row, so moving to the last row reaches it.
			if(aCursor.moveToLast()) { 
				lCount = aCursor.getLong(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != mDBHelper) {
				mDBHelper.close();
			}
		}
				
		return (0 < lCount ? true : false);
	}
	
	public long getSearchRecordCount() {
		try {
			SQLiteDatabase mSQLDB = mDBHelper.getWritableDatabase();
			String sql = "select count(*) from " + SearchHistoryDatabaseHelper.TABLE_NAME + ";";
			Cursor aCursor = mSQLDB.rawQuery(sql, null);;
			if(aCursor.moveToLast()) {				   
				return aCursor.getLong(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != mDBHelper) {
				mDBHelper.close();
			}
		}
		
		// Reached when the query fails or returns no row, so an error reads as an empty table.
		return 0;
	}
	
	/**
	 * Closes the helper. A later call to any method reopens the database through
	 * getWritableDatabase.
	 */
	public void finish() {
		if (null != mDBHelper) {
			mDBHelper.close();
		}
	}
}
