/*
 * Creates and upgrades a second SQLite database, CartDatabaseNew, whose single table keeps each
 * cart entry's offer item id, product id, supplier id and quantity. CartDBNewService opens it
 * through this helper.
 */
package com.vellarex.haigou.logic.shoppingcart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CartDBNewHelper extends SQLiteOpenHelper {

	private static final String TableName = "CartDatabaseNew";

	private static final int VERSION = 1;

	public CartDBNewHelper(Context context) {

		// CursorFactory设置为null,使用默认值
		super(context, TableName, null, VERSION);

	}

	// 数据库第一次被创建时onCreate会被调用
	// SQLiteDatabase是关系型数据库
	@Override
	public void onCreate(SQLiteDatabase db) {

		// offerItemId is a plain primary key rather than a rowid alias, so a second row with the
		// same offerItemId is rejected.
		String sql = "CREATE TABLE IF NOT EXISTS " + TableName + " "
				+ "(offerItemId LONG PRIMARY KEY ," + "productId VARCHAR,"
				+ "supplierId VARCHAR," + "quantity INTEGER" + ")";

		// 执行建表SQL语句
		db.execSQL(sql);
	}

	// 数据库需要更新时onUpgrade会被调用
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TableName);
		onCreate(db);
	}
}
