/*
 * Creates and upgrades a SQLite database holding one cart table whose rows store a product's
 * prices, freight, tax, options and quantity. CartDBService opens the database through this helper
 * and runs all reads and writes against it.
 */
package com.vellarex.haigou.logic.shoppingcart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CartDBHelper extends SQLiteOpenHelper {

	/**
	 * Passed to the superclass as the database file name and also used as the table name, so both
	 * are CartDatabase.
	 */
	private static final String TableName = "CartDatabase";

	private static final int VERSION = 1;

	public CartDBHelper(Context context) {

		// CursorFactory设置为null,使用默认值
		super(context, TableName, null, VERSION);

	}

	// 数据库第一次被创建时onCreate会被调用
	// SQLiteDatabase是关系型数据库
	@Override
	public void onCreate(SQLiteDatabase db) {

		String sql = "CREATE TABLE IF NOT EXISTS " + TableName + " "
				+ "(_id INTEGER PRIMARY KEY ," + "supplierId VARCHAR,"
				+ "supplierLogo VARCHAR," + "id VARCHAR," + "productId VARCHAR,"
				+ "name VARCHAR," + "salePrice VARCHAR," + "price VARCHAR,"
				+ "photo VARCHAR," + "internationalFreight VARCHAR,"
				+ "overseasFreight VARCHAR," + "homeFreight VARCHAR,"
				+ "currency VARCHAR," + "country VARCHAR," + "weight VARCHAR,"
				+ "tax VARCHAR," + "tariff VARCHAR," + "offerId VARCHAR,"
				+"option1 VARCHAR,"+"option2 VARCHAR,"
				+ "option1Value VARCHAR," + "option2Value VARCHAR,"
				+ "limits VARCHAR," + "quantity INTEGER" + ")";

		// 执行建表SQL语句
		db.execSQL(sql);
	}

	// 数据库需要更新时onUpgrade会被调用
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase drops the table with every stored cart row and recreates it empty,
		// because no data is migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TableName);
		onCreate(db);
	}
}
