/*
 * Opens the search-history SQLite database, which holds one table of an integer key and a short
 * text column. The no-name constructor opens the file at once and creates the table if it is
 * missing; onCreate does the same when SQLite first builds the file. A version change drops the
 * table and rebuilds it empty, so stored history is lost.
 */
package com.vellarex.haigou.ui.searchview;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryDatabaseHelper extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "searchHistoryTable";
	/**
	 * INTEGER PRIMARY KEY makes this column the rowid, so inserts that leave it out get a key
	 * assigned automatically.
	 */
	public static final String ID = "_id";
	public static final String HISTORY_COLUMN = "searchHistory";
	
	public static final String DB_NAME = "SearchHistoty.db";
    private static final int DB_VERSION = 1;
	
    public SearchHistoryDatabaseHelper(Context aContext, String aName,SQLiteDatabase.CursorFactory aFactory, int aVersion){  
		super(aContext, aName, aFactory, aVersion);
    }

    /**
     * Unlike the no-name constructor, this one and the one above do not open the database or
     * create the table until first use.
     */
    public SearchHistoryDatabaseHelper(Context aContext, String aName){  
    	super(aContext, aName, null, DB_VERSION);
    }
    
    public SearchHistoryDatabaseHelper(Context aContext) {
    	super(aContext, DB_NAME, null, DB_VERSION);
    	SQLiteDatabase aDb;
    	try{
	    	// Opening the database here runs onCreate or onUpgrade as needed. The CREATE TABLE IF
	    	// NOT EXISTS that follows also covers a file that exists but lacks the table.
	    	aDb = this.getReadableDatabase();
	    	String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
	                     + ID + " INTEGER PRIMARY KEY," 
	                     + HISTORY_COLUMN + " VARCHAR(40)"
	                     + ");"; 
		   
	        aDb.execSQL(sql);
    	}catch (SQLiteException e){
    		e.printStackTrace();
    	} 
    }
    
    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase aDb) {  
    	try {
	    	String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
	                     + ID + " INTEGER PRIMARY KEY," 
	                     + HISTORY_COLUMN + " VARCHAR(40)"
	                     + ");";   
	        aDb.execSQL(sql);   
    	} catch (SQLException e) {
    		e.printStackTrace();
    	}
    }

    @Override
    public void onUpgrade(SQLiteDatabase aDb, int aOldVersion, int aNewVersion) {
    	String sql = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
    	aDb.execSQL(sql);
    	onCreate(aDb);
    }
}
